package com.brirevan.nsfw.sdk;

/**
 * 本地鉴黄结果回调
 */
public interface NsfwResultListener {

    /**
     * @param uniqueKey 调用 nsfw 时传入的唯一key
     * @param isNsfw    是否涉黄
     */
    void onNsfwResultCallback(String uniqueKey, boolean isNsfw);
}
