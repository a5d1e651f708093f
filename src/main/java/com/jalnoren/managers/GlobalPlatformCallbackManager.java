package com.jalnoren.managers;

import com.jalnoren.utils.GameCallbackManager;

/**
 * Posts the app's reports to the platform, the game, through its callback channel.
 */
public class GlobalPlatformCallbackManager {
    private static final GlobalPlatformCallbackManager INSTANCE = new GlobalPlatformCallbackManager();

    public static GlobalPlatformCallbackManager get() {
        return INSTANCE;
    }

    /** A recommended app's click action, as JSON: the game callback "WeMediaInfo". */
    public void postWeMediaInfo(String json) {
        GameCallbackManager.gameCallback("WeMediaInfo", json);
    }
}
