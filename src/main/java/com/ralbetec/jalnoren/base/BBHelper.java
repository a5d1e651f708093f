package com.ralbetec.jalnoren.base;

import com.jalnoren.app.App;

/**
 * The app's build.
 */
public class BBHelper {

    /** A debuggable build. */
    public static boolean isDebugApp() {
        return App.get().debug;
    }
}
