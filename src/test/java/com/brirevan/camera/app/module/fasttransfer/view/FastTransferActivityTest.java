package com.brirevan.camera.app.module.fasttransfer.view;

import static com.brirevan.camera.app.module.fasttransfer.manager.fileserver.services.TransferServerServiceTest.awaitServerClosed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.data.PadShakeMsg;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.util.BleMsgUtil;
import com.brirevan.camera.app.module.fasttransfer.manager.ble.util.PrepareDataUtil;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileCheckResultMessage;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileInfoDataMsg;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileReceiveResultMessage;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileServerConstant;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.MessageFactory;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.services.TransferServerService;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.services.TransferServerServiceTest;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.util.TransferHotspotHelper;
import com.brirevan.camera.app.module.fasttransfer.manager.transfer.TransferManager;
import com.brirevan.camera.app.module.fasttransfer.util.BleSimpleUtil;
import com.brirevan.camera.app.module.fasttransfer.util.TransferUtil;
import com.brirevan.system.WatchSystemProvider;
import com.brirevan.watch.transfer.data.FileData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Opened for a photo as the album opens it, the screen pairs with the pad over BLE, starts the file
 * server and, after a shake, sends the photo to the pad (a TransferClient on loopback), then closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FastTransferActivityTest.Hotspot.class)
public class FastTransferActivityTest {

    /**
     * The same id is registered for the watch and sent in the pad's handshake, so the two must
     * stay equal.
     */
    private static final String WATCH_ID = "1234567890";

    @Test
    public void shakeSendsPhotoToPad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both managers cache themselves in static fields; nulling them ties them to this test's
        // application.
        ReflectionHelpers.setStaticField(TransferManager.class, "softReference", null);
        ReflectionHelpers.setStaticField(TransferHotspotHelper.class, "softReference", null);
        WatchSystemProvider.register(WATCH_ID, "com.brirevan.account");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Skips the operation tip, so the screen goes straight to pairing.
        TransferUtil.saveIsDontShowOperationTipViewAgain(app, true);
        // Must be paused before the screen is set up; the javadoc on await explains why.
        ShadowChoreographer.setPaused(true);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ServiceController<TransferServerService> service = Robolectric.buildService(TransferServerService.class).create();
        // bindService hands back this controller's binder, so the screen and the test drive one
        // service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TransferServerService.class), service.get().onBind(null));
        File photo = new File(app.getFilesDir(), "IMG_fast.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real JPEG, so the byte comparison at the end checks actual content.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Read before sending, to compare with the file the pad saves.
        byte[] content = Files.readAllBytes(photo.toPath());

        FastTransferActivity.startTransferActivity(app, new PhotoData(photo.getName(), photo.getPath(), 1L));
        // Built from the intent the static helper recorded, so the screen gets the extras the
        // album would pass.
        ActivityController<FastTransferActivity> controller = Robolectric.buildActivity(
                FastTransferActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TransferServerServiceTest.Pad pad = new TransferServerServiceTest.Pad();
        try {
            // The Hotspot shadow turns the AP on when the screen asks for it.
            await(service, () -> TransferHotspotHelper.getInstance(app).isHotspotEnable());
            // the gatt server reports its two services, then the pad connects and writes its handshake
            BluetoothGattServer gatt = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(
                    TransferManager.getInstance(app), "mBleManager"), "mBleServer"), "mGattServer");
            ShadowBluetoothGattServer shadowGatt = shadowOf(gatt);
            BluetoothGattServerCallback callback = shadowGatt.getGattServerCallback();
            BluetoothGattService write = gatt.getService(UUID.fromString("00001802-0000-1000-8000-00805F9B34FB"));
            // Both services are reported as added; the handshake goes to the first characteristic
            // of the write service.
            callback.onServiceAdded(BluetoothGatt.GATT_SUCCESS, write);
            callback.onServiceAdded(BluetoothGatt.GATT_SUCCESS, gatt.getService(UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB")));
            // Any well-formed address works for the pad device.
            BluetoothDevice padDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
            shadowGatt.notifyConnection(padDevice);
            PadShakeMsg shakeMsg = new PadShakeMsg();
            shakeMsg.setWatchId(WATCH_ID);
            shakeMsg.setSupportTransferWays(Collections.singletonList(1));
            PrepareDataUtil packets = new PrepareDataUtil();
            // prepareData splits the message into packets that are written in order, each using
            // its index as the request id.
            packets.prepareData(BleMsgUtil.generateBleMsg(1, shakeMsg));
            for (int i = 0; i < packets.getToBeSentDataLength(); i++) {
                // Not a prepared write, response needed, offset 0.
                shadowGatt.notifyOnCharacteristicWriteRequest(padDevice, i, write.getCharacteristics().get(0),
                        false, true, 0, packets.getToBeSentData(i));
            }
            // the bound service starts the server; once the pad is on it, a shake sends the file info
            await(service, () -> TransferServerServiceTest.serverChannel(service) != null);
            pad.connect();
            await(service, () -> pad.connected && !shadowOf(sensors).getListeners().isEmpty());
            Thread.sleep(350); // past the detector's 300 ms start window
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{40F, 0F, 0F}).build());
            await(service, () -> !pad.data.isEmpty());
            assertTrue(MessageFactory.parse(pad.data.get(0), FileInfoDataMsg.class).toString().contains(photo.getName()));
            // The pad answers the check with result 1, and the file itself is sent after that.
            pad.client.sendDataToRemote(MessageFactory.toData(new Gson().fromJson("{\"result\":1}", FileCheckResultMessage.class)));

            // the pad saves where the watch names, here the photo's own path
            await(service, () -> pad.data.size() > 1);
            // The second message is the file transfer itself.
            FileData received = (FileData) pad.data.get(1);
            assertTrue(received.isSuccess());
            assertArrayEquals(content, Files.readAllBytes(new File(received.getSavePath()).toPath()));
            // Reporting the file as received sets the screen's success flag.
            pad.client.sendDataToRemote(MessageFactory.toData(new Gson().fromJson("{\"result\":1}", FileReceiveResultMessage.class)));
            await(service, () -> ReflectionHelpers.<Boolean>getField(controller.get(), "mIsSendSuccess"));
            // the tick animation plays, the thumbnail slides out and the screen closes itself
            await(service, controller.get()::isFinishing);
        } finally {
            // The client closes first, then destroying the screen stops the server, then the wait
            // frees the fixed port.
            pad.client.close();
            controller.pause().stop().destroy();
            awaitServerClosed(service);
            // drops the 15 s delayed Bluetooth close that destroy leaves on a static thread
            BleSimpleUtil.closeBluetooth();
        }
    }

    /**
     * Waits with frames that do not move the clock (ShadowChoreographer paused): the pairing animation loops,
     * and frames that each moved it on would run it past the 40 s pairing timeout at once. Each round moves
     * the clock a frame on.
     */
    private static void await(ServiceController<TransferServerService> service, Callable<Boolean> condition)
            throws Exception {
        TransferServerServiceTest.await(service, () -> {
            // Each round moves the clock 16 ms, about one 60 Hz frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.call();
        });
    }

    /**
     * The watch's hotspot (a device here): ShadowWifiManager keeps no AP state, so this one turns it
     * on and off and sends the system's AP state broadcast.
     */
    @Implements(WifiManager.class)
    public static class Hotspot extends ShadowWifiManager {
        /**
         * Written on whatever thread starts or stops the AP, and read by the waiting test thread.
         */
        private volatile int apState = FileServerConstant.WIFI_AP_STATE.DISABLED;

        @Implementation
        protected int getWifiApState() {
            return apState;
        }

        @Implementation
        protected boolean startTetheredHotspot(SoftApConfiguration config) {
            return setApState(FileServerConstant.WIFI_AP_STATE.ENABLED);
        }

        @Implementation
        protected boolean stopSoftAp() {
            return setApState(FileServerConstant.WIFI_AP_STATE.DISABLED);
        }

        private boolean setApState(int state) {
            apState = state;
            // The broadcast carries the new state in "wifi_state", so receivers do not have to
            // poll.
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", state));
            // Starting or stopping the AP always reports success.
            return true;
        }
    }
}
