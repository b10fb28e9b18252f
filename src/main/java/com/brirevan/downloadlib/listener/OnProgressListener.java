package com.brirevan.downloadlib.listener;

import com.brirevan.downloadlib.Progress;

/**
 * Called on the main thread, at most once per 100 ms plus a last call; no call after cancel.
 */
public interface OnProgressListener {

    void onProgress(Progress progress);
}
