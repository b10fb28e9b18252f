// Stand-in for MNN Kit's MNNFlipType, which no registry serves: the value FaceSDK passes.
package com.alibaba.android.mnnkit.entity;

public enum MNNFlipType {
    FLIP_NONE
}
