package com.brirevan.common.effect.data.util;

/**
 *   Description : 关于ef相关c语言处理
 *
 */
public class XtcEffectCommonUtil {
    static {
        // The native library loads when the class is first used; if it cannot be found, that first
        // use fails with an UnsatisfiedLinkError.
        System.loadLibrary("XtcEffectCommonLib");
    }

    /**
     * 返回图片的纹理颜色与bitmap的像素色
     *
     * @param data        原始rgbaData
     * @param width       宽
     * @param height      高
     * @param pixelFormat 像素格式，同Bitmap
     * @param isRotate    原始Bitmap是否翻转
     * @return bitmap像素值数组
     */
    public static native int[] convertRGBAToPixelColor(byte[] data, int width, int height, int pixelFormat, boolean isRotate);

    public static native boolean decodeFile(String path);

    public static native boolean checkNeedDecode(String path);
}
