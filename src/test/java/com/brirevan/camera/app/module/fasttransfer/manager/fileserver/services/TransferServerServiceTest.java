package com.brirevan.camera.app.module.fasttransfer.manager.fileserver.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileCheckResultMessage;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileInfoDataMsg;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileServerConstant;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.MessageFactory;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.listener.IFileServerListener;
import com.brirevan.watch.transfer.client.TransferClient;
import com.brirevan.watch.transfer.common.TransferListener;
import com.brirevan.watch.transfer.data.Data;
import com.brirevan.watch.transfer.data.FileData;
import com.google.gson.Gson;

import io.netty.channel.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Started by its intents, the service runs the file server on its fixed port: a client (the pad)
 * connects, gets the info of an existing file only, answers, and the stop intent closes the port.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferServerServiceTest {

    @Test
    public void startedServerTalksToPadAndStopClosesPort() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "IMG_server.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ServiceController<TransferServerService> service = Robolectric.buildService(TransferServerService.class).create();
        List<Object> watch = new CopyOnWriteArrayList<>();
        service.get().setFileServerListener(new IFileServerListener() {
            @Override public void onConnected() { watch.add("connected"); }
            @Override public void onDisconnected() { }
            @Override public void onReceivedMsg(Data data) { watch.add(data); }
            @Override public void onProgress(FileData fileData) { }
        });
        Pad pad = new Pad();
        try {
            TransferServerService.startTransferServer(app);
            await(service, () -> serverChannel(service) != null);
            pad.connect();
            await(service, () -> watch.size() == 1);

            TransferServerService.sendFileInfoToClient(app, new File(app.getFilesDir(), "missing.jpg").getPath());
            TransferServerService.sendFileInfoToClient(app, photo.getPath());
            await(service, () -> !pad.data.isEmpty());
            assertTrue(MessageFactory.parse(pad.data.get(0), FileInfoDataMsg.class).toString().contains(photo.getName()));
            pad.client.sendDataToRemote(MessageFactory.toData(
                    new Gson().fromJson("{\"result\":2}", FileCheckResultMessage.class)));
            await(service, () -> watch.size() == 2);
            assertEquals(FileServerConstant.FileCheckResult.NOT_ENOUGH_SPACE,
                    MessageFactory.parse((Data) watch.get(1), FileCheckResultMessage.class).getResult());
            assertEquals(1, pad.data.size());
        } finally {
            pad.client.close();
            TransferServerService.stopTransferServer(app);
            awaitServerClosed(service);
            service.destroy();
        }
    }

    @Test
    public void bindReportedBeforeStartWaitsStillLetsStopThrough() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<TransferServerService> service = Robolectric.buildService(TransferServerService.class).create();
        // the server thread binds and reports it before the intent thread gets back from execute
        ReflectionHelpers.setField(service.get(), "mExecutor", (Executor) task -> {
            new Thread(task).start();
            try {
                while (serverChannel(service) == null) {
                    Thread.sleep(10);
                }
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });

        TransferServerService.startTransferServer(app);
        await(service, () -> serverChannel(service) != null);
        TransferServerService.stopTransferServer(app);
        await(service, () -> !serverChannel(service).isOpen());
        service.destroy();
    }

    public static Channel serverChannel(ServiceController<TransferServerService> service) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(service.get(), "mTransferServer"), "mServerChannel");
    }

    /** The stop intent clears the listener and closes the server, freeing its fixed port for other tests. */
    public static void awaitServerClosed(ServiceController<TransferServerService> service) throws Exception {
        await(service, () -> service.get().getFileServerListener() == null);
        assertTrue(serverChannel(service).closeFuture().await(5, TimeUnit.SECONDS));
    }

    /** Robolectric only records startService: the started intents go to the service while waiting. */
    public static void await(ServiceController<TransferServerService> service, Callable<Boolean> condition)
            throws Exception {
        long deadline = System.currentTimeMillis() + 15_000;
        int startId = 0;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                service.withIntent(intent).startCommand(0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The pad's side: a TransferClient on loopback that keeps what it receives. */
    public static class Pad implements TransferListener {
        public final TransferClient client = new TransferClient("127.0.0.1", FileServerConstant.SERVER_PORT);
        public final List<Data> data = new CopyOnWriteArrayList<>();
        public volatile boolean connected;

        public void connect() {
            client.setTransferListener(this);
            Thread thread = new Thread(client::run);
            thread.setDaemon(true);
            thread.start();
        }

        @Override public void onBindSuccess() { }
        @Override public void onBindError() { }
        @Override public void onConnected(String from) { connected = true; }
        @Override public void onDisconnected(String from) { }
        @Override public void onReconnection(String reason) { }
        @Override public void onData(Data d) { data.add(d); }
        @Override public void onProgress(FileData fileData) { }
    }
}
