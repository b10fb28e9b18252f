package com.brirevan.camera.app.module.takephoto.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RevealAnimationLayoutTest {

    /** PhotoUI/VideoUI park the thumbnail while isAnimating and show it on onAnimationEnd. */
    @Test
    public void saveAnimReportsStartAndEndThenHidesAndResets() {
        RevealAnimationLayout layout = new RevealAnimationLayout(RuntimeEnvironment.getApplication());
        // Start and end counts live in an array so the anonymous listener can change them.
        final int[] calls = new int[2];
        layout.setOnAnimationListener(new RevealAnimationLayout.OnAnimationListener() {
            @Override
            public void onAnimationStart() {
                calls[0]++;
            }

            @Override
            public void onAnimationEnd() {
                calls[1]++;
            }
        });
        layout.updateAnimOrientation(90);
        layout.savePhotoAnim();
        assertTrue(layout.isAnimating());
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);

        // Idling the main looper for a second runs the animation to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(layout.isAnimating());
        assertEquals(1, calls[1]);
        // After the end the layout is hidden, with its alpha and shift back at rest for the next
        // save.
        assertEquals(View.GONE, layout.getVisibility());
        assertEquals(1f, layout.getAlpha(), 0f);
        assertEquals(0f, layout.getTranslationX(), 0f);
    }

    @Test
    public void easeCurvesKeepEndsAndBendAwayFromLinear() {
        // The cubic-bezier control points of the CSS ease-out and ease-in curves.
        EaseCubicInterpolator easeOut = new EaseCubicInterpolator(0, 0, 0.58f, 1);
        EaseCubicInterpolator easeIn = new EaseCubicInterpolator(0.42f, 0, 1, 1);
        assertEquals(0f, easeOut.getInterpolation(0f), 1e-3f);
        assertEquals(1f, easeIn.getInterpolation(1f), 1e-3f);
        // At the midpoint ease-out runs ahead of linear and ease-in behind it.
        assertTrue(easeOut.getInterpolation(0.5f) > 0.5f);
        assertTrue(easeIn.getInterpolation(0.5f) < 0.5f);
    }
}
