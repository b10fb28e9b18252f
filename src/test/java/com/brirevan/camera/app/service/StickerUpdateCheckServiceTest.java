package com.brirevan.camera.app.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.shadows.ShadowPowerManager;

/** The sticker check runs only online and when the last successful request is old enough; then it holds a wake lock. */
@RunWith(RobolectricTestRunner.class)
public class StickerUpdateCheckServiceTest {

    @Test
    public void onHandleIntent_checksOnlyWhenOnlineAndDue() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        StickerUpdateCheckService service = Robolectric.setupService(StickerUpdateCheckService.class);
        Intent intent = new Intent(app, StickerUpdateCheckService.class);

        shadowOf(cm).setActiveNetworkInfo(null);
        service.onHandleIntent(intent);
        assertNull(ShadowPowerManager.getLatestWakeLock());

        shadowOf(cm).setActiveNetworkInfo(online);
        StickerUtil.saveLastRequestSuccessTime(app, System.currentTimeMillis());
        service.onHandleIntent(intent);
        assertNull(ShadowPowerManager.getLatestWakeLock());

        StickerUtil.saveLastRequestSuccessTime(app, 0);
        service.onHandleIntent(intent);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
