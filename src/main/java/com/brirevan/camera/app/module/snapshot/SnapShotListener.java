/*
 * Callbacks for snapshot progress: a shot count with its bitmap, then the finished SnapShotCache.
 */
package com.brirevan.camera.app.module.snapshot;

import android.graphics.Bitmap;

/**
 * 快照数据回调
 */
public interface SnapShotListener {

    void onSnapShot(int shotCount, Bitmap bitmap);

    void onSnapShotEnd(SnapShotCache cache);
}
