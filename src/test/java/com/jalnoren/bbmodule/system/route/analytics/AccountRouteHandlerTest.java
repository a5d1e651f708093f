/*
 * Drives the "account" module through RouteTable, much as a game would, and checks both the
 * immediate reply strings and the asynchronous game callbacks. Callbacks are captured through a
 * GameCallbackManager listener, and plugin launches are recorded in PluginStandIn.CALLS.
 * SignInServer acts as the sign-in backend. call returns the reply and then drains the main
 * looper; await polls for callbacks that come from background work. setUp and tearDown reset the
 * static state that tests change: the domain property, blocked words, paid and VIP flags, and the
 * purchase plugin.
 */
package com.jalnoren.bbmodule.system.route.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.jalnoren.activity.CommonWebViewActivity;
import com.jalnoren.app.App;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteTable;
import com.jalnoren.helper.BBPayHelper;
import com.jalnoren.managers.JalnorenPayManager;
import com.jalnoren.plugin.googleplaypurchases.purchase.PlayPurchaseManager;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.standin.PluginStandIn;
import com.jalnoren.stubs.SignInServer;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.baseservice.net.BBDomain;
import com.ralbetec.jalnoren.utils.RxBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jonathanfinerty.once.Once;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AccountRouteHandlerTest {
    /**
     * The route code replies are turned into strings once, because RouteTable.call answers with
     * plain strings.
     */
    private static final String SUCCESS = RouteCode.success().toString();
    private static final String ARG_EMPTY = RouteCode.argEmpty().toString();
    private static final String ARG_INVALID = RouteCode.argInvalid().toString();
    /**
     * A copy-on-write list lets await iterate while the listener may be adding from another
     * thread, without a ConcurrentModificationException.
     */
    private final List<String> callbacks = new CopyOnWriteArrayList<>();
    /** The domain setting as found; put back after the test. */
    private final String domain = System.getProperty(BBDomain.DOMAIN_SETTING);

    @Before
    public void setUp() {
        // Each callback becomes one string: the method, a space, then the args joined by spaces.
        // An empty first arg therefore leaves two spaces, as in "UpdateAccountData  success".
        GameCallbackManager.setListener((method, args) -> callbacks.add(method + " " + String.join(" ", args)));
        PluginStandIn.CALLS.clear();
        // Clears the Once tag for openGoodsDetail so that its 500 ms throttle starts fresh in each
        // test.
        Once.clearDone("openGoodsDetail");
    }

    @After
    public void tearDown() {
        GameCallbackManager.setListener(null);
        // Map.compute removes the key when the saved value is null and restores it otherwise.
        // setProperty would throw on a null value.
        System.getProperties().compute(BBDomain.DOMAIN_SETTING, (k, v) -> domain);
        SignInServer.BLOCKED_WORDS.clear();
        AppGlobal.isHasBeenPaid = false;
        BBPayHelper.INSTANCE.setIsUnionVip(false);
        GooglePlayPurchasesPao.INSTANCE.setPlugin(PlayPurchaseManager.INSTANCE);
    }

    /** The reply at once; then the main looper runs what the server answers. */
    private static String call(String method, String params) {
        String reply = RouteTable.call("account", method, params);
        // Idling runs tasks posted to the main looper, such as callbacks from server answers, so
        // they land before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private String await(String prefix) throws InterruptedException {
        // Tries at most 500 times with a 20 ms sleep, about 10 s in all. The looper is idled on
        // every pass because background work may post its callback to the main thread.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String callback : callbacks) {
                if (callback.startsWith(prefix)) {
                    return callback;
                }
            }
            Thread.sleep(20);
        }
        // The failure message lists every callback seen, to show what did arrive instead.
        throw new AssertionError("no " + prefix + " in " + callbacks);
    }

    @Test
    public void loginByTokenSignsInUntilLogout() throws Exception {
        assertEquals("false", call("isLogin", "{}"));
        // An empty token is rejected with argEmpty before any sign-in happens.
        assertEquals(ARG_EMPTY, call("loginByTokenSign", "{\"token\":\"\"}"));
        assertEquals(SUCCESS, call("loginByTokenSign", "{\"token\":\"t-login\"}"));
        assertEquals("true", call("isLogin", "{}"));
        String id = call("getAccountId", "{}");
        JSONObject user = new JSONObject(call("getUserInfo", "{}"));
        assertEquals(id, user.getString("accountId"));
        assertEquals(user.toString(), call("getLoginInfo", "{}"));
        assertEquals(user.getString("signature"), new JSONObject(call("getUserInfoForWeb", "{}")).getString("signature"));

        // Of the requested headKeys, the unknown "nope" is left out, so only accountId and locale
        // come back and the length is 2.
        JSONObject head = new JSONObject(call("getBaseHeadInfo", "{\"headKeys\":[\"accountId\",\"locale\",\"nope\"]}"));
        assertEquals(2, head.length());
        assertEquals(id, head.getString("accountId"));
        assertEquals("com.jalnoren.app", new JSONObject(call("getHeadInfo", "{}")).getString("packageName"));

        assertEquals(SUCCESS, call("refreshUserInfo", "{}"));
        assertEquals(SUCCESS, call("loginOut", "{}"));
        assertEquals("false", call("isLogin", "{}"));
        assertEquals("", call("getAccountId", "{}"));
        // The reply is ignored here. After logout the refresh can only report through the
        // callback, which is the "fail" entry; the earlier refresh gave "success".
        call("refreshUserInfo", "{}");
        assertEquals(List.of("UpdateAccountData  success", "UpdateAccountData  fail"), callbacks);

        // Signing in again with the same token must give back the same account id.
        call("loginByTokenSign", "{\"token\":\"t-login\"}");
        assertEquals(id, call("getAccountId", "{}"));
    }

    @Test
    public void babyInfoIsKeptAndContentIsChecked() throws Exception {
        assertEquals("{}", call("getBabyInfoJson", "{}"));
        // The birthday is an epoch millisecond value and must round-trip as a long, with sex as an
        // int.
        assertEquals(SUCCESS, call("updateBabyInfo", "{\"name\":\"Mia\",\"birthday\":1577836800000,\"sex\":2}"));
        JSONObject baby = new JSONObject(call("getBabyInfoJson", "{}"));
        assertEquals("Mia", baby.getString("name"));
        assertEquals(1577836800000L, baby.getLong("birthday"));
        assertEquals(2, baby.getInt("sex"));

        SignInServer.BLOCKED_WORDS.add("bad");
        assertEquals(SUCCESS, call("checkContent", "{\"content\":\"good name\"}"));
        // This reply is not asserted. The result arrives as a callback, and the fail message names
        // the blocked word "bad".
        call("checkContent", "{\"content\":\"bad name\"}");
        assertEquals(List.of("CheckContentSuccess 成功", "CheckContentFail 内容包含敏感词：bad"), callbacks);
    }

    @Test
    public void membershipComesFromAnyOfThreeSources() {
        assertEquals("false", call("isMembers", "{}"));
        // The first source of membership is the paid flag on AppGlobal.
        AppGlobal.isHasBeenPaid = true;
        assertEquals("true", call("isMembers", "{}"));
        AppGlobal.isHasBeenPaid = false;
        // The second source is the stored purchase unlock flag; it is put back to false so the VIP
        // check below stands alone.
        SpUtil.putBoolean("plugin_google_purchases_unlock_all", true);
        assertEquals("true", call("isMembers", "{}"));
        SpUtil.putBoolean("plugin_google_purchases_unlock_all", false);

        call("loginByTokenSign", "{\"token\":\"t-member\"}");
        String id = call("getAccountId", "{}");
        // 24 × 3600 × 1000 = 86,400,000 ms, one day; the VIP end time is placed one day ahead and
        // then one day behind the current time.
        long day = 24 * 3600 * 1000L;
        SignInServer.setVipEndTime(id, System.currentTimeMillis() + day);
        // The new end time only takes effect after refreshUserInfo fetches it from SignInServer.
        call("refreshUserInfo", "{}");
        assertEquals("true", call("isMembers", "{}"));
        // With a future end time, both the regular and super-regular routes report a member and
        // not overdue.
        for (String route : new String[]{"isRegularMembers", "isSuperRegularMembers"}) {
            assertEquals("true", call(route, "{}"));
            assertEquals("false", call(route + "Overdue", "{}"));
        }
        SignInServer.setVipEndTime(id, System.currentTimeMillis() - day);
        call("refreshUserInfo", "{}");
        assertEquals("false", call("isMembers", "{}"));
        // With a past end time, both routes flip: not a member, and overdue.
        for (String route : new String[]{"isRegularMembers", "isSuperRegularMembers"}) {
            assertEquals("false", call(route, "{}"));
            assertEquals("true", call(route + "Overdue", "{}"));
        }
    }

    @Test
    public void payRoutesReachTheStoreAndThePayPage() throws Exception {
        // The domain setting points at a MockWebServer queued with a single answer, so
        // getSkuDetails reads its sku list from there.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{\"inAppGoodsInfoList\":[{\"sku\":\"unlock_all\"}]}}"));
        server.start();
        System.setProperty(BBDomain.DOMAIN_SETTING, server.url("/").toString());
        try {
            assertEquals(SUCCESS, call("getSkuDetails", "{\"moduleIDList\":[\"unlock_all\"]}"));
            // The reply is success at once, and the sku list arrives later in the
            // GetSkuDetailsSuccess callback.
            assertTrue(await("GetSkuDetails").startsWith("GetSkuDetailsSuccess [{\"sku\":\"unlock_all\""));
        } finally {
            // The server is shut down in finally so that a failed assertion does not leave it
            // running.
            server.shutdown();
        }
        assertEquals("true", call("isSupportInApp", "{}"));
        assertEquals(ARG_EMPTY, call("inAppPurchase", "{\"moduleId\":\"\"}"));
        assertEquals(SUCCESS, call("inAppPurchase", "{\"moduleId\":\"unlock_all\"}"));
        // The purchase is accepted with success, and the test then expects a fail callback
        // carrying the module id.
        assertEquals("InAppPurchaseFail unlock_all 2", await("InAppPurchase"));
        assertEquals(new Gson().toJson(JalnorenPayManager.INSTANCE.queryPurchases()), call("alreadyPayList", "{}"));

        // With no purchase plugin, in-app is unsupported and the pay list is an empty string;
        // tearDown puts PlayPurchaseManager back.
        GooglePlayPurchasesPao.INSTANCE.setPlugin(null);
        assertEquals("false", call("isSupportInApp", "{}"));
        assertEquals(RouteCode.unsupported().toString(), call("inAppPurchase", "{\"moduleId\":\"unlock_all\"}"));
        assertEquals("", call("alreadyPayList", "{}"));

        // An empty order string is argInvalid, and a non-empty one is forwarded to the account
        // plugin as the first recorded call.
        assertEquals(ARG_INVALID, call("sysInAppOrder", "{\"data\":\"\"}"));
        assertEquals(SUCCESS, call("sysInAppOrder", "{\"data\":\"order\"}"));
        // Without paySuccessTip, showPay is argInvalid. With it, the pay page gets the id, price
        // and tip.
        assertEquals(ARG_INVALID, call("showPay", "{\"payPlansId\":\"p1\",\"payPlansPrice\":\"9.9\"}"));
        assertEquals(SUCCESS, call("showPay", "{\"payPlansId\":\"p1\",\"payPlansPrice\":\"9.9\",\"paySuccessTip\":\"ok\"}"));
        assertEquals(SUCCESS, call("setUnionVip", "{\"isVip\":true}"));
        assertTrue(BBPayHelper.INSTANCE.isPaid());
        assertEquals(List.of("account: sysInAppOrder order", "pay page: toPay {\"id\":\"p1\",\"price\":\"9.9\","
                + "\"successTip\":\"ok\",\"priceType\":2}"), PluginStandIn.CALLS);
    }

    @Test
    public void dialogAndShopRoutesOpenThePluginsAndGoodsDetailOncePer500ms() {
        // Each pair is a route and its params; every route must reply success, and each one's
        // plugin call appears in order in CALLS.
        String[][] routes = {{"showLogin", "{\"gotoUrl\":\"u\"}"}, {"showLogout", "{}"}, {"login", "{}"},
                {"showSetupPasswordDialog", "{\"style\":2}"}, {"showModifyPasswordDialog", "{}"},
                {"toMemberCenter", "{\"source\":\"home\"}"}, {"openGoodsPage", "{\"propsTotalNum\":3}"}};
        for (String[] route : routes) {
            assertEquals(SUCCESS, call(route[0], route[1]));
        }
        String detail = "{\"moduleId\":\"m1\",\"propsTotalNum\":1}";
        assertEquals(SUCCESS, call("openGoodsDetail", detail));
        // A second openGoodsDetail within 500 ms gets a null reply and opens nothing, so only one
        // openShopDetail is recorded.
        assertNull(call("openGoodsDetail", detail));
        // Moving the looper on by 500 ms ends the throttle. The next call then gets argEmpty for
        // its empty moduleId instead of a null reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ARG_EMPTY, call("openGoodsDetail", "{\"moduleId\":\"\",\"propsTotalNum\":1}"));
        // Defaults filled in by the handlers show up here: style 1 and location null for login
        // dialogs, and empty freeConfig and goodsID for the shop.
        assertEquals(List.of("login dialog: showLogin style=1 gotoUrl=u location=null", "logout dialog: showLogout",
                "game login: showGameLogin", "login dialog: showSetupPasswordDialog style=2",
                "login dialog: showModifyPasswordDialog style=1", "member center: callback=MEMBER_CENTER_CALLBACK source=home",
                "shop: openShop {\"propsTotalNum\":3,\"freeConfig\":\"\"}",
                "shop: openShopDetail {\"goodsID\":\"\",\"moduleID\":\"m1\",\"propsTotalNum\":1,\"freeConfig\":\"\"}"),
                PluginStandIn.CALLS);
    }

    /** The web page that the last route opened. */
    private static CommonWebViewActivity page(boolean portrait, String url) {
        // Builds and starts the activity from the intent that the route last launched.
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals(portrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        // The page's WebView is expected as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The loaded URL doubles as the failure message, and only its ending is compared, so the
        // host part can vary.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith(url));
        return page;
    }

    @Test
    public void agreementRoutesOpenTheWebPage() {
        // Without a resumed activity, the agreement cannot open and the reply is "false"; building
        // one makes the same call succeed.
        assertEquals("false", call("showPrivacyAgreement", "{\"isVertical\":true}"));
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("true", call("showPrivacyAgreement", "{\"isVertical\":true}"));
        page(true, "/privacy.html");
        assertEquals("true", call("showUserAgreement", "{}"));
        CommonWebViewActivity user = page(false, "/user.html");
        // A GOBACK_ACTION event on RxBus, once the looper runs, finishes the open web page.
        RxBus.get().post("GOBACK_ACTION");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(user.isFinishing());

        App.get().debug = true;
        assertEquals("true", call("showPayServiceAgreement", "{}"));
        // Here the orientation follows App.isScreenVertical instead of a parameter.
        page(App.get().isScreenVertical, "PA202111230019.html");
        assertEquals(SUCCESS, call("showOverseaAgreement", "{}"));
        page(App.get().isScreenVertical, "/international.html");
        // The refund page URL comes from the domain setting, which tearDown puts back.
        System.setProperty(BBDomain.DOMAIN_SETTING, "http://localhost/refund");
        assertEquals(SUCCESS, call("showVipOrderOut", "{}"));
        page(false, "http://localhost/refund");
    }
}
