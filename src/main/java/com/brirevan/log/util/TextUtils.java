package com.brirevan.log.util;

public class TextUtils {

    /**
     * True for null or zero length.
     */
    public static boolean isEmpty(CharSequence str) {
        return android.text.TextUtils.isEmpty(str);
    }

    /**
     * Null-safe: two nulls are equal.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        return android.text.TextUtils.equals(a, b);
    }
}
