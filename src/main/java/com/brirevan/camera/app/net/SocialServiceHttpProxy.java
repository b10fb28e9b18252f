/*
 * Requests social video configuration from the gateway by sending a single-entry parameter map and
 * returning the unwrapped SocialVideoHead as an Observable.
 */
package com.brirevan.camera.app.net;

import android.content.Context;

import com.brirevan.camera.app.net.bean.SocialVideoHead;
import com.brirevan.camera.app.net.interfaces.ISocialServiceHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Social网络模块Proxy.
 *
 */
@SuppressWarnings("Duplicates")
public class SocialServiceHttpProxy extends HttpServiceProxy {

    public SocialServiceHttpProxy(Context context) {
        super(context);
    }

    /**
     * 获取视频相关配置.
     */
    public Observable<SocialVideoHead> getSocialVideoHead(String timeStamp) {
        ISocialServiceHttp http =
            httpClient.request(BaseUrlManager.getGatewayUrl(context), ISocialServiceHttp.class);
        Map<String, String> para = new HashMap<>();
        // The timeStamp argument is sent under the key watchId, so whatever the caller passes
        // becomes the watchId value.
        para.put("watchId", timeStamp);
        return http.getSocialVideoHead(para).map(new HttpRxJavaCallback<>());
    }
}
