package com.brirevan.camera.app.module.takephoto.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.View;

import com.brirevan.camera.app.widget.cameraview.core.CameraView;
import com.brirevan.utils.storage.SharedManager;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * A caller passes an output path in the intent; the photo taken and saved lands there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TakePhotoMainActivityTest {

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
    public void takesPhotoIntoTheIntentsOutputPath() {
        // A watch model whose function list has take-photo (5000) and switch-camera (5004)
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ShadowSystemProperties.override("ro.product.innermodel", "ND01");
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // The privacy reminder was accepted on an earlier launch
        SharedManager.getInstance(app).saveBoolean("camera_permission_remind", true);
        File out = new File(app.getCacheDir(), "out.jpg");
        Intent intent = new Intent(app, TakePhotoMainActivity.class)
                .putExtra(MediaStore.EXTRA_OUTPUT, out.getPath());
        TakePhotoMainActivity activity = Robolectric.buildActivity(TakePhotoMainActivity.class, intent).setup().get();
        activity.onWindowFocusChanged(true);
        TakePhotoFragment fragment = (TakePhotoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        CameraView cameraView = ReflectionHelpers.getField(fragment, "mCameraView");
        Object controller = ReflectionHelpers.getField(cameraView, "mCameraController");
        assertTrue(await(() -> ReflectionHelpers.getField(controller, "mCamera") != null, 3000));
        Camera camera = ReflectionHelpers.getField(controller, "mCamera");
        shadowOf(camera).invokePreviewCallback(new byte[8]);
        assertTrue(await(() -> !(boolean) ReflectionHelpers.getField(fragment, "firstPreviewFrame"), 3000));

        fragment.dealClickTakePhoto(false);
        assertTrue(await(() -> {
            View layout = ReflectionHelpers.getField(fragment, "mPhotoTakeLayout");
            return layout != null && layout.getVisibility() == View.VISIBLE;
        }, 5000));
        Object buttons = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "mPhotoTakeLayout"), "dfbButtons");
        ReflectionHelpers.<View>callInstanceMethod(buttons, "getRightArea").performClick();
        assertTrue(await(out::exists, 5000));
    }
}
