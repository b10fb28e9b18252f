package com.brirevan.camera.app.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirevan.camera.app.module.sticker.util.StickerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The sticker check runs only online and when the last successful request is old enough. */
@RunWith(RobolectricTestRunner.class)
public class StickerUpdateCheckServiceTest {

    @Test
    public void onHandleIntent_checksOnlyWhenOnlineAndDue() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is Robolectric's default network, kept so it can be put back after the offline
        // case.
        NetworkInfo online = cm.getActiveNetworkInfo();
        StickerUpdateCheckService service = Robolectric.setupService(StickerUpdateCheckService.class);
        Intent intent = new Intent(app, StickerUpdateCheckService.class);

        // No active network counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("requestNetSticker: network not approach", handle(service, intent));

        shadowOf(cm).setActiveNetworkInfo(online);
        StickerUtil.saveLastRequestSuccessTime(app, System.currentTimeMillis());
        assertEquals("requestNetSticker canRequestSticker: false", handle(service, intent));

        // A time of 0 is older than any wait the check could require.
        StickerUtil.saveLastRequestSuccessTime(app, 0);
        assertEquals("requestNetSticker canRequestSticker: true", handle(service, intent));
    }

    /** The service's last log line: which gate the check stopped at. */
    private static String handle(StickerUpdateCheckService service, Intent intent) {
        // Cleared so only this call's lines are read; if the service logs nothing under its tag,
        // get(-1) throws.
        ShadowLog.clear();
        // Called directly, so the check runs on the test thread and is done on return.
        service.onHandleIntent(intent);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("StickerUpdateCheckService");
        return logs.get(logs.size() - 1).msg;
    }
}
