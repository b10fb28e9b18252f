package com.brirevan.camera.app.util;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全网（模块）开关查询，可打开缓存；开关更新广播到来时清缓存
 */
public class ModuleSwitchUtil {
    private static final String TAG = "ModuleSwitchUtil";

    private static volatile boolean sIsOpenCache = false;

    private static final Map<Integer, Boolean> sCache = new ConcurrentHashMap<>();

    public static void setIsOpenCache(boolean isOpenCache) {
        sIsOpenCache = isOpenCache;
        // Clearing on disable means a later enable never serves values from before.
        if (!isOpenCache) {
            sCache.clear();
        }
    }

    public static void clearCache() {
        LogUtil.d(TAG, "clearCache");
        sCache.clear();
    }

    public static boolean queryModuleSwitchByBoolean(Context context, int switchId, boolean defaultValue) {
        if (sIsOpenCache) {
            Boolean cached = sCache.get(switchId);
            if (cached != null) {
                return cached;
            }
        }
        // Whatever this returns is cached until clearCache runs or the cache is disabled.
        boolean value = WatchAccountBase.queryModuleSwitchByBoolean(context, switchId, defaultValue);
        if (sIsOpenCache) {
            // Check and put are not atomic; two threads may both query, and the later put wins.
            sCache.put(switchId, value);
        }
        return value;
    }

    /**
     * @return 1 开启，0 关闭
     */
    public static int queryModuleSwitchByInt(Context context, int switchId, boolean defaultValue) {
        return queryModuleSwitchByBoolean(context, switchId, defaultValue) ? 1 : 0;
    }
}
