/*
 * Submits one album file for unlock as a chain of asynchronous steps. The public appealUnlock
 * checks the file and records its details, zipTempPath compresses the file when not on Wi-Fi, the
 * private appealUnlock fetches an upload token, uploadQiNiuCloud sends the file or the zip to
 * Qiniu, and unlock reports the uploaded key to the server. Each step starts the next one only
 * from its own completion callback, which fixes the order. The steps share per-request member
 * fields instead of passing values along, so a new call replaces the values of the request before
 * it.
 */
package com.brirevan.camera.app.nsfw.net;

import android.content.Context;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.brirevan.album.nsfw.sdk.AlbumNsfwSDK;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.nsfw.bean.QiNiuUpTokenParam;
import com.brirevan.camera.app.nsfw.bean.AppealUnlockResult;
import com.brirevan.camera.app.nsfw.bean.UnlockParam;
import com.brirevan.camera.app.nsfw.utils.PhotoFromNameUtils;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.ZipUtils;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NsfwGifUnlockImpl implements INsfwNetServe {
    private static final String TAG = "NsfwGifUnlockImpl";
    private UploadManager mUploadManager;                           //七牛上传类
    private Context mContext;                                       //上下文
    private NsfwHttpProxy mNsfwHttpProxy;                           //网络请求类
    private String mSensitiveKey;                                   //判断文件唯一的key，用于七牛上传
    private String mFileName;                                       //文件名, 用于压缩包名
    private String mFilePath;                                       //文件路径
    private String mTempPath;                                       //压缩包文件路径
    private String mFormat;                                         //文件后缀名
    private ResponseCallback mResponseCallback;                     //回调
    private boolean isWifi;                                         //是否在wifi的环境
    /**
     * Capture time from PhotoData.getDateTaken, passed on unchanged as UnlockParam.sourceTime.
     */
    private long sourceTime;


    /**
     * Creates its own NsfwHttpProxy and Qiniu UploadManager. The context is kept for the SDK key,
     * the Wi-Fi check and the lookup of the source name.
     */
    public NsfwGifUnlockImpl(Context context) {
        mContext = context;
        mNsfwHttpProxy = new NsfwHttpProxy(context);
        mUploadManager = new UploadManager();
    }


    /**
     * Fills the per-request fields, then chooses a branch by network: on Wi-Fi it uploads the
     * original file, otherwise a zip. The Wi-Fi flag is read once here and reused by every later
     * step, so a network change during the request does not switch the branch.
     */
    @Override
    public void appealUnlock(PhotoData photoData, ResponseCallback responseCallback) {
        LogUtil.d(TAG, "appealUnlock() called with: filePath = [" + photoData.getPath() + "]");
        // The callback is stored before the existence check, so a missing file is reported to this
        // caller through onFail.
        mResponseCallback = responseCallback;
        File file = new File(photoData.getPath());
        if (!file.exists()) {
            onFail();
            return;
        }
        mFileName = file.getName();
        mFilePath = photoData.getPath();
        sourceTime = photoData.getDateTaken();
        // Takes everything from the last dot in the file name, dot included. For example
        // "/a/b.c/x.gif" yields ".gif"; a name with no dot yields "".
        int dotIndex = mFileName.lastIndexOf('.');
        mFormat = dotIndex >= 0 ? mFileName.substring(dotIndex) : "";

        // This key is only the sourceKey sent in the token request; the upload and the unlock use
        // the key that the server and Qiniu return.
        mSensitiveKey = AlbumNsfwSDK.getInstance(mContext).createNsfwDataUniqueKey(mFileName);
        isWifi = NetworkUtils.isWifiConnected(mContext);

        if (isWifi) {
            LogUtil.d(TAG, "appealUnlock: wifi 环境直接上传");
            appealUnlock();
        } else {
            LogUtil.d(TAG, "appealUnlock: 移动网络环境，压缩上传");
            zipTempPath();//压缩之后上传
        }


    }

    /**
     * Zips the file into the sensitive temp directory under the original name plus ".zip", so
     * "x.gif" becomes "x.gif.zip". The zip runs on the IO scheduler, and the token request starts
     * only after it succeeds.
     */
    private void zipTempPath() {

        mTempPath = CameraFileManager.getSensitiveTempPath() + mFileName + ".zip";
        Observable.just(false)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        try {
                            ZipUtils.zipFile(mFilePath, mTempPath);
                        } catch (IOException e) {
                            LogUtil.e(TAG, "appealUnlock: ", e);
                            onFail();
                            return false;
                        }
                        return true;

                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.e(TAG, "onError: ", throwable);
                        onFail();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                        if (aBoolean) {
                            appealUnlock();
                        } else {
                            onFail();
                        }
                    }
                });
    }

    /**
     * Requests one upload token for the key and format. Only the first returned entry is used, and
     * an empty list fails the request.
     */
    private void appealUnlock() {

        List<QiNiuUpTokenParam> params = new ArrayList<>();
        //wifi环境直接上传图片，移动网络环境压缩数据再上传
        params.add(new QiNiuUpTokenParam(mSensitiveKey, isWifi ? mFormat : ".zip"));
        // No observeOn is applied, so these subscriber methods are not moved to the main thread
        // before the stored callback runs.
        mNsfwHttpProxy.appealUnlock(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<NetBaseResult<List<AppealUnlockResult>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.e(TAG, "onError: ", throwable);
                        onFail();

                    }

                    @Override
                    public void onNext(NetBaseResult<List<AppealUnlockResult>> listNetBaseResult) {

                        List<AppealUnlockResult> results = listNetBaseResult.getData();
                        if (results.size() == 0) {
                            onFail();
                        } else {
                            uploadQiNiuCloud(results.get(0).getUploadToken(), results.get(0).getSourceKey());
                        }
                    }
                });
    }

    /**
     * Picks the file with the same Wi-Fi flag that chose the format, so the uploaded bytes match
     * the format the token was requested for.
     */
    private void uploadQiNiuCloud(String token, String sourceKey) {

        mUploadManager.put(isWifi ? mFilePath : mTempPath,
                sourceKey,
                token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject responseObj) {
                        LogUtil.d(TAG, "上传完成，key：" + key + " ,info：" + info + " ,response：" + responseObj + " ,info.isOK()：" + info.isOK());
                        // Deletes the zip as soon as the upload ends, whatever the result; onFail
                        // and onSuccess later call delete on the same path again.
                        if (!isWifi) {
                            FileUtils.deleteFile(mTempPath); //删除压缩文件
                        }
                        if (info.isOK()) {
                            unlock(key);
                        } else {
                            onFail();
                        }
                    }
                },
                null);

    }

    /**
     * Reports the uploaded key as a PHOTO, with a source name derived from the file path and the
     * recorded capture time. Only a reply code equal to the literal below counts as success; any
     * other code, or an error, leads to onFail.
     */
    private void unlock(String sourceKey) {

        UnlockParam unlockParam = new UnlockParam(sourceKey,
                UnlockParam.SourceType.PHOTO, "null", PhotoFromNameUtils.getPhotoDataName(mContext, mFilePath), sourceTime);

        mNsfwHttpProxy.unlock(unlockParam)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<NetBaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.e(TAG, "onError: ", throwable);
                        onFail();

                    }

                    @Override
                    public void onNext(NetBaseResult netBaseResult) {
                        if (netBaseResult.getCode().equals("000001")) {
                            onSuccess();
                        } else {
                            onFail();
                        }
                    }
                });
    }


    /**
     * Shared end point for failures: notifies the stored callback if there is one, then deletes
     * the temp zip path.
     */
    private void onFail() {
        if (mResponseCallback != null) {
            mResponseCallback.onFail();
        }
        FileUtils.deleteFile(mTempPath);
    }


    /**
     * Success end point, reached only from unlock; like onFail, it notifies the callback first and
     * then deletes the zip path.
     */
    private void onSuccess() {
        if (mResponseCallback != null) {
            mResponseCallback.onSuccess();
        }
        FileUtils.deleteFile(mTempPath);
    }

}
