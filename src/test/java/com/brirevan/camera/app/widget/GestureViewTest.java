package com.brirevan.camera.app.widget;

import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GestureViewTest {

    /** On the top edge the tip's bulge hangs down from the middle of the strip. */
    @Test
    public void topGravityDrawsBulgeAlongTopEdge() {
        GestureView view = new GestureView(RuntimeEnvironment.getApplication());
        view.setGestureGravity(Gravity.TOP);
        view.layout(0, 0, 200, view.getActiveWidth());
        view.startTipAnimation();

        Bitmap out = Bitmap.createBitmap(200, view.getActiveWidth(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        view.stopTipAnimation();
        assertNotEquals(0, Color.alpha(out.getPixel(100, 10)));
    }
}
