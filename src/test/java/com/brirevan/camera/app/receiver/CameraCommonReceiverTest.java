package com.brirevan.camera.app.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.camera.app.event.CloseCameraEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Watch events close the camera through EventBus with their reason. */
@RunWith(RobolectricTestRunner.class)
public class CameraCommonReceiverTest {

    /**
     * EventBus delivers on the posting thread by default, so once the looper idles the list
     * already holds every event.
     */
    private final List<CloseCameraEvent> events = new ArrayList<>();
    private Application app;

    @Subscribe
    public void onClose(CloseCameraEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The default EventBus lives for the whole run, and tearDown unregisters so that no later
        // test's events reach this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private void send(Intent intent) {
        // The explicit class sends the broadcast to this receiver only; idle() runs its onReceive
        // before any assert.
        app.sendBroadcast(intent.setClass(app, CameraCommonReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmClockClosesCameraWithItsReason() {
        send(new Intent(CameraCommonReceiver.ACTION_ALARM_CLOCK));

        assertEquals(1, events.size());
        assertEquals(CloseCameraEvent.ALARM_CLOCK, events.get(0).getAction());
        assertEquals("Alarm clock", events.get(0).getCloseReson());
    }

    @Test
    public void classModeAndWatchLossCloseOnlyWhenTurnedOn() {
        // With STATE false, neither broadcast may post an event.
        send(new Intent(CameraCommonReceiver.ACTION_CLASS_MODE).putExtra("com.brirevan.setting.extra.STATE", false));
        send(new Intent(CameraCommonReceiver.ACTION_WATCH_LOSS).putExtra("com.brirevan.setting.extra.STATE", false));
        assertEquals(0, events.size());

        send(new Intent(CameraCommonReceiver.ACTION_CLASS_MODE).putExtra("com.brirevan.setting.extra.STATE", true));
        send(new Intent(CameraCommonReceiver.ACTION_WATCH_LOSS).putExtra("com.brirevan.setting.extra.STATE", true));
        assertEquals(2, events.size());
        assertEquals(CloseCameraEvent.CLASS_MODE, events.get(0).getAction());
        assertEquals(CloseCameraEvent.WATCH_LOSS, events.get(1).getAction());
    }
}
