package com.brirevan.emoticon.produce.util;

import com.brirevan.emoticon.produce.event.common.render.AbsEmoticonRenderTemplate;
import com.brirevan.emoticon.produce.event.common.render.EmoticonRenderCommonTemplate;
import com.brirevan.emoticon.produce.event.fer.render.template.EmoticonRenderNoNoseTemplate;
import com.brirevan.emoticon.produce.event.fer.render.template.EmoticonRenderSingleTemplate;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonTemplateBean;
import com.brirevan.utils.storage.FolderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Template choice: the default template, server templates by type, and one template per name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmoticonUtilTest {

    /**
     * Points for one template image, bg.png. The 90 and 70 below are the eye end x and the mouth
     * start y.
     */
    private static final String POINTS = "[{\"templateName\":\"bg.png\",\"eyeStartPoint\":{\"x\":10,\"y\":20},"
            + "\"eyeEndPoint\":{\"x\":90,\"y\":50},\"mouthStartPoint\":{\"x\":30,\"y\":70},\"mouthEndPoint\":{\"x\":70,\"y\":90}}]";

    @Before
    public void setUp() {
        // as CameraApplication does: the template download folder is read through it
        FolderManager.getInstance().init("ibwatch", "camera");
    }

    @After
    public void tearDown() {
        AbsEmoticonRenderTemplate.setEmoticonTemplateBeans(new ArrayList<>());
    }

    private static EmoticonTemplateBean single(String name) {
        // Type 102 with "[1,2]" and "[3,4]", which must come back as the single template's
        // top-left and bottom-right corners.
        return new EmoticonTemplateBean(name, 102, null, name + ".zip", "/none/" + name + ".png", null, "[1,2]", "[3,4]");
    }

    private static Map<String, AbsEmoticonRenderTemplate> byName(List<AbsEmoticonRenderTemplate> templates) {
        Map<String, AbsEmoticonRenderTemplate> map = new HashMap<>();
        // Keyed by name, so a later template with the same name replaces an earlier one.
        for (AbsEmoticonRenderTemplate t : templates) map.put(t.getTemplateName(), t);
        return map;
    }

    @Test
    public void eventZeroGetsOnlyTheDefaultTemplate() {
        AbsEmoticonRenderTemplate.setEmoticonTemplateBeans(new ArrayList<>(Arrays.asList(single("panda"))));

        // Event 0 with true gives the default common template, carrying the screen state passed
        // in.
        AbsEmoticonRenderTemplate template = EmoticonUtil.matchRenderTemplateByEvent(0, 1, true);
        assertTrue(template instanceof EmoticonRenderCommonTemplate);
        assertEquals(1, template.getScreenState());
        // The same call with false yields no template at all.
        assertNull(EmoticonUtil.matchRenderTemplateByEvent(0, 1, false));
    }

    @Test
    public void serverTemplatesAreBuiltByType() {
        // Type 103 with a points list must be built as a no-nose template.
        EmoticonTemplateBean skin = new EmoticonTemplateBean("skin", 103, POINTS, "skin.zip", null, null, null, null);
        AbsEmoticonRenderTemplate.setEmoticonTemplateBeans(new ArrayList<>(Arrays.asList(skin, single("panda"))));

        // With false no default is added, so only skin and panda remain.
        Map<String, AbsEmoticonRenderTemplate> templates = byName(EmoticonUtil.duplicateRemovalTemplate(101, 0, false));
        assertEquals(2, templates.size());
        EmoticonRenderNoNoseTemplate noNose = (EmoticonRenderNoNoseTemplate) templates.get("skin");
        assertEquals(90, noNose.getTemplateEyeEndPoint().x);
        assertEquals(70, noNose.getTemplateMouthStartPoint().y);
        // The local path is the template name's folder plus the image name from the points.
        assertTrue(noNose.getLocalPath().endsWith("skin/bg.png"));
        EmoticonRenderSingleTemplate panda = (EmoticonRenderSingleTemplate) templates.get("panda");
        assertArrayEquals(new int[]{1, 2}, panda.getTopLeft());
        assertArrayEquals(new int[]{3, 4}, panda.getBottomRight());
    }

    @Test
    public void sameNameKeepsOneTemplate() {
        AbsEmoticonRenderTemplate.setEmoticonTemplateBeans(new ArrayList<>(Arrays.asList(single("panda"), single("panda"))));

        Map<String, AbsEmoticonRenderTemplate> templates = byName(EmoticonUtil.duplicateRemovalTemplate(101, 0, true));
        // true adds default_template, so the two panda beans and the default give two names.
        assertEquals(2, templates.size());
        assertTrue(templates.get("default_template") instanceof EmoticonRenderCommonTemplate);
    }
}
