package com.brirevan.camera.app.module.integrate.main.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.hardware.Camera;

import com.brirevan.camera.app.constant.Constants;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.IBusinessModule;
import com.brirevan.camera.app.module.integrate.businessmodule.photo.PhotoModule;
import com.brirevan.camera.app.module.integrate.businessmodule.video.VideoModule;
import com.brirevan.camera.app.util.CameraFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The launcher screen on Robolectric's camera: it opens on the photo module, a swipe switches
 * modules, a photo lands in DCIM/Camera and a recording lands in the video folder.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private CameraActivity activity;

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
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        activity.onWindowFocusChanged(true);
        await(() -> false, 300);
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
        VideoModule video = (VideoModule) current();
        assertTrue(await(video::isPreviewing, 3000));
        video.startVideoRecording();
        assertTrue(await(video::isRecording, 3000));
        video.completeRecord();
        assertFalse(video.isRecording());
        File dir = new File(CameraFileManager.getVideoDir());
        assertTrue(await(() -> dir.list() != null && dir.list().length > 0, 5000));
    }
}
