package com.brirevan.camera.app.module.album.provide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.camera.app.module.album.provide.db.PhotoTagConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoTagProviderTest {
    private static final Uri ALL = Uri.parse("content://" + PhotoTagProvider.AUTHORITY + "/photoTag_info");

    /** Another app writes a tag, reads it back by file name, updates it by file name and deletes it. */
    @Test
    public void insertQueryUpdateDeleteByFileName() {
        PhotoTagProvider provider = Robolectric.buildContentProvider(PhotoTagProvider.class).create().get();
        ContentValues values = new ContentValues();
        values.put(PhotoTagConstants.Db.COLUMN_FILE_NAME, "20261214");
        values.put(PhotoTagConstants.Db.COLUMN_LOCAL_PATH, "/sdcard/DCIM/Camera/20261214.jpg");
        values.put(PhotoTagConstants.Db.COLUMN_UPLOAD_STATUS, 0);
        Uri inserted = provider.insert(ALL, values);
        assertTrue(Long.parseLong(inserted.getLastPathSegment()) > 0);

        ContentValues status = new ContentValues();
        status.put(PhotoTagConstants.Db.COLUMN_UPLOAD_STATUS, 1);
        Uri one = Uri.withAppendedPath(ALL, "20261214");
        assertEquals(1, provider.update(one, status, null, null));

        try (Cursor cursor = provider.query(one, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("/sdcard/DCIM/Camera/20261214.jpg",
                    cursor.getString(cursor.getColumnIndex(PhotoTagConstants.Db.COLUMN_LOCAL_PATH)));
            assertEquals(1, cursor.getInt(cursor.getColumnIndex(PhotoTagConstants.Db.COLUMN_UPLOAD_STATUS)));
        }
        assertEquals(1, provider.delete(ALL, PhotoTagConstants.Db.COLUMN_FILE_NAME + " = ?", new String[]{"20261214"}));
        try (Cursor cursor = provider.query(ALL, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    /** A delete on one file's address without a selection removes that row only. */
    @Test
    public void deleteByNumberRemovesThatRowOnly() {
        PhotoTagProvider provider = Robolectric.buildContentProvider(PhotoTagProvider.class).create().get();
        for (String name : new String[]{"20261214", "20261215"}) {
            ContentValues values = new ContentValues();
            values.put(PhotoTagConstants.Db.COLUMN_FILE_NAME, name);
            provider.insert(ALL, values);
        }
        assertEquals(1, provider.delete(Uri.withAppendedPath(ALL, "20261214"), null, null));
        try (Cursor cursor = provider.query(ALL, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getCount());
            assertEquals("20261215", cursor.getString(cursor.getColumnIndex(PhotoTagConstants.Db.COLUMN_FILE_NAME)));
        }
        provider.delete(ALL, null, null); // the database helper keeps rows for the next test
    }

    /** A name with letters matches only the "*" pattern, which query, insert and delete leave unanswered. */
    @Test
    public void nonNumericNameIsNotServed() {
        PhotoTagProvider provider = Robolectric.buildContentProvider(PhotoTagProvider.class).create().get();
        Uri byChars = Uri.withAppendedPath(ALL, "abc");
        assertEquals(null, provider.query(byChars, null, null, null, null));
        assertEquals(-1, provider.delete(byChars, null, null));
    }
}
