/*
 * Holds the intent extra key for snapshots and the broadcast action that asks a receiver to hide a
 * shown snapshot.
 */
package com.brirevan.camera.app.module.snapshot.data;

public interface SnapShotConstant {
    String INTENT_EXTRA_SNAP_SHOT = "snap_shot";
    //通知i3 launcher隐藏抓拍图片的广播
    String HIDE_SNAP_SHOT_ACTION = "com.brirevan.i3launcher.other.camera.FlipSnapService.HIDE_SNAP_SHOT";
}
