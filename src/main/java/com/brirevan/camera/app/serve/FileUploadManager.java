/*
 * Uploads a list of files one after another and reports a single outcome through IUploadCallback.
 * startUploadFile stores the list and callback, then dispatchTask picks the file at
 * mCurrUploadIndex. Each upload's completion handler either advances the index and dispatches
 * again, or stops the chain with onError. onSuccess fires once the index reaches the list size.
 * The index lives in the instance and is only ever incremented.
 */
package com.brirevan.camera.app.serve;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.brirevan.camera.app.net.bean.result.UploadFileBean;
import com.brirevan.log.LogUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * <b>@description 上传文件管理器</b> <br>
 */
public class FileUploadManager {

    private static final String TAG = "FileUploadManager";

    /**
     * 上传对象
     */
    private UploadManager uploadManager;

    /**
     * 记录当前上传的object下标
     */
    private int mCurrUploadIndex = 0;

    /**
     * 记录要上传源文件路径列表
     */
    private List<UploadFileBean> mUploadFileBeans;

    /**
     * 上传结果回调
     */
    private IUploadCallback mUploadCallback;

    /**
     * 文件上传结果回调
     */
    public interface IUploadCallback {
        void onSuccess();
        void onError();
    }

    /**
     * 创建并配置上传管理器
     */
    public FileUploadManager() {
        initQiniuManager();
    }

    /**
     * 配置七牛manager
     */
    private void initQiniuManager() {
        //上传配置(失败不重试)
        Configuration config = new Configuration.Builder()
                .retryMax(0)
                .build();
        //管理器
        uploadManager = new UploadManager(config);
    }

    /**
     * 开启文件上传操作
     */
    public void startUploadFile(List<UploadFileBean> uploadFileBeans, IUploadCallback callback) {
        mUploadCallback = callback;
        mUploadFileBeans = uploadFileBeans;
        dispatchTask();
    }

    /**
     * 任务分发
     */
    private void dispatchTask() {
        // Example with three files: the uploads at index 0, 1 and 2 each succeed, the index
        // becomes 3, 3 >= 3 holds, and onSuccess is called. An empty list reaches onSuccess
        // straight away without uploading anything.
        if (mCurrUploadIndex >= mUploadFileBeans.size()) {
            dealUploadSuccess();
        } else {
            dispatchFile();
        }
    }

    /**
     * 单文件任务分发
     */
    private void dispatchFile() {
        UploadFileBean currFile = mUploadFileBeans.get(mCurrUploadIndex);
        uploadSingleFile(currFile.getFilePath(), currFile.getToken(), currFile.getKey());
    }

    /**
     * 上传单个文件
     */
    private void uploadSingleFile(String filePath, String token, String key) {
        LogUtil.d(TAG, "uploadSingleFile: " +
                "filePath = [" + filePath + "], " +
                "key = [" + key + "]");
        // The SDK takes the key before the token, an order that differs from this method's
        // parameters; the next file starts only from inside this completion handler.
        uploadManager.put(filePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                LogUtil.d(TAG, "complete: key = [" + key + "], info = [" + info + "], response = [" + response + "]");
                // A null info and a non-OK response both count as failure; the index stays on the
                // failed file and no later files are tried.
                if (info != null && info.isOK()) {
                    dealUploadSingleFileSuccess();
                } else {
                    dealUploadFail();
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                // 不处理进度
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // 不取消上传
                return false;
            }
        }));
    }

    /**
     * 单文件上传成功
     */
    private void dealUploadSingleFileSuccess() {
        mCurrUploadIndex++;
        dispatchTask();
    }

    /**
     * 上传成功
     */
    private void dealUploadSuccess() {
        LogUtil.i(TAG, "dealUploadSuccess.");
        if (mUploadCallback != null) {
            mUploadCallback.onSuccess();
        }
    }

    /**
     * 上传失败
     */
    private void dealUploadFail() {
        LogUtil.i(TAG, "dealUploadFail.");
        if (mUploadCallback != null) {
            mUploadCallback.onError();
        }
    }
}
