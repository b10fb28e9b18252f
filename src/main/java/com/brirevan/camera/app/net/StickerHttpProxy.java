/*
 * Fetches stickers from the gateway by sending a StickerRequestBean and returning the unwrapped
 * list of StickerNetBean as an Observable.
 */
package com.brirevan.camera.app.net;

import android.content.Context;

import com.brirevan.camera.app.net.bean.StickerNetBean;
import com.brirevan.camera.app.net.bean.StickerRequestBean;
import com.brirevan.camera.app.net.interfaces.IStickerHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import java.util.List;

import rx.Observable;

/**
 * 表情包贴纸
 *
 */
@SuppressWarnings("Duplicates")
public class StickerHttpProxy extends HttpServiceProxy {

    public StickerHttpProxy(Context context) {
        super(context);
        // Runs NetManager initialization on construction; after the first initNet, this call only
        // logs and returns.
        NetManager.getInstance(context).tryInitNet();
    }


    /**
     * 从服务端获取贴纸
     */

    public Observable<List<StickerNetBean>> getStickers(StickerRequestBean stickerRequestBean){
        // The IStickerHttp service is built per call for the gateway URL.
        IStickerHttp emoticonHttp
                = httpClient.request(BaseUrlManager.getGatewayUrl(context), IStickerHttp.class);
        return emoticonHttp.getStickers(stickerRequestBean).map(new HttpRxJavaCallback<>());
    }
}
