/*
 * Queries whether a watch is bound to a pad by sending a BindPadParam to the default URL and
 * returning the unwrapped response as an Observable.
 */
package com.brirevan.camera.app.net;

import android.content.Context;

import com.brirevan.camera.app.net.bean.BindPadInfoResponse;
import com.brirevan.camera.app.net.bean.BindPadParam;
import com.brirevan.camera.app.net.interfaces.IPadInfoHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import rx.Observable;

/**
 *  绑定Pad相关Http接口代理类
 *
 */
public class BindPadHttpProxy extends HttpServiceProxy {

    public BindPadHttpProxy(Context context) {
        super(context);
        // Makes sure the shared NetManager has configured HttpManager before any request goes
        // through this proxy.
        NetManager.getInstance(context).tryInitNet();
    }

    /**
     * 查询手表是否绑定Pad
     *
     * @param bindPadParam 绑定Pad请求参数
     */
    public Observable<BindPadInfoResponse> getBindPadInfo(BindPadParam bindPadParam) {
        // Uses the default URL rather than the gateway URL used by most other proxies here.
        return httpClient.request(BaseUrlManager.getDefaultUrl(context), IPadInfoHttp.class)
                .getBindPadByWatchId(bindPadParam).map(new HttpRxJavaCallback<>());
    }
}
