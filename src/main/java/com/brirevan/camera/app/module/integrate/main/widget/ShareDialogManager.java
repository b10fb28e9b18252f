package com.brirevan.camera.app.module.integrate.main.widget;

import android.content.Context;

import com.brirevan.camera.app.widget.SensitiveDialogManager;

/**
 * 分享界面的加载/分享成功弹框，与相册的分享弹框是同一个：加载动画循环播放，分享成功后播放成功动画并自动消失
 */
public class ShareDialogManager extends SensitiveDialogManager {

    public ShareDialogManager(Context context) {
        super(context);
    }

    /**
     * 界面不可见时关闭弹框
     */
    public void cancelDialog() {
        // Only delegates to hideDialog; called when the screen stops being visible.
        hideDialog();
    }
}
