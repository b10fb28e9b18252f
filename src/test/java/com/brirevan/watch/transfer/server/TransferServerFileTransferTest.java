package com.brirevan.watch.transfer.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileReceiveResultMessage;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileServerConstant;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.MessageFactory;
import com.brirevan.watch.transfer.client.TransferClient;
import com.brirevan.watch.transfer.common.TransferListener;
import com.brirevan.watch.transfer.data.Data;
import com.brirevan.watch.transfer.data.FileData;
import com.brirevan.watch.transfer.util.DataHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

/**
 * A file goes from a TransferClient to a TransferServer over loopback, through the real netty
 * pipeline (encoder, chunked file, decoder, md5 check).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferServerFileTransferTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TransferServer server;
    private TransferClient client;

    @After
    public void tearDown() {
        if (client != null) {
            client.close();
        }
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void fileArrivesVerifiedAndReceiveResultGoesBack() throws Exception {
        File src = tmp.newFile("photo.jpg");
        byte[] content = new byte[100 * 1024];
        new Random(7).nextBytes(content);
        Files.write(src.toPath(), content);
        File dst = new File(tmp.getRoot(), "pad/photo.jpg");
        final Recorder serverEvents = new Recorder();
        final Recorder clientEvents = connect(serverEvents);

        FileData fileData = DataHelper.newMd5File(src.getPath(), "r");
        fileData.setSavePath(dst.getPath());
        client.sendDataToRemote(fileData);

        FileData received = (FileData) awaitData(serverEvents);
        assertTrue(received.isSuccess());
        assertArrayEquals(content, Files.readAllBytes(dst.toPath()));

        FileReceiveResultMessage result = new Gson().fromJson("{\"result\":1}", FileReceiveResultMessage.class);
        server.sendDataToRemote(MessageFactory.toData(result));
        Data reply = awaitData(clientEvents);
        assertEquals(FileServerConstant.FileReceiveResult.SUCCESS,
                MessageFactory.parse(reply, FileReceiveResultMessage.class).getResult());
    }

    @Test
    public void fileWithWrongMd5IsNotVerified() throws Exception {
        File src = tmp.newFile("video.mp4");
        Files.write(src.toPath(), new byte[]{1, 2, 3, 4, 5});
        Recorder serverEvents = new Recorder();
        connect(serverEvents);

        FileData fileData = DataHelper.newFile(src.getPath(), "r");
        fileData.setSavePath(new File(tmp.getRoot(), "pad/video.mp4").getPath());
        fileData.setMd5("00000000000000000000000000000000");
        client.sendDataToRemote(fileData);

        assertFalse(((FileData) awaitData(serverEvents)).isSuccess());
    }

    @Test
    public void fileThatCannotBeWrittenIsReported() throws Exception {
        File src = tmp.newFile("photo.jpg");
        Files.write(src.toPath(), new byte[]{1, 2, 3, 4, 5});
        Recorder serverEvents = new Recorder();
        connect(serverEvents);

        FileData fileData = DataHelper.newMd5File(src.getPath(), "r");
        // the save folder is a file, so the target cannot be created
        fileData.setSavePath(new File(src, "photo.jpg").getPath());
        client.sendDataToRemote(fileData);

        assertFalse(((FileData) awaitData(serverEvents)).isSuccess());
    }

    @Test
    public void clientWithoutServerAsksForReconnection() throws Exception {
        Recorder clientEvents = new Recorder();
        client = new TransferClient("127.0.0.1", freePort());
        client.setTransferListener(clientEvents);
        client.run();

        assertEquals(1, clientEvents.reconnections.size());
        assertFalse(clientEvents.connected);
    }

    private Recorder connect(final Recorder serverEvents) throws Exception {
        int port = freePort();
        server = new TransferServer(port);
        server.setTransferListener(serverEvents);
        start(new Runnable() {
            @Override
            public void run() {
                server.run();
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return serverEvents.bound;
            }
        });
        final Recorder clientEvents = new Recorder();
        client = new TransferClient("127.0.0.1", port);
        client.setTransferListener(clientEvents);
        start(new Runnable() {
            @Override
            public void run() {
                client.run();
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clientEvents.connected && serverEvents.connected;
            }
        });
        // run() stores the client channel right after the connect completes
        Thread.sleep(200);
        return clientEvents;
    }

    private static void start(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static Data awaitData(final Recorder recorder) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !recorder.data.isEmpty();
            }
        });
        return recorder.data.get(0);
    }

    /**
     * Data callbacks are posted to the main looper, so it is run while waiting.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static class Recorder implements TransferListener {
        volatile boolean bound;
        volatile boolean connected;
        final List<Data> data = new CopyOnWriteArrayList<>();
        final List<String> reconnections = new CopyOnWriteArrayList<>();

        @Override
        public void onBindSuccess() {
            bound = true;
        }

        @Override
        public void onBindError() {
        }

        @Override
        public void onConnected(String from) {
            connected = true;
        }

        @Override
        public void onDisconnected(String from) {
        }

        @Override
        public void onReconnection(String reason) {
            reconnections.add(reason);
        }

        @Override
        public void onData(Data d) {
            data.add(d);
        }

        @Override
        public void onProgress(FileData fileData) {
        }
    }
}
