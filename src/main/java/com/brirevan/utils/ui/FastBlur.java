package com.brirevan.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 模糊：先按 scale 缩小，再做三次水平和竖直的盒式模糊（近似高斯）
 */
public class FastBlur {

    public static Bitmap getBlurBitmap(Context context, Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        return getBlurBitmap(context, sentBitmap, radius, canReuseInBitmap, 1);
    }

    /**
     * @param canReuseInBitmap 为 true 时可直接修改传入的位图
     * @param scale            缩小倍数，越大越快
     */
    public static Bitmap getBlurBitmap(Context context, Bitmap sentBitmap, int radius, boolean canReuseInBitmap, int scale) {
        // Null or recycled input gives null instead of throwing.
        if (sentBitmap == null || sentBitmap.isRecycled()) {
            return null;
        }
        Bitmap bitmap;
        if (scale > 1) {
            // The radius shrinks with the image so the blur covers the same share of it. At scale
            // 4, a 400x400 image with radius 20 becomes 100x100 with radius 5. The result keeps
            // the reduced size.
            int width = Math.max(1, sentBitmap.getWidth() / scale);
            int height = Math.max(1, sentBitmap.getHeight() / scale);
            bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, true);
            radius = Math.max(1, radius / scale);
        } else if (canReuseInBitmap && sentBitmap.isMutable()) {
            // The input is changed in place only when scale is 1, reuse is allowed and the bitmap
            // is mutable.
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // The pixel arithmetic assumes packed 8-bit ARGB ints, and setPixels needs a mutable
        // bitmap.
        if (!bitmap.isMutable() || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1) {
            // A radius below 1 returns the scaled or copied bitmap without blurring it.
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Each round blurs horizontally into tmp, then vertically back into pix, so pix holds the
        // result after every round.
        for (int i = 0; i < 3; i++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 一维盒式模糊；horizontal 为 false 时沿列方向
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, red = 0, g = 0, b = 0;
            // Indexes past the edges are clamped, so border pixels repeat. The sum covers 2r+1
            // samples.
            for (int k = -r; k <= r; k++) {
                int c = src[start + clamp(k, len) * step];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            int div = 2 * r + 1;
            // Running sum: after pixel i is written, sample i-r leaves and sample i+r+1 enters.
            // The cost per line does not depend on r.
            for (int i = 0; i < len; i++) {
                // Integer division truncates each channel average.
                dst[start + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int out = src[start + clamp(i - r, len) * step];
                int in = src[start + clamp(i + r + 1, len) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
