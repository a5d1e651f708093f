/*
 * Build-time constants for the extra-analysis plugin: a release build with debugging off, plus its
 * application id and version code and name.
 */
package com.jalnoren.plugin.extraanalysis;

public final class ExtraAnalysisBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalnoren.plugin.extraanalysis";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 8670000;
  public static final String VERSION_NAME = "8.67.00.00";
}
