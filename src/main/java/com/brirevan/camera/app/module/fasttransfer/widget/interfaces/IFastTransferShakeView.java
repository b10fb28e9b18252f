/*
 * Declares the operations of a view that shows shake, pairing, progress and send-success states,
 * which a caller can drive and reset. It also lets the caller attach, read and remove an event
 * listener.
 */
package com.brirevan.camera.app.module.fasttransfer.widget.interfaces;

import com.brirevan.camera.app.module.fasttransfer.widget.FastTransferShakeView;

/**
 * @description 快传搜索附近设备UI界面接口
 */
public interface IFastTransferShakeView {

    /**
     * 显示摇一摇相关UI
     */
    void showShakeAnim();

    /**
     * 更新指示灯进度
     * @param progress 配对进度
     */
    void updateLoadingProgress(int progress);

    /**
     * 显示摇一摇界面
     */
    void showCanShakeView(String ime);

    /**
     * 显示配对界面
     */
    void showPairingView();

    /**
     * 显示发送成功动画
     */
    void showSendSuccessAnim();

    /**
     * 重置界面ui
     */
    void resetView();

    /**
     * 获取配置进度条最大进度值
     * @return 最大进度
     */
    int getMaxProgress();

    /**
     * 获取配置进度条当前进度值
     * @return 当前进度
     */
    int getProgress();

    /**
     * The listener type is nested in the concrete FastTransferShakeView class, so this interface
     * depends on that class.
     */
    void setOnEventListener(FastTransferShakeView.OnEventListener onEventListener);

    FastTransferShakeView.OnEventListener getOnEventListener();

    void removeEventListener();

    void releaseSource();
}
