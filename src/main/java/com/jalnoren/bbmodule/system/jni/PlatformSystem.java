package com.jalnoren.bbmodule.system.jni;

import com.jalnoren.plugins.ad.AdManager;

/**
 * The platform bridge: static calls from the game's routes to the platform's parts. The
 * interstitial is "native" here and reaches the ad plugin.
 */
public class PlatformSystem {

    /** Records where from (may be null), and when, the interstitial was asked for. */
    public static void marketNativeTime(String from) {
        AdManager.interstitial.markTime(from);
    }

    /** Shows the interstitial; with isLoading one is loaded first when none is. */
    public static void showNative(boolean isLoading) {
        AdManager.interstitial.show(isLoading);
    }

    /** Whether an interstitial is loaded; there is one for every place (from). */
    public static boolean isNativeLoaded(String from) {
        return AdManager.interstitial.isLoaded();
    }
}
