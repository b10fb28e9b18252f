package com.brirevan.downloadlib.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.downloadlib.Priority;
import com.brirevan.downloadlib.Progress;
import com.brirevan.downloadlib.Status;
import com.brirevan.downloadlib.internal.Error;
import com.brirevan.downloadlib.listener.OnCancelListener;
import com.brirevan.downloadlib.listener.OnDownloadListener;
import com.brirevan.downloadlib.listener.OnProgressListener;
import com.brirevan.log.LogUtil;

/**
 * One download: the url, the file it is written to and the listeners. Listeners are called on the
 * main thread.
 */
public class DownloadRequest {
    private static final String TAG = "downloadlib_tag";
    /**
     * More than 3 retries turn into an error in DownloadRunnable, so 3 retries are made before the
     * error is delivered.
     */
    private static final int DEFAULT_RETRY_COUNT = 5;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final int netWorkType;
    /**
     * There is no setter, so every request runs with MEDIUM and the fixed retry count.
     */
    private final Priority priority = Priority.MEDIUM;
    private final int retryCount = DEFAULT_RETRY_COUNT;
    /**
     * Set by the queue on add. It decides the order between requests of equal priority.
     */
    private int sequenceNumber;
    private long downloadId;
    /**
     * Volatile because the download thread reads it between reads while cancel writes it from the
     * caller's thread.
     */
    private volatile Status status;
    private OnProgressListener onProgressListener;
    private OnCancelListener onCancelListener;
    private OnDownloadListener onDownloadListener;

    /**
     * The builder already holds the application context.
     */
    DownloadRequest(DownloadRequestBuilder builder) {
        context = builder.context;
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
        netWorkType = builder.netWorkType;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    /**
     * Queues the download.
     *
     * @return the id to cancel it with
     */
    public long start(OnDownloadListener listener) {
        onDownloadListener = listener;
        return DownloadRequestQueue.getInstance().addRequest(this);
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getNetWorkType() {
        return netWorkType;
    }

    public Priority getPriority() {
        return priority;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public long getDownloadId() {
        return downloadId;
    }

    void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void deliverProgress(final long currentBytes, final long totalBytes) {
        // Checked before posting, and again on the main thread, because a cancel can land between
        // the post and the run.
        if (onProgressListener == null || status == Status.CANCELLED) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null && status != Status.CANCELLED) {
                    onProgressListener.onProgress(new Progress(currentBytes, totalBytes));
                }
            }
        });
    }

    public void deliverSuccess() {
        // Status and queue removal happen on the calling thread before the listener is posted, so
        // the listener sees the request already finished.
        status = Status.COMPLETED;
        DownloadRequestQueue.getInstance().finish(this);
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadComplete();
                }
            }
        });
    }

    public void deliverError(final Error error) {
        // A request cancelled meanwhile reports only its cancel.
        if (status == Status.CANCELLED) {
            return;
        }
        status = Status.FAILED;
        DownloadRequestQueue.getInstance().finish(this);
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (onDownloadListener != null) {
                    onDownloadListener.onError(error);
                }
            }
        });
    }

    /**
     * A paused request leaves the queue; its partial file stays, so starting the same file again
     * resumes it.
     */
    public void deliverPauseEvent() {
        LogUtil.d(TAG, "paused: " + fileName);
        DownloadRequestQueue.getInstance().finish(this);
    }

    void cancel() {
        // Set before the queue removal, so a running task stops at its next read and deliverError
        // stays silent.
        status = Status.CANCELLED;
        DownloadRequestQueue.getInstance().finish(this);
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
    }
}
