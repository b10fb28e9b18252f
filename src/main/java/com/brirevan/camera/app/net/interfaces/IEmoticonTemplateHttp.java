/*
 * Retrofit interface with one POST whose JSON body is a string-to-integer map and whose reply is
 * an EmoticonNetBean inside NetBaseResult.
 */
package com.brirevan.camera.app.net.interfaces;

import com.brirevan.camera.app.net.bean.EmoticonNetBean;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IEmoticonTemplateHttp {
    @POST("/camera-service/face_gif/fetchResource")
    Observable<NetBaseResult<EmoticonNetBean>> getEmoticonTemplates(@Body Map<String, Integer> watchType);
}
