/*
 * Runs the still-photo camera mode. It opens an android.hardware.Camera through CameraUtil,
 * configures it from a preference bean, and starts preview on the UI's SurfaceTexture. It takes
 * JPEG pictures and ten-frame GIF loops, saves them, and shows each result as the newest
 * thumbnail. Camera work runs on the single worker thread mCameraHandler, while camera callbacks
 * and UI updates are handed mMainHandler on the main looper; mCameraSyncObj and the camera proxy
 * lock serialise open, close and parameter writes. mCameraState reaches previewing only when the
 * first preview frame arrives, and capture, face detection, the shutter sound and voice wake-up
 * all start from that frame.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.ViewGroup;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.cameragl.utils.FileUtil;
import com.brirevan.camera.app.constant.Constants;
import com.brirevan.camera.app.data.bean.CameraParametersBean;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.config.CameraConfigManager;
import com.brirevan.camera.app.module.config.provider.RKProvider;
import com.brirevan.camera.app.module.focus.manager.FocusManager;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.IBusinessModule;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ISpeedController;
import com.brirevan.camera.app.module.integrate.main.manager.BusinessCameraManager;
import com.brirevan.camera.app.module.integrate.main.view.ICameraActivity;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.module.takephoto.bean.IWakeupListener;
import com.brirevan.camera.app.module.takephoto.bean.WakeUpResult;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.camera.app.util.CameraQcUtils;
import com.brirevan.camera.app.util.CameraStragetyHelper;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.FacingUtil;
import com.brirevan.camera.app.util.HallUtil;
import com.brirevan.camera.app.util.HandlerUtil;
import com.brirevan.camera.app.util.MediaActionSound;
import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.camera.app.util.WakeUpManager;
import com.brirevan.camera.app.widget.cameraview.utils.WorkerHandler;
import com.brirevan.gifflen.GifManager;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.manager.CameraHolder;
import com.brirevan.snapdragon.camera.manager.CameraManager;
import com.brirevan.snapdragon.camera.util.CameraUtil;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.snapdragon.camera.util.KpiManager;
import com.brirevan.ultraframework.hardware.CameraParametersEx;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.RandomUtils;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

/**
*照相模块
**/
public class PhotoModule implements IBusinessModule ,IPhotoController,ISpeedController {

    /**
     * Also passed to the WorkerHandler and used as part of the voice wake-up tag, so it names both
     * the thread owner and the speech session.
     */
    private static final String TAG = "PhotoModule";

    /**
     * Message codes for mMainHandler; openCamera sends OPEN_CAMERA_FAIL when no index or device is
     * obtained, and CAMERA_OPEN_DONE 100 ms after a successful open.
     */
    private static final int SETUP_PREVIEW = 1;
    private static final int FIRST_TIME_INIT = 2;
    private static final int CLEAR_SCREEN_DELAY = 3;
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

    /**
     * Used both as the default quality in the preference bean and as the fallback when the bean's
     * quality falls outside 1..100.
     */
    private static final int JPEG_QUALITY_100 = 100;

    /**
     * Bit flags for setCameraParameters: ZOOM has value 2 and PREFERENCE has value 4. ALL is -1,
     * whose two's-complement form has every bit set, so -1 & 2 and -1 & 4 are both non-zero and
     * both groups run. setCameraParameters tests only the zoom and preference bits.
     */
    private static final int UPDATE_PARAM_INITIALIZE = 1;
    private static final int UPDATE_PARAM_PREFERENCE = 1 << 2;
    private static final int UPDATE_PARAM_ZOOM = 1 << 1;
    private static final int UPDATE_PARAM_ALL = -1;

    /**
     * Debounce window in milliseconds for voice zoom; repeated recognitions closer together than
     * this are dropped in dealWakeUpZoom.
     */
    private static final int WAKE_UP_INTERVAL = 1000;


    /**
     * Guards opening and closing of mCameraDevice and the final configuration step of
     * startPreviewInternal, so a close cannot null the device while preview is being configured.
     */
    private final Object mCameraSyncObj = new Object();

    /**
     * Per-instance tag with a random suffix, built in initSpeechControl and passed to every
     * WakeUpManager start, stop and release call.
     */
    private String wakeupTag;
    /**
     * Bound to the main looper and holding the module only weakly; camera proxy callbacks, open
     * results and GIF frame tasks are all delivered through it.
     */
    private Handler mMainHandler = new MainHandler(this);

    /**
     * True from a started face detection until stopFaceDetection or closeCamera, which keeps
     * startFaceDetection from starting it twice.
     */
    private boolean mFaceDetectionStarted = false;

    /**
     * Single worker thread for all camera calls; the order of posted tasks is the order in which
     * open, preview, parameter and close steps run.
     */
    private WorkerHandler mCameraHandler = new WorkerHandler(TAG);
    /**
     * Null until initSpeechControl creates it, and set back to null by releaseWakeUp so a later
     * first frame can create it again.
     */
    private WakeUpManager mWakeUpManager;

    /**
     * Null whenever the camera is closed; every worker task checks it before touching the device.
     */
    private CameraManager.CameraProxy mCameraDevice;
    /**
     * Preferred settings rebuilt by initDefaultCameraParameters; each value is checked against the
     * device's supported list in updateCameraParametersPreference before it is applied.
     */
    private CameraParametersBean mCameraParameters;
    /**
     * Read once from the device after each open and then mutated in place; every change only takes
     * effect when pushed with setParameters.
     */
    private Camera.Parameters mParameters;

    /**
     * Set only at the very end of init, so hasInit stays false while the UI and camera setup are
     * still running.
     */
    private boolean mHasInit;
    /**
     * Result of setWatermarkParameters during the last preference update; decides whether saved
     * photos get watermark EXIF and whether a watermark behaviour event is sent.
     */
    private boolean isWatermarkOpen;
    private Context mContext;
    private String mModuleName;
    private ICameraActivity mActivityController;
    /**
     *照相UI
     **/
    private IPhotoUI mUI;
    private GifManager mGifManager;
    /**
     * Chooses the picture size whenever the preference bean leaves width or height at 0, using the
     * front and back take modes.
     */
    private CameraStragetyHelper cameraHelper;

    private BusinessCameraManager mBusinessCameraManager;

    private MediaActionSound mediaActionSound;



    /**
     * Starts as back, is forced to front by initCameraFacing when the hall property is not open,
     * and is toggled by onSwitchCamera; openCamera maps it to a camera index.
     */
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Take modes read from CameraConfigManager on every initCameraConfig and only passed to
     * cameraHelper.setPictureSize.
     */
    private int mFrontCameraTakeMode;
    private int mBackCameraTakeMode;

    /**
     * Recomputed after every open from the device parameters; isSupportFocusArea also requires
     * FocusManager tap-focus support.
     */
    private boolean mFocusAreaSupported;

    // -1 未知, 0 关闭, 1 预览中, 6 拍照中
    private int mCameraState = -1;

    /**
     * Zoom index into the device's zoom table, not a ratio; each change clamps it to
     * 0..getMaxZoom. When an FOV camera is supported, init and resume set it to 14.
     */
    private int mCurrentZoomValue;

    /**
     * Wall-clock time of the most recent voice zoom recognition, updated on every recognition,
     * even the ones that are ignored.
     */
    private long mLastRecognizeZoomTime;

    /**
     * Frames encoded so far in the current GIF loop; reset to 0 by startDynamicLoop and compared
     * with CAPTURE_TIMES.
     */
    private int mCurrentBitmapIndex = 0;

    /**
     * Last value from onSwitchOrientationView; feeds the capture parameters, the GIF frame
     * rotation and the GIF width and height.
     */
    private int mOrientation;


    /**
     * 是否安全拍摄
     **/
    private boolean safeToTakePicture = false;

    /**
     * Builds the UI, reads config and default parameters, and attaches the view. The camera start
     * is posted only when the controller reports the permission reminder accepted; otherwise no
     * open is queued here.
     */
    @Override
    public void init(Context context, ICameraActivity controller, ViewGroup parentView, BusinessCameraManager manager) {
        mContext = context;
        mActivityController = controller;
        mBusinessCameraManager = manager;
        mUI = new PhotoUI(context,this,parentView);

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
        mModuleName = mContext.getString(R.string.module_name_photo);
    }

    @Override
    public void initView() {
        mUI.initView();
    }

    @Override
    public void initData() {
        mUI.initData();
        cameraHelper = new CameraStragetyHelper();
        initGifManager();
        initCameraConfig();
        initCameraZoomValue();
    }

    /**
     * Re-reads facing and both take modes, then replaces the preference bean with fresh defaults,
     * so anything stored in the old bean is discarded.
     */
    private void initCameraConfig() {
        initCameraFacing();
        mFrontCameraTakeMode = CameraConfigManager.getInstance().getFrontTakePhotoMode();
        mBackCameraTakeMode = CameraConfigManager.getInstance().getBackTakePhotoMode();
        initDefaultCameraParameters();
    }

    /**
     * Only ever moves facing to front; when the hall property reports open it leaves mCameraFacing
     * as it was, so a front facing chosen earlier stays front.
     */
    private void initCameraFacing() {
        if (!HallUtil.isHallOpenByProp()) {
            mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        LogUtil.i(TAG, "initCameraFacing: mCameraFacing: " + mCameraFacing);
    }

    /**
     * Without FOV support the zoom value is left alone; it is then refreshed from the device in
     * updateCameraParametersZoom on the next preview start.
     */
    private void initCameraZoomValue() {
        if (FuncUtil.supportFovCamera()) {
            mCurrentZoomValue = 14;
        }
    }

    @Override
    public void reInit() {
        // Refreshes only the facing; the preference bean and zoom value keep their current
        // contents.
        initCameraFacing();
    }

    @Override
    public boolean hasInit() {
        return mHasInit;
    }

    @Override
    public boolean isCouldSwitchModule() {
        return !mUI.isDoingBusiness();
    }

    /**
     * Returns true when the key is consumed. A hall-close key while the app was opened by hall is
     * swallowed without switching. A hall key only switches when the current facing matches the
     * direction it implies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d(TAG, "onKeyDown: keyCode = [" + keyCode + "], CameraFacing = [" + mCameraFacing + "]");
        if (keyCode == HallUtil.getHallCloseKeyCode()) {
            if (mActivityController != null && mActivityController.isOpenByHall()) {
                LogUtil.d(TAG, "onKeyDown: keyCode is close, but app isOpenByHall");
                return true;
            }
            //当前摄像头不是后摄，霍尔插上时按键不触发转换摄像头
            if (mCameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK) {
                return false;
            }
            dealSwitchCamera(true);
            return true;
        } else if (keyCode == HallUtil.getHallOpenKeyCode()) {
            //当前摄像头不是前摄，霍尔拔出时按键不触发转换摄像头
            if (mCameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return false;
            }
            dealSwitchCamera(true);
            return true;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean isCurrentFocus) {
        dealWakeUpOnWindowFocus(isCurrentFocus);
        if (isCurrentFocus) {
            checkSwitchCamera();
        }
    }
    @Override
    public void onPauseBeforeSuper() {

    }
    /**
     * cameraStop blocks until the worker has stopped preview and closed the device, so wake-up
     * release and handler clearing happen after the camera is gone. Clearing mMainHandler also
     * drops a delayed CAMERA_OPEN_DONE and any queued GIF frame task.
     */
    @Override
    public void onPauseAfterSuper() {
        mUI.detachParentView();
        cameraStop();
        releaseWakeUp();
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * If the device survived the pause, config and zoom are kept as they are; otherwise they are
     * reloaded before onResumeAfterSuper posts the reopen.
     */
    @Override
    public void onResumeBeforeSuper() {
        if (mCameraDevice != null) {
            return;
        }
        initCameraConfig();
        initCameraZoomValue();
    }

    @Override
    public void onResumeAfterSuper() {
        mUI.attachParentView();
        onResumeTasks();
    }

    /**
     * Stops the worker thread first so no camera task runs after the GIF encoder and sound pool
     * are released; temporary GIF files are deleted last.
     */
    @Override
    public void onDestroy() {
        if (mCameraHandler != null) {
            mCameraHandler.destroy();
        }
        if (mGifManager != null) {
            mGifManager.destroy();
        }
        if (mediaActionSound != null) {
            mediaActionSound.release();
        }
        resetTempPathDir();
    }

    /**
     * Resume simply posts the same open-then-preview task as the first start.
     */
    private void onResumeTasks() {
        cameraStart();
    }

    private void onReopenCameraTask() {
        LogUtil.d(TAG, "onReopenCameraTask: ");
        reCameraStart();
    }

    /**
     * Open and preview run in one task on the worker, so startPreview always sees the device and
     * parameters produced by openCamera.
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
     * Closes first because openCamera returns early while mCameraDevice is non-null; used after a
     * facing switch and after any camera error.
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
     * removeAllMsg drops queued open, zoom and focus tasks so none of them runs after the stop.
     * waitDone then blocks the calling thread until the stop-and-close task has finished.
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
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onSingleTapUp(float x, float y) {
        mUI.onSingleTapUp(x, y);
    }

    /**
     * A negative slide angle counts as a switch to the right, any other angle as a switch to the
     * left; the direction only selects the switch animation.
     */
    @Override
    public void onSlideVertical(float degree) {
        dealSwitchCamera(degree < 0);
    }

    /**
     * Returns early when switching is not supported, the view is detached, or a business action is
     * running. A visible switch tip is dismissed before the business check, so it closes even when
     * no switch follows.
     */
    private void dealSwitchCamera(boolean isRight) {
        if (!FuncUtil.supportSwitchCamera()) {
            return;
        }
        if(!mUI.isViewAttach()) {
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

        // With the hall closed on the front camera this shows the tip instead of switching. The
        // screen-on call after it runs on both branches.
        if (!HallUtil.isHallOpenByProp() && CameraUtils.isFrontCameraByFacing(mCameraFacing)) {
            //霍尔关闭且为前摄时，显示切换摄像头提示
            mUI.showSwitchCameraTip();
        } else {
            mUI.showSwitchCameraAnim(isRight);
            mActivityController.hideActivityBackground();
            onSwitchCamera();
        }
        // 切换摄像头时点亮屏幕
        makeScreenOn("PhotoModule#dealSwitchCamera");
    }

    /**
     * Facing is changed before the reopen task is posted, so openCamera on the worker opens the
     * new camera. Example: front becomes getCorrectCameraFacing(back).
     */
    @Override
    public void onSwitchCamera() {
        LogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_START);
        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mCameraFacing = CameraUtils.getCorrectCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            mCameraFacing = CameraUtils.getCorrectCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        //重新设置提示文字提示,主要获取各个机型默认的提示文件
        mActivityController.reloadTipText();
        //提示文字的判断
        if (CameraUtils.isBackCameraByFacing(mCameraFacing) && mUI.isShouldShowFlinger()) {
            mActivityController.hideTipText();
        }

        // Queues close, open and preview on the worker; the UI facing update right after it runs
        // on the caller thread, before that task has finished.
        onReopenCameraTask();
        mUI.setSwitchCameraFacing(mCameraFacing);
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
     * Returns null while the state is unknown (-1) or capturing (6); only closed (0) and
     * previewing (1) hand the request to the UI.
     */
    @Override
    public Bitmap getCurrentModuleBitmap() {
        if (getCameraState() != 1 && getCameraState() != 0) {
            return null;
        }
        return mUI.getCurrentModuleBitmap();
    }

    /**
     * A visible switch-camera tip always allows rotation, even while a business action is in
     * progress.
     */
    @Override
    public boolean isCouldRotationModule() {
        if (mUI.isShowSwitchCameraTip()) {
            return true;
        }
        return !mUI.isDoingBusiness();
    }

    @Override
    public int getModuleCameraFacing() {
        return mCameraFacing;
    }

    @Override
    public void jumpToPhotoSpaceReminder() {
        mActivityController.jumpToPhotoSpaceReminder();
    }

    @Override
    public int getTabViewTextShowType() {
        return mUI.getTabViewTextShowType();
    }

    @Override
    public String[] getTabTipString() {
        return SwitchTipManager.getInstance(mContext).getPhotoModuleTipTexts(mCameraFacing);
    }

    @Override
    public void dealUnderWaterEvent() {
        mUI.dealUnderWaterEvent();
    }
    //CameraOpenErrorCallback  CameraManager接口
    private CameraManager.CameraOpenErrorCallback mOpenErrorCallback = new CameraManager.CameraOpenErrorCallback() {

        @Override
        public void onCameraDisabled(int cameraId) {
            //相机被禁用
            LogUtil.d(TAG, "onCameraDisabled: cameraId = [" + cameraId + "]");
        }

        @Override
        public void onDeviceOpenFailure(int cameraId) {
            //打开失败
            LogUtil.d(TAG, "onDeviceOpenFailure: cameraId = [" + cameraId + "]");
        }

        @Override
        public void onReconnectionFailure(CameraManager mgr) {
            //重连失败
            LogUtil.d(TAG, "onReconnectionFailure: mgr = [" + mgr + "]");
        }

        @Override
        public void onStartPreviewFailure(int cameraId) {
            LogUtil.d(TAG, "onStartPreviewFailure: cameraId = [" + cameraId + "]");
            //打开预览，失败的时候，将状态设置成关闭
            setCameraState(0);
        }
    };
    /**
     * 打开相机
     **/
    private void openCamera() {
        // Returns early when a device is already open, which is why reCameraStart closes first.
        // The whole open runs under mCameraSyncObj so closeCamera cannot interleave.
        synchronized (mCameraSyncObj) {
            if (mCameraDevice != null) {
                LogUtil.d(TAG, "openCamera: but mCameraDevice is not null");
                return;
            }
            // 获取当前相机ID
            int index = CameraUtils.getCameraIndexByFacing(mCameraFacing);
            //如果没有获取摄像头的ID，就会执行open_camera_fail失败
            if (index == -1) {
                // Example: a facing with no matching camera gives index -1, and OPEN_CAMERA_FAIL
                // is posted without changing mCameraState.
                LogUtil.w(TAG, "openCamera: index error.");
                mMainHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                return;
            }
            LogUtil.i(TAG, "openCamera: index = [ " + index + " ]");
            //打开相机之前，设置 状态未知
            setCameraState(-1);
            // State is set to -1 before this call, so isPreviewing stays false until the first
            // preview frame sets it to 1, even if the open succeeds.
            mCameraDevice = CameraUtil.openCamera(mContext, index, mMainHandler, mOpenErrorCallback);
            if (mCameraDevice == null) {
                mMainHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                return;
            }
            //更新相机的摄像头方向
            mBusinessCameraManager.updateCameraFacing(mCameraFacing);
            //拿到参数调用setParameters设置各种配置
            mParameters = mCameraDevice.getParameters();
            // Capabilities depend on mParameters, so they are read only after the fresh parameters
            // are fetched for this device.
            initializeCapabilities();
            // Posted with a 100 ms delay after the parameters are read; it is dropped if
            // mMainHandler is cleared on pause first.
            mMainHandler.sendEmptyMessageDelayed(CAMERA_OPEN_DONE, 100);
        }
    }

    /**
     * 开启预览
     **/
    @Override
    public void startPreview() {
        // Runs inline when already on the worker, as inside cameraStart, to keep open and preview
        // in one task; from any other thread it posts to the worker.
        boolean isCameraHandlerThread = Thread.currentThread() == mCameraHandler.getThread();
        LogUtil.d(TAG, "startPreview: isCameraHandlerThread: " + isCameraHandlerThread);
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

    /**
     * Silently returns when the camera is closed, the preview is already started (state 1), or the
     * UI has no SurfaceTexture yet.
     */
    private void startPreviewInternal() {
        if (mCameraDevice == null || mParameters == null) {
            LogUtil.w(TAG, "startPreview: mCameraDevice: " + mCameraDevice + ", mParameters: " + mParameters);
            return;
        }
        // State 1 is set only by the first-frame callback, so a second call before that frame
        // configures and starts preview again.
        if (mCameraState == 1) {
            LogUtil.i(TAG, "startPreview: preview is started.");
            return;
        }
        LogUtil.i(TAG, "startPreview.");
        // The device itself is the lock here, the same lock used for zoom and parameter writes, so
        // the texture is not changed during a setParameters call.
        synchronized (mCameraDevice) {
            SurfaceTexture texture = mUI.getSurfaceTexture();
            if (texture == null) {
                LogUtil.w(TAG, "startPreview: SurfaceTexture is null.");
                return;
            }
            //调用CameraManager中的方法，设置setPreviewTexture
            mCameraDevice.setPreviewTexture(texture);
        }
        // Checks the device again under mCameraSyncObj because a close task could have nulled it
        // after the texture was set.
        synchronized (mCameraSyncObj) {
            if (mCameraDevice == null) {
                LogUtil.w(TAG, "startPreview: mCameraDevice: " + mCameraDevice + ", mParameters: " + mParameters);
                return;
            }

            //更新TSP状态
            if (RKProvider.noEnableRK()) {
                updateVideoTspState(0);
            } else {
                updateVideoTspState(2);
            }

            // 监听相机异常
            mCameraDevice.setErrorCallback(mCameraErrorCallBack);
            //更新相机参数
            setCameraParameters(UPDATE_PARAM_ALL);
            //开启预览帧，监听  setOneShotPreviewCallback
            mCameraDevice.setOneShotPreviewCallback(mMainHandler, mCameraPreviewDataCallback);
            //设置监听
            mCameraDevice.setAutoFocusMoveCallback(mMainHandler, mCameraAFMoveCallback);
            // The one-shot preview callback was registered before this start, so the first frame
            // after this start runs onFirstFrame.
            mCameraDevice.startPreview();
            // Re-enabled on every preview start and cleared when takePicture is issued, so each
            // preview start allows at most one capture.
            safeToTakePicture = true;
        }
    }

    /**
     * Code 0 passes the facing check on any camera, so closeCamera can always reset the value;
     * non-zero codes apply only to the back camera, and nothing happens without TSP EIS support.
     */
    private void updateVideoTspState(final int code) {
        LogUtil.d(TAG, "updateVideoTspState() called with: code = [" + code + "]");
        if (mCameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK && code != 0) {
            LogUtil.d(TAG, "updateVideoTspState: mCameraFacing: " + mCameraFacing);
            return;
        }
        if (!FuncUtil.supportTspEisVideo()) {
            LogUtil.d(TAG, "updateVideoTspState: not support eis video");
            return;
        }
        // Runs inline on the worker, as from closeCamera and startPreviewInternal, so the write
        // happens before the device is nulled; from other threads it is posted.
        boolean currentThread = (Thread.currentThread() == mCameraHandler.getThread());
        if (currentThread) {
            updateVideoTspStateInternal(code);
        } else {
            mCameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateVideoTspStateInternal(code);
                }
            });
        }
    }

    /**
     * Writes only when the stored value differs from code. Example: stored "2" and code 2 skips
     * the write; stored "2" and code 0 sets it and pushes parameters; a missing key reads as -1,
     * so codes 0 and 2 are always written.
     */
    private void updateVideoTspStateInternal(int code) {
        if (mCameraDevice == null) {
            return;
        }
        if (mParameters == null) {
            return;
        }

        int currentTspFrePtrl = -1;
        String currentTspFrePtrlStr = mParameters.get("rk_tsp_fre_ctrl");
        if (currentTspFrePtrlStr != null) {
            currentTspFrePtrl = Integer.parseInt(currentTspFrePtrlStr);
        }
        if (currentTspFrePtrl == code) {
            LogUtil.d(TAG, "run: updateVideoTspStateInternal state still is " + code);
            return;
        }
        LogUtil.d(TAG, "run: updateVideoTspStateInternal state: " + code);
        mParameters.set("rk_tsp_fre_ctrl", code);
        mCameraDevice.setParameters(mParameters);
    }

    /**
     * True only after the first preview frame and before a capture or close moves the state on.
     */
    @Override
    public boolean isPreviewing() {
        LogUtil.d(TAG, "isPreviewing: getCameraState(): " + getCameraState());
        return getCameraState() == 1;
    }

    /**
     * Posted to the worker and started only while previewing, not already started, and when the
     * device reports at least one detectable face.
     */
    private void startFaceDetection() {
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraDevice == null) {
                    return;
                }
                if (!mFaceDetectionStarted && mCameraState == 1 && mParameters.getMaxNumDetectedFaces() > 0) {
                    mFaceDetectionStarted = true;
                    mCameraDevice.startFaceDetection();
                }
            }
        });
    }

    /**
     * Runs on the caller thread, normally the worker inside stopPreview; it clears the flag only
     * when detection was actually stopped on a device that supports faces.
     */
    private void stopFaceDetection() {
        if (!mFaceDetectionStarted) {
            return;
        }
        if (mCameraDevice == null) {
            LogUtil.d(TAG, "stopFaceDetection: but mCameraDevice is null");
            return;
        }
        if (mParameters.getMaxNumDetectedFaces() > 0) {
            mFaceDetectionStarted = false;
            mCameraDevice.stopFaceDetection();
        }
    }

    /**
     * Called right after each open, so the flag always matches the camera just opened.
     */
    private void initializeCapabilities() {
        //是否支持对焦区域
        mFocusAreaSupported = CameraUtil.isFocusAreaSupported(mParameters);
    }

    private void onPreviewStarted() {
        setCameraState(1);
    }

    /**
     * Every state change is logged; -1, 0, 1 and 6 are the only values this class sets.
     */
    private void setCameraState(int state) {
        LogUtil.i(TAG, "setCameraState: state = [" + state + "]");
        mCameraState = state;
    }

    private int getCameraState() {
        return mCameraState;
    }

    /**
     * 设置摄像头参数
     *
     * @param updateSet UPDATE_PARAM_INITIALIZE or UPDATE_PARAM_ZOOM or UPDATE_PARAM_PREFERENCE or UPDATE_PARAM_ALL
     **/
    private void setCameraParameters(int updateSet) {
        // Returns without writing when the camera is closed or parameters were never read; nothing
        // is queued for later.
        if (mCameraDevice == null || mParameters == null) {
            LogUtil.w(TAG, "setCameraParameters: mCameraDevice: " + mCameraDevice + ", mParameters: " + mParameters);
            return;
        }

        // Zoom is applied before preferences and both are pushed in one setParameters call, all
        // under the device lock.
        synchronized (mCameraDevice) {
            //更新相机放大比例
            if ((updateSet & UPDATE_PARAM_ZOOM) != 0) {
                updateCameraParametersZoom();
            }

            if ((updateSet & UPDATE_PARAM_PREFERENCE) != 0) {
                updateCameraParametersPreference(mParameters);
            }

            // 保存相机参数
            mCameraDevice.setParameters(mParameters);
        }
    }

    /**
     * Skips zoom when unsupported or on the front camera. For FOV cameras the stored value is
     * applied; otherwise the device's current zoom is read back and kept, so the last manual zoom
     * survives.
     */
    private void updateCameraParametersZoom() {
        if (!mParameters.isZoomSupported()) {
            return;
        }
        if (CameraUtils.isFrontCameraByFacing(mCameraFacing)) {
            return;
        }
        if (CameraUtils.enableFovCamera(mCameraFacing)) {
            mParameters.setZoom(mCurrentZoomValue);
        } else {
            mCurrentZoomValue = mCameraDevice.getParameters().getZoom();
            mParameters.setZoom(mCurrentZoomValue);
        }
    }

    /**
     * Face detection is stopped after the preview, on the same thread as the preview stop.
     */
    private void stopPreview() {
        if (mCameraDevice != null) {
            LogUtil.i(TAG, "stopPreview: ");
            mCameraDevice.stopPreview();
        }
        stopFaceDetection();
    }

    /**
     * Clears callbacks and releases CameraHolder under mCameraSyncObj, then nulls the device and
     * sets state 0, so later tasks see a closed camera.
     */
    private void closeCamera() {
        LogUtil.i(TAG, "closeCamera.");
        synchronized (mCameraSyncObj) {
            if (mCameraDevice == null) {
                return;
            }
            // Runs inline on the worker while mCameraDevice is still set, so the TSP value is
            // reset to 0 before the reference is dropped.
            updateVideoTspState(0);
            mCameraDevice.setZoomChangeListener(null);
            mCameraDevice.setFaceDetectionCallback(mMainHandler, null);
            mCameraDevice.setErrorCallback(null);
            mCameraDevice.setOneShotPreviewCallback(null, null);
            // 主动跟CameraHolder解耦，释放reference
            CameraHolder.instance().release();

            // Reset here as well as in stopFaceDetection, so a reopened camera can start face
            // detection again.
            mFaceDetectionStarted = false;
            mCameraDevice = null;
            setCameraState(0);
            LogUtil.i(TAG, "closeCamera: close finish.");
        }
    }

    /**
     * Each bean value is used only if the device lists it as supported; otherwise a fixed fallback
     * such as 50 Hz antibanding, 30 fps, NV21, auto white balance, no effect or auto scene is
     * applied.
     */
    private void updateCameraParametersPreference(Camera.Parameters parameters) {
        // Camera id for the current facing; used for JPEG rotation and display orientation below.
        int cameraId = FacingUtil.getCameraIdByFacing(mCameraFacing);
        // 对焦模式
        String focusMode = mCameraParameters.getFocusMode();
        List<String> supportedFocusMode = parameters.getSupportedFocusModes();
        // An unsupported preferred mode falls back through setDefaultFocusMode.
        if (supportedFocusMode.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        } else {
            setDefaultFocusMode(parameters, supportedFocusMode);
        }

        // 设置Jpeg图片质量
        int jpegQuality = mCameraParameters.getJpegQuality();
        // Example: quality 85 is applied as 85; quality 0 or 120 falls back to 100.
        if (jpegQuality > 0 && jpegQuality <= 100) {
            parameters.setJpegQuality(jpegQuality);
        } else {
            parameters.setJpegQuality(JPEG_QUALITY_100);
        }
        //抗频闪频率
        String antibandingStr = mCameraParameters.getAntibanding();
        if (parameters.getSupportedAntibanding().contains(antibandingStr)) {
            parameters.setAntibanding(antibandingStr);
        } else {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
        }
        // 设置图片分辨率
        int pictureWidth = mCameraParameters.getPictureWidth();
        int pictureHeight = mCameraParameters.getPictureHeight();
        // The defaults set width and height to 0, so the helper chooses the size from the take
        // modes unless the bean was given an explicit size.
        if (pictureWidth == 0 || pictureHeight == 0) {
            cameraHelper.setPictureSize(parameters, mFrontCameraTakeMode, mBackCameraTakeMode,mCameraFacing);
        } else {
            parameters.setPictureSize(pictureWidth, pictureHeight);
        }
        // 设置jpg图片旋转角度
        parameters.setRotation(CameraUtils.getJpegRotation(cameraId, mCameraParameters.getRotation()));
        // 设置预览帧率
        int frameRate = mCameraParameters.getPreviewFrameRate();
        if (parameters.getSupportedPreviewFrameRates().contains(frameRate)) {
            parameters.setPreviewFrameRate(frameRate);
        } else {
            parameters.setPreviewFrameRate(30);
        }
        //预览帧格式
        int previewFormat = mCameraParameters.getPreviewFormat();
        if (parameters.getSupportedPreviewFormats().contains(previewFormat)) {
            parameters.setPreviewFormat(previewFormat);
        } else {
            parameters.setPreviewFormat(ImageFormat.NV21);
        }
        String whiteBalance = mCameraParameters.getWhiteBalance();
        if (CameraUtil.isSupported(whiteBalance, parameters.getSupportedWhiteBalance())) {
            parameters.setWhiteBalance(whiteBalance);
        } else {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        String colorEffect = mCameraParameters.getColorEffect();
        if (CameraUtil.isSupported(colorEffect, parameters.getSupportedColorEffects())) {
            parameters.setColorEffect(colorEffect);
        } else {
            parameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
        }
        String sceneMode = mCameraParameters.getSceneMode();
        if (CameraUtil.isSupported(sceneMode, parameters.getSupportedSceneModes())) {
            parameters.setSceneMode(sceneMode);
        } else {
            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        }

        CameraQcUtils.setPreviewFlip(mUI.getPreviewView(), parameters, mCameraFacing);
        // Front camera snapshots get an extra vertical flip parameter on top of the preview flip
        // set just before.
        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            parameters.set("snapshot-picture-flip", "flip-v");
        }
        // The RK snapshot flag mirrors the RK provider switch: 1 when enabled, 0 when disabled.
        boolean isStartRK = !RKProvider.noEnableRK();
        LogUtil.d(TAG, "updateCameraParametersPreference: " + isStartRK);
        if (isStartRK) {
            parameters.set("rk_algo_snapshot", 1);
        } else {
            parameters.set("rk_algo_snapshot", 0);
        }
        //零延时拍照
        CameraParametersEx.setZSLMode(parameters, "on");

        // Display orientation is computed only when the controller is an Activity; otherwise 0 is
        // used.
        int displayOrientation = mActivityController instanceof Activity ? CameraUtils.getDisplayOrientation(cameraId, (Activity) mActivityController) : 0;
        mCameraDevice.setDisplayOrientation(displayOrientation);

        parameters.set("denoise", "denoise-on");
        //预览分辨率
        parameters.setPreviewSize(360, 320);

        // The watermark result is kept for savePhotoBitmap and capturePicture; the logs after it
        // read the preview size and frame rate back from parameters.
        isWatermarkOpen  = CameraQcUtils.setWatermarkParameters(mContext, parameters, true);
        LogUtil.d(TAG,"updateCameraParametersPreference 预览分辨率="+"width:"+parameters.getPreviewSize().width+"height："+parameters.getPreviewSize().height);
        LogUtil.d(TAG,"updateCameraParametersPreference 预览帧数:"+parameters.getPreviewFrameRate());
        parameters.setRecordingHint(false);
    }

    /**
     * Tries continuous-picture, then infinity, then fixed; if the device supports none of them,
     * the focus mode is left unchanged.
     */
    private void setDefaultFocusMode(Camera.Parameters parameters, List<String> supportedFocusMode) {
        if (supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        } else if (supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        }
    }

    /**
     * Zero picture width and height mean the size is chosen by CameraStragetyHelper later. ZSL
     * mode is added to the bean only when supported, although preferences always turn ZSL on in
     * the device parameters.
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
        mCameraParameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
        mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        mCameraParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        mCameraParameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
        mCameraParameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        if (FuncUtil.supportEnableZslPhotoMode()) {
            mCameraParameters.setZslMode("on");
        }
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

    /**
     * Posted so the zoom math and the parameter write run on the worker in order with the other
     * camera tasks; FOV cameras use their own step logic.
     */
    @Override
    public void updateCameraZoom(final boolean isAdd, final boolean isVoiceZoom, final boolean isTap) {
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CameraUtils.enableFovCamera(mCameraFacing)) {
                    updateCameraZoomInternalFov(isAdd, isVoiceZoom, isTap);
                } else {
                    updateCameraZoomInternal(isAdd, isVoiceZoom, isTap);
                }
            }
        });
    }

    /**
     * Returns when the camera is closed or reports no zoom ratios. The helper computes the new
     * index, which is clamped to 0..getMaxZoom before being written.
     */
    private void updateCameraZoomInternalFov(final boolean isAdd, final boolean isVoiceZoom, final boolean isTap) {
        LogUtil.d(TAG, "updateCameraZoomInternalFov---->increaseZoom : " + isAdd + ",zoomByVoice : ,zoomByClick : " + isTap);
        if (mCameraDevice == null) {
            LogUtil.d(TAG, "updateCameraZoom: but mCameraDevice = null !");
            return;
        }
        if (CollectionUtil.isEmpty(mParameters.getZoomRatios())) {
            return;
        }
        mCurrentZoomValue = CameraUtils.getUpdateZoomValueForFov(mParameters, mCurrentZoomValue, isAdd, isVoiceZoom, isTap);
        if (mCurrentZoomValue < 0) {
            mCurrentZoomValue = 0;
        } else if (mCurrentZoomValue > mParameters.getMaxZoom()) {
            mCurrentZoomValue = mParameters.getMaxZoom();
        }
        LogUtil.i(TAG, "updateCameraZoomInternalFov: mCurrentZoomValue: " + mCurrentZoomValue);

        // Written under the device lock like every other parameter push; the UI update is then
        // posted to the main thread.
        synchronized (mCameraDevice) {
            mParameters.setZoom(mCurrentZoomValue);
            mCameraDevice.setParameters(mParameters);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mUI.updateZoomUI(isAdd, isVoiceZoom, isTap);
            }
        });
    }

    /**
     * Voice or tap zoom jumps through the double-zoom helpers; gesture zoom uses the shrinking
     * step below. Only the result is clamped afterwards.
     */
    private void updateCameraZoomInternal(final boolean isAdd, final boolean isVoiceZoom, final boolean isTap) {
        if (mCameraDevice == null) {
            LogUtil.d(TAG, "updateCameraZoom: but mCameraDevice = null !");
            return;
        }
        int zoomValue;
        if (isVoiceZoom || isTap) {
            if (isAdd) {
                zoomValue = CameraUtils.getAddDoubleZoomValue(mParameters, mCurrentZoomValue);
            } else {
                zoomValue = CameraUtils.getSubDoubleZoomValue(mParameters, mCurrentZoomValue);
            }
        } else {
            // Step size shrinks as zoom grows: at zoom 0 the step is 10, at 40 it is 10 - 4 = 6,
            // at 95 it is 10 - 9 = 1. Once the value reaches 100 or more the formula is no longer
            // positive and the step is fixed at 5 instead.
            int zoomRange = 10 - (getCurrentZoomValue() / 10);
            if (zoomRange <= 0) {
                zoomRange = 5;
            }
            if (isAdd) {
                zoomValue = getCurrentZoomValue() + zoomRange;
            } else {
                zoomValue = getCurrentZoomValue() - zoomRange;
            }
        }
        // Example: max zoom 60, current 58, add: step is 10 - 5 = 5, giving 63, which is clamped
        // to 60. Subtracting 10 from 4 gives -6, clamped to 0.
        mCurrentZoomValue = zoomValue;
        if (mCurrentZoomValue < 0) {
            mCurrentZoomValue = 0;
        } else if (mCurrentZoomValue > mParameters.getMaxZoom()) {
            mCurrentZoomValue = mParameters.getMaxZoom();
        }
        LogUtil.i(TAG, "updateCameraZoom: mCurrentZoomValue: " + mCurrentZoomValue);

        // The UI is told after the write, so updateZoomUI reads the already clamped
        // mCurrentZoomValue.
        synchronized (mCameraDevice) {
            mParameters.setZoom(mCurrentZoomValue);
            mCameraDevice.setParameters(mParameters);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mUI.updateZoomUI(isAdd, isVoiceZoom, isTap);
            }
        });
    }

    @Override
    public int getCurrentZoomValue() {
        return mCurrentZoomValue;
    }

    /**
     * These ratio getters read the cached mParameters, so they describe the camera opened most
     * recently.
     */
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


    /**
     * The angle is looked up from the index for the current facing, not from the open device.
     */
    @Override
    public int getCameraAngle() {
        return CameraUtils.getCameraAngleById(CameraUtils.getCameraIndexByFacing(mCameraFacing));
    }

    @Override
    public boolean isSupportFocusArea() {
        return mFocusAreaSupported && FocusManager.isSupportTapAutoFocus();
    }

    /**
     * A null area list keeps the previously set areas. Auto mode is pushed, any running focus is
     * cancelled, and a new autoFocus is started; its callback then restores continuous mode.
     */
    @Override
    public void setAutoMode(final List<Camera.Area> focusAreas) {
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraDevice == null) {
                    LogUtil.d(TAG, "setAutoMode: mCameraDevice is null");
                    return;
                }
                if (mParameters == null) {
                    LogUtil.d(TAG, "setAutoMode: mParameters is null");
                    return;
                }
                if (focusAreas != null) {
                    mParameters.setFocusAreas(focusAreas);
                }

                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCameraDevice.setParameters(mParameters);
                mCameraDevice.cancelAutoFocus();
                mCameraDevice.autoFocus(mMainHandler, mCameraAFCallback);
                LogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_START);
            }
        });
    }

    /**
     * The reverse of setAutoMode: it cancels focus, clears the areas and restores
     * continuous-picture focus, run on the worker after each tap focus completes.
     */
    private void setContinuousMode() {
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraDevice == null) {
                    LogUtil.d(TAG, "setContinuousMode: mCameraDevice is null");
                    return;
                }
                if (mParameters == null) {
                    LogUtil.d(TAG, "setContinuousMode: mParameters is null");
                    return;
                }

                mCameraDevice.cancelAutoFocus();
                mParameters.setFocusAreas(null);
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCameraDevice.setParameters(mParameters);
            }
        });
    }

    /**
     *拍照
     **/
    @Override
    public void capturePicture() {
        // Refuses unless the state is 1, meaning the first frame has arrived. The picture is taken
        // only if safeToTakePicture is still set when the worker task runs.
        if (!isPreviewing()) {
            LogUtil.w(TAG, "capturePicture: is not previewing.");
            return;
        }
        LogUtil.d(TAG,"capturePicture()---->");
        BehaviorEvent.focusConsumeTime(System.currentTimeMillis());

        // Orientation parameters are pushed before takePicture. The shutter sound after this post
        // plays on the caller thread right away, without waiting for the posted task.
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraDevice == null) {
                    LogUtil.d(TAG, "capturePicture: but mCameraDevice is null");
                    return;
                }
                if (mParameters == null) {
                    LogUtil.d(TAG, "capturePicture: but mParameters is null");
                    return;
                }
                mParameters = CameraOrientationUtils.getPhotoCapturePictureParameters(mParameters, mOrientation, mCameraFacing);
                mCameraDevice.setParameters(mParameters);
                // Setting state 6 makes isCapturing true and getCurrentModuleBitmap return null
                // until onPictureTaken moves the state on.
                if (safeToTakePicture) {
                    // 调用照片拍摄
                    mCameraDevice.takePicture(mMainHandler, null, null, null, mCameraPictureCallback);
                    setCameraState(6);
                    safeToTakePicture = false;
                }
            }
        });
        //播放拍照声音
        mediaActionSound.play(0);
        // The watermark flag comes from the last preference update, not from this capture.
        if (isWatermarkOpen) {
            BehaviorEvent.addWatermarkBehavior();
        }
    }

    @Override
    public boolean isCapturing() {
        return getCameraState() == 6;
    }

    @Override
    public void continueShowTip() {
        mActivityController.continueShowTip();
    }

    /**
     * Created once on the first frame and kept across pauses; it is released only in onDestroy.
     */
    private void initMediaSound() {
        if (mediaActionSound == null) {
            long time = SystemClock.elapsedRealtime();
            mediaActionSound = new MediaActionSound(mContext);
            // 0: 拍照快门声, 2: 开始录制声
            mediaActionSound.load(0);
            mediaActionSound.load(2);
            LogUtil.i(TAG, "initMediaSound: init cost time: " + (SystemClock.elapsedRealtime() - time) +" ms");
        }
    }


    /**
     * With too little space the user is sent to the space reminder and the data is dropped;
     * otherwise an event is logged and the bytes are saved.
     */
    @Override
    public void dealSavePhoto(byte[] data) {
        if (!StorageUtil.isSystemSpaceEnough()) {
            jumpToPhotoSpaceReminder();
        } else {
            BehaviorEvent.photoSaveEvent(mContext,RKProvider.noEnableRK()?0:1,1,CameraOrientationUtils.getCurPhotoOrientation());
            savePhotoBitmap(data);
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
    public int getCurrentOrientation() {
        return mOrientation;
    }

    @Override
    public void showTipView(String tip, int viewType) {
        mActivityController.showTipView(tip, viewType);
    }

    /**
     * Creates at most one manager, only with the camera open and speech control supported. The tag
     * gets a random four-character upper-case suffix, so each instance has its own session.
     */
    @Override
    public void initSpeechControl() {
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

    /**
     * Needs an open camera; it does nothing until initSpeechControl has created the manager.
     */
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
    /**
     * Used on focus loss, unlike stopWakeUp; the manager is kept so the next focus can start it
     * again.
     */
    @Override
    public void strongStopWakeUp() {
        if (mWakeUpManager != null) {
            mWakeUpManager.strongStop(wakeupTag);
        }
    }
    /**
     * Drops the manager so initSpeechControl will create a new one with a new tag after the next
     * first frame.
     */
    @Override
    public void releaseWakeUp() {
        if (mWakeUpManager != null) {
            mWakeUpManager.release(wakeupTag);
            mWakeUpManager = null;
        }
    }

    /**
     * The first frame starts wake-up only while the window has focus; otherwise
     * onWindowFocusChanged starts it later.
     */
    @Override
    public void dealWakeUpOnFirstFrame() {
        if (!mActivityController.hasWinFocus()) {
            LogUtil.w(TAG, "dealWakeUpOnFirstFrame: don't have focus.");
            return;
        }
        startWakeUp();
    }

    /**
     * Focus loss always force-stops; regaining focus starts wake-up only while previewing and
     * idle.
     */
    @Override
    public void dealWakeUpOnWindowFocus(boolean isCurrentFocus) {
        if (!isCurrentFocus) {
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

    /**
     * Back camera only, while previewing and idle. The timestamp is updated on every call, so only
     * a phrase heard after a gap of more than 1000 ms zooms.
     */
    private void dealWakeUpZoom(boolean isAdd) {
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
        long currentTimeMillis = System.currentTimeMillis();
        // Example: calls at t=0, 600 and 1500 ms. The first zooms when the previous call was long
        // before; 600 is skipped (600 ms gap) and 1500 is skipped (900 ms after 600).
        if (currentTimeMillis - mLastRecognizeZoomTime > WAKE_UP_INTERVAL) {
            updateCameraZoom(isAdd, true, false);
        }
        mLastRecognizeZoomTime = currentTimeMillis;
    }

    /**
     * 判断首次打开预览时是否需要切换相机
     **/
    @Override
    public void checkSwitchCamera() {
        // Runs on window focus and on each first frame. When switching is supported, nothing is in
        // progress, and the hall is closed on the back camera, it switches to the front through
        // dealSwitchCamera.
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
     * Logs the time since a switch started only once per switch, because the start time is reset
     * to 0 after logging.
     */
    private void printOnFirstFrameKpiLog() {
        if (KpiManager.getSwitchCameraStartTime() != 0) {
            long currentTimeMillis = System.currentTimeMillis() - KpiManager.getSwitchCameraStartTime();
            LogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_FINISH + currentTimeMillis);
            KpiManager.resetSwitchCameraStartTime(0);
        }
    }

    /**
     * 图片拍摄回调
     **/
    private CameraManager.CameraPictureCallback mCameraPictureCallback = new CameraManager.CameraPictureCallback() {
        // Moves a capturing state (6) to 0 while leaving 1 untouched, then hands the JPEG bytes to
        // the UI, which drives saving through dealSavePhoto.
        @Override
        public void onPictureTaken(final byte[] data, CameraManager.CameraProxy camera) {
            LogUtil.i(TAG, KpiLogUtil.TAKE_PICTURE_FINISH);

            if (getCameraState() != 1) {
                setCameraState(0);
            }
            //拍照耗时
            BehaviorEvent.takePhotoTime(mContext,System.currentTimeMillis(),getCurrentCameraFacing(),1);

            mUI.onTakePhotoFinish(data);
        }
    };

    /**
     * 自动对焦结束回调
     */
    private CameraManager.CameraAFCallback mCameraAFCallback = new CameraManager.CameraAFCallback() {

        // Runs whether focus succeeded or not: the indicator is hidden, the pending tap capture is
        // handled, and continuous focus is restored.
        @Override
        public void onAutoFocus(boolean focused, CameraManager.CameraProxy camera) {
            LogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_FINISH);
            mUI.hideIndicatorView();
            mUI.dealClickTakePhoto(false);
            setContinuousMode();
        }
    };

    private CameraManager.CameraAFMoveCallback mCameraAFMoveCallback = new CameraManager.CameraAFMoveCallback() {

        // Forwards focus movement to the UI for the focus indicator.
        @Override
        public void onAutoFocusMoving(boolean start, CameraManager.CameraProxy camera) {
            mUI.onAutoFocusMoving(start, camera);
        }
    };


    /**
     * 开启预览帧回调
     **/
    private CameraManager.CameraPreviewDataCallback mCameraPreviewDataCallback = new CameraManager.CameraPreviewDataCallback() {

        // Registered as one-shot, so it fires for the first frame after each preview start; this
        // is the single place that moves the state to previewing.
        @Override
        public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
            LogUtil.i(TAG, KpiLogUtil.ON_FIRST_PREVIEW_FRAME);
            //onPreviewFrame 算是进入预览页面才会触发
            printOnFirstFrameKpiLog();
            mUI.onFirstFrame();
            mActivityController.onFirstFrame();
            onFirstFrame();
            // Rechecked on every first frame because a hall change during the reopen may require
            // switching again.
            checkSwitchCamera();
        }
    };
    /**
     * 声音唤醒
     **/
    private final IWakeupListener mWakeUpListener = new IWakeupListener() {
        // Only errors and stops are logged; raw audio is ignored.
        @Override
        public void onStop() {
            LogUtil.i(wakeupTag, "onStop.");
        }

        @Override
        public void onSuccess(String word, WakeUpResult result) {
            LogUtil.i(wakeupTag, "onSuccess: word: " + word);
            // Both capture phrases trigger a voice photo in the UI, and the two zoom phrases go
            // through the debounced dealWakeUpZoom; any other word is ignored.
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
                    break;
            }
        }

        @Override
        public void onASrAudio(byte[] audioData, int offSet, int length) {
        }

        @Override
        public void onError(int errorCode, String errorMessge, WakeUpResult result) {
            LogUtil.i(wakeupTag, "onError: errorCode = [" + errorCode + "], errorMessge = [" + errorMessge + "], result = [" + result + "]");
        }
    };

    /**
     * The file name is the photo path plus the current milliseconds plus the JPEG extension. On
     * success, watermark EXIF is added when enabled and the thumbnail is refreshed from the saved
     * path.
     */
    public void savePhotoBitmap(byte[] data) {
        final long start = System.currentTimeMillis();
        CameraUtils.BitmapSaveCallback callback = new CameraUtils.BitmapSaveCallback() {
            @Override
            public void onSaveSuccess(String path) {
                LogUtil.d(TAG, "savePicture and sendBroadcast coast time:" + ( System.currentTimeMillis() - start) + "ms");
                if (isWatermarkOpen) {
                    CameraQcUtils.addWatermarkExif(path);
                }
                updateNewestThumbnail(path);
            }
        };
        //保存图片，在photo路径下
        CameraUtils.savePictureByBytes(Constants.PHOTO_PATH + System.currentTimeMillis() + CameraUtils.getPictureFormat(Bitmap.CompressFormat.JPEG),
                data, callback, null);
    }

    /**
     * 第一次预览数据回来，触发此方法
     **/
    private void onFirstFrame() {
        // Order matters: the state is set to previewing first, so startFaceDetection and
        // dealWakeUpOnFirstFrame see an active preview; sound and speech are created here because
        // they need an open camera.
        onPreviewStarted();
        startFaceDetection();

        initMediaSound();
        initSpeechControl();
        dealWakeUpOnFirstFrame();
    }

    /**
     * 处理相机异常情况
     **/
    private Camera.ErrorCallback mCameraErrorCallBack = new Camera.ErrorCallback() {

        @Override
        public void onError(int error, Camera camera) {
            LogUtil.d(TAG, "mCameraErrorCallBack#onError: error = [" + error + "]");
            // Server death, eviction and every other error code reopen the camera.
            onReopenCameraTask();
        }
    };

    /**
     * Fires when the GIF encoder finishes. The timing event is always logged, but the UI is
     * updated only while the activity is alive.
     */
    private GifManager.OnEncodeFinishListener onEncodeFinishListener =
            new GifManager.OnEncodeFinishListener() {
                @Override
                public void onEncodeFinish(String gifPath) {
                    LogUtil.d(TAG, "onEncodeFinish: 录制完成");
                    BehaviorEvent.takePhotoTime(mContext,System.currentTimeMillis(),getCurrentCameraFacing(),6);
                    if (mActivityController.isActivityDestroyed()) {
                        LogUtil.d(TAG, "onEncodeFinish: but activity is destroyed");
                        return;
                    }
                    mUI.dynamicLoopFinish(gifPath);
                }
            };
    /**
     * Destroys any previous encoder before building a new one. Portrait (ROTATION_0) gives a 320
     * wide by 360 high GIF; other rotations give 360 by 320.
     */
    private void initGifManager() {
        if (mGifManager != null) {
            mGifManager.destroy();
        }
        mGifManager = new GifManager.Builder().color(256).delay(50).quality(10).listener(onEncodeFinishListener)
                .height(mOrientation == Surface.ROTATION_0 ? 360 : 320).width(mOrientation == Surface.ROTATION_0 ? 320 : 360).build();
    }

    /**
     * Plays the recording sound, resets the frame count, makes sure the temp directory exists, and
     * starts encoding to a file named by the current time; the first frame is posted to the main
     * thread immediately.
     */
    @Override
    public void startDynamicLoop() {
        playDynamicLoopCapture();
        mCurrentBitmapIndex = 0;

        FileUtils.createOrExistsDir(CameraFileManager.getPhotoTempPath());
        String gifVideoPath = CameraFileManager.getPhotoTempPath() + System.currentTimeMillis() + ".gif";
        mGifManager.startEncode(gifVideoPath);
        mGifManager.setGenerateMode(2);
        mMainHandler.post(mEncodeFrameRunnable);
    }

    private void playDynamicLoopCapture() {
        LogUtil.d(TAG, "playDynamicLoopCapture: ");
        mediaActionSound.play(2);
    }
    /**
     * Number of preview frames encoded into each GIF loop.
     */
    private static final int CAPTURE_TIMES = 10;

    /**
     * Each run rotates the current preview bitmap for mOrientation and encodes it. Example: frame
     * 1 is immediate and frames 2 to 10 follow at 150 ms intervals, about 1350 ms in total, then
     * startUpend finishes the encode.
     */
    private Runnable mEncodeFrameRunnable = new Runnable() {
        @Override
        public void run() {
            int rotation = CameraOrientationUtils.getCameraPrevieRotate(mOrientation);
            Bitmap rotateBitmap = CameraOrientationUtils.getRotateBitmap(mUI.getCurrentModuleBitmap(), rotation);
            mGifManager.encode(rotateBitmap);
            mCurrentBitmapIndex++;
            if (mCurrentBitmapIndex < CAPTURE_TIMES) {
                mMainHandler.postDelayed(mEncodeFrameRunnable, 150);
            } else {
                mGifManager.startUpend();
            }
        }
    };


    /**
     * After the space check, the copy runs on a background thread; a null destination means
     * nothing was copied, so the thumbnail is left as it is.
     */
    @Override
    public void dealSaveGifPhoto(final String gifPath) {
        if (!StorageUtil.isSystemSpaceEnough()) {
            jumpToPhotoSpaceReminder();
        } else {
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    String desName = FileUtil.copyFileToAlbumDir(gifPath);
                    if (desName == null) {
                        return;
                    }
                    updateNewestThumbnail(desName);
                }
            });
        }
    }

    /**
     * Builds the album entry from the file's name, absolute path and last-modified time, asks the
     * controller for the new thumbnail, and shows it; from dealSaveGifPhoto this runs on the
     * background thread.
     */
    public void updateNewestThumbnail(String desName) {
        File file = new File(desName);
        //更新缩略图
        PhotoData photoData = new PhotoData(file.getName(), file.getAbsolutePath(), file.lastModified(), 0);
        Bitmap newestThumbnail = mActivityController.updateNewestThumbnail(photoData);
        mUI.updateThumbnail(newestThumbnail, true);
    }

    /**
     * Applies only on the back camera with TSP OIS support and RK enabled; the value is written as
     * 1 or 0 on the worker, and the task does nothing if the camera closed first.
     */
    @Override
    public void updateTspOisState(final boolean state) {
        if (mCameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK) {
            LogUtil.d(TAG, "updateTspOisState: mCameraFacing: " + mCameraFacing);
            return;
        }
        if (!FuncUtil.supportTspOisTakePhoto()) {
            LogUtil.d(TAG, "updateTspOisState: funlist not support tsp ois take photo");
            return;
        }
        if (RKProvider.noEnableRK()) {
            LogUtil.d(TAG, "updateTspOisState: rk switch is close");
            return;
        }
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraDevice == null) {
                    return;
                }
                if (mParameters == null) {
                    return;
                }
                LogUtil.d(TAG, "mCameraHandler updateTspOisState state: " + state);
                mParameters.set("tsp_ois", state ? 1 : 0);
                mCameraDevice.setParameters(mParameters);
            }
        });
    }

    @Override
    public Bitmap getNewestThumbnail() {
        return   mActivityController.getNewestThumbnail();
    }

    /**
     * Holds the module through a WeakReference so queued messages do not keep a destroyed module
     * alive; messages that arrive after it is collected are logged and dropped.
     */
    private static class MainHandler extends Handler {

        private final WeakReference<PhotoModule> mModule;

        MainHandler(PhotoModule module) {
            super(Looper.getMainLooper());
            mModule = new WeakReference<>(module);
        }

        @Override
        public void handleMessage(Message msg) {
            PhotoModule module = mModule.get();
            if (module == null) {
                LogUtil.w(TAG, "handleMessage: module is null.");
                return;
            }
            switch (msg.what) {
            }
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

    /**
     * Deletes everything under the photo temp path, where startDynamicLoop writes its GIFs, when
     * the module is destroyed.
     */
    private void resetTempPathDir() {
        FileUtils.deleteFilesInDir(CameraFileManager.getPhotoTempPath());
    }

    @Override
    public boolean isCameraReopening() {
        return false;
    }
    /**
     * Stores the new orientation before rebuilding the GIF encoder, because the encoder's width
     * and height are derived from it.
     */
    @Override
    public void onSwitchOrientationView(int orientation) {
        mOrientation = orientation;
        mUI.onSwitchOrientationView();
        initGifManager();
    }

    /**
     * Anti-shake counts as on only when RK is enabled and no GIF loop is running; the display name
     * below follows the same test.
     */
    @Override
    public boolean getModuleShakeState() {
        return !RKProvider.noEnableRK() && !mUI.isDynamicLoopState();
    }

    @Override
    public String getModuleShakeName() {
        return getModuleShakeState() ? mContext.getString(R.string.still_open_anti_shake) : mContext.getString(R.string.still_close_anti_shake);
    }

    @Override
    public void showHintText(){

    }

    @Override
    public void showModuleSwitchCameraTipView(boolean flag) {

    }
    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onQuickShareSuccess() {
        LogUtil.d(TAG,"onQuickShareSuccess: 快速分享成功");
    }
}
