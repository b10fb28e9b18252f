package com.brirevan.camera.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.camera.app";
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.camera.app";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = 116700;
  public static final String VERSION_NAME = "";
  // Fields from build type: release
  public static final String BUILD_TYPE = "release";
  // Fields from product flavor: api25
  public static final String FLAVOR_api = "api25";
  // Fields from product flavor: xhdpi
  public static final String FLAVOR_dpi = "xhdpi";
  public static final String GitSHA = "9295778";
  public static final String BaseLine = "9b2a6ac";
  public static final boolean LogIsPrintConsole = true;
  public static final String JenkinsName = "Develop_AW_Camera";
}
