package com.brirevan.emoticon.produce;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.emoticon.produce";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from product flavor: xhdpiApi25
  public static final String FLAVOR_api = "api25";
  public static final String FLAVOR_dpi = "xhdpi";
  // Fields from the variant
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.emoticon.produce";
}
