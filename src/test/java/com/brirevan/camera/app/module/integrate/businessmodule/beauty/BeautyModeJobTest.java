package com.brirevan.camera.app.module.integrate.businessmodule.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.constant.Constants;
import com.brirevan.camera.app.module.beauty.util.BeautyUtil;
import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
import com.brirevan.camera.app.module.integrate.businessmodule.beauty.preview.BeautyRender;
import com.brirevan.camera.app.module.integrate.businessmodule.beauty.preview.BeautyTexturePreview;
import com.brirevan.camera.app.module.integrate.businessmodule.photo.PhotoModule;
import com.brirevan.camera.app.module.integrate.businessmodule.sticker.StickerModule;
import com.megvii.beautify.jni.BeaurifyJniSdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Beauty mode from the launcher, by touch: a swipe from the photo mode brings it, its button opens the level bar,
 * "-" and "+" set the level, a tap on the preview closes the bar, the next takes the beautified frame, save writes
 * it to DCIM, and swipes go on to the sticker mode and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EffectModeHost.ShadowWatchCamera.class, EffectModeHost.ShadowPreviewTexture.class,
        EffectModeHost.ShadowEffectTexture.class}, instrumentedPackages = "com.brirevan.framwork.video.basis.widget")
public class BeautyModeJobTest {
    @Rule
    public final EffectModeHost host = new EffectModeHost();

    @Test
    public void touchesSetLevelAndSaveBeautifiedPhoto() {
        host.start();
        assertTrue(host.current() instanceof PhotoModule);
        host.touch(250, 150, 70, 150); // swipe left
        BeautyModule beauty = (BeautyModule) host.current();
        host.showPreview();
        EffectModeHost.previewFrames(1);
        assertTrue(EffectModeHost.await(beauty::isPreviewing, 3000));

        host.tap(R.id.iv_beauty_module_sticker);
        View bar = host.activity.findViewById(R.id.sb_beauty_module_value);
        assertEquals(View.VISIBLE, bar.getVisibility());
        SeekBar seek = bar.findViewById(R.id.sb_beauty_value);
        for (int i = seek.getProgress(); i >= 0; i--) {
            host.tap(R.id.iv_beauty_start); // the last tap finds it at 0
        }
        host.tap(R.id.iv_beauty_end);
        assertEquals(1, seek.getProgress());
        assertEquals(1, BeautyUtil.getCurrentBeautyLevelFromSp(host.activity));
        View label = host.activity.findViewById(R.id.tv_beauty_module_value);
        assertTrue(EffectModeHost.await(() -> label.getVisibility() == View.GONE, 2000));

        host.touch(160, 120); // closes the bar
        assertEquals(View.GONE, bar.getVisibility());
        assertNotNull(host.tapPhotoAndSave(R.id.view_beauty_module_photo_result));
        // the beautify SDK drew the frame at level 1's whitening
        Map<Integer, Float> params = ReflectionHelpers.getField(BeaurifyJniSdk.preViewInstance(), "mBeautyParams");
        assertEquals(BeautyUtil.getBeautyValueByLevel(1).BRIGHTNESS, params.get(3), 0f);

        assertTrue(EffectModeHost.await(beauty::isCouldSwitchModule, 3000));
        host.touch(250, 150, 70, 150);
        assertTrue(host.current() instanceof StickerModule);
        host.touch(70, 150, 250, 150); // swipe right
        assertTrue(host.current() instanceof BeautyModule);
    }

    /** The renderer's own capture reads its beauty output on the GL thread and saves it to DCIM. */
    @Test
    public void rendererSavesItsBeautyOutput() {
        host.start();
        host.touch(250, 150, 70, 150); // swipe left
        BeautyModule beauty = (BeautyModule) host.current();
        host.showPreview();
        EffectModeHost.previewFrames(1);
        assertTrue(EffectModeHost.await(beauty::isPreviewing, 3000));
        Object ui = ReflectionHelpers.getField(beauty, "mUI");
        BeautyRender render = ReflectionHelpers.getField(ui, "mStickerRender");
        BeautyTexturePreview preview = ReflectionHelpers.getField(ui, "mCameraPreview");
        File dir = new File(Constants.PHOTO_PATH);
        String[] before = dir.list();

        AtomicBoolean done = new AtomicBoolean();
        preview.queueEvent(() -> render.takePicture(false, () -> done.set(true)));
        assertTrue(EffectModeHost.await(done::get, 3000));
        assertNotNull(EffectModeHost.newJpeg(dir, before));
    }
}
