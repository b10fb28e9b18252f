/*
 * Fetches upload and download tokens over HTTP: each method takes the default base URL for the
 * stored context, gets an ICloudHttpService stub from the inherited httpClient, makes one call and
 * maps the response through HttpRxJavaCallback to the result type.
 */
package com.brirevan.qiniu.net;

import android.content.Context;

import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;
import com.brirevan.qiniu.bean.NetDownloadTokenParam;

import java.util.List;

import rx.Observable;

public class ICloudHttpServiceProxy extends HttpServiceProxy {

    public ICloudHttpServiceProxy(Context context) {
        super(context);
    }

    /**
     * Same request as the one-argument overload, with watchId passed through as well.
     */
    public Observable<String> getUploadToken(int mediaType, String watchId){
        return httpClient
                .request(BaseUrlManager.getDefaultUrl(context), ICloudHttpService.class)
                .getUploadToken(mediaType,watchId)
                .map(new HttpRxJavaCallback<String>());
    }

    public Observable<String> getUploadToken(int mediaType){
        return httpClient
                .request(BaseUrlManager.getDefaultUrl(context), ICloudHttpService.class)
                .getUploadToken(mediaType)
                .map(new HttpRxJavaCallback<String>());
    }

    /**
     * Sends the whole param object in one request and yields a list of strings.
     */
    public Observable<List<String>> getDownloadToken(NetDownloadTokenParam param){
        return httpClient
                .request(BaseUrlManager.getDefaultUrl(context), ICloudHttpService.class)
                .getDownloadToken(param)
                .map(new HttpRxJavaCallback<List<String>>());
    }
}
