/*
 * Fetches one page of emoticon template thumbnails from the gateway, passing the camera version
 * and paging values as a parameter map and returning the unwrapped EmoticonNetBean as an
 * Observable.
 */
package com.brirevan.camera.app.net;

import android.content.Context;

import com.brirevan.camera.app.net.bean.EmoticonNetBean;
import com.brirevan.camera.app.net.interfaces.IEmoticonTemplateHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * 表情包模板
 *
 */
@SuppressWarnings("Duplicates")
public class EmoticonTemplateHttpProxy extends HttpServiceProxy {

    public EmoticonTemplateHttpProxy(Context context) {
        super(context);
        NetManager.getInstance(context).tryInitNet();
    }

    /**
     * 从服务端获取模板缩略图.
     */
    public Observable<EmoticonNetBean> getEmoticonTemplates(Integer cameraVersion,
            Integer page, Integer pageSize){
        IEmoticonTemplateHttp emoticonHttp
                = httpClient.request(BaseUrlManager.getGatewayUrl(context),
                IEmoticonTemplateHttp.class);
        // The map holds three entries keyed version, pageNum and pageSize; a null argument is
        // stored as a null value rather than dropped. For example, page 2 with size 20 gives
        // pageNum=2 and pageSize=20.
        Map<String, Integer> params = new HashMap<>(3);
        params.put("version", cameraVersion);
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        return emoticonHttp.getEmoticonTemplates(params).map(new HttpRxJavaCallback<>());
    }
}
