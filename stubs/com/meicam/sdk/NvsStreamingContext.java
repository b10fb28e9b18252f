// Stand-in for the Meishe video SDK's NvsStreamingContext (com.meicam.sdk), which no registry
// serves. Only the members the project's Meishe wrappers call. The SDK is a native editing and
// rendering engine, so this is a plain stand-in: init gives null, as the SDK does when its native
// libraries or licence are missing, and every engine call reports failure.
package com.meicam.sdk;

import android.content.Context;

public class NvsStreamingContext {

    public static final int HUMAN_DETECTION_FEATURE_FACE_LANDMARK = 1;
    public static final int HUMAN_DETECTION_FEATURE_FACE_ACTION = 2;

    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();

    public static NvsStreamingContext init(Context context, String sdkLicenseFilePath, int flags) {
        return null;
    }

    public static void close() {
    }

    public static boolean initHumanDetection(Context context, String modelFilePath, String licenseFilePath, int features) {
        return false;
    }

    /**
     * Exports the clips, one after another, into outputFilePath at the given size.
     */
    public boolean compileTimeline(String[] clipFilePaths, String outputFilePath, int width, int height,
                                   boolean withAudio) {
        return false;
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return assetPackageManager;
    }
}
