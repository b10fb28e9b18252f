package com.brirevan.album.nsfw.recognize.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.net.NsfwHttpProxy;
import com.brirevan.album.nsfw.recognize.net.NsfwResult;
import com.brirevan.album.nsfw.recognize.net.QiNiuTokenParam;
import com.brirevan.album.nsfw.recognize.net.QiNiuTokenResult;
import com.brirevan.album.nsfw.sdk.AlbumNsfwDataHelperSet;
import com.brirevan.album.nsfw.util.AlbumNsfwLogUtil;
import com.brirevan.album.nsfw.util.FileUtil;
import com.brirevan.album.nsfw.util.NsfwSwitchUtils;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.log.LogUtil;
import com.brirevan.nsfw.sdk.NsfwResultListener;
import com.brirevan.nsfw.sdk.NsfwSDKUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Description : 调用本地SDK。
 * 本地识别为涉黄时，再交给服务器识别
 *
 */
public class AlbumNsfwLocalRecognizeStrategy extends AbsRecognizeStrategy {

    /**
     * Local SDK first; only a positive local result is uploaded for a server check.
     */
    private static final String TAG = "AlbumNsfw_AlbumNsfwLocalRecognizeStrategy";

    /**
     * Up to 30 tasks at once, against 1 for the network strategy.
     */
    private static final int MAX_TASK_NUM = 30;
    private static final String SERVER_SPLIT_REGEX = "_";
    /**
     * SDK keys split on "###" while server keys split on "_", so a data name containing "_" still
     * parses on the SDK side.
     */
    private static final String SDK_SPLIT_REGEX = "###";


    private String mBindNumber;
    private final NsfwHttpProxy mNsfwHttpProxy;
    private final UploadManager mUploadManager;


    public AlbumNsfwLocalRecognizeStrategy(Context context) {
        super(context);
        this.mNsfwHttpProxy = new NsfwHttpProxy(context);
        this.mUploadManager = new UploadManager();
    }

    @Override
    public void startRecognize() {
        // SDK results arrive only while this listener is registered; results after stopRecognize()
        // are dropped.
        NsfwSDKUtil.INSTANCE.registerResultListener(mNsfwResultListener);
    }

    @Override
    public void stopRecognize() {
        NsfwSDKUtil.INSTANCE.unregisterResultListener(mNsfwResultListener);
    }

    @Override
    protected void nsfw(final AlbumNsfwRecognizeBean albumNsfwRecognizeBean) {
        File localRecognizeFile = new File(albumNsfwRecognizeBean.getRecognizeFilePath());
        NsfwSDKUtil.INSTANCE.isSupportNSFW(mContext, localRecognizeFile, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                // false, reported asynchronously, means the local SDK cannot handle this file, so
                // it is reported unrecognizable instead of going to the server.
                if (!aBoolean) {
                    //			1.本地无法识别，则回调无法识别
                    callBackByCannotRecognize(albumNsfwRecognizeBean);
                } else {
                    //			2.本地识别通道存在，则使用本地识别
                    recognizeDataBySDK(albumNsfwRecognizeBean);
                }
                return null;
            }
        });

    }

    /**
     * 获取七牛云上传凭证，将该文件交给服务器识别
     */
    protected void nsfwServer(final AlbumNsfwRecognizeBean albumNsfwRecognizeBean) {
        LogUtil.d(TAG, "nsfwServer() called with: albumNsfwRecognizeBean = [" + albumNsfwRecognizeBean + "]");
        final String key = getUniqueKeyForServer(albumNsfwRecognizeBean);
        LogUtil.d(TAG, "nsfwServer: key: " + key);
        // Takes the suffix from the first dot, so "a.b.jpg" gives ".b.jpg"; a name with no dot
        // makes indexOf return -1 and substring throws.
        int dotPos = albumNsfwRecognizeBean.getDataName().indexOf(".");
        String fileTypePrefix = albumNsfwRecognizeBean.getDataName().substring(dotPos);
        // Resource type 2 for names ending ".mp4", otherwise 1.
        int resourceType = albumNsfwRecognizeBean.getDataName().endsWith(".mp4") ? 2 : 1;
        List<QiNiuTokenParam> qiNiuTokenParamList = new ArrayList<>();
        QiNiuTokenParam param = new QiNiuTokenParam(key, fileTypePrefix, resourceType);
        LogUtil.d(TAG, "nsfwServer: param: " + param);
        qiNiuTokenParamList.add(param);
        mNsfwHttpProxy.getQiNiuToken(qiNiuTokenParamList)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<NetBaseResult<List<QiNiuTokenResult>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "nsfwServer#onError: ", e);
                        callBackByCannotRecognize(albumNsfwRecognizeBean);
                    }

                    @Override
                    public void onNext(NetBaseResult<List<QiNiuTokenResult>> listNetBaseResult) {
                        // Uses only the first token, since one param was requested; an empty or
                        // null data list throws here.
                        QiNiuTokenResult qiNiuTokenResult = listNetBaseResult.getData().get(0);
                        uploadQiNiuCloud(qiNiuTokenResult.getUploadToken(), qiNiuTokenResult.getSourceKey(),
                                albumNsfwRecognizeBean);
                    }
                });
    }


    private void uploadQiNiuCloud(String token, String key, final AlbumNsfwRecognizeBean albumNsfwRecognizeBean) {
        LogUtil.d(TAG, "uploadQiNiuCloud() called with: token = [" + token + "], key = [" + key + "],"
                + " albumNsfwRecognizeBean = [" + albumNsfwRecognizeBean + "]");
        mUploadManager.put(albumNsfwRecognizeBean.getRecognizeFilePath(), key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject response) {
                        // A successful upload gives no callback here; the verdict comes back later
                        // through dealServerRecognizeResult.
                        if (!info.isOK()) {
                            //上传到七牛云失败，则回调无法识别
                            callBackByCannotRecognize(albumNsfwRecognizeBean);
                        } else {
                            //	本地识别为涉黄的照片或视频
                            LogUtil.d(TAG, "uploadQiNiuCloud complete: \u672c\u5730\u8bc6\u522b\u4e3a\u6d89\u9ec4\u7684\u6587\u4ef6\u5df2\u7ecf\u4e0a\u4f20\u5230\u670d\u52a1\u5668");
                        }
                    }
                }, null);
    }


    /**
     * 处理服务器返回的识别结果
     */
    @Override
    public void dealServerRecognizeResult(NsfwResult nsfwResult) {
        String uniqueKey = nsfwResult.getUniqueKey();
        boolean isNsfw = nsfwResult.isNsfw();
        // uniqueKey: P6102892.jpg_<bindNumber>_2_1523441634319
        String[] split = uniqueKey.split("\\.");
        // Key example "P6102892.jpg_123_2_1523441634319": split on "." gives "P6102892" and
        // "jpg_123_2_1523441634319", then "_" gives [jpg, 123, 2, 1523441634319]; index 1, the
        // bind number, is skipped.
        String[] serverKeyArgs = split[1].split(SERVER_SPLIT_REGEX);
        //  P6102892.jpg
        String dataName = split[0] + "." + serverKeyArgs[0];
        //   2
        int dataType = Integer.parseInt(serverKeyArgs[2]);
        //   1523441634319
        long taskTimeStamp = Long.parseLong(serverKeyArgs[3]);
        LogUtil.d(TAG, "dealServerRecognizeResult: dataName: " + dataName + ", dataType: " + dataType + ", taskTimeStamp: " + taskTimeStamp);
        callBackByRecognizeResult(dataName, dataType, taskTimeStamp, isNsfw);
    }


    private void recognizeDataBySDK(AlbumNsfwRecognizeBean albumNsfwRecognizeBean) {
        // The SDK call needs the file MD5; an empty one ends the task as unrecognizable.
        String md5 = FileUtil.getMd5(albumNsfwRecognizeBean.getRecognizeFilePath());
        if (TextUtils.isEmpty(md5)) {
            AlbumNsfwLogUtil.w(TAG, "recognizeDataBySDK: md5 is null! " + albumNsfwRecognizeBean);
            callBackByCannotRecognize(albumNsfwRecognizeBean);
            return;
        }
        String uniqueKey = getUniqueKeyForSDK(albumNsfwRecognizeBean);
        NsfwSDKUtil.INSTANCE.nsfw(mContext, new File(albumNsfwRecognizeBean.getRecognizeFilePath()), uniqueKey, md5);
    }

    private NsfwResultListener mNsfwResultListener = new NsfwResultListener() {
        @Override
        public void onNsfwResultCallback(String uniqueKey, boolean isNsfw) {
            dealSDKRecognizeResult(uniqueKey, isNsfw);
        }
    };


    /**
     * 本地识别为涉黄的结果，需要再走服务器二次校验
     */
    private void dealSDKRecognizeResult(String uniqueKey, boolean isNsfw) {
        LogUtil.d(TAG, "dealSDKRecognizeResult() called with: uniqueKey = [" + uniqueKey + "], isNsfw = [" + isNsfw + "]");
        // Inverse of getUniqueKeyForSDK: name###type###timestamp, e.g.
        // "a.jpg###1###1523441634319".
        String[] keyArgs = uniqueKey.split(SDK_SPLIT_REGEX);
        String dataName = keyArgs[0];
        int dataType = Integer.parseInt(keyArgs[1]);
        long taskTimeStamp = Long.parseLong(keyArgs[2]);
        // Path is rebuilt from the name, since the key carries no path.
        String path = AlbumNsfwDataHelperSet.getDataHelperByType(dataType).getFilePath(dataName);
        // A positive result whose file has since gone falls into the else branch and is reported
        // as not NSFW.
        if (isNsfw && FileUtils.isFileExists(path)) {
            //	2.本地识别为涉黄的照片或视频，再走一遍服务器鉴黄
            LogUtil.d(TAG, "dealSDKRecognizeResult: \u672c\u5730\u9274\u9ec4\u7ed3\u679c\u4e3a\u6d89\u9ec4\uff0c\u518d\u8d70\u4e00\u904d\u670d\u52a1\u5668\u9274\u9ec4");
            AlbumNsfwRecognizeBean recognizeBean = new AlbumNsfwRecognizeBean(dataName, dataType, path,
                    taskTimeStamp);
            // Server check only when NsfwSwitchUtils allows it; otherwise the item is reported
            // unrecognizable, not as NSFW.
            if (NsfwSwitchUtils.canServerNsfw(mContext)) {
                nsfwServer(recognizeBean);
            } else {
                LogUtil.d(TAG, "dealSDKRecognizeResult: \u672c\u5730\u9274\u9ec4\u7ed3\u679c\u4e3a\u6d89\u9ec4\uff0c\u4f46\u662f\u4e0d\u662fwifi\u8fde\u63a5\uff0c\u4e0d\u5904\u7406\u4e86");
                callBackByCannotRecognize(recognizeBean);
            }
        } else {
            //	1.本地识别为不涉黄的照片或视频，则回调识别结果
            LogUtil.d(TAG, "dealSDKRecognizeResult: \u672c\u5730\u9274\u9ec4\u7ed3\u679c\u4e3a\u4e0d\u6d89\u9ec4\uff0c\u66f4\u65b0\u6570\u636e\u5e93");
            callBackByRecognizeResult(dataName, dataType, taskTimeStamp, false);
        }
    }

    /**
     * Format must stay in step with the parsing in dealSDKRecognizeResult.
     */
    private String getUniqueKeyForSDK(AlbumNsfwRecognizeBean albumNsfwRecognizeBean) {
        return albumNsfwRecognizeBean.getDataName() + SDK_SPLIT_REGEX + albumNsfwRecognizeBean.getDataType() + SDK_SPLIT_REGEX + albumNsfwRecognizeBean.getTaskTimeStamp();
    }

    /**
     * Format must stay in step with dealServerRecognizeResult; the fourth field, the bind number,
     * is skipped there.
     */
    private String getUniqueKeyForServer(AlbumNsfwRecognizeBean albumNsfwRecognizeBean) {
        return albumNsfwRecognizeBean.getDataName() + SERVER_SPLIT_REGEX + getBindNumber() +
                SERVER_SPLIT_REGEX + albumNsfwRecognizeBean.getDataType() + SERVER_SPLIT_REGEX + albumNsfwRecognizeBean.getTaskTimeStamp();
    }

    private String getBindNumber() {
        if (TextUtils.isEmpty(mBindNumber)) {
            // Cached only once non-empty, so an empty property is read again on every call.
            mBindNumber = SystemProperties.get("ro.boot.bindnumber", "");
        }
        return mBindNumber;
    }


    @Override
    public int getMaxTaskNum() {
        return MAX_TASK_NUM;
    }
}
