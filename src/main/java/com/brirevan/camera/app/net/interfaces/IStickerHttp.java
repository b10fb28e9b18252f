/*
 * Retrofit interface with one POST that sends a StickerRequestBean as the JSON body and returns a
 * list of StickerNetBean in NetBaseResult.
 */
package com.brirevan.camera.app.net.interfaces;

import com.brirevan.camera.app.net.bean.StickerNetBean;
import com.brirevan.camera.app.net.bean.StickerRequestBean;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IStickerHttp {
    @POST("/camera-service/cameraSticker/getStickers")
    Observable<NetBaseResult<List<StickerNetBean>>> getStickers(@Body StickerRequestBean stickerRequestBean);
}
