package com.brirevan.bigdata.common.utils;

public class JSONUtil {

    /**
     * Delegates to the shared JSONUtil; bad input behaves as that class does.
     */
    public static <T> T fromJSON(String json, Class<T> clazz) {
        return com.brirevan.utils.encode.JSONUtil.fromJSON(json, clazz);
    }
}
