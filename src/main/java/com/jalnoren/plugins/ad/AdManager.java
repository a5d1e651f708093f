package com.jalnoren.plugins.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.plugin.googleplaypurchases.billing.BillingConstants;
import com.jalnoren.stubs.AdNetworkStandIn;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.strategy.placement.PlacementConfigManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ad plugin's parts; its ad networks are a stand-in. An ad kind is open while the ad placement
 * config holds a placement of its format.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    public static final Banner banner = new Banner();
    public static final Interstitial interstitial = new Interstitial();
    public static final RewordVideo rewordVideo = new RewordVideo();

    /** An ad kind by its placement format: 1 banner, 2 interstitial, 3 reward video. */
    public static class AdKind {
        final int format;

        AdKind(int format) {
            this.format = format;
        }

        /** The config's placement of this format, or null. */
        AdPlacement placement() {
            for (AdPlacement placement : PlacementConfigManager.getInstance(App.get()).getPlacementMap().values()) {
                if (placement.getFormat() == format) {
                    return placement;
                }
            }
            return null;
        }

        public boolean isOpen() {
            return placement() != null;
        }
    }

    /** Banner ads: the banner views shown, by key. */
    public static class Banner extends AdKind {
        final Map<String, View> banners = new LinkedHashMap<>();

        Banner() {
            super(1);
        }

        /** Shows a banner at the bottom of the current activity, once per key, while banners are open. */
        public void showBanner(String key) {
            AdPlacement placement = placement();
            Activity activity = App.get().getCurAct();
            // A no-ads purchase (its flag, written by the purchases plugin) keeps banners away.
            if (SpUtil.getBoolean(BillingConstants.noAdPluginId, false)
                    || placement == null || activity == null || banners.containsKey(key)) {
                return;
            }
            View view = AdNetworkStandIn.banner(activity, placement.getPlacementId());
            activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            banners.put(key, view);
        }

        /** Removes every banner shown. */
        public void removeAllBanner() {
            for (View view : banners.values()) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
            banners.clear();
        }
    }

    /** A full-screen ad: loaded once, used up when shown. */
    public static class FullScreenAd extends AdKind {
        private final String name;
        volatile boolean loaded;
        TextView shown;

        FullScreenAd(int format, String name) {
            super(format);
            this.name = name;
        }

        /** Loads one while the kind is open. */
        public void load() {
            AdPlacement placement = placement();
            if (placement != null && !loaded) {
                AdNetworkStandIn.load(placement.getPlacementId(), () -> loaded = true);
            }
        }

        public boolean isLoaded() {
            return loaded && isOpen();
        }

        /** Shows the loaded ad over the current activity; false when none is loaded or no activity. */
        boolean present() {
            Activity activity = App.get().getCurAct();
            if (!isLoaded() || activity == null) {
                return false;
            }
            shown = AdNetworkStandIn.showFullScreen(activity, name, placement().getPlacementId(), this::closed);
            loaded = false;
            return true;
        }

        /** The ad shown was closed. */
        void closed() {
        }
    }

    /**
     * The interstitial ("native" on the platform bridge): one is loaded once the placement config
     * holds one (App's config listener), and again after each one shown.
     */
    public static class Interstitial extends FullScreenAd {
        private String from;
        private long fromTime;

        Interstitial() {
            super(2, "Interstitial ad");
        }

        /** Records where from, and when, the interstitial was asked for; from may be null. */
        public void markTime(String from) {
            this.from = from;
            fromTime = System.currentTimeMillis();
        }

        /** Shows the interstitial; with isLoading one is loaded first when none is. */
        public void show(boolean isLoading) {
            if (isLoading) {
                load();
            }
            if (present()) {
                BBLogUtil.i(TAG, "interstitial for " + from + ", " + (System.currentTimeMillis() - fromTime) + " ms after asked");
                load();
            }
        }
    }

    /**
     * The reward video ("inspire" or "incentive" video in the routes). Its outcome reaches the game
     * as the callback InspireVideoResult: "success" when the video shown is closed, "fail" when
     * none can show.
     */
    public static class RewordVideo extends FullScreenAd {
        RewordVideo() {
            super(3, "Reward video");
        }

        /**
         * Shows the loaded video. With network validation it is not shown offline; traffic validation
         * has no Android part (the platform reports no traffic use).
         */
        public void show(boolean isOpenNetworkValidation, boolean isOpenTrafficValidation) {
            if (isOpenNetworkValidation && !NetUtil.isNetActive()) {
                BBLogUtil.w(TAG, "reward video not shown: no network");
            } else if (present()) {
                return;
            }
            GameCallbackManager.gameCallback("InspireVideoResult", "fail");
        }

        @Override
        void closed() {
            GameCallbackManager.gameCallback("InspireVideoResult", "success");
        }

        /** Stops the sound of the video shown. */
        public void stopSound() {
            if (shown != null && shown.getParent() != null) {
                AdNetworkStandIn.stopSound(shown);
            }
        }
    }
}
