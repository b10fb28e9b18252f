/*
 * Downloads emoticon template files one at a time and records the results in the template
 * database. Each intent carries template ids and a file type; the ids are looked up, filtered
 * against pending and running work, and queued. dispatchTask starts the next download whenever
 * none is running. On completion the file is validated: a valid file updates the template record
 * (image path, or zip path plus the unzipped JSON path), and an invalid file is deleted. After a
 * success, an invalid file or a reported error, the running slot is cleared and the next task is
 * dispatched, and the service stops itself when the queue is empty or the app is not in the
 * foreground.
 */
package com.brirevan.camera.app.module.emoticon.util;

import android.app.IntentService;
import android.content.Intent;

import com.brirevan.camera.app.module.emoticon.constant.EmoticonBaseConstant;
import com.brirevan.camera.app.module.emoticon.data.EmoticonDownloadBean;
import com.brirevan.camera.app.module.emoticon.db.DbEmoticonTemplate;
import com.brirevan.camera.app.module.emoticon.service.EmoticonTemplateServiceImpl;
import com.brirevan.camera.app.module.emoticon.service.dao.EmoticonTemplateService;
import com.brirevan.camera.app.module.sticker.util.StickerFileUtil;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.downloadlib.Download;
import com.brirevan.downloadlib.listener.OnDownloadListener;
import com.brirevan.emoticon.produce.util.UnzipUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EmoticonDownloadService extends IntentService {
    private static final String TAG = "EmoticonDownloadService";

    /**
     * Holds pending downloads in a concurrent queue, because it is polled in dispatchTask and
     * scanned by the duplicate check while new tasks are added.
     */
    private final Queue<EmoticonDownloadBean> mWaitQueue = new ConcurrentLinkedQueue<>();
    /**
     * The one download in flight. While it is non-null, dispatchTask starts nothing else; only
     * resetDownloadingTask sets it back to null.
     */
    private EmoticonDownloadBean mDownloadingEmoticon = null;

    public EmoticonDownloadService() {
        super("EmoticonDownloadService");
    }

    /**
     * Runs on the IntentService worker thread for each start request.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            LogUtil.e(TAG, "onStartCommand: intent is null.");
            stopSelf();
        } else {
            // Expects an int array of template ids under "emoticonId" and a type under
            // "download_emoticon_file_type", where 1 means image and 2 means zip; a missing type
            // reads as -1.
            int[] emoticonId = intent.getIntArrayExtra("emoticonId");
            int downloadFileType = intent.getIntExtra("download_emoticon_file_type", -1);
            List<DbEmoticonTemplate> emoticonList = checkInvalid(emoticonId, downloadFileType);
            if (CollectionUtil.isEmpty(emoticonList)) {
                return;
            }
            // dispatchTask is called after each enqueue, but only the first call starts a
            // download. While one is running, the remaining calls return at once and leave their
            // items queued.
            for (DbEmoticonTemplate data : emoticonList) {
                mWaitQueue.add(new EmoticonDownloadBean(downloadFileType, data));
                dispatchTask(1);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "onCreate.");
    }

    /**
     * 检查传输失败的情况
     *
     * @param emoticonId       表情信息数据
     * @param downloadFileType 下载类型
     * @return 信息正常的待下载表情
     */
    private List<DbEmoticonTemplate> checkInvalid(int[] emoticonId, int downloadFileType) {
        // A null or empty id array yields null, which the caller treats like an empty list.
        if (emoticonId == null || emoticonId.length == 0) {
            LogUtil.e(TAG, "dealIntent: emoticonId is error. ");
            return null;
        }
        List<DbEmoticonTemplate> dbEmoticonTemplateList = new ArrayList<>();
        EmoticonTemplateService service = EmoticonTemplateServiceImpl.getInstance(EmoticonDownloadService.this);
        // Looks up each id in the template database. Ids with no record, or ids already waiting or
        // downloading with the same type, are dropped.
        for (int value : emoticonId) {
            DbEmoticonTemplate dbEmoticonTemplate = service.queryEmoticonTemplateById(value);
            if (checkCanAddTask(downloadFileType, dbEmoticonTemplate)) {
                dbEmoticonTemplateList.add(dbEmoticonTemplate);
            }
        }
        return dbEmoticonTemplateList;
    }

    /**
     * 检验下载的合理性
     *
     * @param downloadFileType  下载文件的类型
     * @param DbEmoticonTemplate  待下载表情的信息
     * @return  返回是否有效，true的情况：是需要下载的，false表示不用下载
     */
    private boolean checkCanAddTask(int downloadFileType, DbEmoticonTemplate DbEmoticonTemplate) {
        boolean isCanDownload = true;
        if (DbEmoticonTemplate == null) {
            return false;
        }
        // A duplicate is the same emoticon id with the same file type. For example, id 7 waiting
        // as type 1 rejects another id 7 with type 1 but accepts id 7 with type 2.
        for (EmoticonDownloadBean waitEmoticon : mWaitQueue) {
            if (downloadFileType == waitEmoticon.getDownloadFileType() &&
                    waitEmoticon.getDbEmoticonTemplate().getEmoticonId() == DbEmoticonTemplate.getEmoticonId()) {
                LogUtil.i(TAG, "checkCanAddTask: dbEmoticonTemplate is waiting. " + DbEmoticonTemplate);
                isCanDownload = false;
                return isCanDownload;
            }
        }
        // Applies the same test to the download currently running.
        if (mDownloadingEmoticon != null
                && mDownloadingEmoticon.getDbEmoticonTemplate().getEmoticonId() == DbEmoticonTemplate.getEmoticonId()
                && mDownloadingEmoticon.getDownloadFileType() == downloadFileType) {
            LogUtil.i(TAG, "checkCanAddTask: dbEmoticonTemplate is downloading. " + DbEmoticonTemplate);
            isCanDownload = false;
        }
        return isCanDownload;
    }

    /**
     * 从等待队列取出下一个任务并开始下载，队列为空时结束服务
     */
    private synchronized void dispatchTask(int type) {
        // The type is only logged: 1 after a new request, 3 after a success, 4 after a failure.
        LogUtil.i(TAG, "dispatchTask: type: " + type);
        // Because the method is synchronized, this check and the poll happen as one step, so only
        // one caller can claim the empty slot.
        if (mDownloadingEmoticon != null) {
            LogUtil.i(TAG, "dispatchTask: has task doing. " + mDownloadingEmoticon);
            return;
        }
        mDownloadingEmoticon = mWaitQueue.poll();
        // Stops the service when nothing is left, and also when the app is not the top activity,
        // so downloads continue only while the app is in front.
        if (mDownloadingEmoticon == null || !SystemUtil.isTopActivity(getApplicationContext())) {
            LogUtil.w(TAG, "dispatchTask: waitEmoticon is empty, quit service. ");
            stopSelf();
            return;
        }
        createDownloadTask(mDownloadingEmoticon);
    }

    /**
     * 创建下载任务
     *
     * @param downloadBean 下载的信息
     */
    private void createDownloadTask(EmoticonDownloadBean downloadBean) {
        LogUtil.d(TAG, "createDownloadTask: downloadBean = [" + downloadBean + "]");
        DbEmoticonTemplate dbEmoticonTemplate = downloadBean.getDbEmoticonTemplate();
        int emoticonId = dbEmoticonTemplate.getEmoticonId();
        // Type 1 saves the image as the template name plus ".png" under the resource path; type 2
        // saves the zip under its zipName in the download path.
        switch (downloadBean.getDownloadFileType()) {
            case 1:
                createDownloadTask(1, emoticonId,
                        EmoticonBaseConstant.emoticonResPath, dbEmoticonTemplate.getName() + ".png", dbEmoticonTemplate.getImgUrl());
                break;
            case 2:
                createDownloadTask(2, emoticonId,
                        EmoticonBaseConstant.emoticonDownloadPath, dbEmoticonTemplate.getZipName(), dbEmoticonTemplate.getZipUrl());
                break;
            default:
                break;
        }
    }

    /**
     * 根据下载文件类型创建不同的下载任务
     *
     * @param fileType           下载文件类型 1：图片 2：zip包
     * @param emoticonId         表情 Id
     * @param downloadEmoticonPath 下载路径
     * @param fileName           文件名称
     * @param url                下载的 url
     */
    private void createDownloadTask(int fileType, int emoticonId, String downloadEmoticonPath, String fileName, String url) {
        // Starts the download with network type 1; the listener feeds completion and errors back
        // into the dispatch cycle.
        Download.download(this, url, downloadEmoticonPath, fileName)
                .setNetWorkType(1)
                .build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Checks the file before recording it; an invalid file is removed, so no bad path
                // reaches the database.
                boolean isValid = checkValidFile(fileType, fileName);
                LogUtil.i(TAG, "onDownloadComplete: " + "fileName: " + fileName + ", isValid = " + isValid);
                if (isValid) {
                    downloadSuccess(fileType, emoticonId, fileName);
                } else {
                    deleteErrorFile(fileType, fileName);
                    downloadFail();
                }
            }

            @Override
            public void onError(com.brirevan.downloadlib.internal.Error error) {
                // A null error is ignored; any other error clears the running slot and dispatches
                // the next task.
                if (error == null) {
                    return;
                }
                LogUtil.e(TAG, "download error. " + error);
                downloadFail();
            }
        });
    }

    /**
     * Deletes from the same directory the given type was downloaded to.
     */
    private void deleteErrorFile(int fileType, String fileName) {
        switch (fileType) {
            case 1:
                FileUtils.deleteFile(EmoticonBaseConstant.emoticonResPath + fileName);
                break;
            case 2:
                FileUtils.deleteFile(EmoticonBaseConstant.emoticonDownloadPath + fileName);
                break;
            default:
                break;
        }
    }

    /**
     * Records the file first, then frees the slot and dispatches, so the next download starts only
     * after the database update.
     */
    private void downloadSuccess(int downloadFileType, int emoticonId, String fileName) {
        updateDbByDownloadSuccess(downloadFileType, emoticonId, fileName);
        resetDownloadingTask();
        dispatchTask(3);
    }

    private void downloadFail() {
        resetDownloadingTask();
        dispatchTask(4);
    }

    /**
     * Type 1 must pass the image check and type 2 must be a valid zip archive; any other type is
     * invalid.
     */
    private boolean checkValidFile(int fileType, String fileName) {
        boolean isValid;
        switch (fileType) {
            case 1:
                isValid = StickerFileUtil.checkValidImage(EmoticonBaseConstant.emoticonResPath + fileName);
                break;

            case 2:
                isValid = UnzipUtils.isValidZipFile(EmoticonBaseConstant.emoticonDownloadPath + fileName);
                break;

            default:
                isValid = false;
                LogUtil.w(TAG, "checkValidFile: error type. " + fileType);
                break;
        }
        return isValid;
    }

    private void resetDownloadingTask() {
        mDownloadingEmoticon = null;
    }

    private void updateDbByDownloadSuccess(int downloadFileType, int emoticonId, String fileName) {
        // Locks on the template class so that record updates made through this block cannot
        // interleave. The record is re-read by id rather than taken from the queued bean.
        synchronized (DbEmoticonTemplate.class) {
            EmoticonTemplateService emoticonTemplateService = EmoticonTemplateServiceImpl.getInstance(EmoticonDownloadService.this);
            DbEmoticonTemplate dbEmoticonTemplate = emoticonTemplateService.queryEmoticonTemplateById(emoticonId);
            // Skips a record that no longer exists.
            if (dbEmoticonTemplate == null) {
                return;
            }
            if (downloadFileType == 1) {
                dbEmoticonTemplate.setImgPath(EmoticonBaseConstant.emoticonResPath + fileName);
            } else if (downloadFileType == 2) {
                String zipPath = EmoticonBaseConstant.emoticonDownloadPath + fileName;
                dbEmoticonTemplate.setZipPath(zipPath);
                dbEmoticonTemplate.setZipName(fileName);
                // Unzips into the download directory itself; the JSON path is set only when
                // unzipping succeeds.
                boolean isSuccess = UnzipUtils.unzip(zipPath, EmoticonBaseConstant.emoticonDownloadPath);
                if (isSuccess) {
                    // For example, a template named "smile" gets a JSON path made of the download
                    // directory, then the folder name that getZipName derives from the zip name,
                    // then "smile.json".
                    String jsonPath = EmoticonBaseConstant.emoticonDownloadPath + UnzipUtils.getZipName(dbEmoticonTemplate.getZipName())
                            + File.separator + dbEmoticonTemplate.getName() + ".json";
                    dbEmoticonTemplate.setJsonPath(jsonPath);
                }
            }
            // Marks the template current by copying its remote version, even when unzipping
            // failed, and writes the record back by its emoticon id.
            dbEmoticonTemplate.setVersion(dbEmoticonTemplate.getRemoteVersion());
            emoticonTemplateService.updateEmoticonTemplateById(dbEmoticonTemplate);
        }
    }
}
