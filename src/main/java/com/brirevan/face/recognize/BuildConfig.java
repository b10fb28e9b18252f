package com.brirevan.face.recognize;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.face.recognize";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final String FLAVOR_api = "api25";
  public static final String FLAVOR_dpi = "xhdpi";
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.face.recognize";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
