/*
 * Runs the live-photo camera mode. A worker handler opens the camera, applies parameters built
 * from a defaults bean and starts a preview whose frames reach the main thread and are each passed
 * to the shared LivePhotoServe encoder; the first frame marks the state as previewing and sets up
 * the shutter sound, voice wake-up and the encoder. generateVideo stores paired photo and video
 * paths and asks the service for the clip a second later, and the finish callback either plays it
 * or completes a pending share. mCameraSyncObj guards open and close, and the device object locks
 * parameter writes.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.livephoto;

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

import com.brirevan.bigdata.collector.utils.MainHandlerUtil;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.data.bean.CameraParametersBean;
import com.brirevan.camera.app.module.config.CameraConfigManager;
import com.brirevan.camera.app.module.focus.manager.FocusManager;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.IBusinessModule;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ISpeedController;
import com.brirevan.camera.app.module.integrate.businessmodule.livephoto.impl.LivePhotoServe;
import com.brirevan.camera.app.module.integrate.businessmodule.livephoto.impl.LivePhotoStateBean;
import com.brirevan.camera.app.module.integrate.businessmodule.livephoto.util.MonitorManage;
import com.brirevan.camera.app.module.integrate.main.manager.BusinessCameraManager;
import com.brirevan.camera.app.module.integrate.main.view.ICameraActivity;
import com.brirevan.camera.app.module.integrate.main.view.ShareActivity;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.module.takephoto.bean.IWakeupListener;
import com.brirevan.camera.app.module.takephoto.bean.WakeUpResult;
import com.brirevan.camera.app.util.CameraFileManager;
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
import com.brirevan.utils.storage.FileUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LivePhotoModule implements IBusinessModule ,ILivePhotoController,
        ISpeedController,LivePhotoServe.LivePhotoGenerateVideoListener,LivePhotoServe.LivePhotoReleaseListener {
    private static final String TAG = "LivePhotoModule";
    private static final int SETUP_PREVIEW = 1;
    private static final int FIRST_TIME_INIT = 2;
    private static final int SET_CAMERA_PARAMETERS_WHEN_IDLE = 4;
    private static final int SHOW_TAP_TO_FOCUS_TOAST = 5;
    private static final int SWITCH_CAMERA = 6;
    private static final int SWITCH_CAMERA_START_ANIMATION = 7;
    private static final int CAMERA_OPEN_DONE = 8;
    private static final int OPEN_CAMERA_FAIL = 9;
    private static final int CAMERA_DISABLED = 10;
    private static final int SET_PHOTO_UI_PARAMS = 11;
    private static final int SWITCH_TO_GCAM_MODULE = 12;
    private static final int ON_PREVIEW_STARTED = 13;
    private static final int INSTANT_CAPTURE = 14;
    private static final int JPEG_QUALITY_100 = 100;
    /**
     * Bit flags for setCameraParameters, tested with &. UPDATE_PARAM_ALL is -1, which has every
     * bit set in two's complement, so it selects both the zoom and the preference updates;
     * UPDATE_PARAM_ZOOM (2) alone touches only zoom.
     */
    private static final int UPDATE_PARAM_INITIALIZE = 1;
    private static final int UPDATE_PARAM_ZOOM = 1 << 1;
    private static final int UPDATE_PARAM_PREFERENCE = 1 << 2;
    private static final int UPDATE_PARAM_ALL = -1;
    private MediaActionSound mediaActionSound;
    /**
     * Lock held by openCamera, closeCamera and the second half of startPreviewInternal, so the
     * device reference is not set to null while a preview is being started.
     */
    private final Object mCameraSyncObj = new Object();
    private ICameraActivity mActivityController;
    private BusinessCameraManager mBusinessCameraManager;
    /**
     * Null while closed; set by openCamera and cleared by closeCamera. The object itself is also
     * the monitor for parameter writes.
     */
    private CameraManager.CameraProxy mCameraDevice;
    /**
     * Desired settings, filled with defaults by initDefaultCameraParameters;
     * updateCameraParametersPreference checks each one against what the device supports.
     */
    private CameraParametersBean mCameraParameters;
    private CameraStragetyHelper cameraHelper;
    private LivePhotoServe livePhotoServe;
    /**
     * Paths of the most recent clip from generateVideo. It is null until then and again after
     * onLivePhotoRelease, and savePhotoBitmap does nothing while it is null.
     */
    private LivePhotoStateBean currentLivePhotoStateBean;
    /**
     * Main-looper handler, handed to the preview-data and auto-focus callback registrations in
     * startPreviewInternal and setAutoMode.
     */
    private Handler mMainHandler = new MainHandler(this);
    private String mModuleName;   // 模块名称
    private int mFrontCameraTakeMode;
    private int mBackCameraTakeMode;
    /**
     * Zoom index in the device's 0..getMaxZoom() range, not a ratio; getCurZoomRatio converts it.
     */
    public int mCurrentZoomValue = 0;   // 当前变焦倍率值
    private ILivePhotoUI mUI;
    private Context mContext;
    private int mCameraFacing;
    /**
     * -1 while opening, 0 after a close or a preview-start failure, 1 once the first preview frame
     * has arrived; isPreviewing and getCurrentModuleBitmap test for 1.
     */
    private int mCameraState = -1;  // 当前相机状态
    /**
     * Parameters read from the device at open; later updates edit this object and push it back
     * with setParameters.
     */
    private Camera.Parameters mParameters;
    private boolean mHasInit;
    /**
     * Reset to true by each startPreviewInternal, so the first frame of every preview reruns the
     * first-frame setup.
     */
    private boolean mIsFirstFrame = true;  // 是否为第一帧
    private boolean mFocusAreaSupported;
    private boolean mContinuousFocusSupported;
    private WakeUpManager mWakeUpManager;
    /**
     * Time in ms of the last voice zoom command, kept by dealWakeUpZoom to drop commands that come
     * within WAKE_UP_INTERVAL of the previous one.
     */
    private long mLastRecognizeZoomTime;
    /**
     * Bitmap held while a share waits for its clip; cleared once onLivePhotoGenerateVideoFinish
     * saves it.
     */
    private Bitmap mShareBitmap = null;
    private String wakeupTag;
    private static final int WAKE_UP_INTERVAL = 1000;
    private static final int CLEAR_SCREEN_DELAY = 3;
    private static final int GENERATE_VIDEO_DELAY_TIME = 1000;
    /**
     * Holds the module weakly, so queued messages do not keep it alive; a message that arrives
     * after the module was collected is logged and dropped.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<LivePhotoModule> mModule;
        MainHandler(LivePhotoModule module) {
            super(Looper.getMainLooper());
            mModule = new WeakReference<>(module);
        }
        @Override
        public void handleMessage(Message msg) {
            LivePhotoModule module = mModule.get();
            if (module == null) {
                LogUtil.w(TAG, "handleMessage: module is null.");
                return;
            }
            // Only ON_PREVIEW_STARTED has a case here; every other code falls through the switch.
            switch (msg.what) {
                case ON_PREVIEW_STARTED:
                    module.onPreviewStarted();
                    break;
            }
        }

    }

    /**
     * Every callback only logs, except a preview-start failure, which also moves the state to 0 so
     * isPreviewing stays false.
     */
    private CameraManager.CameraOpenErrorCallback mOpenErrorCallback = new CameraManager.CameraOpenErrorCallback() {

        @Override
        public void onCameraDisabled(int cameraId) {
            LogUtil.d(TAG, "onCameraDisabled: cameraId = [" + cameraId + "]");
        }

        @Override
        public void onDeviceOpenFailure(int cameraId) {
            LogUtil.d(TAG, "onDeviceOpenFailure: cameraId = [" + cameraId + "]");
        }

        @Override
        public void onReconnectionFailure(CameraManager mgr) {
            LogUtil.d(TAG, "onReconnectionFailure: mgr = [" + mgr + "]");
        }

        @Override
        public void onStartPreviewFailure(int cameraId) {
            LogUtil.d(TAG, "onStartPreviewFailure: cameraId = [" + cameraId + "]");
            setCameraState(0);
        }

    };

    private CameraManager.CameraAFMoveCallback mCameraAFMoveCallback =
            new CameraManager.CameraAFMoveCallback() {
                @Override
                public void onAutoFocusMoving(boolean start, CameraManager.CameraProxy camera) {
                    mUI.onAutoFocusMoving(start, camera);
                }
    };
    private CameraManager.CameraPreviewDataCallback mCameraPreviewDataCallback =
            new CameraManager.CameraPreviewDataCallback() {
                @Override
                public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
                    // First-frame work runs once per preview: KPI logging, UI and activity
                    // notices, then onFirstFrame, which sets state 1 and runs the lazy setups. The
                    // flag drops only after all of them, and the first frame still goes to the
                    // encoder below.
                    if(mIsFirstFrame){
                        KpiLogUtil.i(TAG,KpiLogUtil.ON_FIRST_PREVIEW_FRAME);
                        printOnFirstFrameKpiLog();
                        mUI.onFirstFrame();
                        mActivityController.onFirstFrame();
                        onFirstFrame();
                        mIsFirstFrame = false;
                    }

                    // Every frame, the first included, goes to the live-photo encoder together
                    // with whether the front camera is in use.
                    dealCameraFrameData(data);
                }
            };


    private CameraManager.CameraAFCallback mCameraAFCallback = new CameraManager.CameraAFCallback() {
        @Override
        public void onAutoFocus(boolean focused, CameraManager.CameraProxy camera) {
            // Ends a tap-to-focus pass started by setAutoMode: whatever the focused result, the
            // indicator is hidden, the UI gets dealClickTakePhoto(false) and focus returns to
            // continuous mode.
            KpiLogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_FINISH);
            mUI.hideIndicatorView();
            mUI.dealClickTakePhoto(false);
            setContinuousMode();
        }
    };
    private final IWakeupListener mWakeUpListener =
            new IWakeupListener() {

                @Override
                public void onSuccess(String word, WakeUpResult result) {
                    LogUtil.i(wakeupTag, "onSuccess: word: " + word);
                    // The phrase is first mapped to an index, then the index to an action: 0 and 1
                    // both take a photo, 2 zooms in, 3 zooms out, and any other phrase maps to -1
                    // and does nothing.
                    int index;
                    //拍照, 茄子, 放大一点, 缩小一点
                    switch (word) {
                        case "拍照":
                            index = 0;
                            break;
                        case "茄子":
                            index = 1;
                            break;
                        case "放大一点":
                            index = 2;
                            break;
                        case "缩小一点":
                            index = 3;
                            break;
                        default:
                            index = -1;
                            break;
                    }
                    switch (index) {
                        case 0:
                        case 1:
                            mUI.wakeUpTakePhoto();
                            break;
                        case 2:
                            // Voice zoom goes through dealWakeUpZoom, which checks facing, preview
                            // state and the debounce before zooming.
                            dealWakeUpZoom(true);
                            break;
                        case 3:
                            dealWakeUpZoom(false);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onStop() {
                    LogUtil.i(wakeupTag, "onStop.");
                }

                @Override
                public void onError(int errorCode, String errorMessge, WakeUpResult result) {
                    LogUtil.i(wakeupTag, "onError: errorCode = [" + errorCode
                            + "], errorMessge = [" + errorMessge
                            + "], result = [" + result + "]");
                }

                @Override
                public void onASrAudio(byte[] data, int offset, int length) {

                }
            };
    /**
     * Camera使用过程中出现错误的回调
     */
    private Camera.ErrorCallback mCameraErrorCallBack = new Camera.ErrorCallback() {

        @Override
        public void onError(int error, Camera camera) {
            LogUtil.d(TAG, "mCameraErrorCallBack#onError: error = [" + error + "]");
            // A server death, an eviction or any other error is recovered by reopening the camera.
            if (Camera.CAMERA_ERROR_SERVER_DIED == error
                    || Camera.CAMERA_ERROR_EVICTED == error) {
                //相机已经断开连接
                onReopenCameraTask();
            } else {
                onReopenCameraTask();
            }
        }

    };

    @Override
    public void init(Context context, ICameraActivity activity, ViewGroup container,
                     BusinessCameraManager manager) {
        // Order matters: the UI must exist before initView and initData use it, and initData must
        // build cameraHelper and the defaults bean before a camera start applies parameters.
        // Without the accepted permission reminder nothing is opened here, and the next
        // onResumeAfterSuper starts the camera.
        mContext = context;
        mActivityController = activity;
        mBusinessCameraManager = manager;
        mUI = new LivePhotoUI(context,this, container);
        initModuleName();
        initView();
        initData();
        mUI.attachParentView();
        if (mActivityController.isAcceptPermissionRemind()) {
            cameraStart();
        }
        // Set even when the camera was not started, so hasInit reports only that setup ran.
        mHasInit = true;
    }

    @Override
    public void initModuleName() {
        mModuleName = mContext.getString(R.string.module_name_live_photo);
    }
    @Override
    public void initView() {
        mUI.initView();
    }

    @Override
    public void initData() {
        mUI.initData();
        cameraHelper = new CameraStragetyHelper();
        initCameraConfig();
        // The service is a shared instance; registering as release listener lets
        // onLivePhotoRelease clear currentLivePhotoStateBean.
        livePhotoServe = LivePhotoServe.getInstance();
        livePhotoServe.setLivePhotoReleaseListener(this);
    }

    /**
     * Rebuilds facing, both take modes and the defaults bean, so any values set on
     * mCameraParameters before are replaced.
     */
    private void initCameraConfig() {
        initCameraFacing();
        mFrontCameraTakeMode= CameraConfigManager.getInstance().getFrontTakePhotoMode();
        mBackCameraTakeMode= CameraConfigManager.getInstance().getBackTakePhotoMode();
        initDefaultCameraParameters();
    }

    private void initCameraFacing() {
        // The manager's stored facing is passed through getCorrectCameraFacing before use.
        mCameraFacing =
                CameraUtils.getCorrectCameraFacing(mBusinessCameraManager.getCameraFacing());
        LogUtil.i(TAG, "initCameraFacing: mCameraFacing: " + mCameraFacing);
    }

    @Override
    public void reInit() {
        // Only facing is refreshed; take modes and parameters keep their values.
        initCameraFacing();
    }

    @Override
    public boolean hasInit() {
        return mHasInit;
    }

    @Override
    public boolean isCouldSwitchModule() {
        // Module switching is blocked while the UI reports business in progress.
        return !mUI.isDoingBusiness();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        dealWakeUpOnWindowFocus(hasFocus);
    }
    @Override
    public void onPauseBeforeSuper() {

    }

    @Override
    public void onPauseAfterSuper() {
        // The UI is detached, then cameraStop closes the device on the worker, wake-up and
        // live-photo resources are released, and pending main-thread messages are dropped so no
        // queued ON_PREVIEW_STARTED reaches a paused module.
        mUI.detachParentView();
        cameraStop();
        releaseWakeUp();
        releaseLivePhoto();
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResumeBeforeSuper() {
        // A device that is still open keeps the current facing and settings; otherwise config is
        // rebuilt from the manager before onResumeAfterSuper starts the camera.
        if(mCameraDevice!=null){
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
    public void onDestroy() {
        if (mCameraHandler != null) {
            mCameraHandler.destroy();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void onResumeTasks() {
        cameraStart();
    }

    private void onReopenCameraTask() {
        LogUtil.d(TAG, "onReopenCameraTask: ");
        // Reopening always closes first; closeCamera returns at once when no device is open.
        reCameraStart();
    }


    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d(TAG, "onKeyDown: keyCode = [" + keyCode + "], CameraFacing = ["
                + mCameraFacing + "]");
        // Hall-sensor keys flip facing: the close key moves a back camera to the front, the open
        // key moves a front camera to the back. The close key is consumed without switching when
        // the app was opened by the hall sensor. Returning true consumes the key; every other case
        // returns false.
        if (keyCode == HallUtil.getHallCloseKeyCode()) {
            if(mActivityController != null && mActivityController.isOpenByHall()){
                LogUtil.d(TAG, "onKeyDown: keyCode is close, but app isOpenByHall");
                return true;
            }
            if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) { // 当前为后置,按下后切换成前置.
                dealSwitchCamera(true);
                return true;
            }
        } else if (keyCode == HallUtil.getHallOpenKeyCode()) {
            if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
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
    public void onSlideVertical(float offset) {
        boolean isLeft;
        // A negative offset asks for the switch animation, zero or positive for none; in both
        // cases dealSwitchCamera is called.
        if (offset < 0) {
            isLeft = true;
        } else {
            isLeft = false;
        }
        dealSwitchCamera(isLeft);
    }

    /**
     * 处理切换摄像头的逻辑
     *
     * @param effect 是否预览切换动画
     */
    private void dealSwitchCamera(boolean effect) {
        // Checks run in order: feature support, attached view, dismissing a visible tip (which
        // also brings back the tab view), then no switch while business runs.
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
        // With the hall not open by property and the front camera active, only the tip is shown
        // and facing stays; otherwise the animation plays and the camera reopens with the other
        // facing. The screen is kept on in both cases.
        if (!HallUtil.isHallOpenByProp() && CameraUtils.isFrontCameraByFacing(mCameraFacing)) {
            mUI.showSwitchCameraTip();
        } else {
            mUI.showSwitchCameraAnim(effect);
            onSwitchCamera();
        }
        makeScreenOn("LivePhotoModule#dealSwitchCamera");
    }

    @Override
    public void onSwitchCamera() {
        KpiLogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_START);
        // Any facing other than front counts as back and switches to front; both targets pass
        // through getCorrectCameraFacing.
        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mCameraFacing = CameraUtils.getCorrectCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            mCameraFacing = CameraUtils.getCorrectCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }

        mActivityController.reloadTipText();
        // The reopen is posted to mCameraHandler, so this returns before the new device is open.
        onReopenCameraTask();
    }

    @Override
    public String getModuleName() {
        return mModuleName;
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
    public void showModuleSwitchCameraTipView(boolean show) {

    }

    @Override
    public void onSwitchOrientationView(int orientation) {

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
    public Bitmap getCurrentModuleBitmap(Bitmap bitmap) {
        return mUI.getCurrentModuleBitmap(bitmap);
    }

    /**
     * A bitmap held for a pending share wins; otherwise the live preview image is returned only
     * while previewing (state 1), and null while opening or closed.
     */
    @Override
    public Bitmap getCurrentModuleBitmap() {
        if (mShareBitmap != null){
            return mShareBitmap;
        }
        if (getCameraState() == 1){
            return mUI.getCurrentModuleBitmap();
        }
        return null;
    }

    @Override
    public int getTabViewTextShowType() {
        return mUI.getTabViewTextShowType();
    }

    @Override
    public String[] getTabTipString() {
        return SwitchTipManager.getInstance(mContext).getLivePhotoModuleTipTexts(mCameraFacing);
    }

    @Override
    public void dealUnderWaterEvent() {
        mUI.dealUnderWaterEvent();
    }

    private void openCamera() {
        synchronized (mCameraSyncObj) {
            // Opening twice does nothing; callers that need a new device, such as reCameraStart,
            // close first.
            if (mCameraDevice != null) {
                LogUtil.d(TAG, "openCamera: but mCameraDevice is not null");
                return;
            }

            int index = CameraUtils.getCameraIndexByFacing(mCameraFacing);
            // -1 means no camera index for this facing; nothing is opened and mCameraDevice stays
            // null, so startPreviewInternal returns at its null check.
            if (index == -1) {
                LogUtil.w(TAG, "openCamera: index error.");
                mMainHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                return;
            }

            LogUtil.i(TAG, "openCamera: index = [ " + index + " ]");

            // State -1 marks opening until the first frame sets 1 or a close sets 0.
            setCameraState(-1);
            mCameraDevice = CameraUtil.openCamera(mContext, index, mMainHandler, mOpenErrorCallback);

            if (mCameraDevice == null) {
                mMainHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                return;
            }

            // The manager learns the new facing only after a successful open.
            mBusinessCameraManager.updateCameraFacing(mCameraFacing);

            // initializeCapabilities reads from these parameters, so they must be fetched first.
            mParameters = mCameraDevice.getParameters();

            initializeCapabilities();

            mMainHandler.sendEmptyMessageDelayed(CAMERA_OPEN_DONE, 100);
        }
    }
    /**
     * Worker for camera open, close, preview start, zoom and focus work; startPreview compares the
     * current thread with its getThread() to avoid posting to itself.
     */
    private WorkerHandler mCameraHandler = new WorkerHandler(TAG);

    @Override
    public void startPreview() {
        // On the camera worker the start runs inline, so a call from cameraStart's runnable starts
        // preview right after openCamera; from other threads it is posted behind pending camera
        // work.
        boolean cameraThread = (Thread.currentThread() == mCameraHandler.getThread());
        LogUtil.d(TAG, "startPreview: isCameraHandlerThread: " + cameraThread);
        if (cameraThread) {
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
        // Returns quietly when the open failed or never ran, or when preview is already running
        // (state 1).
        if (mCameraDevice == null || mParameters == null) { //相机已经断开连接
            LogUtil.w(TAG, "startPreview: mCameraDevice: "
                    + mCameraDevice + ", mParameters: " + mParameters);
            return;
        }
        if (mCameraState == 1) {
            LogUtil.i(TAG, "startPreview: preview is started.");
            return;
        }
        LogUtil.i(TAG, "startPreview.");

        // The texture comes from the UI; without it preview is not started and the state stays -1
        // until the next start attempt.
        synchronized (mCameraDevice) {
            SurfaceTexture surfaceTexture = mUI.getSurfaceTexture();
            if (surfaceTexture == null) {
                LogUtil.w(TAG, "startPreview: SurfaceTexture is null.");
                return;
            }
            mCameraDevice.setPreviewTexture(surfaceTexture);
        }
        synchronized (mCameraSyncObj) {
            // Checked again under mCameraSyncObj because closeCamera, which nulls the device under
            // the same lock, may have run between the two blocks.
            if (mCameraDevice == null) {
                LogUtil.w(TAG, "startPreview: mCameraDevice: "
                        + mCameraDevice + ", mParameters: " + mParameters);
                return;
            }
            mCameraDevice.setErrorCallback(mCameraErrorCallBack);
            // Every parameter group is applied before startPreview, so the preview begins with the
            // bean's settings and the device's current zoom.
            setCameraParameters(UPDATE_PARAM_ALL);
            // Frame and focus-move callbacks are registered before preview starts, so the first
            // frame is not missed.
            mCameraDevice.setPreviewDataCallback(mMainHandler, mCameraPreviewDataCallback);
            mCameraDevice.setAutoFocusMoveCallback(mMainHandler, mCameraAFMoveCallback);
            mCameraDevice.startPreview();
        }
        // State becomes 1 only when the first frame arrives, not here.
        mIsFirstFrame = true;
    }

    @Override
    public boolean isPreviewing() {
        return getCameraState() == 1;
    }


    private void initializeCapabilities() {
        mFocusAreaSupported = CameraUtil.isFocusAreaSupported(mParameters);
        mContinuousFocusSupported = mParameters
                .getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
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
     * Applies the groups chosen by updateSet to mParameters and pushes them in one setParameters
     * call under the device lock; returns without change when the camera is closed.
     */
    private void setCameraParameters(int updateSet) {
        if (mCameraDevice == null || mParameters == null) {  //相机已经断开连接
            LogUtil.w(TAG, "setCameraParameters: mCameraDevice: "
                    + mCameraDevice + ", mParameters: " + mParameters);
            return;
        }

        synchronized (mCameraDevice) {
            if ((updateSet & UPDATE_PARAM_ZOOM) != 0) {
                updateCameraParametersZoom();
            }

            if ((updateSet & UPDATE_PARAM_PREFERENCE) != 0) {
                updateCameraParametersPreference(mParameters);
            }

            // Sent even when updateSet selects no group, so edits already made to mParameters
            // reach the device.
            mCameraDevice.setParameters(mParameters);
        }
    }

    private void updateCameraParametersZoom() {
        // Set zoom.
        if (mParameters.isZoomSupported()) {
            // Reads the zoom the device currently reports and copies it into both
            // mCurrentZoomValue and mParameters, so the module's zoom matches the device.
            mCurrentZoomValue = mCameraDevice.getParameters().getZoom();
            mParameters.setZoom(mCurrentZoomValue);
        }
    }

    private void stopPreview() {
        if (mCameraDevice != null) {
            LogUtil.i(TAG, "stopPreview: ");
            mCameraDevice.stopPreview();
        }
    }
    /**
     * Callbacks are detached before release so no frame or error arrives for a device being
     * closed; release goes through CameraHolder, then the reference is dropped and the state set
     * to 0. Preview is not stopped here; cameraStop calls stopPreview first.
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
            mCameraDevice = null;
            setCameraState(0);

            LogUtil.i(TAG, "closeCamera: close finish.");
        }
    }

    /**
     * Update Camera Parameters of preference.
     */
    private void updateCameraParametersPreference(Camera.Parameters param) {
        int jpegQuality;
        String focusMode;
        int pictureWidth;
        int pictureHeight;
        String antiband;
        int frameRate;
        int previewFormat;
        String whiteBalance;
        String colorEffect;
        String sceneMode;
        int cameraId;
        // The id derived from facing feeds both the JPEG rotation and the display orientation
        // below.
        cameraId = FacingUtil.getCameraIdByFacing(mCameraFacing);
        // Focus mode.
        focusMode = mCameraParameters.getFocusMode();
        List<String> allFocusModes = param.getSupportedFocusModes();
        // Each setting below follows one rule: use the bean's value if the device lists it as
        // supported, else a fixed fallback.
        if (allFocusModes.contains(focusMode)) {
            param.setFocusMode(focusMode);
        } else {
            // An unsupported focus mode falls back through setDefaultFocusMode's preference order.
            setDefaultFocusMode(param, allFocusModes);
        }

        // JPEG quality.
        jpegQuality = mCameraParameters.getJpegQuality();
        // Only 1..100 is a valid JPEG quality; 0, negatives and values above 100 become 100.
        if (jpegQuality > 0 && jpegQuality <= JPEG_QUALITY_100) {
            param.setJpegQuality(jpegQuality);
        } else {
            param.setJpegQuality(JPEG_QUALITY_100);
        }

        // Antibanding.
        antiband = mCameraParameters.getAntibanding();
        List<String> abList = param.getSupportedAntibanding();
        if (abList.contains(antiband)) {
            param.setAntibanding(antiband);
        } else {
            param.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
        }

        // Picture size.
        pictureWidth = mCameraParameters.getPictureWidth();
        pictureHeight = mCameraParameters.getPictureHeight();
        // A width or height of 0, the default from initDefaultCameraParameters, leaves the size to
        // cameraHelper, which is given both take modes and the facing.
        if (pictureWidth == 0 || pictureHeight == 0) {
            cameraHelper.setPictureSize(param, mFrontCameraTakeMode, mBackCameraTakeMode, mCameraFacing);
        } else {
            param.setPictureSize(pictureWidth, pictureHeight);
        }

        // Set Rotation.
        int rotation = mCameraParameters.getRotation();
        // The bean's rotation is converted with the camera id into the rotation written to the
        // JPEG.
        rotation = CameraUtils.getJpegRotation(cameraId, rotation);
        param.setRotation(rotation);

        // Preview frame rate.
        frameRate = mCameraParameters.getPreviewFrameRate();
        List<Integer> frameRates = param.getSupportedPreviewFrameRates();
        if (frameRates.contains(frameRate)) {
            param.setPreviewFrameRate(frameRate);
        } else {
            // The 30 fps fallback equals the bean's default.
            param.setPreviewFrameRate(30);
        }

        // Preview format.
        previewFormat = mCameraParameters.getPreviewFormat();
        List<Integer> previewFormats = param.getSupportedPreviewFormats();
        if (previewFormats.contains(previewFormat)) {
            param.setPreviewFormat(previewFormat);
        } else {
            param.setPreviewFormat(ImageFormat.NV21);
        }

        // White balance.
        whiteBalance = mCameraParameters.getWhiteBalance();
        List<String> wbList = param.getSupportedWhiteBalance();
        if (CameraUtil.isSupported(whiteBalance, wbList)) {
            param.setWhiteBalance(whiteBalance);
        } else {
            param.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }

        // Color effect.
        colorEffect = mCameraParameters.getColorEffect();
        List<String> colorList = param.getSupportedColorEffects();
        if (CameraUtil.isSupported(colorEffect, colorList)) {
            param.setColorEffect(colorEffect);
        } else {
            param.setColorEffect(Camera.Parameters.EFFECT_NONE);
        }

        // Scene mode.
        sceneMode = mCameraParameters.getSceneMode();
        List<String> sceneModeList = param.getSupportedSceneModes();
        if (CameraUtil.isSupported(sceneMode, sceneModeList)) {
            param.setSceneMode(sceneMode);
        } else {
            param.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        }

        CameraQcUtils.setPreviewFlip(mUI.getPreviewView(), param, mCameraFacing);
        String zslMode = mCameraParameters.getZslMode();
        // A null or empty ZSL value from the bean means off.
        if (TextUtils.isEmpty(zslMode)) {
            zslMode = "off";
        }
        CameraParametersEx.setZSLMode(param, zslMode);

        int displayRotation = 0;
        // Display orientation is computed only when the controller is an Activity; otherwise 0 is
        // set.
        if (mActivityController instanceof Activity) {
            displayRotation = CameraUtils.getDisplayOrientation(cameraId, (Activity) mActivityController);
        }
        mCameraDevice.setDisplayOrientation(displayRotation);

        // denoise为去噪参数 denoise-on:开启 denoise-off:关闭
        param.set("denoise", "denoise-on");

        // 设置预览大小
        param.setPreviewSize(360, 320);

        param.setRecordingHint(false);
    }
    /**
     * Set default FocusMode.
     */
    private void setDefaultFocusMode(Camera.Parameters param, List<String> allFocusModes) {
        // Tries continuous-picture, then infinity, then fixed; if none is listed, the focus mode
        // already in param is left as it is.
        if (allFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            if (allFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            } else if (allFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            }
        }
    }
    /**
     * Camera相机初始化各项参数设置放到一个默认值
     */
    private void initDefaultCameraParameters() {
        // These are preferred values only; each is still checked against device support when
        // updateCameraParametersPreference applies it.
        mCameraParameters = new CameraParametersBean();
        mCameraParameters.setJpegQuality(JPEG_QUALITY_100);
        mCameraParameters.setPreviewFrameRate(30);
        mCameraParameters.setPreviewFormat(ImageFormat.NV21);
        mCameraParameters.setRotation(0);
        mCameraParameters.setPictureWidth(0);
        mCameraParameters.setPictureHeight(0);
        mCameraParameters.setPictureFormat("jpg");
        mCameraParameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
        mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        mCameraParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        mCameraParameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
        mCameraParameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        LogUtil.d(TAG, "init default mParameters finished");
    }
    @Override
    public void makeScreenOn(String tag) {
        mActivityController.makeScreenOn(tag);
    }

    @Override
    public void makeScreenOff(String tag) {
        mActivityController.makeScreenOff(tag);
    }

    @Override
    public int getCurrentCameraFacing() {
        return mCameraFacing;
    }

    private void printOnFirstFrameKpiLog() {
        // Logs the time since a camera switch started only when a start was recorded (non-zero),
        // then resets it to 0 so a later first frame without a switch logs nothing.
        if (KpiManager.getSwitchCameraStartTime() != 0L) {
            long startTime = KpiManager.getSwitchCameraStartTime();
            long spendTime = System.currentTimeMillis() - startTime;
            KpiLogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_FINISH, spendTime);
            KpiManager.resetSwitchCameraStartTime(0L);
        }
    }

    @Override
    public void updateCameraZoom(final boolean increase, final boolean voiceControl, final boolean isFlineZoom) {
        // Zoom is computed and applied on the camera worker; the UI update is posted back to the
        // main thread afterwards.
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                updateCameraZoomInternal(increase, voiceControl, isFlineZoom);
            }
        });
    }

    /**
     * For voice or fline zoom the step is a 2x jump taken from CameraUtils. Otherwise the step
     * shrinks as zoom grows: at zoom 0 it is 10 and at 50 it is 5. From 100 on it reaches zero or
     * goes negative and is replaced by 5. The result is clamped to 0..maxZoom.
     */
    private void updateCameraZoomInternal(final boolean increase, final boolean voiceControl, final boolean isFlineZoom) {
        if(mCameraDevice == null) {
            LogUtil.d(TAG, "updateCameraZoom: but mCameraDevice = null !");
            return;
        }
        int zoomStep;
        int currentZoomValue = getCurrentZoomValue();
        int maxZoom = mParameters.getMaxZoom();
        // Voice and fline zoom use CameraUtils' 2x step helpers on the stored value; touch zoom
        // uses the shrinking step, e.g. at 35 the step is 10 - 35/10 = 7, giving 42 up or 28 down.
        if (voiceControl || isFlineZoom) {
            if (increase) {
                currentZoomValue = CameraUtils.getAddDoubleZoomValue(mParameters, mCurrentZoomValue);
            } else {
                currentZoomValue = CameraUtils.getSubDoubleZoomValue(mParameters, mCurrentZoomValue);
            }
        } else {
            // 变焦值越大,步长越小
            zoomStep = 10 - getCurrentZoomValue() / 10;
            if (0 >= zoomStep) {
                zoomStep = 5;
            }
            if (increase) {
                currentZoomValue += zoomStep;
            } else {
                currentZoomValue -= zoomStep;
            }
        }
        // Clamping example: with maxZoom 60 and zoom 58 the step is 5, so 63 becomes 60; at 3 the
        // step is 10, so 3 - 10 = -7 becomes 0.
        mCurrentZoomValue = currentZoomValue;
        if (mCurrentZoomValue < 0) {
            mCurrentZoomValue = 0;
        } else if (mCurrentZoomValue > maxZoom) {
            mCurrentZoomValue = maxZoom;
        }

        LogUtil.i(TAG, "updateCameraZoom: mCurrentZoomValue: " + mCurrentZoomValue);
        // Written under the device lock that setCameraParameters also takes, so the two never push
        // parameters at the same time.
        synchronized (mCameraDevice) {
            mParameters.setZoom(mCurrentZoomValue);
            mCameraDevice.setParameters(mParameters);
        }

        // UI work is posted to the main thread because this method runs on the camera worker.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mUI.updateZoomUI(increase,voiceControl,isFlineZoom);
            }
        });
    }

    @Override
    public int getCurrentZoomValue() {
        return mCurrentZoomValue;
    }

    @Override
    public double getCurZoomRatio() {
        return CameraUtils.getCurZoomRatio(mCurrentZoomValue, mParameters);
    }

    @Override
    public double getMinZoomRatio() {
        return CameraUtils.getMinZoomRatio(mParameters);
    }

    @Override
    public double getMaxZoomRatio() {
        return CameraUtils.getMaxZoomRatio(mParameters);
    }

    @Override
    public int getCameraAngle() {
        return CameraUtils.getCameraAngleById(CameraUtils.getCameraIndexByFacing(mCameraFacing));
    }

    @Override
    public boolean isSupportFocusArea() {
        // Tap focus needs both device support, read at open, and FocusManager's switch.
        return mFocusAreaSupported && FocusManager.isSupportTapAutoFocus();
    }

    @Override
    public void setAutoMode(final List<Camera.Area> focusAreas) {
        // Null areas keep the earlier focus areas and only switch to auto mode. cancelAutoFocus
        // comes before autoFocus so a pending pass does not overlap the new one; the result
        // arrives in mCameraAFCallback, which returns to continuous mode.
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

    private void setContinuousMode() {
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                // Focus areas are cleared with null so continuous focus uses the driver's own
                // region.
                mCameraDevice.cancelAutoFocus();
                mParameters.setFocusAreas(null);
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCameraDevice.setParameters(mParameters);
            }
        });
    }

    @Override
    public void playTakePhotoSound() {
        // mediaActionSound is created by initMediaSound on the first preview frame and is null
        // before that.
        mediaActionSound.play(MediaActionSound.SHUTTER_CLICK);
    }

    private void initMediaSound() {
        // Created and loaded once, then reused across previews; the load time is logged.
        if (mediaActionSound == null) {
            long startTime = SystemClock.elapsedRealtime();
            mediaActionSound = new MediaActionSound();
            mediaActionSound.load(MediaActionSound.SHUTTER_CLICK);
            LogUtil.i(TAG, "initMediaSound: init cost time: "
                    + (SystemClock.elapsedRealtime() - startTime) + " ms");
        }
    }

    private void onFirstFrame() {
        // State 1 is set first because later checks such as dealWakeUpOnWindowFocus and
        // getCurrentModuleBitmap test isPreviewing; initSpeechControl needs the open device, and
        // wake-up starts only with window focus.
        onPreviewStarted();

        initMediaSound();
        initSpeechControl();
        dealWakeUpOnFirstFrame();

        // The encoder is set up on every first frame, so after each preview start, switch or
        // reopen.
        initLivePhoto();
    }

    @Override
    public void dealSavePhoto(final Bitmap bitmap,boolean isTakePhoto) {
        LogUtil.i(TAG, "dealSavePhoto");

        // Low storage sends the user to the space reminder instead of saving.
        if (!StorageUtil.isSystemSpaceEnough()) {
            mActivityController.jumpToPhotoSpaceReminder();
            return;
        }

        savePhotoBitmap(bitmap,false);

        // The toast does not wait for onSaveSuccess; it is shown whenever isTakePhoto is true.
        if(isTakePhoto){
            Toast.makeText(mContext,mContext.getString(R.string.save_success),Toast.LENGTH_SHORT).show();
        }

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
    public int getModuleCameraFacing() {
        return mCameraFacing;
    }

    @Override
    public void hideTabView() {
        mActivityController.hideTabView();
    }

    @Override
    public void showTabView() {
        mActivityController.showTabView();
    }

    /**
     * Switches only from the back camera when the hall is not open by property; dealSwitchCamera
     * then reopens on the front.
     */
    @Override
    public void checkSwitchCamera() {
        LogUtil.i(TAG, "checkSwitchCamera.");
        if (!FuncUtil.supportSwitchCamera()) {
            return;
        }
        if (mUI.isDoingBusiness()) {
            return;
        }
        if (!HallUtil.isHallOpenByProp() && getCurrentCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            LogUtil.i(TAG, "checkSwitchCamera: switch camera.");
            dealSwitchCamera(true);
        }
    }

    /**
     * Writes the bitmap to the current bean's photo path; on success the service combines that
     * photo with its clip, and when sharing the share screen opens with the photo path and the
     * bean's video path. Nothing happens without a current bean.
     */
    public void savePhotoBitmap(Bitmap bitmap, final boolean isSharing) {
        LogUtil.i(TAG, "savePhotoBitmap");
        if (currentLivePhotoStateBean == null) {
            LogUtil.w(TAG, "savePhotoBitmap currentLivePhotoStateBean is null");
            return;
        }

        CameraUtils.savePictureByBitmap(bitmap, currentLivePhotoStateBean.getPhotoPath(),
                new CameraUtils.BitmapSaveCallback() {
                    @Override
                    public void onSaveSuccess(String filePath) {
                        livePhotoServe.compoundLivePhoto(filePath);
                        if (isSharing) { //如果是分享,截图会触发保存照片,保存完直接跳转分享界面
                            Intent intent = new Intent(mContext,ShareActivity.class);
                            intent.putExtra("EXTRA_FILE_PATH",filePath);
                            intent.putExtra("EXTRA_LIVE_PHOTO_PATH",currentLivePhotoStateBean.getVideoPath());
                            mContext.startActivity(intent);
                        }
                    }
                });
    }


    /**
     * Open and preview start run back to back in one runnable on the camera worker, so
     * startPreview takes its inline path.
     */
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
     * Same as cameraStart but closes the current device first; used for camera errors and facing
     * switches.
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

    private void cameraStop() {
        // Pending camera work is dropped so a queued start or zoom cannot run after the stop; then
        // stop and close are posted and waitDone is called before returning.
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
    public void initSpeechControl() {
        // Set up at most once until releaseWakeUp clears the manager, and only with an open
        // device.
        if (mWakeUpManager != null) {
            LogUtil.i(TAG, "initSpeechControl: has init.");
            return;
        }

        if (mCameraDevice == null) {
            LogUtil.w(TAG, "initSpeechControl: Camera device is null.");
            return;
        }

        if (FuncUtil.supportCameraSpeechControl()) {
            // The tag gets a random four-character uppercase suffix, and every later start, stop
            // and release call passes the same tag.
            Random r = new Random();
            wakeupTag = WakeUpManager.TAG_PREFIX + "LivePhotoModule_" + RandomUtils
                    .randomString(r, 4).toUpperCase();
            // Without speech-control support the manager stays null and every wake-up method here
            // does nothing.
            mWakeUpManager = WakeUpManager.getInstance(mContext, wakeupTag, mWakeUpListener);
        }
    }
    @Override
    public void startWakeUp() {
        // Listening starts only with an open camera, and does nothing while the manager is null.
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
        if (mWakeUpManager != null) {
            mWakeUpManager.release(wakeupTag);
            // Clearing the manager lets initSpeechControl create a new one, with a new tag, on the
            // next first frame.
            mWakeUpManager = null;
        }
    }


    @Override
    public void dealWakeUpOnFirstFrame() {
        // Listening starts on the first frame only if the window has focus; otherwise
        // onWindowFocusChanged starts it later.
        if (!mActivityController.hasWinFocus()) {
            LogUtil.w(TAG, "dealWakeUpOnFirstFrame: don't have focus.");
            return;
        }
        startWakeUp();
    }

    @Override
    public void dealWakeUpOnWindowFocus(boolean hasFocus) {
        // Losing focus uses strongStop rather than stop; regaining it restarts listening only
        // while previewing and no business runs.
        if (!hasFocus) {
            LogUtil.w(TAG, "dealWakeUpOnWindowFocus: don't have focus, should stop wake up.");
            strongStopWakeUp();
        } else {
            if (!isPreviewing()) {
                LogUtil.w(TAG, "dealWakeUpOnWindowFocus: preview is not open.");
                return;
            }
            if (mUI.isDoingBusiness()) {
                return;
            }
            startWakeUp();
        }
    }

    @Override
    public void dealSavePhotoWhenShare(byte[] pic,Bitmap bitmap) {
        // Reads the video path of the bean set by generateVideo. If the clip file is not written
        // yet, the bitmap is held in mShareBitmap and a loading animation shown, and
        // onLivePhotoGenerateVideoFinish later saves and shares it; if the file exists, saving and
        // sharing start now.
        if (currentLivePhotoStateBean.getVideoPath() == null) {
            LogUtil.d(TAG, "dealSavePhotoWhenShare: currentLivePhotoStateBean.getVideoPath() = null !");
            return;
        }
        if (!StorageUtil.isSystemSpaceEnough()) {
            mActivityController.jumpToPhotoSpaceReminder();
            return;
        }
        if (!FileUtils.isFileExists(currentLivePhotoStateBean.getVideoPath())) {
            mShareBitmap = bitmap;
            mUI.showLoadingAnim(bitmap);
        } else {
            savePhotoBitmap(bitmap, true);
        }
    }

    @Override
    public void onQuickShareSuccess() {
        LogUtil.d(TAG, "onQuickShareSuccess: 快速分享成功");
    }

    /**
     * Voice zoom is ignored on the front camera, before preview and during business. A zoom runs
     * only if more than 1000 ms passed since the previous command, and the time is recorded even
     * when a command is dropped: commands at 0, 800 and 1600 ms zoom only at 0, since each later
     * one comes 800 ms after its predecessor.
     */
    private void dealWakeUpZoom(boolean increase) {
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
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastRecognizeZoomTime > WAKE_UP_INTERVAL) {
            // voiceControl is true, so the 2x zoom step is used.
            updateCameraZoom(increase, true, false);
        }
        mLastRecognizeZoomTime = currentTime;
    }


    /**
     * 初始化LivePhoto实时编码器
     */
    private void initLivePhoto() {
        // The mode's opening start time is recorded for the monitor, then the shared encoder is
        // prepared.
        MonitorManage.startMethodStartupTime("openLivePhotoMode cost");
        livePhotoServe.initRealAvcEncoder();
    }

    /**
     * 处理预览数据
     *
     * @param data byte[]
     */
    private void dealCameraFrameData(byte[] data) {
        boolean isFrontCamera = CameraUtils.isFrontCameraByFacing(mCameraFacing);
        livePhotoServe.handlerRealCameraData(data, isFrontCamera);
    }

    /**
     * 生成视频
     */
    @Override
    public void generateVideo() {
        LogUtil.i(TAG, "live photo start generateVideo");
        // Photo and video names share one millisecond timestamp, e.g. 12345 gives LiveVideo_12345
        // with MP4_FORMAT in the video folder and with JPG_FORMAT in the photo folder, so the pair
        // can be matched.
        long time = System.currentTimeMillis();
        final String videoPath = CameraFileManager.getLivePhotoPathVideo() + "LiveVideo_" + time + CameraFileManager.MP4_FORMAT;
        final String photoPath = CameraFileManager.getLivePhotoPathPhoto() + "LiveVideo_" + time + CameraFileManager.JPG_FORMAT;
        LivePhotoStateBean livePhotoStateBean = new LivePhotoStateBean();
        livePhotoStateBean.setVideoPath(videoPath);
        livePhotoStateBean.setPhotoPath(photoPath);
        // The bean becomes current and is registered in the service's map under its photo path,
        // the key cancelLivePhoto uses later; -1 is its initial state.
        livePhotoStateBean.setCurrentState(-1);
        currentLivePhotoStateBean = livePhotoStateBean;
        livePhotoServe.getLivePhotoStateMapping().put(photoPath, livePhotoStateBean);
        // A new Timer runs generation on its own thread after GENERATE_VIDEO_DELAY_TIME (1000 ms),
        // with this module passed as the finish listener.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                livePhotoServe.generateRealVideo(photoPath, videoPath,LivePhotoModule.this);
            }
        }, GENERATE_VIDEO_DELAY_TIME);

    }

    /**
     * 取消LivePhoto
     */
    @Override
    public void cancelLivePhoto() {
        if (currentLivePhotoStateBean == null) {
            return;
        }
        LogUtil.i(TAG, "cancelLivePhoto.");
        // Cancels by the current photo path, the key generateVideo registered; without a current
        // bean there is nothing to cancel.
        livePhotoServe.cancelLivePhoto(currentLivePhotoStateBean.getPhotoPath());
    }

    public void releaseLivePhoto() {
        LogUtil.i(TAG, "try releaseLivePhoto");
        livePhotoServe.releaseLivePhoto();
    }

    public void pauseLivePhoto() {
        // Guarded because livePhotoServe is set only in initData.
        if(livePhotoServe==null){
            return;
        }
        livePhotoServe.pauseRecordLivePhoto();
    }

    /**
     * 重置状态，已完成合成等状态
     */
    public void resetLivePhoto() {
        if(livePhotoServe==null){
            return;
        }
        livePhotoServe.resetRecordLivePhoto();
    }

    @Override
    public void onLivePhotoGenerateVideoFinish(final LivePhotoStateBean livePhotoStateBean) {
        LogUtil.i(TAG, "onLivePhotoGenerateVideoFinish livePhotoStateBean:" + livePhotoStateBean);
        // The callback may come from the Timer thread that started generation, so UI work is
        // posted to the main thread. A visible loading animation means a share is waiting, so the
        // held bitmap is saved and shared and then dropped; otherwise the new clip is played.
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (mUI.isShowLoadingAnim()) {
                   savePhotoBitmap(mShareBitmap, true);
                   mShareBitmap = null;
                } else {
                    mUI.startPlayPreLivePhoto(livePhotoStateBean);
                }
            }
        });
    }

    @Override
    public void onLivePhotoGenerateVideoError() {
        LogUtil.i(TAG, "onLivePhotoGenerateVideoError");

    }

    @Override
    public void onLivePhotoRelease() {
        LogUtil.i(TAG, "releaseLivePhoto is finish");
        // After this, savePhotoBitmap and cancelLivePhoto do nothing until generateVideo sets a
        // new bean, and this module gets no further release callbacks.
        currentLivePhotoStateBean=null;
        livePhotoServe.setLivePhotoReleaseListener(null);
    }


}
