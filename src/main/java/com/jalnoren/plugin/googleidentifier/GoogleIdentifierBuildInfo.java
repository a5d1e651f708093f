/*
 * Holds compile-time build constants for the identifier plugin: a release build type with
 * debugging off, its application ID, and a matching version code and version name.
 */
package com.jalnoren.plugin.googleidentifier;

/**
 * <pre>
 *     function: BuildConfig常量信息
 * </pre>
 */
public final class GoogleIdentifierBuildInfo {

    /**
     * 插件buildType标识
     */
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";

    public static final String APPLICATION_ID = "com.jalnoren.plugin.googleidentifier";
    public static final int VERSION_CODE = 8670000;
    public static final String VERSION_NAME = "8.67.00.00";
}
