package com.brirevan.framwork.video.basis.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraProviderTest {

    /** The face frame thread that the provider starts ends when the provider is destroyed. */
    @Test
    public void destroyEndsFaceThread() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraProvider provider = new CameraProvider(Robolectric.buildActivity(Activity.class).setup().get());
        Object serve = ReflectionHelpers.getField(provider, "faceHandlerThread");
        HandlerThread thread = ReflectionHelpers.getField(serve, "handlerThread");
        assertTrue(thread.isAlive());

        provider.destroy();
        thread.join(2000);
        assertFalse(thread.isAlive());
    }
}
