/*
 * Sets up process-wide state when the application starts and keeps a static handle to itself for
 * App.get(). onCreate fills storage paths, the recommend database context and core, and the debug
 * and orientation flags, and connects the purchase plugins to their billing client before ads
 * start. A lifecycle callback tracks the current activity, which getCurAct hands to route
 * handlers. The same callback records an exit analysis when the task's root activity finishes. Ad
 * setup fetches placements from the domain's config URL and preloads the interstitial once they
 * arrive.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.jalnoren.managers.JalnorenPayManager;
import com.jalnoren.plugin.gamepay.goods.InAppGoodsManager;
import com.jalnoren.plugin.googleplaypurchases.billing.BillingManager;
import com.jalnoren.plugin.googleplaypurchases.purchase.PlayPurchaseManager;
import com.jalnoren.plugins.ad.AdManager;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.jalnoren.stubs.PlayStoreBillingClient;
import com.jalnoren.utils.BBLogUtil;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdAllPlacement;
import com.ralbetec.jalnoren.ad.strategy.placement.PlacementConfigManager;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.baseservice.net.BBDomain;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.WMRCoreManager;

import data.recommend.db.RecommendDbManager;

/**
 * The application: keeps the current activity and starts what the program needs.
 */
public class App extends Application {
    private static final String TAG = "App";
    /** The ad config server; the domain setting points it at this machine in runs and tests. */
    private static final BBDomain AD_DOMAIN = new BBDomain.Builder()
            .setTitle("ad")
            .setDevDomain("https://adconfig.development.platform.example")
            .setDebugDomain("https://adconfig.development.platform.example")
            .setPreDomain("https://adconfig.development.platform.example")
            .setReleaseDomain("https://adconfig.example").build();
    /**
     * Milliseconds, passed to AdConfig together with the config URL.
     */
    private static final long AD_CONFIG_TIMEOUT_MS = 3000;
    /**
     * Set in onCreate, so get() returns null and getPhoneConf cannot be used before the
     * application is created.
     */
    private static App instance;

    /** Whether public storage may be written; it decides where downloaded files go. */
    public static boolean writeSDCard;

    /** The activity in front, or null. */
    public Activity curActivity;
    /**
     * True for portrait and also for square or undefined orientation, because only landscape is
     * tested for.
     */
    public boolean isScreenVertical;
    public boolean debug;

    public static App get() {
        return instance;
    }

    /** The screen; its getWidth() is the screen width. */
    public static Display getPhoneConf() {
        return ((WindowManager) instance.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so App.get() already works for any code that the following calls run.
        instance = this;
        C.Path.init(this);
        RecommendDbManager.getInstance().context = this;
        WMRCoreManager.getInstance().init(this);
        // Reads the manifest's debuggable flag from the installed application info.
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        isScreenVertical = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        // Connects each purchase entry point to its implementation. The billing client gets the
        // billing manager's own purchases-updated listener, so purchase updates flow back into
        // that manager.
        GooglePlayPurchasesPao.INSTANCE.setPlugin(PlayPurchaseManager.INSTANCE);
        JalnorenPayManager.INSTANCE.setPlugin(InAppGoodsManager.INSTANCE);
        BillingManager.INSTANCE.setBillingClient(
                new PlayStoreBillingClient(BillingManager.INSTANCE.getPurchasesUpdatedListener()));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on create as well as on resume, so an activity counts as current even before
                // it reaches the foreground.
                curActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                curActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is still the current one, so destroying
                // a background activity does not drop the reference to the one in front.
                if (curActivity == activity) {
                    curActivity = null;
                }
                // Finishing while task root means the task's last activity is going away. A
                // configuration-change recreate is not finishing, so it is skipped.
                if (activity.isFinishing() && activity.isTaskRoot()) {
                    ShutdownPao.recordExitGameAnalysis();
                }
            }
        });
        // The config URL is the domain for the current build setting plus /ad/config. Both success
        // callbacks preload the interstitial, a failure only logs its code and message, and ad
        // events are recorded through AnalysisManager.recordEvent.
        JalnoRenAd.getInstance().init(this, new AdConfig(AD_DOMAIN.getUrl() + "/ad/config", AD_CONFIG_TIMEOUT_MS),
                new PlacementConfigManager.PlacementListener() {
                    @Override
                    public void success(AdAllPlacement placement) {
                        BBLogUtil.i(TAG, "ad placements loaded");
                        AdManager.interstitial.load();
                    }

                    @Override
                    public void overTimeSuccess(AdAllPlacement placement) {
                        BBLogUtil.i(TAG, "ad placements loaded after the timeout");
                        AdManager.interstitial.load();
                    }

                    @Override
                    public void fail(AdError error) {
                        BBLogUtil.w(TAG, "ad placements failed: " + error.getCode() + " " + error.getMessage());
                    }
                }, AnalysisManager::recordEvent);
    }

    /**
     * Null when no activity has been created or the current one was destroyed. A paused or stopped
     * activity is still returned, since only destruction clears it.
     */
    public Activity getCurAct() {
        return curActivity;
    }
}
