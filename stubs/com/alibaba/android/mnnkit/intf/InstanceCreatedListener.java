// Stand-in for MNN Kit's InstanceCreatedListener, which no registry serves.
package com.alibaba.android.mnnkit.intf;

public interface InstanceCreatedListener<T> {
    void onSucceeded(T instance);

    void onFailed(int code, Error error);
}
