/*
 * Retrofit interface with one parameterless GET that returns a NetVideoRecordParam in
 * NetBaseResult as an Observable.
 */
package com.brirevan.camera.app.net.interfaces;

import com.brirevan.camera.app.net.bean.NetVideoRecordParam;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.GET;

import rx.Observable;

/**
 * @description 云端拍摄参数的网络请求类
 *
 */
public interface IRecordVideoHttp {

    @GET("/chat/video/param")
    Observable<NetBaseResult<NetVideoRecordParam>> getRecordParam();
}
