package com.jalnoren.plugin.magicview.common;

/**
 * The magic view's switches, both on unless the setting (system property) says "false":
 * jalnoren.magicview.enabled for the recommended apps, jalnoren.magicview.busIcon for the bus icon.
 */
public class MagicViewState {

    public static boolean isMagicViewEnabled() {
        return !"false".equals(System.getProperty("jalnoren.magicview.enabled"));
    }

    public static boolean isBusIconEnabled() {
        return !"false".equals(System.getProperty("jalnoren.magicview.busIcon"));
    }
}
