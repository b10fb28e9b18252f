package com.brirevan.database;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.database";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.database";
  // Fields from build type: release
  public static final String GitBranch = "origin/master";
  public static final String GitSHA = "ebe33ee";
  public static final String GitTag = "v2.0.17_database-4-gebe33ee";
  public static final String JenkinsName = "AL_Database";
  public static final String JenkinsRevision = "25";
}
