// Stand-in for MNN Kit's MNNFlipType, which no registry serves: the values FaceSDK and the Kotlin face recognition context pass.
package com.alibaba.android.mnnkit.entity;

public enum MNNFlipType {
    FLIP_NONE,
    FLIP_X,
    FLIP_Y,
    FLIP_XY
}
