package com.brirevan.camera.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZoomCameraViewTest {

    /** A tap on the top of the tip while it fades zooms in, and the tip then fades out and reports its end. */
    @Test
    public void tapDuringFadeKeepsTipWorking() {
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the fade takes its 1.5 s
        final List<String> events = new ArrayList<>();
        ZoomCameraView view = new ZoomCameraView(RuntimeEnvironment.getApplication());
        view.setZoomCameraMode(ZoomCameraView.ZoomCameraMode.LATENCY_HIDING);
        view.setOnZoomCameraListener(new ZoomCameraView.OnZoomCameraListener() {
            @Override public void onZoomCamera(boolean zoomIn, boolean byClick) { events.add(zoomIn ? "in" : "out"); }
            @Override public void onActionMoveBeforeZoom() { }
            @Override public void onActionUpAfterZoom() { events.add("end"); }
            @Override public void onShortClick(MotionEvent event) { events.add("click"); }
            @Override public void onZoomCameraEnd() { }
            @Override public void onResetZoom() { }
            @Override public void onZoomFinish() { }
            @Override public boolean isCouldZoom() { return true; }
        });
        view.layout(0, 0, 100, 400);
        view.showFingerZoomTipView(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // fade is running

        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));

        assertEquals("[in, end]", events.toString());
        assertFalse(view.isFlingerTipViewShowing());
    }
}
