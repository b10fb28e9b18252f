package com.brirevan.camera.app.module.integrate.businessmodule.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.constant.Constants;
import com.brirevan.camera.app.module.beauty.util.BeautyUtil;
import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.IBusinessModule;
import com.brirevan.camera.app.module.integrate.businessmodule.photo.PhotoModule;
import com.brirevan.camera.app.module.integrate.businessmodule.sticker.StickerModule;
import com.brirevan.camera.app.widget.DoubleButton;
import com.megvii.beautify.jni.BeaurifyJniSdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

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
        assertTrue(current() instanceof PhotoModule);
        touch(250, 150, 70, 150); // swipe left
        BeautyModule beauty = (BeautyModule) current();
        host.showPreview();
        EffectModeHost.previewFrames(1);
        assertTrue(EffectModeHost.await(beauty::isPreviewing, 3000));

        tap(R.id.iv_beauty_module_sticker);
        View bar = host.activity.findViewById(R.id.sb_beauty_module_value);
        assertEquals(View.VISIBLE, bar.getVisibility());
        SeekBar seek = bar.findViewById(R.id.sb_beauty_value);
        for (int i = seek.getProgress(); i >= 0; i--) {
            tap(R.id.iv_beauty_start); // the last tap finds it at 0
        }
        tap(R.id.iv_beauty_end);
        assertEquals(1, seek.getProgress());
        assertEquals(1, BeautyUtil.getCurrentBeautyLevelFromSp(host.activity));
        View label = host.activity.findViewById(R.id.tv_beauty_module_value);
        assertTrue(EffectModeHost.await(() -> label.getVisibility() == View.GONE, 2000));

        File dir = new File(Constants.PHOTO_PATH);
        String[] before = dir.list();
        touch(160, 120); // closes the bar
        assertEquals(View.GONE, bar.getVisibility());
        touch(160, 120);
        View result = host.activity.findViewById(R.id.view_beauty_module_photo_result);
        assertTrue(EffectModeHost.await(() -> result.getVisibility() == View.VISIBLE, 5000));
        tap(((DoubleButton) result.findViewById(R.id.btn_take_photo_layout)).getRightArea());
        assertTrue(EffectModeHost.await(() -> EffectModeHost.newJpeg(dir, before) != null, 5000));
        // the beautify SDK drew the frame at level 1's whitening
        Map<Integer, Float> params = ReflectionHelpers.getField(BeaurifyJniSdk.preViewInstance(), "mBeautyParams");
        assertEquals(BeautyUtil.getBeautyValueByLevel(1).BRIGHTNESS, params.get(3), 0f);

        assertTrue(EffectModeHost.await(beauty::isCouldSwitchModule, 3000));
        touch(250, 150, 70, 150);
        assertTrue(current() instanceof StickerModule);
        touch(70, 150, 250, 150); // swipe right
        assertTrue(current() instanceof BeautyModule);
    }

    private IBusinessModule current() {
        return host.modules().get(ReflectionHelpers.getField(host.activity, "mCurrentModuleIndex"));
    }

    private void tap(int id) {
        tap(host.activity.findViewById(id));
    }

    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A tap at the first point, or a swipe through the points, on the window. */
    private void touch(float... points) {
        EffectModeHost.touch(host.activity.getWindow().getDecorView(), points);
        EffectModeHost.await(() -> false, 300);
    }
}
