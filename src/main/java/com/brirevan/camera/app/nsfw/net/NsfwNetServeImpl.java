/*
 * Routes an appeal to unlock a flagged album item to one of three handlers, chosen by the file's
 * extension: paths ending in .mp4 go to the video handler, .gif to the gif handler, and everything
 * else to the photo handler. Each handler is built once in the constructor and reused for every
 * call. Each handler reports its outcome through the caller's ResponseCallback.
 */
package com.brirevan.camera.app.nsfw.net;

import android.content.Context;

import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.httplib.net.HttpServiceProxy;
import com.brirevan.log.LogUtil;

/**
 * 敏感照片解锁接口
 */
public class NsfwNetServeImpl extends HttpServiceProxy implements INsfwNetServe {
    private static final String TAG = "NsfwNetServeImpl";
    private final NsfwPhotoUnlockImpl mNsfwPhotoUnlockImpl;
    private final NsfwVideoUnlockImpl mNsfwVideoUnlockImpl;
    private final NsfwGifUnlockImpl mNsfwGifUnlockImpl;
    public NsfwNetServeImpl(Context context) {
        super(context);
        mNsfwPhotoUnlockImpl = new NsfwPhotoUnlockImpl(context);
        mNsfwVideoUnlockImpl = new NsfwVideoUnlockImpl(context);
        mNsfwGifUnlockImpl = new NsfwGifUnlockImpl(context);
    }

    @Override
    public void appealUnlock(PhotoData photoData, ResponseCallback responseCallback) {
        LogUtil.d(TAG, "appealUnlock() called with: filePath = [" + photoData.getPath() + "]");
        // The path is lowercased before the checks, so "CLIP.MP4" also goes to the video handler.
        if (photoData.getPath().toLowerCase().endsWith(".mp4")) {//video
            mNsfwVideoUnlockImpl.appealUnlock(photoData, responseCallback);
        } else if (photoData.getPath().toLowerCase().endsWith(".gif")){//gif
            mNsfwGifUnlockImpl.appealUnlock(photoData, responseCallback);
        } else {//photo
            mNsfwPhotoUnlockImpl.appealUnlock(photoData, responseCallback);
        }
    }
}
