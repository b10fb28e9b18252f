package com.brirevan.qiniu.bean;

import java.util.List;

/**
 * The cloud file urls a download token is asked for.
 */
public class NetDownloadTokenParam {
    /**
     * Serialized as the request body. The list is stored as given, not copied.
     */
    private final List<String> urls;

    public NetDownloadTokenParam(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getUrls() {
        return urls;
    }
}
