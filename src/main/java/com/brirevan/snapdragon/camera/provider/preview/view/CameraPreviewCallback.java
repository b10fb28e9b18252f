/*
 * Lets a caller receive the CameraPreview instance once it reports availability.
 */
package com.brirevan.snapdragon.camera.provider.preview.view;

public interface CameraPreviewCallback {
    /**
     * 自定义预览初始完成回调
     */
    void onAvailable(CameraPreview cameraPreview);
}
