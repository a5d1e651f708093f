/*
 * Checks Google Play purchases against PlayStoreBillingClient, the billing client BillingManager
 * holds, with purchases handed to it directly and a LocalDomain rule whose MockWebServer serves
 * the goods list. Every result reaches one blocking queue: game callbacks as method plus
 * arguments, activity results as request/result, and observer values or errors as objects. next()
 * takes them in arrival order while running the main looper. setUp clears InAppGoodsManager's
 * static fields so no goods carry over. tearDown removes the public key property so later tests
 * start without a key.
 */
package com.jalnoren.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.jalnoren.app.App;
import com.jalnoren.bean.SkuDetailBean;
import com.jalnoren.managers.paymethod.PayMethodData;
import com.jalnoren.plugin.gamepay.goods.InAppGoodsManager;
import com.jalnoren.plugin.googleplaypurchases.billing.BillingManager;
import com.jalnoren.plugin.googleplaypurchases.billing.SignatureVerifier;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.stubs.PlayStoreBillingClient;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.baseservice.BBActivityResultManager;
import com.ralbetec.jalnoren.baseservice.net.LocalDomain;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    /**
     * Preference keys for the no-ads and unlock-all flags, read and written through SpUtil.
     */
    private static final String NO_AD = "PLUGIN_GOOGLEPLAYNB0_NOAD";
    private static final String UNLOCK_ALL = "plugin_google_purchases_unlock_all";
    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86400000, made long by the L.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();
    private PlayStoreBillingClient store;
    @Rule
    public final LocalDomain local = new LocalDomain();
    private final MockWebServer server = local.server;

    @Before
    public void setUp() throws Exception {
        // Callback arguments are joined with spaces, giving entries such as InAppPurchaseFail nope
        // 0.
        GameCallbackManager.setListener((method, args) -> queue.add(method + " " + String.join(" ", args)));
        // Activity results are queued as request code, slash, result code, for example 9009/0.
        BBActivityResultManager.getInstance().addListener((a, request, result, data) -> queue.add(request + "/" + result));
        store = (PlayStoreBillingClient) BillingManager.INSTANCE.getBillingClient();
        // The three static fields are reset by reflection so goods, a subscription or a callback
        // from an earlier test is not reused.
        for (String name : new String[]{"cachedSkus", "disposable", "callback"}) {
            Field field = InAppGoodsManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(SignatureVerifier.PUBLIC_KEY_SETTING);
        GameCallbackManager.setListener(null);
    }

    /**
     * Alternates idling the main looper with a 20 ms poll for up to 10 s, so results posted to the
     * main thread get delivered, and throws AssertionError when nothing arrives.
     */
    private Object next() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object item = queue.poll(20, TimeUnit.MILLISECONDS);
            if (item != null) {
                return item;
            }
        }
        throw new AssertionError("nothing arrived");
    }

    /**
     * Puts each value and any error on the queue; completion adds nothing, so a stream that
     * completes without a value leaves next() to time out.
     */
    private <T> rx.Observer<T> into() {
        return new rx.Observer<T>() {
            public void onNext(T t) {
                queue.add(t);
            }

            public void onError(Throwable e) {
                queue.add(e);
            }

            public void onCompleted() {
            }
        };
    }

    /**
     * The token joins sku and time, so two purchases of one sku at different times get different
     * tokens.
     */
    private static Purchase purchase(String sku, long time, String signature) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + time
                + "\",\"purchaseTime\":" + time + ",\"acknowledged\":true}", signature);
    }

    @Test
    public void skuDetailsComeFromTheStoreWithFormattedPrices() throws Exception {
        // Of three ids, only the two the store knows come back; originalPrice is the amount joined
        // to the currency, and priceString keeps the store's formatted text.
        GooglePlayPurchasesPao.INSTANCE.getSkuDetails(Arrays.asList("unlock_all", "remove_ads", "nope"), into());
        @SuppressWarnings("unchecked")
        List<SkuDetailBean> details = (List<SkuDetailBean>) next();
        assertEquals(2, details.size());
        assertEquals("3.0USD", details.get(0).getOriginalPrice());
        assertEquals("0.99USD", details.get(1).getOriginalPrice());
        assertEquals("$0.99", details.get(1).getPriceString());

        // Paying for a sku the store lacks fails with 0 in the callback and shows a toast.
        JalnorenPayManager.INSTANCE.pay(PayMethodData.createPurchasingData("nope"));
        assertEquals("InAppPurchaseFail nope 0", next());
        assertEquals("支付商品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void owningNothingTurnsUnlockAllAndNoAdsOff() throws Exception {
        // Both flags start true; a query finding no owned purchases sends the activity result,
        // then an empty list, and turns both flags off.
        SpUtil.putBoolean(UNLOCK_ALL, true);
        SpUtil.putBoolean(NO_AD, true);
        GooglePlayPurchasesPao.INSTANCE.queryOwnedPurchases(into());
        assertEquals("9009/0", next());
        assertEquals(Collections.emptyList(), next());
        assertFalse(GooglePlayPurchasesPao.INSTANCE.isUnlockAll());
        assertFalse(SpUtil.getBoolean(NO_AD, true));
    }

    @Test
    public void purchaseIsUnpaidAndAGivenPurchaseNeedsTheKey() throws Exception {
        PayMethodData unlockAll = PayMethodData.createPurchasingData("unlock_all");
        JalnorenPayManager.INSTANCE.pay(unlockAll);
        // With no purchase in the store the payment fails with 2.
        assertEquals("InAppPurchaseFail unlock_all 2", next());

        // A fresh RSA key pair signs the purchase's original JSON with SHA1withRSA, and the Base64
        // signature without line breaks is attached to a purchase built from the same JSON, since
        // the signed bytes must match exactly.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Purchase given = purchase("unlock_all", System.currentTimeMillis(), "");
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(given.getOriginalJson().getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        store.givePurchase(new Purchase(given.getOriginalJson(), signature));
        JalnorenPayManager.INSTANCE.pay(unlockAll);
        // With the signed purchase present but no public key set, the payment fails with unknown,
        // a toast is shown and unlock-all stays off.
        assertEquals("InAppPurchaseFail unlock_all unknown", next());
        assertEquals("谷歌内购的公钥为空", ShadowToast.getTextOfLatestToast());
        assertFalse(GooglePlayPurchasesPao.INSTANCE.isUnlockAll());

        // Once the encoded public key is in the system property, the same payment verifies and
        // succeeds with 1.
        System.setProperty(SignatureVerifier.PUBLIC_KEY_SETTING,
                Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        JalnorenPayManager.INSTANCE.pay(unlockAll);
        assertEquals("InAppPurchaseSuccess unlock_all 1", next());
        assertTrue(GooglePlayPurchasesPao.INSTANCE.isUnlockAll());
    }

    @Test
    public void removeAds7DaysIsConsumedOnceExpired() throws Exception {
        App.get().debug = true;
        long now = System.currentTimeMillis();
        // A purchase made 7 days and 1 second ago gives no owned purchases, and the store then
        // lists none, so it has been consumed.
        store.givePurchase(purchase("remove_ads_7days", now - 7 * DAY - 1000, "bad"));
        GooglePlayPurchasesPao.INSTANCE.queryOwnedPurchases(into());
        assertEquals("9009/0", next());
        assertEquals(Collections.emptyList(), next());
        store.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                .build(), (result, purchases) -> queue.add(purchases));
        assertEquals(Collections.emptyList(), next());

        // A purchase made 6 days ago keeps the no-ads flag on; a null observer still produces the
        // activity result, here 9009/1.
        store.givePurchase(purchase("remove_ads_7days", now - 6 * DAY, "bad"));
        GooglePlayPurchasesPao.INSTANCE.queryOwnedPurchases(null);
        assertEquals("9009/1", next());
        assertTrue(SpUtil.getBoolean(NO_AD, false));
    }

    @Test
    public void goodsComeFromTheServerThenFromTheCache() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{\"inAppGoodsInfoList\":"
                + "[{\"sku\":\"unlock_all\"},{\"sku\":\"remove_ads\"}]}}"));
        JalnorenPayManager.INSTANCE.getSkuDetails(Collections.singletonList("unlock_all"));
        // The callback and the activity result may arrive in either order, so both are taken and
        // told apart by the 9009/0 value.
        Object a = next();
        Object b = next();
        String first = (String) (a.equals("9009/0") ? b : a);
        assertEquals("9009/0", a.equals("9009/0") ? a : b);
        assertTrue(first, first.matches("GetSkuDetailsSuccess .*unlock_all.*3\\.0USD.*remove_ads.*"));
        assertEquals("/InAppApi/GetInAppGoods/", server.takeRequest().getPath());
        // After the load the goods are cached, so createPayMethodData finds remove_ads although
        // only unlock_all was asked for, and gives null for an unknown sku.
        assertEquals("remove_ads", JalnorenPayManager.INSTANCE.createPayMethodData("remove_ads").getSku());
        assertNull(JalnorenPayManager.INSTANCE.createPayMethodData("nope"));

        JalnorenPayManager.INSTANCE.getSkuDetails(Collections.singletonList("unlock_all"));
        // The second request is answered with the same callback text and no new server request.
        assertEquals(first, next());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void serverErrorFallsBackToTheStoreOnlyWithIds() throws Exception {
        // Two 500 answers are queued, one per call: with ids the store fallback reports only the
        // asked sku, and with an empty list the HTTP error is reported instead.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        JalnorenPayManager.INSTANCE.getSkuDetails(Collections.singletonList("remove_ads"));
        String fallback = (String) next();
        assertTrue(fallback, fallback.startsWith("GetSkuDetailsSuccess [{\"sku\":\"remove_ads\"")
                && !fallback.contains("unlock_all"));

        JalnorenPayManager.INSTANCE.getSkuDetails(Collections.emptyList());
        assertEquals("GetSkuDetailsFail HTTP 500 Server Error", next());
        assertEquals(2, server.getRequestCount());
    }
}
