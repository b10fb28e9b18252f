/*
 * Retrofit interface for four operation-service calls. The two GETs put the watch id into the URL
 * path, and the two POSTs send a request bean as the JSON body. Each call returns its own result
 * bean directly as an Observable, with no NetBaseResult wrapper, so outcome fields such as the
 * code and desc of VideoTokenResultBean sit at the top level of each bean.
 */
package com.brirevan.camera.app.net.interfaces;

import com.brirevan.camera.app.net.bean.request.SendVlogRequestBean;
import com.brirevan.camera.app.net.bean.request.VideoTokenRequestBean;
import com.brirevan.camera.app.net.bean.result.ActivityNameResultBean;
import com.brirevan.camera.app.net.bean.result.ChristmasForbiddenResultBean;
import com.brirevan.camera.app.net.bean.result.SendVlogResultBean;
import com.brirevan.camera.app.net.bean.result.VideoTokenResultBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface IOverseasActivityHttp {

    /**
     * 获取活动名称
     */
    @GET("/operation-service/christmasBack/activityName/{watchId}")
    Observable<ActivityNameResultBean> getActivityName(@Path("watchId") String watchId);

    /**
     * 获取圣诞活动功能是否被禁用
     */
    @GET("/operation-service/christmas/huang/{watchId}")
    Observable<ChristmasForbiddenResultBean> getChristmasForbidden(@Path("watchId") String watchId);

    /**
     * 获取上传视频.qiniu token
     */
    @POST("/operation-service/token/video/transfer")
    Observable<VideoTokenResultBean> getUploadVideoToken(@Body VideoTokenRequestBean requestBean);

    /**
     * 上报vlog生成数据
     */
    @POST("/operation-service/christmas/makeContent")
    Observable<SendVlogResultBean> sendVlog(@Body SendVlogRequestBean requestBean);
}
