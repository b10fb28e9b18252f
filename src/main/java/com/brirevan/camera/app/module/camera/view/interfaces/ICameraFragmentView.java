package com.brirevan.camera.app.module.camera.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;

/**
 * 功    能：相机模块界面视图
 */
public interface ICameraFragmentView extends MvpView {
    /**
     * 模块掩码开关更新
     *
     * @param isDismiss 是否消失
     */
    void maskCameraModuleSwitchUpdate(boolean isDismiss);
}
