package com.brirevan.camera.app.module.integrate.businessmodule.livephoto.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LivePhotoServeTest {

    private File addCapture(LivePhotoServe serve, String name, int state) throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".mp4");
        assertTrue(video.createNewFile());
        LivePhotoStateBean bean = new LivePhotoStateBean();
        bean.setVideoPath(video.getAbsolutePath());
        bean.setCurrentState(state);
        serve.getLivePhotoStateMapping().put(name + ".jpg", bean);
        return video;
    }

    /** A cancelled capture whose clip is ready loses its clip; a failed one keeps what is there. Both leave the queue. */
    @Test
    public void cancelLivePhoto_deletesFinishedClipOnly() throws Exception {
        LivePhotoServe serve = LivePhotoServe.getInstance();
        File finished = addCapture(serve, "LiveVideo_1", 1);
        File failed = addCapture(serve, "LiveVideo_2", 2);

        serve.cancelLivePhoto("LiveVideo_1.jpg");
        serve.cancelLivePhoto("LiveVideo_2.jpg");

        assertFalse(finished.exists());
        assertTrue(failed.exists());
        assertTrue(serve.getLivePhotoStateMapping().isEmpty());
    }

    /** Captures queued from several threads at once, as the camera, timer and executor threads do, are all kept. */
    @Test
    public void queueKeepsCapturesAddedFromSeveralThreads() throws Exception {
        LivePhotoServe serve = LivePhotoServe.getInstance();
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            int first = t * 5000;
            threads[t] = new Thread(() -> {
                for (int i = first; i < first + 5000; i++) {
                    serve.getLivePhotoStateMapping().put("LiveVideo_" + i + ".jpg", new LivePhotoStateBean());
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        int queued = serve.getLivePhotoStateMapping().size();
        serve.getLivePhotoStateMapping().clear();
        assertEquals(20000, queued);
    }
}
