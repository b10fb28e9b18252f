/*
 * Holds process-wide beauty settings and runs a native beautify pass over NV21 frames. The static
 * CURRENT_MG_BEAUTIFY values are read on every testHALProcessNV21Video call and pushed to a lazily
 * created native handle. The handle's model data comes from raw resources through
 * ConUtil.getFileContent. Each frame is copied into an aligned work buffer, processed into a
 * second aligned buffer and copied back out at the caller's size. testHALReleaseNV21Video frees
 * the handle so the next process call rebuilds it, and both methods synchronize on the class, so a
 * release cannot interleave with a frame.
 */
package com.brirevan.camera.app.cameragl.utils;

import android.content.Context;

import com.megvii.beautify.jni.BeaurifyJniSdk;
import com.brirevan.camera.app.R;

public class Util {
    /**
     * Shared native handle; null means none exists yet or it was released, and
     * testHALProcessNV21Video recreates it on demand.
     */
    static BeaurifyJniSdk beaurifyImageJniSdk;

    public static final String  XIAOTIANCAI_IMAGE_NAME = "/sdcard/DCIM/IMG_360.jpg";
    public static final int TYPE_STICKER = 0;

    public static final int TYPE_FILTER = 1;

    //美颜开始
    // 降噪程度
    public static float CURRENT_MG_BEAUTIFY_DENOISE = 0.0f;

    // 美白程度
    public static float CURRENT_MG_BEAUTIFY_BRIGHTNESS = 0.0f;

    // 大眼程度
    public static float CURRENT_MG_BEAUTIFY_ENLARGE_EYE = 0.0f;

    // 瘦脸程度
    public static float CURRENT_MG_BEAUTIFY_SHRINK_FACE = 0.0f;

    // 瘦脸程度
    public static float CURRENT_MG_BEAUTIFY_THIN_FACE = 0.0f;

    // 眼睛明亮程度
    public static float CURRENT_MG_BEAUTIFY_BRIGHTEN_EYE = 0.0f;

    // 牙齿美白程度
    public static float CURRENT_MG_BEAUTIFY_TOOTH = 0.0f;

    // 腮红程度
    public static float CURRENT_MG_BEAUTIFY_ADD_PINK = 0.0f;

    public static final float DEFAULT_BEAUTIRY_VALUE = 0.f;

    //图片类型
    /** 灰度图*/
    public static final int MG_IMAGEMODE_GRAY = 0;

    /** BGR*/
    public static final int MG_IMAGEMODE_BGR = 1;

    /** NV21*/
    public static final int MG_IMAGEMODE_NV21 = 2;

    /** RGBA*/
    public static final int MG_IMAGEMODE_RGBA = 3;

    /** RGB*/
    public static final int MG_IMAGEMODE_RGB = 4;
    /**
     * Number of image modes defined above, which run from 0 to 4.
     */
    public static final int MG_IMAGEMODE_COUNT = 5;

    public final static String KEYS[] = new String[]{"KEY_STICKER",
            "KEY_FILTER"};

    public  static final int MG_FPP_DETECTIONMODE_NORMAL = 0;
    public  static final int MG_FPP_DETECTIONMODE_TRACKING = 1;
    public  static final int MG_FPP_DETECTIONMODE_TRACKING_SMOOTH = 2;
    public  static final int MG_FPP_DETECTIONMODE_TRACKING_FAST = 3;
    public  static final int MG_FPP_DETECTIONMODE_TRACKING_ROBUST = 4;

    public static final int BEAUTIFY_TRANS_COEFFICIENT = 20;

    public static volatile String filterPath;
    public static volatile boolean isFiltered;

    public static boolean isDebuging = false;
    public static volatile boolean isDebugingLandMark = false;


    /**
     * Fixed detection mode passed when the native handle is created.
     */
    public static final int MG_FPP_DETECTIONMODE = MG_FPP_DETECTIONMODE_TRACKING_FAST;

    /**
     * Reusable aligned NV21 work buffers, reallocated only when the aligned frame size changes.
     */
    static byte[] aligned;

    static byte[] outAligned;

    public static  boolean switchcamera = false;
    public static int switchcount = 0;

    public static boolean isTestHAL = false;

    /**
     * Releases the GL context before the handle and then clears the reference; with no handle
     * present it does nothing.
     */
    public static synchronized void testHALReleaseNV21Video() {
        if (beaurifyImageJniSdk != null) {
           beaurifyImageJniSdk.releaseGLContext();
           beaurifyImageJniSdk.releaseHandle();
            beaurifyImageJniSdk = null;
        }
    }

    public static synchronized void testHALProcessNV21Video(Context context,byte[] nv21rgbaBuffer, byte[] nv21rgba , int width, int height) {
        int alignW = BeaurifyJniSdk.getAlignSize(width);
        int alignH = BeaurifyJniSdk.getAlignSize(height);
        // The handle is built once, with the aligned size and this fixed rotation; later calls
        // with other frame sizes resize the work buffers but keep the first handle.
        int alignRotation = 270;

        if(Util.beaurifyImageJniSdk == null) {
            beaurifyImageJniSdk  = BeaurifyJniSdk.videoInstance();
            beaurifyImageJniSdk.nativeCreateBeautyHandle(alignW, alignH, alignRotation, MG_FPP_DETECTIONMODE, 120, ConUtil.getFileContent(context, R.raw.mgbeautify_1_2_4_model), ConUtil.getFileContent(context, R.raw.megviifacepp_0_5_2_model));
        }

        // NV21 holds a full luma plane plus an interleaved chroma plane of half that size: an
        // aligned 1280x720 frame needs 921600 + 460800 = 1382400 bytes.
        if (aligned == null || aligned.length != alignW * alignH * 3 / 2) {
            aligned = new byte[alignW * alignH * 3 / 2];
        }
        if (outAligned == null || outAligned.length != alignW * alignH * 3 / 2) {
            outAligned = new byte[alignW * alignH * 3 / 2];
        }

        // Settings are pushed before every frame, so a change to a static value takes effect on
        // the next processed frame.
        beaurifyImageJniSdk.nativeSetBeautyParam(4, Util.CURRENT_MG_BEAUTIFY_DENOISE);
        beaurifyImageJniSdk.nativeSetBeautyParam(3, Util.CURRENT_MG_BEAUTIFY_BRIGHTNESS);
        beaurifyImageJniSdk.nativeSetBeautyParam(7, Util.CURRENT_MG_BEAUTIFY_BRIGHTEN_EYE);
        beaurifyImageJniSdk.nativeSetBeautyParam(8, Util.CURRENT_MG_BEAUTIFY_TOOTH);
        beaurifyImageJniSdk.nativeSetBeautyParam(5, Util.CURRENT_MG_BEAUTIFY_ADD_PINK);
        beaurifyImageJniSdk.nativeSetBeautyParam(1, Util.CURRENT_MG_BEAUTIFY_ENLARGE_EYE);
        beaurifyImageJniSdk.nativeSetBeautyParam(2, Util.CURRENT_MG_BEAUTIFY_SHRINK_FACE);

        // The native call works on the aligned work buffers; the frame in nv21rgbaBuffer is
        // copied in and the result is copied back out to nv21rgba.
        copyNV21(nv21rgbaBuffer, width, height, aligned, alignW, alignH, width, height);
        beaurifyImageJniSdk.nativeProcessImageNV21(aligned, outAligned, alignW, alignH);
        copyNV21(outAligned, alignW, alignH, nv21rgba, width, height, width, height);
    }

    /**
     * Copies a w by h NV21 image between buffers with different row strides: first h luma rows,
     * then h/2 chroma rows. With srcW 1270 and dstW 1280, luma row 5 moves from offset 6350 to
     * offset 6400.
     */
    private static void copyNV21(byte[] src, int srcW, int srcH, byte[] dst, int dstW, int dstH, int w, int h) {
        for (int row = 0; row < h; row++) {
            System.arraycopy(src, row * srcW, dst, row * dstW, w);
        }
        // Chroma begins after each buffer's full luma plane, at srcW*srcH and dstW*dstH; each
        // chroma row is w bytes because V and U interleave at half resolution in both directions.
        for (int row = 0; row < h / 2; row++) {
            System.arraycopy(src, srcW * srcH + row * srcW, dst, dstW * dstH + row * dstW, w);
        }
    }
}
