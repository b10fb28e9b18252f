/*
 * Runs a capture-and-recognise camera screen on the legacy android.hardware.Camera API. Opening,
 * preview setup, zoom, focus and capture run as tasks posted to a single worker handler, while
 * camera callbacks are delivered on a main-looper handler. A captured JPEG goes through an RxJava
 * chain that shrinks it to at most 320 pixels wide, writes a WEBP copy, uploads that file for
 * recognition and hands the returned box to the UI. Saving later crops the same box, scaled back
 * up, out of the full JPEG. mCameraState (-1 opening, 0 stopped, 1 previewing, 6 capturing) is
 * shared by the worker thread, the callbacks and the UI queries, and it gates capture, module
 * switching and voice zoom.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.ImageFormat;
import android.graphics.Rect;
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
import com.brirevan.camera.app.cameragl.utils.FileUtil;
import com.brirevan.camera.app.constant.Constants;
import com.brirevan.camera.app.data.bean.CameraParametersBean;
import com.brirevan.camera.app.module.config.CameraConfigManager;
import com.brirevan.camera.app.module.focus.manager.FocusManager;
import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.bean.ClipPhotoShowBean;
import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.bean.CompressBean;
import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.bean.RecognizeException;
import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.bean.RecognizeResult;
import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.util.ClipBitmapUtil;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.IBusinessModule;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ISpeedController;
import com.brirevan.camera.app.module.integrate.main.manager.BusinessCameraManager;
import com.brirevan.camera.app.module.integrate.main.view.ICameraActivity;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.module.takephoto.bean.IWakeupListener;
import com.brirevan.camera.app.module.takephoto.bean.WakeUpResult;
import com.brirevan.camera.app.net.bean.HomeworkRecognizeNetBean;
import com.brirevan.camera.app.serve.HomeworkServeImpl;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.CameraQcUtils;
import com.brirevan.camera.app.util.CameraStragetyHelper;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.HallUtil;
import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.camera.app.util.WakeUpManager;
import com.brirevan.camera.app.widget.cameraview.core.Size;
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
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.utils.ui.ImageUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClipPhotoModule implements IBusinessModule, IClipPhotoController, ISpeedController {

    /**
     * Also used as the worker thread's name and as part of the voice wake-up tag built in
     * initSpeechControl.
     */
    private static final String TAG = "ClipPhotoModule";
    /**
     * Default JPEG quality, and the fallback when the requested quality is outside 1..100.
     */
    private static final int JPEG_QUALITY_100 = 100;
    /**
     * Compared in milliseconds against System.currentTimeMillis differences in dealWakeUpZoom; the
     * gap must be strictly greater than this value.
     */
    private static final int WAKE_UP_INTERVAL = 1000; //语音控制相机，间隔时间超过1S才处理

    private Context mContext;
    private String mModuleName;
    private IClipPhotoUI mUI;
    private ICameraActivity mActivityController;
    private CameraManager.CameraProxy mCameraDevice;
    /**
     * Every camera open, close, preview start, zoom, focus and capture task is posted here, so
     * they run one at a time on one thread; cameraStop blocks on it with waitDone.
     */
    private WorkerHandler mCameraHandler = new WorkerHandler(TAG);
    /**
     * Fetched once from the device in openCamera and then edited in place by zoom and focus
     * changes before each setParameters call, so it holds the current device settings rather than
     * a fresh read.
     */
    private Camera.Parameters mParameters;
    /**
     * openCamera posts OPEN_CAMERA_FAIL when no camera index exists or the open returns null, and
     * posts CAMERA_OPEN_DONE 100 ms after a successful open.
     */
    private static final int CAMERA_OPEN_DONE = 8;
    private static final int OPEN_CAMERA_FAIL = 9;
    private static final int CAMERA_DISABLED = 10;
    private static final int SET_PHOTO_UI_PARAMS = 11;
    private static final int SWITCH_TO_GCAM_MODULE = 12;
    private static final int ON_PREVIEW_STARTED = 13;
    private static final int INSTANT_CAPTURE = 14;
    /**
     * Bit flags for setCameraParameters: -1 has every bit set, so ALL passes both the zoom (2) and
     * the preference (1 << 2 = 4) tests there.
     */
    private static final int UPDATE_PARAM_ALL = -1;
    private static final int UPDATE_PARAM_INITIALIZE = 1;
    private static final int UPDATE_PARAM_ZOOM = 2;
    private static final int UPDATE_PARAM_PREFERENCE = 1 << 2;
    private static final int CLEAR_SCREEN_DELAY = 3;
    private static final int SETUP_PREVIEW = 1;
    private static final int FIRST_TIME_INIT = 2;
    private static final int SET_CAMERA_PARAMETERS_WHEN_IDLE = 4;
    private static final int SHOW_TAP_TO_FOCUS_TOAST = 5;
    private static final int SWITCH_CAMERA = 6;
    private static final int SWITCH_CAMERA_START_ANIMATION = 7;
    /**
     * Bound to the main looper; the preview, auto-focus, focus-move and picture callbacks are
     * registered with this handler, so they run on the main thread.
     */
    private Handler mMainHandler = new MainHandler(this);

    private BusinessCameraManager mBusinessCameraManager;

    /**
     * Both capability flags are recomputed from mParameters by initializeCapabilities after every
     * successful open.
     */
    private boolean mContinuousFocusSupported;
    private boolean mFocusAreaSupported;

    //记录上一次语音触发放大/缩小的时间
    private long mLastRecognizeZoomTime;

    /**
     * Requested settings; each value is applied in updateCameraParametersPreference only when the
     * device lists it as supported, otherwise a fixed fallback is used.
     */
    private CameraParametersBean mCameraParameters;
    /**
     * A Camera.CameraInfo facing value; onSwitchCamera toggles it and openCamera maps it to a
     * camera index.
     */
    private int mCameraFacing;
    /**
     * Zoom index, kept within 0..getMaxZoom() by updateCameraZoomInternal and re-read from the
     * device on every full parameter update.
     */
    private int mCurrentZoomValue;

    private int mFrontCameraTakeMode;
    private int mBackCameraTakeMode;
    /**
     * 是否完成初始化工作
     */
    private boolean mHasInit;

    private CameraStragetyHelper cameraHelper;
    /**
     * Guards assigning and clearing mCameraDevice in openCamera and closeCamera and the final
     * block of startPreviewInternal, so preview is not started on a proxy that closeCamera has
     * just dropped.
     */
    private final Object mCameraSyncObj = new Object();

    // -1：未打开/打开中，0：停止，1：预览中，6：拍照中
    private int mCameraState = -1;

    /**
     * Created lazily on the first preview frame and kept for the life of the module.
     */
    private MediaActionSound mediaActionSound;

    /**
     * Non-null only after initSpeechControl succeeded; releaseWakeUp clears it so the next first
     * frame creates a new one.
     */
    private WakeUpManager mWakeUpManager;
    /** 语音唤醒标识 */
    private String wakeupTag;
    /**
     * Each of the four recognised words maps to an index 0..3: indices 0 and 1 both ask the UI to
     * take a photo, 2 zooms in and 3 zooms out through dealWakeUpZoom; any other word leaves -1
     * and is ignored.
     */
    private final IWakeupListener mWakeUpListener = new IWakeupListener() {
        @Override
        public void onSuccess(String word, WakeUpResult result) {
            LogUtil.i(wakeupTag, "onSuccess: word: " + word);

            // -1 stays for unrecognised words and falls through to the empty default branch below.
            int checkWord = -1;
            switch (word){
                case "\u62cd\u7167":
                    checkWord = 0;
                    break;
                case "\u8304\u5b50":
                    checkWord = 1;
                    break;
                case "\u653e\u5927\u4e00\u70b9":
                    checkWord = 2;
                    break;
                case "\u7f29\u5c0f\u4e00\u70b9":
                    checkWord = 3;
                    break;
                default:
                    break;
            }

            switch (checkWord) {
                case 0: //拍照
                case 1: //茄子
                    mUI.wakeUpTakePhoto();
                    break;
                case 2: //放大一点
                    dealWakeUpZoom(true);
                    break;
                case 3: //缩小一点
                    dealWakeUpZoom(false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onASrAudio(byte[] data, int offset, int length) {
            //data - audio stream，offset - current offset of data byte array，length - length of data byte array
        }

        @Override
        public void onStop() {
            LogUtil.i(wakeupTag, "onStop.");
        }

        @Override
        public void onError(int errorCode, String errorMessge, WakeUpResult result) {
            LogUtil.i(wakeupTag, "onError: errorCode = [" + errorCode + "], errorMessge = ["
                    + errorMessge + "], result = [" + result + "]");
        }
    };

    /**
     * Only a preview-start failure changes state: setting 0 keeps isPreviewing false, so
     * capturePicture and voice zoom are refused.
     */
    private CameraManager.CameraOpenErrorCallback mOpenErrorCallback =
            new CameraManager.CameraOpenErrorCallback() {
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


    /**
     * mUI must be built first, since initView and initData delegate to it; the camera opens only
     * when the controller reports isAcceptPermissionRemind, otherwise the first cameraStart comes
     * from onResumeAfterSuper.
     */
    @Override
    public void init(Context context, ICameraActivity controller, ViewGroup parentView,
                     BusinessCameraManager cameraManager) {
        mContext = context;
        mActivityController = controller;
        mBusinessCameraManager = cameraManager;
        mUI = new ClipPhotoUI(context, this, parentView);
        initModuleName();
        initView();
        initData();
        mUI.attachParentView();
        if (mActivityController.isAcceptPermissionRemind()) {
            cameraStart();
        }

        // Set right after cameraStart has merely been posted, so hasInit returning true does not
        // mean the camera is open or previewing.
        mHasInit = true;
    }

    @Override
    public void initModuleName() {
        mModuleName = mContext.getString(R.string.module_name_clip_photo);
    }

    @Override
    public void initView() {
        mUI.initView();
    }

    @Override
    public void initData() {
        mUI.initData();
        // initCameraConfig needs mBusinessCameraManager, which init assigns before calling
        // initData.
        cameraHelper = new CameraStragetyHelper();
        initCameraConfig();
    }

    /**
     * Facing is resolved first; the parameter bean is rebuilt with defaults on every call, so any
     * earlier change to it is lost on resume.
     */
    private void initCameraConfig() {
        initCameraFacing();
        mFrontCameraTakeMode = CameraConfigManager.getInstance().getFrontTakePhotoMode();
        mBackCameraTakeMode = CameraConfigManager.getInstance().getBackTakePhotoMode();
        initDefaultCameraParameters();
    }

    private void initCameraFacing() {
        mCameraFacing = CameraUtils.getCorrectCameraFacing(mBusinessCameraManager.getCameraFacing());
        LogUtil.i(TAG, "initCameraFacing: mCameraFacing: " + mCameraFacing);
    }

    /**
     * Only the facing is recomputed; parameters and camera state are left as they are.
     */
    @Override
    public void reInit() {
        initCameraFacing();
    }

    @Override
    public boolean hasInit() {
        return mHasInit;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean isCouldSwitchModule() {
        //正在处理业务或拍照时，不允许切换模块
        if (mUI.isDoingBusiness()) {
            return false;
        }
        // State 6 is set by capturePicture and cleared to 0 in onPictureTaken, so switching is
        // blocked for the whole shot.
        if (isCapturing()) {
            return false;
        }
        return true;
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
    public void onSwitchOrientationView(int currentOrientation) {

    }

    @Override
    public void showModuleSwitchCameraTipView(boolean isShow) {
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
    public void onWindowFocusChanged(boolean hasFocus) {
        //根据窗口焦点处理语音唤醒
        dealWakeUpOnWindowFocus(hasFocus);
    }

    @Override
    public void showHintText() {
    }

    @Override
    public void hideTipText() {
        mActivityController.hideTipText();
    }

    /***************************Fragment跳转后，相机状态变化。*****************************/

    @Override
    public void onPauseBeforeSuper() {

    }

    /**
     * cameraStop blocks until the worker has stopped preview and closed the camera, so wake-up
     * release and clearing queued main messages (such as a pending CAMERA_OPEN_DONE) happen after
     * the device is gone.
     */
    @Override
    public void onPauseAfterSuper() {
        mUI.detachParentView();
        cameraStop();
        releaseWakeUp();
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * If the device is still open, the current facing and parameters are kept; otherwise facing,
     * take modes and default parameters are reloaded before the camera is reopened.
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

    /**
     * Only the worker is shut down here; the camera itself is closed in onPauseAfterSuper.
     */
    @Override
    public void onDestroy() {
        if (mCameraHandler != null) {
            mCameraHandler.destroy();
        }
    }

    /***************************Fragment跳转后，相机状态变化。*****************************/

    /**************************Resume操作。****************************/
    private void onResumeTasks() {
        // openCamera returns early when a device is already open, and startPreviewInternal returns
        // early when the state is already 1, so a resume without a prior pause does not reopen.
        cameraStart();
    }

    /**************************Resume操作。****************************/

    private void onReopenCameraTask() {
        LogUtil.d(TAG, "onReopenCameraTask: ");
        // Closes first so that openCamera's null check passes and the new mCameraFacing takes
        // effect.
        reCameraStart();
    }

    /*********************前后置摄像头切换所需要的条件***********************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d(TAG, "onKeyDown: keyCode = [" + keyCode + "], CameraFacing = [" + mCameraFacing + "]");
        // The hall close key switches only from the back camera and the open key only from the
        // front one; true is returned only when a switch was requested, e.g. the close key while
        // facing front returns false.
        if (keyCode == HallUtil.getHallCloseKeyCode()) {
            //由霍尔打开应用时，不响应关闭霍尔键
            if (mActivityController != null && mActivityController.isOpenByHall()) {
                LogUtil.d(TAG, "onKeyDown: keyCode is close, but app isOpenByHall");
                return true;
            }
            if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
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
    public void onSlideVertical(float offsetY) {
        // A negative offset (slide upward) gives isUp true; isUp only selects the animation
        // direction.
        dealSwitchCamera(offsetY < 0);
    }

    /**
     * Hides any switch tip before the business check, so the tip is dismissed even when no switch
     * happens.
     */
    private void dealSwitchCamera(boolean isUp) {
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

        if(mUI.isDoingBusiness()){
            return;
        }

        // When the hall is not open by the property and the current camera is front, only the tip
        // is shown and the camera stays as it is; otherwise the animation plays and the camera
        // switches.
        if (!HallUtil.isHallOpenByProp() && CameraUtils.isFrontCameraByFacing(mCameraFacing)) {
            mUI.showSwitchCameraTip();
        } else {
            mUI.showSwitchCameraAnim(isUp);
            onSwitchCamera();
        }

        // Reached only when the earlier checks did not return.
        makeScreenOn("ClipPhotoModule#dealSwitchCamera");
    }

    /**
     * Any facing other than front is treated as back, so the new value is front.
     */
    @Override
    public void onSwitchCamera() {
        KpiLogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_START);
        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mCameraFacing = CameraUtils.getCorrectCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            mCameraFacing = CameraUtils.getCorrectCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        // Tip texts come from getTabTipString, which reads mCameraFacing, so they are reloaded
        // after the facing changes and before the reopen.
        mActivityController.reloadTipText();
        // The reopen is posted to the worker, so this returns before the new camera is open.
        onReopenCameraTask();
    }

    @Override
    public String getModuleName() {
        return mModuleName;
    }

    @Override
    public boolean isPreviewing() {
        return getCameraState() == 1;
    }

    @Override
    public boolean isCapturing() {
        return getCameraState() == 6;
    }

    @Override
    public Bitmap getCurrentModuleBitmap(Bitmap bitmap) {
        Bitmap result = mUI.getCurrentModuleBitmap(bitmap);
        return result;
    }

    /**
     * Returns null while opening (-1), stopped (0) or capturing (6).
     */
    @Override
    public Bitmap getCurrentModuleBitmap() {
        // 保证相机已经开启
        if (getCameraState() == 1) {
            return mUI.getCurrentModuleBitmap();
        }
        return null;
    }

    @Override
    public int getTabViewTextShowType() {
        return mUI.getTabViewTextShowType();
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
    public String[] getTabTipString() {
        return SwitchTipManager.getInstance(mContext).getClipPhotoModuleTipTexts(mCameraFacing);
    }

    /**
     * 水中模式触发拍照
     */
    @Override
    public void dealUnderWaterEvent() {
        mUI.dealUnderWaterEvent();
    }

    /**
     * Runs on the worker thread; on failure mCameraDevice stays null, so the startPreview that
     * follows in the same task returns at its null check.
     */
    private void openCamera() {
        synchronized (mCameraSyncObj) {
            if (mCameraDevice != null) {
                LogUtil.d(TAG, "openCamera: but mCameraDevice is not null");
                return;
            }
            int cameraId = CameraUtils.getCameraIndexByFacing(mCameraFacing);
            if (cameraId == -1) {
                LogUtil.w(TAG, "openCamera: index error.");
                Message msg = mMainHandler.obtainMessage(OPEN_CAMERA_FAIL);
                mMainHandler.sendMessage(msg);
                return;
            }
            LogUtil.i(TAG, "openCamera: index = [ " + cameraId + " ]");
            // -1 marks opening; the state becomes 1 only when the first preview frame arrives.
            setCameraState(-1);
            mCameraDevice = CameraUtil.openCamera(mContext, cameraId, mMainHandler, mOpenErrorCallback);
            if (mCameraDevice == null) {
                Message msg = mMainHandler.obtainMessage(OPEN_CAMERA_FAIL);
                mMainHandler.sendMessage(msg);
                return;
            }
            // The shared camera manager learns the facing only after the open has succeeded.
            mBusinessCameraManager.updateCameraFacing(mCameraFacing);
            // The only point where mParameters is taken from the device; later edits work on this
            // object.
            mParameters = mCameraDevice.getParameters();
            initializeCapabilities();
            mMainHandler.sendEmptyMessageDelayed(CAMERA_OPEN_DONE, 100);
        }
    }

    @Override
    public void startPreview() {
        // Runs inline when already on the worker (as inside cameraStart's task), otherwise posts,
        // so preview setup always happens on the worker thread.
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

    private void startPreviewInternal() {
        if (mCameraDevice == null || mParameters == null) {
            LogUtil.w(TAG, "startPreview: mCameraDevice: " + mCameraDevice + ", mParameters: " + mParameters);
            return;
        }
        // Setup continues in states -1, 0 and 6; only a running preview (1) is skipped.
        if (mCameraState == 1) {
            LogUtil.i(TAG, "startPreview: preview is started.");
            return;
        } else {
            LogUtil.i(TAG, "startPreview.");
        }
        synchronized (mCameraDevice) {
            SurfaceTexture texture = mUI.getSurfaceTexture();
            // Returning here leaves the state at its current value and no preview started.
            if (texture == null) {
                LogUtil.w(TAG, "startPreview: SurfaceTexture is null.");
                return;
            }
            mCameraDevice.setPreviewTexture(texture);
        }

        // Checked again under the lock because closeCamera may have cleared the device since the
        // first check.
        synchronized (mCameraSyncObj) {
            if (mCameraDevice == null) {
                LogUtil.w(TAG, "startPreview: mCameraDevice: " + mCameraDevice + ", mParameters: " + mParameters);
                return;
            }
            mCameraDevice.setErrorCallback(mCameraErrorCallBack);
            // UPDATE_PARAM_ALL re-reads zoom from the device and reapplies all preference settings
            // before preview starts.
            setCameraParameters(UPDATE_PARAM_ALL);
            // The one-shot callback fires on the first frame only; that callback is what sets the
            // state to 1 through onFirstFrame.
            mCameraDevice.setOneShotPreviewCallback(mMainHandler, mCameraPreviewDataCallback);
            mCameraDevice.setAutoFocusMoveCallback(mMainHandler, mCameraAFMoveCallback);
            mCameraDevice.startPreview();
        }
    }


    private void initializeCapabilities() {
        mFocusAreaSupported = CameraUtil.isFocusAreaSupported(mParameters);
        mContinuousFocusSupported =
                mParameters.getSupportedFocusModes().contains(Camera.Parameters
                        .FOCUS_MODE_CONTINUOUS_PICTURE);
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
     * The whole chain runs on an io thread, including the UI call in the last map and this
     * subscriber's onError, since no observeOn is set here. Steps in order: shrink the JPEG, save
     * a WEBP copy, check the network, update the UI, then start the upload in onNext. A
     * RecognizeException carries its error type (1 save failure, 3 no network); any other
     * throwable is shown as type 3.
     */
    private void startRecognize(byte[] data) {
        Observable.just(data).map(new Func1<byte[], CompressBean>() {
            @Override
            public CompressBean call(byte[] sourceBytes) {
                return createCompressBean(sourceBytes);
            }
        }).map(new Func1<CompressBean, CompressBean>() {
            @Override
            public CompressBean call(CompressBean photoBean) {
                return saveUploadBitmapToSdcard(photoBean);
            }
        }).map(new Func1<CompressBean, CompressBean>() {
            @Override
            public CompressBean call(CompressBean photoBean) {
                checkNetworkState(photoBean);
                return photoBean;
            }
        }).map(new Func1<CompressBean, CompressBean>() {
            @Override
            public CompressBean call(CompressBean photoBean) {
                mUI.dealViewOnStartRecognizeAsync(photoBean.getUploadBitmap());
                return photoBean;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<CompressBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "compressPhotoByte#onError: ", e);
                if (e instanceof RecognizeException) {
                    RecognizeException recognizeException = (RecognizeException) e;
                    mUI.dealViewAfterRecognizeError(recognizeException.getErrorType());
                } else {
                    mUI.dealViewAfterRecognizeError(3);
                }
            }

            @Override
            public void onNext(CompressBean photoBean) {
                homeworkNetRecognize(photoBean);
            }
        });
    }

    /**
     * Runs after the WEBP has been written, so a missing network deletes that file and frees the
     * bean before throwing error type 3.
     */
    private void checkNetworkState(CompressBean photoBean) {
        if (!NetworkUtils.isConnected(mContext)) {
            LogUtil.d(TAG, "homeworkNetRecognize: network error.");
            FileUtil.deleteFile(photoBean.getLocalCompressBitmapPath());
            releaseCompressBean(photoBean);
            throw new RecognizeException(3, "checkNetworkState#network error.");
        }
    }

    private CompressBean saveUploadBitmapToSdcard(CompressBean photoBean) {
        // File name is the current time in milliseconds under Constants.PHOTO_PATH with the WEBP
        // extension.
        String compressedSavePath = Constants.PHOTO_PATH + System.currentTimeMillis()
                + CameraFileManager.WEBP_FORMAT;
        boolean isSaveSuccess = saveRecognizeBitmapToPath(photoBean, compressedSavePath);
        if (!isSaveSuccess) {
            throw new RecognizeException(1, "bitmap save error.");
        }
        photoBean.setLocalCompressBitmapPath(compressedSavePath);
        return photoBean;
    }

    /**
     * The full JPEG is kept on the bean for the later crop; only the shrunken bitmap is uploaded.
     */
    private CompressBean createCompressBean(byte[] data) {
        CompressBean photoBean = new CompressBean();
        photoBean.setSourceJpeg(data);
        Bitmap srcBitmap = getSourceCompressBitmap(data, 320, 360);
        Bitmap recognizeBitmap = getUploadRecognizeBitmap(srcBitmap, 320, 360);
        photoBean.setUploadBitmap(recognizeBitmap);
        return photoBean;
    }

    /**
     * The upload bitmap is encoded at quality 100 and written as WEBP; the result is false when
     * ImageUtils.save reports failure.
     */
    private boolean saveRecognizeBitmapToPath(CompressBean photoBean, String savePath) {
        byte[] webp = ImageUtils.compressByQuality(photoBean.getUploadBitmap(), 100);
        boolean isSuccess = ImageUtils.save(webp, savePath, Bitmap.CompressFormat.WEBP);
        return isSuccess;
    }

    /**
     * Ratio and size come from the decoded bitmap; e.g. a 720x640 bitmap gives ratio 2.25 and an
     * output of 320x284 (640 / 2.25 = 284.4, truncated).
     */
    private Bitmap getUploadRecognizeBitmap(Bitmap srcBitmap, int viewWidth, int viewHeight) {
        long startTime = System.currentTimeMillis();
        float ratio = getCompressRatio(srcBitmap, viewWidth, viewHeight);
        Size outSize = getCompressSize(srcBitmap, ratio);
        Bitmap recognizeBitmap = ImageUtils.compressByScale(srcBitmap, outSize.getWidth(), outSize.getHeight());
        long endTime = System.currentTimeMillis();
        LogUtil.i(TAG, "compressPhotoByte: decode recognize bitmap spend time: " + (endTime - startTime) + " ms");
        return recognizeBitmap;
    }

    private Bitmap getSourceCompressBitmap(byte[] data, int viewWidth, int viewHeight) {
        long startTime = System.currentTimeMillis();
        Bitmap srcBitmap = ImageUtils.getBitmap(data, 0, viewWidth, viewHeight);
        long endTime = System.currentTimeMillis();
        LogUtil.i(TAG, "getSourceCompressBitmap: spend time: " + (endTime - startTime) + " ms");
        return srcBitmap;
    }

    /**
     * Only the width decides the ratio, and never below 1, so bitmaps 320 wide or narrower are not
     * enlarged; e.g. width 1440 gives 4.5.
     */
    private float getCompressRatio(Bitmap srcBitmap, int viewWidth, int viewHeight) {
        float ratio;
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        if (width <= viewWidth) {
            ratio = 1;
        } else {
            ratio = ((float) width) / viewWidth;
        }
        return ratio;
    }

    /**
     * Both sides are divided by the same ratio and truncated, so the aspect ratio is kept within
     * one pixel.
     */
    private Size getCompressSize(Bitmap srcBitmap, float ratio) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        int dstWidth = (int) (width / ratio);
        int dstHeight = (int) (height / ratio);

        return new Size(dstWidth, dstHeight);
    }

    /**
     * Drops the JPEG reference and recycles the upload bitmap; the bitmap reference is cleared
     * only when it was not already recycled.
     */
    private void releaseCompressBean(CompressBean photoBean) {
        photoBean.setSourceJpeg(null);
        Bitmap srcBitmap = photoBean.getUploadBitmap();
        if (!srcBitmap.isRecycled()) {
            srcBitmap.recycle();
            photoBean.setUploadBitmap(null);
        }
    }

    /**
     * The response is mapped on an io thread and delivered on the main thread. The saved WEBP is
     * decoded again into a mutable ARGB_8888 copy; the boxes string loses its first two and last
     * two characters and its first four comma-separated values become the box, e.g. "[[10, 20,
     * 300, 280]]" gives 10, 20, 300, 280. A string shorter than four characters or with fewer than
     * four values throws and ends in onError as type 3; a null from adapterShowView becomes type
     * 2.
     */
    private void homeworkNetRecognize(final CompressBean compressBean) {
        HomeworkServeImpl.getInstance(mContext).homeworkRecognize(compressBean.getLocalCompressBitmapPath())
                .map(new Func1<HomeworkRecognizeNetBean, RecognizeResult>() {
                    @Override
                    public RecognizeResult call(HomeworkRecognizeNetBean recognizeNetBean) {
                        String compressedPath = compressBean.getLocalCompressBitmapPath();
                        RecognizeResult result = new RecognizeResult();
                        Bitmap displayBitmap = ImageUtils.getBitmap(compressedPath).copy(Bitmap
                                .Config.ARGB_8888, true);
                        String substring = recognizeNetBean.getShootHomeWorkVo().getBoxesList().substring
                                (2, recognizeNetBean.getShootHomeWorkVo().getBoxesList().length() - 2);
                        ClipPhotoShowBean showBean = new ClipPhotoShowBean();
                        showBean.setBitmap(displayBitmap);
                        float[] coordinateArray = getCoordinateArrayFloat(substring);
                        showBean.setCoordinate(coordinateArray);
                        showBean = ClipBitmapUtil.adapterShowView(showBean);
                        if (showBean == null) {
                            throw new RecognizeException(2, "can't convert the area.");
                        }
                        float[] coordinateFloatArray = showBean.getCoordinate();
                        Bitmap clipBitmap = showBean.getBitmap();
                        result.setUploadBitmap(clipBitmap);
                        result.setCoordinateArray(coordinateFloatArray);
                        result.setSourceJpeg(compressBean.getSourceJpeg());
                        //需要裁剪坐标转换
                        result.setNeedClip(true);
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecognizeResult>() {
                    @Override
                    public void onCompleted() {
                        // The temporary WEBP is deleted on both completion and error, so no file
                        // is left after a finished request.
                        FileUtil.deleteFile(compressBean.getLocalCompressBitmapPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "homeworkNetRecognize#onError: ", e);
                        FileUtil.deleteFile(compressBean.getLocalCompressBitmapPath());
                        if (e instanceof RecognizeException) {
                            RecognizeException recognizeException = (RecognizeException) e;
                            mUI.dealViewAfterRecognizeError(recognizeException.getErrorType());
                        } else {
                            mUI.dealViewAfterRecognizeError(3);
                        }
                    }

                    @Override
                    public void onNext(RecognizeResult result) {
                        mUI.showRecognizeArea(result.getUploadBitmap(), result);
                    }
                });
    }

    /**
     * 将绘制到裁剪框中的坐标转为原图的坐标
     */
    private int[] convert2SourceCoordinateArray(float ratio, float[] convertCoordinate) {
        // Output always has four entries and each value is truncated; e.g. ratio 4.5 and 10, 20,
        // 300, 280 give 45, 90, 1350, 1260. More than four inputs would run past the array.
        int[] coordinateArray = new int[4];
        for (int i = 0; i < convertCoordinate.length; i++) {
            float coordinate = convertCoordinate[i];
            coordinateArray[i] = (int) (coordinate * ratio);
        }
        return coordinateArray;
    }

    /**
     * Reads exactly the first four comma-separated integers after trimming; extra fields are
     * ignored and fewer than four throw.
     */
    private int[] getCoordinateArray(String coordinate) {
        String[] coordinateStr= coordinate.split(",");
        int[] coordinateArray = new int[4];
        for (int i = 0; i < coordinateArray.length; i++) {
            coordinateArray[i] = Integer.valueOf(coordinateStr[i].trim());
        }
        return coordinateArray;
    }

    /**
     * Each of the first four fields is parsed as an Integer before widening to float, so each must
     * be a whole number; extra fields are ignored and fewer than four throw.
     */
    private float[] getCoordinateArrayFloat(String coordinate) {
        String[] coordinateStr= coordinate.split(",");
        float[] coordinateArray = new float[4];
        for (int i = 0; i < coordinateArray.length; i++) {
            coordinateArray[i] = Integer.valueOf(coordinateStr[i].trim());
        }
        return coordinateArray;
    }

    /**
     * Does nothing without an open device; otherwise the whole mParameters object is pushed once,
     * after the selected groups are updated, under the same proxy lock the zoom path uses.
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

    /**
     * Takes the zoom from the device and writes it back, so mCurrentZoomValue matches the hardware
     * after every open instead of forcing the old value on it.
     */
    private void updateCameraParametersZoom() {
        // Set zoom.
        if (mParameters.isZoomSupported()) {
            mCurrentZoomValue = mCameraDevice.getParameters().getZoom();
            mParameters.setZoom(mCurrentZoomValue);
        }
    }

    /**
     * Leaves mCameraState unchanged; closeCamera is what sets it to 0.
     */
    private void stopPreview() {
        if (mCameraDevice != null) {
            LogUtil.i(TAG, "stopPreview: ");
            mCameraDevice.stopPreview();
        }
    }

    /**
     * Callbacks are detached before the holder releases the camera, then the proxy is cleared and
     * the state set to 0, all under the open/close lock.
     */
    private void closeCamera() {
        LogUtil.i(TAG, "closeCamera.");
        synchronized (mCameraSyncObj) {
            if (mCameraDevice == null) {
                // 相机未打开，无需关闭
                return;
            }
            mCameraDevice.setZoomChangeListener(null);
            mCameraDevice.setFaceDetectionCallback(mMainHandler, null);
            mCameraDevice.setErrorCallback(null);

            mCameraDevice.setOneShotPreviewCallback(null, null);

            CameraHolder.instance().release();
            mCameraDevice = null;
            setCameraState(0);
            LogUtil.i(TAG, "closeCamera: close finish.");
        }
    }

    /**
     * Each requested setting is checked against the device's supported list and replaced by a
     * fixed fallback when absent; focus falls back through setDefaultFocusMode. Picture size
     * 1440x1280 and preview size 360x320 are fixed here, whatever the bean holds.
     */
    private void updateCameraParametersPreference(Camera.Parameters parameters) {
        int cameraIndex = CameraUtils.getCameraIndexByFacing(mCameraFacing);

        String focusMode = mCameraParameters.getFocusMode();
        List<String> otherFocus = parameters.getSupportedFocusModes();
        if (otherFocus.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }else{
            setDefaultFocusMode(parameters, otherFocus);
        }

        int jpegQuality = mCameraParameters.getJpegQuality();
        // 0 is outside the accepted 1..100 range; e.g. 85 is kept, while 0 or 150 becomes 100.
        if (jpegQuality > 0 && jpegQuality <= 100) {
            parameters.setJpegQuality(jpegQuality);
        } else {
            //jpegQuality不在0-100范围内，设置其值为100
            parameters.setJpegQuality(JPEG_QUALITY_100);
        }

        String antibanding = mCameraParameters.getAntibanding();
        List<String> supportedAntibanding = parameters.getSupportedAntibanding();
        if (supportedAntibanding.contains(antibanding)) {
            parameters.setAntibanding(antibanding);
        } else {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
        }

        // Set picture size.
        int pictWidth = 1440;
        int pictHeight = 1280;
        // The crop ratio in saveRecognizePhotoAsync is taken from the decoded JPEG width, not from
        // these numbers.
        parameters.setPictureSize(pictWidth, pictHeight);

        // 设置图片方向，缩略图方向等信息
        // 根据摄像头及手机方向计算图片方向。
        parameters.setRotation(CameraUtils.getJpegRotation(cameraIndex, mCameraParameters.getRotation()));

        // Set the appropriate FPS range
        int frameRate = mCameraParameters.getPreviewFrameRate();
        List<Integer> supportedFrameRate = parameters.getSupportedPreviewFrameRates();
        if (supportedFrameRate.contains(frameRate)) {
            parameters.setPreviewFrameRate(frameRate);
        } else {
            //当不支持该帧率时默认设置成30
            parameters.setPreviewFrameRate(30);
        }

        int previewFormat = mCameraParameters.getPreviewFormat();
        List<Integer> formats = parameters.getSupportedPreviewFormats();
        if(formats.contains(previewFormat)){
            parameters.setPreviewFormat(previewFormat);
        }else{
            parameters.setPreviewFormat(ImageFormat.NV21);
        }

        // Set white balance parameter.
        String whiteBalance = mCameraParameters.getWhiteBalance();
        if (CameraUtil.isSupported(whiteBalance, parameters.getSupportedWhiteBalance())) {
            parameters.setWhiteBalance(whiteBalance);
        } else {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }

        String colorEffect = mCameraParameters.getColorEffect();
        if(CameraUtil.isSupported(colorEffect, parameters.getSupportedColorEffects())){
            parameters.setColorEffect(colorEffect);
        }else{
            parameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
        }

        // Set Scene mode
        String sceneMode = mCameraParameters.getSceneMode();
        if(CameraUtil.isSupported(sceneMode, parameters.getSupportedSceneModes())){
            parameters.setSceneMode(sceneMode);
        } else {
            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        }

        // 根据前后置摄像头设置预览翻转
        CameraQcUtils.setPreviewFlip(mUI.getPreviewView(), parameters, mCameraFacing);

        // ZSL
        String zslMode = mCameraParameters.getZslMode();
        // An empty or null ZSL value from the bean is sent as "off".
        CameraParametersEx.setZSLMode(parameters, TextUtils.isEmpty(zslMode) ? "off" : zslMode);

        int displayOrientation;

        // Without an Activity there is no display rotation to read, so orientation 0 is used.
        if (mActivityController instanceof Activity) {
            displayOrientation = CameraUtils.getDisplayOrientation(cameraIndex, (Activity) mActivityController);
        } else {
            displayOrientation = 0;
        }

        mCameraDevice.setDisplayOrientation(displayOrientation);

        //开启降噪
        parameters.set("denoise", "denoise-on");

        parameters.setPreviewSize(360, 320);

        /** 设置水印参数 */
        CameraQcUtils.setWatermarkParameters(mContext, parameters, false);

        parameters.setRecordingHint(false);
    }

    /**
     * Tries continuous-picture, then infinity, then fixed; if none is supported the focus mode
     * already in the parameters is left untouched.
     */
    private void setDefaultFocusMode(Camera.Parameters parameters, List<String> otherFocus) {
        if(otherFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (otherFocus.contains(Camera.Parameters.FOCUS_MODE_INFINITY)){
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        } else if (otherFocus.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        }
    }

    /**
     * Picture width and height of 0 are not read by updateCameraParametersPreference, which sets
     * its own fixed picture size; rotation 0 is passed to CameraUtils.getJpegRotation there.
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

    /***************************自定义View实现相关事件*****************************/

    @Override
    public void updateCameraZoom(final boolean increaseZoom, final boolean zoomByVoice, final boolean zoomByClick) {
        // Posted to the worker so zoom changes are ordered with open and close and never run while
        // the camera is being reopened.
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                updateCameraZoomInternal(increaseZoom, zoomByVoice, zoomByClick);
            }
        });
    }

    private void updateCameraZoomInternal(final boolean increaseZoom, final boolean zoomByVoice,
                                          final boolean zoomByClick) {
        // With no device, neither the zoom nor the zoom UI is changed.
        if (mCameraDevice == null) {
            LogUtil.d(TAG, "updateCameraZoom: but mCameraDevice = null !");
            return;
        }

        // Voice and click use the CameraUtils double-step helpers; only gesture zoom uses the
        // stepped formula below.
        if (zoomByVoice || zoomByClick) {
            //语音或点击时按倍数放大或缩小
            if (increaseZoom) {
                mCurrentZoomValue = CameraUtils.getAddDoubleZoomValue(mParameters, mCurrentZoomValue);
            } else {
                mCurrentZoomValue = CameraUtils.getSubDoubleZoomValue(mParameters, mCurrentZoomValue);
            }
        } else {
            /* 根据当前的缩放数值控制缩放步长，数值越大步长越小 */
            int stepValue = 10 - getCurrentZoomValue() / 10;
            // The step shrinks by one for every 10 zoom units: at zoom 0 the step is 10, at 45 it
            // is 6, at 95 it is 1. From 100 upward the formula is no longer positive and the step
            // jumps back to 5.
            if (stepValue <= 0) {
                stepValue = 5;
            }
            if (increaseZoom) {
                mCurrentZoomValue = getCurrentZoomValue() + stepValue;
            } else {
                mCurrentZoomValue = getCurrentZoomValue() - stepValue;
            }
        }

        // Clamped after either path; e.g. zoom 5 reduced by a step of 10 gives -5, which becomes
        // 0, and values past getMaxZoom() become the maximum.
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

        // This method runs on the worker thread, so the UI update is posted back to the main
        // thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mUI.updateZoomUI(increaseZoom, zoomByVoice, zoomByClick);
            }
        });
    }

    /**
     * 获得当前的缩放值
     */
    @Override
    public int getCurrentZoomValue() {
        return mCurrentZoomValue;
    }

    @Override
    public double getCurZoomRatio() {
        // All three ratios are derived from mParameters, so they reflect the last device opened.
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
        // Tap-focus needs both device support for focus areas and the global FocusManager switch.
        return mFocusAreaSupported && FocusManager.isSupportTapAutoFocus();
    }

    @Override
    public void setAutoMode(final List<Camera.Area> focusAreas) {
        // Null areas keep whatever focus areas are already set; any running auto-focus is
        // cancelled before a new one starts, and the result arrives in mCameraAFCallback on the
        // main thread.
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

    @Override
    public void capturePicture() {
        // Only state 1 may capture; setting 6 on the calling thread before posting makes a second
        // call return here until onPictureTaken resets the state.
        if (!isPreviewing()) {
            LogUtil.w(TAG, "capturePicture: is not previewing.");
            return;
        }
        setCameraState(6);

        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                // The state was set to 6 before this task was posted.
                // onPictureTaken sets it back to 0, so the preview is not restarted here after a
                // shot.
                mCameraDevice.takePicture(mMainHandler, null, null, null, mCameraPictureCallback);
            }
        });

        // The sound plays right after the task is posted, not when the sensor actually fires.
        playTakePhotoSound();
    }

    /**
     * Clears the tap areas and returns to continuous focus after a single auto-focus pass.
     */
    private void setContinuousMode() {
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                mCameraDevice.cancelAutoFocus();
                mParameters.setFocusAreas(null);
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCameraDevice.setParameters(mParameters);
            }
        });
    }

    private void playTakePhotoSound() {
        mediaActionSound.play(MediaActionSound.SHUTTER_CLICK);
    }

    /**
     * The shutter sound is loaded once; later first frames find it already set and skip.
     */
    private void initMediaSound() {
        if (mediaActionSound == null) {
            long startTime = SystemClock.elapsedRealtime();
            mediaActionSound = new MediaActionSound();
            mediaActionSound.load(MediaActionSound.SHUTTER_CLICK);
            long endTime = SystemClock.elapsedRealtime();
            LogUtil.i(TAG, "initMediaSound: init cost time: " + (endTime - startTime) + " ms");
        }
    }

    /**
     * State 1 is set before speech setup, so wake-up starts only after preview frames are flowing;
     * initSpeechControl also needs an open device.
     */
    private void onFirstFrame() {
        onPreviewStarted();
        initMediaSound();
        initSpeechControl();
        dealWakeUpOnFirstFrame();
    }

    /********************************CameraManager的回调函数 Start***********************/

    /**
     * 第一帧，预览数据回调
     */
    private CameraManager.CameraPreviewDataCallback mCameraPreviewDataCallback = new CameraManager
            .CameraPreviewDataCallback() {
        @Override
        public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
            KpiLogUtil.i(TAG, KpiLogUtil.ON_FIRST_PREVIEW_FRAME);
            printOnFirstFrameKpiLog();
            mUI.onFirstFrame();
            mActivityController.onFirstFrame();
            onFirstFrame();
        }
    };

    /**
     * 拍照回调
     */
    private CameraManager.CameraPictureCallback mCameraPictureCallback = new CameraManager
            .CameraPictureCallback() {
        // The state goes back to 0 even when the view is detached, and the JPEG is dropped in that
        // case; preview is not restarted here.
        @Override
        public void onPictureTaken(byte[] jpeg, CameraManager.CameraProxy camera) {
            KpiLogUtil.i(TAG, KpiLogUtil.TAKE_PICTURE_FINISH);
            setCameraState(0);
            if (!mUI.isViewAttach()) {
                LogUtil.w(TAG, "onPictureTaken: view is not attach.");
                return;
            }
            startRecognize(jpeg);
        }
    };

    /**
     * 自动对焦回调
     */
    private CameraManager.CameraAFCallback mCameraAFCallback = new CameraManager.CameraAFCallback() {
        // The focus result is not read: the indicator is hidden, the UI continues its click
        // capture and focus returns to continuous mode either way.
        @Override
        public void onAutoFocus(boolean focused, CameraManager.CameraProxy camera) {
            KpiLogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_FINISH);
            mUI.hideIndicatorView();
            mUI.dealClickTakePhoto(false);
            setContinuousMode();
        }
    };

    private CameraManager.CameraAFMoveCallback mCameraAFMoveCallback = new CameraManager
            .CameraAFMoveCallback() {

        @Override
        public void onAutoFocusMoving(boolean moving, CameraManager.CameraProxy camera) {
            mUI.onAutoFocusMoving(moving, camera);
        }
    };

    /********************************CameraManager的回调函数 End ***********************/

    private Camera.ErrorCallback mCameraErrorCallBack = new Camera.ErrorCallback() {
        @Override
        public void onError(int error, Camera camera) {
            LogUtil.d(TAG, "mCameraErrorCallBack#onError: error = [" + error + "]");
            switch (error) {
                // Server death and eviction lead to a full close and reopen. Any other error code
                // also reopens the camera.
                case Camera.CAMERA_ERROR_SERVER_DIED: {
                    onReopenCameraTask();
                    break;
                }
                case Camera.CAMERA_ERROR_EVICTED: {
                    onReopenCameraTask();
                    break;
                }
                default:
                    onReopenCameraTask();
                    break;
            }
        }
    };

    @Override
    public void hideTabView() {
        mActivityController.hideTabView();
    }

    @Override
    public void showTabView() {
        mActivityController.showTabView();
    }

    /**
     * Switches only from the back camera when the hall is not open by the property;
     * dealSwitchCamera repeats the support and business checks.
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
     * 保存照片
     *
     * @param photoByte
     */
    public void savePhotoBitmap(byte[] photoByte) {
        // The callback only logs the elapsed save time measured from this call.
        final long start = System.currentTimeMillis();
        CameraUtils.BitmapSaveCallback mSaveCallBack =
                new CameraUtils.BitmapSaveCallback() {
                    @Override
                    public void onSaveSuccess(String savePath) {
                        LogUtil.d(TAG, "savePicture and sendBroadcast coast time:" + (System.currentTimeMillis() - start) + "ms");
                    }
                };
        CameraUtils.savePictureByBytes(Bitmap.CompressFormat.JPEG, photoByte,
                mSaveCallBack);
    }

    /**
     * When storage is short the user is sent to the reminder screen and nothing is cropped or
     * saved.
     */
    @Override
    public void saveRecognizePhoto(final RecognizeResult result, final boolean underWater) {
        boolean systemSpaceEnough = StorageUtil.isSystemSpaceEnough();
        if (!systemSpaceEnough) {
            //跳转空间不足页面
            mActivityController.jumpToPhotoSpaceReminder();
            return;
        }
        saveRecognizePhotoAsync(result, underWater);
    }

    /**
     * Cropping runs on an io thread and the result is shown on the main thread; a null crop gives
     * false, so no save and no toast follow.
     */
    private void saveRecognizePhotoAsync(final RecognizeResult result, final boolean underWater) {
        Observable.just(result).map(new Func1<RecognizeResult, byte[]>() {
            @Override
            public byte[] call(RecognizeResult result) {
                byte[] sourceJpeg = result.getSourceJpeg();
                float[] coordinateArrayAdj = result.getCoordinateArray();
                //计算原图跟预览图的比例
                Size imageSize = getImageSize(sourceJpeg);
                // The upload bitmap was shrunk to at most 320 wide, so this ratio scales the box
                // back; e.g. a 1440-wide JPEG gives 4.5.
                float ratio = imageSize.getWidth() / 320.0F;

                int[] coordinateArray = convert2SourceCoordinateArray(ratio, coordinateArrayAdj);
                byte[] clipSourceBitmap = getClipSourceBitmap(result, coordinateArray);
                return clipSourceBitmap;
            }
        }).map(new Func1<byte[], Boolean>() {
            @Override
            public Boolean call(byte[] data) {
                if (data == null) {
                    return false;
                }
                savePhotoBitmap(data);
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "saveRecognizePhotoAsync#onError: ", e);
            }

            @Override
            public void onNext(Boolean isSuccess) {
                // The save-success toast appears only for an underwater-triggered save.
                if (isSuccess && underWater) {
                    Toast.makeText(mContext, mContext.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The four coordinates become left, top, right and bottom of the decoded region; an
     * IOException gives null, while other exceptions reach the subscriber's onError, which only
     * logs. The decoder and the final bitmap are recycled in finally.
     */
    private byte[] getClipSourceBitmap(RecognizeResult result, int[] coordinateArray) {
        Bitmap srcBitmap = null;
        BitmapRegionDecoder decoder = null;
        try {
            long startTime = System.currentTimeMillis();
            Rect rectSource = new Rect(coordinateArray[0], coordinateArray[1], coordinateArray[2], coordinateArray[3]);
            decoder = BitmapRegionDecoder.newInstance(result.getSourceJpeg(), 0,
                    result.getSourceJpeg().length, false);
            srcBitmap = decoder.decodeRegion(rectSource, new BitmapFactory.Options());
            // The region is copied into a new bitmap before being encoded to JPEG bytes.
            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight());
            byte[] bytes = ImageUtils.bitmap2Bytes(srcBitmap, Bitmap.CompressFormat.JPEG);
            long endTime = System.currentTimeMillis();
            LogUtil.i(TAG, "saveRecognizePhotoAsync: spend time: " + (endTime - startTime) + " ms");
            return bytes;
        } catch (IOException e) {
            LogUtil.e(TAG, "getClipSourceBitmap: ", e);
            return null;
        } finally {
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
            }
            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                srcBitmap.recycle();
            }
        }
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated for the full
     * image.
     */
    private Size getImageSize(byte[] sourceJpeg) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(sourceJpeg, 0, sourceJpeg.length, options);
        return new Size(options.outWidth, options.outHeight);
    }

    /**************************************** 语音控制相机 SS ******************************************/

    @Override
    public void initSpeechControl() {
        // Runs at most once per manager lifetime and only with an open device; the four random
        // upper-case characters make the tag distinct for each initialisation.
        if (mWakeUpManager != null) {
            LogUtil.i(TAG, "initSpeechControl: has init.");
            return;
        }
        if (mCameraDevice == null) {
            LogUtil.w(TAG, "initSpeechControl: Camera device is null.");
            return;
        }

        //方法主要功能，初始化camera的语音控制功能；
        boolean isSupportCameraSpeechControl = FuncUtil.supportCameraSpeechControl();
        if (isSupportCameraSpeechControl) {
            Random random = new Random();
            wakeupTag = WakeUpManager.TAG_PREFIX + TAG + "_" + RandomUtils.randomString(random, 4).toUpperCase();
            mWakeUpManager = WakeUpManager.getInstance(mContext, wakeupTag, mWakeUpListener);
        }
    }

    @Override
    public void startWakeUp() {
        // Without a manager (feature unsupported or not yet initialised) this does nothing.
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
        // Clearing the manager lets the next first frame call initSpeechControl again with a new
        // tag.
        if (mWakeUpManager != null) {
            mWakeUpManager.release(wakeupTag);
            mWakeUpManager = null;
        }
    }

    @Override
    public void dealWakeUpOnFirstFrame() {
        // Without window focus, wake-up is left off here and started later by
        // dealWakeUpOnWindowFocus.
        boolean hasWinFocus = mActivityController.hasWinFocus();
        if (!hasWinFocus) {
            LogUtil.w(TAG, "dealWakeUpOnFirstFrame: don't have focus.");
            return;
        }
        startWakeUp();
    }

    @Override
    public void dealWakeUpOnWindowFocus(boolean focus) {
        if (!focus) {
            LogUtil.w(TAG, "dealWakeUpOnWindowFocus: don't have focus, should stop wake up.");
            //如果没有焦点，停止唤醒
            strongStopWakeUp();
            return;
        }

        //有焦点、预览正常且不在处理业务时，开启语音唤醒
        if (!isPreviewing()) {
            LogUtil.w(TAG, "dealWakeUpOnWindowFocus: preview is not open.");
            return;
        }

        if (mUI.isDoingBusiness()) {
            return;
        }

        startWakeUp();
    }

    private void dealWakeUpZoom(boolean isZoomUp) {
        //后置摄像头才进行放大、缩小处理
        boolean cameraFacing = CameraUtils.isFrontCameraByFacing(getCurrentCameraFacing());
        if (cameraFacing) {
            LogUtil.i(TAG, "dealWakeUpZoom: is front camera.");
            return;
        }
        //预览正常才进行放大、缩小处理
        if (!isPreviewing()) {
            LogUtil.w(TAG, "dealWakeUpZoom: is not preview.");
            return;
        }
        //处于业务界面时，放大、缩小无效
        if (mUI.isDoingBusiness()) {
            return;
        }

        //与上一次识别的间隔超过WAKE_UP_INTERVAL才进行放大、缩小
        long recognizeTime = System.currentTimeMillis();
        // The timestamp is updated even when the zoom is skipped, so commands arriving under 1000
        // ms apart keep being ignored; e.g. commands at 0, 600 and 1500 ms zoom only at 0, and one
        // at 2600 ms zooms again.
        if (recognizeTime - mLastRecognizeZoomTime > WAKE_UP_INTERVAL) {
            updateCameraZoom(isZoomUp, true, false);
        }
        mLastRecognizeZoomTime = recognizeTime;
    }

    /**************************************** 语音控制相机 EE ******************************************/

    @Override
    public void onQuickShareSuccess() {
        LogUtil.d(TAG, "onQuickShareSuccess: 快速分享成功");
    }

    /**
     * A non-zero start time means a switch is being timed; it is logged once and reset to 0 so
     * later first frames do not log it again.
     */
    private void printOnFirstFrameKpiLog(){
        if (KpiManager.getSwitchCameraStartTime() != 0) {
            long switchTintTime = System.currentTimeMillis() - KpiManager.getSwitchCameraStartTime();
            KpiLogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_FINISH, switchTintTime);
            KpiManager.resetSwitchCameraStartTime(0);
        }
    }

    private void cameraStart() {
        // Open and preview run in one worker task, so no other worker task runs between them.
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                openCamera();
                startPreview();
            }
        });
    }

    private void reCameraStart() {
        // Close, open and preview run in one task so no other worker task can interleave with the
        // reopen.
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
        // Pending worker tasks, such as a queued open or zoom, are dropped before the stop is
        // posted; waitDone then blocks the caller until the camera is closed.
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

    private static class MainHandler extends Handler {

        /**
         * A weak reference keeps queued messages from holding the module alive after it is
         * discarded.
         */
        private final WeakReference<ClipPhotoModule> mModule;

        MainHandler(ClipPhotoModule module) {
            super(Looper.getMainLooper());
            mModule = new WeakReference<>(module);
        }

        @Override
        public void handleMessage(Message msg) {
            ClipPhotoModule module = mModule.get();
            // Messages arriving after the module is gone are logged and dropped.
            if (module == null) {
                LogUtil.w(TAG, "handleMessage: module is null.");
                return;
            }
            switch (msg.what) {
                case SETUP_PREVIEW: {
                    break;
                }

                default:
                    break;
            }
        }
    }
}
