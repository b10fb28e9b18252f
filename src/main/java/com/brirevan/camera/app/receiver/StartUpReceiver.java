/*
 * Schedules recurring sticker update checks through SystemAlarm. Boot sets a first alarm, and each
 * sticker-update action starts StickerUpdateCheckService and sets the next alarm with a random
 * delay of 24 to 48 hours.
 */
package com.brirevan.camera.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.camera.app.service.StickerUpdateCheckService;
import com.brirevan.camera.app.util.SystemAlarm;
import com.brirevan.log.LogUtil;

/**
 * 开机广播接收器
 */
public class StartUpReceiver extends BroadcastReceiver {

    private static final String TAG = "StartUpReceiver";
    /**
     * Both bounds are in minutes: 1440 (24 hours) and 2880 (48 hours).
     */
    private static final int MIN_TIME = 2 * 12 * 60;
    private static final int MAX_TIME = 2 * 24 * 60;

    /**
     * 贴纸资源更新标记 第一次请求更新 时间 5分钟
     */
    private static final long FIRST_STICKER_REQUEST_TIME = 5 * 60 * 1000L;
    /**
     * 贴纸资源更新标记 请求时间 1分钟
     */
    private static final long NEXT_STICKER_REQUEST_TIME = 1 * 60 * 1000L;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        LogUtil.d(TAG, "接收到广播: " + action);
        switch (action) {
            case "android.intent.action.BOOT_COMPLETED":
                //开启第一次请求同步贴纸的定时任务
                SystemAlarm.setStickerUpdateMarkAlarm(context, FIRST_STICKER_REQUEST_TIME);
                break;
            case "com.brirevan.camera.action_STICKER_UPDATE_MARK":
                //请求更新，并开启下一次的更新请求任务
                context.startService(new Intent(context, StickerUpdateCheckService.class));
                // The next alarm is set on every receipt of this action, so the chain of checks
                // continues only while this action keeps arriving.
                SystemAlarm.setStickerUpdateMarkAlarm(context, getAlarmInternalTime());
                break;
            default:
                LogUtil.d(TAG, "onReceive: " + action);
        }
    }


    /**
     * 在24小时到48小时之间随机取一个间隔时间
     *
     * @return 间隔时间
     */
    private long getAlarmInternalTime() {
        // Math.random() is in [0, 1), so scaling by 1441 and truncating gives 0 to 1440, and
        // adding 1440 gives 1440 to 2880 minutes inclusive; for example, 2000 minutes returns
        // 120,000,000 ms.
        int num = (int) (Math.random() * (MAX_TIME - MIN_TIME + 1)) + MIN_TIME;
        LogUtil.d(TAG, "getAlarmInternalTime: num " + num);
        // num * 60 stays an int, then multiplying by 1000L widens to long, and the largest result
        // is 172,800,000 ms.
        return num * 60 * 1000L;
    }
}
