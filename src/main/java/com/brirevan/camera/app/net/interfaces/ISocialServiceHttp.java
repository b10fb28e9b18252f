/*
 * Retrofit interface with one POST whose body is a string map and whose reply is a SocialVideoHead
 * inside NetBaseResult.
 */
package com.brirevan.camera.app.net.interfaces;

import com.brirevan.camera.app.net.bean.SocialVideoHead;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ISocialServiceHttp {
    @POST("/social-service/videoShare/watchInit")
    Observable<NetBaseResult<SocialVideoHead>> getSocialVideoHead(@Body Map<String, String> param);
}
