package com.brirevan.model.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brirevan.domain.DomainConfig;
import com.brirevan.model.common.util.ModelUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.LocalCloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelDownloadServiceTest {
    private LocalCloudServer server;
    private String result;

    @After
    public void tearDown() {
        // The current config is process-wide. It is reset so other tests use the default base URL.
        DomainConfig.setCurrent(null);
        server.stop();
    }

    /**
     * md5.json lists face.bin with the MD5 of its exact bytes, computed by the same server helper.
     */
    private static byte[] modelZip() throws Exception {
        byte[] model = "weights".getBytes(StandardCharsets.UTF_8);
        String md5Json = "[{\"fileName\":\"face.bin\",\"md5\":\"" + LocalCloudServer.md5(model) + "\"}]";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("face.bin"));
            zip.write(model);
            zip.putNextEntry(new ZipEntry("md5.json"));
            zip.write(md5Json.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    @Test
    public void requestedModelIsFetchedDownloadedAndUnzipped() throws Exception {
        server = LocalCloudServer.start();
        server.putModel("face", "1.0", modelZip());
        DomainConfig.setCurrent(DomainConfig.forBaseUrl(server.getBaseUrl()));
        Application app = RuntimeEnvironment.getApplication();
        // The manager is a per-process instance, so the listener registered here stays with it.
        ModelDownloadManager manager = ModelDownloadManager.getInstance(app);
        manager.registerListener("pkg", (name, progress) -> { }, new ModelDownloadManager.OnResultListener() {
            @Override
            public void onSuccess(String modelName) {
                result = "success " + modelName;
            }

            @Override
            public void onError(String modelName, int errorType) {
                result = "error " + errorType;
            }
        });

        manager.requestDownload("pkg", "face", 2, 1);
        Intent intent = new Intent(app, ModelDownloadService.class)
                .putExtra(ModelDownloadService.ACTION_TYPE, ModelDownloadService.ACTION_TYPE_START_DOWNLOAD);
        // The download only runs once the service receives the start command.
        Robolectric.buildService(ModelDownloadService.class, intent).create().startCommand(0, 1);
        // This polls for up to 500 × 20 ms = 10 s, idling the main looper so result callbacks are
        // delivered.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("success face", result);
        // 1.0 is the version the server holds, so the model is stored under the server's version.
        assertTrue(ModelUtil.isExistModelByCommon("face", "1.0"));
        assertEquals(2, ModelUtil.checkModelState(ModelUtil.initModelByCommon("face")));
    }
}
