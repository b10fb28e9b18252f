package com.brirevan.framwork.video.basis.render.transitions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirevan.common.effect.data.bean.edit.ClipInfo;
import com.brirevan.common.effect.data.bean.edit.TimeLine;
import com.brirevan.common.effect.data.bean.edit.TransitionBean;
import com.brirevan.common.effect.data.bean.edit.VideoTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Transitions: picked by id, timed in frames, and placed at the end of the clip they leave. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuiltTransitionServeTest {

    @Test
    public void transitionIdPicksRenderAndFrameCount() {
        Context context = RuntimeEnvironment.getApplication();
        BuiltTransitionServe serve = BuiltTransitionServe.INSTANCE;
        BaseTransitionGLRender direction = serve.getBuiltTransition(context, DirectionTransGLRender.TRANSITION_ID);
        assertTrue(direction instanceof DirectionTransGLRender);
        // Each call builds a new render, so no instance is shared.
        assertNotSame(direction, serve.getBuiltTransition(context, DirectionTransGLRender.TRANSITION_ID));
        assertTrue(serve.getBuiltTransition(context, CrossWarpTransGLRender.TRANSITION_ID) instanceof CrossWarpTransGLRender);
        // unknown ids fall back to transition 1
        assertTrue(serve.getBuiltTransition(context, 99) instanceof SimpleZoomTransGLRender);
        // The count of built-in transitions.
        assertEquals(6, serve.getBuiltTransitionSize(context));

        // 1000 ms at 33.3 ms per frame is 30.03 frames, giving 30.
        direction.setTransData(1000, 33.3f);
        assertEquals(30, direction.getMaxFrame());
        // 500 / 30 is 16.67, giving 17: the frame count is rounded, not truncated.
        direction.setTransData(500, 30f);
        assertEquals(17, direction.getMaxFrame());
    }

    @Test
    public void transitionStartsAtEndOfTargetClip() {
        TimeLine timeLine = new TimeLine();
        timeLine.getVideoResourceData().setFps(25);
        final List<Long> reported = new ArrayList<>();
        timeLine.setTimeLineDataChangeListener(new TimeLine.TimeLineDataChangeListener() {
            @Override
            public void onVideoClipChange() {
            }

            @Override
            public void onAudioClipChange() {
            }

            @Override
            public void onAddMediaTransitions(int transitionId, ClipInfo targetClip, ClipInfo convertClip, long inTime, int duration) {
                reported.add(inTime);
            }

            @Override
            public void onRemoveMediaTransitions(int setIndex) {
            }
        });
        VideoTrack track = timeLine.appendVideoTrack();
        // Clip a runs 30 ms, b runs 1000 to 4000 (3000 ms) and c runs 2000 ms on the timeline.
        track.appendVideoClip("/a.mp4", 0, 30);
        track.appendVideoClip("/b.mp4", 1000, 4000);
        track.appendVideoClip("/c.mp4", 0, 2000);

        // Transition 4 after clip 1, for 500 ms.
        track.setMediaTransitions(4, 1, 500);
        TransitionBean bean = track.getClipTransition().get(1);
        // The transition starts where b ends: 30 + 3000 = 3030, and ends at 3030 + 500 = 3530.
        assertEquals(3030, bean.getInTime());
        assertEquals(3530, bean.getOutTime());
        // a first clip shorter than one frame (40 ms at 25 fps) gives a start before 0: kept, not reported
        track.setMediaTransitions(2, 0, 500);
        assertEquals(30, track.getClipTransition().get(0).getInTime());
        // no clip after the last one
        track.setMediaTransitions(2, 2, 500);
        assertEquals(2, track.getClipTransition().size());
        // Only the first transition reached the listener.
        assertEquals("[3030]", reported.toString());
    }
}
