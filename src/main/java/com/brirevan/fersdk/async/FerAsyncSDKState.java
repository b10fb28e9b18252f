package com.brirevan.fersdk.async;

/**
 * {@link FerAsyncSDK} 的状态
 *
 */
public enum FerAsyncSDKState {
    /** 初始化并未进行，也未进行检测动作 */
    STATE_IDLE,
    /** 正常初始化中 */
    STATE_INIT_ING,
    /** 正常初始化完成 */
    STATE_INIT_DONE,
    /** 等待关闭，工作线程释放后进入关闭完成 */
    STATE_CLOSE_WAITING,
    /** 资源已经释放了 */
    STATE_CLOSE_DONE
}
