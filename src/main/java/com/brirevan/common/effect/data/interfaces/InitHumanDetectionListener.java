/*
 * Two callbacks: initialization finished, or failed with an error message.
 */
package com.brirevan.common.effect.data.interfaces;

/**
 * Description :人体检测算法模型初始化完成回调
 */
public interface InitHumanDetectionListener {
    void onInitHumanDetectionFinish();

    void onInitHumanDetectionFail(String errorMsg);
}
