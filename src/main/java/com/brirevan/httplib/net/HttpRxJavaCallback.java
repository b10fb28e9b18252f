package com.brirevan.httplib.net;

import com.brirevan.httplib.bean.NetBaseResult;

import rx.functions.Func1;

/**
 * Unwraps a server answer to its data; an answer whose code is not success becomes an error of
 * the stream.
 */
public class HttpRxJavaCallback<T> implements Func1<NetBaseResult<T>, T> {

    @Override
    public T call(NetBaseResult<T> result) {
        // A missing answer becomes a stream error too, so subscribers never get null for it.
        if (result == null) {
            throw new RuntimeException("empty server result");
        }
        if (!result.isSuccess()) {
            throw new RuntimeException("server result code " + result.getCode() + ": " + result.getDesc());
        }
        // On success data may still be null and is passed on as it is.
        return result.getData();
    }
}
