package com.brirevan.gifflen;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GifManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The dynamic-loop capture (upend mode): frames play forward, then back without repeating the ends. */
    @Test
    public void upendModeLoopsFramesForwardThenBack() throws Exception {
        File gif = new File(tmp.getRoot(), "loop.gif");
        List<String> done = new CopyOnWriteArrayList<>();
        GifManager manager = new GifManager.Builder().color(256).delay(50).quality(10)
                .width(32).height(36).listener(done::add).build();
        manager.startEncode(gif.getPath());
        manager.setGenerateMode(GifConstants.GenerateMode.UPEND);
        // Four frames in upend mode come out as six, 0 1 2 3 2 1, because the ends are not
        // repeated.
        for (int i = 0; i < 4; i++) {
            manager.encode(Bitmap.createBitmap(64, 72, Bitmap.Config.ARGB_8888));
        }
        // In this mode startUpend ends the capture. The test does not call complete().
        manager.startUpend();
        // Encoding finishes off the test thread. The listener reports the output path once the
        // file is done.
        GifManagerTestGif.waitFor(() -> !done.isEmpty());
        manager.destroy();

        // The listener fires exactly once.
        assertEquals(Arrays.asList(gif.getPath()), done);
        assertEquals(Arrays.asList(5, 5, 5, 5, 5, 5), GifManagerTestGif.delays(gif));
        assertArrayEquals(new int[]{32, 36}, GifManagerTestGif.size(gif));
    }

    /** Panorama: normal mode writes each frame once, and complete() finishes the file. */
    @Test
    public void normalModeWritesEachFrameOnce() throws Exception {
        File gif = new File(tmp.getRoot(), "panorama.gif");
        List<String> done = new CopyOnWriteArrayList<>();
        // 100 ms per frame is stored as 10 hundredths.
        GifManager manager = new GifManager.Builder().delay(100).width(36).height(32).listener(done::add).build();
        manager.startEncode(gif.getPath());
        for (int i = 0; i < 3; i++) {
            manager.encode(Bitmap.createBitmap(36, 32, Bitmap.Config.ARGB_8888));
        }
        manager.complete();
        GifManagerTestGif.waitFor(() -> !done.isEmpty());
        manager.destroy();

        assertEquals(Arrays.asList(10, 10, 10), GifManagerTestGif.delays(gif));
    }
}
