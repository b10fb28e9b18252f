package com.brirevan.downloadlib;

import android.content.Context;

import com.brirevan.downloadlib.request.DownloadRequestBuilder;
import com.brirevan.downloadlib.request.DownloadRequestQueue;

/**
 * Entry of the download library: builds a request for a url and the file it is saved to.
 */
public final class Download {

    /**
     * Static entry points only; no instances.
     */
    private Download() {
    }

    /**
     * @param dirPath  folder the file is written to, created when missing
     * @param fileName name of the file in that folder
     */
    public static DownloadRequestBuilder download(Context context, String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(context, url, dirPath, fileName);
    }

    /**
     * Cancels the download with this id, whether queued or running; an unknown id is ignored.
     */
    public static void cancel(long downloadId) {
        // Goes through the single shared request queue.
        DownloadRequestQueue.getInstance().cancel(downloadId);
    }
}
