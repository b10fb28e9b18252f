package com.brirevan.camera.app.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.camera.common.resource.shared.SharedTool_Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM messages: the album sensitivity switch update is stored; unusable messages are dropped. */
@RunWith(RobolectricTestRunner.class)
public class CameraImReceiverTest {

    private static final String KEY = "function_switch_album_sensitivity";

    private void send(String data) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent().setClass(app, CameraImReceiver.class).putExtra("data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchUpdateIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        send("{\"message\":{\"type\":25004,\"content\":\"{\\\"mobileId\\\":\\\"m1\\\",\\\"isAllow\\\":true}\"}}");

        assertTrue(SharedTool_Camera.getBooleanValueByKey(app, KEY, false));
    }

    @Test
    public void missingDataOrTypeIsIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        send(null);
        send("{\"message\":{\"content\":\"{}\"}}");
        send("{\"message\":{\"type\":1,\"content\":\"{}\"}}");
        // an unlock, switch or result message without content
        send("{\"message\":{\"type\":25002}}");
        send("{\"message\":{\"type\":25004}}");
        send("{\"message\":{\"type\":25005}}");

        assertFalse(SharedTool_Camera.getBooleanValueByKey(app, KEY, false));
    }
}
