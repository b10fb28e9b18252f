package com.brirevan.camera.app.widget.round;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.brirevan.camera.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRoundMaskViewTest {

    /** The corners take a cover color set after the view is made. */
    @Test
    public void setCoverColorRecolorsCorners() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.cornerRadius, "20px").build();
        ScreenRoundMaskView view = new ScreenRoundMaskView(RuntimeEnvironment.getApplication(), attrs);
        view.layout(0, 0, 100, 100);
        view.setCoverColor(Color.RED);

        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(0, 0));
    }
}
