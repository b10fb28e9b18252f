/*
 * Retrofit declaration of a POST call that sends a RouteReq as the JSON body and emits one wrapped
 * RouteResp through an RxJava Single.
 */
package com.brirevan.domain.config.http;

import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Single;

public interface HttpConfigApi {
    @POST("/route-service/route/getRouteInfo")
    Single<NetBaseResult<RouteResp>> getRouteInfo(@Body RouteReq routeReq);
}
