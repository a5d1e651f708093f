/*
 * Robolectric tests that drive WMRCoreManager's getData and clickApp end to end, with the domain
 * setting pointed at a local MockWebServer through the LocalDomain rule. The load helper builds a
 * place config, calls getData, then runs queued main-looper tasks until a callback has written
 * into its list or ten seconds pass. The click helper records the action type that clickApp
 * reports, and the item's own callback then carries that action out through next or drops it
 * through cancel. setUp resets the process caches so that one test's prepared lists do not carry
 * into the next.
 */
package com.ralbetec.jalnoren.wmrecommend.core.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.ralbetec.jalnoren.baseservice.net.LocalDomain;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRGsonUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PlaceConfig;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.impl.RecommendsCallbackImpl;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IClickActionCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IGetDataCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import data.recommend.db.RecommendDbManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import recommend.process.DefaultDataManager;
import recommend.process.ProcessCacheManager;

@RunWith(RobolectricTestRunner.class)
public class WMRCoreManagerTest {
    /**
     * Taken from getInstance, so this object is not rebuilt per test; setUp clears the caches it
     * reads but not this object.
     */
    private final WMRCoreManager core = WMRCoreManager.getInstance();
    private Application app;
    /**
     * As a per-test rule, each test gets a new server and a fresh domain setting, and the setting
     * is put back afterwards.
     */
    @Rule
    public final LocalDomain local = new LocalDomain();
    private final MockWebServer server = local.server;
    /**
     * A field, not a local, because later broadcasts (download complete, package added) report
     * action types through the same callback after click has returned.
     */
    private int action;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The static instance field is nulled by reflection so that the next getInstance builds a
        // new cache instead of reusing the object an earlier test filled.
        Field instance = ProcessCacheManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DefaultDataManager.INSTANCE.placeCache = null;
    }

    /**
     * A null path picks place 10002, which has no default data, and any other value picks 10001.
     * Image type 3 matches the '3' key in the mocked images, and the process number 5 becomes
     * count=5 in the request.
     */
    private List<String> load(String defaultDataPath) {
        PlaceConfig config = new PlaceConfig();
        config.setPlaceId(defaultDataPath == null ? 10002 : 10001);
        config.setImageType(3);
        config.setProcessNumber(5);
        config.setDefaultDataPath(defaultDataPath);
        List<String> ids = new ArrayList<>();
        core.getData(config, new IGetDataCallback() {
            @Override
            public void success(List<RecommendsData> recommends) {
                for (RecommendsData data : recommends) {
                    assertTrue(new File(data.getRecommendsBean().getLocalImagePath()).isFile());
                    ids.add(data.getRecommendsBean().getAppID());
                }
            }

            @Override
            public void fail(int resultCode, String msg) {
                ids.add("fail");
            }
        });
        // Stops at the first callback entry or at the deadline; on a timeout the list comes back
        // empty and the caller's assertEquals fails.
        for (long end = System.currentTimeMillis() + 10_000; ids.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ids;
    }

    @Test
    public void getDataGivesOnlineItemsThenPreparedDefaultItems() throws Exception {
        // The first response holds two online items: app_colors with a type-3 image served by this
        // server, and no_image, which has no images entry and does not appear in the expected
        // result.
        server.enqueue(new MockResponse().setBody("[{'appID':'app_colors','packageNameKey':'p.o','images':{'3':'"
                + server.url("/o.png") + "'}},{'appID':'no_image','packageNameKey':'p.n'}]"));
        server.enqueue(new MockResponse().setBody("png"));

        // One online item plus four defaults from en/welcome_re makes five items, the process
        // number.
        assertEquals(List.of("app_colors", "app_numbers", "app_shapes", "app_music", "app_puzzle"), load("en/welcome_re"));
        // takeRequest returns the first request the server received, which is the recommends
        // query.
        assertEquals("/wmr/place/recommends?placeId=10001&count=5", server.takeRequest().getPath());
    }

    @Test
    public void getDataGivesNoMoreThanTheCountWhenTheServerFillsIt() {
        List<String> online = List.of("o1", "o2", "o3", "o4", "o5");
        StringBuilder items = new StringBuilder();
        for (String id : online) {
            // The first element opens with "[" and the rest with ","; o1, for example, becomes
            // {'appID':'o1','packageNameKey':'p.o1','images':{'3':'<server>/o1.png'}}.
            items.append(items.length() == 0 ? "[" : ",").append("{'appID':'").append(id).append("','packageNameKey':'p.")
                    .append(id).append("','images':{'3':'").append(server.url("/" + id + ".png")).append("'}}");
        }
        server.enqueue(new MockResponse().setBody(items + "]"));
        // One "png" body per image download; the server hands out queued responses in order,
        // whatever path each request uses.
        online.forEach(id -> server.enqueue(new MockResponse().setBody("png")));

        // The five online items fill the count, so no default item is added.
        assertEquals(online, load("en/welcome_re"));
    }

    @Test
    public void getDataFallsBackToDefaultItemsAndFailsWithNone() {
        // A server error leaves only the default data, which is enough to fill place 10001.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(List.of("app_colors", "app_numbers", "app_shapes", "app_music", "app_puzzle"), load("en/welcome_re"));
        // Each getData makes its own request, so the second call needs its own queued 500. Place
        // 10002 has no default path, so it ends in fail.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(List.of("fail"), load(null));
    }

    private int click(RecommendsData data) {
        core.clickApp(data, new IClickActionCallback() {
            @Override
            public void actionState(int actionType, Map<String, String> map) {
                assertEquals(data.getRecommendsBean().getPackageNameKey(), map.get("appKey"));
                action = actionType;
            }

            @Override
            public boolean filterCallback() {
                return false;
            }
        });
        // Holds the value from the previous call if clickApp reported nothing before returning.
        return action;
    }

    private static RecommendsData item(String pkg, String downloadUrl) {
        RecommendsData data = new RecommendsData();
        data.setRecommendsBean(WMRGsonUtil.fromJson("{'appID':'id_" + pkg + "','packageNameKey':'" + pkg
                + "','downloadUrl':'" + downloadUrl + "'}", RecommendsBean.class));
        // A fresh callback per item, so next and cancel act on that item's pending action only.
        data.setIRecommendsAppCallback(new RecommendsCallbackImpl());
        return data;
    }

    @Test
    public void clicksReportTheActionAndNextCarriesItOut() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "p.installed";
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "p.installed";
        launcher.activityInfo.name = "p.installed.Main";
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(installed);
        // With both the package and a launcher activity registered, the launch intent for
        // p.installed resolves.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("p.installed"), launcher);

        RecommendsData open = item("p.installed", "");
        // Action types as this test asserts them: 3 opens an installed app, 1 goes to the market,
        // 4 starts a download, 5 is a click while that download is under way, 6 is download
        // complete, 2 installs the downloaded file, and 7 is package added.
        assertEquals(3, click(open));
        open.getIRecommendsAppCallback().next();
        assertEquals("p.installed", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        RecommendsData market = item("p.market", "");
        assertEquals(1, click(market));
        // After cancel, next starts nothing; the item has to be clicked again before next opens
        // the market page.
        market.getIRecommendsAppCallback().cancel();
        market.getIRecommendsAppCallback().next();
        assertNull(shadowOf(app).getNextStartedActivity());
        click(market);
        market.getIRecommendsAppCallback().next();
        assertEquals("market://details?id=p.market", shadowOf(app).getNextStartedActivity().getDataString());

        RecommendsData download = item("p.download", "http://h/d.apk");
        assertEquals(4, click(download));
        download.getIRecommendsAppCallback().next();
        // Type 1 rows are keyed by appID, which item builds as "id_" plus the package.
        long id = RecommendDbManager.getInstance().queryDownload(1, "id_p.download", null).downloadId;
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://h/d.apk", shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
        assertEquals(5, click(download));
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling lets the registered receivers handle the broadcast; the 6 then comes from the
        // callback, not from click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, action);
        assertEquals(2, click(download));
        download.getIRecommendsAppCallback().next();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:p.download")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, action);

        open.getIRecommendsAppCallback().onShow(open.getRecommendsBean());
        assertEquals("p.installed", RecommendDbManager.getInstance().queryReportData().get(0).getIdentifier());
    }
}
