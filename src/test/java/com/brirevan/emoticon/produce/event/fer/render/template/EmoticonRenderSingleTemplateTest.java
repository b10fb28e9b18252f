package com.brirevan.emoticon.produce.event.fer.render.template;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.brirevan.emoticon.produce.data.Size;
import com.brirevan.emoticon.produce.event.common.recognize.bean.AbsEmoticonEventBean;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.EmoticonEventFerBean;
import com.brirevan.emoticon.produce.sdk.bean.cache.EmoticonImageCache;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonFrameEventBean;
import com.brirevan.emoticon.produce.util.EmoticonUtil;
import com.brirevan.face.recognize.basic.bean.FaceBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/** The panda template: the chosen face of each captured image is cut out and placed on the template. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmoticonRenderSingleTemplateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void secondFaceInFrameIsNotDrawn() throws Exception {
        Bitmap bg = Bitmap.createBitmap(320, 360, Bitmap.Config.ARGB_8888);
        bg.eraseColor(Color.BLUE);
        String background = new File(tmp.getRoot(), "bg.jpg").getPath();
        EmoticonUtil.saveBitmap(bg, background);
        EmoticonRenderSingleTemplate template = new EmoticonRenderSingleTemplate();
        template.setBitmap(background);
        template.setTopLeft(new int[]{130, 130});
        template.setBottomRight(new int[]{190, 190});

        Bitmap photo = Bitmap.createBitmap(320, 360, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        String image = new File(tmp.getRoot(), "1").getPath();
        EmoticonUtil.saveBitmap(photo, image);
        List<EmoticonImageCache> images = Collections.singletonList(new EmoticonImageCache(1L, image));
        // Two faces one above the other: the template takes face 1, face 2 lies outside its box.
        EmoticonEventFerBean upper = faceEvent(1, 20, 20);
        EmoticonEventFerBean lower = faceEvent(2, 20, 200);

        Bitmap oneFace = template.render(RuntimeEnvironment.getApplication(), new Size(320, 360), images,
                frameWith(Collections.singletonList(upper)), null).get(0);
        List<AbsEmoticonEventBean> both = new ArrayList<>();
        both.add(upper);
        both.add(lower);
        Bitmap twoFaces = template.render(RuntimeEnvironment.getApplication(), new Size(320, 360), images,
                frameWith(both), null).get(0);

        assertTrue(oneFace.sameAs(twoFaces));
    }

    private static EmoticonEventFerBean faceEvent(int faceId, int left, int top) {
        Point[] points = new Point[106];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(left + i % 10 * 12, top + i / 10 * 12);
        }
        FaceBean face = new FaceBean();
        face.setFaceId(faceId);
        face.setKeyPoints(points);
        EmoticonEventFerBean event = new EmoticonEventFerBean(100);
        event.setFace(face);
        return event;
    }

    private static List<EmoticonFrameEventBean> frameWith(List<AbsEmoticonEventBean> faces) {
        Map<Integer, List<AbsEmoticonEventBean>> events = new HashMap<>();
        events.put(1, faces);
        EmoticonFrameEventBean frame = new EmoticonFrameEventBean("task", 1L);
        frame.setEmoticonEventMaps(events);
        return Collections.singletonList(frame);
    }
}
