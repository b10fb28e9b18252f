package com.brirevan.emoticon.produce.sdk;

import com.brirevan.emoticon.produce.event.common.recognize.bean.AbsEmoticonEventBean;
import com.brirevan.emoticon.produce.event.common.render.AbsEmoticonRenderTemplate;
import com.brirevan.emoticon.produce.event.common.render.EmoticonRenderCommonTemplate;
import com.brirevan.emoticon.produce.event.fer.render.template.EmoticonRenderSingleTemplate;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonFrameEventBean;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonTemplateBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The produce step picks its template from the events recognised in the frames. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmoticonMakerClientTest {

    private final EmoticonMakerClient client = new EmoticonMakerClient(RuntimeEnvironment.getApplication(), "/tmp/");

    @After
    public void tearDown() {
        // The template list is static, so it is emptied so that one test's templates cannot leak
        // into another.
        AbsEmoticonRenderTemplate.setEmoticonTemplateBeans(new ArrayList<>());
    }

    private static EmoticonFrameEventBean frame(Integer... events) {
        List<AbsEmoticonEventBean> beans = new ArrayList<>();
        for (int event : events) beans.add(new AbsEmoticonEventBean(event));
        Map<Integer, List<AbsEmoticonEventBean>> map = new HashMap<>();
        map.put(1, beans);
        EmoticonFrameEventBean frame = new EmoticonFrameEventBean("task", 1L);
        frame.setEmoticonEventMaps(map);
        return frame;
    }

    @Test
    public void recognisedEventPicksServerTemplate() {
        // One server template of type 102, with positions "[0,0]" and "[1,1]".
        AbsEmoticonRenderTemplate.setEmoticonTemplateBeans(new ArrayList<>(Arrays.asList(
                new EmoticonTemplateBean("panda", 102, null, "panda.zip", null, null, "[0,0]", "[1,1]"))));

        // Event 105 in the first frame and none in the second: the recognised event wins and
        // becomes the current event. The last argument is false.
        AbsEmoticonRenderTemplate template = client.matchRenderTemplate(Arrays.asList(frame(105), frame()), 0, false);
        assertTrue(template instanceof EmoticonRenderSingleTemplate);
        assertEquals(105, template.getCurrentEvent());
    }

    @Test
    public void noEventFallsBackToDefaultTemplate() {
        // With no events and the last argument true, the default template comes back with event 0.
        AbsEmoticonRenderTemplate template = client.matchRenderTemplate(Collections.singletonList(frame()), 0, true);
        assertTrue(template instanceof EmoticonRenderCommonTemplate);
        assertEquals(0, template.getCurrentEvent());
    }
}
