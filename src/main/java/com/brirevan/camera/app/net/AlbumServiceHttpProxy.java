/*
 * Requests cache threshold configuration from the gateway URL and returns it as an Observable list
 * of ConfigBean.
 */
package com.brirevan.camera.app.net;

import android.content.Context;

import com.brirevan.camera.app.data.bean.ConfigBean;
import com.brirevan.camera.app.net.interfaces.IAlbumServiceHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import java.util.List;

import rx.Observable;

/**
 * AlbumService网络模块代理
 *
 */

public class AlbumServiceHttpProxy extends HttpServiceProxy {

    public AlbumServiceHttpProxy(Context context) {
        super(context);
    }

    /**
     * 从服务器拉取阈值.
     */
    public Observable<List<ConfigBean>> pullCacheThreshold(List configList) {
        // Builds the IAlbumServiceHttp service for the gateway URL on each call, and maps the raw
        // response through HttpRxJavaCallback to unwrap the result list.
        return httpClient.request(BaseUrlManager.getGatewayUrl(context),
                IAlbumServiceHttp.class).pullThreshold(configList).map(new HttpRxJavaCallback<>());
    }
}
