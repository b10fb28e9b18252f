package com.brirevan.camera.app.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.camera.app.service.SyncDataService;
import com.brirevan.camera.common.resource.shared.SharedTool_Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's sync broadcast starts the sync service once; after a finished sync it does not. */
@RunWith(RobolectricTestRunner.class)
public class SyncDataReceiverTest {

    private void send(Application app) {
        app.sendBroadcast(new Intent("com.brirevan.i3launcher.action.SYNC_DATA_CAMERA"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncBroadcastStartsServiceUntilSynced() {
        Application app = RuntimeEnvironment.getApplication();
        send(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncDataService.class.getName(), started.getComponent().getClassName());

        // This is the same key SyncDataService sets after a finished sync.
        SharedTool_Camera.saveBooleanValueByKey(app, "sync_launcher_sp_data", true);
        send(app);
        // Null means no further service start; the first one was already taken from the queue
        // above.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
