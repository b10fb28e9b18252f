package com.brirevan.ui.panorama;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrystalBallLayoutTest {

    @Test
    public void displayMode_choosesMask() {
        Application app = RuntimeEnvironment.getApplication();
        CrystalBallLayout layout = new CrystalBallLayout(app);
        // The mask view exists right after construction, with no mode set.
        ImageView mask = layout.findViewById(R.id.iv_mask);
        // Grass is the mask before any display mode is set.
        assertEquals(R.drawable.pi_ball_grass, shadowOf(mask.getDrawable()).getCreatedFromResId());

        // PanoramaResultLayout shows the result ball in mode 1
        layout.setDisplayMode(1);
        assertEquals(R.drawable.pi_ball_technology, shadowOf(mask.getDrawable()).getCreatedFromResId());
    }
}
