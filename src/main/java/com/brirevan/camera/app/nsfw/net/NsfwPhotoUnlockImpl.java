/*
 * Runs a photo unlock appeal as a chain of three asynchronous steps. It requests an upload token
 * for a key made from the file name, compresses and uploads the photo to Qiniu storage with that
 * token, then sends the confirm-unlock request with the key the upload returned. Each step starts
 * the next one from its own callback, and a failure at any step ends in onFail on the stored
 * ResponseCallback. The per-request details live in instance fields set at the start of
 * appealUnlock(PhotoData), so one instance carries one request at a time and a new call overwrites
 * them.
 */
package com.brirevan.camera.app.nsfw.net;

import android.content.Context;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.brirevan.album.nsfw.sdk.AlbumNsfwSDK;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.nsfw.bean.QiNiuUpTokenParam;
import com.brirevan.camera.app.nsfw.bean.AppealUnlockResult;
import com.brirevan.camera.app.nsfw.bean.UnlockParam;
import com.brirevan.camera.app.nsfw.utils.PhotoFromNameUtils;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 解禁照片接口
 */
public class NsfwPhotoUnlockImpl implements INsfwNetServe {

    private static final String TAG = "NsfwPhotoUnlockImpl";
    private Context mContext;
    private NsfwHttpProxy mNsfwHttpProxy;
    private UploadManager mUploadManager;
    private String mFileName;
    private String mFilePath;
    /**
     * Date taken of the item, passed on unchanged in the unlock request.
     */
    private long sourceTime;
    private String mFormat;
    private ResponseCallback mResponseCallback;
    /**
     * Unique key from the NSFW SDK for this file name, used as the key in the token request.
     */
    private String mSensitiveKey;

    public NsfwPhotoUnlockImpl(Context context) {
        mContext = context;
        mNsfwHttpProxy = new NsfwHttpProxy(mContext);
        mUploadManager = new UploadManager();
    }

    @Override
    public void appealUnlock(final PhotoData photoData, ResponseCallback responseCallback) {
        LogUtil.d(TAG, "appealUnlock() called with: filePath = [" + photoData.getPath() + "]");
        // Stored before the existence check so the missing-file case can still report failure
        // through it.
        mResponseCallback = responseCallback;
        File file = new File(photoData.getPath());
        if (!file.exists()) {
            onFail();
            return;
        }
        mFileName = file.getName();
        mFilePath = photoData.getPath();
        sourceTime = photoData.getDateTaken();
        // Takes everything from the last dot in the file name, so "a.b.jpg" gives ".jpg"; a name
        // with no dot gives an empty format.
        int dot = mFileName.lastIndexOf('.');
        mFormat = dot >= 0 ? mFileName.substring(dot) : "";
        //生成 key
        mSensitiveKey = AlbumNsfwSDK.getInstance(mContext).createNsfwDataUniqueKey(mFileName);
        appealUnlock();
    }

    /**
     * 申诉解锁
     */
    private void appealUnlock() {
        // A single-entry list, because one photo needs one upload token, asked for with the
        // generated key and the extension, e.g. (key, ".jpg").
        final List<QiNiuUpTokenParam> appealUnlockParams = new ArrayList<>();
        QiNiuUpTokenParam param = new QiNiuUpTokenParam(mSensitiveKey, mFormat);
        appealUnlockParams.add(param);
        // No observeOn is set, so the subscriber callbacks, and the ResponseCallback they call,
        // run on an IO scheduler thread.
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
                    public void onNext(NetBaseResult<List<AppealUnlockResult>> listNetBaseResult) {
                        List<AppealUnlockResult> results = listNetBaseResult.getData();
                        // An empty list means no token was granted, so the chain stops before any
                        // upload.
                        if (results.size() == 0) {
                            onFail();
                            return;
                        }
                        // Only the first result is used, and its source key becomes the storage
                        // key for the upload.
                        uploadQiNiuCloud(results.get(0).getUploadToken(), results.get(0).getSourceKey());
                    }
                });
    }

    /**
     * 上传照片到七牛云
     */
    private void uploadQiNiuCloud(final String token, final String key) {
        LogUtil.d(TAG, "uploadQiNiuCloud() called with: token = [" + token + "], key = [" + key + "]");
        // Luban reports the file to send through the listener, and the upload starts only from its
        // onSuccess.
        Luban.with(mContext)
                .load(mFilePath)                                   // 传入要压缩的图片
                .ignoreBy(500)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and .gif paths are kept out of compression, so those files
                        // are uploaded as they are.
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(final File file) {
                        LogUtil.d(TAG, "onSuccess: ");
                        // The file handed over may be the compressed copy or the original, and
                        // either one is stored under the key from the token response.
                        mUploadManager.put(file, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String s, ResponseInfo info, JSONObject response) {
                                LogUtil.d(TAG, "上传完成，key："+s+" ,info："+info+" ,response："+response+" ,info.isOK()："+info.isOK());
                                // This runs before the success check, so the compressed copy is
                                // removed on both outcomes, and the original photo is kept because
                                // the paths then match.
                                if (!mFilePath.equals(file.getAbsolutePath())) {//不一样说明有写入压缩文件
                                    FileUtils.deleteFile(file);//上传完成，删除临时路径 生成的压缩照片
                                }
                                //上传照片到七牛云 完成
                                if (info.isOK()) {//成功
                                    // s is the key the upload reports, and the unlock request
                                    // names that key.
                                    unlock(s);
                                } else {
                                    onFail();
                                }
                            }
                        }, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onFail();
                    }
                }).launch();    //启动压缩
    }

    /**
     * 确认解锁
     */
    private void unlock(String key) {

        // Photo requests pass 1 as the second field and the string "null" where the video flow
        // passes the cover key; the display name is derived from the file path.
        mNsfwHttpProxy.unlock(new UnlockParam(key, 1, "null", PhotoFromNameUtils.getPhotoDataName(mContext, mFilePath), sourceTime))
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
                    public void onNext(NetBaseResult o) {
                        // Only the response code "000001" counts as success, and any other code
                        // reports failure.
                        if (o.getCode().equals("000001")) {
                            onSuccess();
                        } else {
                            onFail();
                        }
                    }
                });
    }

    /**
     * Both callback helpers skip the call when no callback was given.
     */
    private void onFail() {
        if (mResponseCallback != null) {
            mResponseCallback.onFail();
        }
    }

    private void onSuccess() {
        if (mResponseCallback != null) {
            mResponseCallback.onSuccess();
        }
    }
}
