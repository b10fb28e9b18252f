package com.brirevan.utils.encode;

import java.util.Random;

public class RandomUtils {

    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

    /**
     * 由数字和小写字母组成的随机串
     */
    public static String randomString(Random random, int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
