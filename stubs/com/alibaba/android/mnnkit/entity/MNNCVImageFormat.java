// Stand-in for MNN Kit's MNNCVImageFormat, which no registry serves: the formats FaceSDK and the Kotlin face recognition context pass.
package com.alibaba.android.mnnkit.entity;

public enum MNNCVImageFormat {
    RGBA,
    RGB,
    BGR,
    BGRA,
    GRAY,
    YUV_NV21
}
