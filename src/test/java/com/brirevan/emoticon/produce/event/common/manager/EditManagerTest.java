package com.brirevan.emoticon.produce.event.common.manager;

import android.graphics.Bitmap;

import com.brirevan.emoticon.produce.event.fer.recognize.bean.TemplateBean;
import com.brirevan.gifflen.GifManagerTestGif;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The callbacks arrive asynchronously (the tests wait for them), so both lists are
     * thread-safe.
     */
    private final List<TemplateBean> encoded = new CopyOnWriteArrayList<>();
    private final List<List<TemplateBean>> previews = new CopyOnWriteArrayList<>();
    /**
     * The casts pick the listener overload. The preview list is copied so the assertion sees it as
     * it was when reported.
     */
    private final EditManager manager = new EditManager.Builder()
            .listener((EditManager.OnEncodeFinishListener) encoded::add)
            .listener((EditManager.OnEditPreviewFinishListener) (tag, list) -> previews.add(new ArrayList<>(list)))
            .build();

    @After
    public void tearDown() {
        manager.onDestroy();
    }

    private TemplateBean bean(String name) {
        TemplateBean bean = new TemplateBean();
        bean.setName(name);
        bean.setPath(new File(tmp.getRoot(), name + ".gif").getPath());
        return bean;
    }

    private void encodeFrames(int count) {
        for (int i = 0; i < count; i++) {
            // Frames are 160x180, half the 320x360 output size, so the test also checks that
            // frames are scaled to the default size.
            manager.encode(Bitmap.createBitmap(160, 180, Bitmap.Config.ARGB_8888));
        }
    }

    /** An emoticon GIF: 320x360 frames, each shown for the 150 ms capture interval. */
    @Test
    public void gifEncodeWritesFramesAtCaptureInterval() throws Exception {
        TemplateBean bean = bean("default_template");
        manager.startGifEncode(bean);
        manager.setGenerateMode(1);
        encodeFrames(3);
        manager.startUpend();
        GifManagerTestGif.waitFor(() -> !encoded.isEmpty());

        assertEquals(Arrays.asList(bean), encoded);
        // GIF frame delays are in hundredths of a second: 15 means the 150 ms capture interval.
        assertEquals(Arrays.asList(15, 15, 15), GifManagerTestGif.delays(new File(bean.getPath())));
        assertArrayEquals(new int[]{320, 360}, GifManagerTestGif.size(new File(bean.getPath())));
        assertTrue(previews.isEmpty());
    }

    /** Landscape default template: the given size is used for the file and its frames. */
    @Test
    public void gifEncodeWithSizeUsesThatSize() throws Exception {
        TemplateBean bean = bean("landscape");
        // Width 360 and height 320 are swapped relative to the default.
        manager.startGifEncode(bean, 360, 320);
        manager.setGenerateMode(1);
        // A 320x360 bitmap encoded with the 360x320 size: the file and its frame must come out
        // 360x320.
        manager.encode(Bitmap.createBitmap(320, 360, Bitmap.Config.ARGB_8888), 360, 320);
        manager.startUpend();
        GifManagerTestGif.waitFor(() -> !encoded.isEmpty());

        assertArrayEquals(new int[]{360, 320}, GifManagerTestGif.size(new File(bean.getPath())));
        assertEquals(1, GifManagerTestGif.delays(new File(bean.getPath())).size());
    }

    /** Edit previews: results come once, after the last template, in request order; no encode callback. */
    @Test
    public void editPreviewReportsAllTemplatesAfterTheLast() throws Exception {
        TemplateBean first = bean("first");
        TemplateBean second = bean("second");
        manager.setTaskTag("task");
        // With two templates remaining, previews are reported once, after the second startUpend
        // and not after the first.
        manager.setRemainingTemplates(2);
        for (TemplateBean bean : Arrays.asList(first, second)) {
            manager.startEncode(bean);
            manager.setGenerateMode(1);
            encodeFrames(2);
            manager.startUpend();
        }
        GifManagerTestGif.waitFor(() -> !previews.isEmpty());

        // A single callback holding both templates, in the order they were started.
        assertEquals(Arrays.asList(Arrays.asList(first, second)), previews);
        assertTrue(encoded.isEmpty());
        assertEquals(2, GifManagerTestGif.delays(new File(second.getPath())).size());
    }
}
