package com.brirevan.shareapi.share.communication;

import java.io.Serializable;

/**
 * The scene app's answer to a share: a result code (1 success, 2 cancelled by the user, others
 * failures) and a description of a failure.
 */
public class BaseResponse implements Serializable {

    /**
     * Serializable so it can travel as this intent extra. Both fields are final and set once, in
     * the constructor.
     */
    public static final String EXTRA_RESPONSE = "com.brirevan.shareapi.extra.RESPONSE";

    public static final int CODE_SUCCESS = 1;

    private final int code;
    private final String errorDesc;

    public BaseResponse(int code, String errorDesc) {
        this.code = code;
        this.errorDesc = errorDesc;
    }

    public int getCode() {
        return code;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", errorDesc='" + errorDesc + "'}";
    }
}
