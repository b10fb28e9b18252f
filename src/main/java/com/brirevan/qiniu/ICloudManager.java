package com.brirevan.qiniu;

import android.content.Context;

import com.brirevan.downloadlib.Download;
import com.brirevan.downloadlib.Progress;
import com.brirevan.downloadlib.internal.Error;
import com.brirevan.downloadlib.listener.OnDownloadListener;
import com.brirevan.downloadlib.listener.OnProgressListener;
import com.brirevan.log.LogUtil;
import com.brirevan.qiniu.bean.NetDownloadTokenParam;
import com.brirevan.qiniu.net.ICloudHttpServiceProxy;

import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Downloads of cloud files: a signed url is asked for the file's url, then the file is downloaded
 * from it.
 */
public class ICloudManager {
    private static final String TAG = Constants.QINIU_TAG + "ICloudManager";
    /**
     * Error code when no signed url could be had; download errors carry the HTTP code, or this
     * code when the connection failed.
     */
    public static final int ERROR_CODE_TOKEN = -1;
    /**
     * Negative, so it cannot clash with an HTTP status code, which is always positive.
     */
    public static final int ERROR_CODE_CONNECTION = -2;

    /**
     * volatile for the double-checked locking in getInstance. Without it another thread could see
     * a partly built instance.
     */
    private static volatile ICloudManager sInstance;
    private final Context context;

    /**
     * The context of the first call fixes the instance; contexts given in later calls are ignored.
     */
    public static ICloudManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ICloudManager.class) {
                if (sInstance == null) {
                    sInstance = new ICloudManager(context);
                }
            }
        }
        return sInstance;
    }

    private ICloudManager(Context context) {
        // Keeps the application context, so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Downloads the cloud file to path/fileName. onFinish gets null: the file is on disk.
     */
    public void downLoadForFile(String url, final String path, final String fileName,
                                final OnDownLoadListener listener) {
        // The token request runs on the io scheduler. With no observeOn, onError and onNext run on
        // that background thread, never the main thread.
        new ICloudHttpServiceProxy(context)
                .getDownloadToken(new NetDownloadTokenParam(Collections.singletonList(url)))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "getDownloadToken: completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "getDownloadToken: ", e);
                        // String.valueOf turns a null message into the text "null" instead of
                        // passing null on.
                        listener.onError(ERROR_CODE_TOKEN, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(List<String> signedUrls) {
                        // Exactly one url was asked for, so only the first signed url is used.
                        if (signedUrls == null || signedUrls.isEmpty()) {
                            listener.onError(ERROR_CODE_TOKEN, "no signed url");
                            return;
                        }
                        download(signedUrls.get(0), path, fileName, listener);
                    }
                });
    }

    private void download(String signedUrl, String path, String fileName, final OnDownLoadListener listener) {
        Download.download(context, signedUrl, path, fileName)
                .build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        listener.onProgress(progress.currentBytes, progress.totalBytes);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // null because the result is the file at path/fileName, not bytes in
                        // memory.
                        listener.onFinish(null);
                    }

                    @Override
                    public void onError(Error error) {
                        // Server errors pass on the HTTP code; other failures, such as no
                        // connection, pass ERROR_CODE_CONNECTION.
                        listener.onError(error.isServerError() ? error.getResponseCode() : ERROR_CODE_CONNECTION,
                                String.valueOf(error.getMessage()));
                    }
                });
    }

    public interface OnDownLoadListener {
        void onProgress(long done, long total);

        void onError(int code, String msg);

        void onFinish(byte[] result);
    }
}
