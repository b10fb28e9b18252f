package com.brirevan.fersdk.basic.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 当前识别支持的图像格式
 */
@IntDef(flag = true, value = {
        ColorSupportType.RGBA,
        ColorSupportType.RGB
})
@Retention(RetentionPolicy.SOURCE)
public @interface ColorSupportType {

    /**
     * 支持 RGBA 格式 (用于兼容 android Bitmap 返回的 buffer，Matrx 返回的 ByteBuffer 等格式)
     */
    int RGBA = 1;

    /**
     * 支持 RGB 格式 (用于兼容 opencv 返回的 int[]，bytes[] 等格式)
     */
    int RGB = 1 << 1;
}
