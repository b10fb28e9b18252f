package com.brirevan.snapdragon.camera.manager;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;

import com.brirevan.log.LogUtil;

import java.io.IOException;

/**
 * 基于 android.hardware.Camera 的 CameraManager 实现。
 * 相机操作在调用线程直接执行；带 Handler 的回调投递到该 Handler，Handler 为 null 时直接回调。
 */
class AndroidCameraManagerImpl implements CameraManager {
    private static final String TAG = "AndroidCameraManagerImpl";

    @Override
    public CameraProxy cameraOpen(Handler handler, final int cameraId, final CameraOpenErrorCallback callback) {
        try {
            // Failure shows either as a RuntimeException or as a null return; both fall through to
            // the failure report below.
            Camera camera = Camera.open(cameraId);
            if (camera != null) {
                return new AndroidCameraProxyImpl(camera);
            }
            LogUtil.e(TAG, "cameraOpen: Camera.open returned null, cameraId = " + cameraId);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "cameraOpen: fail to open camera " + cameraId, e);
        }
        // Only onDeviceOpenFailure is reported. The caller still gets null, so it must check the
        // return value as well as the callback.
        if (callback != null) {
            post(handler, new Runnable() {
                @Override
                public void run() {
                    callback.onDeviceOpenFailure(cameraId);
                }
            });
        }
        return null;
    }

    /**
     * A null handler runs the callback at once on the current thread. Otherwise it runs later on
     * the handler's thread, possibly after the caller has moved on.
     */
    private static void post(Handler handler, Runnable runnable) {
        if (handler == null) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Each wrapped callback passes this proxy, not the raw Camera, so listeners only ever see a
     * CameraProxy.
     */
    private static class AndroidCameraProxyImpl implements CameraProxy {
        private final Camera mCamera;

        AndroidCameraProxyImpl(Camera camera) {
            mCamera = camera;
        }

        @Override
        public void release() {
            // The wrapped Camera cannot be used after this; callers drop the proxy too.
            mCamera.release();
        }

        @Override
        public void setPreviewTexture(SurfaceTexture surfaceTexture) {
            try {
                mCamera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                // Rethrown unchecked so the interface method needs no throws clause.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void startPreview() {
            mCamera.startPreview();
        }

        @Override
        public void stopPreview() {
            mCamera.stopPreview();
        }

        @Override
        public void setPreviewDataCallback(Handler handler, CameraPreviewDataCallback cb) {
            // A null cb gives a null forwarder, which clears the preview callback.
            mCamera.setPreviewCallback(PreviewCallbackForward.getNewInstance(handler, this, cb));
        }

        @Override
        public void setOneShotPreviewCallback(Handler handler, CameraPreviewDataCallback cb) {
            mCamera.setOneShotPreviewCallback(PreviewCallbackForward.getNewInstance(handler, this, cb));
        }

        @Override
        public void setPreviewDataCallbackWithBuffer(Handler handler, CameraPreviewDataCallback cb) {
            // Frames arrive only into buffers handed over through addCallbackBuffer.
            mCamera.setPreviewCallbackWithBuffer(PreviewCallbackForward.getNewInstance(handler, this, cb));
        }

        @Override
        public void addCallbackBuffer(byte[] callbackBuffer) {
            mCamera.addCallbackBuffer(callbackBuffer);
        }

        @Override
        public void autoFocus(final Handler handler, final CameraAFCallback cb) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(final boolean success, Camera camera) {
                    // A null cb still runs the focus; only the result is dropped.
                    if (cb == null) {
                        return;
                    }
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            cb.onAutoFocus(success, AndroidCameraProxyImpl.this);
                        }
                    });
                }
            });
        }

        @Override
        public void cancelAutoFocus() {
            mCamera.cancelAutoFocus();
        }

        @Override
        public void setAutoFocusMoveCallback(final Handler handler, final CameraAFMoveCallback cb) {
            // Null clears the listener instead of wrapping a null callback.
            if (cb == null) {
                mCamera.setAutoFocusMoveCallback(null);
                return;
            }
            mCamera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
                @Override
                public void onAutoFocusMoving(final boolean start, Camera camera) {
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            cb.onAutoFocusMoving(start, AndroidCameraProxyImpl.this);
                        }
                    });
                }
            });
        }

        @Override
        public void takePicture(final Handler handler, final CameraShutterCallback shutter, CameraPictureCallback raw,
                                CameraPictureCallback postview, CameraPictureCallback jpeg) {
            // A null shutter registers no shutter callback at all.
            Camera.ShutterCallback shutterCallback = shutter == null ? null : new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            shutter.onShutter(AndroidCameraProxyImpl.this);
                        }
                    });
                }
            };
            // Stages are passed in Camera.takePicture's order: shutter, raw, postview, jpeg.
            mCamera.takePicture(shutterCallback, pictureCallback(handler, raw),
                    pictureCallback(handler, postview), pictureCallback(handler, jpeg));
        }

        private Camera.PictureCallback pictureCallback(final Handler handler, final CameraPictureCallback cb) {
            // Null leaves that picture stage without a callback, so it is not delivered.
            if (cb == null) {
                return null;
            }
            return new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera camera) {
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            cb.onPictureTaken(data, AndroidCameraProxyImpl.this);
                        }
                    });
                }
            };
        }

        @Override
        public void setDisplayOrientation(int degrees) {
            mCamera.setDisplayOrientation(degrees);
        }

        @Override
        public void setZoomChangeListener(Camera.OnZoomChangeListener listener) {
            mCamera.setZoomChangeListener(listener);
        }

        @Override
        public void setFaceDetectionCallback(final Handler handler, final CameraFaceDetectionCallback callback) {
            // Null clears the listener instead of wrapping a null callback.
            if (callback == null) {
                mCamera.setFaceDetectionListener(null);
                return;
            }
            mCamera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
                @Override
                public void onFaceDetection(final Camera.Face[] faces, Camera camera) {
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            callback.onFaceDetection(faces, AndroidCameraProxyImpl.this);
                        }
                    });
                }
            });
        }

        @Override
        public void startFaceDetection() {
            mCamera.startFaceDetection();
        }

        @Override
        public void stopFaceDetection() {
            mCamera.stopFaceDetection();
        }

        @Override
        public void setErrorCallback(Camera.ErrorCallback cb) {
            mCamera.setErrorCallback(cb);
        }

        @Override
        public void setParameters(Camera.Parameters params) {
            mCamera.setParameters(params);
        }

        @Override
        public Camera.Parameters getParameters() {
            return mCamera.getParameters();
        }
    }

    /**
     * 把 Camera.PreviewCallback 转发为 CameraPreviewDataCallback；cb 为 null 时返回 null 以清除回调
     */
    private static class PreviewCallbackForward implements Camera.PreviewCallback {
        private final Handler mHandler;
        private final CameraProxy mCamera;
        private final CameraPreviewDataCallback mCallback;

        static PreviewCallbackForward getNewInstance(Handler handler, CameraProxy camera, CameraPreviewDataCallback cb) {
            if (cb == null) {
                return null;
            }
            return new PreviewCallbackForward(handler, camera, cb);
        }

        private PreviewCallbackForward(Handler handler, CameraProxy camera, CameraPreviewDataCallback cb) {
            mHandler = handler;
            mCamera = camera;
            mCallback = cb;
        }

        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            // The frame array is passed on without a copy, so the receiver sees the same array the
            // camera filled.
            post(mHandler, new Runnable() {
                @Override
                public void run() {
                    mCallback.onPreviewFrame(data, mCamera);
                }
            });
        }
    }
}
