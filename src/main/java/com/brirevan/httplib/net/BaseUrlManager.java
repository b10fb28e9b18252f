package com.brirevan.httplib.net;

import android.content.Context;

import com.brirevan.domain.DomainConfig;

/**
 * Base addresses of the servers, taken from the current domain config.
 */
public class BaseUrlManager {

    private BaseUrlManager() {
    }

    /**
     * The API gateway most services sit behind.
     */
    public static String getGatewayUrl(Context context) {
        // Read from the current config on each call, so a config change applies to the next lookup
        // and gets its own Retrofit.
        return DomainConfig.getCurrent().fetch(DomainConfig.HOST_GATEWAY);
    }

    /**
     * The default server (upload and download tokens).
     */
    public static String getDefaultUrl(Context context) {
        return DomainConfig.getCurrent().fetch(DomainConfig.HOST_DEFAULT);
    }
}
