/*
 * An unchecked exception that carries one of three error-type codes along with its message; the
 * constructor does not check that the code is one of those constants.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.bean;

public class RecognizeException extends RuntimeException{
    
    /**
     * 裁剪异常
     */
    public static final int SAVE_ERROR = 1;

    /**
     *识别区域异常
     */
    public static final int RECOGNIZE_AREA_ERROR = 2;

    /**
     * 网络异常
     */
    public static final int NETWORK_ERROR = 3;

    private int mErrorType;

    public RecognizeException(int errorType, String msg) {
        super(msg);
        mErrorType = errorType;
    }

    public int getErrorType() {
        return mErrorType;
    }
}
