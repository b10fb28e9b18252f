package com.brirevan.shareapi.share.interfaces;

import android.content.Intent;

/**
 * Reads an intent for a request or response of the share api and hands it to the callback.
 */
public interface IXTCCallback {

    /**
     * @return whether the intent carried a request or a response
     */
    boolean handleIntent(Intent intent, IResponseCallback callback);
}
