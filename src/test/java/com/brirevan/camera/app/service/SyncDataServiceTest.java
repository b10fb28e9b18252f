package com.brirevan.camera.app.service;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.brirevan.camera.common.resource.shared.SharedTool_Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sync service asks the launcher's provider for the old data and reports a finished sync. */
@RunWith(RobolectricTestRunner.class)
public class SyncDataServiceTest {

    /** The launcher's data provider (a device here): answers "getSp" with {@link #reply}. */
    public static class LauncherProvider extends ContentProvider {
        static Bundle reply;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return "getSp".equals(method) ? reply : null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application run(Bundle reply) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(LauncherProvider.class, "com.brirevan.i3launcher.syncdata");
        LauncherProvider.reply = reply;
        Intent intent = new Intent(app, SyncDataService.class);
        Robolectric.buildIntentService(SyncDataService.class, intent).create().handleIntent();
        return app;
    }

    @Test
    public void nothingToCopyFinishesSyncAndTellsLauncher() {
        Bundle reply = new Bundle();
        reply.putInt("transfer_type", 3);
        Application app = run(reply);

        assertTrue(SharedTool_Camera.getBooleanValueByKey(app, "sync_launcher_sp_data", false));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.brirevan.i3launcher.action.SYNC_DATA_STATUS", sent.get(sent.size() - 1).getAction());
        assertEquals("camera", sent.get(sent.size() - 1).getStringExtra("app_name"));
    }

    @Test
    public void noReplyLeavesSyncToBeTriedAgain() {
        Application app = run(null);

        assertFalse(SharedTool_Camera.getBooleanValueByKey(app, "sync_launcher_sp_data", false));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
