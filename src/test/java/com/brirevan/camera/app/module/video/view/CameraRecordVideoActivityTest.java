package com.brirevan.camera.app.module.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.view.TextureView;
import android.view.View;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
import com.brirevan.camera.app.util.VideoRecordManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Started by its explicit intent: a tap records, a tap stops, Save keeps the take in the video folder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EffectModeHost.ShadowWatchCamera.class, CameraRecordVideoActivityTest.EncodingRecorder.class})
public class CameraRecordVideoActivityTest {

    /** Robolectric's recorder writes nothing: this one leaves the (empty) file the encoder would write. */
    @Implements(MediaRecorder.class)
    public static class EncodingRecorder extends ShadowMediaRecorder {
        static File take;

        @Implementation
        @Override
        protected void start() {
            super.start();
            take = new File(getOutputPath());
            try {
                take.createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Rule
    public final EffectModeHost host = new EffectModeHost();

    @Test
    public void recordsAndSavesIntoTheVideoFolder() {
        // the singleton may keep an earlier test's recorder, made under Robolectric's plain shadow
        ReflectionHelpers.<AtomicReference<?>>getStaticField(VideoRecordManager.class, "INSTANCE").set(null);
        Activity activity = host.start(new Intent(RuntimeEnvironment.getApplication(), CameraRecordVideoActivity.class)).get();
        // Robolectric draws no layer: the host hands both texture views their surface
        for (int id : new int[] {R.id.p12_record_video_preview, R.id.p12_record_video_play}) {
            TextureView texture = activity.findViewById(id);
            SurfaceTexture surface = new SurfaceTexture(0);
            texture.setSurfaceTexture(surface);
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 360);
        }
        EffectModeHost.previewFrames(1);
        View root = activity.findViewById(R.id.p12_record_video_root);
        View result = activity.findViewById(R.id.p12_record_video_result);

        View tip = activity.findViewById(R.id.p12_record_video_tip);

        root.performClick();
        // the tip hides once the recorder runs (on the camera thread)
        assertTrue(EffectModeHost.await(() -> tip.getVisibility() == View.GONE, 3000));
        EffectModeHost.await(() -> false, 1100); // no take ends before a second
        root.performClick();
        assertTrue(EffectModeHost.await(() -> result.getVisibility() == View.VISIBLE, 3000));

        activity.findViewById(R.id.p12_record_video_save).performClick();
        assertEquals(activity.getString(R.string.p12_record_video_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, result.getVisibility());
        // the recorder's folder is fixed when its class loads: in the storage of the first test of the run
        assertTrue(EncodingRecorder.take.exists() && EncodingRecorder.take.getParent().endsWith("DCIM" + File.separator + "Video"));

        // back to the preview with the camera open again: the next tap records
        EffectModeHost.await(() -> false, 300);
        EffectModeHost.previewFrames(1);
        root.performClick();
        assertTrue(EffectModeHost.await(() -> tip.getVisibility() == View.GONE, 3000));
    }
}
