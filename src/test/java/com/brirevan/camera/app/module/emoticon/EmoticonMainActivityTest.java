package com.brirevan.camera.app.module.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.integrate.businessmodule.emoticon.EmoticonModule;
import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.emoticon.produce.sdk.EmoticonSDKTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The emoticon screen another app opens: a GIF made through the produce SDK is sent, saved to the album and handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EffectModeHost.ShadowWatchCamera.class, EffectModeHost.ShadowPreviewTexture.class,
        EmoticonSDKTest.ShadowFaceDetector.class, EffectModeHost.ShadowGifDrawable.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class EmoticonMainActivityTest {
    // The rule provides the camera, preview, template and service helpers used below.
    @Rule
    public final EffectModeHost host = new EffectModeHost();

    @Test
    public void sendMakesSavesAndReturnsEmoticon() throws Exception {
        // Served before the screen starts, so the first launch finds the template.
        host.serveEmoticonTemplate();
        ActivityController<? extends Activity> screen = host.start(new Intent().setClassName("com.brirevan.camera.app",
                "com.brirevan.camera.app.module.emoticon.EmoticonMainActivity"));
        host.showPreview();
        // The condition is never true, so this always waits the full 1000 ms and lets background
        // work run.
        EffectModeHost.await(() -> false, 1000);
        host.runStartedServices(); // the template's picture
        EffectModeHost.await(() -> false, 1000);
        // Cleared before the restart so the reopened camera starts a fresh preview.
        ReflectionHelpers.setStaticField(EffectModeHost.ShadowWatchCamera.class, "previewing", null);
        screen.pause().stop().restart().start().resume(); // coming back loads the downloaded template
        host.showPreview();
        // One frame is enough for the module to reach previewing.
        EffectModeHost.previewFrames(1);
        Activity activity = screen.get();
        // Read by field name, so renaming mModule breaks this test.
        EmoticonModule emoticon = ReflectionHelpers.getField(activity, "mModule");
        assertTrue(EffectModeHost.await(emoticon::isPreviewing, 3000));
        activity.findViewById(R.id.lav_switch).performClick(); // dynamic loop: a GIF emoticon
        // PhotoType is also read by name; 2 is what the loop switch leads to.
        assertTrue(EffectModeHost.await(() -> (int) ReflectionHelpers.getField(emoticon, "PhotoType") == 2, 3000));
        View root = activity.findViewById(R.id.view_camera_activity_root); // a tap: the front camera counts down, then records
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a single tap inside the root view.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 180, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 160, 180, 0));
        View result = activity.findViewById(R.id.view_emoticon_module_photo_result);
        // 10 s covers the countdown plus the recording.
        assertTrue(EffectModeHost.await(() -> result.getVisibility() == View.VISIBLE, 10000));
        result.findViewById(R.id.btn_send).performClick();

        // Sending finishes the screen with its result already set.
        assertTrue(EffectModeHost.await(activity::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The GIF's path comes back in the "output" extra.
        File gif = new File(Shadows.shadowOf(activity).getResultIntent().getStringExtra("output"));
        assertTrue(gif.getName().endsWith(".gif") && gif.exists());
        // Saved straight into the album directory, not a subfolder.
        assertEquals(new File(CameraFileManager.getAlbumPath()), gif.getParentFile());
    }
}
