package com.ralbetec.jalnoren.ad.core;

import android.content.Context;

import com.ralbetec.jalnoren.ad.strategy.placement.PlacementConfigManager;

/**
 * The ad SDK's start: keeps the application context and the ad config, and loads the placement
 * config.
 */
public class JalnoRenAd {
    private static final JalnoRenAd INSTANCE = new JalnoRenAd();
    private volatile Context context;
    private volatile AdConfig adConfig;

    public static JalnoRenAd getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdConfig adConfig, PlacementConfigManager.PlacementListener listener,
                     IThirdAnalyticsEventRecorder recorder) {
        this.context = context.getApplicationContext();
        this.adConfig = adConfig;
        PlacementConfigManager.getInstance(this.context).loadConfig(listener, recorder);
    }

    public Context getContext() {
        return context;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }
}
