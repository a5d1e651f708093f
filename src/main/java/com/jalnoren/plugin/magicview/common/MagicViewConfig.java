package com.jalnoren.plugin.magicview.common;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalnoren.app.App;

/**
 * The magic view's layout: the layout mode (0 to 4; 3 and 4 have their own layouts) and the
 * single-icon badge switch from the settings jalnoren.magicview.layoutMode and
 * jalnoren.magicview.singleTag (system properties), the channel name from the manifest.
 */
public class MagicViewConfig {

    public static int getLayoutMode() {
        return Integer.getInteger("jalnoren.magicview.layoutMode", 0);
    }

    public static boolean isSingleTagEnabled() {
        return Boolean.getBoolean("jalnoren.magicview.singleTag");
    }

    /** The app's channel: the manifest's meta-data jalnoren.channel. */
    public static String getChannelName() {
        try {
            Bundle metaData = App.get().getPackageManager()
                    .getApplicationInfo(App.get().getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("jalnoren.channel");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
