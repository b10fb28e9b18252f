// Stand-in for MNN Kit's FaceDetector (com.alibaba.android.mnnkit), which no registry serves.
// The detection engine is native (MNN), so this is a plain stand-in: creation succeeds and
// inference finds no face. Only the members that FaceSDK calls are here.
package com.alibaba.android.mnnkit.actor;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.alibaba.android.mnnkit.entity.MNNCVImageFormat;
import com.alibaba.android.mnnkit.entity.MNNFlipType;
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener;

public class FaceDetector {

    public enum FaceDetectMode {
        MOBILE_DETECT_MODE_IMAGE
    }

    public static class FaceDetectorCreateConfig {
        public FaceDetectMode mode;
    }

    private boolean mReleased;

    public static void createInstanceAsync(Context context, FaceDetectorCreateConfig config,
                                           InstanceCreatedListener<FaceDetector> listener) {
        listener.onSucceeded(new FaceDetector());
    }

    public FaceDetectionReport[] inference(Bitmap bitmap, long detectConfig, int inAngle, int outAngle,
                                           MNNFlipType flipType) {
        return detect();
    }

    public FaceDetectionReport[] inference(byte[] data, int width, int height, MNNCVImageFormat format,
                                           long detectConfig, int inAngle, int outAngle, MNNFlipType flipType) {
        return detect();
    }

    private FaceDetectionReport[] detect() {
        if (mReleased) {
            throw new IllegalStateException("FaceDetector has been released");
        }
        return new FaceDetectionReport[0];
    }

    public void release() {
        mReleased = true;
    }
}
