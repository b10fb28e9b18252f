package com.megvii.beautify.jni;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  @Deprecated
  public static final String APPLICATION_ID = "com.megvii.beautify.jni";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String GitBranch = "feat/dev_beautify_sticker_v7a";
  public static final String GitSHA = "0b496f9";
  public static final String GitTag = "v2.1.2_audio-record-1-g0b496f9";
  public static final String JenkinsName = "Local";
  public static final String JenkinsRevision = "0";
  public static final String LIBRARY_PACKAGE_NAME = "com.megvii.beautify.jni";
}
