package com.brirevan.face.recognize.async;

/**
 * States move forward in the listed order, except that a failed init returns to IDLE. CLOSE_DONE
 * is terminal.
 */
public enum FaceAsyncSDKState {
    STATE_IDLE, // 初始值
    STATE_INIT_ING, // 正在初始化
    STATE_INIT_DONE, // 初始化成功
    STATE_CLOSE_WAITING, // 等待关闭
    STATE_CLOSE_DONE, // 结束关闭
}
