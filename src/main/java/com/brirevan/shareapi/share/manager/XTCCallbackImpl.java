package com.brirevan.shareapi.share.manager;

import android.content.Intent;

import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.IResponseCallback;
import com.brirevan.shareapi.share.interfaces.IXTCCallback;

/**
 * An intent with neither a response nor a show request, a launcher intent for instance, is left
 * alone.
 */
public class XTCCallbackImpl implements IXTCCallback {

    /**
     * A response is checked before a request, so an intent carrying both is handled as a response
     * only. A null intent or callback returns false with no callback.
     */
    @Override
    public boolean handleIntent(Intent intent, IResponseCallback callback) {
        if (intent == null || callback == null) {
            return false;
        }
        Object response = intent.getSerializableExtra(BaseResponse.EXTRA_RESPONSE);
        if (response instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) response;
            // Any code other than CODE_SUCCESS is reported as false, but the response is still
            // passed on.
            callback.onResp(baseResponse.getCode() == BaseResponse.CODE_SUCCESS, baseResponse);
            return true;
        }
        Object request = intent.getSerializableExtra(ShowMessageFromXTC.EXTRA_REQUEST);
        if (request instanceof ShowMessageFromXTC.Request) {
            callback.onReq((ShowMessageFromXTC.Request) request);
            return true;
        }
        return false;
    }
}
