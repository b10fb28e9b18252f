package com.brirevan.snapdragon.camera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.brirevan.snapdragon.camera.manager.CameraHolder;
import com.brirevan.snapdragon.camera.manager.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> errors = new ArrayList<>();
    /**
     * Each failure is recorded as "kind id", so tests can compare both the order and which camera
     * failed.
     */
    private final CameraManager.CameraOpenErrorCallback cb = new CameraManager.CameraOpenErrorCallback() {
        @Override
        public void onCameraDisabled(int cameraId) {
            errors.add("disabled " + cameraId);
        }

        @Override
        public void onDeviceOpenFailure(int cameraId) {
            errors.add("fail " + cameraId);
        }

        @Override
        public void onReconnectionFailure(CameraManager mgr) {
            errors.add("reconnect");
        }

        @Override
        public void onStartPreviewFailure(int cameraId) {
            errors.add("preview " + cameraId);
        }
    };

    @Before
    public void setUp() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Only camera 0 has info, facing back. Opening id 1 fails.
        ShadowCamera.addCameraInfo(0, info);
        // This keeps opens on android.hardware.Camera, which ShadowCamera records.
        CameraHolder.setCamera2Mode(app, false);
    }

    @After
    public void tearDown() {
        // The holder is shared. Releasing it lets the next test open camera 0 again, since a
        // second open without release is refused.
        CameraHolder.instance().release();
        // Camera info is static in ShadowCamera and would leak into later tests.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void openCamera_opensAndPreviews() {
        CameraManager.CameraProxy camera = CameraUtil.openCamera(app, 0, null, cb);

        assertNotNull(camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera.Parameters parameters = camera.getParameters();
        assertNotNull(parameters);
        camera.setParameters(parameters);
        // A preview texture is set before startPreview, which needs a target.
        camera.setPreviewTexture(new SurfaceTexture(false));
        camera.startPreview();
        camera.stopPreview();
        assertEquals(0, errors.size());
    }

    @Test
    public void openCamera_failuresReportedAndNull() {
        assertNull(CameraUtil.openCamera(app, 1, null, cb));
        assertNotNull(CameraUtil.openCamera(app, 0, null, cb));
        // a second open before release is refused
        assertNull(CameraUtil.openCamera(app, 0, null, cb));
        // A missing camera and a refused second open both go to onDeviceOpenFailure, in call
        // order.
        assertEquals("[fail 1, fail 0]", errors.toString());
    }

    @Test
    public void openCamera_disabledByPolicy() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, "Admin");
        shadowOf(dpm).setActiveAdmin(admin);
        // A camera disabled by policy goes to onCameraDisabled instead of onDeviceOpenFailure, and
        // nothing opens.
        dpm.setCameraDisabled(admin, true);

        assertNull(CameraUtil.openCamera(app, 0, null, cb));
        assertEquals("[disabled 0]", errors.toString());
    }

    @Test
    public void keep_reusesCameraAcrossReleaseAndOpen() {
        CameraManager.CameraProxy first = CameraUtil.openCamera(app, 0, null, cb);
        // keep makes the following release leave the device open, so the next open returns the
        // same proxy.
        CameraHolder.instance().keep();
        CameraHolder.instance().release();
        assertSame(first, CameraUtil.openCamera(app, 0, null, cb));

        // without keep the device is released and a new one is opened
        CameraHolder.instance().release();
        CameraManager.CameraProxy second = CameraUtil.openCamera(app, 0, null, cb);
        assertNotNull(second);
        assertEquals(false, second == first);
    }

    @Test
    public void isFocusAreaSupported_needsAreasAndAutoMode() {
        Camera.Parameters parameters = CameraUtil.openCamera(app, 0, null, cb).getParameters();
        // Parameters are set as raw strings. Focus areas need at least one area and "auto" among
        // the focus modes.
        parameters.set("max-num-focus-areas", 1);
        parameters.set("focus-mode-values", "auto,continuous-picture");
        assertEquals(true, CameraUtil.isFocusAreaSupported(parameters));
        // This has areas but no auto mode.
        parameters.set("focus-mode-values", "fixed");
        assertEquals(false, CameraUtil.isFocusAreaSupported(parameters));
        parameters.set("focus-mode-values", "auto");
        // This has auto mode but zero areas.
        parameters.set("max-num-focus-areas", 0);
        assertEquals(false, CameraUtil.isFocusAreaSupported(parameters));
    }
}
