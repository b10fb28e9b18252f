package com.brirevan.fersdk.basic.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 表情类型
 *
 */
@IntDef(value = {
        FerType.NEUTRAL,
        FerType.LAUGH,
        FerType.SMILE,
        FerType.DUCK_FACE,
        FerType.SURPRISE,
        FerType.ANGER,
        FerType.SADNESS
})
@Retention(RetentionPolicy.SOURCE)
public @interface FerType {
    /**
     * 中立
     */
    int NEUTRAL = 0;
    /**
     * 大笑
     */
    int LAUGH = 1;
    /**
     * 微笑
     */
    int SMILE = 2;
    /**
     * 鸭子嘴
     */
    int DUCK_FACE = 3;
    /**
     * 惊讶
     */
    int SURPRISE = 4;
    /**
     * 愤怒
     */
    int ANGER = 5;
    /**
     * 悲伤
     */
    int SADNESS = 6;
}
