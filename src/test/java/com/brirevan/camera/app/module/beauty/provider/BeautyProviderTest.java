package com.brirevan.camera.app.module.beauty.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.system.XtcFunListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/** The settings app asks whether beauty shows in its list and reads or sets the beauty switch. */
@RunWith(RobolectricTestRunner.class)
public class BeautyProviderTest {
    /**
     * Each test path is appended to this base, so it must end with the slash.
     */
    private static final String BASE = "content://com.brirevan.camera.provider.beauty/";

    /**
     * Fails the test on an empty cursor, and getColumnIndexOrThrow fails it if the provider
     * renames the column.
     */
    private static int queryInt(ContentResolver resolver, String path, String column) {
        try (Cursor cursor = resolver.query(Uri.parse(BASE + path), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(cursor.getColumnIndexOrThrow(column));
        }
    }

    @Test
    public void beautyHiddenInSettingsAndSwitchAlwaysOn() {
        // a watch model whose function list has beauty (5017); the list is loaded once per process
        ShadowSystemProperties.override("ro.product.innermodel", "ND01");
        // Nulling the cache makes the next read load the list again under the overridden model, so
        // this must come after the override and before supportBeauty.
        ReflectionHelpers.setStaticField(XtcFunListUtils.class, "sFunList", null);
        assertTrue(FuncUtil.supportBeauty());
        // Registered only after the list is reset, so the provider sees beauty as supported.
        Robolectric.setupContentProvider(BeautyProvider.class, BeautyProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // BeautyManager keeps the entry out of settings on every model: 1 means not visible
        assertEquals(1, queryInt(resolver, "query_beauty_visible", "beauty_setting_visible"));
        // Before any update the switch already reads 1.
        assertEquals(1, queryInt(resolver, "query_beauty_switch", "beauty_switch"));

        ContentValues values = new ContentValues();
        values.put("beauty_switch", 0);
        // The provider reports no row changed and the switch still reads 1 afterwards: this path
        // does not change the switch.
        assertEquals(0, resolver.update(Uri.parse(BASE + "update_beauty_switch"), values, null, null));
        assertEquals(1, queryInt(resolver, "query_beauty_switch", "beauty_switch"));
        // the update path is no query
        assertNull(resolver.query(Uri.parse(BASE + "update_beauty_switch"), null, null, null, null));
    }
}
