// Stand-in for com.android.camera.MosaicFrameProcessor, which no registry serves: the real class
// drives a native (JNI) mosaic stitcher that aligns the preview frames on the GPU. This plain
// stand-in keeps the Java contract the panorama module calls: it counts processed frames, reports
// progress with no measured sweep (there is no aligner), and yields a blank NV21 mosaic of the
// initialized preview size with the width/height trailer the callers read.
package com.android.camera;

import java.util.Arrays;

public class MosaicFrameProcessor {
    /** Same codes the callers switch on: -1 error, -2 cancelled. */
    private static final int MOSAIC_RET_OK = 1;
    private static final int MOSAIC_RET_ERROR = -1;

    private static MosaicFrameProcessor sMosaicFrameProcessor;

    private ProgressListener mProgressListener;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private boolean mInitialized;
    private int mFrameCount;

    public interface ProgressListener {
        void onProgress(boolean isFinished, float horizontalProgress, float verticalProgress,
                        float sweepHorizontalAngle, float sweepVerticalAngle, int frameCount);
    }

    public static synchronized MosaicFrameProcessor getInstance() {
        if (sMosaicFrameProcessor == null) {
            sMosaicFrameProcessor = new MosaicFrameProcessor();
        }
        return sMosaicFrameProcessor;
    }

    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    public synchronized void initialize(int previewWidth, int previewHeight, int bufSize) {
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mFrameCount = 0;
        mInitialized = true;
    }

    /** The native side would call back into this object; the stand-in has no native side. */
    public void initJniObject(Object callback) {
    }

    public void releaseJniObject() {
    }

    public synchronized void clear() {
        mInitialized = false;
        mFrameCount = 0;
    }

    public synchronized void reset() {
        mFrameCount = 0;
    }

    public void processFrame() {
        int frameCount;
        synchronized (this) {
            if (!mInitialized) {
                return;
            }
            frameCount = ++mFrameCount;
        }
        ProgressListener listener = mProgressListener;
        if (listener != null) {
            listener.onProgress(false, 0, 0, 0, 0, frameCount);
        }
    }

    public synchronized int createMosaic(boolean highRes) {
        return mInitialized && mFrameCount > 0 ? MOSAIC_RET_OK : MOSAIC_RET_ERROR;
    }

    /** NV21 data (mid grey) followed by width and height, 4 bytes each, big-endian. */
    public synchronized byte[] getFinalMosaicNV21() {
        if (!mInitialized) {
            return null;
        }
        int w = mPreviewWidth;
        int h = mPreviewHeight;
        int len = w * h * 3 / 2;
        byte[] data = new byte[len + 8];
        Arrays.fill(data, 0, len, (byte) 128);
        for (int i = 0; i < 4; i++) {
            data[len + i] = (byte) (w >> (24 - 8 * i));
            data[len + 4 + i] = (byte) (h >> (24 - 8 * i));
        }
        return data;
    }
}
