// Stand-in for MNN Kit's MNNCVImageFormat, which no registry serves: the formats FaceSDK passes.
package com.alibaba.android.mnnkit.entity;

public enum MNNCVImageFormat {
    RGBA,
    RGB
}
