package com.brirevan.camera.app.module.takephoto.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
import com.brirevan.camera.app.widget.cameraview.core.CameraView;
import com.brirevan.utils.storage.SharedManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;

/**
 * A caller passes an output path in the intent; the photo taken and saved lands there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TakePhotoMainActivityTest.JpegCamera.class, TakePhotoMainActivityTest.FrameTexture.class})
public class TakePhotoMainActivityTest {

    /** Robolectric's camera hands back an empty picture; this one hands back a small JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /** Robolectric's texture view never gets a surface to read the shown frame from. */
    @Implements(TextureView.class)
    public static class FrameTexture extends ShadowTextureView {
        @Implementation
        protected Bitmap getBitmap() {
            return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        }
    }

    @Test
    public void takesPhotoIntoTheIntentsOutputPath() {
        // A watch model whose function list has take-photo (5000) and switch-camera (5004)
        ShadowSystemProperties.override("ro.product.innermodel", "ND01");
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // The shadow camera lists no supported modes; the launch parameters' defaults are offered
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("focus-mode-values", "continuous-picture");
        parameters.set("antibanding-values", "50hz");
        parameters.set("whitebalance-values", "auto");
        parameters.set("effect-values", "none");
        parameters.set("scene-mode-values", "auto");
        parameters.set("preview-frame-rate-values", "30");
        camera.release();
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
        assertTrue(EffectModeHost.await(() -> ReflectionHelpers.getField(controller, "mCamera") != null, 3000));
        TextureView texture = activity.findViewById(R.id.texture_view);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 360);
        assertTrue(EffectModeHost.await(() -> shadowOf((Camera) ReflectionHelpers.getField(controller, "mCamera")).isPreviewing(), 3000));
        shadowOf((Camera) ReflectionHelpers.getField(controller, "mCamera")).invokePreviewCallback(new byte[8]);
        assertTrue(EffectModeHost.await(() -> !(boolean) ReflectionHelpers.getField(fragment, "firstPreviewFrame"), 3000));

        fragment.dealClickTakePhoto(false);
        assertTrue(EffectModeHost.await(() -> {
            View layout = ReflectionHelpers.getField(fragment, "mPhotoTakeLayout");
            return layout != null && layout.getVisibility() == View.VISIBLE;
        }, 5000));
        Object buttons = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "mPhotoTakeLayout"), "dfbButtons");
        ReflectionHelpers.<View>callInstanceMethod(buttons, "getRightArea").performClick();
        assertTrue(EffectModeHost.await(out::exists, 5000));
    }
}
