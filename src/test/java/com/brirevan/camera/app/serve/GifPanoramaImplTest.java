package com.brirevan.camera.app.serve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.brirevan.camera.app.serve.interfaces.IGifPanoramaServe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifPanoramaImplTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Sharing a panorama: its 20-frame GIF is finished and the listener gets the path. */
    @Test
    public void generateGifCompletesAndReportsPath() throws Exception {
        File src = tmp.newFile("pano.jpg");
        try (FileOutputStream out = new FileOutputStream(src)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String gif = new File(tmp.getRoot(), "pano.gif").getPath();
        final List<String> done = new CopyOnWriteArrayList<>();
        GifPanoramaImpl.getInstance(RuntimeEnvironment.getApplication()).generateGif(src.getPath(), gif,
                new IGifPanoramaServe.OnGifPanoramaListener() {
                    @Override
                    public void onComplete(String path) {
                        done.add(path);
                    }

                    @Override
                    public void onError() {
                        done.add("error");
                    }
                });
        for (int i = 0; i < 500 && done.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, done.size());
        assertEquals(gif, done.get(0));
    }
}
