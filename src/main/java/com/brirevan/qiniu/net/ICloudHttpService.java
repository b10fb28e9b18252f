package com.brirevan.qiniu.net;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.qiniu.bean.NetDownloadTokenParam;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Tokens of the cloud storage: an upload token for a media type, and signed download urls.
 */
public interface ICloudHttpService {

    /**
     * mediaType is sent as a query parameter, for example ?mediaType=1.
     */
    @GET("/icloud/token/upload")
    Observable<NetBaseResult<String>> getUploadToken(@Query("mediaType") int mediaType);

    /**
     * Same path as the overload above; watchId is sent as a second query parameter.
     */
    @GET("/icloud/token/upload")
    Observable<NetBaseResult<String>> getUploadToken(@Query("mediaType") int mediaType,
                                                     @Query("watchId") String watchId);

    /**
     * @return one signed url for each url asked, in the same order
     */
    @POST("/icloud/token/download")
    Observable<NetBaseResult<List<String>>> getDownloadToken(@Body NetDownloadTokenParam param);
}
