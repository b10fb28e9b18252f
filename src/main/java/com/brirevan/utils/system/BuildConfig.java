package com.brirevan.utils.system;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.utils.system";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String GitBranch = "origin/master";
  public static final String GitSHA = "ea0a840";
  public static final String GitTag = "v1.1.4_utils-screenshot-data-2-gea0a840";
  public static final String JenkinsName = "AL_Utils";
  public static final String JenkinsRevision = "79";
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.utils.system";
}
