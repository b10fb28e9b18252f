package com.brirevan.audio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.brirevan.audio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from default config.
  public static final String JenkinsName = "AL_Hardware";
  public static final String GitSHA = "a5acc3f";
  public static final String JenkinsRevision = "12";
  public static final String GitTag = "v2.0.1_bluetooth-3-ga5acc3f";
  public static final String GitBranch = "origin/master";
}
