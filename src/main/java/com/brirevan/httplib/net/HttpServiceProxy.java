package com.brirevan.httplib.net;

import android.content.Context;

import com.brirevan.httplib.HttpManager;

/**
 * Base of the app's request proxies: builds retrofit services through the shared HttpManager.
 */
public class HttpServiceProxy {
    protected Context context;
    protected HttpManager httpClient;

    public HttpServiceProxy(Context context) {
        // The application context, so proxies do not keep an activity alive; all share one
        // HttpManager.
        this.context = context.getApplicationContext();
        httpClient = HttpManager.getInstance(this.context);
    }
}
