package com.brirevan.downloadlib.listener;

/**
 * Called on the main thread after the request has already left the queue.
 */
public interface OnCancelListener {

    void onCancel();
}
