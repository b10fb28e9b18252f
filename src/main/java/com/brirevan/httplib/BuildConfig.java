package com.brirevan.httplib;

public final class BuildConfig {
  @Deprecated
  public final static String APPLICATION_ID = "com.brirevan.httplib";
  public static final String FLAVOR = "";
  public final static int VERSION_CODE = -1;
  public final static String VERSION_NAME = "";

  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.httplib";

  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String GitSHA = "81d0422";
  public static final String GitTag = "v4.0.8_http-watch-3-g81d0422";
  public static final String GitBranch = "origin/master";
  public static final String JenkinsName = "AL_Http";
  public static final String JenkinsRevision = "67";
  public static final int IMSDK_VERSION_CODE = 102;

}
