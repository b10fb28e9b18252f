/*
 * Contract for voice wake-up control. It covers initialization, starting, a normal and a forced
 * stop, hooks tied to window focus and the first frame, and release of resources.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.interfaces;

/**
 * description : 语音唤醒控制接口
 */

public interface ISpeedController {

    /**
     * 语音初始化
     */
    void initSpeechControl();
    void startWakeUp();

    /**
     * 唤醒暂停
     */
    void stopWakeUp();

    /**
     * 强制暂停
     */
    void strongStopWakeUp();

    /**
     * 处理唤醒事件
     *
     * @param hasFocus
     */
    void dealWakeUpOnWindowFocus(boolean hasFocus);

    /**
     * 处理唤醒事件，如果需要唤醒,界面首帧的时候去执行唤醒
     */
    void dealWakeUpOnFirstFrame();

    /**
     * 释放wakeUp资源
     */
    void releaseWakeUp();
}
