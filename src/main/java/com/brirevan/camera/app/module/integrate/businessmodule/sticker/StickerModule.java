/*
 * Runs the sticker camera mode by opening an android.hardware.Camera on a single worker thread and
 * streaming its preview into a SurfaceTexture that the sticker render preview supplies. Each
 * preview buffer is handed to the IStickerUI for rendering. Lifecycle calls (init, onResume*,
 * onPause*, onDestroy) lead to cameraStart, reCameraStart and cameraStop, which queue openCamera,
 * startPreview, stopPreview and closeCamera in order on mCameraHandler. Preview, focus and face
 * callbacks return on the main-looper mMainHandler, and the first preview frame sets the preview
 * state and starts face detection, sounds and voice wake-up. Around the camera, RxJava chains load
 * the sticker list from the database, a running download service is bound to read download
 * progress, ten-frame GIF loops are encoded, and bitmaps are saved or shared.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.sticker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Size;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.cameragl.utils.FileUtil;
import com.brirevan.camera.app.cameragl.utils.SensorEventUtil;
import com.brirevan.camera.app.constant.Constants;
import com.brirevan.camera.app.data.bean.CameraParametersBean;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.config.CameraConfigManager;
import com.brirevan.camera.app.module.focus.manager.FocusManager;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.IBusinessModule;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ISpeedController;
import com.brirevan.camera.app.module.integrate.businessmodule.sticker.preview.StickerTexturePreview;
import com.brirevan.camera.app.module.integrate.main.manager.BusinessCameraManager;
import com.brirevan.camera.app.module.integrate.main.manager.FaceCheckManager;
import com.brirevan.camera.app.module.integrate.main.view.ICameraActivity;
import com.brirevan.camera.app.module.integrate.main.view.ShareActivity;
import com.brirevan.camera.app.module.sticker.StickerDownloadService;
import com.brirevan.camera.app.module.sticker.StickerManger;
import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.camera.app.module.sticker.data.StickerDownloadBean;
import com.brirevan.camera.app.module.sticker.util.StickerUtil;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.module.takephoto.bean.IWakeupListener;
import com.brirevan.camera.app.module.takephoto.bean.WakeUpResult;
import com.brirevan.camera.app.serve.StickerServeImpl;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.camera.app.util.CameraQcUtils;
import com.brirevan.camera.app.util.CameraStragetyHelper;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.FacingUtil;
import com.brirevan.camera.app.util.HallUtil;
import com.brirevan.camera.app.util.HandlerUtil;
import com.brirevan.camera.app.util.MediaActionSound;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.util.WakeUpManager;
import com.brirevan.camera.app.widget.cameraview.utils.WorkerHandler;
import com.brirevan.framwork.video.basis.camera.config.PreviewConfig;
import com.brirevan.gifflen.GifManager;
import com.brirevan.log.LogUtil;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.manager.ShareMessageManager;
import com.brirevan.shareapi.share.shareobject.XTCImageObject;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.shareapi.share.sharescene.Moment;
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
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.WatchModelUtil;
import com.brirevan.video.effect.sdk.XtcEffectRenderContext;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description :  贴纸模式
 *
 */
public class StickerModule implements IBusinessModule, IStickerController, ISpeedController, StickerTexturePreview.StickerPreviewRenderHandle {
    /**
     * Log tag, also used in the screen-on tag and in the WorkerHandler thread name passed below.
     */
    private static final String TAG = "StickerModule";

    /**
     * 是否已经初始化
     */
    private boolean mHasInit;
    /**
     * 模块名称
     */
    private String mModuleName;
    private Context mContext;
    /**
     * IStickerUI 初始化构造宿主view
     */
    private IStickerUI mUI;
    private ICameraActivity mActivityController;
    private BusinessCameraManager mBusinessCameraManager;

    /**
     * Null whenever the camera is closed. openCamera returns early while it is set and closeCamera
     * clears it, so most camera operations use it as the open/closed flag and check it before
     * touching the device.
     */
    private CameraManager.CameraProxy mCameraDevice;
    private CameraParametersBean mCameraParameters;
    /**
     * Working copy of the device parameters, taken once in openCamera. Zoom, focus and fps changes
     * edit this object and write it back with setParameters, so the device and this copy agree
     * only while changes go through this class.
     */
    private Camera.Parameters mParameters;
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT; //前置或者后置
    /**
     * Boxed so that null means the angle has not been computed yet. getCameraAngle fills it
     * lazily, and refreshCameraAngle recomputes it from the current facing.
     */
    private Integer mAngle; //方向旋转角度

    /**
     * Guards opening, closing and the second half of starting preview, so a close on one path
     * cannot clear mCameraDevice in the middle of an open or of startPreviewInternal's setup.
     */
    private final Object mCameraSyncObj = new Object();
    private FaceCheckManager mFaceCheckManager; //人脸检测相关
    /**
     * Zoom index in the units of Camera.Parameters.setZoom, clamped to 0..getMaxZoom by both zoom
     * paths. initCameraZoomValue sets it to 14 on FOV-capable devices; otherwise it keeps its
     * previous value, 0 on first use.
     */
    public int mCurrentZoomValue = 0;//当前焦距

    //是否支持触摸对焦
    private boolean mFocusAreaSupported;
    //是否支持自动对焦
    private boolean mContinuousFocusSupported;
    /**
     * Takes -1 while a camera is being opened, PREVIEW_STARTED once the first frame arrives, and
     * PREVIEW_STOPPED after closeCamera or a preview start failure.
     */
    private int mCameraState = -1;//相机状态   cameraDevice = null状态
    /**
     * Set true by every startPreviewInternal and cleared by the preview callback after the
     * first-frame work, so that work runs once per preview session.
     */
    private boolean mIsFirstFrame = true; //是否是第一帧
    private boolean mFaceDetectionStarted = false; //人脸识别是否开始
    private StickerDownloadService.DownloadBinder mDownloadBinder; //贴纸下载服务
    /**
     * Holds the bindService result, so unbindStickerDownloadService unbinds only after a
     * successful bind and resets the flag so it never unbinds twice.
     */
    private boolean isBindStickerDownloadService; //StickerDownloadService是否绑定

    /**
     * Written only by onSwitchOrientationView. It selects the GIF frame shape in initGifManager
     * and the bitmap rotation in mEncodeFrameRunnable.
     */
    private int mOrientation;  //屏幕方向
    private MediaActionSound mediaActionSound; //相机声音播放
    private SensorEventUtil sensorEventUtil; //根据方向感应器获取设备方向
    private GifManager mGifManager;

    //音控模块
    private WakeUpManager mWakeUpManager;       // 唤醒管理类
    /**
     * Random tag created in initSpeechControl. Every start, stop and release call passes it so the
     * WakeUpManager can address this module's session.
     */
    private String wakeupTag;                   // 唤醒tag
    /**
     * Updated on every recognized zoom word, whether or not the zoom is applied, so a run of
     * repeats spaced closer than WAKE_UP_INTERVAL keeps being ignored.
     */
    private long mLastRecognizeZoomTime;        // 上一次识别到缩放指令的时间
    private CameraStragetyHelper cameraHelper;

    /**
     * Wall-clock time of the first preview frame. getCurrentModuleBitmap withholds bitmaps until
     * FIRST_FRAME_INTERVAL ms after it.
     */
    private long mFirstFrameTime;

    /**
     * The single reusable preview buffer. It is allocated on the first startPreviewInternal and
     * returned to the camera after each frame, so only one frame is in flight at a time.
     */
    private byte[] preViewBuffer;
    private int lastOrientation;
    /**
     * Front and back photo modes, reread from CameraConfigManager on each initCameraConfig. They
     * matter only when the stored picture width or height is 0 and CameraStragetyHelper chooses
     * the size.
     */
    private int mFrontCameraTakeMode;
    private int mBackCameraTakeMode;

    /**
     * Message codes for mMainHandler. The handler switches on msg.what, so the codes must stay
     * distinct from one another.
     */
    private static final int SETUP_PREVIEW = 1;
    private static final int FIRST_TIME_INIT = 2;
    private static final int SET_CAMERA_PARAMETERS_WHEN_IDLE = 4;
    private static final int SHOW_TAP_TO_FOCUS_TOAST = 5;
    private static final int SWITCH_CAMERA = 6;
    private static final int SWITCH_CAMERA_START_ANIMATION = 7;
    /**
     * Minimum gap in milliseconds between two applied voice zoom commands, checked in
     * dealWakeUpZoom.
     */
    private static final int WAKE_UP_INTERVAL = 1000;
    private static final int JPEG_QUALITY_100 = 100;                                  // jpeg质量常量-100
    /**
     * Milliseconds after the first frame before getCurrentModuleBitmap will return a bitmap.
     */
    private static final int FIRST_FRAME_INTERVAL = 500;

    private static final int CAMERA_OPEN_DONE = 8;
    private static final int OPEN_CAMERA_FAIL = 9;
    private static final int CAMERA_DISABLED = 10;
    private static final int CLEAR_SCREEN_DELAY = 3;
    private static final int SET_PHOTO_UI_PARAMS = 11;
    private static final int SWITCH_TO_GCAM_MODULE = 12;
    private static final int ON_PREVIEW_STARTED = 13;
    private static final int INSTANT_CAPTURE = 14;
    /**
     * The single thread for camera device work. Posting open, preview, zoom and focus work here
     * keeps it in order, and cameraStop blocks on waitDone until this queue has run.
     */
    private WorkerHandler mCameraHandler = new WorkerHandler("StickerModule");
    /**
     * Main-thread handler that also receives the preview data, autofocus, focus-move and
     * face-detection callbacks. CAMERA_OPEN_DONE arrives 100 ms after a successful open and passes
     * the camera index and facing to the UI.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CAMERA_OPEN_DONE:
                    mUI.onOpenCameraDone(
                            CameraUtils.getCameraIndexByFacing(mCameraFacing),
                            mCameraFacing);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Creates the UI first because initView, initData and initCameraConfig all call into mUI. The
     * camera opens here only if the permission reminder was accepted; otherwise it waits for
     * onResumeAfterSuper. mHasInit is set last, after every step has run.
     */
    @Override
    public void init(Context context, ICameraActivity controller, ViewGroup parentView, BusinessCameraManager cameraManager) {
        this.mContext = context;
        this.mActivityController = controller;
        this.mBusinessCameraManager = cameraManager;
        mUI = new StickerUI(context, this,parentView);
        initModuleName(); //模块名称
        initView();
        initData();
        mUI.attachParentView();

        if (mActivityController.isAcceptPermissionRemind()) {
            cameraStart();
        }
        mHasInit = true;
    }

    /**
     * Always false, so back presses are left to the activity.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void initModuleName() {
        mModuleName = mContext.getString(R.string.module_name_sticker);
    }

    @Override
    public void initView() {
        mUI.initView();
    }

    /**
     * The effect SDK is initialized before the UI data. FaceCheckManager gets its listener before
     * initCameraConfig, which registers this module with the UI as the render handle. The GIF
     * encoder and the starting zoom value are set up last.
     */
    @Override
    public void initData() {
        XtcEffectRenderContext.get().initSdk(mContext,true,"xtc");
        mUI.initData();

        cameraHelper = new CameraStragetyHelper();
        mFaceCheckManager = new FaceCheckManager();
        mFaceCheckManager.setFaceCheckListener(mFaceCheckListener);
        initCameraConfig();
        initGifManager();
        initCameraZoomValue();
    }

    @Override
    public void showTipView(String tipText, int showDuration) {
        mActivityController.showTipView(tipText,showDuration);
    }

    /**
     * Resets facing, reloads the take modes and rebuilds the default parameter bean, then passes
     * this module to the UI as StickerPreviewRenderHandle. Through it, the render preview calls
     * handleNewPreviewTexture and the other handle* methods.
     */
    private void initCameraConfig(){
        initCameraFacing();
        mFrontCameraTakeMode = CameraConfigManager.getInstance().getFrontTakePhotoMode();
        mBackCameraTakeMode = CameraConfigManager.getInstance().getBackTakePhotoMode();
        initDefaultCameraParameters();
        mUI.initStickerRenderSurface(this);
    }

    /**
     * 初始化当前焦距值
     */
    private void initCameraZoomValue() {
        // Only FOV-capable devices get the fixed starting index. Because this also runs on resume,
        // other devices keep the zoom value they had before the pause.
        if (FuncUtil.supportFovCamera()){
            mCurrentZoomValue = 14;
        }
    }

    /**
     * Only resets facing, which also refreshes the cached angle. Parameters and the camera are
     * left as they are.
     */
    @Override
    public void reInit() {
        initCameraFacing();
    }

    @Override
    public boolean hasInit() {
        return mHasInit;
    }

    /**
     * Module switching is refused while the UI reports business in progress.
     */
    @Override
    public boolean isCouldSwitchModule() {
        return !mUI.isDoingBusiness();
    }

    /**
     * Rotation is allowed whenever the photo preview or the switch-camera tip is showing, even
     * during business; otherwise only when no business is in progress.
     */
    @Override
    public boolean isCouldRotationModule() {
        if (mUI.isShowPhotoPreview()) {
            return true;
        }
        if (mUI.isShowSwitchCameraTip()) { // 切换相机提示显示中
            return true;
        }

        return !mUI.isDoingBusiness();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        dealWakeUpOnWindowFocus(hasFocus);
    }

    @Override
    public void showHintText() {

    }

    @Override
    public void showModuleSwitchCameraTipView(boolean isShow) {

    }

    @Override
    public void onPauseBeforeSuper() {

    }

    /**
     * cameraStop blocks until the camera thread has stopped preview and closed the device, so the
     * wake-up release and the service unbind run with the camera already closed.
     */
    @Override
    public void onPauseAfterSuper() {
        mUI.detachParentView();
        cameraStop();
        releaseWakeUp();
        unbindStickerDownloadService();
        // Dropping the texture reference means the next texture passed to handleNewPreviewTexture
        // is never taken as the same one, so preview restarts after resume.
        this.st = null;
        // Removes a pending CAMERA_OPEN_DONE and any queued mEncodeFrameRunnable, so neither runs
        // against the detached UI.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * If the device is still open, nothing is rebuilt. Otherwise facing, parameters, the render
     * surface registration and zoom are reset before onResumeAfterSuper queues the reopen.
     */
    @Override
    public void onResumeBeforeSuper() {
        if (mCameraDevice!=null){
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
     * Destroys the camera thread, so no camera work can run after this. Releases the GIF encoder
     * and sounds, then deletes every file in the temp photo directory, where share copies and GIF
     * recordings are written.
     */
    @Override
    public void onDestroy() {
        if (mCameraHandler!=null){
            mCameraHandler.destroy();
        }
        if (mGifManager!=null){
            mGifManager.destroy();
        }
        if (mediaActionSound!=null){
            mediaActionSound.release();
        }
        resetTempPathDir();
    }

    private void onResumeTasks() {
        cameraStart();
    }

    /**
     * Queues a full close, open and preview on the camera thread. It is used after a facing change
     * and after camera errors.
     */
    private void onReopenCameraTask() {
        LogUtil.d(TAG, "onReopenCameraTask: ");
        reCameraStart();
    }

    /**
     * Hall keys: the close key switches from the back camera to the front, and the open key
     * switches from the front camera to the back, and both are consumed. A close key is also
     * consumed without switching when the app was opened by the hall sensor. Every other case
     * returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d(TAG, "onKeyDown: keyCode = [" + keyCode + "], CameraFacing = [" + mCameraFacing + "]");
        if (keyCode == HallUtil.getHallCloseKeyCode()) {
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
    public void onSingleTapUp(float x,float y) {
        mUI.onSingleTapUp(x,y);
    }

    @Override
    public void onSlideVertical(float distanceY) {
        // A negative distanceY animates clockwise, zero or positive anticlockwise; the switch
        // checks are the same either way.
        dealSwitchCamera(distanceY < 0f);
    }

    /**
     * Stops while the sticker panel is shown, when switching is unsupported, or when the view is
     * detached. A visible switch tip is dismissed and the tab view restored even if business then
     * blocks the switch. The camera switches only when the hall is open or the current camera is
     * not front; from the front camera with the hall closed, the tip is shown instead.
     */
    private void dealSwitchCamera(boolean clockwise) {
        if (mUI.getStickerIsShow()) {
            return;
        }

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

        if ((HallUtil.isHallOpenByProp() || !CameraUtils.isFrontCameraByFacing(mCameraFacing))) {
            mUI.showSwitchCameraAnim(clockwise);
            onSwitchCamera();
        }else {
            mUI.showSwitchCameraTip();
        }
        makeScreenOn(TAG + "#dealSwitchCamera");
    }

    /**
     * Flips facing and recomputes the angle before anything reads it, then queues the reopen.
     * switchCameraWithStickerRender runs immediately on the calling thread and does not wait for
     * the queued reopen.
     */
    @Override
    public void onSwitchCamera() {
        LogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_START);

        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // 切换至后置
            mCameraFacing = CameraUtils.getCorrectCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            // 切换至前置
            mCameraFacing = CameraUtils.getCorrectCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        refreshCameraAngle();
        mActivityController.reloadTipText();
        onReopenCameraTask();
        mUI.switchCameraWithStickerRender();
    }

    @Override
    public String getModuleName() {
        return mModuleName;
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
    public Bitmap getCurrentModuleBitmap(Bitmap decorativeBitmap) {
        return mUI.getCurrentModuleBitmap(decorativeBitmap);
    }

    /**
     * Returns null while opening (state -1), before stickers are initialized, or within
     * FIRST_FRAME_INTERVAL ms of the first frame. For example, a call 300 ms after the first frame
     * gets null and one at 600 ms gets the UI bitmap.
     */
    @Override
    public Bitmap getCurrentModuleBitmap() {
        if (getCameraState() == PREVIEW_STARTED || getCameraState() == PREVIEW_STOPPED) {
            if (mUI.isInitSticker()&&(System.currentTimeMillis() - mFirstFrameTime) > FIRST_FRAME_INTERVAL){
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
        return SwitchTipManager.getInstance(mContext).getStickerModuleTipTexts(mCameraFacing);
    }

    @Override
    public void dealUnderWaterEvent() {
        mUI.dealUnderWaterEvent();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Runs directly when already on the camera thread, as from cameraStart, and otherwise posts,
     * so the device is touched only from that thread. Callers such as handleNewPreviewTexture may
     * call from any thread.
     */
    @Override
    public void startPreview() {
        boolean isCameraHandleThread = Thread.currentThread() == mCameraHandler.getThread();
        LogUtil.d(TAG, "startPreview: isCameraHandlerThread: " + isCameraHandleThread);
        if (isCameraHandleThread) {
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

    //初始化相机方向
    private void initCameraFacing() {
        // With the hall closed the front camera is forced; with it open the previous facing is
        // kept. The angle is refreshed in both cases.
        if (!HallUtil.isHallOpenByProp()) {
            mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        LogUtil.i(TAG, "initCameraFacing: mCameraFacing: " + mCameraFacing);
        refreshCameraAngle();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Returns unchanged if a device is already open. On a bad index or a null open it posts
        // OPEN_CAMERA_FAIL and leaves mCameraDevice null. On success it reports the facing,
        // snapshots the parameters, reads capabilities, applies every update group and adds the
        // render preview, whose texture later reaches startPreview through
        // handleNewPreviewTexture.
        synchronized (mCameraSyncObj) {
            if (mCameraDevice != null) {
                LogUtil.d(TAG, "openCamera: but mCameraDevice is not null");
                return;
            }
            int index = CameraUtils.getCameraIndexByFacing(mCameraFacing);

            if (index == -1) {
                LogUtil.w(TAG, "openCamera: index error.");
                mMainHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                return;
            }
            LogUtil.i(TAG, "openCamera: index = [ " + index + " ]");

            // State -1 marks opening, so isPreviewing and getCurrentModuleBitmap reject calls
            // until the first frame sets PREVIEW_STARTED.
            setCameraState(-1);
            mCameraDevice = CameraUtil.openCamera(mContext, index, mMainHandler, mOpenErrorCallback);
            if (mCameraDevice == null) {
                mMainHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                return;
            }
            mBusinessCameraManager.updateCameraFacing(mCameraFacing);
            mParameters = mCameraDevice.getParameters();
            initializeCapabilities();
            // UPDATE_PARAM_ALL is -1, with every bit set, so both the zoom and the preference
            // groups are applied.
            setCameraParameters(UPDATE_PARAM_ALL);
            mUI.addStickerRenderPreview();
            mMainHandler.sendEmptyMessageDelayed(CAMERA_OPEN_DONE, 100);
        }
    }

    /**
     * Texture owned by the sticker render preview. It is set in handleNewPreviewTexture and
     * cleared on pause, and startPreviewInternal cannot start preview without it.
     */
    private SurfaceTexture st; //使用SurfaceTexture和Sticker StickerRendererPreview 集成渲染
    /**
     * 初始化一些相机的属性
     */
    private void initializeCapabilities() {
        // Tap focus needs focus-area support, which isSupportFocusArea also gates on FocusManager.
        mFocusAreaSupported = CameraUtil.isFocusAreaSupported(mParameters);
        //是否支持自动对焦
        mContinuousFocusSupported = mParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    /**
     * Skips when the device or parameters are missing or preview is already started. It attaches
     * the texture, configures callbacks and buffer, then starts preview; first-frame work happens
     * later in the data callback.
     */
    private void startPreviewInternal() {
        if (mCameraDevice == null || mParameters == null) {
            LogUtil.w(TAG, "startPreview: mCameraDevice: " + mCameraDevice + ", mParameters: " + mParameters);
            return;
        }
        if (mCameraState == PREVIEW_STARTED) {
            LogUtil.i(TAG, "startPreview: preview is started.");
            return;
        }

        LogUtil.i(TAG, "startPreview.");
        // The texture is attached while holding the device's own lock, the same lock
        // setCameraParameters and the zoom paths use, so parameter writes cannot interleave with
        // it.
        synchronized (mCameraDevice) {

            if (st == null) {
                LogUtil.w(TAG, "startPreview: SurfaceTexture is null.");
                return;
            }
            mCameraDevice.setPreviewTexture(st);
        }
        synchronized (mCameraSyncObj) {
            // Checked again because closeCamera may have cleared the device between the two
            // synchronized blocks.
            if (null == mCameraDevice){
                LogUtil.w(TAG, "startPreview: mCameraDevice: " + mCameraDevice + ", mParameters: " + mParameters);
                return;
            }
            // Sized for 4:2:0 YUV at 1.5 bytes per pixel; a 360x320 preview gives 360*320*3/2 =
            // 172800 bytes. It is allocated only once, from the preview size in effect at that
            // first start.
            if (preViewBuffer == null) {
                Camera.Size size = mCameraDevice.getParameters().getPreviewSize();
                LogUtil.w(TAG, "startPreview: previewSize width: " + size.width + ", height: " + size.height);
                preViewBuffer = new byte[size.width * size.height * 3 / 2];
            }
            // The range is in frames per second times 1000, so 10 to 20 fps. The upper end matches
            // the 20 fps that handlePreviewData reports.
            mParameters.setPreviewFpsRange(10000, 20000);
            mCameraDevice.setParameters(mParameters);
            mCameraDevice.setErrorCallback(mCameraErrorCallBack);
            // Frames are delivered only while a buffer is queued, so the buffer is added here and
            // re-added after each frame in mCameraPreviewDataCallback.
            mCameraDevice.setPreviewDataCallbackWithBuffer(mMainHandler, mCameraPreviewDataCallback);
            mCameraDevice.addCallbackBuffer(preViewBuffer);
            mCameraDevice.setAutoFocusMoveCallback(mMainHandler, mCameraAFMoveCallback);
            mCameraDevice.startPreview();
        }
        // Re-armed after each start, so every new preview session runs the first-frame work once.
        mIsFirstFrame = true;
    }

    /**
     * Sticker data loads only after StickerManger reports success. A false result or an error is
     * only logged, and the list is left as it was.
     */
    @Override
    public void initStickerAsync() {
        StickerManger.getInstance(mContext).initStickerAsync()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "初始化贴纸贴纸发生错误：" + e.toString());

                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        LogUtil.i(TAG, "initStickerAsync#onNext: isSuccess: " + isSuccess);
                        if (isSuccess) {
                            loadStickerData();
                        } else {
                            LogUtil.w(TAG, "initStickerAsync#onNext: error.");
                        }
                    }
                });
    }

    /**
     * If the download service is running, binding it lets onServiceConnected load the list with
     * current download progress. When the service is not running or the bind fails, the list loads
     * immediately without progress.
     */
    private void loadStickerData() {
        boolean isDownloadServiceRunning = SystemUtil.isServiceRunning(mContext,
                StickerDownloadService.class.getName());
        LogUtil.i(TAG, "loadStickerData: isDownloadServiceRunning = " + isDownloadServiceRunning);
        if (isDownloadServiceRunning) {
            isBindStickerDownloadService = bindStickerDownloadService();
            LogUtil.i(TAG, "loadStickerData: bind result: " + isBindStickerDownloadService);
            if (!isBindStickerDownloadService) {
                loadStickerDataAsync(null);
            }
        } else {
            loadStickerDataAsync(null);
        }
    }

    /**
     * The returned flag is what unbindStickerDownloadService later checks.
     */
    private boolean bindStickerDownloadService() {
        Intent intent = new Intent(mContext, StickerDownloadService.class);
        return mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Called from onPauseAfterSuper. It is a no-op unless a bind succeeded, and it clears the flag
     * so a second call does nothing.
     */
    public void unbindStickerDownloadService() {
        if (isBindStickerDownloadService){
            mContext.unbindService(mServiceConnection);
            isBindStickerDownloadService = false;
        }
    }

    @Override
    public void updateStickerDataAsync() {
        loadStickerDataAsync(null);
    }

    /**
     * On an io thread it queries stickers that have an image path, sorted by sort id, stamps each
     * with download status and progress, puts the cancel item first, and may trigger a network
     * request. The list reaches the UI on the main thread, and an exception in any step ends in
     * onError with only a log.
     */
    public void loadStickerDataAsync(final List<StickerDownloadBean> downloadingStickers) {
        LogUtil.d(TAG, "loadStickerDataAsync: downloadingStickers = [" + downloadingStickers + "]");
        Observable.just("")
                .map(new Func1<String, List<DbSticker>>() {
                    @Override
                    public List<DbSticker> call(String s) {
                        StickerServeImpl stickerServe = StickerServeImpl.getInstance(mContext);
                        return stickerServe.queryStickerListOrderBySortIdAndImgPathNotNull();
                    }
                })
                .map(new Func1<List<DbSticker>, List<DbSticker>>() {
                    @Override
                    public List<DbSticker> call(List<DbSticker> dbStickers) {
                        // downloadingStickers is null when no download service is connected; the
                        // StickerUtil helpers then compute status and progress without download
                        // data.
                        for (DbSticker sticker : dbStickers) {
                            sticker.setStatus(StickerUtil.getDownloadStatus(sticker, downloadingStickers));
                            sticker.setProgress(StickerUtil.getProgress(sticker.getStickerId(), downloadingStickers));
                        }
                        return dbStickers;
                    }
                })
                .map(new Func1<List<DbSticker>, List<DbSticker>>() {
                    @Override
                    public List<DbSticker> call(List<DbSticker> dbStickers) {
                        addHeaderItem(dbStickers);
                        return dbStickers;
                    }
                })
                .map(new Func1<List<DbSticker>, List<DbSticker>>() {
                    @Override
                    public List<DbSticker> call(List<DbSticker> dbStickers) {
                        LogUtil.i(TAG, "loadStickerDataAsync#call: " + dbStickers);
                        // Piggybacks the network refresh on the local load, gated by
                        // StickerUtil.canRequestSticker. The local list is returned either way.
                        if (StickerUtil.canRequestSticker(mContext)) {
                            StickerManger.getInstance(mContext).requestNetSticker();
                        } else {
                            LogUtil.i(TAG, "loadStickerDataAsync#call: don't need request sticker.");
                        }

                        return dbStickers;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DbSticker>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "requestData#onError: ", e);
                    }

                    @Override
                    public void onNext(List<DbSticker> dbStickers) {
                        mUI.refreshStickerList(dbStickers);
                    }
                });
    }

    /**
     * 添加列表的取消item
     */
    private void addHeaderItem(List<DbSticker> dbStickers) {
        // Inserted at index 0 after the query's sorting, so the cancel entry always comes first
        // whatever its sort id. Its status is set directly to 2 instead of being computed from
        // download state.
        DbSticker cancelSticker = new DbSticker();
        cancelSticker.setName("cancel");
        cancelSticker.setImgPath("sticker_cancel.png");
        cancelSticker.setSortId(Integer.MAX_VALUE);
        cancelSticker.setStatus(2);
        dbStickers.add(0, cancelSticker);
    }

    @Override
    public int getOrientation() {
        // Returns 0 while no sensor helper exists.
        if (sensorEventUtil == null) {
            return 0;
        }
        return sensorEventUtil.getOrientation();
    }

    @Override
    public void hideTipText() {
        mActivityController.hideTipText();
    }

    @Override
    public boolean isPreviewing() {
        return getCameraState() == PREVIEW_STARTED;
    }

    /**
     * Description : 根据摄像机朝向设置图片为不用角度
     *
     */
    @Override
    public int getCameraAngle() {
        // Lazy fill for the first call when the angle was never computed.
        if (mAngle == null) {
            refreshCameraAngle();
        }
        return mAngle;
    }

    /**
     * Index and angle both come from the current facing, so this must run after every facing
     * change.
     */
    private void refreshCameraAngle() {
        int index = CameraUtils.getCameraIndexByFacing(mCameraFacing);
        mAngle = CameraUtils.getCameraAngleById(index);
    }

    /**
     * 开始检测人脸
     */
    private void startFaceDetection() {
        // Runs on the camera thread. It starts at most once per preview, only after the state is
        // PREVIEW_STARTED, and only when the device reports at least one detectable face. Results
        // go to FaceCheckManager's callback on the main handler.
        mCameraHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraDevice == null) {
                            return;
                        }
                        if (!mFaceDetectionStarted && mCameraState == PREVIEW_STARTED) {
                            if (mParameters.getMaxNumDetectedFaces() > 0) {
                                mFaceDetectionStarted = true;
                                mCameraDevice.setFaceDetectionCallback(mMainHandler, mFaceCheckManager.getCameraFaceDetectionCallback());
                                mCameraDevice.startFaceDetection();
                            }
                        }
                    }
                });
    }

    /**
     * 停止人脸检测
     */
    private void stopFaceDetection() {
        // Stopping only applies if detection was started. mFaceDetectionStarted is cleared here,
        // so a later preview session can start detection again.
        if (!mFaceDetectionStarted) {
            return;
        }
        mFaceDetectionStarted = false;
        if (mCameraDevice == null) {
            LogUtil.d(TAG, "stopFaceDetection: but mCameraDevice is null");
            return;
        }
        // The same capability check as startFaceDetection, so the device is only told to stop
        // detection it could have started.
        if (mParameters.getMaxNumDetectedFaces() > 0) {
            mCameraDevice.setFaceDetectionCallback(null, null);
            mCameraDevice.stopFaceDetection();
        }
    }

    /**
     * Camera states; -1 is also used, meaning a camera is being opened.
     */
    private static final int PREVIEW_STOPPED = 0;
    private static final int PREVIEW_STARTED = 1;

    /**
     * Reached only from onFirstFrame, so the state means frames are really arriving, not just that
     * startPreview was called.
     */
    private void onPreviewStarted() {
        setCameraState(PREVIEW_STARTED);
    }

    /**
     * Set the camera state.
     */
    private void setCameraState(int state) {
        LogUtil.i(TAG, "setCameraState: state = [" + state + "]");
        mCameraState = state;
    }

    /**
     * @return The current camera state.
     */
    private int getCameraState() {
        return mCameraState;
    }

    /**
     * Bit flags tested with & in setCameraParameters. -1 has every bit set and selects every
     * group.
     */
    private static final int UPDATE_PARAM_INITIALIZE = 1;
    private static final int UPDATE_PARAM_ZOOM = 2;
    private static final int UPDATE_PARAM_PREFERENCE = 4;

    private static final int UPDATE_PARAM_ALL = -1;

    /**
     * Applies the selected groups to mParameters and writes to the device once at the end, under
     * the device lock. With no device or parameters it only logs.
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
     * Zoom is never set on the front camera. On an FOV camera the stored index is written.
     * Otherwise the device's current zoom is read back into mCurrentZoomValue, so the index
     * matches what the camera reports at open.
     */
    private void updateCameraParametersZoom() {
        // Set zoom.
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
     * Face detection is stopped after the preview. Its flag is cleared even when the device is
     * already gone.
     */
    private void stopPreview() {
        if (mCameraDevice != null) {
            LogUtil.i(TAG, "stopPreview: ");
            mCameraDevice.stopPreview();
        }
        stopFaceDetection();
    }

    /**
     * Detaches each callback before releasing through CameraHolder, so no late callback runs
     * against a released device. It then clears the device, the face flag and the state. The next
     * openCamera relies on mCameraDevice being null to proceed.
     */
    private void closeCamera() {
        LogUtil.i(TAG,"closeCamera.");
        synchronized (mCameraSyncObj) {
            if (mCameraDevice == null) {
                return;
            }

            mCameraDevice.setZoomChangeListener(null);
            mCameraDevice.setFaceDetectionCallback(mMainHandler, null);
            mCameraDevice.setErrorCallback(null);
            mCameraDevice.setPreviewDataCallbackWithBuffer(null, null);
            CameraHolder.instance().release();
            mCameraDevice = null;
            mFaceDetectionStarted = false;
            setCameraState(PREVIEW_STOPPED);
            LogUtil.i(TAG, "closeCamera: close finish.");
        }
    }

    /**
     * Description : 根据镜头对应的id更新相应的参数
     *
     * @param params Camera.Parameters
     */
    private void updateCameraParametersPreference(Camera.Parameters params) {
        // Each setting follows one rule: the bean's value if the device lists it as supported,
        // else a fixed fallback.
        int cameraId = FacingUtil.getCameraIdByFacing(mCameraFacing);
        String focusMode = mCameraParameters.getFocusMode();
        // Set focus mode.
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        // An unsupported stored focus mode falls back through setDefaultFocusMode's preference
        // order.
        if (supportedFocusModes.contains(focusMode)) {
            params.setFocusMode(focusMode);
        } else {
            setDefaultFocusMode(params, supportedFocusModes);
        }
        // Set JPEG quality.
        int jpegQuality = mCameraParameters.getJpegQuality();
        // Valid range is 1..100. Zero, negatives or values above 100 fall back to 100; the default
        // bean already holds 100.
        if (0 < jpegQuality && jpegQuality <= 100) {
            params.setJpegQuality(jpegQuality);
        } else {
            params.setJpegQuality(100);
        }
        //设置反频闪参数
        String antibanding = mCameraParameters.getAntibanding();
        List<String> antibandings = params.getSupportedAntibanding();
        if (antibandings.contains(antibanding)) {
            params.setAntibanding(antibanding);
        } else {
            params.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
        }

        //设置照片的大小
        int width = mCameraParameters.getPictureWidth();
        int height = mCameraParameters.getPictureHeight();
        //Set拍照大小  设置拍照size
        if (width==0||height==0){
            cameraHelper.setPictureSize(params, mFrontCameraTakeMode, mBackCameraTakeMode, mCameraFacing);
        }else {
            params.setPictureSize(width, height);
        }

        // 设置照片旋转角度
        int onFrameRate = CameraUtils.getJpegRotation(cameraId, mCameraParameters.getRotation());
        params.setRotation(onFrameRate);

        //设置预览帧频率
        int frameRate = mCameraParameters.getPreviewFrameRate();
        if (params.getSupportedPreviewFrameRates().contains(frameRate)) {
            params.setPreviewFrameRate(frameRate);
        } else {
            params.setPreviewFrameRate(30);
        }
        //设置预览格式
        int previewFormat = mCameraParameters.getPreviewFormat();
        List<Integer> previewFormats = params.getSupportedPreviewFormats();
        if (previewFormats.contains(previewFormat)) {
            params.setPreviewFormat(previewFormat);
        } else {
            params.setPreviewFormat(PixelFormat.YCbCr_420_SP);
        }
        //白平衡
        String whiteBalance = mCameraParameters.getWhiteBalance();
        List<String> wbs = params.getSupportedWhiteBalance();
        if (CameraUtil.isSupported(whiteBalance, wbs)) {
            params.setWhiteBalance(whiteBalance);
        } else {
            params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        //颜色
        String colorEffect = mCameraParameters.getColorEffect();
        List<String> colorEffects = params.getSupportedColorEffects();
        if (CameraUtil.isSupported(colorEffect, colorEffects)) {
            params.setColorEffect(colorEffect);
        } else {
            params.setColorEffect(Camera.Parameters.EFFECT_NONE);
        }

        //场景模式
        String sceneMode = mCameraParameters.getSceneMode();
        List<String> sceneModes = params.getSupportedSceneModes();
        if (CameraUtil.isSupported(sceneMode, sceneModes)) {
            params.setSceneMode(sceneMode);
        } else {
            params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        }

        // Applies facing-dependent preview flipping against the UI's preview view.
        CameraQcUtils.setPreviewFlip(mUI.getPreviewView(), params, mCameraFacing);
        String zslMode = mCameraParameters.getZslMode();
        // A null or empty ZSL mode becomes "off" before it is applied.
        zslMode = TextUtils.isEmpty(zslMode) ? "off" : zslMode;
        CameraParametersEx.setZSLMode(params, zslMode);

        // Stays 0 when the controller is not an Activity.
        int displayOrientation = 0;
        if (mActivityController instanceof Activity) {
            displayOrientation = CameraUtils.getDisplayOrientation(cameraId,
                    (Activity) mActivityController);
        }
        mCameraDevice.setDisplayOrientation(displayOrientation);

        params.set("denoise", "denoise-on");
        // Preview size is fixed at 360x320 regardless of the bean. It is the same base size
        // handleGetCurrentPreviewSize reports and the source of the preview buffer size.
        params.setPreviewSize(360, 320);
        params.setRecordingHint(false);
    }

    /**
     * Tries continuous picture, then infinity, then fixed. If none is supported, the focus mode is
     * left unchanged.
     */
    private void setDefaultFocusMode(Camera.Parameters params, List<String> supportedFocusModes) {
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        }
    }

    /**
     * 初始化相机参数
     */
    private void initDefaultCameraParameters() {
        // A fresh bean on every initCameraConfig, so any earlier values are discarded and the
        // defaults below apply again.
        mCameraParameters = new CameraParametersBean();
        //设置图片质量
        mCameraParameters.setJpegQuality(JPEG_QUALITY_100);
        //设置默认的预览信息
        mCameraParameters.setPreviewFrameRate(30);
        // Stored as a raw format code. updateCameraParametersPreference uses it only if the device
        // lists it, else YCbCr_420_SP.
        mCameraParameters.setPreviewFormat(17);
        //设置默认的方向
        mCameraParameters.setRotation(0);
        //设置默认的拍照尺寸
        mCameraParameters.setPictureWidth(0);
        mCameraParameters.setPictureHeight(0);
        //设置默认的拍照格式
        mCameraParameters.setPictureFormat("jpg");
        // 设置拍照反频闪
        mCameraParameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
        // set focus mode
        mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        // set white balance
        mCameraParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        // set color effect
        mCameraParameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
        // set scene mode
        mCameraParameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        LogUtil.d(TAG, "init default mParameters finished");
    }

    @Override
    public int getCurrentCameraFacing() {
        return mCameraFacing;
    }

    @Override
    public void makeScreenOn(String tag) {
        mActivityController.makeScreenOn(tag);
    }

    @Override
    public void makeScreenOff(String tag) {
        mActivityController.makeScreenOff(tag);
    }

    /**
     * Posted to the camera thread. FOV cameras use the ratio-table path and the rest use the step
     * path; both post the UI update back to main.
     */
    @Override
    public void updateCameraZoom(final boolean increaseZoom, final boolean zoomByVoice, final boolean zoomByClick) {
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CameraUtils.enableFovCamera(mCameraFacing)) {
                    updateCameraZoomInternalFov(increaseZoom, zoomByVoice, zoomByClick);
                } else {
                    updateCameraZoomInternal(increaseZoom, zoomByVoice, zoomByClick);
                }
            }
        });
    }

    /**
     * Description : PE双镜头变焦的处理
     *
     * @param increaseZoom add or sub
     */
    private void updateCameraZoomInternalFov(final boolean increaseZoom, final boolean zoomByVoice, final boolean zoomByClick) {
        // Returns when the camera is closed or has no zoom ratios. The new index is clamped to
        // 0..getMaxZoom; with maxZoom 60, a computed 65 becomes 60 and -3 becomes 0.
        LogUtil.d(TAG, "updateCameraZoomInternalFov---->" + "increaseZoom : " + increaseZoom + ","
                + "zoomByVoice : " + "," + "zoomByClick : " + zoomByClick);
        if (mCameraDevice == null) {
            LogUtil.d(TAG, "updateCameraZoom: but mCameraDevice = null !");
            return;
        }

        if (CollectionUtil.isEmpty(mParameters.getZoomRatios())) {
            return;
        }
        int doubleZoomValue = CameraUtils.getUpdateZoomValueForFov(mParameters, mCurrentZoomValue, increaseZoom,
                zoomByVoice, zoomByClick);

        mCurrentZoomValue = doubleZoomValue;
        if (mCurrentZoomValue < 0) {
            mCurrentZoomValue = 0;
        } else if (mCurrentZoomValue > mParameters.getMaxZoom()) {
            mCurrentZoomValue = mParameters.getMaxZoom();
        }
        LogUtil.d(TAG, "updateCameraZoomInternalFov---->" + "doubleZoomValue:" + mCurrentZoomValue);
        // The parameter write holds the device lock shared with setCameraParameters, so the two
        // writers do not interleave.
        synchronized (mCameraDevice) {
            mParameters.setZoom(mCurrentZoomValue);
            mCameraDevice.setParameters(mParameters);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mUI.updateZoomUI(increaseZoom, zoomByVoice, zoomByClick);
            }
        });

    }

    /**
     * Description : 普通镜头变焦的处理
     *
     * @param increaseZoom add or sub
     */
    private void updateCameraZoomInternal(final boolean increaseZoom, final boolean zoomByVoice, final boolean zoomByClick) {
        // Voice and click zoom use CameraUtils' add and subtract helpers. Gesture zoom uses a step
        // that shrinks as the value grows.
        if (mCameraDevice == null) {
            LogUtil.d(TAG, "updateCameraZoom: but mCameraDevice = null !");
            return;
        }
        int doubleZoomValue;
        if (zoomByVoice || zoomByClick) {
            if (increaseZoom) {
                doubleZoomValue = CameraUtils.getAddDoubleZoomValue(mParameters, mCurrentZoomValue);
            } else {
                doubleZoomValue = CameraUtils.getSubDoubleZoomValue(mParameters, mCurrentZoomValue);
            }
        } else {
            int offset;
            int currentZoomRation = getCurrentZoomValue();
            // This is the gesture zoom step. It is 10 minus a tenth of the current value, so a
            // value of 0 steps by 10, 40 steps by 6 and 90 steps by 1. Once the value reaches 100
            // the result is no longer positive, and the step becomes a fixed 5.
            int delta = 10 - currentZoomRation / 10;
            offset = delta <= 0 ? 5 : delta;
            // For example, increasing from 40 steps by 6 to 46, and decreasing from 3 steps by 10
            // to -7, which the clamp below raises to 0.
            if (increaseZoom) {
                doubleZoomValue = getCurrentZoomValue() + offset;
            } else {
                doubleZoomValue = getCurrentZoomValue() - offset;
            }
        }

        // Clamps to 0..getMaxZoom; a value above the maximum is pulled down to it.
        mCurrentZoomValue = doubleZoomValue;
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
        // 0 while the camera has never been opened and no parameters exist.
        if (null == mParameters) {
            return 0d;
        }
        return CameraUtils.getCurZoomRatio(mCurrentZoomValue, mParameters);
    }

    @Override
    public double getMinZoomRatio() {
        if (null == mParameters) {
            return 0d;
        }
        return CameraUtils.getMinZoomRatio(mParameters);
    }

    @Override
    public double getMaxZoomRatio() {
        if (null == mParameters) {
            return 0d;
        }
        return CameraUtils.getMaxZoomRatio(mParameters);
    }

    @Override
    public boolean isSupportFocusArea() {
        // Needs both device focus-area support and the app-wide tap-focus switch.
        return mFocusAreaSupported && FocusManager.isSupportTapAutoFocus();
    }

    /**
     * On the camera thread it switches to single autofocus, with the given areas (null keeps the
     * previous ones), cancels any running focus and starts a new one. mCameraAFCallback later
     * restores continuous focus.
     */
    @Override
    public void setAutoMode(final List<Camera.Area> focusAreas) {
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

                LogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_START);
            }
        });
    }

    /**
     * Run after a tap focus finishes. It cancels focus, clears the areas and returns to continuous
     * picture mode.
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

    @Override
    public void playTakePhotoSound() {
        // Loads the sounds on first use, so the first capture sound may take the load time.
        initMediaSound();
        mediaActionSound.play(0);
    }

    /**
     * Lazy, because loading takes time, which is logged. Sound ids 0, 2 and 3 are loaded together,
     * and later calls reuse the same instance.
     */
    private void initMediaSound() {
        if (mediaActionSound == null) {
            long start = SystemClock.elapsedRealtime();
            mediaActionSound = new MediaActionSound(mContext);
            mediaActionSound.load(0);
            mediaActionSound.load(2);
            mediaActionSound.load(3);
            long end = SystemClock.elapsedRealtime();
            LogUtil.i(TAG, "initMediaSound: init cost time: " + (end - start) + " ms");
        }
    }

    @Override
    public void playWheelRotation() {
        LogUtil.i(TAG, "playScrollTone.");
        initMediaSound();
        mediaActionSound.play(3);
    }

    /**
     * Description : 播放动态循环录制的声音
     */
    private void playDynamicLoopCapture() {
        LogUtil.d(TAG, "playDynamicLoopCapture: ");
        initMediaSound();
        mediaActionSound.play(2);
    }

    /**
     * Order matters. The state must be PREVIEW_STARTED before the posted face-detection check and
     * the wake-up start. initSpeechControl must create the wake-up manager before
     * dealWakeUpOnFirstFrame calls startWakeUp.
     */
    private void onFirstFrame() {
        onPreviewStarted();
        startFaceDetection();
        initMediaSound();
        initSpeechControl();
        dealWakeUpOnFirstFrame();
        mFaceCheckManager.startCheckFace();
    }

    /**
     * With low system space the reminder screen opens and nothing is saved. Otherwise the bitmap
     * is saved to the album path, and the toast is shown as soon as the save is requested.
     */
    @Override
    public void dealSavePhoto(Bitmap bitmap, boolean needShowSaveTip) {
        if (!StorageUtil.isSystemSpaceEnough()) {
            mActivityController.jumpToPhotoSpaceReminder();
        } else {
            savePhotoBitmap(bitmap, false, -1);

            if (needShowSaveTip) {
                Toast.makeText(mContext, mContext.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies on a background thread. The album thumbnail is updated only when the copy returns a
     * path.
     */
    @Override
    public void dealSaveGifPhoto(final String gifPath) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                String newGifPath = FileUtil.copyFileToAlbumDir(gifPath);
                if (newGifPath != null) {
                    updateNewestThumbnail(newGifPath);
                }
            }
        });
    }

    /**
     * Reloads one sticker by id on an io thread and recomputes its status with no download list. A
     * failing query or a null sticker ends in onError with only a log.
     */
    @Override
    public void updateStickerAfterDownFinish(final int stickerId) {
        Observable.just("")
                .map(new Func1<Object, DbSticker>() {
                    @Override
                    public DbSticker call(Object o) {
                        StickerServeImpl stickerServe = StickerServeImpl.getInstance(mContext);
                        DbSticker sticker = stickerServe.queryStickerById(stickerId);
                        sticker.setStatus(StickerUtil.getDownloadStatus(sticker, null));
                        return sticker;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DbSticker>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "updateStickerAfterDownFinish#onError: ", e);
                    }

                    @Override
                    public void onNext(DbSticker sticker) {
                        LogUtil.i(TAG, "updateStickerAfterDownFinish#onNext: " + sticker);
                        mUI.updateStickerByDownloadFinish(sticker);
                    }
                });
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
     * With the hall closed and the back camera active, switches back to the front camera.
     * dealSwitchCamera's own checks still apply after this.
     */
    @Override
    public void checkSwitchCamera() {
        LogUtil.i(TAG,"checkSwitchCamera.");
        if (!FuncUtil.supportSwitchCamera()) {
            return;
        }
        if (mUI.isDoingBusiness()) {
            return;
        }
        if (!HallUtil.isHallOpenByProp()) {
            if (getCurrentCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                LogUtil.i(TAG, "checkSwitchCamera: switch camera.");
                dealSwitchCamera(true);
                return;
            }

        }
    }

    @Override
    public int getCurrentOrientation() {
        return mOrientation;
    }

    /**
     * Share saves go to the temp directory, created if needed, and other saves go to the album
     * path. The file name is the current milliseconds plus the JPEG extension. On success the
     * callback either shares that path by type or updates the album thumbnail.
     */
    public void savePhotoBitmap(Bitmap bitmap, final boolean isSharing, final int shareType) {
        final long start = System.currentTimeMillis();
        CameraUtils.BitmapSaveCallback callback = new CameraUtils.BitmapSaveCallback() {
            @Override
            public void onSaveSuccess(String path) {
                long end = System.currentTimeMillis();
                LogUtil.d(TAG, "savePicture and sendBroadcast coast time:" + (end - start) + "ms");
                if (isSharing) {
                    dealShareByType(shareType, path);
                } else {
                    updateNewestThumbnail(path);
                }
            }
        };
        String path;
        if (isSharing) {
            FileUtils.createOrExistsDir(CameraFileManager.getPhotoTempPath());
            path = CameraFileManager.getPhotoTempPath() + System.currentTimeMillis() + CameraUtils.getPictureFormat(Bitmap.CompressFormat.JPEG);
        } else {
            path = Constants.PHOTO_PATH + System.currentTimeMillis() + CameraUtils.getPictureFormat(Bitmap.CompressFormat.JPEG);
        }
        CameraUtils.savePictureByBitmap(bitmap, path, callback);
    }

    /**
     * Uses the file's last-modified time as the photo time, so the file must already exist when
     * this runs.
     */
    public void updateNewestThumbnail(String newPicturePath) {
        File newPictureFile = new File(newPicturePath);
        PhotoData photoData = new PhotoData(newPictureFile.getName(), newPictureFile.getAbsolutePath(),
                newPictureFile.lastModified(), 0);
        mActivityController.updateNewestThumbnail(photoData);
    }

    /**
     * Runs once per manager. It is skipped if a manager exists or the camera is closed, and is
     * only set up on devices with speech control. The tag ends in four random characters,
     * upper-cased.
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
            wakeupTag = WakeUpManager.TAG_PREFIX + "StickerModule_" + RandomUtils.randomString(random, 4).toUpperCase();
            mWakeUpManager = WakeUpManager.getInstance(mContext, wakeupTag, mWakeUpListener);
        }
    }

    /**
     * Starts listening only with an open camera and a created manager.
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

    @Override
    public void strongStopWakeUp() {
        if (mWakeUpManager != null) {
            mWakeUpManager.strongStop(wakeupTag);
        }
    }

    /**
     * Nulls the manager, so the next first frame runs initSpeechControl again with a new tag.
     */
    @Override
    public void releaseWakeUp() {
        if (mWakeUpManager != null) {
            mWakeUpManager.release(wakeupTag);
            mWakeUpManager = null;
        }
    }

    /**
     * Wake-up starts on the first frame only if the window has focus. Otherwise
     * dealWakeUpOnWindowFocus starts it when focus arrives.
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
     * Losing focus always force-stops wake-up. Gaining focus restarts it only while preview is
     * running and no business is in progress.
     */
    @Override
    public void dealWakeUpOnWindowFocus(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            LogUtil.w(TAG, "dealWakeUpOnWindowFocus: don't have focus, should stop wake up.");
            strongStopWakeUp();
            return;
        }

        if (!isPreviewing()) {
            LogUtil.w(TAG, "dealWakeUpOnWindowFocus: preview is not open.");
            return;
        }

        if (mUI.isDoingBusiness()) {
            // 正在进行业务操作
            return;
        }

        startWakeUp();
    }

    /**
     * 处理唤醒词缩放
     */
    private void dealWakeUpZoom(final boolean increaseZoom) {
        // Ignored on the front camera, when not previewing, or while busy. A command is applied
        // only if more than WAKE_UP_INTERVAL ms have passed since the last recognized one. With
        // commands at 0, 800 and 1900 ms, 800 is dropped and 1900 applies, because 1900 - 800 >
        // 1000.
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
            updateCameraZoom(increaseZoom, true, false);
        }
        mLastRecognizeZoomTime = currentTime;
    }

    private void printOnFirstFrameKpiLog() {
        // Logs the elapsed switch time only when a start time was recorded (nonzero). It then
        // resets the start time, so a first frame without a switch logs nothing.
        if (KpiManager.getSwitchCameraStartTime() != 0) {
            long switchCameraFinishTime = System.currentTimeMillis() - KpiManager.getSwitchCameraStartTime();
            LogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_FINISH + switchCameraFinishTime);
            KpiManager.resetSwitchCameraStartTime(0);
        }
    }

    /**
     * Open and preview share one posted task, so startPreview runs directly on the camera thread
     * right after the open.
     */
    private void cameraStart() {
        mCameraHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        openCamera();
                        startPreview();
                    }
                });
    }

    /**
     * Closes first, because openCamera returns early while a device is still set.
     */
    private void reCameraStart() {
        mCameraHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        closeCamera();
                        openCamera();
                        startPreview();
                    }
                });
    }

    private void cameraStop() {
        // Drops queued camera work so nothing reopens after the stop. It then queues stop and
        // close and blocks the caller until the camera thread has run them.
        mCameraHandler.removeAllMsg();
        mCameraHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        stopPreview();
                        closeCamera();
                    }
                });
        mCameraHandler.waitDone();
    }

    /**
     * Low space opens the reminder. A GIF path is shared as is, without saving. Otherwise the
     * decorated bitmap is saved to the temp directory and shared from the save callback.
     */
    @Override
    public void dealSavePhotoWhenShare(final int shareType, Bitmap decorativeBitmap, String gifPath) {
        if (!StorageUtil.isSystemSpaceEnough()) {
            mActivityController.jumpToPhotoSpaceReminder();
        } else if (gifPath != null) {
            dealShareByType(shareType, gifPath);
        } else {
            savePhotoBitmap(decorativeBitmap, true, shareType);
        }
    }

    @Override
    public void dealShareByType(final int shareType, final String path) {
        LogUtil.d(TAG, "dealShareToMoment() called with: path = [" + path + "]");
        // Type 1 posts the moment share to the main thread and type 0 opens ShareActivity on the
        // calling thread. Any other type does nothing.
        if (shareType == 1) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shareToMoment(path);
                }
            });

        } else if (shareType == 0){
            shareToActivity(path);
        }
    }


    public void shareToActivity(String path) {
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra("EXTRA_FILE_PATH", path);
        intent.putExtra("EXTRA_QUICK_SHARE", true);

        String desc = WatchModelUtil.getDisplayWatchModel() + mContext.getString(R.string.app_name);
        intent.putExtra("EXTRA_MEDIA_DES", desc);
        // Media type is 5 in dynamic loop state and 4 otherwise, the same rule the moment share
        // uses for its event.
        int mediaType = mUI.isDynamicLoopState() ? 5 : 4;
        intent.putExtra("EXTRA_QUICK_SHARE_MEDIA_TYPE", mediaType);
        mContext.startActivity(intent);
    }

    /**
     * Wraps the image path in a share message for the Moment scene, sends it, then records a
     * quick-share behavior event.
     */
    public void shareToMoment(String path) {
        XTCShareMessage xtcShareMessage = new XTCShareMessage();
        XTCImageObject picObj = new XTCImageObject();
        picObj.setImagePath(path);
        xtcShareMessage.setShareObject(picObj);
        SendMessageToXTC.Request request = buildMomentRequest(xtcShareMessage);
        new ShareMessageManager(mContext).sendRequestToXTC(request, "YOUR_SHARE_APP_KEY");
        int mediaType = mUI.isDynamicLoopState() ? 5 : 4;
        BehaviorEvent.photoResultQuickShareEvent(mContext, 2, mediaType, 1);
    }

    private static SendMessageToXTC.Request buildMomentRequest(XTCShareMessage shareMessage) {
        Moment xtcMomentSceneObj = new Moment();
        SendMessageToXTC.Request request = new SendMessageToXTC.Request();
        request.setMessage(shareMessage);
        request.setScene(xtcMomentSceneObj);
        return request;
    }

    @Override
    public void hideEntranceRedDot() {
        // Marks stickers read on an io thread. There is no observeOn, so the result is only logged
        // on that thread and no UI changes here.
        Observable.just("")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        StickerServeImpl stickerServe = StickerServeImpl.getInstance(mContext);
                        return stickerServe.updateStickerToRead();
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "notifyEntranceRedDot onError: ", e);
                    }

                    @Override
                    public void onNext(Boolean isUpdateSuccess) {
                        LogUtil.d(TAG, "notifyEntranceRedDot onNext: " + isUpdateSuccess);
                    }
                });
    }

    @Override
    public void updateRedDot() {
        // Checks the update-mark switch on an io thread. Only when the switch is open does it
        // query for unread stickers, and that result reaches the UI on the main thread.
        Observable.just("")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return ModuleUtils.isStickerUpdateMarkSwitchOpen(mContext);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError: updateRedDot" , e);

                    }

                    @Override
                    public void onNext(Boolean isOpen) {
                        if (isOpen) {
                            updateRedDotByDb();
                        }

                    }
                });

    }

    private void updateRedDotByDb() {
        Observable.just("")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        StickerServeImpl stickerServe = StickerServeImpl.getInstance(mContext);
                        return stickerServe.isExistUnreadSticker();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError: updateRedDot", e);
                    }

                    @Override
                    public void onNext(Boolean isExist) {
                        // The query is asynchronous, so the view may have been detached by the
                        // time the result arrives.
                        if (!mUI.isViewAttach()) {
                            LogUtil.d(TAG, "updateRedDot onNext: isExist: " + isExist + ", but view is not attach");
                            return;
                        }
                        mUI.updateUnreadStatus(isExist);
                    }
                });
    }

    /**
     * Maps the four recognized wake words to a type: the two capture words take a photo, and the
     * other two zoom in or out. Any other word leaves the type at -1 and nothing happens.
     */
    private final IWakeupListener mWakeUpListener = new IWakeupListener() {
        @Override
        public void onSuccess(String word, WakeUpResult result) {
            LogUtil.i(wakeupTag, "onSuccess: word: " + word);

            int type = -1;
            switch (word) {
                case "拍照":
                    type = 0;
                    break;
                case "茄子":
                    type = 1;
                    break;
                case "放大一点":
                    type = 2;
                    break;
                case "缩小一点":
                    type = 3;
                    break;
            }

            switch (type) {
                case 0: // 拍照
                case 1: // 茄子
                    mUI.wakeUpTakePhoto();
                    break;
                case 2: // 放大
                    dealWakeUpZoom(true);
                    break;
                case 3: // 缩小
                    dealWakeUpZoom(false);
                    break;
            }
        }

        @Override
        public void onStop() {
            LogUtil.i(wakeupTag, "onStop.");
        }

        @Override
        public void onASrAudio(byte[] data, int offset, int finalResult) {

        }

        @Override
        public void onError(int errorCode, String errorMessge, WakeUpResult result) {
            LogUtil.i(wakeupTag, "onError: errorCode = [" + errorCode + "], errorMessge = [" + errorMessge
                    + "], result = [" + result + "]");
        }
    };

    /**
     * Ignores binders of another type. Otherwise it keeps the binder and loads the list with the
     * service's current downloads so progress shows. A disconnect does nothing.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!(service instanceof StickerDownloadService.DownloadBinder)) {
                return;
            }
            mDownloadBinder = (StickerDownloadService.DownloadBinder) service;
            List<StickerDownloadBean> downloadingStickerList = mDownloadBinder.getCurrDownloadZipSticker();
            loadStickerDataAsync(downloadingStickerList);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Only the no-face case has an effect: the UI shows its hint.
     */
    private FaceCheckManager.IFaceCheckListener mFaceCheckListener
            = new FaceCheckManager.IFaceCheckListener() {
        @Override
        public void onFoundPerson() {

        }

        @Override
        public void onNobodyDetect() {
            mUI.showNoneFaceHint();
        }

    };

    /**
     * Any device error, including server death and eviction, queues a full close, open and preview
     * on the camera thread.
     */
    private Camera.ErrorCallback mCameraErrorCallBack = new Camera.ErrorCallback() {
        @Override
        public void onError(int error, Camera camera) {
            LogUtil.d(TAG, "mCameraErrorCallBack#onError: error = [" + error + "]");
            switch (error) {
                case Camera.CAMERA_ERROR_SERVER_DIED:
                case Camera.CAMERA_ERROR_EVICTED:
                    onReopenCameraTask();
                    break;
                default:
                    // Any other error code also reopens the camera.
                    onReopenCameraTask();
                    break;
            }

        }
    };


    /**
     * Only a preview start failure changes state, to PREVIEW_STOPPED. The other failures are only
     * logged.
     */
    private CameraManager.CameraOpenErrorCallback mOpenErrorCallback = new CameraManager.CameraOpenErrorCallback() {

        @Override
        public void onReconnectionFailure(CameraManager mgr) {
            LogUtil.d(TAG, "onReconnectionFailure: mgr = [" + mgr + "]");
        }

        @Override
        public void onCameraDisabled(int cameraId) {
            LogUtil.d(TAG, "onCameraDisabled: cameraId = [" + cameraId + "]");
        }

        @Override
        public void onDeviceOpenFailure(int cameraId) {
            LogUtil.d(TAG, "onDeviceOpenFailure: cameraId = [" + cameraId + "]");
        }

        @Override
        public void onStartPreviewFailure(int cameraId) {
            LogUtil.d(TAG, "onStartPreviewFailure: cameraId = [" + cameraId + "]");
            setCameraState(PREVIEW_STOPPED);
        }

    };


    /**
     * On the first frame of a session it runs the UI, activity and module first-frame work and
     * stamps mFirstFrameTime. Each frame is then passed to the UI with the size from
     * handleGetCurrentPreviewSize; a 0 size, which occurs only while mParameters is null, skips
     * the frame. The buffer is re-queued only while the device is open.
     */
    private CameraManager.CameraPreviewDataCallback mCameraPreviewDataCallback = new CameraManager.CameraPreviewDataCallback() {

        @Override
        public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
            if (mIsFirstFrame) {
                LogUtil.i(TAG, KpiLogUtil.ON_FIRST_PREVIEW_FRAME);
                printOnFirstFrameKpiLog();
                mUI.onFirstFrame();
                mActivityController.onFirstFrame();
                onFirstFrame();
                mIsFirstFrame = false;
                mFirstFrameTime = System.currentTimeMillis();
            }
            Size size = handleGetCurrentPreviewSize();
            if (size.getWidth()==0||size.getHeight()==0){
                return;
            }
            mUI.onPreviewFrame(data,size.getWidth(),size.getHeight(),mCameraFacing);
            if (mCameraDevice != null) {
                mCameraDevice.addCallbackBuffer(preViewBuffer);
            }
        }
    };


    /**
     * After a tap focus it hides the focus indicator, calls dealClickTakePhoto(false), and returns
     * to continuous focus whether or not focus succeeded.
     */
    private CameraManager.CameraAFCallback mCameraAFCallback = new CameraManager.CameraAFCallback() {

        @Override
        public void onAutoFocus(boolean focused, CameraManager.CameraProxy camera) {
            LogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_FINISH);
            mUI.hideIndicatorView();
            mUI.dealClickTakePhoto(false);
            setContinuousMode();
        }
    };


    private CameraManager.CameraAFMoveCallback mCameraAFMoveCallback = new CameraManager.CameraAFMoveCallback() {

        @Override
        public void onAutoFocusMoving(boolean start, CameraManager.CameraProxy camera) {
            mUI.onAutoFocusMoving(start, camera);
        }
    };

    /**
     * Rebuilt on each orientation change, destroying the old encoder first. Orientation 0 gives
     * frames 320 wide and 360 high; any other value gives 360 by 320. On finish it records an
     * event and hands the path to the UI unless the activity has been destroyed.
     */
    private void initGifManager() {
        if (mGifManager!=null){
            mGifManager.destroy();
        }
        mGifManager = new GifManager.Builder()
                .color(256)
                .delay(50)
                .quality(10)
                .height(mOrientation==0?360:320)
                .width(mOrientation==0?320:360)
                .listener(new GifManager.OnEncodeFinishListener() {
                    @Override
                    public void onEncodeFinish(String path) {
                        LogUtil.d(TAG, "onEncodeFinish: 录制完成");
                        BehaviorEvent.takePhotoTime(mContext, System.currentTimeMillis(),
                                getCurrentCameraFacing(), 7);
                        // 耗时操作后需要判断Activity的状态
                        if (mActivityController.isActivityDestroyed()) {
                            LogUtil.d(TAG, "onEncodeFinish: but activity is destroyed");
                            return;
                        }
                        mUI.dynamicLoopFinish(path);
                    }
                })
                .build();
    }

    /**
     * Counts the frames encoded in the current loop; reset by startDynamicLoop.
     */
    private int mCurrentBitmapIndex = 0;

    /**
     * Plays the loop sound, writes the GIF to the temp directory under a milliseconds-based name,
     * and sets generate mode 2 after startEncode. Frames are then captured by mEncodeFrameRunnable
     * on the main thread.
     */
    @Override
    public void startDynamicLoop() {
        playDynamicLoopCapture(); // 播放开始拍摄的声音
        mCurrentBitmapIndex = 0; // 初始化
        FileUtils.createOrExistsDir(CameraFileManager.getPhotoTempPath());
        String gifPath = CameraFileManager.getPhotoTempPath() + System.currentTimeMillis() + ".gif";
        mGifManager.startEncode(gifPath);
        mGifManager.setGenerateMode(2);
        mMainHandler.post(mEncodeFrameRunnable); // 开始拼接图片
    }
    /**
     * 编码bitmap的runnable
     */
    private Runnable mEncodeFrameRunnable = new Runnable() {
        @Override
        public void run() {
            int orientation = CameraOrientationUtils.getCameraPrevieRotate(mOrientation);
            Bitmap bitmap = CameraOrientationUtils.getRotateBitmap(mUI.getCurrentModuleBitmap(), orientation);
            mGifManager.encode(bitmap);
            mCurrentBitmapIndex++;
            if (mCurrentBitmapIndex < 10) {
                mMainHandler.postDelayed(mEncodeFrameRunnable, 150);
            } else {
                mGifManager.startUpend();
            }
        }
    };

    @Override
    public void jumpToPhotoSpaceReminder() {
        mActivityController.jumpToPhotoSpaceReminder();
    }

    @Override
    public void dealNeedShowRedDot(final boolean isShowRedDot) {
        // A sticker counts as new when its update time, parsed as a long, is positive and later
        // than the stored init_enter_stickers_time, which defaults to 0. Null times are skipped
        // and the first match ends the scan. With a stored 1000 and times null, 900 and 1200, the
        // result is true at 1200.
        Observable.just("")
                .map(new Func1<String, List<DbSticker>>() {
                    @Override
                    public List<DbSticker> call(String s) {
                        StickerServeImpl stickerServe = StickerServeImpl.getInstance(mContext);
                        return stickerServe.queryStickerListOrderBySortIdAndImgPathNotNull();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DbSticker>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "requestData#onError: ", e);
                    }

                    @Override
                    public void onNext(List<DbSticker> Stickers) {
                        long initEnterFilterListTime = SharedManager.getInstance(mContext).getLong("init_enter_stickers_time", 0);
                        boolean hasNewSticker = false;
                        for (DbSticker Sticker : Stickers) {
                            LogUtil.d(TAG, "上架更新时间：" + "======" + Sticker.getUpdateTime());
                            if (Sticker.getUpdateTime() == null) {
                                continue;
                            }
                            long Time = Long.parseLong(Sticker.getUpdateTime());
                            if (Time > initEnterFilterListTime && Time > 0) {
                                hasNewSticker = true;
                                break;
                            }
                        }
                        mUI.isShowRedDot(isShowRedDot,hasNewSticker);

                    }
                });
    }

    /**
     * Returns the text before the first dot, so abc.zip gives abc. A name without a dot comes back
     * whole.
     */
    @Override
    public String getStickerUUID(String OnName) {
        String [] onames = OnName.split("\\.");
        String UUID = onames[0];
        LogUtil.d(TAG, "stickerUUID:----->" + UUID);
        return UUID;
    }

    /**
     * Deletes every file in the temp photo directory, where share copies and GIF recordings are
     * written.
     */
    private void resetTempPathDir() {
        FileUtils.deleteFilesInDir(CameraFileManager.getPhotoTempPath());
    }

    /**
     * Orientation must be stored before initGifManager so the new encoder gets the matching width
     * and height.
     */
    @Override
    public void onSwitchOrientationView(int orientation) {
        this.mOrientation = orientation;
        LogUtil.d(TAG, "onSwitchOrientationView--->");
        mUI.onSwitchOrientationView();
        initGifManager();
    }

    // ******** 分享相关 ******** //

    @Override
    public void onQuickShareSuccess() {
        LogUtil.d(TAG, "onQuickShareSuccess: 快速分享成功");
        mUI.sharePhotoSuccess();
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

    /**
     * Restarts preview only for a different texture; the same object passed again just updates the
     * field. Because pause clears st, the first texture after a resume always triggers
     * startPreview.
     */
    @Override
    public void handleNewPreviewTexture(SurfaceTexture surfaceTexture) {
        LogUtil.i(TAG, "handleNewPreviewTexture surfaceTexture " + surfaceTexture);
        boolean reset = st != null && Objects.equals(st, surfaceTexture);
        this.st = surfaceTexture;
        if (!reset) {
            startPreview();
        }
    }

    /**
     * Starts from 360x320, the preview size set in updateCameraParametersPreference, and swaps to
     * 320x360 when CameraUtils.exchangeWidthAndHeight reports it for the display rotation and
     * orientation. With a non-Activity controller it never swaps, and with no parameters yet it
     * returns 0x0.
     */
    @Override
    public Size handleGetCurrentPreviewSize() {
        if (null==mParameters){
            return new Size(0,0);
        }
        Size previewSize = new Size(360,320);
        int cameraId = FacingUtil.getCameraIdByFacing(mCameraFacing);
        int displayOrientation = 0;
        boolean swappedDimensions = false;
        if (mActivityController instanceof Activity) {
            displayOrientation = CameraUtils.getDisplayOrientation(cameraId,
                    (Activity) mActivityController);
            swappedDimensions = CameraUtils.exchangeWidthAndHeight(
                    ((Activity) mActivityController).getWindowManager().getDefaultDisplay().getRotation(),
                    displayOrientation
            );
        }

        // 根据显示方向交换宽高
        int previewWidth = swappedDimensions ? previewSize.getHeight() : previewSize.getWidth();
        int previewHeight = swappedDimensions ? previewSize.getWidth() : previewSize.getHeight();
        return new Size(previewWidth, previewHeight);
    }


    /**
     * 20 fps, the upper end of the range set in startPreviewInternal.
     */
    @Override
    public PreviewConfig handlePreviewData() {
        return new PreviewConfig.Builder()
                .setPreviewFps(20)
                .build();
    }

    /**
     * True only when the facing maps to camera id 1.
     */
    @Override
    public boolean handleIsCameraFront() {
        return FacingUtil.getCameraIdByFacing(mCameraFacing) == 1;
    }

    /**
     * The same display orientation updateCameraParametersPreference applies to the device, or 0
     * for a non-Activity controller.
     */
    @Override
    public int handleGetCameraRotation() {
        int cameraId = FacingUtil.getCameraIdByFacing(mCameraFacing);
        if (mActivityController instanceof Activity) {
            int displayOrientation = CameraUtils.getDisplayOrientation(cameraId,
                    (Activity) mActivityController);
            LogUtil.i(TAG,"handleGetCameraRotation:"+displayOrientation);
            return displayOrientation;
        }
        return 0;
    }

    @Override
    public void handleRenderFrameSize(int width, int height) {

    }

    /**
     * Always false: this module reports no reopen in progress, even while reCameraStart is
     * running.
     */
    @Override
    public boolean isCameraReopening() {
        return false;
    }

}
