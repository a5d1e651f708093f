package com.jalnoren.plugins.ad;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ad plugin's parts; its ad networks are a stand-in.
 */
public class AdManager {
    public static final Banner banner = new Banner();

    /** Banner ads: the banner views shown, by key. */
    public static class Banner {
        final Map<String, View> banners = new LinkedHashMap<>();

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
}
