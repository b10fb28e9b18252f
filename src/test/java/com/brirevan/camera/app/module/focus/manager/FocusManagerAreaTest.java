package com.brirevan.camera.app.module.focus.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.brirevan.camera.app.module.focus.data.PositionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tap rules of the photo job: a tap in the centre area takes the photo at once, a tap
 * elsewhere focuses first; a focus point is kept off the screen's edges and corners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FocusManagerAreaTest {

    /**
     * Laid out from 0,0, so its width and height are the given sizes; a View that was never laid
     * out measures 0x0.
     */
    private View view(int w, int h) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, w, h);
        return view;
    }

    @Test
    public void quickTakePhotoAreaBoundsAreInclusive() {
        View view = view(1000, 1000);
        // 1000 px gives x from 282 to 717 and y from 282 to 717
        assertTrue(FocusManager.isQuickTakePhotoArea(view, new PositionBean(282, 717)));
        assertTrue(FocusManager.isQuickTakePhotoArea(view, new PositionBean(500, 500)));
        // 281 and 718 are one pixel past each side, so both limits are counted as inside.
        assertFalse(FocusManager.isQuickTakePhotoArea(view, new PositionBean(281, 500)));
        assertFalse(FocusManager.isQuickTakePhotoArea(view, new PositionBean(500, 718)));
    }

    @Test
    public void focusPointSnapsToCornerOrIsClampedPerAxis() {
        Context context = RuntimeEnvironment.getApplication();
        View view = view(400, 400);
        int edge = context.getResources().getDimensionPixelOffset(com.brirevan.camera.app.R.dimen.focus_area_screen_margin);
        int corner = context.getResources().getDimensionPixelOffset(com.brirevan.camera.app.R.dimen.focus_area_corner_margin);

        // Near two edges at once the point snaps to the corner point, `corner` pixels in from
        // both; on a 400 px view, 399,1 becomes 400 - corner, corner.
        PositionBean topRight = new PositionBean(399, 1);
        FocusManager.adjustFocusAreaToScreen(context, view, topRight);
        assertEquals(400 - corner, topRight.getX());
        assertEquals(corner, topRight.getY());

        // Near one edge only, just that axis is raised to the edge margin and the other axis keeps
        // its value.
        PositionBean left = new PositionBean(1, 200);
        FocusManager.adjustFocusAreaToScreen(context, view, left);
        assertEquals(edge, left.getX());
        assertEquals(200, left.getY());
    }
}
