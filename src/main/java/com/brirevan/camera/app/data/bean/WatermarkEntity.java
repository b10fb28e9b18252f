/*
 * Builds the statistics map for one watermark addition: every getHashMap call sets count to "1" in
 * a single reused map, so each report counts one event.
 */
package com.brirevan.camera.app.data.bean;

import java.util.HashMap;

/**
 * @description:水印统计实体
 */
public class WatermarkEntity {
    public static final String FUNCTION_NAME = "watermark_add_watermark_event";
    // 水印添加次数
    private static final String COUNT = "count";

    private HashMap<String, String> mHashMap = new HashMap<>(1);

    public HashMap<String, String> getHashMap() {
        mHashMap.put(COUNT, String.valueOf(1));
        return mHashMap;
    }
}
