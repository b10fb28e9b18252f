package com.brirevan.qiniu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import localserver.LocalCloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchQiniuUploadTest {
    @Test
    public void upload() throws Exception {
        LocalCloudServer server = LocalCloudServer.start();
        String host = "localhost:" + server.getBaseUrl().split(":")[2].replace("/", "");
        UploadManager manager = new UploadManager(new Configuration.Builder().useHttps(false)
                .zone(new FixedZone(new String[]{host})).build());
        final String[] result = new String[1];
        byte[] data = "hello qiniu".getBytes();
        manager.put(data, "k1", server.getUploadToken(), (key, info, response) -> result[0] = info + " " + response, null);
        for (int i = 0; i < 300 && result[0] == null; i++) { Thread.sleep(20); ShadowLooper.idleMainLooper(); }
        System.out.println("RESULT " + result[0] + " REQ " + server.getRequests());
        assertArrayEquals(data, server.getUploads().get("k1"));
        server.stop();
    }
}
