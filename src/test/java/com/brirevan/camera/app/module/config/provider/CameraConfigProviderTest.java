package com.brirevan.camera.app.module.config.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.camera.app.module.config.CameraConfigManager;
import com.brirevan.utils.encode.JSONUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraConfigProviderTest {

    private static final String AUTHORITY = "content://com.brirevan.camera.provider.config/";

    @Test
    public void queryCameraConfigGivesConfigJsonAndUnknownPathNull() {
        // The authority here must match the one in the base URI without its scheme.
        Robolectric.setupContentProvider(CameraConfigProvider.class, "com.brirevan.camera.provider.config");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The provider answers with a single row.
        try (Cursor cursor = resolver.query(Uri.parse(AUTHORITY + "query_camera_config"), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            // Compared with the same serializer's output for the current config, so field order
            // and formatting match exactly.
            assertEquals(JSONUtil.toJSON(CameraConfigManager.getInstance().getAbsCameraConfig()),
                    cursor.getString(cursor.getColumnIndexOrThrow("camera_config")));
        }
        // Any path other than query_camera_config gives null, not an empty cursor.
        assertNull(resolver.query(Uri.parse(AUTHORITY + "other"), null, null, null, null));
    }
}
