package com.brirevan.album.nsfw.recognize.net;

import com.brirevan.httplib.bean.NetBaseResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 相册鉴黄网络接口
 */
public interface INsfwHttp {

    /**
     * 批量获取七牛上传凭证
     */
    @POST("/camera-service/file/upload/token")
    Observable<NetBaseResult<List<QiNiuTokenResult>>> getQiNiuToken(@Body List<QiNiuTokenParam> params);

    /**
     * 按配置名批量获取鉴黄配置
     */
    @POST("/camera-service/config/getConfigs")
    Observable<NetBaseResult<List<ConfigResult>>> getConfigs(@Body List<String> keys);
}
