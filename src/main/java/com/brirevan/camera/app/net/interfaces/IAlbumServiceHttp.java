/*
 * Retrofit interface with one POST that sends a raw list as the body and returns configuration
 * entries in NetBaseResult as an Observable.
 */
package com.brirevan.camera.app.net.interfaces;

import com.brirevan.camera.app.data.bean.ConfigBean;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * @description 相册服务网络请求接口
 *
 */
public interface IAlbumServiceHttp {

    @POST("/camera-service/config/getConfigs")
    Observable<NetBaseResult<List<ConfigBean>>> pullThreshold(@Body List param);
}
