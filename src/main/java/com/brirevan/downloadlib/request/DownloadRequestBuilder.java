package com.brirevan.downloadlib.request;

import android.content.Context;

/**
 * Collects what a download needs before it is built.
 */
public class DownloadRequestBuilder {
    final Context context;
    final String url;
    final String dirPath;
    final String fileName;
    /**
     * 1: any network, 2: Wi-Fi only.
     */
    int netWorkType = 1;

    public DownloadRequestBuilder(Context context, String url, String dirPath, String fileName) {
        // Only the application context is kept, so a request that outlives an Activity does not
        // hold on to it.
        this.context = context.getApplicationContext();
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * DownloadTask treats any value other than 2 as any network.
     */
    public DownloadRequestBuilder setNetWorkType(int netWorkType) {
        this.netWorkType = netWorkType;
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
