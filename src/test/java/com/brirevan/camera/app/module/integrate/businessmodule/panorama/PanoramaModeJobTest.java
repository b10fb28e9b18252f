package com.brirevan.camera.app.module.integrate.businessmodule.panorama;

import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
import com.brirevan.camera.app.util.CameraFileManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Panorama from the main screen: the record button starts, camera frames go to the mosaic, the second tap joins and saves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EffectModeHost.ShadowWatchCamera.class, EffectModeHost.ShadowPagFile.class},
        instrumentedPackages = "org.libpag")
public class PanoramaModeJobTest {
    @Rule
    public final EffectModeHost host = new EffectModeHost();

    @Test
    public void framesAreJoinedAndSaved() {
        host.start();
        PanoramaModule module = host.switchTo(PanoramaModule.class);
        File dir = new File(CameraFileManager.getPanoramaPath());
        // The files already there let newJpeg pick out the one this run makes.
        String[] before = dir.list();

        host.activity.findViewById(R.id.tv_record_btn).performClick();
        // The first tap moves the state from 0 to 1; the end expects 0 again.
        assertTrue(EffectModeHost.await(() -> module.getPanoramaState() == 1, 2000));
        // the camera's frames reach the input texture of the mosaic renderer
        SurfaceTexture input = ReflectionHelpers.getField(module, "mCameraTexture");
        SurfaceTexture.OnFrameAvailableListener frames = ReflectionHelpers.getField(module, "onFrameAvailableListener");
        // The module's own listener is called as the camera would, five frames 100 ms apart.
        for (int i = 0; i < 5; i++) {
            frames.onFrameAvailable(input);
            EffectModeHost.await(() -> false, 100);
        }
        // the button takes no second tap while its start pulse runs
        EffectModeHost.await(() -> false, 1200);
        host.activity.findViewById(R.id.tv_record_btn).performClick();

        assertTrue(EffectModeHost.await(() -> EffectModeHost.newJpeg(dir, before) != null, 5000));
        // the crystal-ball thumbnail of the album is drawn from it
        File thumb = new File(CameraFileManager.getPanoramaThumbnailPath(), EffectModeHost.newJpeg(dir, before).getName());
        assertTrue(EffectModeHost.await(thumb::exists, 5000));
        // Checked without waiting, once the thumbnail is there.
        assertTrue(module.getPanoramaState() == 0);
    }
}
