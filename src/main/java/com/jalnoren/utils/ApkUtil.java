package com.jalnoren.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.jalnoren.app.App;

/**
 * The app's build flags, from the manifest's meta-data, and the browser.
 */
public class ApkUtil {
    static final String META_INTERNATIONAL = "jalnoren.international";
    static final String META_DOMESTIC_CHANNEL = "jalnoren.domestic_channel";

    public static boolean isInternationalApp() {
        return metaFlag(META_INTERNATIONAL);
    }

    /** An international build published on a domestic channel. */
    public static boolean isDomesticChannelInternationalApp() {
        return isInternationalApp() && metaFlag(META_DOMESTIC_CHANNEL);
    }

    /** Opens the url in the browser; flags are added to the intent. */
    public static void openBrowser(String url, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
    }

    private static boolean metaFlag(String name) {
        try {
            Bundle metaData = App.get().getPackageManager()
                    .getApplicationInfo(App.get().getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getBoolean(name);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
