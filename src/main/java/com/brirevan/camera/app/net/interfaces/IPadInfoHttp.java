/*
 * Retrofit interface with one POST that sends a BindPadParam body and returns a
 * BindPadInfoResponse in NetBaseResult as an Observable.
 */
package com.brirevan.camera.app.net.interfaces;

import com.brirevan.camera.app.net.bean.BindPadInfoResponse;
import com.brirevan.camera.app.net.bean.BindPadParam;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IPadInfoHttp {
    @POST("/smartwatch/account/getBindPadByWatchId")
    Observable<NetBaseResult<BindPadInfoResponse>> getBindPadByWatchId(@Body BindPadParam bindPadParam);
}
