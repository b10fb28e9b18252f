package com.brirevan.camera.app.module.config.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatermarkProviderTest {

    private static final String AUTHORITY = "content://com.brirevan.camera.provider.watermark/";

    /**
     * Reads column 0 by position.
     */
    private static int queryInt(ContentResolver resolver, String path) {
        try (Cursor cursor = resolver.query(Uri.parse(AUTHORITY + path), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(0);
        }
    }

    @Test
    public void switchUpdateIsQueriedBackWithInvertedStatus() {
        Robolectric.setupContentProvider(WatermarkProvider.class, "com.brirevan.camera.provider.watermark");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("watermark_switch", false);
        // false is stored and reads back as 1; true reads back as 0 below.
        assertEquals(1, resolver.update(Uri.parse(AUTHORITY + "update_watermark_switch"), values, null, null));
        assertEquals(1, queryInt(resolver, "query_watermark_switch"));
        values.put("watermark_switch", true);
        // This second update's row count is not checked; only the value read back is.
        resolver.update(Uri.parse(AUTHORITY + "update_watermark_switch"), values, null, null);
        assertEquals(0, queryInt(resolver, "query_watermark_switch"));
        // ro.watermark.support is not 1 here, so the setting entry is hidden (1)
        assertEquals(1, queryInt(resolver, "query_watermark_visible"));
    }
}
