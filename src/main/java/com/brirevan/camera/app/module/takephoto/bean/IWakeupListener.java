package com.brirevan.camera.app.module.takephoto.bean;

/**
 * Callbacks for wake-up results; onASrAudio passes a slice of data, so read only length bytes from
 * offset.
 */
public interface IWakeupListener {

    /**
     * 唤醒成功时的回调
     * @param name
     * @param result
     */
    public void onSuccess(String name, WakeUpResult result);

    /**
     * 唤醒停止时的回调
     */
    public void onStop();

    /**
     * 唤醒失败时的回调
     * @param errorCode
     * @param errorMessge
     * @param result
     */
    public void onError(int errorCode, String errorMessge, WakeUpResult result);

    /**
     * mic音频输出时的回调
     * @param data
     * @param offset
     * @param length
     */
    public void onASrAudio(byte[] data, int offset, int length);
}
