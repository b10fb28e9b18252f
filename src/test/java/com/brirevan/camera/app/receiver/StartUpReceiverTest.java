package com.brirevan.camera.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.camera.app.service.StickerUpdateCheckService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Boot sets the first sticker-update alarm in 5 minutes; the alarm starts the check and sets the next in 24-48 hours. */
@RunWith(RobolectricTestRunner.class)
public class StartUpReceiverTest {

    private static final String MARK = "com.brirevan.camera.action_STICKER_UPDATE_MARK";

    private ShadowAlarmManager.ScheduledAlarm send(Application app, String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Each broadcast must leave the mark alarm next in line; with no alarm set, alarm is null
        // and this line throws.
        assertEquals(MARK, shadowOf(alarm.operation).getSavedIntent().getAction());
        return alarm;
    }

    @Test
    public void bootThenMarkAlarm_schedulesAndStartsStickerCheck() {
        Application app = RuntimeEnvironment.getApplication();
        // now is taken before sending, so the bounds include whatever time the broadcast takes;
        // the upper bound leaves one minute, from 300000 ms up to 360000 ms.
        long now = System.currentTimeMillis();
        long trigger = send(app, Intent.ACTION_BOOT_COMPLETED).triggerAtTime - now;
        assertTrue(trigger >= 5 * 60 * 1000L && trigger < 6 * 60 * 1000L);

        now = System.currentTimeMillis();
        trigger = send(app, MARK).triggerAtTime - now;
        // 24 to 48 hours is 86,400,000 to 172,800,000 ms, with 60,000 ms more for the run.
        assertTrue(trigger >= 24 * 60 * 60 * 1000L && trigger <= 48 * 60 * 60 * 1000L + 60 * 1000L);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StickerUpdateCheckService.class.getName(), started.getComponent().getClassName());
    }
}
