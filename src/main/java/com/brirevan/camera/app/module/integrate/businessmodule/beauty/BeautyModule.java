/*
 * Runs the beauty camera mode. It opens a camera, applies preferred or fallback parameters,
 * previews into the UI's SurfaceTexture and passes every preview frame to IBeautyUI. It also
 * handles tap focus, zoom, face detection, voice wake-up commands and saving photos. Camera work
 * runs in order on the single mCameraHandler worker thread; camera callbacks and UI updates arrive
 * on mMainHandler; mCameraSyncObj guards opening, closing and starting preview. mCameraState is -1
 * while opening, 0 once closed or after a preview failure, and 1 only after the first preview
 * frame. That first frame starts face detection, the shutter sound and speech control, and pausing
 * stops and closes the camera before returning.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.beauty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.cameragl.utils.SensorEventUtil;
import com.brirevan.camera.app.data.bean.CameraParametersBean;
import com.brirevan.camera.app.module.config.CameraConfigManager;
import com.brirevan.camera.app.module.focus.manager.FocusManager;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.IBusinessModule;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ISpeedController;
import com.brirevan.camera.app.module.integrate.main.manager.BusinessCameraManager;
import com.brirevan.camera.app.module.integrate.main.manager.FaceCheckManager;
import com.brirevan.camera.app.module.integrate.main.view.ICameraActivity;
import com.brirevan.camera.app.module.integrate.main.view.ShareActivity;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.module.takephoto.bean.IWakeupListener;
import com.brirevan.camera.app.module.takephoto.bean.WakeUpResult;
import com.brirevan.camera.app.util.CameraQcUtils;
import com.brirevan.camera.app.util.CameraStragetyHelper;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.FacingUtil;
import com.brirevan.camera.app.util.HallUtil;
import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.camera.app.util.WakeUpManager;
import com.brirevan.camera.app.widget.cameraview.utils.WorkerHandler;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.manager.CameraHolder;
import com.brirevan.snapdragon.camera.manager.CameraManager;
import com.brirevan.snapdragon.camera.util.CameraUtil;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.snapdragon.camera.util.KpiManager;
import com.brirevan.ultraframework.hardware.CameraParametersEx;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.encode.RandomUtils;

import java.util.List;
import java.util.Random;

/**
 * @desc 美颜模块
 */
public class BeautyModule implements IBusinessModule, IBeautyController, ISpeedController {

    /**
     * Used as the log and KPI tag, returned by getTag, and built into the wake-up tag in
     * initSpeechControl.
     */
    private static final String TAG  = "BeautyModule";

    /**
     * 启动并设定预览
     */
    private static final int SETUP_PREVIEW = 1;

    /**
     * 摄像头初始化完毕
     */
    private static final int FIRST_TIME_INIT = 2;

    /**
     * 相机参数设定
     */
    private static final int SET_CAMERA_PARAMETERS_WHEN_IDLE = 4;

    /**
     * 轻点界面提示
     */
    private static final int SHOW_TAP_TO_FOCUS_TOAST = 5;

    /**
     * 切换前/后置摄像头
     */
    private static final int SWITCH_CAMERA = 6;

    /**
     * 开始切换摄像头动画
     */
    private static final int SWITCH_CAMERA_START_ANIMATION = 7;

    /**
     * 摄像头打开完毕，准备开始预览
     */
    private static final int CAMERA_OPEN_DONE = 8;

    /**
     * 摄像头打开失败
     */
    private static final int OPEN_CAMERA_FAIL = 9;

    /**
     * 摄像头不可用
     */
    private static final int CAMERA_DISABLED = 10;

    /**
     * 设置拍照界面参数
     */
    private static final int SET_PHOTO_UI_PARAMS = 11;

    /**
     * 切换到GCAM模块
     */
    private static final int SWITCH_TO_GCAM_MODULE = 12;

    /**
     * preview started
     */
    private static final int ON_PREVIEW_STARTED = 13;

    /**
     * 即时抓拍
     */
    private static final int INSTANT_CAPTURE = 14;

    /**
     * Bit flags for setCameraParameters. Only the ZOOM and PREFERENCE bits are tested there.
     */
    private static final int UPDATE_PARAM_INITIALIZE = 1 << 0;
    private static final int UPDATE_PARAM_ZOOM = 1 << 1;
    private static final int UPDATE_PARAM_PREFERENCE = 1 << 2;
    /**
     * In two's complement -1 has every bit set, so (UPDATE_PARAM_ALL & UPDATE_PARAM_ZOOM) and
     * (UPDATE_PARAM_ALL & UPDATE_PARAM_PREFERENCE) are both non-zero and both updates run.
     */
    private static final int UPDATE_PARAM_ALL = -1;

    /**
     * Used as the default JPEG quality and as the fallback when the preferred quality is outside
     * 1..100.
     */
    private static final int JPEG_QUALITY_100 = 100;

    private Context            mContext;
    private ICameraActivity    mActivityController;
    private BusinessCameraManager mBusinessCameraManager;
    /**
     * Set only inside openCamera and cleared only inside closeCamera, both under mCameraSyncObj.
     * Most camera methods treat null as "no camera open" and return early.
     */
    private CameraManager.CameraProxy  mCameraDevice;
    private CameraStragetyHelper cameraHelper;
    private IBeautyUI mUI;

    private MediaActionSound mediaActionSound;
    private FaceCheckManager     mFaceCheckManager;
    private SensorEventUtil      sensorEventUtil;
    private WakeUpManager        mWakeUpManager;

    /**
     * Preferred settings that updateCameraParametersPreference applies when the hardware supports
     * them. It is rebuilt with defaults on every initCameraConfig call.
     */
    private CameraParametersBean mCameraParameters;
    /**
     * Cached copy of the device parameters, read once per open. Code edits this object and then
     * pushes it with setParameters; editing it alone changes nothing on the device.
     */
    private Camera.Parameters    mParameters;
    /**
     * Lock held while opening, closing and starting preview, so the device cannot be swapped while
     * those steps run.
     */
    private final Object         mCameraSyncObj = new Object();
    private String               wakeupTag;
    private String              mModuleName;
    private boolean mHasInit;
    private int     mCameraFacing;
    private int     mFrontCameraTakeMode;
    private int     mBackCameraTakeMode;
    /**
     * Stays null until refreshCameraAngle runs; getCameraAngle fills it on demand.
     */
    private Integer mAngle;
    /**
     * Time of the first preview frame, used with FIRST_FRAME_INTERVAL to hold back snapshots right
     * after preview starts.
     */
    private long    mFirstFrameTime;
    private boolean mFocusAreaSupported;
    private boolean mContinuousFocusSupported;
    /**
     * Kept within 0..getMaxZoom() by updateCameraZoomInternal and reloaded from the device in
     * updateCameraParametersZoom.
     */
    public  int     mCurrentZoomValue         = 0;
    /**
     * -1 while opening, 0 after close or a preview-start failure, 1 once the first frame has
     * arrived.
     */
    private int     mCameraState              = -1;
    /**
     * Reset to true after each startPreview so that the first frame after any reopen runs the
     * first-frame work again.
     */
    private boolean mIsFirstFrame             = true;
    /**
     * Time of the last recognised voice zoom phrase, used for debouncing in dealWakeUpZoom.
     */
    private long    mLastRecognizeZoomTime;
    /**
     * Keeps startFaceDetection from starting twice and lets stopFaceDetection skip when nothing is
     * running.
     */
    private boolean mFaceDetectionStarted     = false;
    /**
     * Minimum gap in milliseconds between voice zoom steps.
     */
    private static final int WAKE_UP_INTERVAL = 1000;
    /**
     * Milliseconds after the first frame before getCurrentModuleBitmap returns a snapshot.
     */
    private static final int FIRST_FRAME_INTERVAL = 500;
    private static final int CLEAR_SCREEN_DELAY   = 3;

    /**
     * Single worker thread for camera work. Tasks posted here run one after another, so open,
     * preview, zoom and focus never overlap each other.
     */
    private WorkerHandler mCameraHandler = new WorkerHandler("BeautyModule");

    /**
     * Main-thread handler. It receives camera callbacks and delayed messages; in this handler only
     * CAMERA_OPEN_DONE does work, telling the UI which camera index and facing were opened.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CAMERA_OPEN_DONE:
                    mUI.onOpenCameraDone(
                            CameraUtils.getCameraIndexByFacing(mCameraFacing), mCameraFacing);
                    return;
                default:
                    break;
            }
        }
    };

    /**
     * Every callback here only logs, except a preview-start failure, which also moves the state
     * back to 0.
     */
    private CameraManager.CameraOpenErrorCallback mOpenErrorCallback = new CameraManager.CameraOpenErrorCallback() {

        @Override
        public void onCameraDisabled(int cameraId) {
            LogUtil.d(TAG,"onCameraDisabled: cameraId = [" + cameraId + "]");
        }

        @Override
        public void onDeviceOpenFailure(int cameraId) {
            LogUtil.d(TAG,"onDeviceOpenFailure: cameraId = [" + cameraId + "]");
        }

        @Override
        public void onReconnectionFailure(CameraManager mgr) {
            LogUtil.d(TAG,"onReconnectionFailure: mgr = [" + mgr + "]");
        }

        @Override
        public void onStartPreviewFailure(int cameraId) {
            LogUtil.d(TAG,"onStartPreviewFailure: cameraId = [" + cameraId + "]");
            setCameraState(0);
        }
    };

    private CameraManager.CameraAFMoveCallback mCameraAFMoveCallback   = new CameraManager.CameraAFMoveCallback() {
        @Override
        public void onAutoFocusMoving(boolean moving, CameraManager.CameraProxy camera) {
            mUI.onAutoFocusMoving(moving, camera);
        }
    };
    /**
     * Runs on the main thread because startPreviewInternal registers it with mMainHandler. The
     * first-frame block runs once per preview start and records mFirstFrameTime after the
     * first-frame work is done.
     */
    private CameraManager.CameraPreviewDataCallback mCameraPreviewDataCallback = new CameraManager.CameraPreviewDataCallback() {
        @Override
        public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
            if (mIsFirstFrame) {
                KpiLogUtil.i(TAG, KpiLogUtil.ON_FIRST_PREVIEW_FRAME);
                printOnFirstFrameKpiLog();
                mUI.onFirstFrame();
                mActivityController.onFirstFrame();
                onFirstFrame();
                mIsFirstFrame = false;
                mFirstFrameTime = System.currentTimeMillis();
            }
            mUI.onPreviewFrame(data);
        }
    };
    /**
     * Fires when a tap-to-focus scan ends, whether it succeeded or not. It hides the focus
     * indicator, lets a pending tap capture go ahead, and returns focus to continuous mode.
     */
    private CameraManager.CameraAFCallback      mCameraAFCallback      = new CameraManager.CameraAFCallback() {
        @Override
        public void onAutoFocus(boolean success, CameraManager.CameraProxy camera) {
            KpiLogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_FINISH);
            mUI.hideIndicatorView();
            mUI.dealClickTakePhoto(false);
            setContinuousMode();
        }
    };
    /**
     * Maps recognised phrases to actions: two phrases take a photo, and two others zoom in or out
     * through dealWakeUpZoom. Any other phrase is ignored.
     */
    private final IWakeupListener mWakeUpListener = new IWakeupListener() {
        @Override
        public void onSuccess(String word, WakeUpResult result) {
            LogUtil.i(wakeupTag, "onSuccess: word: " + word);
            switch (word) {
                case "拍照":
                case "茄子":
                    mUI.wakeUpTakePhoto();
                    break;
                case "放大一点":
                    dealWakeUpZoom(true);
                    break;
                case "缩小一点":
                    dealWakeUpZoom(false);
                    break;
                default:
                    // do nothing.
                    break;
            }
        }

        @Override
        public void onStop() {
            LogUtil.i(wakeupTag, "onStop.");
        }

        @Override
        public void onASrAudio(byte[] buffer, int offset, int length) {
            // do nothing.
        }

        @Override
        public void onError(int errorCode, String errorMessge, WakeUpResult result) {
            LogUtil.i(wakeupTag, "onError: errorCode = [" + errorCode + "], errorMessge = [" + errorMessge + "], result = [" + result + "]");
        }
    };
    /**
     * Only the "nobody" result reaches the UI, as a hint; finding a person does nothing here.
     */
    private FaceCheckManager.IFaceCheckListener mFaceCheckListener = new FaceCheckManager.IFaceCheckListener() {
        @Override
        public void onFoundPerson() {
        }

        @Override
        public void onNobodyDetect() {
            mUI.showNoneFaceHint();
        }
    };
    /**
     * Server death, eviction and every other error code are recovered by reopening the camera.
     */
    private Camera.ErrorCallback mCameraErrorCallBack = new Camera.ErrorCallback() {
        @Override
        public void onError(int i, Camera camera) {
            LogUtil.d(TAG,"mCameraErrorCallBack#onError: error = [" + i + "]");
            if (Camera.CAMERA_ERROR_SERVER_DIED == i || Camera.CAMERA_ERROR_EVICTED == i) {
                onReopenCameraTask();
            } else {
                onReopenCameraTask();
            }
        }
    };

    /**
     * Builds the UI and loads config before attaching the view. The camera opens here only if the
     * activity reports permissions were accepted; otherwise the first open waits for
     * onResumeAfterSuper.
     */
    @Override
    public void init(Context context, ICameraActivity controller, ViewGroup parentView,
            BusinessCameraManager businessCameraManager) {
        mContext = context;
        mActivityController = controller;
        mBusinessCameraManager = businessCameraManager;
        mUI = new BeautyUI(context, this, parentView);
        initModuleName();
        initView();
        initData();
        mUI.attachParentView();
        if (mActivityController.isAcceptPermissionRemind()) {
            cameraStart();
        }
        mHasInit = true;
    }

    @Override
    public void initModuleName() {
        mModuleName = mContext.getString( R.string.module_name_beauty);
    }

    @Override
    public void initView() {
        mUI.initView();
    }

    @Override
    public void initData() {
        mUI.initData();
        cameraHelper = new CameraStragetyHelper();
        mFaceCheckManager = new FaceCheckManager();
        mFaceCheckManager.setFaceCheckListener(mFaceCheckListener);
        // Reads facing, take modes and default parameters before any camera is opened, because
        // openCamera and updateCameraParametersPreference depend on them.
        initCameraConfig();
        sensorEventUtil = new SensorEventUtil(mContext, null);
    }

    private void initCameraConfig() {
        initCameraFacing();
        mFrontCameraTakeMode = CameraConfigManager.getInstance().getFrontTakePhotoMode();
        mBackCameraTakeMode = CameraConfigManager.getInstance().getBackTakePhotoMode();
        initDefaultCameraParameters();
    }

    /**
     * Normalises the facing stored by the business manager and recomputes the angle, because the
     * angle depends on the camera index for that facing.
     */
    private void initCameraFacing() {
        mCameraFacing = CameraUtils.getCorrectCameraFacing(
                mBusinessCameraManager.getCameraFacing());
        LogUtil.i(TAG, "initCameraFacing: mCameraFacing: " + mCameraFacing);
        refreshCameraAngle();
    }

    @Override
    public void reInit() {
        initCameraFacing();
    }

    @Override
    public boolean hasInit() {
        return mHasInit;
    }

    @Override
    public boolean isCouldSwitchModule() {
        // Module switching is blocked while the UI reports a capture or similar task in progress.
        return !mUI.isDoingBusiness();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        dealWakeUpOnWindowFocus(hasFocus);
    }

    @Override
    public void onPauseBeforeSuper() {

    }

    /**
     * Order matters. cameraStop blocks until the worker has stopped and closed the camera, then
     * wake-up and sensors are released. Clearing mMainHandler drops any pending CAMERA_OPEN_DONE
     * so it is not delivered to a detached UI.
     */
    @Override
    public void onPauseAfterSuper() {
        mUI.detachParentView();
        cameraStop();
        releaseWakeUp();
        sensorEventUtil.unRegister();
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * If the camera is still open, resuming keeps the current facing and parameters instead of
     * resetting them.
     */
    @Override
    public void onResumeBeforeSuper() {
        if (mCameraDevice != null) {
            return;
        }
        initCameraConfig();
    }

    @Override
    public void onResumeAfterSuper() {
        mUI.attachParentView();
        onResumeTasks();
    }

    @Override
    public void onSwitchOrientationView(int infoOrientation) {
        
    }

    /**
     * Stops the worker thread; no camera task can run on it after this.
     */
    @Override
    public void onDestroy() {
        if (mCameraHandler != null) {
            mCameraHandler.destroy();
        }
    }

    private void onResumeTasks() {
        cameraStart();
    }

    private void onReopenCameraTask() {
        LogUtil.d(TAG,"onReopenCameraTask: ");
        reCameraStart();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d(TAG,"onKeyDown: keyCode = [" + keyCode + "], CameraFacing = [" + mCameraFacing + "]");
        // A hall-close key is consumed without switching if the activity was opened by the hall
        // sensor. Otherwise it switches only from facing 0, and a hall-open key switches only from
        // facing 1. True means the key was handled.
        if (keyCode == HallUtil.getHallCloseKeyCode()) {
            if (mActivityController != null && mActivityController.isOpenByHall()) {
                LogUtil.d(TAG,"onKeyDown: keyCode is close, but app isOpenByHall");
                return true;
            }
            if (mCameraFacing == 0) {
                dealSwitchCamera(true);
                return true;
            }
        } else if (keyCode == HallUtil.getHallOpenKeyCode()) {
            if (mCameraFacing == 1) {
                dealSwitchCamera(true);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onSingleTapUp(float x, float y) {
        mUI.onSingleTapUp(x, y);
    }

    @Override
    public void onSlideVertical(float minus) {
        // A negative slide sets rightSlideRight to true; the flag only picks the direction of the
        // switch animation.
        dealSwitchCamera(minus < 0);
    }

    /**
     * Each guard returns without switching: no switch support, a detached view, or the UI busy. A
     * visible switch tip is dismissed before the busy check.
     */
    private void dealSwitchCamera(boolean rightSlideRight) {
        if (!FuncUtil.supportSwitchCamera()) {
            return;
        }
        if (!mUI.isViewAttach()) {
            LogUtil.w(TAG, "dealSwitchCamera: view is not attach.");
            return;
        }
        if (mUI.isShowSwitchCameraTip()) {
            mUI.hideSwitchCameraTip();
            mActivityController.showTabView();
        }
        if (mUI.isDoingBusiness()) {
            return;
        }
        // When the hall is not open and the camera is front-facing, a tip is shown instead of
        // switching. In every other case the animation plays and the camera is reopened with the
        // other facing.
        if (!HallUtil.isHallOpenByProp() && CameraUtils.isFrontCameraByFacing(mCameraFacing)) {
            mUI.showSwitchCameraTip();
        } else {
            mUI.showSwitchCameraAnim(rightSlideRight);
            onSwitchCamera();
        }
        makeScreenOn("BeautyModule#dealSwitchCamera");
    }

    /**
     * Toggles facing: 1 becomes the corrected value of 0, and anything else becomes the corrected
     * value of 1. The angle and tip text are refreshed before the reopen is queued, since both
     * depend on the new facing.
     */
    @Override
    public void onSwitchCamera() {
        KpiLogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_START);
        if(mCameraFacing == 1) {
            mCameraFacing = CameraUtils.getCorrectCameraFacing(0);
        } else {
            mCameraFacing = CameraUtils.getCorrectCameraFacing(1);
        }
        refreshCameraAngle();
        reloadTipText();
        onReopenCameraTask();
    }

    @Override
    public String getModuleName() {
        return mModuleName;
    }

    @Override
    public Bitmap getCurrentModuleBitmap(Bitmap bitmap) {
        return mUI.getCurrentModuleBitmap(bitmap);
    }

    /**
     * Returns a snapshot only while previewing, once stickers are ready, and more than 500 ms
     * after the first frame. For example, a call 300 ms after the first frame returns null. Every
     * other case returns null too.
     */
    @Override
    public Bitmap getCurrentModuleBitmap() {
        if (getCameraState() == 1) {
            if (mUI.isInitSticker() && System.currentTimeMillis() - mFirstFrameTime > FIRST_FRAME_INTERVAL) {
                return mUI.getCurrentModuleBitmap();
            }
        }
        return null;
    }

    @Override
    public int getTabViewTextShowType() {
        return mUI.getTabViewTextShowType();
    }

    @Override
    public String[] getTabTipString() {
        return SwitchTipManager.getInstance(mContext).getBeautyModuleTipTexts(mCameraFacing);
    }

    @Override
    public void dealUnderWaterEvent() {
        mUI.dealUnderWaterEvent();
    }

    /**
     * Runs on the worker thread. If a device is already open it returns at once, so repeated
     * starts do not open a second camera.
     */
    private void openCamera() {
        synchronized (mCameraSyncObj) {
            if (mCameraDevice != null) {
                LogUtil.d(TAG,"openCamera: but mCameraDevice is not null");
                return;
            }
            int cameraIndex = CameraUtils.getCameraIndexByFacing(mCameraFacing);
            // An index of -1 means no camera matches this facing; a failure message is posted and
            // no open is tried.
            if (cameraIndex == -1) {
                LogUtil.w(TAG, "openCamera: index error.");
                mMainHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                return;
            }
            LogUtil.i(TAG, "openCamera: index = [ " + cameraIndex + " ]");
            setCameraState(-1);
            mCameraDevice = CameraUtil.openCamera(mContext, cameraIndex, mMainHandler, mOpenErrorCallback);
            if (mCameraDevice == null) {
                mMainHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                return;
            }
            // The business manager's facing is updated only after a successful open, so it always
            // names a camera that actually opened.
            mBusinessCameraManager.updateCameraFacing(mCameraFacing);
            mParameters = mCameraDevice.getParameters();
            initializeCapabilities();
            // Tells the UI 100 ms later, on the main thread, that the camera is open.
            mMainHandler.sendEmptyMessageDelayed(CAMERA_OPEN_DONE, 100);
        }
    }

    @Override
    public void startPreview() {
        // cameraStart and reCameraStart already run on the worker, so they take the inline path.
        // Calls from any other thread are posted to the worker.
        boolean isCameraHandlerThread = Thread.currentThread() == mCameraHandler.getThread();
        LogUtil.d(TAG,"startPreview: isCameraHandlerThread: " + isCameraHandlerThread);
        if (isCameraHandlerThread) {
            startPreviewInternal();
        } else {
            mCameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    startPreviewInternal();
                }
            });
        }
    }

    private void startPreviewInternal() {
        if (mCameraDevice == null || mParameters == null) {
            LogUtil.w(TAG, "startPreview: mCameraDevice: " + mCameraDevice + ", mParameters: " + mParameters);
            return;
        }
        // State 1 is set only by the first frame, so calling again while frames are flowing does
        // nothing.
        if (mCameraState == 1) {
            LogUtil.i(TAG, "startPreview: preview is started.");
            return;
        }
        LogUtil.i(TAG, "startPreview.");
        synchronized (mCameraDevice) {
            SurfaceTexture surfaceTexture = mUI.getSurfaceTexture();
            // Without a texture, preview does not start and the state is left unchanged; a later
            // start attempt is needed.
            if (surfaceTexture == null) {
                LogUtil.w(TAG, "startPreview: SurfaceTexture is null.");
                return;
            }
            mCameraDevice.setPreviewTexture(surfaceTexture);
        }
        synchronized (mCameraSyncObj) {
            // Checks again because the device may have been closed between the two locked blocks.
            if (mCameraDevice == null) {
                LogUtil.w(TAG, "startPreview: mCameraDevice: " + mCameraDevice + ", mParameters: " + mParameters);
                return;
            }
            mCameraDevice.setErrorCallback(mCameraErrorCallBack);
            // Applies zoom and every preference before startPreview, with the error callback
            // already installed.
            setCameraParameters(UPDATE_PARAM_ALL);
            mCameraDevice.setPreviewDataCallback(mMainHandler, mCameraPreviewDataCallback);
            mCameraDevice.setAutoFocusMoveCallback(mMainHandler, mCameraAFMoveCallback);
            mCameraDevice.startPreview();
        }
        // Set after startPreview so the next frame delivered runs the first-frame work, including
        // after a reopen.
        mIsFirstFrame = true;
    }

    @Override
    public boolean isPreviewing() {
        return getCameraState() == 1;
    }

    @Override
    public int getOrientation() {
        return sensorEventUtil.getOrientation();
    }

    @Override
    public void hideTipText() {
        mActivityController.hideTipText();
    }

    @Override
    public void reloadTipText() {
        mActivityController.reloadTipText();
    }

    @Override
    public int getCameraAngle() {
        // Computed on demand when the angle has not been set yet, so this never returns null.
        if (mAngle == null) {
            refreshCameraAngle();
        }
        return mAngle;
    }

    private void refreshCameraAngle() {
        mAngle = CameraUtils.getCameraAngleById(
                CameraUtils.getCameraIndexByFacing(mCameraFacing));
    }

    private void startFaceDetection() {
        // Runs on the worker. It starts only when detection is not already running, preview is in
        // state 1, and the hardware reports at least one detectable face.
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraDevice == null) {
                    return;
                }
                if (!mFaceDetectionStarted && mCameraState == 1
                        && mParameters.getMaxNumDetectedFaces() > 0) {
                    mFaceDetectionStarted = true;
                    mCameraDevice.setFaceDetectionCallback(mMainHandler,
                            mFaceCheckManager.getCameraFaceDetectionCallback());
                    mCameraDevice.startFaceDetection();
                }
            }
        });
    }

    /**
     * Runs on the calling thread; stopPreview calls it after stopping preview. Tracking state is
     * reset before the hardware callback is removed.
     */
    private void stopFaceDetection() {
        if (!mFaceDetectionStarted) {
            return;
        }
        if (mCameraDevice == null) {
            LogUtil.d(TAG,"stopFaceDetection: but mCameraDevice is null");
            return;
        }
        if (mParameters.getMaxNumDetectedFaces() > 0) {
            resetFaceDetectionMember();
            mCameraDevice.setFaceDetectionCallback(null, null);
            mCameraDevice.stopFaceDetection();
        }
    }

    // 功能：初始化。
    // 调用场景：打开相机的时候调用。
    private void initializeCapabilities() {
        // These cached flags feed isSupportFocusArea. The continuous-picture check decides nothing
        // else in this class.
        mFocusAreaSupported = CameraUtil.isFocusAreaSupported(mParameters);
        mContinuousFocusSupported = mParameters.getSupportedFocusModes()
                .contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    private void onPreviewStarted() {
        setCameraState(1);
    }

    private void setCameraState(int state) {
        LogUtil.i(TAG, "setCameraState: state = [" + state + "]");
        mCameraState = state;
    }

    private int getCameraState() {
        return mCameraState;
    }

    /**
     * Both branches edit mParameters in place, and the single setParameters call at the end pushes
     * the combined result to the device.
     */
    private void setCameraParameters(int updateSet) {
        if (mCameraDevice == null || mParameters == null) {
            LogUtil.w(TAG, "setCameraParameters: mCameraDevice: " + mCameraDevice + ", mParameters: " + mParameters);
            return;
        }
        synchronized (mCameraDevice) {
            if ((updateSet & UPDATE_PARAM_ZOOM) != 0) {
                updateCameraParametersZoom();
            }

            if ((updateSet & UPDATE_PARAM_PREFERENCE) != 0) {
                updateCameraParametersPreference(mParameters);
            }
            mCameraDevice.setParameters(mParameters);
        }
    }

    private void updateCameraParametersZoom() {
        // Set zoom.
        if (mParameters.isZoomSupported()) {
            // Reads the live zoom from the device so that reapplying every parameter keeps the
            // current zoom level.
            mCurrentZoomValue = mCameraDevice.getParameters().getZoom();
            mParameters.setZoom(mCurrentZoomValue);
        }
    }

    /**
     * Preview is stopped before face detection is torn down. Closing the camera is left to the
     * caller.
     */
    private void stopPreview() {
        if (mCameraDevice != null) {
            LogUtil.i(TAG, "stopPreview: ");
            mCameraDevice.stopPreview();
        }
        stopFaceDetection();
    }

    /**
     * Callbacks are cleared before the device is released, so late frames or errors do not reach
     * this module. The state then goes to 0 and the device reference to null.
     */
    private void closeCamera() {
        LogUtil.i(TAG, "closeCamera.");
        synchronized (mCameraSyncObj) {
            if (mCameraDevice == null) {
                return;
            }
            mCameraDevice.setZoomChangeListener(null);
            mCameraDevice.setFaceDetectionCallback(mMainHandler, null);
            mCameraDevice.setErrorCallback(null);
            mCameraDevice.setPreviewDataCallback(null, null);
            CameraHolder.instance().release();
            resetFaceDetectionMember();
            mCameraDevice = null;
            setCameraState(0);
            LogUtil.i(TAG, "closeCamera: close finish.");
        }
    }

    private void resetFaceDetectionMember() {
        mFaceCheckManager.resetFaceDetectionMember();
        mFaceDetectionStarted = false;
    }

    /**
     * Each preference is applied only if the hardware supports it; otherwise a fixed fallback is
     * used. The local named rotation actually holds the camera id for the current facing, which is
     * passed to the JPEG rotation and display orientation helpers.
     */
    private void updateCameraParametersPreference(Camera.Parameters parameters) {
        int rotation = FacingUtil.getCameraIdByFacing(mCameraFacing);
        CameraParametersBean cameraParameters = mCameraParameters;
        String focusMode = cameraParameters.getFocusMode();
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        } else {
            setDefaultFocusMode(parameters, supportedFocusModes);
        }

        int jepgQuality = cameraParameters.getJpegQuality();
        // Valid qualities are 1..100. For example, 85 is applied as is, while 0 or 120 falls back
        // to 100.
        if (0 < jepgQuality && JPEG_QUALITY_100
                >= jepgQuality) {
            parameters.setJpegQuality(jepgQuality);
        } else {
            parameters.setJpegQuality(JPEG_QUALITY_100);
        }

        String antibanding = cameraParameters.getAntibanding();
        if (parameters.getSupportedAntibanding()
                .contains(antibanding)) {
            parameters.setAntibanding(antibanding);
        } else {
            parameters.setAntibanding("50hz");
        }

        int pictureWidth = cameraParameters.getPictureWidth();
        int pictureHeight = cameraParameters.getPictureHeight();
        // The default bean stores 0 for both, so unless a size is set the helper picks one from
        // the front or back take mode and the facing.
        if (pictureWidth == 0 || pictureHeight == 0) {
            cameraHelper.setPictureSize(
                    parameters,
                    mFrontCameraTakeMode,
                    mBackCameraTakeMode,
                    mCameraFacing);
        } else {
            parameters.setPictureSize(pictureWidth, pictureHeight);
        }

        int rotationValue = CameraUtils.getJpegRotation(rotation, cameraParameters.getRotation());
        parameters.setRotation(rotationValue);

        int previewFrameRate = cameraParameters.getPreviewFrameRate();
        // The frame rate is looked up as a boxed Integer in the supported list; if it is not
        // there, 30 fps is used.
        if (parameters.getSupportedPreviewFrameRates().contains(previewFrameRate)) {
            parameters.setPreviewFrameRate(previewFrameRate);
        } else {
            parameters.setPreviewFrameRate(30);
        }

        int previewFormat = cameraParameters.getPreviewFormat();
        if (parameters.getSupportedPreviewFormats().contains(previewFormat)) {
            parameters.setPreviewFormat(previewFormat);
        } else {
            parameters.setPreviewFormat(ImageFormat.NV21);
        }

        String whiteBalance = cameraParameters.getWhiteBalance();
        if (CameraUtil.isSupported(whiteBalance, parameters.getSupportedWhiteBalance())) {
            parameters.setWhiteBalance(whiteBalance);
        } else {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }

        String colorEffect = cameraParameters.getColorEffect();
        if (CameraUtil.isSupported(colorEffect, parameters.getSupportedColorEffects())) {
            parameters.setColorEffect(colorEffect);
        } else {
            parameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
        }

        String sceneMode = cameraParameters.getSceneMode();
        if (CameraUtil.isSupported(sceneMode, parameters.getSupportedSceneModes())) {
            parameters.setSceneMode(sceneMode);
        } else {
            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        }

        // Set preview flip.
        CameraQcUtils.setPreviewFlip(mUI.getPreviewView(), parameters, mCameraFacing);

        // Set zsl.
        String zslMode = cameraParameters.getZslMode();
        // An empty or null ZSL value becomes "off".
        if (TextUtils.isEmpty(zslMode)) {
            zslMode = "off";
        }
        CameraParametersEx.setZSLMode(parameters, zslMode);

        int displayOrientation = 0;
        // If the controller is not an Activity, the display orientation stays 0.
        if (mActivityController instanceof Activity) {
            displayOrientation = CameraUtils.getDisplayOrientation(rotation, (Activity)mActivityController);
        }
        mCameraDevice.setDisplayOrientation(displayOrientation);

        parameters.set("denoise", "denoise-on");
        // The preview size is fixed to 360x320 whatever the preferences say.
        parameters.setPreviewSize(360, 320);
        parameters.setRecordingHint(false);
    }

    /**
     * Picks the first supported mode in this order: continuous picture, infinity, fixed. If none
     * is supported the focus mode is left unchanged.
     */
    private void setDefaultFocusMode(Camera.Parameters parameters, List<String> supportedFocusModes) {
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        }
    }

    /**
     * Defaults match the fallbacks used in updateCameraParametersPreference. Picture size 0x0
     * means the helper chooses the size.
     */
    private void initDefaultCameraParameters() {
        mCameraParameters = new CameraParametersBean();
        mCameraParameters.setJpegQuality(JPEG_QUALITY_100);
        mCameraParameters.setPreviewFrameRate(30);
        mCameraParameters.setPreviewFormat(ImageFormat.NV21);
        mCameraParameters.setRotation(0);
        mCameraParameters.setPictureWidth(0);
        mCameraParameters.setPictureHeight(0);
        mCameraParameters.setPictureFormat("jpg");
        mCameraParameters.setAntibanding("50hz");
        mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        mCameraParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        mCameraParameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
        mCameraParameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        LogUtil.d(TAG, "init default mParameters finished");
    }

    @Override
    public void makeScreenOn(String sourceTag) {
        mActivityController.makeScreenOn(sourceTag);
    }

    @Override
    public void makeScreenOff(String sourceTag) {
        mActivityController.makeScreenOff(sourceTag);
    }

    @Override
    public int getCurrentCameraFacing() {
        return mCameraFacing;
    }

    @Override
    public void updateCameraZoom(final boolean increaseZoom, final boolean zoomByVoice, final boolean zoomByClick) {
        // Queued on the worker so zoom changes run in order with opening and closing.
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                updateCameraZoomInternal(increaseZoom, zoomByVoice, zoomByClick);
            }
        });
    }

    /**
     * Voice and click use the helper's zoom steps. Other zoom uses a step of 10 minus zoom/10,
     * falling back to 5 when that is not positive. For example, zoom 40 gives a step of 6, so
     * increasing reaches 46. At 110 the step would be -1, so it becomes 5.
     */
    private void updateCameraZoomInternal(final boolean increaseZoom, final boolean zoomByVoice, final boolean zoomByClick) {
        if (mCameraDevice == null) {
            LogUtil.d(TAG,"updateCameraZoom: but mCameraDevice = null !");
            return;
        }
        // Despite its name, zoomDelta ends up holding the new absolute zoom target, not a step; it
        // is clamped next.
        int zoomDelta = 0;
        if (zoomByVoice || zoomByClick) {
            if (increaseZoom) {
                zoomDelta = CameraUtils.getAddDoubleZoomValue(mParameters, mCurrentZoomValue);
            } else {
                zoomDelta = CameraUtils.getSubDoubleZoomValue(mParameters, mCurrentZoomValue);
            }
        } else {
            int min = 10 - getCurrentZoomValue() / 10;
            min = min <= 0 ? 5 : min;
            if (increaseZoom) {
                zoomDelta = getCurrentZoomValue() + min;
            } else {
                zoomDelta = getCurrentZoomValue() - min;
            }
        }
        mCurrentZoomValue = zoomDelta;
        // Clamping keeps zoom within 0..getMaxZoom(). For example, with a maximum of 99, a target
        // of 103 becomes 99 and -4 becomes 0.
        if (mCurrentZoomValue < 0) {
            mCurrentZoomValue = 0;
        } else if (mCurrentZoomValue > mParameters.getMaxZoom()) {
            mCurrentZoomValue = mParameters.getMaxZoom();
        }
        LogUtil.i(TAG, "updateCameraZoom: mCurrentZoomValue: " + mCurrentZoomValue);
        synchronized (mCameraDevice) {
            mParameters.setZoom(mCurrentZoomValue);
            mCameraDevice.setParameters(mParameters);
        }
        // The UI update goes back to the main thread once the device has the new zoom.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mUI.updateZoomUI(increaseZoom, zoomByVoice, zoomByClick);
            }
        });
    }

    @Override
    public int getCurrentZoomValue() {
        return mCurrentZoomValue;
    }

    @Override
    public double getCurZoomRatio() {
        // All three ratio getters return 0 before any camera has been opened.
        if (mParameters == null) {
            return 0;
        }
        return CameraUtils.getCurZoomRatio(mCurrentZoomValue, mParameters);
    }

    @Override
    public double getMinZoomRatio() {
        if (mParameters == null) {
            return 0;
        }
        return CameraUtils.getMinZoomRatio(mParameters);
    }

    @Override
    public double getMaxZoomRatio() {
        if (mParameters == null) {
            return 0;
        }
        return CameraUtils.getMaxZoomRatio(mParameters);
    }

    @Override
    public boolean isSupportFocusArea() {
        return mFocusAreaSupported && FocusManager.isSupportTapAutoFocus();
    }

    @Override
    public void setAutoMode(final List<Camera.Area> focusAreas) {
        // Runs on the worker. Any running focus is cancelled before a new AUTO-mode scan starts;
        // the result arrives in mCameraAFCallback on the main thread. A null area list keeps the
        // areas set earlier.
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (focusAreas != null) {
                    mParameters.setFocusAreas(focusAreas);
                }
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCameraDevice.setParameters(mParameters);

                mCameraDevice.cancelAutoFocus();
                mCameraDevice.autoFocus(mMainHandler, mCameraAFCallback);
                KpiLogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_START);
            }
        });
    }

    /**
     * Undoes setAutoMode: it cancels the scan, clears the focus areas and restores
     * continuous-picture focus.
     */
    private void setContinuousMode() {
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                mCameraDevice.cancelAutoFocus();

                // Set parameters
                mParameters.setFocusAreas(null);
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCameraDevice.setParameters(mParameters);
            }
        });
    }

    @Override
    public void playTakePhotoSound() {
        initMediaSound();
        mediaActionSound.play(MediaActionSound.SHUTTER_CLICK);
    }

    /**
     * Loads the shutter sound once and logs how long it took; later calls reuse the same instance.
     */
    private void initMediaSound() {
        if (mediaActionSound == null) {
            long startTime = SystemClock.elapsedRealtime();
            mediaActionSound = new MediaActionSound();
            mediaActionSound.load(MediaActionSound.SHUTTER_CLICK);
            LogUtil.i(TAG, "initMediaSound: init cost time: " + (SystemClock.elapsedRealtime() - startTime) + " ms");
        }
    }

    /**
     * The state is set to 1 first, because startFaceDetection and the wake-up checks require
     * preview to be running. Speech control is created before wake-up is started.
     */
    private void onFirstFrame() {
        onPreviewStarted();
        startFaceDetection();
        initMediaSound();
        initSpeechControl();
        dealWakeUpOnFirstFrame();
        sensorEventUtil.onStart();
        mFaceCheckManager.startCheckFace();
    }

    @Override
    public void dealSavePhoto(Bitmap bitmap, boolean isShowToast) {
        // When storage is low, the activity's reminder is shown and nothing is saved. The toast
        // appears right after the save call, without waiting for its callback.
        if (!StorageUtil.isSystemSpaceEnough()) {
            mActivityController.jumpToPhotoSpaceReminder();
        } else {
            savePhotoBitmap(bitmap,false);
            if (isShowToast) {
                Toast.makeText(mContext, mContext.getString( R.string.save_success), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void hideTabView() {
        mActivityController.hideTabView();
    }

    @Override
    public void showTabView() {
        mActivityController.showTabView();
    }

    @Override
    public void checkSwitchCamera() {
        LogUtil.i(TAG, "checkSwitchCamera.");
        if (!FuncUtil.supportSwitchCamera()) {
            return;
        }
        if (mUI.isDoingBusiness()) {
            return;
        }
        // Switching happens only when the hall is not open and the facing is 0; dealSwitchCamera
        // then applies its own guards.
        if (!HallUtil.isHallOpenByProp() && getCurrentCameraFacing() == 0) {
            LogUtil.i(TAG, "checkSwitchCamera: switch camera.");
            dealSwitchCamera(true);
        }
    }

    /**
     * Always saves as JPEG. On success it logs the elapsed time and, if showShare is set, opens
     * ShareActivity with the saved uri under EXTRA_FILE_PATH.
     */
    public void savePhotoBitmap(final Bitmap bitmap, final boolean showShare) {
        final long start = System.currentTimeMillis();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        CameraUtils.BitmapSaveCallback saveCallback = new CameraUtils.BitmapSaveCallback() {
            @Override
            public void onSaveSuccess(String uri) {
                LogUtil.d(TAG,"savePicture and sendBroadcast coast time:" + (System.currentTimeMillis() - start) +"ms");
                if (showShare) {
                    Intent intent = new Intent(mContext,ShareActivity.class);
                    intent.putExtra("EXTRA_FILE_PATH", uri);
                    mContext.startActivity(intent);
                }
            }
        };
        CameraUtils.savePictureByBitmap(format,bitmap,saveCallback);
    }

    @Override
    public void initSpeechControl() {
        // Created at most once between releases, and only when a camera is open and speech control
        // is supported. The tag ends in 4 random uppercased characters and is passed to every
        // later WakeUpManager call.
        if (mWakeUpManager != null) {
            LogUtil.i(TAG, "initSpeechControl: has init.");
            return;
        }
        if (mCameraDevice == null) {
            LogUtil.w(TAG, "initSpeechControl: Camera device is null.");
            return;
        }
        if (FuncUtil.supportCameraSpeechControl()) {
            Random random = new Random();
            wakeupTag = WakeUpManager.TAG_PREFIX + TAG + "_" + RandomUtils.randomString(random, 4).toUpperCase();
            mWakeUpManager = WakeUpManager.getInstance(mContext, wakeupTag, mWakeUpListener);
        }
    }

    @Override
    public void startWakeUp() {
        if (mCameraDevice == null) {
            LogUtil.w(TAG, "startWakeUp: Camera device is null.");
            return;
        }
        if (mWakeUpManager != null) {
            mWakeUpManager.start(wakeupTag);
        }
    }

    @Override
    public void stopWakeUp() {
        if (mWakeUpManager != null) {
            mWakeUpManager.stop(wakeupTag);
        }
    }

    @Override
    public void strongStopWakeUp() {
        if (mWakeUpManager != null) {
            mWakeUpManager.strongStop(wakeupTag);
        }
    }

    @Override
    public void releaseWakeUp() {
        // Clearing the reference lets initSpeechControl create a new manager on the next first
        // frame.
        if (mWakeUpManager != null) {
            mWakeUpManager.release(wakeupTag);
            mWakeUpManager = null;
        }
    }

    @Override
    public void dealWakeUpOnFirstFrame() {
        if (!mActivityController.hasWinFocus()) {
            LogUtil.w(TAG, "dealWakeUpOnFirstFrame: don't have focus.");
            return;
        }
        startWakeUp();
    }

    @Override
    public void dealWakeUpOnWindowFocus(boolean hasFocus) {
        // Losing focus always does a strong stop. Gaining focus restarts listening only while
        // previewing and when the UI is not busy.
        if (!hasFocus) {
            LogUtil.w(TAG, "dealWakeUpOnWindowFocus: don't have focus, should stop wake up.");
            strongStopWakeUp();
            return;
        }
        if (!isPreviewing()) {
            LogUtil.w(TAG, "dealWakeUpOnWindowFocus: preview is not open.");
            return;
        }
        if (mUI.isDoingBusiness()) {
            return;
        }
        startWakeUp();
    }

    private void dealWakeUpZoom(boolean increaseZoom) {
        // Voice zoom is ignored on the front camera, when not previewing, and while the UI is
        // busy.
        if (CameraUtils.isFrontCameraByFacing(getCurrentCameraFacing())) {
            LogUtil.i(TAG, "dealWakeUpZoom: is front camera.");
            return;
        }
        if (!isPreviewing()) {
            LogUtil.w(TAG, "dealWakeUpZoom: is not preview.");
            return;
        }
        if (mUI.isDoingBusiness()) {
            return;
        }
        long now = System.currentTimeMillis();
        // The time is stored even when the step is skipped, so repeated phrases keep pushing the
        // window forward. For example, phrases at 0, 500 and 1200 ms after an earlier zoom only
        // 200 ms before the first: all three gaps are 1000 ms or less, so no zoom happens.
        if (now - mLastRecognizeZoomTime > WAKE_UP_INTERVAL) {
            updateCameraZoom(increaseZoom, true,false);
        }
        mLastRecognizeZoomTime = now;
    }

    private void printOnFirstFrameKpiLog() {
        // The switch start time is reset to 0 after logging, so each switch duration is reported
        // only once.
        if (KpiManager.getSwitchCameraStartTime() != 0) {
            long duration = System.currentTimeMillis() - KpiManager.getSwitchCameraStartTime();
            KpiLogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_FINISH, duration);
            KpiManager.resetSwitchCameraStartTime(0);
        }
    }

    private void cameraStart() {
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                openCamera();
                startPreview();
            }
        });
    }

    /**
     * Close, open and start run in one worker task, so no other camera task can run between them.
     */
    private void reCameraStart() {
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                closeCamera();
                openCamera();
                startPreview();
            }
        });
    }

    /**
     * Pending worker tasks are dropped so no queued open or zoom runs after the stop. The method
     * then waits on the worker with waitDone before returning.
     */
    private void cameraStop() {
        mCameraHandler.removeAllMsg();
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                stopPreview();
                closeCamera();
            }
        });
        mCameraHandler.waitDone();
    }

    @Override
    public void dealSavePhotoWhenShare(byte[] data, Bitmap bitmap) {
        if (!StorageUtil.isSystemSpaceEnough()) {
            mActivityController.jumpToPhotoSpaceReminder();
        } else {
            // The same as dealSavePhoto but with sharing on: a successful save opens the share
            // screen. The byte array is not used.
            savePhotoBitmap(bitmap,true);
        }
    }

    @Override
    public void onQuickShareSuccess() {
        LogUtil.d(TAG,"onQuickShareSuccess: 快速分享成功");
    }

    @Override
    public int getModuleCameraFacing() {
        return mCameraFacing;
    }

    @Override
    public void showAlbumIcon() {
        mUI.showBottomIcon();
    }

    @Override
    public void hideAlbumIcon() {
        mUI.hideBottomIcon();
    }

    @Override
    public int getCurrentOrientation() {
        return 0;
    }

    @Override
    public String getModuleShakeName() {
        return null;
    }

    @Override
    public boolean getModuleShakeState() {
        return false;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean isCameraReopening() {
        return false;
    }

    @Override
    public boolean isCouldRotationModule() {
        return false;
    }

    @Override
    public void showHintText() {

    }

    @Override
    public void showModuleSwitchCameraTipView(boolean show) {

    }
}
