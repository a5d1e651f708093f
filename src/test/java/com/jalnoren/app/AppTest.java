/*
 * Checks that the application tracks the current activity, and that at start it requests the ad
 * config from the local server. The server's first response is a queued 500, and the test expects
 * the failure event under both analytics prefixes.
 */
package com.jalnoren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalnoren.analytics.service.AnalyticsService;
import com.ralbetec.jalnoren.baseservice.net.LocalDomain;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String FAIL_EVENT = " event [AD_REQUEST_FAIL_0B9302022AC]";
    /** Before App starts: the domain setting points its servers here. */
    @ClassRule
    public static final LocalDomain local = new LocalDomain();

    @BeforeClass
    public static void failTheFirstRequest() {
        // Only the first request gets this 500, and the ad config request is expected to be that
        // first request.
        local.server.enqueue(new MockResponse().setResponseCode(500));
    }

    @Test
    public void startKeepsTheCurrentActivityAndStartsTheAdSdkWithAnalytics() throws Exception {
        AnalyticsService.EVENTS.clear();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), App.get().getCurAct());
        controller.destroy();
        assertNull(App.get().getCurAct());

        // Polls for up to 10 s, idling the main looper, until the second prefix's event appears.
        long end = System.currentTimeMillis() + 10_000;
        while (!AnalyticsService.EVENTS.contains("umeng" + FAIL_EVENT) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // takeRequest returns null if none arrives within a second, and getPath then fails the
        // test.
        assertEquals("/ad/config", local.server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertTrue(AnalyticsService.EVENTS.contains("aiolos" + FAIL_EVENT));
        assertTrue(AnalyticsService.EVENTS.contains("umeng" + FAIL_EVENT));
    }
}
