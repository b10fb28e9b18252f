/*
 * Foreground IntentService that runs a data sync through DataSyncHelper.initData.
 * startSyncDataService starts it only when DataSyncHelper.sIsSyncIng is false and the
 * "sync_launcher_sp_data" preference is not true. onHandleIntent checks sIsSyncIng again because
 * the flag may have changed between queueing and running. On Android 8.0 and later, onCreate posts
 * a notification on a minimum-importance channel so the service runs in the foreground.
 */
package com.brirevan.camera.app.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.brirevan.camera.app.helper.DataSyncHelper;
import com.brirevan.camera.common.resource.shared.SharedTool_Camera;
import com.brirevan.log.LogUtil;

/**
 * <p>
 * 数据同步服务。</p>
 *
 */
public class SyncDataService extends IntentService {

    private static final String TAG = "XTC_CAMERA_SyncDataService";
    /**
     * The channel id used both by createForegroundServiceChannel and by getNotification; the two
     * must match or the notification has no channel on 8.0+.
     */
    public static final String FROEGROUND_SERVICE_CHANNEL_ID = "1025";

    public SyncDataService() {
        super("SyncDataService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtil.i(TAG, "SyncDataService startForegroundService for 8.0");
            // A service started with startForegroundService on 8.0+ must call startForeground soon
            // after starting or the system reports an error, so this runs in onCreate before any
            // intent is handled.
            startForeground(0x112c, getNotification());
        }
    }

    private Notification getNotification() {
        // The channel must exist before a notification is posted to it on 8.0+; creating a channel
        // that already exists again has no effect.
        createForegroundServiceChannel(this);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, FROEGROUND_SERVICE_CHANNEL_ID);
        mBuilder.setContentTitle("CAMERA SyncDataService");
        mBuilder.setContentText("CAMERA SyncDataService");
        return mBuilder.build();
    }

    public static void createForegroundServiceChannel(Context context) {
        // Does nothing for a null context or below 8.0 (API 26), where notification channels do
        // not exist.
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(FROEGROUND_SERVICE_CHANNEL_ID, "service", NotificationManager.IMPORTANCE_MIN);
                NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNM != null) {
                    mNM.createNotificationChannel(mChannel);
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            LogUtil.w(TAG, "onHandleIntent: intent is null. ");
            return;
        }
        if (DataSyncHelper.sIsSyncIng) {
            LogUtil.i(TAG, "onHandleIntent: SyncDataService is syncing.");
            return;
        }
        syncCameraData();
    }

    public static void startSyncDataService(Context context) {
        boolean sync = SharedTool_Camera.getBooleanValueByKey(context, "sync_launcher_sp_data", false);
        if (!DataSyncHelper.sIsSyncIng && !sync) {
            ContextCompat.startForegroundService(context, new Intent(context, SyncDataService.class));
        } else {
            LogUtil.i(TAG, "sysData: all data has sync or syncing. sIsSyncIng: " + DataSyncHelper.sIsSyncIng);
        }
    }

    private void syncCameraData() {
        LogUtil.i(TAG, "syncCameraData: ");

        DataSyncHelper.initData(getApplicationContext());
    }
}
