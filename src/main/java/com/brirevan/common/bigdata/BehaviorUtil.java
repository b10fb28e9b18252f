package com.brirevan.common.bigdata;

import android.content.Context;

import com.brirevan.bigdata.collector.BehaviorCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * 行为统计入口
 */
public class BehaviorUtil {

    private static BehaviorCollector sCollector;

    /**
     * A later call replaces the collector; passing null stops recording.
     */
    public static void init(BehaviorCollector collector) {
        sCollector = collector;
    }

    /**
     * 自定义事件；未初始化时不记录
     */
    public static void customEvent(Context context, String eventId, Map<String, String> params) {
        if (sCollector != null) {
            sCollector.onEvent(eventId, params);
        }
    }

    /**
     * 点击事件
     */
    public static void clickEvent(Context context, String eventId) {
        // An empty map is sent instead of null, so the collector always gets a params map.
        customEvent(context, eventId, new HashMap<String, String>());
    }
}
