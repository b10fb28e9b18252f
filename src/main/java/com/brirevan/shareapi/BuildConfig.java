package com.brirevan.shareapi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.shareapi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from build type: release
  public static final String JenkinsName = "AL_OpenApi";
  public static final String GitBranch = "origin/master";
  public static final String GitTag = "v2.4.5_shareapi-5-g0cd8962";
  public static final String GitSHA = "0cd8962";
  public static final String JenkinsRevision = "35";
}
