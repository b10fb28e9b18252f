package com.brirevan.camera.app.module.integrate.main.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirevan.camera.app.constant.Constants;
import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.IBusinessModule;
import com.brirevan.camera.app.module.integrate.businessmodule.photo.PhotoModule;
import com.brirevan.camera.app.module.integrate.businessmodule.video.VideoModule;
import com.brirevan.camera.app.util.CameraFileManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The launcher screen on Robolectric's camera: it opens on the photo module, a swipe switches
 * modules, a photo lands in DCIM/Camera and a recording starts and stops into the video folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EffectModeHost.ShadowWatchCamera.class)
public class CameraActivityTest {
    @Rule
    public final EffectModeHost host = new EffectModeHost();

    @Before
    public void setUp() {
        // The rule gives each test a fresh launcher activity.
        host.start();
    }

    /**
     * mCurrentModuleIndex indexes the host's module list, so this is the module now shown.
     */
    private IBusinessModule current() {
        return host.modules().get(ReflectionHelpers.getField(host.activity, "mCurrentModuleIndex"));
    }

    @Test
    public void startsOnPhotoAndSwipeSwitchesToVideo() {
        assertTrue(current() instanceof PhotoModule);
        // onModuleSelected takes an index into that list: 0 is video, 1 is photo.
        host.activity.onModuleSelected(0);
        assertTrue(current() instanceof VideoModule);
        host.activity.onModuleSelected(1);
        assertTrue(current() instanceof PhotoModule);
    }

    @Test
    public void photoLandsInCameraFolder() {
        PhotoModule photo = host.switchTo(PhotoModule.class);
        EffectModeHost.previewFrames(1);
        assertTrue(EffectModeHost.await(photo::isPreviewing, 3000));
        photo.capturePicture();
        File dir = new File(Constants.PHOTO_PATH);
        // dir.list() is null while the folder is missing, so that is checked before the length.
        assertTrue(EffectModeHost.await(() -> dir.list() != null && dir.list().length > 0, 5000));
    }

    @Test
    public void recordingLandsInVideoFolder() {
        VideoModule video = host.switchTo(VideoModule.class);
        EffectModeHost.previewFrames(1);
        assertTrue(EffectModeHost.await(video::isPreviewing, 3000));
        video.startVideoRecording();
        assertTrue(EffectModeHost.await(video::isRecording, 3000));
        video.completeRecord();
        // completeRecord stops at once, with no wait needed.
        assertFalse(video.isRecording());
        // Robolectric's MediaRecorder writes no bytes: the recording went to the video folder
        String path = ReflectionHelpers.getField(video, "mVideoPath");
        assertTrue(path.startsWith(CameraFileManager.getVideoDir()) && path.endsWith(".mp4"));
    }
}
