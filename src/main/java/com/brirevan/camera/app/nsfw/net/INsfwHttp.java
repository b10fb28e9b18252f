package com.brirevan.camera.app.nsfw.net;

import com.brirevan.camera.app.nsfw.bean.QiNiuUpTokenParam;
import com.brirevan.camera.app.nsfw.bean.AppealUnlockResult;
import com.brirevan.camera.app.nsfw.bean.CensorSwitchParam;
import com.brirevan.camera.app.nsfw.bean.CensorSwitchResult;
import com.brirevan.camera.app.nsfw.bean.UnlockParam;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Single;

/**
 * @description nsfw接口
 *
 */
public interface INsfwHttp {

    /**
     * 上传七牛的Token
     */
    @POST("/camera-service/file/upload/token")
    Single<NetBaseResult<List<AppealUnlockResult>>> appealUnlock(@Body List<QiNiuUpTokenParam> params);


    /**
     * 获取开关状态
     */
    @POST("/camera-service/localCensor/getCensorSwitch")
    Single<NetBaseResult<CensorSwitchResult>> getCensorSwitch(@Body CensorSwitchParam bindNumber);

    /**
     * 申请解锁
     */
    @POST("/camera-service/localCensor/unlock")
    Single<NetBaseResult> unlock(@Body UnlockParam unlockParam);

}
