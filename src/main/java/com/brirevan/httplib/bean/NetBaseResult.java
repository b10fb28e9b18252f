package com.brirevan.httplib.bean;

/**
 * Envelope of every server answer: code "000001" is success, desc tells why otherwise, data is the
 * payload.
 */
public class NetBaseResult<T> {
    public static final String CODE_SUCCESS = "000001";

    private String code;
    private String desc;
    private T data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getData() {
        return data;
    }

    /**
     * String compare: a null code, or "1", is not success.
     */
    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }

    @Override
    public String toString() {
        // data is printed through its own toString.
        return "NetBaseResult{code='" + code + "', desc='" + desc + "', data=" + data + '}';
    }
}
