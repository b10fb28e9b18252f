package com.brirevan.album.nsfw.recognize.net;

import android.content.Context;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpServiceProxy;
import com.brirevan.log.LogUtil;

import java.util.List;

import rx.Observable;

/**
 * 相册鉴黄网络请求类
 */
public class NsfwHttpProxy extends HttpServiceProxy implements INsfwHttp {

    private static final String TAG = "AlbumNsfw_NsfwHttpProxy";

    public NsfwHttpProxy(Context context) {
        super(context);
    }

    @Override
    public Observable<NetBaseResult<List<QiNiuTokenResult>>> getQiNiuToken(List<QiNiuTokenParam> params) {
        LogUtil.d(TAG, "getQiNiuToken: params: " + params);
        // The base URL is looked up on every call and not stored in the proxy, so each request
        // uses whatever BaseUrlManager returns at that moment.
        return httpClient.request(BaseUrlManager.getGatewayUrl(context), INsfwHttp.class)
                .getQiNiuToken(params);
    }

    @Override
    public Observable<NetBaseResult<List<ConfigResult>>> getConfigs(List<String> keys) {
        LogUtil.d(TAG, "getConfigs: keys: " + keys);
        // Both calls go through the same gateway base URL.
        return httpClient.request(BaseUrlManager.getGatewayUrl(context), INsfwHttp.class)
                .getConfigs(keys);
    }
}
