package com.brirevan.snapdragon.camera.manager;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brirevan.log.LogUtil;

/**
 * 全局唯一的相机持有者：模块通过它打开和释放相机。
 * keep() 之后的一段时间内 release() 只停止预览、不真正释放相机，
 * 这样切换模块时，关闭前一个模块、打开后一个模块可以沿用同一个相机。
 */
public class CameraHolder {
    private static final String TAG = "CameraHolder";

    /**
     * keep() 之后相机保留的时长（ms）
     */
    private static final int KEEP_CAMERA_TIMEOUT = 3000;
    /**
     * Message for the delayed real release after a keep window.
     */
    private static final int RELEASE_CAMERA = 1;

    private static CameraHolder sHolder;
    /**
     * true 时通过 camera2 的 CameraManager 取相机个数，否则通过 android.hardware.Camera
     */
    private static boolean sCamera2Mode;
    private static Context sContext;

    private final Handler mHandler;
    private CameraManager.CameraProxy mCameraDevice;
    private int mCameraId = -1;
    /**
     * 相机是否被某个模块持有中（open 之后、release 之前）
     */
    private boolean mCameraOpened;
    private long mKeepBeforeTime;

    /**
     * Created lazily under the class lock; the holder and its thread then last for the process.
     */
    public static synchronized CameraHolder instance() {
        if (sHolder == null) {
            sHolder = new CameraHolder();
        }
        return sHolder;
    }

    public static synchronized void setCamera2Mode(Context context, boolean camera2Mode) {
        // Keeps the application context, so this static field does not hold on to an activity.
        sContext = context.getApplicationContext();
        sCamera2Mode = camera2Mode;
    }

    private CameraHolder() {
        // Delayed releases run on this thread and take the holder's lock like any other caller.
        HandlerThread ht = new HandlerThread("CameraHolder");
        ht.start();
        mHandler = new MyHandler(ht.getLooper());
    }

    private class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RELEASE_CAMERA) {
                synchronized (CameraHolder.this) {
                    // 期间又被打开的相机不释放
                    if (!mCameraOpened) {
                        release();
                    }
                }
            }
        }
    }

    private static int getNumberOfCameras() {
        // Without a context from setCamera2Mode, the old Camera count is used.
        if (sCamera2Mode && sContext != null) {
            android.hardware.camera2.CameraManager manager = (android.hardware.camera2.CameraManager)
                    sContext.getSystemService(Context.CAMERA_SERVICE);
            try {
                return manager.getCameraIdList().length;
            } catch (CameraAccessException e) {
                LogUtil.e(TAG, "getNumberOfCameras: ", e);
                // A count of 0 makes every open fail its range check.
                return 0;
            }
        }
        return Camera.getNumberOfCameras();
    }

    public synchronized CameraManager.CameraProxy open(Handler handler, final int cameraId,
                                                      final CameraManager.CameraOpenErrorCallback cb) {
        // Only one module may hold the camera at a time; a second open fails until release.
        if (mCameraOpened || cameraId < 0 || cameraId >= getNumberOfCameras()) {
            LogUtil.e(TAG, "open: fail, opened = " + mCameraOpened + ", cameraId = " + cameraId);
            if (cb != null) {
                Runnable failure = new Runnable() {
                    @Override
                    public void run() {
                        cb.onDeviceOpenFailure(cameraId);
                    }
                };
                if (handler == null) {
                    failure.run();
                } else {
                    handler.post(failure);
                }
            }
            return null;
        }
        // 保留着的是另一个相机，先释放
        if (mCameraDevice != null && mCameraId != cameraId) {
            mCameraDevice.release();
            mCameraDevice = null;
            mCameraId = -1;
        }
        if (mCameraDevice == null) {
            LogUtil.d(TAG, "open: open camera " + cameraId);
            // The failure callback is already handled inside cameraOpen, so only null is returned
            // here.
            mCameraDevice = CameraManagerFactory.getAndroidCameraManager().cameraOpen(handler, cameraId, cb);
            if (mCameraDevice == null) {
                return null;
            }
            mCameraId = cameraId;
        } else {
            LogUtil.d(TAG, "open: reuse kept camera " + cameraId);
        }
        mCameraOpened = true;
        // Cancels a pending delayed release so the reused camera stays open.
        mHandler.removeMessages(RELEASE_CAMERA);
        // The keep window is used up; the next release frees the camera unless keep() is called
        // again.
        mKeepBeforeTime = 0;
        return mCameraDevice;
    }

    /**
     * 释放相机；keep() 的时限内只停止预览，时限到后再真正释放
     */
    public synchronized void release() {
        if (mCameraDevice == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: keep() at 1000 ms sets 4000; release() at 2500 stops the preview and posts a
        // real release 1500 ms later.
        if (now < mKeepBeforeTime) {
            if (mCameraOpened) {
                mCameraOpened = false;
                mCameraDevice.stopPreview();
            }
            // Every call posts another message; the handler skips the release if the camera was
            // opened again in the meantime.
            mHandler.sendEmptyMessageDelayed(RELEASE_CAMERA, mKeepBeforeTime - now);
            return;
        }
        LogUtil.d(TAG, "release: camera " + mCameraId);
        mCameraOpened = false;
        mCameraDevice.release();
        mCameraDevice = null;
        mCameraId = -1;
    }

    /**
     * 接下来 KEEP_CAMERA_TIMEOUT 内的 release() 保留相机
     */
    public synchronized void keep() {
        // Each call restarts the window from now rather than extending it.
        mKeepBeforeTime = System.currentTimeMillis() + KEEP_CAMERA_TIMEOUT;
    }
}
