/*
 * Tests how PlacementConfigManager chooses the placement config it hands to its listener: the
 * server answer, the last saved config, or a local config with placement 10001, each marked by its
 * own reported event. setUp nulls the singleton so each test builds a fresh manager. load()
 * initialises JalnoRenAd with a MockWebServer URL, a timeout and a listener that queues success,
 * overTime and fail results. next() idles the main looper while polling that queue. offline()
 * removes the active network before a load.
 */
package com.ralbetec.jalnoren.ad.strategy.placement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.strategy.api.BPlacementConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

// A plain Application: App starts the ad SDK itself, and these tests start it alone.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlacementConfigManagerTest {
    /**
     * A server reply wrapping the placement list in data: traffic platform 7 and one placement,
     * 30001, with one ad unit.
     */
    private static final String SERVER_CONFIG = "{\"data\":{\"trafficPlatFormID\":7,\"places\":["
            + "{\"placementId\":\"30001\",\"format\":1,\"adUnitList\":[{\"adVertiserID\":2,\"styleID\":1}]}]}}";

    /**
     * Events are read while reports may still arrive from another thread, hence the copy-on-write
     * list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    /**
     * Each callback is queued as a kind and its payload, so next() can check which path answered.
     */
    private final PlacementConfigManager.PlacementListener listener = new PlacementConfigManager.PlacementListener() {
        @Override
        public void success(AdAllPlacement placement) {
            results.add(new Object[]{"success", placement});
        }

        @Override
        public void overTimeSuccess(AdAllPlacement placement) {
            results.add(new Object[]{"overTime", placement});
        }

        @Override
        public void fail(AdError error) {
            results.add(new Object[]{"fail", error});
        }
    };
    private Application app;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Field instance = PlacementConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The timeout is in milliseconds: 3000 while offline, 60000 to wait for the server and 500 to
     * force the timeout.
     */
    private PlacementConfigManager load(long timeout) {
        JalnoRenAd.getInstance().init(app, new AdConfig(server.url("/ad/config").toString(), timeout),
                listener, events::add);
        return PlacementConfigManager.getInstance(app);
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the listener hears back. */
    private Object[] next(String kind) throws InterruptedException {
        // Fails when the first result is of another kind, or after 10 s with none; the null return
        // is never reached because fail throws.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] result = results.poll(20, TimeUnit.MILLISECONDS);
            if (result != null) {
                assertEquals(kind, result[0]);
                return result;
            }
        }
        fail("no " + kind);
        return null;
    }

    private static String firstPlacementId(Object[] result) {
        return ((AdAllPlacement) result[1]).getPlaces().get(0).getPlacementId();
    }

    @Test
    public void offlineWithoutCacheDeliversTheAssetConfigWithFilledUnits() throws Exception {
        offline();
        PlacementConfigManager manager = load(3000);

        // Offline with nothing saved, the local config arrives: 10001 has two units, each with a
        // 5-character unit id and cache time 1440, and 10002 starts with interstitial-1.
        assertEquals("10001", firstPlacementId(next("success")));
        assertTrue(events.contains("AD_LOCAL_CACHE_0B9302022AF"));
        List<AdPlacement.AdUnit> units = manager.getPlacement("10001").getAdUnitList();
        assertEquals(2, units.size());
        for (AdPlacement.AdUnit unit : units) {
            assertEquals(5, unit.getUnitId().length());
            assertEquals(1440f, unit.getCacheTime(), 0f);
        }
        assertEquals("interstitial-1", manager.getPlacement("10002").getAdUnitList().get(0).getUnitId());
    }

    @Test
    public void savedConfigIsDeliveredFromTheCacheAtTheNextLoad() throws Exception {
        offline();
        PlacementConfigManager.getInstance(app).saveToPreferences(app,
                new Gson().fromJson(SERVER_CONFIG.substring(8, SERVER_CONFIG.length() - 1), AdAllPlacement.class));
        PlacementConfigManager manager = load(3000);

        assertEquals("30001", firstPlacementId(next("success")));
        assertTrue(events.contains("AD_LAST_CACHE_0B9302022AE"));
        assertNotNull(manager.getPlacement("30001"));
    }

    @Test
    public void serverConfigBeforeTheTimeoutIsDeliveredNotifiedAndSaved() throws Exception {
        server.enqueue(new MockResponse().setBody(SERVER_CONFIG));
        AtomicInteger runs = new AtomicInteger();
        Runnable counter = runs::incrementAndGet;
        PlacementConfigManager manager = PlacementConfigManager.getInstance(app);
        // The counter is added twice but runs once, so adding a listener already present has no
        // effect.
        manager.addListener(counter);
        manager.addListener(counter);
        load(60_000);

        assertEquals("30001", firstPlacementId(next("success")));
        assertTrue(events.contains("AD_REQUEST_SUCCESS_0B9302022AB"));
        assertTrue(events.contains("AD_NEWEST_CACHE_0B9302022AD"));
        assertEquals(1, runs.get());
        assertNotNull(manager.getPlacement("30001"));
        long end = System.currentTimeMillis() + 5_000;
        // The save after success is asynchronous, so loadCachedConfig is polled for up to 5 s
        // until it returns platform 7.
        while (manager.loadCachedConfig() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(7, manager.loadCachedConfig().getTrafficPlatFormID());
    }

    /** The server answers 2 s late; the 500 ms timeout delivers the loaded config first. */
    private void loadAndTimeOut(MockResponse answer) throws InterruptedException {
        // The reply is held back 2 s; once the request has reached the server, the main looper
        // advances 600 ms, past the 500 ms timeout, so the local config arrives as success first.
        server.enqueue(answer.setHeadersDelay(2, TimeUnit.SECONDS));
        load(500);
        long end = System.currentTimeMillis() + 5_000;
        while (server.getRequestCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        assertEquals("10001", firstPlacementId(next("success")));
    }

    @Test
    public void serverConfigAfterTheTimeoutGoesToOverTimeSuccess() throws Exception {
        loadAndTimeOut(new MockResponse().setBody(SERVER_CONFIG));
        // The late server reply then arrives as overTime, carrying the server placement.
        assertEquals("30001", firstPlacementId(next("overTime")));
    }

    @Test
    public void serverFailureAfterTheTimeoutDeliversTheLoadedConfigNoMore() throws Exception {
        loadAndTimeOut(new MockResponse().setResponseCode(500));
        // After the late 500 the fail event is awaited, then 200 ms more pass so that a second
        // delivery would show; the local-cache event must still appear once.
        long end = System.currentTimeMillis() + 5_000;
        while (!events.contains("AD_REQUEST_FAIL_0B9302022AC") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(events.contains("AD_REQUEST_FAIL_0B9302022AC"));
        Thread.sleep(200);
        assertEquals(1, events.stream().filter("AD_LOCAL_CACHE_0B9302022AF"::equals).count());
    }

    @Test
    public void serverFailureDeliversTheLoadedConfig() throws Exception {
        // With a 60 s timeout the 500 comes first, and the listener gets the local config as
        // success.
        server.enqueue(new MockResponse().setResponseCode(500));
        load(60_000);

        assertEquals("10001", firstPlacementId(next("success")));
        assertTrue(events.contains("AD_REQUEST_FAIL_0B9302022AC"));
        assertTrue(events.contains("AD_LOCAL_CACHE_0B9302022AF"));
    }

    @Test
    public void placementMapsAreInNumericOrderWithoutNonNumericIds() {
        // The ids 12, x, 3 and 100 give keys 3, 12, 100: x is dropped, and the order is numeric,
        // where string order would put 100 before 12.
        AdAllPlacement all = new Gson().fromJson("{\"places\":[{\"placementId\":\"12\"},{\"placementId\":\"x\"},"
                + "{\"placementId\":\"3\"},{\"placementId\":\"100\"}]}", AdAllPlacement.class);
        Map<Integer, BPlacementConfig> configs = PlacementConfigManager.getInstance(app).buildPlacementMaps(all).first;
        Map<Integer, AdPlacement> placements = PlacementConfigManager.getInstance(app).buildPlacementMaps(all).second;

        assertEquals(List.of(3, 12, 100), new ArrayList<>(configs.keySet()));
        assertEquals(configs.keySet(), placements.keySet());
        // The placement map holds the parsed objects themselves, and a null input gives an empty
        // config map.
        assertSame(all.getPlaces().get(0), placements.get(12));
        assertFalse(PlacementConfigManager.getInstance(app).buildPlacementMaps(null).first.size() > 0);
    }
}
