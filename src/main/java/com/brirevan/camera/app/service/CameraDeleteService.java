/*
 * IntentService that checks system storage on its worker thread each time it is started and leaves
 * everything alone when StorageUtil reports enough space. Only when space is short does it call
 * StorageUtil.deleteLogsCollector, then it logs whether that succeeded. startCameraDeleteService
 * is the entry point, and the intent's contents are not read.
 */
package com.brirevan.camera.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.log.LogUtil;

/**
 * <p>
 * 相机删除服务。</p>
 *
 */

public class CameraDeleteService extends IntentService {
    private static final String TAG = "CameraDeleteService";

    public CameraDeleteService() {
        // The name labels the IntentService worker thread.
        super("CameraDeleteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.d(TAG, "start check delete service");
        deleteSystemSpace();
    }

    public static void startCameraDeleteService(Context context) {
        context.startService(new Intent(context, CameraDeleteService.class));
    }

    /**
     * <p>
     * 删除系统空间
     * 系统空间不足时，删除logscollector。</p>
     */
    private void deleteSystemSpace() {
        boolean deleteResult;
        if (StorageUtil.isSystemSpaceEnough()) {
            LogUtil.i(TAG, "deleteSystemSpace: system space is enough.");
            return;
        }
        deleteResult = StorageUtil.deleteLogsCollector();
        LogUtil.i(TAG, "deleteSystemSpace: delete result: " + deleteResult);
    }
}
