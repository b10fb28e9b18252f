/*
 * Static wrappers that read and write boolean, int and long preference values through the
 * SharedManager singleton for the given Context, plus a single-file namespace migration. Each call
 * looks up that instance again, and this class keeps no state of its own.
 */
package com.brirevan.album.nsfw.shared;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

public class ShareTool_Nsfw {

    /**
     * Getters pass defValue through unchanged, so SharedManager decides what is returned for a
     * missing key.
     */
    public static boolean getBooleanValueByKey(Context context, String key, boolean defValue) {
        return SharedManager.getInstance(context).getBoolean(key, defValue);
    }

    public static void saveBooleanValueByKey(Context context, String key, boolean value) {
        SharedManager.getInstance(context).saveBoolean(key, value);
    }

    public static int getIntValueByKey(Context context, String key, int defValue) {
        return SharedManager.getInstance(context).getInt(key, defValue);
    }

    public static void saveIntValueByKey(Context context, String key, int value) {
        SharedManager.getInstance(context).saveInt(key, value);
    }

    public static long getLongValueByKey(Context context, String key, long defValue) {
        return SharedManager.getInstance(context).getLong(key, defValue);
    }

    public static void saveLongValueByKey(Context context, String key, long value) {
        SharedManager.getInstance(context).saveLong(key, value);
    }

    /**
     * 将单个sp文件的数据从旧命名空间迁移到新命名空间
     */
    public static void migrateSpFileToCamera(Context context, String oldNameSpace, String newNameSpace) {
        SharedManager.getInstance(context).migrateSpSingleFile(context, oldNameSpace, newNameSpace);
    }
}
