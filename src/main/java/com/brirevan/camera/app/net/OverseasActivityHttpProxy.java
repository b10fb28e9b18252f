/*
 * Wraps four gateway requests for an overseas activity feature: fetching an upload video token,
 * sending a vlog, checking a Christmas forbidden status and resolving an activity name from a
 * hash. Each method builds the IOverseasActivityHttp service for the gateway URL on every call. It
 * then returns the service's Observable as is.
 */
package com.brirevan.camera.app.net;

import android.content.Context;

import com.brirevan.camera.app.net.bean.request.SendVlogRequestBean;
import com.brirevan.camera.app.net.bean.request.VideoTokenRequestBean;
import com.brirevan.camera.app.net.bean.result.ActivityNameResultBean;
import com.brirevan.camera.app.net.bean.result.ChristmasForbiddenResultBean;
import com.brirevan.camera.app.net.bean.result.SendVlogResultBean;
import com.brirevan.camera.app.net.bean.result.VideoTokenResultBean;
import com.brirevan.camera.app.net.interfaces.IOverseasActivityHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpServiceProxy;

import rx.Observable;

/**
 * 海外活动
 *
 */
@SuppressWarnings("Duplicates")
public class OverseasActivityHttpProxy extends HttpServiceProxy {

    public OverseasActivityHttpProxy(Context context) {
        // Does not call NetManager.tryInitNet, unlike BindPadHttpProxy and StickerHttpProxy.
        super(context);
    }

    public Observable<VideoTokenResultBean> getUplodVideoToken(VideoTokenRequestBean videoTokenRequestBean) {
        // No HttpRxJavaCallback map is applied here, so subscribers receive the result bean
        // exactly as the service interface returns it rather than an unwrapped payload.
        return httpClient.request(BaseUrlManager.getGatewayUrl(context),
                IOverseasActivityHttp.class).getUploadVideoToken(videoTokenRequestBean);
    }

    public Observable<SendVlogResultBean> sendVlog(SendVlogRequestBean sendVlogRequestBean) {
        return httpClient.request(BaseUrlManager.getGatewayUrl(context),
                IOverseasActivityHttp.class).sendVlog(sendVlogRequestBean);
    }

    public Observable<ChristmasForbiddenResultBean> getChristmasForbidden(String supportActivity) {
        // The supportActivity string is passed straight through to the service call.
        return httpClient.request(BaseUrlManager.getGatewayUrl(context),
                IOverseasActivityHttp.class).getChristmasForbidden(supportActivity);
    }

    public Observable<ActivityNameResultBean> getActivityName(String activityHash) {
        return httpClient.request(BaseUrlManager.getGatewayUrl(context), IOverseasActivityHttp.class)
                .getActivityName(activityHash);
    }

}
