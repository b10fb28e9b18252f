package com.brirevan.fersdk.basic.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * sdk初始化结果
 *
 */
@IntDef(value = {
        FerSdkInitResult.SUCCESS,
        FerSdkInitResult.MODEL_CONFIG_ERROR,
        FerSdkInitResult.MODEL_LOAD_ERROR,
        FerSdkInitResult.SDK_HAS_RELEASE
})
@Retention(RetentionPolicy.SOURCE)
public @interface FerSdkInitResult {

    /**
     * 初始化成功
     */
    int SUCCESS = 1;

    /**
     * 模型配置文件错误
     */
    int MODEL_CONFIG_ERROR = 2;

    /**
     * 模型加载异常
     */
    int MODEL_LOAD_ERROR = 3;

    /**
     * sdk 已经释放了, 请重新创建
     */
    int SDK_HAS_RELEASE = 4;
}
