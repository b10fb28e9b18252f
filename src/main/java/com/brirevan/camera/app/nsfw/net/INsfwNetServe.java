/*
 * Contract for submitting one album item for unlock, with the outcome reported through
 * ResponseCallback.
 */
package com.brirevan.camera.app.nsfw.net;

import com.brirevan.camera.app.module.album.bean.PhotoData;

public interface INsfwNetServe {
    void appealUnlock(PhotoData photoData, ResponseCallback responseCallback);
}
