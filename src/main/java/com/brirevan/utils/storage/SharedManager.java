package com.brirevan.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences 封装，文件名为应用包名
 */
public class SharedManager {

    private static volatile SharedManager sInstance;

    private final Context mAppContext;
    private final SharedPreferences mPreferences;

    private SharedManager(Context appContext) {
        mAppContext = appContext;
        mPreferences = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * 每个应用 Context 一个实例
     */
    public static SharedManager getInstance(Context context) {
        // The cache is keyed on the application context, so a new instance is made only when that
        // context differs from the cached one.
        Context appContext = context.getApplicationContext();
        SharedManager instance = sInstance;
        // The unlocked read of the volatile field skips the lock on the common path. The recheck
        // inside the lock stops two threads from each building an instance.
        if (instance == null || instance.mAppContext != appContext) {
            synchronized (SharedManager.class) {
                instance = sInstance;
                if (instance == null || instance.mAppContext != appContext) {
                    instance = new SharedManager(appContext);
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    public boolean remove(String key) {
        // commit writes to disk on the calling thread and returns whether the write succeeded.
        // Every save method below works the same way.
        return mPreferences.edit().remove(key).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public boolean saveBoolean(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public boolean saveInt(String key, int value) {
        return mPreferences.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public boolean saveLong(String key, long value) {
        return mPreferences.edit().putLong(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean saveString(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    /**
     * 把 oldSpName 文件的全部键值写入 newSpName 文件，成功后删除旧文件
     */
    @SuppressWarnings("unchecked")
    public boolean migrateSpSingleFile(Context context, String oldSpName, String newSpName) {
        SharedPreferences oldSp = context.getSharedPreferences(oldSpName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = context.getSharedPreferences(newSpName, Context.MODE_PRIVATE).edit();
        // Only the types handled here are copied; values of any other type are skipped.
        for (Map.Entry<String, ?> entry : oldSp.getAll().entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            }
        }
        // All entries go in one commit. If the old file is empty, this still commits an empty edit
        // and then deletes the old file.
        if (!editor.commit()) {
            return false;
        }
        // The old file is removed only after the new values are stored. The result is false if
        // either step fails.
        return context.deleteSharedPreferences(oldSpName);
    }
}
