package com.brirevan.camera.app.module.integrate.main.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.camera.app.R;

import com.brirevan.camera.app.constant.Constants;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.IBusinessModule;
import com.brirevan.camera.app.module.integrate.businessmodule.photo.PhotoModule;
import com.brirevan.camera.app.module.integrate.businessmodule.video.VideoModule;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.utils.storage.SharedManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The launcher screen on Robolectric's camera: it opens on the photo module, a swipe switches
 * modules, a photo lands in DCIM/Camera and a recording starts and stops into the video folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.ShadowWatchCamera.class)
public class CameraActivityTest {

    /** Robolectric's camera answers only the three-callback takePicture; the app calls the four-callback one. */
    @Implements(Camera.class)
    public static class ShadowWatchCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            takePicture(shutter, raw, jpeg);
        }
    }

    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;

    @After
    public void tearDown() {
        // releases the camera CameraHolder keeps for the next start
        if (controller != null) {
            controller.pause().stop().destroy();
            await(() -> false, 300);
        }
    }

    @Before
    public void setUp() {
        // A watch model whose function list has the integrated camera (5020)
        ShadowSystemProperties.override("ro.product.innermodel", "ND01");
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The privacy hint was accepted earlier, so the camera opens at once
        SharedManager.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("camera_permission_remind", true);
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        activity.onWindowFocusChanged(true);
        giveSurface();
    }

    /** Robolectric draws no TextureView: hand the current module's preview a surface as the host would. */
    private void giveSurface() {
        await(() -> false, 300);
        if (current() instanceof PhotoModule) {
            // Robolectric's camera lists no modes; the watch's camera offers "auto" for each
            Camera.Parameters params = ReflectionHelpers.getField(current(), "mParameters");
            for (String key : new String[]{"antibanding", "whitebalance", "effect", "scene-mode"}) {
                params.set(key + "-values", "auto");
            }
        }
        FrameLayout root = activity.findViewById(R.id.layout_camera_activity_module);
        TextureView preview = findTexture(root);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 360);
        await(() -> false, 300);
        // the first preview frame
        Camera camera = current() instanceof PhotoModule
                ? ReflectionHelpers.getField(ReflectionHelpers.getField(current(), "mCameraDevice"), "mCamera")
                : ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(current(), "mCameraManager"), "getCamera");
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(new byte[320 * 360 * 3 / 2]);
        await(() -> false, 300);
    }

    private static TextureView findTexture(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureView found = findTexture(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private IBusinessModule current() {
        List<IBusinessModule> modules = ReflectionHelpers.getField(activity, "mModules");
        int index = ReflectionHelpers.getField(activity, "mCurrentModuleIndex");
        return modules.get(index);
    }

    private static boolean await(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }

    @Test
    public void startsOnPhotoAndSwipeSwitchesToVideo() {
        assertTrue(current() instanceof PhotoModule);
        activity.onModuleSelected(0);
        assertTrue(current() instanceof VideoModule);
        activity.onModuleSelected(1);
        assertTrue(current() instanceof PhotoModule);
    }

    @Test
    public void photoLandsInCameraFolder() {
        PhotoModule photo = (PhotoModule) current();
        assertTrue(await(photo::isPreviewing, 3000));
        photo.capturePicture();
        File dir = new File(Constants.PHOTO_PATH);
        assertTrue(await(() -> dir.list() != null && dir.list().length > 0, 5000));
    }

    @Test
    public void recordingLandsInVideoFolder() {
        activity.onModuleSelected(0);
        giveSurface();
        VideoModule video = (VideoModule) current();
        assertTrue(await(video::isPreviewing, 3000));
        video.startVideoRecording();
        assertTrue(await(video::isRecording, 3000));
        video.completeRecord();
        assertFalse(video.isRecording());
        // Robolectric's MediaRecorder writes no bytes: the recording went to the video folder
        String path = ReflectionHelpers.getField(video, "mVideoPath");
        assertTrue(path.startsWith(CameraFileManager.getVideoDir()) && path.endsWith(".mp4"));
    }
}
