package com.brirevan.fersdk.basic.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 推理设备
 *
 */
@IntDef(value = {
        InferDevice.CPU,
        InferDevice.GPU,
        InferDevice.NNAPI
})
@Retention(RetentionPolicy.SOURCE)
public @interface InferDevice {

    /**
     * CPU
     */
    int CPU = 1;

    /**
     * GPU
     */
    int GPU = 2;

    /**
     * NNApi (需要 API 大于 27)
     */
    int NNAPI = 3;
}
