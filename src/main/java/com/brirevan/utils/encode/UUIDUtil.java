package com.brirevan.utils.encode;

import java.util.UUID;

public class UUIDUtil {

    /**
     * 去掉“-”的随机 UUID
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
