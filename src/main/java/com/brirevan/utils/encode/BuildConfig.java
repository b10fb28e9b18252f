package com.brirevan.utils.encode;

public final class BuildConfig {
    public static final String GitBranch = "origin/master";
    public static final String GitSHA = "ecc3627";
    public static final String GitTag = "v2.2.7_utils-encode-4-gecc3627";
    public static final String JenkinsName = "AL_Utils";
    public static final String JenkinsRevision = "56";
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID = "com.brirevan.utils.encode";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.utils.encode";
}
