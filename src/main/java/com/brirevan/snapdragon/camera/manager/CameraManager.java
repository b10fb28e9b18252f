package com.brirevan.snapdragon.camera.manager;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;

/**
 * 相机操作接口：打开相机得到 CameraProxy，之后所有对相机的操作都经由 CameraProxy；
 * 相机回调都带 Handler，回调在该 Handler 所在线程执行。
 */
public interface CameraManager {

    /**
     * 打开相机
     *
     * @param handler  回调所在线程
     * @param cameraId 相机 id
     * @param callback 打开失败时的回调，可为 null
     * @return 打开失败时返回 null
     */
    CameraProxy cameraOpen(Handler handler, int cameraId, CameraOpenErrorCallback callback);

    /**
     * Callbacks run on the handler given to open, or at once when that handler is null.
     */
    interface CameraOpenErrorCallback {
        void onCameraDisabled(int cameraId);

        void onDeviceOpenFailure(int cameraId);

        void onReconnectionFailure(CameraManager mgr);

        void onStartPreviewFailure(int cameraId);
    }

    interface CameraAFCallback {
        void onAutoFocus(boolean focused, CameraProxy camera);
    }

    interface CameraAFMoveCallback {
        void onAutoFocusMoving(boolean moving, CameraProxy camera);
    }

    interface CameraShutterCallback {
        void onShutter(CameraProxy camera);
    }

    interface CameraPictureCallback {
        void onPictureTaken(byte[] data, CameraProxy camera);
    }

    interface CameraPreviewDataCallback {
        void onPreviewFrame(byte[] data, CameraProxy camera);
    }

    interface CameraFaceDetectionCallback {
        void onFaceDetection(Camera.Face[] faces, CameraProxy camera);
    }

    /**
     * 对一个已打开的 android.hardware.Camera 的封装
     */
    interface CameraProxy {

        /**
         * Frees the wrapped camera; the proxy must not be used afterwards.
         */
        void release();

        void setPreviewTexture(SurfaceTexture surfaceTexture);

        void startPreview();

        void stopPreview();

        /**
         * A null cb clears the callback; the handler picks the thread for each frame.
         */
        void setPreviewDataCallback(Handler handler, CameraPreviewDataCallback cb);

        /**
         * Delivers only the next frame, then stops.
         */
        void setOneShotPreviewCallback(Handler handler, CameraPreviewDataCallback cb);

        /**
         * Frames go only into buffers given through addCallbackBuffer.
         */
        void setPreviewDataCallbackWithBuffer(Handler handler, CameraPreviewDataCallback cb);

        void addCallbackBuffer(byte[] callbackBuffer);

        /**
         * The handler picks the thread for the focus result.
         */
        void autoFocus(Handler handler, CameraAFCallback cb);

        void cancelAutoFocus();

        void setAutoFocusMoveCallback(Handler handler, CameraAFMoveCallback cb);

        /**
         * Any callback may be null to skip that stage.
         */
        void takePicture(Handler handler, CameraShutterCallback shutter, CameraPictureCallback raw,
                         CameraPictureCallback postview, CameraPictureCallback jpeg);

        void setDisplayOrientation(int degrees);

        void setZoomChangeListener(Camera.OnZoomChangeListener listener);

        /**
         * A null callback clears the listener.
         */
        void setFaceDetectionCallback(Handler handler, CameraFaceDetectionCallback callback);

        void startFaceDetection();

        void stopFaceDetection();

        void setErrorCallback(Camera.ErrorCallback cb);

        void setParameters(Camera.Parameters params);

        Camera.Parameters getParameters();
    }
}
