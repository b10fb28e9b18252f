package com.brirevan.camera.app.receiver;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.brirevan.camera.app.util.ModuleSwitchUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The switch-init broadcast drops cached module switches, so the next query reads the new value. */
@RunWith(RobolectricTestRunner.class)
public class ModuleSwitchReceiverTest {

    /** The watch account app's provider (a device here): every module switch has the value in {@link #value}. */
    public static class AccountProvider extends ContentProvider {
        static String value = "1";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{value});
            return cursor;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        ModuleSwitchUtil.setIsOpenCache(false);
    }

    @Test
    public void initBroadcastClearsCachedSwitches() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AccountProvider.class, "com.brirevan.account");
        ModuleSwitchUtil.setIsOpenCache(true);
        AccountProvider.value = "1";
        assertTrue(ModuleSwitchUtil.queryModuleSwitchByBoolean(app, 2245, false));

        AccountProvider.value = "0";
        assertTrue("cached", ModuleSwitchUtil.queryModuleSwitchByBoolean(app, 2245, false));

        app.sendBroadcast(new Intent("com.brirevan.launcher.moduleswitch.INIT_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ModuleSwitchUtil.queryModuleSwitchByBoolean(app, 2245, false));
    }
}
