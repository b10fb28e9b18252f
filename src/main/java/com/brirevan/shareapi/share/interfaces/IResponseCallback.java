package com.brirevan.shareapi.share.interfaces;

import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;

/**
 * What an intent from a scene app carried: a request to show a message, or the answer to a share.
 */
public interface IResponseCallback {

    /**
     * Called when a scene app asks this app to show a message, not in answer to a share sent from
     * this app.
     */
    void onReq(ShowMessageFromXTC.Request request);

    /**
     * @param isSuccess whether the response's code is success
     */
    void onResp(boolean isSuccess, BaseResponse response);
}
