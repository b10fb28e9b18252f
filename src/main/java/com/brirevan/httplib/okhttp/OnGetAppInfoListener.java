package com.brirevan.httplib.okhttp;

import com.brirevan.httplib.bean.AppInfo;

/**
 * Asked for the app info each time a request is sent.
 */
public interface OnGetAppInfoListener {
    /**
     * Called from the interceptor on the thread running the request; null sends it without app
     * info headers.
     */
    AppInfo getAppInfo();
}
