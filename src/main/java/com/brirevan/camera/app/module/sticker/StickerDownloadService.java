/*
 * Background service that downloads sticker files one at a time: type 1 is a PNG image and type 2
 * a zip package. Each start intent carries a sticker id and a type and is checked on a background
 * thread. The request is rejected if either value is missing, the sticker is not in the database,
 * or the same task is already queued or downloading; otherwise it joins a concurrent wait queue.
 * dispatchTask starts the next download only when none is running. Download callbacks validate the
 * file, update the database and post EventBus events for the sticker view, then clear the running
 * task and dispatch again. The service stops itself once the queue is empty or the app is not on
 * top, and bound clients read pending zip tasks through DownloadBinder.
 */
package com.brirevan.camera.app.module.sticker;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.brirevan.camera.app.constant.BeautyConstant;
import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.camera.app.module.sticker.data.StickerDownloadBean;
import com.brirevan.camera.app.module.sticker.data.StickerProgressBean;
import com.brirevan.camera.app.module.sticker.event.StickerDownloadEvent;
import com.brirevan.camera.app.module.sticker.util.StickerFileUtil;
import com.brirevan.camera.app.serve.StickerServeImpl;
import com.brirevan.camera.app.util.HandlerUtil;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.camera.app.util.StickerWakeLockServe;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.downloadlib.Download;
import com.brirevan.downloadlib.Progress;
import com.brirevan.downloadlib.listener.OnDownloadListener;
import com.brirevan.downloadlib.listener.OnProgressListener;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 贴纸下载服务。
 */

public class StickerDownloadService extends Service {
    private static final String TAG = "StickerDownloadService";

    /**
     * Pending tasks in arrival order; it is concurrent because intents are handled on background
     * threads while the binder may iterate it.
     */
    private Queue<StickerDownloadBean> mWaitQueue = new ConcurrentLinkedQueue<>();
    /**
     * The one task in progress. While it is non-null dispatchTask does nothing, so it must be
     * cleared before the next dispatch.
     */
    private StickerDownloadBean mDownloadingSticker = null;
    private DownloadBinder mBinder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "onCreate.");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent carries nothing to download, so the service stops at once.
        if (intent == null) {
            LogUtil.e(TAG, "onStartCommand: intent is null.");
            stopSelf();
        } else {
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    dealIntent(intent);
                }
            });
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service,
        // and the queue, which lives only in memory, is lost.
        return START_NOT_STICKY;
    }

    private void dealIntent(Intent intent) {
        // A missing extra yields -1, which checkInvalid treats as an error.
        int stickerId = intent.getIntExtra("stickerId", -1);
        int downType = intent.getIntExtra("key_download_file_type", -1);
        DbSticker dbSticker = checkInvalid(stickerId, downType);
        if (dbSticker != null) {
            mWaitQueue.add(new StickerDownloadBean(downType, dbSticker, 0f));
            // Only zip tasks post a queued event to the view; image tasks stay silent until they
            // finish.
            if (downType == 2) {
                notifyViewByDownloadZip(stickerId, 2);
            }
            // The dispatch type is only logged: 1 marks a dispatch from a new intent, 3 one after
            // success and 4 one after failure.
            dispatchTask(1);
        }
    }

    private DbSticker checkInvalid(int stickerId, int downType) {
        if (stickerId == -1) {
            LogUtil.e(TAG, "dealIntent: stickerId is error. ");
            return null;
        }
        if (downType == -1) {
            LogUtil.e(TAG, "dealIntent: download type is error. ");
            return null;
        }
        DbSticker dbSticker = StickerServeImpl.getInstance(this).queryStickerById(stickerId);
        // Returns the database record only if the task may be added, so the caller gets null for
        // every rejection reason.
        return checkCanAddTask(downType, dbSticker) ? dbSticker : null;
    }

    private boolean checkCanAddTask(int downType, DbSticker dbSticker) {
        if (dbSticker == null) {
            return false;
        }
        // A duplicate means the same sticker id and the same type. Example: with sticker 7 type 2
        // waiting, another 7/2 request is dropped, while 7/1 is accepted as a separate image task.
        for (StickerDownloadBean stickerDownloadBean : mWaitQueue) {
            if (downType == stickerDownloadBean.getDownloadFileType()) {
                DbSticker waitSticker = stickerDownloadBean.getDbSticker();
                if (waitSticker.getStickerId() == dbSticker.getStickerId()) {
                    LogUtil.i(TAG, "checkCanAddTask: dbSticker is waiting. " + dbSticker);
                    return false;
                }
            }
        }
        if (mDownloadingSticker != null) {
            if (mDownloadingSticker.getDbSticker().getStickerId() == dbSticker.getStickerId()
                    && mDownloadingSticker.getDownloadFileType() == downType) {
                LogUtil.i(TAG, "checkCanAddTask: dbSticker is downloading. " + dbSticker);
                return false;
            }
        }
        return true;
    }

    /**
     * synchronized so that two callbacks or intents cannot both see no running task and start two
     * downloads at once.
     */
    private synchronized void dispatchTask(int dispatchType) {
        LogUtil.i(TAG, "dispatchTask: type: " + dispatchType);
        if (mDownloadingSticker != null) {
            LogUtil.i(TAG, "dispatchTask: has task doing. " + mDownloadingSticker);
            return;
        }
        mDownloadingSticker = mWaitQueue.poll();
        // When the app is not the top activity, the polled task is discarded rather than
        // re-queued. The service then stops and releases the sticker wake lock, just as it does
        // when the queue is empty.
        if (mDownloadingSticker == null || !SystemUtil.isTopActivity(getApplicationContext())) {
            LogUtil.w(TAG, "dispatchTask: waitSticker is empty, quit service. ");
            mDownloadingSticker = null;
            stopSelf();
            StickerWakeLockServe.getInstance(getApplicationContext()).release();
            return;
        }
        createDownloadTask(mDownloadingSticker);
    }

    private void createDownloadTask(StickerDownloadBean downloadBean) {
        LogUtil.d(TAG, "createDownloadTask: downloadBean = [" + downloadBean + "]");
        DbSticker dbSticker = downloadBean.getDbSticker();
        int stickerId = dbSticker.getStickerId();
        int remoteVersion = dbSticker.getRemoteVersion();
        int downloadFileType = downloadBean.getDownloadFileType();
        switch (downloadFileType) {
            case 2:
                LogUtil.d(TAG, "createDownloadTask()----> zipFileName:" + dbSticker.getZipName());
                // Zip files go into a per-sticker folder named after the sticker and keep the zip
                // name from the database.
                createDownloadTask(downloadFileType, stickerId, BeautyConstant.sStickerDownloadPath + dbSticker.getName() + "/", dbSticker.getZipName(), dbSticker.getZipUrl());
                break;
            case 1:
                // Image names embed the remote version. For example, name "cat" with version 3
                // gives "cat_v3.png" in the sticker picture folder, so each version gets its own
                // file name.
                String fileName = String.format(Locale.getDefault(), "%s_v%d.png", dbSticker.getName(), remoteVersion);
                createDownloadTask(downloadFileType, stickerId, BeautyConstant.sStickerPicPath, fileName, dbSticker.getImgUrl());
                break;
        }
    }

    private void createDownloadTask(final int fileType, final int stickerId, final String folderPath, final String fileName, String downloadUrl) {
        Download.download(this, downloadUrl, folderPath, fileName)
                .setNetWorkType(1)
                .build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        String msg = String.format(Locale.getDefault(), "downType = %d, stickerId = %d, stickerName = %s"
                                , fileType, stickerId, fileName);
                        LogUtil.i(TAG, "createDownloadTask#onProgress: " + progress + ", " + msg);
                        // Fraction done as a float; for example, 512 of 2048 bytes gives 0.25. It
                        // is stored on the running task, which the binder exposes, and only zip
                        // tasks post it to the view.
                        float rate = progress.currentBytes / (float) progress.totalBytes;
                        mDownloadingSticker.setProgress(rate);
                        if (fileType == 2) {
                            StickerProgressBean stickerProgressBean = new StickerProgressBean(stickerId, rate);
                            notifyViewByDownloadZipProgress(stickerProgressBean);
                        }
                    }
                }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Validation and the database update run on a background thread rather than inside
                // the download library's callback.
                HandlerUtil.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        boolean checkResult = checkValidFile(folderPath, fileType, fileName);
                        LogUtil.i(TAG, "onDownloadComplete: fileName: " + fileName + ", isValid = " + checkResult);
                        if (checkResult) {
                            downloadSuccess(fileType, stickerId, fileName);
                        } else {
                            // An invalid file is deleted before failure handling, so a later
                            // download does not find it in place.
                            deleteErrorFile(fileType, fileName);
                            downloadFail(fileType);
                        }
                    }
                });
            }

            @Override
            public void onError(final com.brirevan.downloadlib.internal.Error error) {
                HandlerUtil.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Only a non-null error is logged and handled as a failure.
                        if (error == null) {
                            return;
                        }
                        LogUtil.e(TAG, "download error. " + error.toString());
                        downloadFail(fileType);
                    }
                });
            }
        });
    }

    private void deleteErrorFile(int fileType, String fileName) {
        switch (fileType) {
            case 1:
                FileUtils.deleteFile(BeautyConstant.sStickerPicPath + fileName);
                break;

            case 2:
                FileUtils.deleteFile(BeautyConstant.sStickerDownloadPath
                        + mDownloadingSticker.getDbSticker().getName() + "/" + fileName);
                break;
        }
    }

    private void downloadSuccess(int fileType, int stickerId, String fileName) {
        updateDbByDownloadSuccess(fileType, stickerId, fileName);
        //存在未读贴纸且开关打开时，通知贴纸界面显示红点
        if (StickerServeImpl.getInstance(getApplicationContext()).isExistUnreadSticker()) {
            LogUtil.d(TAG, "downloadSuccess: 下载贴纸完成，显示红点");
            if (ModuleUtils.isStickerUpdateMarkSwitchOpen(getApplicationContext())) {
                notifyViewByDownloadPicFinish(stickerId);
            }
        }
        if (fileType == 2) {
            dealTaskAfterDownloadZip();
        }
        // Clearing the running task must come before dispatchTask, which returns early while a
        // task is set.
        resetDownloadingTask();
        dispatchTask(3);
    }

    private void downloadFail(int fileType) {
        switch (fileType) {
            case 2:
                // A failed zip still records the remote version as local and posts the
                // zip-finished event, so the view learns the zip task ended whatever the result.
                dealTaskAfterDownloadZip();
                break;
            default:
                break;
        }
        resetDownloadingTask();
        dispatchTask(4);
    }

    private boolean checkValidFile(String folderPath, int fileType, String fileName) {
        boolean checkFileResult = false;
        switch (fileType) {
            case 1:
                // Images must pass an image check at the fixed picture path, zips only need to
                // exist under their folder, and unknown types count as invalid.
                checkFileResult = StickerFileUtil.checkValidImage(BeautyConstant.sStickerPicPath + fileName);
                break;
            case 2:
                checkFileResult = StickerFileUtil.checkExists(folderPath + fileName);
                break;
            default:
                LogUtil.w(TAG, "checkValidFile: error type. " + fileType);
                break;
        }
        return checkFileResult;
    }

    private void dealTaskAfterDownloadZip() {
        if (mDownloadingSticker == null) {
            return;
        }
        DbSticker dbSticker = mDownloadingSticker.getDbSticker();
        // Sets the sticker's local version to the remote version held in the queued record, then
        // tells the view the zip task is over.
        StickerManger.getInstance(this).updateStickerLocalVersion(dbSticker.getStickerId(), dbSticker.getRemoteVersion());
        notifyViewByDownloadZipFinish(dbSticker.getStickerId());
    }

    private void resetDownloadingTask() {
        mDownloadingSticker = null;
    }

    private void updateDbByDownloadSuccess(int fileType, int stickerId, String fileName) {
        // Locks on the DbSticker class, so this read-modify-write of the record does not
        // interleave with other code using the same monitor.
        synchronized (DbSticker.class) {
            StickerServeImpl stickerServe = StickerServeImpl.getInstance(this);
            // Re-reads the record instead of using the queued copy, so fields changed since
            // queuing are kept; a record missing by now is skipped.
            DbSticker dbSticker = stickerServe.queryStickerById(stickerId);
            LogUtil.d(TAG, "updateDbByDownloadSuccess()--------->" + fileType);
            if (dbSticker == null) {
                return;
            }
            switch (fileType) {
                case 1:
                    // Image tasks store the file name as the image path; zip tasks store it as the
                    // zip name.
                    dbSticker.setImgPath(fileName);
                    break;
                case 2:
                    dbSticker.setZipName(fileName);
                    break;
                default:
                    break;
            }
            StickerServeImpl.getInstance(this).updateStickerById(dbSticker);
        }
    }

    /**
     * 通知贴纸界面，贴纸加入zip下载队列.
     *
     * @param stickerId    贴纸ID
     * @param downloadType 类型
     */
    private void notifyViewByDownloadZip(int stickerId, int downloadType) {
        LogUtil.d(TAG, "notifyViewByDownloadZip: stickerId = [" + stickerId + "], downloadType = [" + downloadType + "]");

        // The sticker id travels as a string in the event payload.
        EventBus.getDefault().post(new StickerDownloadEvent(downloadType, String.valueOf(stickerId)));

    }

    /**
     * 通知贴纸界面，贴纸下载完成，显示红点.
     *
     * @param stickerId 贴纸ID
     */
    private void notifyViewByDownloadPicFinish(int stickerId) {
        LogUtil.d(TAG, "notifyViewByDownloadPicFinish: stickerId = [" + stickerId + "]");

        EventBus.getDefault().post(new StickerDownloadEvent(6, String.valueOf(stickerId)));
    }

    /**
     * 通知贴纸界面，贴纸zip下载任务结束.
     *
     * @param stickerId 贴纸ID
     */
    private void notifyViewByDownloadZipFinish(int stickerId) {
        LogUtil.d(TAG, "notifyViewByDownloadZipFinish: stickerId = [" + stickerId + "]");
        EventBus.getDefault().post(new StickerDownloadEvent(3, String.valueOf(stickerId)));
    }

    /**
     * 推送给贴纸界面zip下载进度
     */
    private void notifyViewByDownloadZipProgress(StickerProgressBean stickerProgressBean) {

        // Progress is sent as the JSON text of the bean holding the sticker id and rate.
        EventBus.getDefault().post(new StickerDownloadEvent(5, JSONUtil.toJSON(stickerProgressBean)));
    }

    /**
     * Handed to bound clients by onBind; its method reads the service's fields directly.
     */
    public class DownloadBinder extends Binder {
        /**
         * 获取正在下载及等待下载的zip类型贴纸任务.
         *
         * @return 正在下载及等待下载的贴纸zip任务
         */
        public List<StickerDownloadBean> getCurrDownloadZipSticker() {
            // Builds a new list on each call: the running zip task first, then the waiting zip
            // tasks in queue order. Image tasks are left out.
            List<StickerDownloadBean> stickerDownloadBeans = new ArrayList<>();
            if (mDownloadingSticker != null && mDownloadingSticker.getDownloadFileType() == 2) {
                stickerDownloadBeans.add(mDownloadingSticker);
            }
            for (StickerDownloadBean stickerDownloadBean : mWaitQueue) {
                if (stickerDownloadBean.getDownloadFileType() == 2) {
                    stickerDownloadBeans.add(stickerDownloadBean);
                }
            }

            return stickerDownloadBeans;
        }
    }
}
