/*
 * Copies shared-preference data offered by a content provider into this app's preferences once,
 * then broadcasts that the sync is done. initData guards the run with a static flag, calls
 * initSpData and then sendSyncDataStatusBroadCast. initSpData skips everything once the persisted
 * "sync_launcher_sp_data" flag is true. Otherwise it asks the provider's "getSp" method for a
 * Bundle and branches on its "transfer_type": 3 means nothing to copy, 1 carries the bytes in the
 * bundle, 2 carries a file path. Copied data is written as a temporary preference file and
 * migrated. The flag is saved only on completion, so a null bundle or a failed copy is retried on
 * the next call.
 */
package com.brirevan.camera.app.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.brirevan.camera.app.constant.SyncDataConstant;
import com.brirevan.camera.common.resource.shared.SharedTool_Camera;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Description   : 同步相机需要使用的sp数据。
 */
public class DataSyncHelper {
    public static final String TAG = "XTC_CAMERA_DataSyncHelper";

    /**
     * Becomes shared_prefs/temp.xml, and the same name is passed to migrateSpFileToCamera as the
     * source preference.
     */
    private static final String SP_TEMP_NAME = "temp";

    /**
     * Sent as the "app_name" extra of the completion broadcast.
     */
    private static final String VALUE_APP_NAME = "camera";

    /**
     * Codes returned by initData; the shown code never returns SYNC_IDLE.
     */
    public interface SYNC_STATUS {
        //未开始同步
        int SYNC_IDLE = 0x0001;
        //同步中
        int SYNC_ING = 0x0002;
        //同步完成
        int SYNC_FINISH = 0x0003;
        //同步出现异常
        int SYNC_ERROR = 0x0004;
    }

    /**
     * Set and cleared only inside initData; while it is true, a further call returns SYNC_ING
     * without syncing.
     */
    public static boolean sIsSyncIng = false;

    /**
     * Returns SYNC_FINISH whenever the steps ran, even if nothing was copied; whether data really
     * synced is only visible through the persisted flag and the broadcast.
     */
    public static int initData(Context context){
        if (context == null){
            LogUtil.e(TAG, "initData: context is null.");
            return SYNC_STATUS.SYNC_ERROR;
        }
        if (sIsSyncIng){
            LogUtil.i(TAG,"initData: is sync ing.");
            return SYNC_STATUS.SYNC_ING;
        }
        long startTime = SystemClock.elapsedRealtime();
        LogUtil.i(TAG, "initData: start sync data.");
        sIsSyncIng = true;
        initSpData(context);
        sendSyncDataStatusBroadCast(context);
        sIsSyncIng = false;
        LogUtil.i(TAG, "initData: 同步数据总耗时:" + (SystemClock.elapsedRealtime() - startTime));
        return SYNC_STATUS.SYNC_FINISH;
    }

    /**
     * Type 3 never arrives here because checkIsNeedCopy filters it out; any type other than 1 or 2
     * logs and counts as a failed copy.
     */
    private static boolean copyDataByBundle(Bundle bundle, String targetPath) {
        int type = bundle.getInt("transfer_type");
        switch (type) {
            case 1:
                return copyCacheByByte(bundle, targetPath);
            case 2:
                return copyCacheByPath(bundle, targetPath);
            default:
                LogUtil.i(TAG, "copyDataByBundle: type error.");
                break;
        }
        return false;
    }

    private static boolean copyCacheByPath(Bundle bundle, String targetPath) {
        String cacheFilePath = bundle.getString("file_path");
        //拷贝缓存文件
        boolean result = FileUtils.copyFile(cacheFilePath, targetPath);
        LogUtil.i(TAG, String.format("copyCacheByPath: result: [%b], cacheFilePath = [%s], targetPath = [%s]",
                result, cacheFilePath, targetPath));

        return result;
    }

    /**
     * An IOException is logged and leaves the result false, so the sync flag stays unset and the
     * copy is retried later.
     */
    private static boolean copyCacheByByte(Bundle bundle, String targetPath) {
        byte[] fileBytes = bundle.getByteArray("file_byte");

        boolean result = false;
        try {
            result = FileUtils.writeFile(new File(targetPath), fileBytes, false);
        } catch (IOException e) {
            LogUtil.e(TAG, "copyCacheByByte: ", e);
        }
        LogUtil.i(TAG, String.format("copyCacheByPath: result: [%b], targetPath = [%s]",
                result, targetPath));
        return result;
    }

    /**
     * 检查是否已经完成同步操作,没有同步历史数据,就去同步历史数据
     *
     */
    private static void initSpData(Context context){
        boolean isSync =
                SharedTool_Camera.getBooleanValueByKey(context,
                "sync_launcher_sp_data", false);
        if (isSync){
            LogUtil.i(TAG, "initDbData: sp data has sync.");
            return;
        }
        long startTime = SystemClock.elapsedRealtime();
        // Null arg and extras; a null reply leaves the flag false so a later call asks again.
        Bundle spBundle = context.getContentResolver().call(SyncDataConstant.ProviderConstant.DATA_PROVIDER_URI,
                "getSp",
                null, null);
        if (null == spBundle) {
            LogUtil.w(TAG, "initSpData: spBundle is null.");
            return;
        }
        //传输类型无效，不需要拷贝
        if (!checkIsNeedCopy(spBundle)) {
            LogUtil.i(TAG, "initSpData: don't need copy sp.");
            SharedTool_Camera.saveBooleanValueByKey(context,
                    "sync_launcher_sp_data", true);
            return;
        } else {
            //否则走解析内容通道
            String targetPath = context.getFilesDir().getParent() +
                    File.separator + "shared_prefs" + File.separator + SP_TEMP_NAME + ".xml";
            boolean isSpCopyRight = copyDataByBundle(spBundle, targetPath);
            if (!isSpCopyRight) {
                LogUtil.e(TAG, "initSpData: copy sp file error.");
                return;
            }
            // The source is the "temp" preference of this app's own package, the file just
            // written.
            syncAllSpData(context, SP_TEMP_NAME, context.getPackageName());
        }
        LogUtil.i(TAG, "initSpData: sp同步操作时间:"+(SystemClock.elapsedRealtime() - startTime));
    }

    /**
     * 检查是否需要拷贝数据
     */
    private static boolean checkIsNeedCopy(Bundle dbBundle){
        // A bundle without "transfer_type" yields 0, which counts as needing a copy and then fails
        // in copyDataByBundle's default branch.
        return 3 != dbBundle.getInt("transfer_type");
    }


    //同步所有的sp成功则记录参数
    private static void syncAllSpData(Context context, String tempName, String tempPkg) {
        //数据同步成功
        SharedTool_Camera.migrateSpFileToCamera(context,
                tempName,tempPkg);
        // Saved only after migration returns, so the next initData skips the provider.
        SharedTool_Camera.saveBooleanValueByKey(context,
                "sync_launcher_sp_data", true);
    }


    //发送广播告诉launcher数据同步完了
    private static void sendSyncDataStatusBroadCast(Context context){
        // Reads the persisted flag rather than this run's outcome, so the broadcast is sent on
        // every initData once a sync has ever succeeded.
        boolean isSp = SharedTool_Camera.getBooleanValueByKey(context,
                "sync_launcher_sp_data", false);
        if (isSp){
            //发送广播
            Intent intent = new Intent();
            intent.setAction("com.brirevan.i3launcher.action.SYNC_DATA_STATUS");
            intent.putExtra("app_name", VALUE_APP_NAME);
            intent.putExtra("sync_status", true);
            context.sendBroadcast(intent);
            LogUtil.i(TAG, "sendSyncDataStatusBroadCast: send finish sync data broadcast. "
                    + isSp);
        } else {
            LogUtil.i(TAG, "sendSyncDataStatusBroadCast: spSyncStatus: " + isSp);
        }
    }



}
