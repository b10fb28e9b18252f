package com.brirevan.camera.app.module.config.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.utils.system.XtcFunListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rotation, wake-up and RK providers share one form: an enable flag the user sets and a
 * module switch, both read back as 0 (open) / 1 (closed); their defaults differ.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WakeUpProviderTest {

    /**
     * Reads column 0 by position, so every provider in this file must put its value first.
     */
    private static int queryInt(ContentResolver resolver, String uri) {
        try (Cursor cursor = resolver.query(Uri.parse(uri), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(0);
        }
    }

    @Test
    public void wakeUpEnableDefaultsClosedAndFollowsUpdate() {
        Robolectric.setupContentProvider(WakeUpProvider.class, "com.brirevan.camera.provider.wakeup");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String base = "content://com.brirevan.camera.provider.wakeup/";
        // Before any update the wake-up enable flag reads 1 (closed).
        assertEquals(1, queryInt(resolver, base + "query_wakeup_enable"));
        ContentValues values = new ContentValues();
        values.put("wakeup_enable", true);
        // Storing true reports one row changed and reads back as 0: the stored boolean is read
        // back inverted.
        assertEquals(1, resolver.update(Uri.parse(base + "update_wakeup_enable"), values, null, null));
        assertEquals(0, queryInt(resolver, base + "query_wakeup_enable"));
        // The module switch still reads 1 after enabling, so it does not follow the enable flag
        // alone.
        assertEquals(1, queryInt(resolver, base + "query_wakeup_switch"));
    }

    @Test
    public void rotationStaysClosedWithoutFunctionSupportEvenWhenEnabled() {
        // the function list is loaded once per process: an earlier test may have loaded a watch model's
        ReflectionHelpers.setStaticField(XtcFunListUtils.class, "sFunList", null);
        Robolectric.setupContentProvider(RotationProvider.class, "com.brirevan.camera.provider.rotation");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String base = "content://com.brirevan.camera.provider.rotation/";
        ContentValues values = new ContentValues();
        values.put("rotation_enable", true);
        // The update reports one row changed, yet both flags read 1, because without function
        // support the stored flag is not what is read back.
        assertEquals(1, resolver.update(Uri.parse(base + "update_rotation_enable"), values, null, null));
        assertEquals(1, queryInt(resolver, base + "query_rotation_enable"));
        assertEquals(1, queryInt(resolver, base + "query_rotation_switch"));
    }

    @Test
    public void rkEnableDefaultsOpenAndFollowsUpdate() {
        Robolectric.setupContentProvider(RKProvider.class, "com.brirevan.camera.provider.rk");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String base = "content://com.brirevan.camera.provider.rk/";
        // Unlike wake-up, the RK enable flag reads 0 (open) before any update.
        assertEquals(0, queryInt(resolver, base + "query_rk_enable"));
        ContentValues values = new ContentValues();
        values.put("rk_enable", false);
        assertEquals(1, resolver.update(Uri.parse(base + "update_rk_enable"), values, null, null));
        assertEquals(1, queryInt(resolver, base + "query_rk_enable"));
    }
}
