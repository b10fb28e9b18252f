/*
 * Runs a video unlock appeal. It builds a cover image from the video, zips the video and cover
 * when not on Wi-Fi, and requests two upload tokens. It then uploads the video and then the cover
 * to Qiniu storage, and finally sends the confirm-unlock request naming both stored keys. The
 * Wi-Fi state is read once at the start and decides at every step whether raw files or zip
 * archives are sent. The steps chain through callbacks on IO threads and share the paths, keys and
 * token list held in instance fields; the temporary cover and zip files are deleted when the chain
 * ends.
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
import com.brirevan.camera.app.util.VideoUtil;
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

/**
 * 敏感视频
 */
public class NsfwVideoUnlockImpl implements INsfwNetServe {
    private static final String TAG = "NsfwVideoUnlockImpl";
    private Context mContext;
    private UploadManager mUploadManager;
    private String mFileName;
    private String mFilePath;
    private ResponseCallback mResponseCallback;
    private String mSensitiveKey;
    private NsfwHttpProxy mNsfwHttpProxy;
    /**
     * Read once per request: true sends the raw .mp4 and .jpg, false sends the .zip archives built
     * in zipTempPath.
     */
    private boolean isWifi;
    private String mTempZipPath;
    private String mTempCoverZipPath;
    /**
     * Token response kept for the later steps, with index 0 for the video and index 1 for the
     * cover, in the order the params were added.
     */
    private List<AppealUnlockResult> mTokenList;
    private String mFormat;
    private long sourceTime;
    private String mTempCoverPath;
    private String from;

    public NsfwVideoUnlockImpl(Context context) {
        mContext = context;
        mNsfwHttpProxy = new NsfwHttpProxy(mContext);
        mUploadManager = new UploadManager();
    }

    @Override
    public void appealUnlock(PhotoData photoData, ResponseCallback responseCallback) {
        LogUtil.d(TAG, "appealUnlock() called with: filePath = [" + photoData.getPath() + "]");
        mResponseCallback = responseCallback;
        File file = new File(photoData.getPath());
        if (!file.exists()) {
            onFail();
            return;
        }
        mFileName = file.getName();
        mFilePath = photoData.getPath();
        sourceTime = photoData.getDateTaken();
        // Takes everything from the last dot in the file name, e.g. ".mp4"; only paths ending in
        // .mp4 come here.
        mFormat = mFileName.substring(mFileName.lastIndexOf('.'));
        //生成 key
        mSensitiveKey = AlbumNsfwSDK.getInstance(mContext).createNsfwDataUniqueKey(mFileName);
        //获取 wifi 状态
        isWifi = NetworkUtils.isWifiConnected(mContext);
        //压缩视频
        mTempZipPath = CameraFileManager.getSensitiveTempPath() + mFileName + ".zip";
        //压缩视频封面图
        String coverName = mFileName.split("\\.")[0] + "cover.jpg";
        // Example: for "clip.v2.mp4" the cover is "clipcover.jpg", since only the text before the
        // first dot is kept, and the zips become "clip.v2.mp4.zip" and "clipcover.jpg.zip" in the
        // sensitive temp folder.
        mTempCoverPath = CameraFileManager.getSensitiveTempPath() + coverName;
        mTempCoverZipPath = mTempCoverPath + ".zip";
        // Every later step starts from here, so nothing is sent until the cover exists.
        zipTempPath();
    }

    /**
     * 压缩视频 和 压缩封面图
     * <p>
     * 非wifi网络，需要去压缩视频和封面路径
     */
    private void zipTempPath() {
        // The value passed to just is ignored; map does the file work so that it runs on the IO
        // scheduler set below.
        Observable.just(false)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean o) {
                        // The cover is made in both network modes, because a cover is always
                        // uploaded.
                        boolean videoCoverPath = VideoUtil.getVideoThumbnail(mFilePath, mTempCoverPath);
                        if (!videoCoverPath) {//生成封面图失败
                            LogUtil.d(TAG, "zipTempPath: video cover path is fail");
                            onFail();
                            return false;
                        }
                        // On Wi-Fi nothing is zipped and the method still returns true.
                        if (isWifi) {//wifi环境不需要去压缩视频和视频封面图
                        } else {
                            LogUtil.d(TAG, "zipTempPath#call: 非wifi环境，需要压缩");
                            try {
                                // The cover is zipped only after this video zip succeeds.
                                ZipUtils.zipFile(mFilePath, mTempZipPath);
                            } catch (IOException e) {
                                LogUtil.e(TAG, "zipTempPath: zip video is fail", e);
                                onFail();
                                return false;
                            }
                            try {
                                ZipUtils.zipFile(mTempCoverPath, mTempCoverZipPath);
                            } catch (IOException e) {
                                LogUtil.e(TAG, "zipTempPath: zip video cover path is fail", e);
                                onFail();
                                return false;
                            }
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
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "onError: ", e);
                        onFail();
                    }

                    @Override
                    public void onNext(Boolean o) {
                        // true means the cover exists and, off Wi-Fi, both archives were written.
                        if (o) {
                            //申诉解锁
                            appealUnlock();
                        } else {
                            onFail();
                        }
                    }
                });
    }

    /**
     * 申诉解锁
     * <p>
     * 视频和封面各申请一个上传凭证
     */
    private void appealUnlock() {
        // Example: on Wi-Fi the two params are (key, ".mp4") and (key + "video", ".jpg"); off
        // Wi-Fi both formats are ".zip".
        List<QiNiuUpTokenParam> appealUnlockParams = new ArrayList<>();
        QiNiuUpTokenParam param = new QiNiuUpTokenParam(mSensitiveKey, isWifi ? mFormat : ".zip");
        appealUnlockParams.add(param);
        QiNiuUpTokenParam paramFront = new QiNiuUpTokenParam(mSensitiveKey + "video", isWifi ? ".jpg" : ".zip");//封面
        appealUnlockParams.add(paramFront);
        mNsfwHttpProxy.appealUnlock(appealUnlockParams)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<NetBaseResult<List<AppealUnlockResult>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "onError: ", e);
                        onFail();
                    }

                    @Override
                    public void onNext(NetBaseResult<List<AppealUnlockResult>> results) {
                        // An empty token list stops the chain before any upload.
                        if (results.getData().size() == 0) {
                            onFail();
                            return;
                        }
                        mTokenList = results.getData();
                        // The video goes first with the first token, and times = 1 tells the
                        // completion handler to upload the cover next.
                        uploadQiNiuCloud(isWifi ? mFilePath : mTempZipPath, mTokenList.get(0).getUploadToken(), mTokenList.get(0).getSourceKey(), 1);
                    }
                });
    }

    /**
     * 上传文件到七牛云
     */
    private void uploadQiNiuCloud(String filePath, final String token, final String key, final int times) {
        LogUtil.d(TAG,
                "uploadQiNiuCloud() called with: " +
                        "filePath = [" + filePath + "], " +
                        "token = [" + token + "], " +
                        "key = [" + key + "], " +
                        "times = [" + times + "]");
        // One method serves both uploads, and times decides what follows a successful put.
        mUploadManager.put(filePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo info, JSONObject response) {
                LogUtil.d(TAG, "上传完成，key："+s+" ,info："+info+" ,response："+response+" ,info.isOK()："+info.isOK());
                //上传到七牛云 完成
                if (info.isOK()) {//成功
                    if (times == 1) {//视频上传一次后，上传第二次  给的key 在返回类:mTokenList[1]
                        // The cover path follows the same Wi-Fi choice, so it matches the format
                        // asked for in the token request.
                        uploadQiNiuCloud(isWifi ? mTempCoverPath : mTempCoverZipPath, mTokenList.get(1).getUploadToken(), mTokenList.get(1).getSourceKey(), 2);
                    } else {//第二次上传结束  开始解锁
                        unlock();
                    }
                } else {
                    onFail();
                }
            }

        }, null);
    }

    /**
     * 确认解锁
     */
    private void unlock() {
        // Video requests pass 2 as the second field and the cover's source key as the third; both
        // keys come from the token response, not from the upload callbacks.
        UnlockParam unlockParam = new UnlockParam(mTokenList.get(0).getSourceKey(), 2, mTokenList.get(1).getSourceKey(), PhotoFromNameUtils.getPhotoDataName(mContext, mFilePath), sourceTime);
        mNsfwHttpProxy.unlock(unlockParam)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<NetBaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "onError: ", e);
                        onFail();
                    }

                    @Override
                    public void onNext(NetBaseResult objectBaseData) {
                        // As in the photo flow, only the code "000001" counts as success.
                        if (objectBaseData.getCode().equals("000001")) {
                            onSuccess();
                        } else {
                            onFail();
                        }
                    }
                });
    }

    /**
     * The callback is told first, then deleteFile is called on all three temp paths in either
     * network mode, so on Wi-Fi it is also called for zip paths that were never written.
     */
    private void onFail() {
        if (mResponseCallback != null) {
            mResponseCallback.onFail();
        }
        //申诉 解封 临时路径文件删除
        FileUtils.deleteFile(mTempZipPath);
        FileUtils.deleteFile(mTempCoverPath);
        FileUtils.deleteFile(mTempCoverZipPath);
    }

    /**
     * Same cleanup as onFail, run after reporting success; the original video is never deleted.
     */
    private void onSuccess() {
        if (mResponseCallback != null) {
            mResponseCallback.onSuccess();
        }
        //申诉 解封 临时路径文件删除
        FileUtils.deleteFile(mTempZipPath);
        FileUtils.deleteFile(mTempCoverPath);
        FileUtils.deleteFile(mTempCoverZipPath);
    }
}
