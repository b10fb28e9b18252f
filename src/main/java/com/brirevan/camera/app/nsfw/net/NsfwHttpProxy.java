/*
 * Implements INsfwHttp by logging each call and then delegating it to a Retrofit service obtained
 * from the inherited httpClient. Each method reads the gateway base URL from the stored context at
 * call time instead of caching it here. The returned Single is not subscribed here, so the caller
 * chooses the scheduler; NsfwGifUnlockImpl subscribes on the IO scheduler.
 */
package com.brirevan.camera.app.nsfw.net;

import android.content.Context;

import com.brirevan.camera.app.nsfw.bean.QiNiuUpTokenParam;
import com.brirevan.camera.app.nsfw.bean.AppealUnlockResult;
import com.brirevan.camera.app.nsfw.bean.CensorSwitchParam;
import com.brirevan.camera.app.nsfw.bean.CensorSwitchResult;
import com.brirevan.camera.app.nsfw.bean.UnlockParam;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpServiceProxy;
import com.brirevan.log.LogUtil;

import java.util.List;

import rx.Single;

/**
 * @description 网络请求类
 *
 */
public class NsfwHttpProxy extends HttpServiceProxy implements INsfwHttp{


    private static final String TAG = "NsfwHttpProxy";
    /**
     * Used only to resolve the gateway URL on each request.
     */
    private Context context;
    public NsfwHttpProxy(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Single<NetBaseResult<List<AppealUnlockResult>>> appealUnlock(List<QiNiuUpTokenParam> params) {

        // Logs the full parameter list, including every source key and format.
        LogUtil.d(TAG, "appealUnlock: 申诉解锁，param: " + params);

        return httpClient.request(BaseUrlManager.getGatewayUrl(context), INsfwHttp.class)
                .appealUnlock(params);
    }

    @Override
    public Single<NetBaseResult<CensorSwitchResult>> getCensorSwitch(CensorSwitchParam param) {
        LogUtil.d(TAG, "getCensorSwitch: 获取鉴黄功能开关状态");
        return httpClient.request(BaseUrlManager.getGatewayUrl(context), INsfwHttp.class)
                .getCensorSwitch(param);
    }

    @Override
    public Single<NetBaseResult> unlock(UnlockParam param) {
        LogUtil.d(TAG, "unlock: 文件上传成功，申请解锁");
        return httpClient.request(BaseUrlManager.getGatewayUrl(context), INsfwHttp.class)
                .unlock(param);
    }
}
