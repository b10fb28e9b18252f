/*
 * Reports the single outcome of an unlock appeal: failure or success.
 */
package com.brirevan.camera.app.nsfw.net;

public interface ResponseCallback {
    void onFail();
    void onSuccess();
}
