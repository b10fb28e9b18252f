package com.brirevan.camera.app.module.emoticon.util;

import static org.junit.Assert.assertEquals;

import com.brirevan.camera.app.module.emoticon.db.DbEmoticonTemplate;
import com.brirevan.camera.app.net.bean.EmoticonNetBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A plain Application, so the app's own startup does not run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmoticonTemplateUtilTest {

    /** A template list from the server becomes database rows; the server version is the remote version. */
    @Test
    public void emoticonNetBeanToEmoticonTemplate_mapsServerResources() {
        // The list carries version 3 and the resource carries version 2, so getting 2 back shows
        // that remoteVersion comes from the resource entry.
        String json = "{\"version\":3,\"lastPage\":true,\"text\":[\"hi\"],\"resources\":[{\"emoticonId\":7,"
                + "\"name\":\"cat\",\"type\":1,\"zipName\":\"cat.zip\",\"imgUrl\":\"http://localhost/cat.png\","
                + "\"version\":2,\"zipUrl\":\"http://localhost/cat.zip\",\"ratio\":\"1:1\",\"status\":1,"
                + "\"topLeft\":\"10,10\",\"bottomRight\":\"90,40\",\"textStyle\":\"bold\"}]}";
        EmoticonNetBean bean = new Gson().fromJson(json, EmoticonNetBean.class);

        // One row per entry in resources; the text array is read separately.
        List<DbEmoticonTemplate> templates = EmoticonTemplateUtil.emoticonNetBeanToEmoticonTemplate(bean);

        assertEquals(1, templates.size());
        DbEmoticonTemplate template = templates.get(0);
        assertEquals(7, template.getEmoticonId());
        assertEquals(2, template.getRemoteVersion());
        assertEquals("http://localhost/cat.zip", template.getZipUrl());
        assertEquals("90,40", template.getBottomRight());
        // One entry per string in the text array.
        assertEquals(1, EmoticonTemplateUtil.emoticonNetBeanToTextList(bean).size());
    }
}
