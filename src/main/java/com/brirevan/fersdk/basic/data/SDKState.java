package com.brirevan.fersdk.basic.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * sdk 当前状态
 */
@IntDef(flag = true, value = {
        SDKState.IDLE,
        SDKState.INIT_DONE,
})
@Retention(RetentionPolicy.SOURCE)
public @interface SDKState {
    /**
     * sdk 闲置状态
     */
    int IDLE = 1;
    /**
     * sdk 初始化完成状态
     */
    int INIT_DONE = 2;
}
