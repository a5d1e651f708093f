package com.jalnoren.config;

/**
 * Keys of the global config.
 */
public class ConfigConstants {
    /** The welcome screen's contact push icon. */
    public static final String WelcomeScene_Push_Icon = "WelcomeScene_Push_Icon";
    /** The game's asset packs: each entry's data is {"key", "url"}. */
    public static final String GameAssets_Packs = "GameAssets_Packs";
    /** The app update offer: the first entry's data is {"versionCode", "isForce"}. */
    public static final String App_Update = "App_Update";
}
