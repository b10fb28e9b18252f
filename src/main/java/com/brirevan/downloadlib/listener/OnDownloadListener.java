package com.brirevan.downloadlib.listener;

import com.brirevan.downloadlib.internal.Error;

/**
 * Called on the main thread. onError is not called once the request is cancelled.
 */
public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
