/*
 * Base for camera controllers. It moves the camera through stopped, starting, started and stopping
 * states by posting tasks to one WorkerHandler thread, while subclasses supply the real open,
 * close, preview, focus, zoom and capture work through the abstract hooks. Lifecycle tasks hold
 * syncObj while they change mState and call onStart or onStop, then report through
 * CameraView.CameraCallbacks. stop, switchStop and setZoom block the caller until the worker
 * finishes; the other posting methods return at once. The controller is also the worker thread's
 * uncaught-exception handler: a CameraException replaces the thread and is dispatched as an error,
 * while any other throwable is rethrown on the main thread and the controller is destroyed.
 */
package com.brirevan.camera.app.widget.cameraview.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.data.bean.CameraParametersBean;
import com.brirevan.camera.app.util.FacingUtil;
import com.brirevan.camera.app.widget.cameraview.utils.WorkerHandler;
import com.brirevan.camera.app.widget.cameraview.views.CameraPreview;
import com.brirevan.framwork.video.basis.widget.GLTextureView;
import com.brirevan.log.LogUtil;

import java.util.List;

/**
 * 相机控制抽象类
 *
 */
public abstract class CameraController implements CameraPreview.SurfaceCallback, Thread.UncaughtExceptionHandler {

    private static final String TAG = "CameraController";
    private static final boolean DEBUG = false;

    protected int mCameraId;
    /**
     * Starts as front facing with id 0; updateCurrentCameraFacing changes both fields together.
     */
    int currentCameraId = 0;
    int currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private GLTextureView cameraTextureView;

    /**
     * The values are ordered, so the checks mState >= STATE_STARTING (running) and mState <=
     * STATE_STOPPED (not running) work; STATE_STOPPING is -1, so those checks count it as not
     * running.
     */
    static final int STATE_STOPPING = -1;
    static final int STATE_STOPPED  = 0;
    static final int STATE_STARTING = 1;
    static final int STATE_STARTED  = 2;
    protected final CameraView.CameraCallbacks mCameraCallbacks;
    protected boolean mIsCapturingImage = false;
    protected CameraPreview mPreview;
    protected Size    mPreviewSize;
    protected int     mPreviewFormat;
    protected int     mSensorOffset;
    /**
     * Written on the worker thread inside syncObj, and by stopImmediately on the caller's thread,
     * also inside syncObj. isCameraOpened reads it under the lock, but isCameraAvailable and
     * getState read it without taking it.
     */
    protected int     mState              = STATE_STOPPED;
    /**
     * 当前缩放值
     */
    public int curZoomValue = 0;
    /**
     * 同步锁
     */
    public final Object syncObj = new Object();

    /**
     * Not final: uncaughtException swaps in a new WorkerHandler after a CameraException, so code
     * must read the field each time and not keep the old handler.
     */
    protected WorkerHandler mHandler;
    /**
     * Bound to the main looper so that worker-thread crashes can be rethrown on the UI thread.
     */
    Handler mCrashHandler;

    public boolean isStickerOpen = false;
    protected int mFaceNum = 0;



    //==============================================================================================
    // START ABSTRACT METHODS
    //==============================================================================================

    abstract void setCameraParameters(CameraParametersBean parameters);
    abstract void onSetContinuousFocusMode();
    abstract void onSetAutoFocusMode(List<Camera.Area> focusAreas, Camera.AutoFocusCallback listenter);

    abstract void onStart();
    abstract void onStop();

    public abstract void onStartPreview();

    public abstract void onRestartPreview();

    abstract void capturePicture();

    abstract void capturePicture(boolean isBurst);

    abstract void onSwitchCamera();
    abstract void onSetZoom(int progress);
    abstract void onSetSnapshotPictureFlip(String flip);

    public abstract boolean cameraInstanceNotNull();

    public abstract Camera.Parameters getParameters();

    public abstract int getAddDoubleZoomValue();

    public abstract int getSubDoubleZoomValue();

    public abstract float getMaxZoomRatio();

    public abstract float getMinZoomRatio();

    public abstract float getCurZoomRatio();

    public abstract void setPreviewCallBack();

    /**
     * @param cameraFacing {@link android.hardware.Camera.CameraInfo#CAMERA_FACING_BACK} or
     *                     {@link Camera.CameraInfo#CAMERA_FACING_FRONT}
     */
    abstract void setCameraFacing(int cameraFacing);

    //==============================================================================================
    // END ABSTRACT METHODS
    //==============================================================================================


    private static class NoOpExceptionHandler implements Thread.UncaughtExceptionHandler {
        public void uncaughtException(Thread thread, Throwable throwable) {
            // Do nothing about this.
        }
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    protected Activity activity;
    /**
     * The worker thread gets a timestamped name, and every uncaught exception on it is sent to
     * this controller.
     */
    CameraController(CameraView.CameraCallbacks callbacks) {
        mCameraCallbacks = callbacks;
        mCrashHandler = new Handler(Looper.getMainLooper());
        mHandler = new WorkerHandler("CameraViewController_" + System.currentTimeMillis());
        mHandler.getThread().setUncaughtExceptionHandler(this);    // Everything will hand off to this.
    }

    /**
     * The assignment is posted rather than done directly, so it runs on the worker in order with
     * other tasks. Posting it before start() is what lets start() find and resume the texture
     * view.
     */
    void setPreview(final CameraPreview preview) {
        LogUtil.i(TAG, "setPreview.");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (syncObj) {
                    LogUtil.i(TAG, "setPreview in sync.");
                    mPreview = preview;
                    mPreview.setSurfaceCallback(CameraController.this);
                    View view = mPreview.getView();
                    // Only a GLTextureView preview is stored; other view types are never paused or
                    // resumed alongside the camera.
                    if (view instanceof GLTextureView) {
                        CameraController.this.cameraTextureView = (GLTextureView) view;
                    }
                }
            }
        });
    }

    @Override
    public void onSurfaceAvailable() {}

    @Override
    public void onSurfaceChanged() {}

    @Override
    public void uncaughtException(Thread thread, final Throwable throwable) {
        if (DEBUG) {
            LogUtil.e(TAG, "Exception while inside thread " + thread +
                    " state was " + getStateName(), throwable);
        }
        // A CameraException interrupts the worker thread, replaces it with a new one and
        // dispatches the error: the app does not crash and the controller is not destroyed.
        if (throwable instanceof CameraException) {
            // A with-in thread exception was intercepted. Just stop the overall thread.
            CameraException e = (CameraException)throwable;
            LogUtil.e(TAG, "Interrupting thread with state:" + getStateName() +
                    "due to CameraException:", e);
            // After the interrupt a fresh handler replaces the old one, so later posts reach a new
            // thread. mState keeps whatever value it had when the exception was thrown, for
            // example STATE_STARTING if onStart threw.
            thread.interrupt();
            mHandler = new WorkerHandler("CameraViewController_" + System.currentTimeMillis());
            mHandler.getThread().setUncaughtExceptionHandler(this);
            if (mCameraCallbacks != null) {
                mCameraCallbacks.dispatchError(e);
            }
        } else {
            // This is a crash in one of the main methods. Let's crash on the main UI.
            LogUtil.e(TAG, "Unexpected exception:", throwable);
            mCrashHandler.post(new Runnable() {    // Don't do it right now - we're inside the thread!
                @Override
                public void run() {
                    // RuntimeExceptions are rethrown unchanged; anything else, including an Error
                    // or a checked exception, is wrapped in a RuntimeException.
                    if (throwable instanceof RuntimeException) {
                        throw (RuntimeException) throwable;
                    } else {
                        throw new RuntimeException(throwable);
                    }
                }
            });
            // Here destroy runs on the failing worker thread itself, so stopImmediately calls
            // onStop on that thread.
            destroy();
        }
    }

    /**
     * First the current worker gets a no-op exception handler, then the camera is stopped
     * synchronously on the calling thread, and then the handler is destroyed. No closed callback
     * is dispatched on this path.
     */
    final void destroy() {
        LogUtil.i("destroy:", "state:" + getStateName());
        if (mHandler != null && mHandler.getThread() != null) {
            // Handle this here: our UncaughtExceptionHandler won't be able to do much.
            mHandler.getThread().setUncaughtExceptionHandler(new NoOpExceptionHandler());
        }
        stopImmediately();
        if (mHandler != null) {
            mHandler.destroy();
        } else {
            LogUtil.i(TAG, "mHandler is null!");
        }
    }

    /**
     * Used only in log messages; values outside the four constants yield "null".
     */
    private String getStateName() {
        switch (mState) {
            case STATE_STARTING:
                return "STATE_STARTING";
            case STATE_STARTED:
                return "STATE_STARTED";
            case STATE_STOPPED:
                return "STATE_STOPPED";
            case STATE_STOPPING:
                return "STATE_STOPPING";
            default:    // Impossible
                return "null";
        }
    }

    /**
     * The camera count is checked on the caller's thread, and when it is zero the error is
     * dispatched at once and nothing is posted. In the task, the guard skips a second start: for
     * example, with mState at STATE_STARTED (2), 2 >= 1, so onStart is not called and no opened
     * callback fires.
     */
    final void start() {
        int cameraCount = Camera.getNumberOfCameras();
        if (cameraCount <= 0) {
            if (mCameraCallbacks != null) {
                mCameraCallbacks.dispatchError(new CameraException(new Throwable(
                    CameraApplication.getAppContext().getString(R.string.camera_open_failed))));
            }
            LogUtil.i(TAG, "camera open failed,getNumberOfCameras cameraCount:" + cameraCount);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (syncObj) {
                    LogUtil.i(TAG, "CameraController.start() executing. State:" + getStateName());
                    if (mState >= STATE_STARTING) return;
                    mState = STATE_STARTING;
                    LogUtil.i(TAG, "about to call onStart()" + getStateName());
                    if (cameraTextureView != null) {
                        LogUtil.i("TakePhotoFragment","TakePhotoMaskFragment CameraTextureRender onStart cameraTextureView onResume");
                        // The texture view is resumed before onStart, so the render surface is
                        // active when the camera opens.
                        cameraTextureView.onResume();
                    }
                    onStart();
                    LogUtil.i(TAG, "returned from onStart().Dispatching." + getStateName());
                    mState = STATE_STARTED;
                    mCameraCallbacks.dispatchOnCameraOpened();
                }
            }
        });
    }


    /**
     * Runs the same steps as start(), and its log lines also say start().
     */
    final void switchStart() {
        int cameraCount = Camera.getNumberOfCameras();
        if (cameraCount <= 0) {
            if (mCameraCallbacks != null) {
                mCameraCallbacks.dispatchError(new CameraException(new Throwable(
                        CameraApplication.getAppContext().getString(R.string.camera_open_failed))));
            }
            LogUtil.i(TAG, "camera open failed,getNumberOfCameras cameraCount:" + cameraCount);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (syncObj) {
                    LogUtil.i(TAG, "CameraController.start() executing. State:" + getStateName());
                    if (mState >= STATE_STARTING) return;
                    mState = STATE_STARTING;
                    LogUtil.i(TAG, "about to call onStart()" + getStateName());
                    if (cameraTextureView != null) {
                        cameraTextureView.onResume();
                    }
                    onStart();
                    LogUtil.i(TAG, "returned from onStart().Dispatching." + getStateName());
                    mState = STATE_STARTED;
                    mCameraCallbacks.dispatchOnCameraOpened();
                }
            }
        });
    }


    /**
     * removeAllMsg drops queued tasks, such as a pending start, before the stop task is posted.
     * The guard returns for both stopped and stopping. Here onStop runs before the texture view is
     * paused; switchStop uses the opposite order.
     */
    final void stop() {
        LogUtil.i(TAG, "CameraController.stop() posting runnable. State:" + getStateName());
        mHandler.removeAllMsg();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (syncObj) {
                    LogUtil.i(TAG, "CameraController.stop() executing. State:" + getStateName());
                    if (mState <= STATE_STOPPED) return;
                    mState = STATE_STOPPING;
                    LogUtil.i(TAG, "about to call onStop()");
                    onStop();
                    if (cameraTextureView != null) {
                        cameraTextureView.onPause();
                    }
                    LogUtil.i(TAG, "returned from onStop().Dispatching.");
                    mState = STATE_STOPPED;
                    mCameraCallbacks.dispatchOnCameraClosed();
                }
            }
        });
        // Has to wait since we're posting on another thread. Equivalent to a join.
        mHandler.waitDone();
    }

    /**
     * Same as stop() except that the texture view is paused before onStop, so rendering halts
     * before the camera closes.
     */
    final void switchStop() {
        LogUtil.i(TAG, "CameraController.stop() posting runnable. State:" + getStateName());
        mHandler.removeAllMsg();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (syncObj) {
                    LogUtil.i(TAG, "CameraController.stop() executing. State:" + getStateName());
                    if (mState <= STATE_STOPPED) return;
                    mState = STATE_STOPPING;
                    LogUtil.i(TAG, "about to call onStop()");
                    if (cameraTextureView != null) {
                        cameraTextureView.onPause();
                    }
                    onStop();
                    LogUtil.i(TAG, "returned from onStop().Dispatching.");
                    mState = STATE_STOPPED;
                    mCameraCallbacks.dispatchOnCameraClosed();
                }
            }
        });
        // Has to wait since we're posting on another thread. Equivalent to a join.
        mHandler.waitDone();
    }

    /**
     * Runs on the caller's thread, not the worker, after clearing queued tasks. Only STATE_STOPPED
     * returns early, so a controller left in STATE_STOPPING calls onStop again. No closed callback
     * is dispatched on either path.
     */
    final void stopImmediately() {
        mHandler.removeAllMsg();
        synchronized (syncObj) {
            try {
                LogUtil.i(TAG, "stopImmediately State was:" + getStateName());
                if (mState == STATE_STOPPED) return;
                mState = STATE_STOPPING;
                onStop();
                mState = STATE_STOPPED;
                LogUtil.i(TAG, "stopImmediately Stopped. State is:" + getStateName());
            } catch (Exception e) {
                // Any exception from onStop is logged and ignored, and the state is still forced
                // to STOPPED so later starts are not blocked.
                LogUtil.i(TAG, "Swallowing exception while stopping.", e);
                mState = STATE_STOPPED;
                return;
            }
        }
    }

    /**
     * Unlike start(), this also runs when the camera is already open. With mState at
     * STATE_STARTED, it calls onStop and dispatches closed, then applies the new facing and any
     * parameters, calls onStart and dispatches opened. STATE_STOPPING (-1) is not above
     * STATE_STOPPED, so no onStop or closed callback happens for it. The texture view is never
     * paused or resumed here.
     */
    final void restart(final int cameraFacing, final CameraParametersBean parameters) {
        int cameraCount = Camera.getNumberOfCameras();
        if (cameraCount <= 0) {
            if (mCameraCallbacks != null) {
                mCameraCallbacks.dispatchError(new CameraException(new Throwable(
                        CameraApplication.getAppContext().getString(R.string.camera_open_failed))));
            }
            LogUtil.i(TAG, "camera open failed,getNumberOfCameras cameraCount:" + cameraCount);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (syncObj) {
                    boolean needsStopping = (mState > STATE_STOPPED);
                    LogUtil.i(TAG, "executing. Needs stopping:"
                            + needsStopping + "," + getStateName());
                    if (needsStopping) {
                        mState = STATE_STOPPING;
                        onStop();
                        mState = STATE_STOPPED;
                        LogUtil.i(TAG, "stopped. Dispatching."
                                + getStateName());
                        mCameraCallbacks.dispatchOnCameraClosed();
                    }
                    LogUtil.i("Restart: about to start. State:", getStateName());
                    mState = STATE_STARTING;
                    // Facing and parameters are applied after the old camera stops and before
                    // onStart, so the reopened camera uses them; null parameters leave the current
                    // ones in place.
                    setCameraFacing(cameraFacing);
                    LogUtil.d(TAG,"set camera facing" + cameraFacing);
                    if (parameters != null) {
                        setCameraParameters(parameters);
                        LogUtil.d(TAG,"set camera parameters"+ parameters.toString());
                    }
                    onStart();
                    mState = STATE_STARTED;
                    LogUtil.i("Restart: returned from start. Dispatching. State:", getStateName());
                    mCameraCallbacks.dispatchOnCameraOpened();
                }
            }
        });
    }

    /**
     * 返回当前缓存的预览帧
     */
    public Bitmap getLastPreviewBitmap() {
        // mPreview stays null until the setPreview task has run on the worker.
        return mPreview.getCurFrameBitmap();
    }

    final int getState() {
        return mState;
    }

    final Size getPreviewSize() {
        return mPreviewSize;
    }

    /**
     * 当前相机Facing
     */
    public int getCurrentCameraFacing() {
        return currentCameraFacing;
    }

    /**
     * 更新相机Facing
     *
     * @param currentCameraFacing 当前相机Facing
     */
    public void updateCurrentCameraFacing(int currentCameraFacing) {
        // FacingUtil maps the facing to a camera id, keeping currentCameraId in step with
        // currentCameraFacing.
        this.currentCameraFacing = currentCameraFacing;
        this.currentCameraId = FacingUtil.getCameraIdByFacing(currentCameraFacing);
    }

    /**
     * 相机缩放
     *
     * 投递到控制器的工作线程执行，
     * 可以在控制器的有效线程中安全地更改参数。
     */
    public void setZoom(final int zoomValue) {
        // This is the only parameter setter that blocks: waitDone holds the caller until the zoom
        // task has run.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Checked on the worker when the task runs, not when it is posted, so a camera
                // that stopped in the meantime skips the call.
                if (!isCameraAvailable()) {
                    return;
                }
                onSetZoom(zoomValue);
            }
        });
        mHandler.waitDone();
    }

    /**
     * 设置照片翻转
     *
     * 投递到控制器的工作线程执行，
     * 可以在控制器的有效线程中安全地更改参数。
     */
    public void setSnapshotPictureFlip(final String flipModeString) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (!isCameraAvailable()) {
                    return;
                }
                onSetSnapshotPictureFlip(flipModeString);
            }
        });
    }

    /**
     * 设置自动对焦
     *
     * 投递到控制器的工作线程执行，
     * 可以在控制器的有效线程中安全地更改参数。
     */
    public void setAutoMode(final List <Camera.Area> focusAreas,
        final Camera.AutoFocusCallback listenter) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (!isCameraAvailable()) {
                    return;
                }
                onSetAutoFocusMode(focusAreas,listenter);
            }
        });
    }

    /**
     * 设置连续自动对焦
     *
     * 投递到控制器的工作线程执行，
     * 可以在控制器的有效线程中安全地更改参数。
     */
    public void setContinuousMode() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (!isCameraAvailable()) {
                    return;
                }
                onSetContinuousFocusMode();
            }
        });
    }

    /**
     * 获取当前缩放
     */
    public int getCurZoomValue() {
        return curZoomValue;
    }

    /**
     * 重置缩放值
     */
    public void resetZoomValue() {
        curZoomValue = 0;
    }

    /**
     * 相机是否打开
     */
    public boolean isCameraOpened() {
        synchronized (syncObj) {
            return mState == STATE_STARTED;
        }
    }

    /**
     * 相机是否正在拍照
     */
    public boolean isCapturingImage() {
        return mIsCapturingImage;
    }

    /**
     * 是否打开贴纸
     *
     * @param sticker 贴纸
     */
    public void setStickerOpen(boolean sticker) {
        isStickerOpen = sticker;
    }

    /**
     * 相机是否可用
     */
    public boolean isCameraAvailable() {
        // A stopped or stopping camera is never available, and a started one always is. While
        // starting, the answer depends on whether the subclass already holds a camera instance.
        switch (mState) {
            case STATE_STOPPING:
            case STATE_STOPPED:
                return false;
            case STATE_STARTING:
                return cameraInstanceNotNull();
            case STATE_STARTED:
                return true;
        }
        // Reached only for values outside the four state constants.
        return false;
    }

    /**
     * 是否支持对焦区域
     */
    public abstract boolean isCameraFocusAreaSupported();

    /**
     * 人脸个数
     */
    int getFaceNum() {
        return mFaceNum;
    }

    /**
     * 重启相机预览
     */
    public void restartPreview() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both preview methods act only in STATE_STARTED; in any other state they log a
                // warning and return without calling the subclass.
                synchronized (syncObj) {
                    if (!isCameraOpened()) {
                        LogUtil.w(TAG, "restartPreview: camera is not open.");
                        return;
                    }
                    LogUtil.i(TAG, "restartPreview: start.");
                    onRestartPreview();
                    LogUtil.i(TAG, "restartPreview: finish.");
                }
            }
        });
    }

    public void startPreview() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (syncObj) {
                    if (!isCameraOpened()) {
                        LogUtil.w(TAG, "startPreview: camera is not open.");
                        return;
                    }
                    onStartPreview();
                }
            }
        });
    }

    public interface PreviewSize360P {
        int WIDTH_360 = 360;
        int HEIGHT_320 = 320;
    }
}
