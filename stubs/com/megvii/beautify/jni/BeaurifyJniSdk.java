package com.megvii.beautify.jni;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Megvii beautify JNI bridge (libMegviiBeautify-jni, libMGBeauty, Face++), a native
 * renderer that is not rebuilt here. It keeps the handle's state in Java so the app's beauty and
 * sticker code runs: image processing passes the frame through unchanged, texture processing draws
 * nothing, and no face landmarks are reported.
 * One instance serves the camera preview and one the video frames.
 */
public class BeaurifyJniSdk {

    /**
     * The native side works on sizes that are multiples of this.
     */
    private static final int ALIGN = 16;

    private static final BeaurifyJniSdk PREVIEW_INSTANCE = new BeaurifyJniSdk();
    private static final BeaurifyJniSdk VIDEO_INSTANCE = new BeaurifyJniSdk();

    private boolean mHasHandle;
    private final Map<Integer, Float> mBeautyParams = new HashMap<>();
    private String mPackagePath;

    public static BeaurifyJniSdk preViewInstance() {
        return PREVIEW_INSTANCE;
    }

    public static BeaurifyJniSdk videoInstance() {
        return VIDEO_INSTANCE;
    }

    /**
     * Rounds up to the next multiple of 16, e.g. 360 gives 368.
     */
    public static int getAlignSize(int size) {
        return (size + ALIGN - 1) / ALIGN * ALIGN;
    }

    public synchronized int nativeCreateBeautyHandle(int width, int height, int orientation, int detectionMode,
                                                     int faceSize, byte[] beautyModel, byte[] faceModel) {
        mHasHandle = true;
        return 0;
    }

    /**
     * Values are only kept, and no call here reads them back; the native SDK applies them to the
     * frames it renders.
     */
    public synchronized int nativeSetBeautyParam(int type, float value) {
        mBeautyParams.put(type, value);
        return 0;
    }

    public synchronized int nativeUseFastFilter(boolean fast) {
        return mHasHandle ? 0 : -1;
    }

    /**
     * Copies the NV21 frame to the output unchanged.
     */
    public synchronized int nativeProcessImageNV21(byte[] in, byte[] out, int width, int height) {
        if (!mHasHandle) {
            return -1;
        }
        System.arraycopy(in, 0, out, 0, Math.min(Math.min(in.length, out.length), width * height * 3 / 2));
        return 0;
    }

    public synchronized int nativeProcessTexture(int inTextureId, int outTextureId) {
        return mHasHandle ? 0 : -1;
    }

    public synchronized void detectFaceOrientation(byte[] data, double xScale, double yScale, int width, int height,
                                                   int faceDegreeBalance, int rotation) {
        // no face detector: nothing is found
    }

    /**
     * No landmarks are found, so the array is cleared.
     */
    public synchronized int nativeGetPoints(int[] points) {
        java.util.Arrays.fill(points, 0);
        return 0;
    }

    public synchronized int nativeChangePackage(String packagePath, String config) {
        mPackagePath = packagePath;
        return 0;
    }

    public synchronized int nativeDisablePackage() {
        mPackagePath = null;
        return 0;
    }

    public synchronized void releaseGLContext() {
        mPackagePath = null;
    }

    public synchronized void releaseHandle() {
        mHasHandle = false;
        mBeautyParams.clear();
    }
}
