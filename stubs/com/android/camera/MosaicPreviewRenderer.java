// Stand-in for com.android.camera.MosaicPreviewRenderer, which no registry serves: the real class
// is a GL renderer (with a native part) that draws the camera texture, aligned for the mosaic,
// onto the preview surface. This plain stand-in only provides the input SurfaceTexture the camera
// writes into; it draws nothing.
package com.android.camera;

import android.graphics.SurfaceTexture;

public class MosaicPreviewRenderer {
    private final SurfaceTexture mInputSurfaceTexture;

    public MosaicPreviewRenderer(SurfaceTexture outputTexture, int width, int height, boolean isLandscape) {
        // detached from any GL context, since there is no renderer to attach it to
        mInputSurfaceTexture = new SurfaceTexture(false);
        mInputSurfaceTexture.setDefaultBufferSize(width, height);
    }

    public SurfaceTexture getInputSurfaceTexture() {
        return mInputSurfaceTexture;
    }

    /** The real renderer draws the latest camera frame to the preview; nothing to draw here. */
    public void showPreviewFrame() {
    }

    /** The real renderer draws the frame for the aligner and waits for it; nothing to align here. */
    public void alignFrameSync() {
    }

    public void release() {
        mInputSurfaceTexture.release();
    }
}
