package com.ralbetec.jalnoren.baseservice.utils;

import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowManager;

/**
 * The screen's notch (display cutout), which Android reports from API 29.
 */
public class NotchScreenUtil {

    public static boolean hasNotch(Context context) {
        return cutout(context) != null;
    }

    /** The notch's depth in layout units (dp): its largest safe inset; 0 without a notch. */
    public static int getNotchUnitSize(Context context) {
        DisplayCutout cutout = cutout(context);
        if (cutout == null) {
            return 0;
        }
        int px = Math.max(Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()),
                Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()));
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    private static DisplayCutout cutout(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getCutout();
    }
}
