package com.brirevan.album.nsfw.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirevan.album.nsfw.data.AlbumNsfwConstants;
import com.brirevan.album.nsfw.recognize.manager.AlbumNsfwRecognizeDbManager;
import com.brirevan.album.nsfw.recognize.manager.AlbumNsfwRecognizeManager;
import com.brirevan.album.nsfw.recognize.service.AlbumNsfwRecognizeService;
import com.brirevan.camera.app.receiver.CameraImReceiver;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.domain.DomainConfig;
import com.brirevan.system.wearswitch.function.FunSwitchUtil;
import com.brirevan.system.WatchSystemProvider;
import com.google.gson.JsonObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpToken;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import localserver.LocalCloudServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A photo in the album folder, from the helpers InitAlbumNsfwTask registers at start, through the
 * SDK, the recognize manager (upload tokens from the local server) and the service into the
 * network strategy: the photo is uploaded (to the local server, standing in for Qiniu's cloud),
 * the check's verdict comes back as the IM message, is stored and the unsafe photo is moved away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlbumNsfwSDKTest.ShadowUploadManager.class, instrumentedPackages = "com.qiniu.android.storage")
public class AlbumNsfwSDKTest {
    /**
     * Static so the upload shadow, which cannot reach test fields, can use the server's base URL.
     */
    private static LocalCloudServer server;

    @After
    public void tearDown() {
        // Resets the domain so later tests do not reach the stopped server.
        DomainConfig.setCurrent(null);
        server.stop();
    }

    @Test
    public void albumPhotoGoesThroughNetworkStrategyToStoredResult() throws Exception {
        server = LocalCloudServer.start();
        DomainConfig.setCurrent(DomainConfig.forBaseUrl(server.getBaseUrl()));
        Application app = RuntimeEnvironment.getApplication();
        // Clears the singletons so new instances are built for this test's application and domain.
        for (Class<?> singleton : new Class<?>[]{AlbumNsfwSDK.class, AlbumNsfwRecognizeManager.class}) {
            ReflectionHelpers.<AtomicReference<?>>getStaticField(singleton, "INSTANCE").set(null);
        }
        // The db manager keeps its instance in a plain field, not an AtomicReference.
        ReflectionHelpers.setStaticField(AlbumNsfwRecognizeDbManager.class, "instance", null);
        // Waits for the start-up task to finish, so the album helpers are registered before the
        // photo is written.
        waitFor(() -> ShadowLog.getLogsForTag("TaskDispatcher").stream()
                .anyMatch(item -> item.msg.startsWith("InitAlbumNsfwTask cost")));
        File photo = new File(CameraFileManager.getAlbumPath(), "n1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8 × 8 JPEG. Its bytes are compared with what the server receives.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] bytes = Files.readAllBytes(photo.toPath());
        // The watch's switch tables (all on) and wifi, as AlbumPresenter checks before it starts.
        WatchSystemProvider.register("1", "com.brirevan.account", "com.brirevan.funmanager");
        FunSwitchUtil.clearAllCache();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));

        AlbumNsfwSDK.getInstance(app).startRecognize(AlbumNsfwConstants.NsfwPolicy.NETWORK_RECOGNIZE);
        Intent[] started = new Intent[1];
        // The lambda assigns through an array because captured locals must be effectively final.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        ServiceController<AlbumNsfwRecognizeService> service =
                Robolectric.buildService(AlbumNsfwRecognizeService.class).create();
        service.get().onStartCommand(started[0], 0, 1);
        // The upload runs on a worker thread. Exactly one photo means exactly one upload.
        waitFor(() -> server.getUploads().size() == 1);
        String key = server.getUploads().keySet().iterator().next();
        // The key begins with the photo name and position 0, following
        // name_position_bindNumber_type_taskTimeStamp. The rest varies.
        assertTrue(key, key.startsWith("n1.jpg_0_"));
        assertArrayEquals(bytes, server.getUploads().get(key));

        // The check's verdict (unsafe) reaches the watch as an IM message naming the uploaded key.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // Lists the recognize service as running, as it is while it waits for the verdict.
        running.service = new ComponentName(app, AlbumNsfwRecognizeService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        JsonObject verdict = new JsonObject();
        verdict.addProperty("sourceName", key);
        // false marks the photo as unsafe.
        verdict.addProperty("valid", false);
        JsonObject message = new JsonObject();
        message.addProperty("type", 25005);
        message.addProperty("content", verdict.toString());
        JsonObject data = new JsonObject();
        data.add("message", message);
        // The data extra nests the verdict as a string, as data.message.content.
        new CameraImReceiver().onReceive(app, new Intent().putExtra("data", data.toString()));
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        service.get().onStartCommand(started[0], 0, 2);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

        assertEquals(AlbumNsfwConstants.RecognizeState.NSFW, AlbumNsfwRecognizeDbManager.getInstance(app)
                .queryByDataName("n1.jpg").getResultState());
        assertFalse(photo.exists());
        // Moved from the album folder into the sensitive album folder.
        assertTrue(new File(CameraFileManager.getSensitiveAlbumPath(), "n1.jpg").exists());
        assertFalse(AlbumNsfwRecognizeManager.getInstance(app).isRecognizing());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        // Gives up after 500 × 20 ms = 10 s. The assert then fails the test.
        for (int i = 0; i < 500 && !(ok = done.getAsBoolean()); i++) {
            Thread.sleep(20);
        }
        assertTrue(ok);
    }

    /** Qiniu's cloud is not here: the form upload goes to the local server, answered as Qiniu's SDK does. */
    @Implements(UploadManager.class)
    public static class ShadowUploadManager {
        /**
         * Empty, so the real UploadManager setup never runs.
         */
        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected void put(String filePath, String key, String token, UpCompletionHandler handler,
                           UploadOptions options) throws Exception {
            File file = new File(filePath);
            // A multipart form with token, key and file, in the shape of Qiniu's form upload.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", token).addFormDataPart("key", key)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            try (Response response = new OkHttpClient().newCall(
                    new Request.Builder().url(server.getBaseUrl()).post(body).build()).execute()) {
                JSONObject json = new JSONObject(response.body().string());
                // Passes the server's status and JSON body to the handler, with both sizes set to
                // the file length.
                handler.complete(key, ResponseInfo.create(json, response.code(), null, null, null,
                        response.request().url().host(), "/", "", response.request().url().port(), 0,
                        file.length(), null, UpToken.parse(token), file.length()), json);
            }
        }
    }
}
