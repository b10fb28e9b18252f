package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.bean.ClipPhotoShowBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClipBitmapUtilTest {

    /**
     * Each bean sits on a 400x400 bitmap; the coordinate reads left, top, right, bottom, as the
     * assertions below show.
     */
    private ClipPhotoShowBean bean(float... coordinate) {
        ClipPhotoShowBean bean = new ClipPhotoShowBean();
        bean.setBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        bean.setCoordinate(coordinate);
        return bean;
    }

    /** A recognised area under 50 px is refused; one under 100 px is grown evenly to 100 px. */
    @Test
    public void adapterShowView_refusesTinyAndGrowsSmallArea() {
        // 40 px wide (100 to 140), so it is refused even though it is 200 px tall: one short side
        // is enough.
        assertNull(ClipBitmapUtil.adapterShowView(bean(100, 100, 140, 300)));

        ClipPhotoShowBean grown = ClipBitmapUtil.adapterShowView(bean(170, 170, 230, 230));

        // A 60 px square centred on 200 grows 20 px on each side, giving 150 to 250.
        assertArrayEquals(new float[]{150, 150, 250, 250}, grown.getCoordinate(), 0.01f);
    }
}
