package com.brirevan.camera.app.module.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A tap records, a tap stops; Save keeps the take in the video folder, or hands it to the app that asked. */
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

    /** Android hands a caller the result that stands at the screen's first finish(); Robolectric keeps a later one. */
    @Implements(Activity.class)
    public static class FirstFinishActivity extends ShadowActivity {
        static Integer resultCode;
        static Intent resultData;

        @Implementation
        @Override
        protected void finish() {
            if (resultCode == null) {
                resultCode = getResultCode();
                resultData = getResultIntent();
            }
            super.finish();
        }
    }

    @Rule
    public final EffectModeHost host = new EffectModeHost();

    private View root;
    private View tip;

    @Test
    public void recordsAndSavesIntoTheVideoFolder() {
        Activity activity = record(new Intent(RuntimeEnvironment.getApplication(), CameraRecordVideoActivity.class));
        View result = activity.findViewById(R.id.record_video_result);

        activity.findViewById(R.id.record_video_save).performClick();
        assertEquals(activity.getString(R.string.record_video_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, result.getVisibility());
        // the recorder's folder is fixed when its class loads: in the storage of the first test of the run
        assertTrue(EncodingRecorder.take.exists() && EncodingRecorder.take.getParent().endsWith("DCIM" + File.separator + "Video"));

        // back to the preview with the camera open again: the next tap records
        EffectModeHost.await(() -> false, 300);
        EffectModeHost.previewFrames(1);
        root.performClick();
        assertTrue(EffectModeHost.await(() -> tip.getVisibility() == View.GONE, 3000));
    }

    /** Another app asks for a video: Save closes the screen with the take's Uri as its result. */
    @Test
    @Config(shadows = FirstFinishActivity.class)
    public void anotherAppsVideoCaptureGetsTheTakesUri() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(CameraRecordVideoActivity.class.getName(), info.name);
        Activity activity = record(intent.setClassName(info.packageName, info.name));

        activity.findViewById(R.id.record_video_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Integer.valueOf(Activity.RESULT_OK), FirstFinishActivity.resultCode);
        assertEquals(Uri.fromFile(EncodingRecorder.take), FirstFinishActivity.resultData.getData());
    }

    /** Starts the screen with the intent, and records a take of a little over a second. */
    private Activity record(Intent intent) {
        // the singleton may keep an earlier test's recorder, made under Robolectric's plain shadow
        ReflectionHelpers.<AtomicReference<?>>getStaticField(VideoRecordManager.class, "INSTANCE").set(null);
        Activity activity = host.start(intent).get();
        // Robolectric draws no layer: the host hands both texture views their surface
        for (int id : new int[] {R.id.record_video_preview, R.id.record_video_play}) {
            TextureView texture = activity.findViewById(id);
            SurfaceTexture surface = new SurfaceTexture(0);
            texture.setSurfaceTexture(surface);
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 360);
        }
        EffectModeHost.previewFrames(1);
        root = activity.findViewById(R.id.record_video_root);
        tip = activity.findViewById(R.id.record_video_tip);
        View result = activity.findViewById(R.id.record_video_result);

        root.performClick();
        // the tip hides once the recorder runs (on the camera thread)
        assertTrue(EffectModeHost.await(() -> tip.getVisibility() == View.GONE, 3000));
        EffectModeHost.await(() -> false, 1100); // no take ends before a second
        root.performClick();
        assertTrue(EffectModeHost.await(() -> result.getVisibility() == View.VISIBLE, 3000));
        return activity;
    }
}
