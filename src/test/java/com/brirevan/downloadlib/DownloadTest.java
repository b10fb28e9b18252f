package com.brirevan.downloadlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirevan.downloadlib.internal.Error;
import com.brirevan.downloadlib.listener.OnDownloadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalCloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTest {
    private LocalCloudServer server;
    private File dir;
    private final List<Progress> progresses = new ArrayList<>();
    private boolean complete;
    private Error error;

    @Before
    public void setUp() throws Exception {
        server = LocalCloudServer.start();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static byte[] bytes(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // A byte pattern rather than zeros, so bytes written at the wrong offset or written
            // twice fail the array comparison.
            bytes[i] = (byte) (i * 31);
        }
        return bytes;
    }

    private void download(String url, String fileName) throws InterruptedException {
        Download.download(RuntimeEnvironment.getApplication(), url, dir.getPath(), fileName)
                .setNetWorkType(1)
                .build()
                .setOnProgressListener(progresses::add)
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        complete = true;
                    }

                    @Override
                    public void onError(Error e) {
                        error = e;
                    }
                });
        // Polls at most 500 times 20 ms, about 10 s. Each pass idles the main looper so that
        // callbacks posted to it run, and the loop stops at the first completion or error.
        for (int i = 0; i < 500 && !complete && error == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void downloadWritesFileAndReportsProgress() throws Exception {
        byte[] content = bytes(100_000);
        download(server.putFile("sticker.zip", content), "sticker.zip");

        assertTrue(complete);
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "sticker.zip").toPath()));
        // The last progress event must report the full length as both current and total bytes.
        Progress last = progresses.get(progresses.size() - 1);
        assertEquals(content.length, last.currentBytes);
        assertEquals(content.length, last.totalBytes);
    }

    @Test
    public void missingFileIsServerErrorAndLeavesNoFile() throws Exception {
        // This URL was never put on the server, so it answers 404.
        download(server.getBaseUrl() + "files/none.zip", "none.zip");

        assertFalse(complete);
        assertTrue(error.isServerError());
        assertEquals(404, error.getResponseCode());
        // A failed download must leave no file under the target name.
        assertFalse(new File(dir, "none.zip").exists());
    }

    @Test
    public void partialTempFileIsResumedWithRange() throws Exception {
        byte[] content = bytes(50_000);
        String url = server.putFile("model.zip", content);
        // The folder has to exist before the partial temp file can be written into it.
        dir.mkdirs();
        // 20 000 of the 50 000 bytes sit in "<name>.temp", as after an interrupted download. The
        // download must ask for "bytes=20000-", produce the whole content and leave no temp file.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "model.zip.temp"))) {
            out.write(content, 0, 20_000);
        }

        download(url, "model.zip");

        assertTrue(complete);
        assertTrue(server.getRequests().contains("GET /files/model.zip Range: bytes=20000-"));
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "model.zip").toPath()));
        assertFalse(new File(dir, "model.zip.temp").exists());
    }
}
