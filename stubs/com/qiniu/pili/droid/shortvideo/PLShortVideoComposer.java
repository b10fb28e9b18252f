// Stand-in for the Qiniu PLDroid short-video SDK, which no registry serves. Composing is the SDK's
// native encoder, which is not here: a compose job reports failure on a worker thread (or
// cancellation if cancelled first), so the app's fall-back path runs.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.util.List;

public class PLShortVideoComposer {
    /** error code reported when no encoder is available */
    public static final int ERROR_NO_ENCODER = -1;

    private volatile boolean mCancelled;

    public PLShortVideoComposer(Context context) {
    }

    public boolean composeItems(List<PLComposeItem> items, String destPath, PLVideoEncodeSetting setting,
                                final PLVideoSaveListener listener) {
        mCancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    listener.onSaveVideoCanceled();
                } else {
                    listener.onSaveVideoFailed(ERROR_NO_ENCODER);
                }
            }
        }, "PLShortVideoComposer").start();
        return true;
    }

    public void cancelComposeVideos() {
        // Only a cancel made before the worker thread reads the flag gives onSaveVideoCanceled; a
        // later one changes nothing.
        mCancelled = true;
    }
}
