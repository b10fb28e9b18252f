package com.brirevan.emoticon.produce.event.fer.render.template;

import android.graphics.Bitmap;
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

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The skin-colour (no nose) template: one output frame per captured image, at the task size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmoticonRenderNoNoseTemplateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rendersEveryImageAtTaskSize() throws Exception {
        String background = new File(tmp.getRoot(), "bg.jpg").getPath();
        // The background is 640x720, twice the 320x360 task size, yet the frames must come out at
        // the task size.
        EmoticonUtil.saveBitmap(Bitmap.createBitmap(640, 720, Bitmap.Config.ARGB_8888), background);
        EmoticonRenderNoNoseTemplate template = new EmoticonRenderNoNoseTemplate();
        template.setLocalPath(background);
        template.setEyeStartPoint(new Point(100, 200));
        template.setEyeEndPoint(new Point(540, 360));
        template.setMouthStartPoint(new Point(220, 460));
        template.setMouthEndPoint(new Point(420, 560));

        String image = new File(tmp.getRoot(), "1").getPath();
        EmoticonUtil.saveBitmap(Bitmap.createBitmap(320, 360, Bitmap.Config.ARGB_8888), image);
        // 106 key points on a grid 10 wide with 20 px spacing from (60, 80). The last one, index
        // 105, lands at (160, 280), inside the 320x360 image.
        Point[] points = new Point[106];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(60 + i % 10 * 20, 80 + i / 10 * 20);
        }
        FaceBean face = new FaceBean();
        face.setKeyPoints(points);
        EmoticonEventFerBean event = new EmoticonEventFerBean(100);
        event.setFace(face);
        Map<Integer, List<AbsEmoticonEventBean>> events = new HashMap<>();
        events.put(1, Collections.singletonList(event));
        // Only time stamp 1 carries face events. Image 2 has none but must still give a frame.
        EmoticonFrameEventBean withFace = new EmoticonFrameEventBean("task", 1L);
        withFace.setEmoticonEventMaps(events);

        List<Bitmap> frames = template.render(RuntimeEnvironment.getApplication(), new Size(320, 360),
                Arrays.asList(new EmoticonImageCache(1L, image), new EmoticonImageCache(2L, image)),
                Collections.singletonList(withFace), "hi");

        // One frame per image cache entry, whether or not that image has events.
        assertEquals(2, frames.size());
        for (Bitmap frame : frames) {
            assertEquals(320, frame.getWidth());
            assertEquals(360, frame.getHeight());
        }
    }
}
