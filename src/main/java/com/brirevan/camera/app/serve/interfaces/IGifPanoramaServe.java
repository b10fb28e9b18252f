/*
 * Contract for turning a source path into a GIF or a thumbnail at an output path, reporting
 * completion or error through a listener.
 */
package com.brirevan.camera.app.serve.interfaces;

public interface IGifPanoramaServe {
    void generateGif(String from, String out, OnGifPanoramaListener onGifPanoramaListener);

    void generateThumb(String from, String out, OnGifPanoramaListener onGifPanoramaListener);

    void destroy();

    interface OnGifPanoramaListener {
        void onComplete(String path);
        void onError();
    }
}
