package com.brirevan.system.wearswitch.function;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FunSwitchUtilTest {

    /** The function manager's provider, answering one state for every package. */
    public static class FunProvider extends ContentProvider {
        static int state;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{state});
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
        FunSwitchUtil.clearAllCache();
    }

    /** Without the provider the default answers and nothing is cached. */
    @Test
    public void missingProviderGivesDefault() {
        assertTrue(FunSwitchUtil.queryFunSwitchByBoolean(RuntimeEnvironment.getApplication(), "com.brirevan.camera", true));
        assertFalse(FunSwitchUtil.queryFunSwitchByBoolean(RuntimeEnvironment.getApplication(), "com.brirevan.camera", false));
    }

    /** A change in the provider shows only after clearAllCache, as ModuleSwitchReceiver does on its broadcast. */
    @Test
    public void answerCachedUntilCleared() {
        Robolectric.setupContentProvider(FunProvider.class, "com.brirevan.funmanager");
        FunProvider.state = 0;
        assertFalse(FunSwitchUtil.queryFunSwitchByBoolean(RuntimeEnvironment.getApplication(), "com.brirevan.camera", true));
        FunProvider.state = 1;
        assertFalse(FunSwitchUtil.queryFunSwitchByBoolean(RuntimeEnvironment.getApplication(), "com.brirevan.camera", true));
        FunSwitchUtil.clearAllCache();
        assertTrue(FunSwitchUtil.queryFunSwitchByBoolean(RuntimeEnvironment.getApplication(), "com.brirevan.camera", false));
    }
}
