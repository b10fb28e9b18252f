/*
 * Queries a contacts content provider and returns the name of the first row whose type is 0 and
 * whose number_id is empty. It returns null when no row matches, when the cursor is null or when
 * the query throws, and the cursor is closed in every case.
 */
package com.brirevan.camera.app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.speech.utils.LogUtil;

public class AdminName {
	private static final String TAG = "AdminName";
	// get admin name
	public static String getAdminName(Context context) {
		String adminName = null;
		Uri uri = Uri.parse("content://com.brirevan.contact/item");
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					String number_id = cursor.getString(cursor.getColumnIndex("number_id"));					
					// A row counts only when both conditions hold, and the break makes any later
					// match ignored.
					if (type == 0 && TextUtils.isEmpty(number_id)) { 
						adminName = cursor.getString(cursor.getColumnIndex("name"));
						break;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.w(TAG, "getAdminName", e);
		}finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					LogUtil.w(TAG, "getAdminName", e);
				}
			}
		}
		return adminName;
	}
}
