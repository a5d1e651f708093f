/*
 * Drives the ad module routes against the packaged placement config: banner display and removal,
 * reward video availability, and interstitial loading. setUp blocks until the work thread reaches
 * a posted latch task, then keeps the PlacementConfigManager so a test can edit its placement map.
 * Banner and interstitial views are checked as children of the activity's content view.
 */
package com.jalnoren.bbmodule.system.route.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteTable;
import com.jalnoren.plugin.googleplaypurchases.billing.BillingConstants;
import com.jalnoren.plugins.ad.AdManager;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.strategy.placement.PlacementConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdRouteHandlerTest {
    /**
     * The success reply as a string, for comparison with the raw route answers.
     */
    private static final String OK = RouteCode.success().toString();
    private PlacementConfigManager placements;

    /** Waits for the start's packaged placements: 10001 banner, 10002 interstitial, 10003 reward video. */
    @Before
    public void setUp() throws Exception {
        CountDownLatch loaded = new CountDownLatch(1);
        ThreadHelper.postWorkThread(loaded::countDown);
        // The wait is capped at 10 s; if the work thread never reaches the latch, setUp fails.
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        placements = PlacementConfigManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static String call(String action, String params) {
        return RouteTable.call(RouteTable.AD, action, params);
    }

    private static ViewGroup content(ActivityController<Activity> controller) {
        return controller.get().findViewById(android.R.id.content);
    }

    @Test
    public void bannerIsShownOncePerActivityRemovedAllAtOnceAndNeedsAnActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(OK, call("showBanner", "{}"));
        // A second showBanner in the same activity still replies success but adds no second view,
        // so the child count stays 1.
        assertEquals(OK, call("showBanner", "{}"));
        assertEquals(1, content(controller).getChildCount());

        assertEquals(OK, call("removeBanner", "{}"));
        assertEquals(0, content(controller).getChildCount());
        // The no-ad purchase flag makes showBanner a quiet success that adds nothing.
        SpUtil.putBoolean(BillingConstants.noAdPluginId, true);
        assertEquals(OK, call("showBanner", "{}"));
        assertEquals(0, content(controller).getChildCount());
        // Once the activity is destroyed there is nowhere to show a banner, so the reply becomes
        // unsupported.
        controller.destroy();
        assertEquals(RouteCode.unsupported().toString(), call("showBanner", "{}"));
    }

    @Test
    public void rewordVideoIsOpenWhileTheConfigHoldsAPlacementOfItsFormat() {
        assertTrue(AdManager.rewordVideo.isOpen());
        // Removing placement 10003 from the map closes reward video, while the interstitial from
        // 10002 stays open.
        placements.getPlacementMap().remove("10003");
        assertFalse(AdManager.rewordVideo.isOpen());
        assertTrue(AdManager.interstitial.isOpen());
    }

    @Test
    public void anInterstitialIsKeptReadyWhileTheConfigHoldsOne() throws Exception {
        String from = "{\"from\":\"home\"}";
        // Polls every 20 ms for up to 10 s until an interstitial is loaded. A timeout does not
        // fail here, only the assertions below.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (call("isInterstitialLoad", from).equals("true")) {
                break;
            }
        }
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(OK, call("showInterstitial", from));
        // The shown interstitial is the content view's first child, and its text names placement
        // 10002.
        assertTrue(((TextView) content(controller).getChildAt(0)).getText().toString().startsWith("Interstitial ad 10002"));
        // Right after showing, the route reports an interstitial as loaded again.
        assertEquals("true", call("isInterstitialLoad", from));
    }
}
