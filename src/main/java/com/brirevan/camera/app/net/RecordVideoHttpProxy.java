/*
 * Fetches video recording parameters from the default URL and returns the unwrapped
 * NetVideoRecordParam as an Observable. The constructor makes sure NetManager has initialized
 * HttpManager first.
 */
package com.brirevan.camera.app.net;

import android.content.Context;

import com.brirevan.camera.app.net.bean.NetVideoRecordParam;
import com.brirevan.camera.app.net.interfaces.IRecordVideoHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import rx.Observable;

/**
 * 视频录制网络请求
 *
 */
public class RecordVideoHttpProxy extends HttpServiceProxy {

    public RecordVideoHttpProxy(Context context) {
        super(context);
        NetManager.getInstance(context).tryInitNet();
    }

    /**
     * 获取视频录制服务器参数.
     */
    public Observable<NetVideoRecordParam> getRecordParam() {
        // Takes no arguments; HttpRxJavaCallback maps the raw response to the payload.
        return httpClient.request(BaseUrlManager.getDefaultUrl(context),
                IRecordVideoHttp.class).getRecordParam().map(new HttpRxJavaCallback<>());
    }
}
