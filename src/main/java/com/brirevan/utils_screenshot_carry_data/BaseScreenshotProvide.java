package com.brirevan.utils_screenshot_carry_data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * 截屏程序通过 call("getScreenshotCarryData") 取当前界面要随截图携带的数据（键 carry_data）
 */
public class BaseScreenshotProvide extends ContentProvider {

    public static final String METHOD_GET_CARRY_DATA = "getScreenshotCarryData";
    public static final String KEY_CARRY_DATA = "carry_data";

    @Override
    public boolean onCreate() {
        // Nothing to set up; the data comes from the static state in ScreenshotUtils in this
        // process.
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_GET_CARRY_DATA.equals(method)) {
            // Other methods fall through to ContentProvider.call.
            return super.call(method, arg, extras);
        }
        Bundle bundle = new Bundle();
        // The value is null when no activity is registered; the key is still put.
        bundle.putString(KEY_CARRY_DATA, ScreenshotUtils.getScreenshotCarryData());
        return bundle;
    }

    /** 只支持 call，不提供数据表 */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
