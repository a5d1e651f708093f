package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalnoren.managers.JalnorenPayManager;
import com.jalnoren.plugin.gamepay.goods.InAppGoodsManager;
import com.jalnoren.plugin.googleplaypurchases.billing.BillingManager;
import com.jalnoren.plugin.googleplaypurchases.purchase.PlayPurchaseManager;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.stubs.PlayStoreBillingClient;

/**
 * The application: keeps the current activity and starts what the program needs.
 */
public class App extends Application {
    private static App instance;

    /** Whether public storage may be written; it decides where downloaded files go. */
    public static boolean writeSDCard;

    /** The activity in front, or null. */
    public Activity curActivity;
    public boolean isScreenVertical;
    public boolean debug;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        GooglePlayPurchasesPao.INSTANCE.setPlugin(PlayPurchaseManager.INSTANCE);
        JalnorenPayManager.INSTANCE.setPlugin(InAppGoodsManager.INSTANCE);
        BillingManager.INSTANCE.setBillingClient(
                new PlayStoreBillingClient(BillingManager.INSTANCE.getPurchasesUpdatedListener()));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
                if (curActivity == activity) {
                    curActivity = null;
                }
            }
        });
    }

    public Activity getCurAct() {
        return curActivity;
    }
}
