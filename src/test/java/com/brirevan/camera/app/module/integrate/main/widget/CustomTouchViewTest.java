package com.brirevan.camera.app.module.integrate.main.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera screen's gestures: a swipe is reported once and by its main direction (module switch
 * or camera switch), a tap on the preview takes a photo; a gesture that starts on a control
 * (button, zoom strip) belongs to that control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomTouchViewTest {

    /**
     * Each listener call appends a short tag, so both order and count are checked.
     */
    private final List<String> events = new ArrayList<>();
    private CustomTouchView view;

    @Before
    public void setUp() {
        view = new CustomTouchView(RuntimeEnvironment.getApplication());
        // onActionDown is left empty, so only clicks and swipes give tags.
        view.setCameraTouchViewListener(new SimpleCameraTouchViewListener(
                new SimpleCameraTouchViewListener.ICameraTouchViewListener() {
                    @Override
                    public void onActionDown() {
                    }

                    @Override
                    public void onShortClick(MotionEvent e) {
                        events.add("click");
                    }

                    @Override
                    public void onScrollHorizontally(float distanceX) {
                        // The tag keeps only the sign: h+ for a positive distanceX.
                        events.add("h" + (distanceX > 0 ? "+" : "-"));
                    }

                    @Override
                    public void onScrollVertically(float distanceY) {
                        events.add("v" + (distanceY > 0 ? "+" : "-"));
                    }
                }));
        // The 400x400 bounds are what touches and the child's hit test are measured against.
        view.layout(0, 0, 400, 400);
    }

    /**
     * Points are x, y pairs along one gesture; a single pair is a tap.
     */
    private void gesture(float... points) {
        EffectModeHost.touch(view, points);
    }

    @Test
    public void swipesAreReportedOncePerGestureByDirection() {
        gesture(100, 200, 200, 220, 300, 240);   // mostly right: one horizontal report
        gesture(200, 300, 190, 150, 180, 50);    // mostly up: vertical, negative
        gesture(200, 200, 300, 300);             // exactly 45 degrees counts as horizontal
        // One tag per gesture, however many points it has.
        assertEquals("[h+, v-, h+]", events.toString());
    }

    @Test
    public void previewGesturesOnlyAndNoneWhileSwitchTipShows() {
        View button = new View(RuntimeEnvironment.getApplication());
        button.setClickable(true);
        // A clickable child over the top-left 50x50 takes every gesture that starts on it.
        view.addView(button, 50, 50);
        button.layout(0, 0, 50, 50);

        gesture(200, 200);      // preview
        gesture(20, 20);        // on the button
        gesture(20, 20, 200, 30);   // a swipe that starts on the button belongs to it
        // While the tip shows, neither tap nor swipe reaches the listener.
        view.showModuleSwitchCameraTipView(true);
        gesture(200, 200);
        gesture(100, 200, 300, 200);
        view.showModuleSwitchCameraTipView(false);
        gesture(200, 200);
        // Only the two preview taps, before and after the tip, give clicks.
        assertEquals("[click, click]", events.toString());
    }
}
