package com.brirevan.ui.panorama.fbo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FboPanoramaRenderTest {

    @Test
    public void updateBitmapAndEachRotate_renderOneFrameSynchronously() {
        final List<Bitmap> frames = new ArrayList<>();
        FboPanoramaRender render = new FboPanoramaRender(RuntimeEnvironment.getApplication());
        // The listener is called on the calling thread, so frames can be counted right after the
        // calls, without waiting.
        render.init(2, new FboPanoramaRender.OnFboPanoramaBitmapListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                frames.add(bitmap);
            }
        });

        // updateBitmap renders one frame, and each rotate renders one more: three in all.
        render.updateBitmap(Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888));
        render.rotate(18, 0, 0, 1);
        render.rotate(18, 0, 0, 1);
        render.release();

        assertEquals(3, frames.size());
        // The output is 320x360 whatever the 64x32 input size.
        assertEquals(320, frames.get(0).getWidth());
        assertEquals(360, frames.get(0).getHeight());
    }
}
