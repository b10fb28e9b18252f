/*
 * IntentService that checks on its worker thread that the network is connected and that
 * StickerUtil allows a sticker request. Only when both hold does it take a timed wake lock and
 * start an asynchronous sticker update check through StickerManger. The intent's contents are not
 * read.
 */
package com.brirevan.camera.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.brirevan.camera.app.module.sticker.StickerManger;
import com.brirevan.camera.app.module.sticker.util.StickerUtil;
import com.brirevan.camera.app.util.StickerWakeLockServe;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.NetworkUtils;

/**
 * <p>描述：贴纸Service</p>
 */
public class StickerUpdateCheckService extends IntentService {
    private static final String TAG = "StickerUpdateCheckService";

    /**
     * Timeout handed to the wake lock's acquire: 30 * 1000 = 30000.
     */
    private static final long WAKE_LOCK_TIME_OUT = 30 * 1000;

    public StickerUpdateCheckService() {
        super("StickerUpdateCheckService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.d(TAG, "onHandleIntent: start sticker update check service");
        requestNetSticker(this);
    }

    /**
     * 请求网络贴纸
     *
     * @param context Context
     */
    private void requestNetSticker(Context context) {
        if (!NetworkUtils.isConnected(context)) {
            LogUtil.d(TAG, "requestNetSticker: network not approach");
            return;
        }
        boolean canRequestSticker = StickerUtil.canRequestSticker(context);
        LogUtil.d(TAG, "requestNetSticker canRequestSticker: " + canRequestSticker);
        if (canRequestSticker) {
            // The lock is taken before the async call because onHandleIntent returns right after
            // it, so the service can stop while the check still runs; the timeout caps how long
            // the lock is held.
            StickerWakeLockServe.getInstance(context).acquire(WAKE_LOCK_TIME_OUT);
            StickerManger.getInstance(context).updateCheckStickerAsync();
        }
    }
}
