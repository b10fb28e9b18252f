package com.brirevan.snapdragon.camera;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
    * @deprecated
    * Please use {@link com.brirevan.snapdragon.camera.BuildConfig#LIBRARY_PACKAGE_NAME} instead.
    */
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.snapdragon.camera";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.snapdragon.camera";
  // Fields from product flavor: xhdpi
  public static final String FLAVOR_dpi = "xhdpi";
  // Fields from product flavor: api25
  public static final String FLAVOR_api = "api25";
}
