package com.brirevan.camera.app.module.integrate.businessmodule.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.constant.Constants;
import com.brirevan.camera.app.module.beauty.util.BeautyUtil;
import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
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

/** Beauty mode from the main screen: a tap takes the beautified frame, save writes it to DCIM. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EffectModeHost.ShadowWatchCamera.class, EffectModeHost.ShadowPreviewTexture.class})
public class BeautyModeJobTest {
    @Rule
    public final EffectModeHost host = new EffectModeHost();

    @Test
    public void tapSavesBeautifiedPhoto() {
        host.start();
        BeautyModule beauty = host.switchTo(BeautyModule.class);
        EffectModeHost.previewFrames(1);
        assertTrue(EffectModeHost.await(beauty::isPreviewing, 3000));
        File dir = new File(Constants.PHOTO_PATH);
        String[] before = dir.list();

        beauty.onSingleTapUp(160, 60);
        View result = host.activity.findViewById(R.id.view_beauty_module_photo_result);
        assertTrue(EffectModeHost.await(() -> result.getVisibility() == View.VISIBLE, 5000));
        ((DoubleButton) result.findViewById(R.id.btn_take_photo_layout)).getRightArea().performClick();

        assertTrue(EffectModeHost.await(() -> EffectModeHost.newJpeg(dir, before) != null, 5000));
        // the beautify SDK drew the frame at the saved level's whitening
        Map<Integer, Float> params = ReflectionHelpers.getField(BeaurifyJniSdk.preViewInstance(), "mBeautyParams");
        assertEquals(BeautyUtil.getBeautyValueByLevel(BeautyUtil.getCurrentBeautyLevelFromSp(host.activity)).BRIGHTNESS,
                params.get(3), 0f);
    }
}
