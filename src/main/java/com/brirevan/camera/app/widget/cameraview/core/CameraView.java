/*
 * Hosts the camera preview inside a FrameLayout and passes every camera operation to a
 * CameraController, a Camera1 built once in init. The front and back take-photo modes are read
 * from config before the controller is built. They are forced to 0 when the module switch is off
 * and the device is bound. The preview is created lazily, on attach or on start, and
 * isStickerOpened picks the sticker or plain texture type at that moment. The controller reports
 * back through the inner Callbacks, which update cameraHasOpened right away and post listener
 * calls to a main-looper handler. mCameraParameters is static, so every instance shares it, and
 * destroy clears it.
 */
package com.brirevan.camera.app.widget.cameraview.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.camera.app.cameragl.utils.SensorEventUtil;
import com.brirevan.camera.app.data.bean.CameraParametersBean;
import com.brirevan.camera.app.module.config.CameraConfigManager;
import com.brirevan.camera.app.util.ModuleSwitchUtil;
import com.brirevan.camera.app.widget.cameraview.views.CameraPreview;
import com.brirevan.camera.app.widget.cameraview.views.StickerTexturePreview;
import com.brirevan.camera.app.widget.cameraview.views.TexturePreview;
import com.brirevan.framwork.video.basis.widget.GLTextureView;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Defines the default components and behavior for the native Camera.
 */
public class CameraView extends FrameLayout {

    private static final String TAG = "CameraView";
    /**
     * The single Callbacks instance: it is given to the controller at construction and passed
     * again to setAutoMode, so autofocus results arrive through the same object.
     */
    private CameraCallbacks mCameraCallbacks;
    private CameraController mCameraController;

    /**
     * Main-looper handler; every listener call in Callbacks is posted here, so listeners run on
     * the UI thread whatever thread the controller calls back on.
     */
    private Handler mUiHandler;

    /**
     * Copy-on-write list, so a posted dispatch loop can iterate while addCameraListener or destroy
     * clears it from another thread; addCameraListener keeps at most one entry.
     */
    List<CameraListener> mListeners = new CopyOnWriteArrayList<>();

    private CameraPreview mCameraPreview;

    /**
     * The preview that was replaced, held until destroyRecycledCameraPreview detaches it from this
     * view.
     */
    private CameraPreview mRemoveCameraPreview;

    /**
     * Fixed once in initTakePhotoMode, before the controller is constructed with them; both are 0
     * when the module switch is off and the device is bound.
     */
    private int frontCameraTakePhotoMode;
    private int backCameraTakePhotoMode;

    /**
     * Static, so it is shared by every CameraView: init reads it to pick the Camera1 constructor,
     * restart passes it on, and destroy on any instance sets it to null for all.
     */
    public static CameraParametersBean mCameraParameters;

    /**
     * Set to true by dispatchOnCameraOpened and to false by dispatchOnCameraClosed and
     * dispatchError, on the callback thread before any listener runs.
     */
    private boolean cameraHasOpened = false;

    SensorEventUtil mSensorEventUtil;

    /**
     * Read only when a preview is created, so changing it leaves the current preview's type as it
     * is until instantiatePreview runs again.
     */
    private boolean isStickerOpened = false;
    private StickerTexturePreview.StickerPreviewRenderHandle stickerPreviewRenderHandle;


    private RenderListener stickerListener;
    public interface RenderListener {
        void onRenderSuccess();
    }


    public CameraView(Context context) {
        super(context, null);
        init(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: the take-photo modes must be set before instantiateCameraController, which
     * passes them into the Camera1 constructor.
     */
    private void init(Context context) {
        // ViewGroups skip their own drawing by default; this lets the FrameLayout draw.
        setWillNotDraw(false);
        initTakePhotoMode(context);
        LogUtil.d(TAG, "init mCameraParameters: " + mCameraParameters);
        mCameraCallbacks = new Callbacks();
        mCameraController = instantiateCameraController(mCameraCallbacks);
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    public void attachActivity(Activity activity) {
        mCameraController.attachActivity(activity);
    }

    /**
     * 初始化拍照模式
     */
    private void initTakePhotoMode(Context context) {
        long t1 = System.currentTimeMillis();
        int frontCameraTakeModeInProp = CameraConfigManager.getInstance().getFrontTakePhotoMode();
        int backCameraTakeModeInProp = CameraConfigManager.getInstance().getBackTakePhotoMode();

        LogUtil.d(TAG, "initTakePhotoMode get prop coast:" + (System.currentTimeMillis() - t1) + "ms");
        long t2 = System.currentTimeMillis();
        boolean takePhotoModuleSwitch = ModuleSwitchUtil.queryModuleSwitchByBoolean(getContext(), 101, false);
        LogUtil.d(TAG, "initTakePhotoMode queryModuleSwitchByBoolean coast:" + (System.currentTimeMillis() - t2) + "ms");
        boolean isBind = SystemProperties.getBoolean("persist.sys.bindstatus", false);

        // 模块开关关闭且已绑定时，不使用拍照模式
        if (!takePhotoModuleSwitch && isBind) {
            frontCameraTakePhotoMode = 0;
            backCameraTakePhotoMode = 0;
        } else {
            frontCameraTakePhotoMode = frontCameraTakeModeInProp;
            backCameraTakePhotoMode = backCameraTakeModeInProp;
        }

        LogUtil.d(TAG, "frontCameraTakeModeInProp:" + frontCameraTakeModeInProp +
                " takePhotoModuleSwitch:" + takePhotoModuleSwitch +
                " frontCameraTakePhotoMode:" + frontCameraTakePhotoMode +
                " backCameraTakeModeInProp:" + backCameraTakeModeInProp +
                " backCameraTakePhotoMode:" + backCameraTakePhotoMode+
                " isBind:" + isBind);
    }

    /**
     * 创建相机控制相关实体类
     */
    protected CameraController instantiateCameraController(CameraCallbacks callbacks) {
        // With shared parameters present, the facing comes from them; otherwise the controller is
        // built from the modes alone.
        if (mCameraParameters != null) {
            return new Camera1(callbacks, frontCameraTakePhotoMode, backCameraTakePhotoMode,
                    mCameraParameters, mCameraParameters.getCameraFacing());
        } else {
            return new Camera1(callbacks, frontCameraTakePhotoMode, backCameraTakePhotoMode);
        }
    }

    /**
     * 创建预览实例
     *
     * @param context   上下文
     * @param container 容器 当前的view
     * @return 新的预览实例
     */
    protected CameraPreview instantiatePreview(Context context, ViewGroup container) {
        // The preview has no render handle or listener here; the public instantiatePreview and
        // initSdk attach those afterwards.
        if (isStickerOpened) {
            return new StickerTexturePreview(context, container, null);
        } else {
            return new TexturePreview(context, container, null);
        }
    }

    /**
     * 创建预览界面textureView，并与控制器关联
     */
    public void instantiatePreview() {
        long t1 = System.currentTimeMillis();
        // The current preview becomes the recycled one; an older recycled preview is detached
        // first, so at most one is held. A GLTextureView-backed preview is detached at once, while
        // any other stays attached until destroyRecycledCameraPreview is called.
        if (mCameraPreview != null) {
            if (mRemoveCameraPreview != null) {
                LogUtil.d(TAG, "instantiatePreview: mRemoveCameraPreview != null");
                destroyRecycledCameraPreview();
            }
            mRemoveCameraPreview = mCameraPreview;
            if (mRemoveCameraPreview.getView() instanceof GLTextureView) {
                LogUtil.d(TAG, "instantiatePreview: mRemoveCameraPreview.getView() instanceof GLTextureView");
                destroyRecycledCameraPreview();
            }
        }
        mCameraPreview = instantiatePreview(getContext(), this);
        if (mCameraPreview instanceof StickerTexturePreview) {
            // The render handle is applied only if it was set beforehand through
            // setStickerPreviewRenderHandle.
            if (stickerPreviewRenderHandle != null) {
                ((StickerTexturePreview) mCameraPreview).initTexturePreview(stickerPreviewRenderHandle);
            }

        }
        // Points the controller at the new preview; later frames and captures go through it.
        mCameraController.setPreview(mCameraPreview);
        long t2 = System.currentTimeMillis();
        LogUtil.d(TAG, "instantiatePreview coast:" + (t2 - t1) + "ms");
    }

    /**
     * Null when no preview exists yet or its view is not a GLTextureView.
     */
    public GLTextureView getCameraTextureView() {
        if (mCameraPreview == null) {
            return null;
        }

        View view = mCameraPreview.getView();
        if (view instanceof GLTextureView) {
            return (GLTextureView) view;
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.d(TAG, "onAttachedToWindow");
        // Creates the preview only if start has not already done so, so attaching after start does
        // not replace it.
        if (mCameraPreview == null) {
            LogUtil.i(TAG, "onAttachedToWindow():instantiatePreview");
            instantiatePreview();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is intercepted, so child views such as the preview never receive touches;
        // they all reach onTouchEvent below.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the camera has started, touches are consumed and dropped.
        if (!isStarted()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public boolean isStarted() {
        // A controller state value of 2 or more counts as started.
        return mCameraController.getState() >= 2;
    }

    /**
     * Creates the preview if needed and starts the current camera.
     */
    public synchronized void start() {
        LogUtil.d(TAG, "start");
        // A disabled view neither creates a preview nor starts the camera.
        if (!isEnabled()) {
            LogUtil.w(TAG, "isEnable = false");
            return;
        }

        if (mCameraPreview == null) {
            LogUtil.i(TAG, "start():instantiatePreview");
            instantiatePreview();
        }
        mCameraController.start();
    }

    public synchronized void restart(int state) {
        // Passes the shared static parameters, which are null after any instance's destroy.
        mCameraController.restart(state, mCameraParameters);
    }

    /**
     * Stops the camera.
     */
    public synchronized void stop() {
        mCameraController.stop();
    }

    /**
     * Destroy the camera instance completely.
     */
    public synchronized void destroy() {
        // Listeners are cleared first, so callbacks that arrive during controller teardown find an
        // empty list; then pending posted dispatches are dropped from the handler.
        clearCameraListeners();
        mCameraController.destroy();
        mCameraPreview = null;
        mCameraParameters = null;
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
            mUiHandler = null;
        }
    }

    public void addCameraListener(CameraListener cameraListener) {
        if (cameraListener != null) {
            // Clearing before adding keeps a single listener; a null argument is ignored and the
            // existing listener stays.
            mListeners.clear();
            mListeners.add(cameraListener);
        }
    }

    public void clearCameraListeners() {
        mListeners.clear();
    }

    public void capturePicture(boolean isSnap) {
        mCameraController.capturePicture(isSnap);
    }

    public void capturePicture() {
        mCameraController.capturePicture();
    }

    public int getCurrentCameraFacing() {
        return mCameraController.getCurrentCameraFacing();
    }

    /**
     * 更新当前界面展示的摄像头
     */
    public void setCurrentCameraFacing(int cameraFacing) {
        // Only the controller's facing is updated here; switchCamera is the call that asks the
        // controller to switch.
        mCameraController.updateCurrentCameraFacing(cameraFacing);
    }

    public boolean isCapturingPicture() {
        return mCameraController.isCapturingImage();
    }

    public void initSdk(RenderListener stickerListener) {
        // Kept in the field, but applied only to the preview that exists now, and only when it is
        // a StickerTexturePreview.
        this.stickerListener = stickerListener;
        if (mCameraPreview instanceof StickerTexturePreview) {
            ((StickerTexturePreview) mCameraPreview).setRenderListener(this.stickerListener);
        }
    }

    public void setStickerOpened(boolean stickerOpen) {
        this.isStickerOpened = stickerOpen;
        // Forwarded to the controller at once, while the preview type changes only at the next
        // instantiatePreview.
        mCameraController.setStickerOpen(stickerOpen);
    }

    public void setSensorEventUtil(SensorEventUtil sensorEventUtil) {
        this.mSensorEventUtil = sensorEventUtil;
    }

    public void onPause() {
        // Only a sticker preview is destroyed and dropped here, so the next start or attach
        // creates a fresh one; a plain texture preview is kept across pauses.
        if (mCameraPreview instanceof StickerTexturePreview) {
            ((StickerTexturePreview) mCameraPreview).onDestroy();
            mCameraPreview = null;
        }
    }

    /**
     * 切换前后置摄像头
     */
    public synchronized void switchCamera() {
        mCameraController.onSwitchCamera();
    }

    public Bitmap getCurFrame() {
        // Null when no preview exists, e.g. after destroy or after onPause dropped a sticker
        // preview.
        if (mCameraPreview != null) {
            return mCameraPreview.getCurFrameBitmap();
        } else {
            return null;
        }
    }

    public Bitmap getCurFrame(Bitmap bitmap) {
        // Fills the given bitmap through the current preview, so a preview must exist when this is
        // called.
        return mCameraPreview.getCurFrameBitmap(bitmap);
    }

    public boolean isCameraHasOpened() {
        return cameraHasOpened;
    }

    public synchronized void setZoom(int rate) {
        mCameraController.setZoom(rate);
    }

    public synchronized void setSnapshotPictureFlip(String flip) {
        mCameraController.setSnapshotPictureFlip(flip);
    }

    public void setAutoMode(List<Camera.Area> meteringAreas) {
        // The view's own Callbacks goes along, so focus results come back through
        // Callbacks.onAutoFocus and are posted to listeners.
        mCameraController.setAutoMode(meteringAreas, mCameraCallbacks);
    }

    public void setContinuousMode() {
        mCameraController.setContinuousMode();
    }

    public int getCurZoomValue() {
        return mCameraController.getCurZoomValue();
    }

    public int getAddDoubleZoomValue() {
        return mCameraController.getAddDoubleZoomValue();
    }

    public int getSubDoubleZoomValue() {
        return mCameraController.getSubDoubleZoomValue();
    }

    public float getCurZoomRatio() {
        return mCameraController.getCurZoomRatio();
    }

    public Camera.Parameters getParameters() {
        return mCameraController.getParameters();
    }

    public float getMinZoomRatio() {
        return mCameraController.getMinZoomRatio();
    }

    public float getMaxZoomRatio() {
        return mCameraController.getMaxZoomRatio();
    }

    public boolean isCameraOpened() {
        return mCameraController.isCameraOpened();
    }

    public void restartPreview() {
        if (mCameraController != null) {
            mCameraController.restartPreview();
        }
    }

    public void startPreview() {
        if (mCameraController != null) {
            mCameraController.startPreview();
        }
    }

    public boolean isFocusAreaSupported() {
        // Reports false when there is no controller.
        return mCameraController != null ? mCameraController.isCameraFocusAreaSupported() : false;
    }

    public boolean isStickerOpened() {
        return isStickerOpened;
    }

    /**
     * 获取当前检测到的人脸数量
     */
    public int getFaceNum() {
        if (mCameraController == null) {
            return 0;
        }
        return mCameraController.getFaceNum();
    }

    /**
     * Runs on whichever thread the controller calls it from; state flags change immediately, while
     * listener loops are posted to mUiHandler and read mListeners when they run.
     */
    private class Callbacks implements CameraCallbacks {

        @Override
        public void dispatchOnCameraOpened() {
            cameraHasOpened = true;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final CameraListener listener : mListeners) {
                        listener.onCameraOpened();
                    }
                }
            });
        }

        @Override
        public void dispatchOnCameraClosed() {
            cameraHasOpened = false;
            LogUtil.i(TAG, "dispatchOnCameraClosed");
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final CameraListener listener : mListeners) {
                        listener.onCameraClosed();
                    }
                }
            });
        }

        @Override
        public void onCameraPreviewSizeChanged() {
            LogUtil.i(TAG, "onCameraPreviewSizeChanged");
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "requestLayoutStart");
                    CameraView.this.requestLayout();
                    LogUtil.d(TAG, "requestLayoutFinished");
                }
            });
        }

        @Override
        public void onFirstFrame() {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final CameraListener listener : mListeners) {
                        listener.onFirstPreviewFrame();
                    }
                }
            });
        }

        @Override
        public void processImage(byte[] data) {
            LogUtil.i(TAG, "processImage");
            dispatchOnPictureTaken(data);
        }

        @Override
        public void onShutter() {
            LogUtil.i(TAG, "onShutter");
        }

        private void dispatchOnPictureTaken(final byte[] data) {
            LogUtil.i(TAG, "dispatchOnPictureTaken");

            // Posted at the front of the queue, so the picture result runs ahead of events already
            // waiting. The current preview frame is taken on the UI thread at that point and
            // paired with the JPEG data; it is null if there is no preview.
            mUiHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = getCurFrame();
                    for (final CameraListener listener : mListeners) {
                        listener.onPictureTaken(data, bitmap);
                    }
                }
            });
        }

        /**
         * 将错误内容抛出给控制外层
         */
        @Override
        public void dispatchError(final CameraException exception) {
            LogUtil.i(TAG, "dispatchError," + exception);
            // An error also marks the camera as not opened, like a close, before listeners hear of
            // it.
            cameraHasOpened = false;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final CameraListener listener : mListeners) {
                        listener.onCameraError(exception);
                    }
                }
            });
        }

        @Override
        public void onAutoFocus(final boolean success, final Camera camera) {
            KpiLogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_FINISH);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final CameraListener listener : mListeners) {
                        listener.onAutoFocus(success, camera);
                    }
                }
            });
        }

        @Override
        public void onAutoFocusMoving(final boolean start, final Camera camera) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final CameraListener listener : mListeners) {
                        listener.onAutoFocusMoving(start, camera);
                    }
                }
            });
        }
    }

    /**
     * 销毁回收的相机实例
     */
    public void destroyRecycledCameraPreview() {
        // Detaches the recycled preview from this container and drops the reference; with nothing
        // recycled it does nothing.
        if (mRemoveCameraPreview != null) {
            mRemoveCameraPreview.removeView(this);
            mRemoveCameraPreview = null;
        }
    }

    public void setStickerPreviewRenderHandle(StickerTexturePreview.StickerPreviewRenderHandle handle) {
        stickerPreviewRenderHandle = handle;
    }

    /**
     * Extends the Camera autofocus callbacks, so one Callbacks object can be handed straight to
     * the camera for focus and focus-move events as well as the dispatch methods below.
     */
    interface CameraCallbacks extends Camera.AutoFocusCallback, Camera.AutoFocusMoveCallback {
        void dispatchError(CameraException exception);

        void dispatchOnCameraClosed();

        void dispatchOnCameraOpened();

        void onCameraPreviewSizeChanged();

        void onFirstFrame();

        void onShutter();

        void processImage(byte[] data);
    }
}
