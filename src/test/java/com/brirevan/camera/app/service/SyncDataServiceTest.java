package com.brirevan.camera.app.service;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.brirevan.camera.common.resource.shared.SharedTool_Camera;
import com.brirevan.system.WatchSystemProvider;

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

    private Application run(Bundle reply) {
        Application app = RuntimeEnvironment.getApplication();
        // Registered under the launcher's sync authority with no value; the reply set next stands
        // for the launcher's answer.
        WatchSystemProvider.register(null, "com.brirevan.i3launcher.syncdata");
        WatchSystemProvider.syncReply = reply;
        Intent intent = new Intent(app, SyncDataService.class);
        Robolectric.buildIntentService(SyncDataService.class, intent).create().handleIntent();
        return app;
    }

    @Test
    public void nothingToCopyFinishesSyncAndTellsLauncher() {
        Bundle reply = new Bundle();
        // The reply carries nothing but transfer_type, and the sync still counts as finished.
        reply.putInt("transfer_type", 3);
        Application app = run(reply);

        assertTrue(SharedTool_Camera.getBooleanValueByKey(app, "sync_launcher_sp_data", false));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, which is the status report naming this app as
        // "camera".
        assertEquals("com.brirevan.i3launcher.action.SYNC_DATA_STATUS", sent.get(sent.size() - 1).getAction());
        assertEquals("camera", sent.get(sent.size() - 1).getStringExtra("app_name"));
    }

    @Test
    public void noReplyLeavesSyncToBeTriedAgain() {
        Application app = run(null);

        // Without a reply, the flag stays false and nothing is sent, so SyncDataReceiver starts
        // the service again on the next broadcast.
        assertFalse(SharedTool_Camera.getBooleanValueByKey(app, "sync_launcher_sp_data", false));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
