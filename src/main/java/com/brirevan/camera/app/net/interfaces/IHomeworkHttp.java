/*
 * Retrofit interface that uploads one file as a multipart part and returns the recognition result
 * in NetBaseResult; the caller builds the part itself.
 */
package com.brirevan.camera.app.net.interfaces;

import com.brirevan.camera.app.net.bean.HomeworkRecognizeNetBean;
import com.brirevan.httplib.bean.NetBaseResult;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface IHomeworkHttp {
    @Multipart
    @POST("/camera-service/homework/shootHomeWork")
    Observable<NetBaseResult<HomeworkRecognizeNetBean>> homeworkRecognize(@Part MultipartBody.Part file);
}
