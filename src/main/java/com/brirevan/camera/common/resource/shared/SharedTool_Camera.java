/*
 * Static wrappers that read and write camera settings, such as the keys in
 * SharedKeyConstants_Camera, through SharedManager. Each call fetches
 * SharedManager.getInstance(context) afresh and passes the key, default or value straight through,
 * so this class holds no state and any caching or file choice belongs to SharedManager.
 */
package com.brirevan.camera.common.resource.shared;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

/**
 * SharedPreferences 工具类
 */
public class SharedTool_Camera {
    /**
     * The default is handed through untouched; what a missing key yields is decided by
     * SharedManager.
     */
    public static boolean getBooleanValueByKey(Context context, String key, boolean defaultValue) {
        return SharedManager.getInstance(context).getBoolean(key, defaultValue);
    }

    public static void saveBooleanValueByKey(Context context, String key, boolean value) {
        SharedManager.getInstance(context).saveBoolean(key, value);
    }

    public static int getIntValueByKey(Context context, String key, int defaultValue) {
        return SharedManager.getInstance(context).getInt(key, defaultValue);
    }

    public static void saveIntValueByKey(Context context, String key, int value) {
        SharedManager.getInstance(context).saveInt(key, value);
    }

    public static long getLongValueByKey(Context context, String key, long defaultValue) {
        return SharedManager.getInstance(context).getLong(key, defaultValue);
    }

    /**
     * 将旧的配置文件迁移到新的配置文件
     * @param context ctx
     * @param oldSpName 旧的名字
     * @param newSpName 新的名字
     */
    public static void migrateSpFileToCamera(Context context, String oldSpName, String newSpName) {
        // The same context is passed both to getInstance and to the migration call itself.
        SharedManager.getInstance(context).migrateSpSingleFile(context, oldSpName, newSpName);
    }

    public static void saveLongValueByKey(Context context, String key, long value) {
        SharedManager.getInstance(context).saveLong(key, value);
    }

}
