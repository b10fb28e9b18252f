/*
 * Holds three 20-value colour matrices and two filter numbers, and hands out copies of the arrays.
 */
package com.brirevan.emoticon.produce.util;

public class StyleMatrixUtil {

    /**
     * Read as four rows of five (R, G, B, A, offset), this scales red, green and blue by 1.22 and
     * leaves alpha unchanged.
     */
    private static final float[] MOUTH = new float[]{
            1.22f, 0, 0, 0, 0,
            0, 1.22f, 0, 0, 0,
            0, 0, 1.22f, 0, 0,
            0, 0, 0, 1, 0
    };

    private static final float[] EYE = new float[]{
            1.25f, 0, 0, 0, 0,
            0, 1.25f, 0, 0, 0,
            0, 0, 1.25f, 0, 0,
            0, 0, 0, 1, 0
    };

    /**
     * Every colour row gives 1.5*(R+G+B)-255, so channels come out equal; grey 100 gives 195.
     */
    private static final float[] BLACK_AND_WHITE = new float[]{
            1.5f, 1.5f, 1.5f, 0, -255.f,
            1.5f, 1.5f, 1.5f, 0, -255.f,
            1.5f, 1.5f, 1.5f, 0, -255.f,
            0f, 0f, 0f, 1f, 0f,
    };

    public static final float FILTER_CONTRAST = 0.6f;

    public static final int FILTER_BRIGHTNESS = 70;

    /**
     * clone() returns a fresh array, so callers can edit it without altering the constant.
     */
    public static float[] mouth() {
        return MOUTH.clone();
    }

    public static float[] eye() {
        return EYE.clone();
    }

    public static float[] blackAndWhite() {
        return BLACK_AND_WHITE.clone();
    }
}
