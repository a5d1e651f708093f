package com.jalnoren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalnoren.analytics.service.AnalyticsService;
import com.ralbetec.jalnoren.baseservice.net.BBDomain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String FAIL_EVENT = " event [AD_REQUEST_FAIL_0B9302022AC]";
    private static MockWebServer server;
    /** The domain setting as found; put back after the tests. */
    private static final String DOMAIN = System.getProperty(BBDomain.DOMAIN_SETTING);

    /** Before App starts: the domain setting points its servers here. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        System.setProperty(BBDomain.DOMAIN_SETTING, server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.getProperties().compute(BBDomain.DOMAIN_SETTING, (k, v) -> DOMAIN);
        server.shutdown();
    }

    @Test
    public void startKeepsTheCurrentActivityAndStartsTheAdSdkWithAnalytics() throws Exception {
        AnalyticsService.EVENTS.clear();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), App.get().getCurAct());
        controller.destroy();
        assertNull(App.get().getCurAct());

        long end = System.currentTimeMillis() + 10_000;
        while (!AnalyticsService.EVENTS.contains("umeng" + FAIL_EVENT) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("/ad/config", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertTrue(AnalyticsService.EVENTS.contains("aiolos" + FAIL_EVENT));
        assertTrue(AnalyticsService.EVENTS.contains("umeng" + FAIL_EVENT));
    }
}
