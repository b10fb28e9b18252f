/*
 * Compares dotted version strings numerically by normalizing both to three segments and walking
 * them from left to right. compare calls formatVersion, which trims extra segments or, for short
 * versions, splits the last segment into single characters through combineVersion and pads with
 * zeros. strJoin rebuilds the string, and isNumberic checks each segment before it is parsed.
 */
package com.brirevan.model.common.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * 用于比较版本号的工具类
 */
public class VersionCompareUtil {

    public static final int VERSION_LESS = -1;
    public static final int VERSION_EQUAL = 0;
    public static final int VERSION_GREATER = 1;

    /**
     * 版本比较 前面比后面小返回-1 前面比后面大返回1 否则返回0
     * 任一版本为空时返回-1；比较前两个版本都会被格式化为三段，
     * 前者某段不是数字时返回-1，后者某段不是数字时返回1
     *
     * @param v1 版本1
     * @param v2 版本2
     * @return int
     */
    public static int compare(String v1, String v2) {
        // A null or empty version on either side gives -1, even when both are empty.
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return VERSION_LESS;
        }
        v1 = formatVersion(v1);
        v2 = formatVersion(v2);
        String[] versionArr1 = v1.split("\\.");
        String[] versionArr2 = v2.split("\\.");
        // The first differing segment decides. 1.2.0 against 1.10.0 ties on 1, then 2 < 10 gives
        // -1. A digit run too large for an int makes Integer.valueOf throw NumberFormatException.
        int result = VERSION_LESS;
        for (int i = 0; i < versionArr1.length; i++) {
            if (!isNumberic(versionArr1[i])) {
                result = VERSION_LESS;
                break;
            }
            if (!isNumberic(versionArr2[i])) {
                result = VERSION_GREATER;
                break;
            }
            result = Integer.compare(Integer.valueOf(versionArr1[i]), Integer.valueOf(versionArr2[i]));
            if (result != VERSION_EQUAL) {
                break;
            }
        }
        return result;
    }

    /**
     * 进行版本号格式化处理，以满足版本号需要三位的规则
     * 超过三段时截取前三段；不足三段时将最后一段拆成单个字符补足，仍不足的补0
     */
    private static String formatVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return version;
        }

        String[] parts = version.split("\\.");
        int length = parts.length;
        if (length > 3) {
            String[] copyOfRange = Arrays.copyOfRange(parts, 0, 3);
            version = strJoin(copyOfRange, ".");
        } else if (length < 3) {
            String[] newParts = new String[3];
            for (int i = 0; i < 3; i++) {
                // On reaching the last original segment, that segment is replaced by its single
                // characters and slots past the new length get 0. So 1.23 formats to 1.2.3, 12 to
                // 1.2.0, and 1.10 to 1.1.0.
                if (i + 1 == length) {
                    parts = combineVersion(parts, parts[i]);
                    length = parts.length;
                }
                newParts[i] = i < length ? parts[i] : "0";
            }
            version = strJoin(newParts, ".");
        }

        return version;
    }

    private static String strJoin(CharSequence[] strings, CharSequence delimiter) {
        // String.join exists only from API 26, so older devices join by hand with the same result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return String.join(delimiter, strings);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < strings.length; i++) {
                sb.append(strings[i]);
                if (i != strings.length - 1) {
                    sb.append(delimiter);
                }
            }
            return sb.toString();
        }
    }

    // 用s的单个字符替换parts的最后一段
    private static String[] combineVersion(String[] parts, String s) {
        char[] charArray = s.toCharArray();
        String[] sArr = new String[charArray.length];
        for (int i = 0; i < charArray.length; i++) {
            sArr[i] = String.valueOf(charArray[i]);
        }

        String[] combineArr = new String[parts.length - 1 + sArr.length];
        // Keeps every segment but the last, then appends the split characters in its place.
        System.arraycopy(parts, 0, combineArr, 0, parts.length - 1);
        System.arraycopy(sArr, 0, combineArr, parts.length - 1, sArr.length);
        return combineArr;
    }

    /**
     * 判断字符串是否只由数字组成
     */
    private static boolean isNumberic(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
