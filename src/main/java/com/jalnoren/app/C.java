package com.jalnoren.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's constants.
 */
public class C {
    /** Storage folders, each ending with a separator; set at start. */
    public static class Path {
        /** The app's folder on public storage. */
        public static String PUBLIC_PATH;
        /** The app's own storage. */
        public static String SDCARD_SELF_PATH;

        static void init(Context context) {
            PUBLIC_PATH = Environment.getExternalStorageDirectory() + "/jalnoren/";
            File self = context.getExternalFilesDir(null);
            SDCARD_SELF_PATH = (self != null ? self : context.getFilesDir()) + "/";
        }
    }
}
