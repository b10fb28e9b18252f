/*
 * Runs the camera for the emoticon mode and turns preview frames into still or animated emoticons
 * through EmoticonSDK. Blocking camera work (open, preview, parameters, zoom, focus, face
 * detection, close) is posted to the mCameraHandler worker. UI updates and SDK results are posted
 * to mMainHandler on the main looper. mCameraState links the steps: -1 while opening, 1 once the
 * first preview frame arrives, 6 during a capture, and 0 after preview stops or the camera closes.
 * Template previews load in position batches, and isProducing with nextPosition holds back a
 * second request while one is outstanding. The host calls init first, then the pause and resume
 * hooks, and onDestroy last.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.emoticon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.constant.Constants;
import com.brirevan.camera.app.data.bean.CameraParametersBean;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.config.CameraConfigManager;
import com.brirevan.camera.app.module.emoticon.db.DbEmoticonTemplate;
import com.brirevan.camera.app.module.emoticon.manager.EmoticonManager;
import com.brirevan.camera.app.module.emoticon.manager.EmoticonTemplateManager;
import com.brirevan.camera.app.module.emoticon.util.EmoticonFileUtil;
import com.brirevan.camera.app.module.emoticon.util.EmoticonTemplateUtil;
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
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.camera.app.util.CameraQcUtils;
import com.brirevan.camera.app.util.CameraStragetyHelper;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.FacingUtil;
import com.brirevan.camera.app.util.HallUtil;
import com.brirevan.camera.app.util.MediaActionSound;
import com.brirevan.camera.app.util.RxUtils;
import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.camera.app.util.WakeUpManager;
import com.brirevan.camera.app.widget.cameraview.utils.WorkerHandler;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.TemplateBean;
import com.brirevan.emoticon.produce.sdk.EmoticonSDK;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonTemplateBean;
import com.brirevan.emoticon.produce.sdk.interfaces.IEmoticonListener;
import com.brirevan.emoticon.produce.util.EmoticonUtil;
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
import com.brirevan.utils.system.WatchModelUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import rx.Subscriber;

/**
 * Implements three interfaces: the business-module hooks the host activity drives, the controller
 * interface that EmoticonUI calls back into, and the zoom controller interface. It owns the camera
 * proxy, the SDK instance, the wake-up session and the shutter sound, and hands each one back
 * during pause and destroy.
 */
public class EmoticonModule implements IBusinessModule, IEmoticonController, ISpeedController {

    private static final String TAG = "EmoticonModule";
    /**
     * 相机状态：相机打开完成
     */
    private static final int CAMERA_OPEN_DONE = 8;
    /**
     * 相机状态：打开相机失败
     */
    private static final int OPEN_CAMERA_FAIL = 9;
    /**
     * 相机状态：预览开启
     */
    private static final int ON_PREVIEW_STARTED = 13;

    /**
     * 配置参数状态：初始化参数
     */
    private static final int UPDATE_PARAM_INITIALIZE = 1;
    /**
     * 配置参数状态：刷新焦距
     */
    private static final int UPDATE_PARAM_ZOOM = 2;
    /**
     * 配置参数状态：刷新首选项
     */
    private static final int UPDATE_PARAM_PREFERENCE = 4;
    /**
     * 配置参数状态：刷新全部数据
     */
    private static final int UPDATE_PARAM_ALL = -1;

    /**
     * 语音唤醒调焦间隔
     */
    private static final int WAKE_UP_INTERVAL = 1000;
    /**
     * 线程对象同步锁
     */
    private final Object mCameraSyncObj = new Object();
    /**
     * Main-looper handler that receives camera callbacks, SDK results and the GIF frame loop.
     * onPauseAfterSuper calls removeCallbacksAndMessages(null) on it, which drops any frame
     * capture still queued.
     */
    private Handler mMainHandler = new MainHandler(this);
    /**
     * Told the new facing after every successful openCamera, so the shared camera state follows
     * this module's switches.
     */
    private BusinessCameraManager mBusinessCameraManager;
    /**
     * Bitmap的质量参数
     */
    private static final int JPEG_QUALITY_100 = 100;
    /**
     * 每次加载的GIF模板数量
     */
    private static final int EVERY_COUNT_GIF = 1;
    /**
     * 每次加载的拍照模板数量
     */
    private static final int EVERY_COUNT_PHOTO = 3;
    /**
     * Chooses the picture size when the configured width or height in mCameraParameters is 0,
     * which is the default set by initDefaultCameraParameters.
     */
    private CameraStragetyHelper cameraHelper;
    private Context mContext;
    private String mModuleName;
    private IEmoticonUI mUI;
    private ICameraActivity mActivityController;
    /**
     * Starts at facing 1. initCameraFacing forces 1 while the hall sensor reads closed, and
     * onSwitchCamera toggles between the results of CameraUtils.getCorrectCameraFacing(0) and (1).
     */
    private int mCameraFacing = 1;
    private boolean mHasInit;
    /**
     * Front and back take modes are read in initCameraConfig and are used only to pick a picture
     * size when none is configured.
     */
    private int mFrontCameraTakeMode;
    private int mBackCameraTakeMode;
    /**
     * Preferred camera settings. updateCameraParametersPreference applies each one only when the
     * device lists it as supported and otherwise writes a fixed fallback.
     */
    private CameraParametersBean mCameraParameters;
    /**
     * Null means closed. openCamera does nothing while this is set, and closeCamera clears it
     * under mCameraSyncObj, so a reopen must close before it opens.
     */
    private CameraManager.CameraProxy mCameraDevice;
    /**
     * Set true by startLoadEmoticonTemplate. resetEmoticon clears it, together with the two fields
     * below, at the start of every new capture.
     */
    private boolean isEnterEdit = false;
    /**
     * Recomputed on the IO thread by updateValue after each produced emoticon.
     */
    private boolean isDefaultText = true;
    private String curTemplateName = null;
    /**
     * Created lazily in initMediaSound on the first preview frame and released in onDestroy.
     */
    private MediaActionSound mediaActionSound;
    /**
     * emoticon create time
     */
    private long createPhotoTime;
    /**
     * 当前屏幕状态
     * @see CameraOrientationUtils
     */
    private int mScreenState = 0;
    /**
     * 相机打开状态
     */
    private int mCameraState = -1;

    /**
     * Parameters fetched once per open. Every later change edits this object and pushes it with
     * setParameters, so settings made earlier stay in place.
     */
    private Camera.Parameters mParameters;
    /**
     * Keeps startFaceDetection from starting detection twice, and lets stopFaceDetection return
     * early when detection never started.
     */
    private boolean mFaceDetectionStarted = false;
    /**
     * 焦距大小
     */
    private int mCurrentZoomValue;

    /**
     * Set through setTakePhotoType. Value 1 loads template batches of EVERY_COUNT_PHOTO and
     * applies text with applyPhotoText; value 2 loads batches of EVERY_COUNT_GIF and applies text
     * with applyText.
     */
    private int PhotoType = 1;
    /**
     * Position of the next template batch. It advances after each produceEditPreviewSuccess and
     * returns to 0 through reset().
     */
    private int startPosition = 0;
    /**
     * 下一个待处理的数据postion
     */
    private int nextPosition = -1;

    /**
     * True while a startProduceNeedShow batch is outstanding. A load request that arrives
     * meanwhile is parked in nextPosition instead of starting.
     */
    private boolean isProducing = false;
    private boolean mIsSelected;
    /**
     * Worker thread for camera calls. startPreview checks whether it is already on this thread,
     * and cameraStop waits on it.
     */
    private WorkerHandler mCameraHandler = new WorkerHandler("EmoticonModule");
    /**
     * Created only when null in initEmoticonSDK and set to null in releaseEmoticonSDK. For this
     * reason several entry points check it for null first.
     */
    private EmoticonSDK mEmoticonSDK;
    /**
     * Non-null only between initSpeechControl and releaseWakeUp; every wake-up call checks it for
     * null.
     */
    private WakeUpManager mWakeUpManager;
    private FaceCheckManager mFaceCheckManager;
    /**
     * 是否支持区域聚焦
     */
    private boolean mFocusAreaSupported;

    /**
     * 语音唤醒最后识别焦距时间戳
     */
    private long mLastRecognizeZoomTime;

    /**
     * Session tag built in initSpeechControl with a random 4-character suffix. It is passed to
     * every WakeUpManager call so start, stop and release reach this module's session.
     */
    private String wakeupTag;

    /**
     * Placed in front of the module name as the media description and app name when sharing.
     */
    private String mWatchModel;

    /**
     * 动图采集的当前帧下标
     */
    private int mCurrentBitmapIndex = 0;

    /**
     * ScreenOrientation 记录屏幕方向
     */
    private int mOrientation;

    private int lastOrientation;

    /**
     * Passed to CameraUtil.openCamera. Most callbacks only log; a start-preview failure also
     * changes the camera state.
     */
    private CameraManager.CameraOpenErrorCallback mOpenErrorCallback =
            new CameraManager.CameraOpenErrorCallback() {
                @Override
                public void onCameraDisabled(int i) {
                    LogUtil.d(TAG, "onCameraDisabled: cameraId = [" + i + "]");
                }

                @Override
                public void onDeviceOpenFailure(int i) {
                    LogUtil.d(TAG, "onDeviceOpenFailure: cameraId = [" + i + "]");
                }

                @Override
                public void onReconnectionFailure(CameraManager cameraManager) {
                    LogUtil.d(TAG, "onReconnectionFailure: mgr = [" + cameraManager + "]");
                }

                @Override
                public void onStartPreviewFailure(int cameraId) {
                    LogUtil.d(TAG, "onStartPreviewFailure: cameraId = [" + cameraId + "]");
                    // Setting the state to 0 makes isPreviewing false, and lets a later
                    // startPreviewInternal get past its state-1 check.
                    setCameraState(0);
                }
            };

    /**
     * 自动聚焦移动回调
     */
    private CameraManager.CameraAFMoveCallback mCameraAFMoveCallback = new CameraManager.CameraAFMoveCallback() {
        @Override
        public void onAutoFocusMoving(boolean b, CameraManager.CameraProxy cameraProxy) {
            // Forwards continuous-focus movement to the UI, which can show or hide its focus
            // indicator.
            mUI.onAutoFocusMoving(b, cameraProxy);
        }
    };

    /**
     * Registered as a one-shot preview callback in startPreviewInternal, so it fires only for the
     * first frame after each preview start. That frame is where the module counts preview as
     * started.
     */
    private CameraManager.CameraPreviewDataCallback mCameraPreviewDataCallback =
            new CameraManager.CameraPreviewDataCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, CameraManager.CameraProxy cameraProxy) {
            LogUtil.i(TAG, KpiLogUtil.ON_FIRST_PREVIEW_FRAME);
            // Logs the time since a camera switch began, but only when KpiManager holds a start
            // time, and then clears it.
            printOnFirstFrameKpiLog();
            mUI.onFirstFrame();
            mActivityController.onFirstFrame();
            // Sets the camera state to 1 and starts face detection, the shutter sound and voice
            // wake-up.
            EmoticonModule.this.onFirstFrame();

            // 第一帧到达后，检测是否需要切换镜头
            checkSwitchCamera();
        }
    };

    /**
     * 自动聚焦完成回调
     */
    private CameraManager.CameraAFCallback mCameraAFCallback = new CameraManager.CameraAFCallback() {
        // Runs after a tap focus started by setAutoMode. It hides the indicator, releases the
        // pending tap capture, and returns to continuous focus.
        @Override
        public void onAutoFocus(boolean success, CameraManager.CameraProxy camera) {
            LogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_FINISH);
            mUI.hideIndicatorView();
            mUI.dealClickTakePhoto(false);
            setContinuousMode();
        }
    };

    /**
     * Voice wake-up results. Recognized words map to capture or zoom, and any other word leaves
     * command at -1 so nothing happens.
     */
    private final IWakeupListener mWakeUpListener = new IWakeupListener() {

        @Override
        public void onSuccess(String word, WakeUpResult result) {
            LogUtil.i(wakeupTag, "onSuccess: word: " + word);
            int command = -1;// 未匹配到命令词时，command值为-1
            switch (word) {
                case "拍照":
                    command = 0;
                    break;
                case "茄子":
                    command = 1;
                    break;
                case "放大一点":
                    command = 2;
                    break;
                case "缩小一点":
                    command = 3;
                    break;
            }
            // Both capture words trigger the same UI capture. The two zoom words go through
            // dealWakeUpZoom, which checks facing, preview and busy state and limits the rate.
            switch (command) {
                case 0:
                case 1:
                    mUI.wakeUpTakePhoto();
                    break;
                case 2:
                    dealWakeUpZoom(true);
                    break;
                case 3:
                    dealWakeUpZoom(false);
                    break;
            }
        }

        @Override
        public void onStop() {
            LogUtil.i(wakeupTag, "onStop.");
        }

        @Override
        public void onError(int errorCode, String errorMessage, WakeUpResult result) {
            LogUtil.i(wakeupTag, "onError: errorCode = [" + errorCode + "], errorMessge = ["
                    + errorMessage + "], result = [" + result + "]");
        }

        // Raw recognizer audio is not used here.
        @Override
        public void onASrAudio(byte[] buffer, int offset, int length) {
        }

    };

    /**
     * Registered in startPreviewInternal and cleared in closeCamera. Every error code reaches
     * onReopenCameraTask, which closes, reopens and restarts preview on the camera worker.
     */
    private Camera.ErrorCallback mCameraErrorCallBack =
            new Camera.ErrorCallback() {
                @Override
                public void onError(int error, Camera camera) {
                    LogUtil.d(TAG, "mCameraErrorCallBack#onError: error = [" + error + "]");
                    if (Camera.CAMERA_ERROR_SERVER_DIED == error
                            || Camera.CAMERA_ERROR_EVICTED == error) {
                        onReopenCameraTask();
                    } else {
                        // Any other error code also reopens the camera instead of crashing the
                        // app.
                        onReopenCameraTask();
                    }
                }
            };

    /**
     * Captures one rotated preview bitmap per run and feeds it to the SDK, reposting itself every
     * 150 ms. startProduceEmoticon resets the index to 0, so runs at 0, 150, … 1350 ms supply ten
     * frames, and the tenth run starts GIF production.
     */
    private final Runnable mEmoticonFrameRunnable = new Runnable() {
        @Override
        public void run() {
            // Orientation and screen state are read again for each frame, so startProduceGif
            // receives the state at the tenth frame.
            int currentOrientation = getCurrentOrientation();
            mScreenState = CameraOrientationUtils.getScreenState(currentOrientation);
            CameraOrientationUtils.setCurPhotoOrientation(currentOrientation);
            Bitmap bitmap =
                    CameraOrientationUtils.rotateBitmap(mUI.getCurrentModuleBitmap(), currentOrientation);
            mEmoticonSDK.dealImageFrame(2, bitmap, bitmap.getWidth(),
                    bitmap.getHeight());
            mCurrentBitmapIndex++;
            // The index is incremented before this test, so runs with index 1 to 9 repost and the
            // run that reaches 10 finishes.
            if (mCurrentBitmapIndex < 10) {
                mMainHandler.postDelayed(this, 150L);
            } else {
                mEmoticonSDK.startProduceGif(mScreenState);
                mUI.showEmojiProducingView(bitmap);
                // Freezes the camera after the last frame and sets the state to 0, which ends
                // isCapturing.
                stopPreview();
            }
        }
    };


    /**
     * SDK callbacks. Each one that changes the UI posts the change to the main thread. The produce
     * callbacks first check that the activity is not destroyed.
     */
    private final IEmoticonListener mEmoticonListener = new IEmoticonListener() {
        @Override
        public void produceGifSuccess(TemplateBean templateBean) {
            LogUtil.d(TAG, "produceGifSuccess!");
            if (mActivityController.isActivityDestroyed()) {
                LogUtil.w(TAG, "produceSuccess: activity is destroyed.");
                return;
            }
            BehaviorEvent.takePhotoTime(mContext, System.currentTimeMillis(),
                    getCurrentCameraFacing(), 11);
            // Records the template name and recomputes isDefaultText on the IO thread.
            updateValue(templateBean.getName());
            mMainHandler.post(() -> mUI.dynamicLoopFinish(templateBean.getPath(), templateBean.getName()));

        }

        @Override
        public void producePhotoSuccess(Bitmap bitmap, String picPath) {
            LogUtil.d(TAG, "producePhotoSuccess!");
            if (mActivityController.isActivityDestroyed()) {
                LogUtil.w(TAG, "produceSuccess: activity is destroyed.");
                return;
            }
            BehaviorEvent.takePhotoTime(mContext, System.currentTimeMillis(),
                    getCurrentCameraFacing(), 10);
            updateValue(picPath);
            // The result is also compressed to JPEG at quality 100 here, so the UI receives bytes
            // it can later save or share without encoding again.
            byte[] data = EmoticonUtil.bitmapToByte(bitmap, JPEG_QUALITY_100);
            // Becomes the file name stem in savePhotoBitmap: PHOTO_PATH or the temp directory,
            // plus this millisecond value, plus the JPEG suffix.
            createPhotoTime = System.currentTimeMillis();
            mMainHandler.post(() -> mUI.onEmoticonPhotoFinish(bitmap, data, picPath));
        }

        @Override
        public void produceEditPreviewSuccess(List<TemplateBean> templateBeanList) {
            LogUtil.d(TAG, "produceEditPreviewSuccess templateBeanList size:"
                    + templateBeanList.size());
            if (mActivityController.isActivityDestroyed()) {
                LogUtil.w(TAG, "produceSuccess: activity is destroyed.");
                return;
            }
            // Batch paging on the main thread. Example with PhotoType 1: the request at 0
            // succeeds, startPosition becomes 3, isProducing clears, and position 3 loads next. If
            // the UI asked for position 9 meanwhile, 9 loads instead while startPosition stays 3.
            mMainHandler.post(() -> {
                mUI.updateResourceFinish(templateBeanList, false, PhotoType);
                if (PhotoType == 1) {
                    startPosition += EVERY_COUNT_PHOTO;
                }
                if (PhotoType == 2) {
                    startPosition += EVERY_COUNT_GIF;
                }
                isProducing = false;
                if (nextPosition == -1) {
                    loadEmoticonTemplateByPosition(startPosition);
                } else {
                    loadEmoticonTemplateByPosition(nextPosition);
                }
            });
        }

        // Unlike produceEditPreviewSuccess, this only refreshes the UI. It neither advances
        // startPosition nor clears isProducing.
        @Override
        public void loadedEditPreviewSuccess(List<TemplateBean> templateBeanList) {
            LogUtil.d(TAG, "loadedEditPreviewSuccess templateBeanList size:"
                    + templateBeanList.size());
            if (mActivityController.isActivityDestroyed()) {
                LogUtil.w(TAG, "produceSuccess: activity is destroyed.");
                return;
            }
            mMainHandler.post(() -> {
                mUI.updateResourceFinish(templateBeanList, false, PhotoType);
            });
        }

        @Override
        public void produceError(boolean isResume) {
            LogUtil.d(TAG, "produceError!");
            // A resumed production hides both progress views. Otherwise only isProducing clears; a
            // position parked in nextPosition then waits for the next load call.
            if (isResume) {
                mMainHandler.post(() -> {
                    mUI.hideEmojiProducingView();
                    mUI.hideEmoticonFinishingView();
                });
            } else {
                isProducing = false;
            }
        }

        // Runs after dealSaveGifPhoto's saveGif. The path is recorded as type 2 and the album
        // thumbnail is refreshed; in the isWeiChatJump mode the path is also handed to the
        // activity.
        @Override
        public void gifSaveSuccess(String path) {
            if (isWeiChatJump) {
                mActivityController.sendPhoto(path);
            }
            EmoticonManager.getInstance(mContext)
                    .asyncInsertFormation(path, 2);
            updateNewestThumbnail(path);
        }

        @Override
        public void produceEmoticonFailed() {
            // Shows the failure hint, removes the producing overlay and cancels the result preview
            // in one main-thread step.
            mMainHandler.post(() -> {
                mUI.showEmoticonFailHint();
                mUI.hideEmojiProducingView();
                mUI.cancelPreview();
            });
        }

        // Same UI update as the preview callbacks, but with the flag set to true to mark a
        // template match result.
        @Override
        public void templatePicMatchFinish(List<TemplateBean> list) {
            RxUtils.runOnUiThread(() ->
                    mUI.updateResourceFinish(list, true, PhotoType)
            );
        }
    };

    /**
     * Only the no-face event reaches the UI, as a hint. A found person is ignored.
     */
    private FaceCheckManager.IFaceCheckListener mFaceCheckListener =
            new FaceCheckManager.IFaceCheckListener() {
                @Override
                public void onNobodyDetect() {
                    mUI.showNoneFaceHint();
                }

                @Override
                public void onFoundPerson() {
                }
            };

    /**
     * Set only by the constructors. It is passed to EmoticonUI and decides whether saved files
     * also go to mActivityController.sendPhoto.
     */
    private boolean isWeiChatJump = false;

    public EmoticonModule() {
        isWeiChatJump = false;
    }

    public EmoticonModule(boolean isWeiChatJump) {
        this.isWeiChatJump = isWeiChatJump;
    }

    /**
     * The UI must exist before initView and initData, because initData calls mUI.initData. The
     * camera starts here only if permission was already accepted; otherwise cameraStart first runs
     * from onResumeAfterSuper.
     */
    @Override
    public void init(Context context, ICameraActivity activity, ViewGroup parentView,
                     BusinessCameraManager businessCameraManager) {
        mContext = context;
        mActivityController = activity;
        mBusinessCameraManager = businessCameraManager;
        // The UI gets this module as its controller, so its actions come back through the
        // IEmoticonController methods below.
        mUI = new EmoticonUI(context, this, parentView,isWeiChatJump);
        initModuleName();
        initView();
        initData();
        mUI.attachParentView();
        // 若基础相机权限已同意，则进行相机初始化操作
        if (mActivityController.isAcceptPermissionRemind()) {
            cameraStart();
        }
        mHasInit = true;
    }

    @Override
    public void initModuleName() {
        mModuleName = mContext.getString(R.string.module_name_funny_emoticon);
    }

    @Override
    public void initView() {
        mUI.initView();
    }

    @Override
    public void initData() {
        // The SDK is created before template loading is triggered, because loadEmoticonDataAsync
        // hands its results to mEmoticonSDK and skips them when it is null.
        initEmoticonSDK();
        mUI.initData();
        initEmoticonAsync();
        cameraHelper = new CameraStragetyHelper();
        mFaceCheckManager = new FaceCheckManager();
        mFaceCheckManager.setFaceCheckListener(mFaceCheckListener);
        // Builds mCameraParameters before any open. updateCameraParametersPreference reads that
        // bean during the first startPreview.
        initCameraConfig();
        initCameraZoomValue();
        //记录手表型号，用于快速分享
        mWatchModel = WatchModelUtil.getDisplayWatchModel();
        LogUtil.i(TAG, "initData: finish.");
    }

    @Override
    public void hideTipText() {
        mActivityController.hideTipText();
    }

    /**
     * Runs on init and on resume when no camera is open. It decides the facing, reads the take
     * modes, and replaces the preferred parameters with a fresh default bean.
     */
    private void initCameraConfig() {
        // 检查初始化相机属性，如前后摄像头等
        initCameraFacing();

        // 获取默认前后摄像头的拍摄模式
        mFrontCameraTakeMode = CameraConfigManager.getInstance().getFrontTakePhotoMode();
        mBackCameraTakeMode = CameraConfigManager.getInstance().getBackTakePhotoMode();

        initDefaultCameraParameters();
    }


    /**
     * 根据霍尔状态初始化相机面（前后置）
     */
    private void initCameraFacing() {
        // A closed hall sensor forces facing 1. When it reads open, the current facing is kept.
        if (!HallUtil.isHallOpenByProp()) {
            mCameraFacing = 1;
        }
        LogUtil.i(TAG, "initCameraFacing: mCameraFacing: " + mCameraFacing);
    }

    /**
     * init camera Zoom value
     */
    private void initCameraZoomValue() {
        // On FOV devices the zoom starts from a fixed index. Elsewhere the value stays unchanged
        // until the first parameter update reads the device zoom.
        if (FuncUtil.supportFovCamera()) {
            mCurrentZoomValue = 14;
        }

    }

    @Override
    public void reInit() {
        // Only the facing is checked again; the camera and SDK are left as they are.
        initCameraFacing();
    }

    @Override
    public boolean hasInit() {
        return mHasInit;
    }

    /**
     * Switching modules is refused while the UI is busy or the camera state is 6 during a capture.
     */
    @Override
    public boolean isCouldSwitchModule() {
        if (mUI.isDoingBusiness()) {
            return false;
        }
        return !isCapturing();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Wake-up follows focus. On focus gain, the facing is also checked against the hall
        // sensor.
        dealWakeUpOnWindowFocus(hasFocus);
        if (hasFocus) {
            checkSwitchCamera();
        }
    }

    @Override
    public void onPauseBeforeSuper() {

    }

    /**
     * cameraStop blocks until the worker has stopped preview and closed the camera. The SDK is
     * kept while the result preview is shown, so that result survives; otherwise it is released
     * here and recreated in onResumeBeforeSuper. Finally, pending main-thread work such as the GIF
     * frame loop is dropped.
     */
    @Override
    public void onPauseAfterSuper() {
        mUI.detachParentView();
        cameraStop();
        releaseWakeUp();
        if (!mUI.isShowPhotoPreview()) {
            releaseEmoticonSDK();
        }
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResumeBeforeSuper() {
        // A camera that is still open means the module did not fully pause, so its configuration
        // is not reset under it.
        if (mCameraDevice != null) {
            return;
        }
        initCameraZoomValue();
        initCameraConfig();
        initEmoticonSDK();
    }

    @Override
    public void onResumeAfterSuper() {
        mUI.attachParentView();

        onResumeTasks();
    }

    @Override
    public void onDestroy() {
        // Stops the camera worker, frees the shutter sound and the SDK, and empties the
        // quick-share temp directory on the IO thread.
        if (mCameraHandler != null) {
            mCameraHandler.destroy();
        }
        if (mediaActionSound != null) {
            mediaActionSound.release();
        }
        releaseEmoticonSDK();

        resetTempPathDir();
    }

    private void onResumeTasks() {
        cameraStart();
    }

    private void onReopenCameraTask() {
        LogUtil.d(TAG, "onReopenCameraTask: ");
        reCameraStart();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the host.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d(TAG, "onKeyDown: keyCode = [" + keyCode + "], CameraFacing = [" + mCameraFacing
                + "]");
        // Hall key handling. The close key with facing 0, or the open key with facing 1, switches
        // cameras and is consumed. If the app was opened by the hall, the close key is consumed
        // with no switch.
        if (keyCode == HallUtil.getHallCloseKeyCode()) {
            if (mActivityController != null) {
                if (mActivityController.isOpenByHall()) {
                    LogUtil.d(TAG, "onKeyDown: keyCode is close, but app isOpenByHall");
                    return true;
                }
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
    public void onSlideVertical(float rawX) {
        // A negative rawX gives switchLeft true, which only sets the direction of the switch
        // animation.
        dealSwitchCamera(rawX < 0);
    }

    /**
     * Checks run in order: device support, attached view, tip dismissal, then busy state. Because
     * of this order a swipe during business still hides an open tip. The camera switches only when
     * the hall reads open or the current facing is not front; otherwise the switch tip is shown.
     */
    private void dealSwitchCamera(boolean switchLeft) {
        // 若是不支持切换镜头的设备，则直接过滤掉不做处理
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

        if (HallUtil.isHallOpenByProp() || !CameraUtils.isFrontCameraByFacing(mCameraFacing)) {
            mUI.showSwitchCameraAnim(switchLeft);
            onSwitchCamera();
        } else {
            mUI.showSwitchCameraTip();
        }

        // Keeps the screen on after any switch attempt that reached this point.
        makeScreenOn("EmoticonModule#dealSwitchCamera");
    }

    @Override
    public void onSwitchCamera() {
        LogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_START);
        // Toggles between the two facings, as corrected by CameraUtils.getCorrectCameraFacing.
        if (mCameraFacing == 1) {
            mCameraFacing =
                    CameraUtils.getCorrectCameraFacing(0);
        } else {
            mCameraFacing = CameraUtils.getCorrectCameraFacing(1);
        }

        mActivityController.reloadTipText();
        // The tip text is reloaded for the new facing and hidden again when the back camera is in
        // use and the UI wants its finger hint.
        if (CameraUtils.isBackCameraByFacing(mCameraFacing) && mUI.isShouldShowFlinger()) {
            hideTipText();
        }
        // Reopens on the worker: the old proxy is closed first, since openCamera does nothing
        // while one exists.
        onReopenCameraTask();
    }

    @Override
    public String getModuleName() {
        return mModuleName;
    }

    @Override
    public Bitmap getCurrentModuleBitmap(Bitmap originalBitmap) {
        return mUI.getCurrentModuleBitmap(originalBitmap);
    }

    @Override
    public Bitmap getCurrentModuleBitmap() {
        // Returns null while the camera is opening (state -1) or capturing (state 6), and a bitmap
        // only in states 0 and 1.
        if (getCameraState() != 1
                && getCameraState() != 0) {
            return null;
        } else {
            return mUI.getCurrentModuleBitmap();
        }
    }

    @Override
    public int getTabViewTextShowType() {
        return mUI.getTabViewTextShowType();
    }

    @Override
    public String[] getTabTipString() {
        // Tip texts depend on the current facing, so they change after each switch.
        return SwitchTipManager.getInstance(mContext).getEmoticonModuleTipTexts(mCameraFacing);
    }

    @Override
    public void dealUnderWaterEvent() {
        mUI.dealUnderWaterEvent();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Runs on the camera worker through cameraStart or reCameraStart. closeCamera takes the
        // same lock before it clears mCameraDevice.
        synchronized (mCameraSyncObj) {
            if (mCameraDevice != null) {
                LogUtil.d(TAG, "openCamera: but mCameraDevice is not null");
                return;
            }
            int index = CameraUtils.getCameraIndexByFacing(mCameraFacing);
            // No camera for this facing: the failure message is sent and no state changes.
            if (index == -1) {
                LogUtil.w(TAG, "openCamera: index error.");
                mMainHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                return;
            }

            LogUtil.i(TAG, "openCamera: index = [ " + index + " ]");
            // State -1 marks opening, so isPreviewing is false and getCurrentModuleBitmap returns
            // null until the first frame.
            setCameraState(-1);
            mCameraDevice = CameraUtil.openCamera(mContext, index, mMainHandler, mOpenErrorCallback);
            if (mCameraDevice == null) {
                mMainHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                return;
            }
            mBusinessCameraManager.updateCameraFacing(mCameraFacing);
            // Cached once per open; all later parameter changes edit this copy.
            mParameters = mCameraDevice.getParameters();

            // 保存是否支持区域聚焦
            initializeCapabilities();
            // Sent 100 ms after a successful open.
            mMainHandler.sendEmptyMessageDelayed(CAMERA_OPEN_DONE, 100);
        }
    }

    @Override
    public void startPreview() {
        // Runs inline when already on the worker, such as right after openCamera in cameraStart.
        // Otherwise it is queued, so it runs after any open already queued on the worker.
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
     * Returns early if the camera is closed or preview is already running (state 1). If the
     * surface texture is not ready yet, it returns before starting preview, so the state stays -1
     * until a later call.
     */
    private void startPreviewInternal() {
        if (mCameraDevice == null || mParameters == null) {
            LogUtil.w(TAG, "startPreview: mCameraDevice: " + mCameraDevice + ", mParameters: "
                    + mParameters);
            return;
        }
        if (mCameraState == 1) {
            LogUtil.i(TAG, "startPreview: preview is started.");
            return;
        }
        LogUtil.i(TAG, "startPreview.");
        synchronized (mCameraDevice) {
            SurfaceTexture surfaceTexture = mUI.getSurfaceTexture();
            if (surfaceTexture == null) {
                LogUtil.w(TAG, "startPreview: SurfaceTexture is null.");
                return;
            }

            mCameraDevice.setPreviewTexture(surfaceTexture);
        }

        // 重新设置参数
        synchronized (mCameraSyncObj) {
            // The device is checked again under mCameraSyncObj, the lock closeCamera takes before
            // clearing it.
            if (mCameraDevice == null) {
                LogUtil.w(TAG, "startPreview: mCameraDevice: " + mCameraDevice + ", mParameters: "
                        + mParameters);
                return;
            }

            mCameraDevice.setErrorCallback(mCameraErrorCallBack);
            // UPDATE_PARAM_ALL has every bit set, so both the zoom and the preference updates run
            // before preview starts.
            setCameraParameters(UPDATE_PARAM_ALL);
            // 首帧回调
            mCameraDevice.setOneShotPreviewCallback(mMainHandler, mCameraPreviewDataCallback);
            mCameraDevice.setAutoFocusMoveCallback(mMainHandler, mCameraAFMoveCallback);
            mCameraDevice.startPreview();
        }
    }

    @Override
    public boolean isPreviewing() {
        LogUtil.d(TAG, "isPreviewing: getCameraState(): " + getCameraState());
        return getCameraState() == 1;
    }

    /**
     * Posted to the worker from onFirstFrame. Detection starts only once per preview, only in
     * state 1, and only on devices reporting at least one detectable face. Results go to
     * FaceCheckManager on the main handler.
     */
    private void startFaceDetection() {
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraDevice == null) {
                    return;
                }
                if (!mFaceDetectionStarted && mCameraState == 1) {
                    if (mParameters.getMaxNumDetectedFaces() > 0) {
                        mFaceDetectionStarted = true;
                        mCameraDevice.setFaceDetectionCallback(mMainHandler,
                                mFaceCheckManager.getCameraFaceDetectionCallback());
                        mCameraDevice.startFaceDetection();
                    }
                }
            }
        });
    }

    /**
     * Called from stopPreview. The started flag and face-check state are reset only on devices
     * that support detection, matching the condition used when starting.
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
            resetFaceDetectionMember();
            mCameraDevice.setFaceDetectionCallback(null, null);
            mCameraDevice.stopFaceDetection();
        }
    }

    /**
     * 初始化相机设备的能力信息，包含是否支持区域聚焦
     */
    private void initializeCapabilities() {
        // Stored for isSupportFocusArea, which also requires tap-to-focus support from
        // FocusManager.
        mFocusAreaSupported = CameraUtil.isFocusAreaSupported(mParameters);
        mParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    private void onPreviewStarted() {
        setCameraState(1);
    }

    /**
     * Values used in this class: -1 opening, 1 previewing, 6 capturing, 0 stopped or closed.
     * isPreviewing and isCapturing test 1 and 6.
     */
    private void setCameraState(int state) {
        LogUtil.i(TAG, "setCameraState: state = [" + state + "]");
        mCameraState = state;
    }

    private int getCameraState() {
        return mCameraState;
    }

    /**
     * 刷新相机参数，更新焦距和首选项参数
     * @param updateSet 刷新参数项
     */
    private void setCameraParameters(int updateSet) {
        if (mCameraDevice == null || mParameters == null) {
            LogUtil.w(TAG, "setCameraParameters: mCameraDevice: " + mCameraDevice
                    + ", mParameters: " + mParameters);
            return;
        }

        synchronized (mCameraDevice) {
            // updateSet is a bit mask. With UPDATE_PARAM_ALL (-1), -1 & 2 = 2 and -1 & 4 = 4, so
            // both blocks run. UPDATE_PARAM_ZOOM (2) alone skips the preferences.
            // UPDATE_PARAM_INITIALIZE (1) runs neither block and only pushes mParameters.
            if ((updateSet & UPDATE_PARAM_ZOOM) != 0) {
                updateCameraParametersZoom();
            }

            if ((updateSet & UPDATE_PARAM_PREFERENCE) != 0) {
                updateCameraParametersPreference(mParameters);
            }

            // A single setParameters per call sends all edits together, under the same proxy lock
            // the zoom paths use.
            mCameraDevice.setParameters(mParameters);
        }
    }

    private void updateCameraParametersZoom() {
        // Nothing changes for front cameras or devices without zoom.
        if (!mParameters.isZoomSupported()) {
            return;
        }

        // 增加限制，前置摄像头不支持调焦
        if (CameraUtils.isFrontCameraByFacing(mCameraFacing)) {
            return;
        }

        // FOV cameras get the stored index. Others read the device's current zoom back into
        // mCurrentZoomValue, so the pushed parameters do not change the zoom.
        if (CameraUtils.enableFovCamera(mCameraFacing)) {
            mParameters.setZoom(mCurrentZoomValue);
        } else {
            mCurrentZoomValue = mCameraDevice.getParameters().getZoom();
            mParameters.setZoom(mCurrentZoomValue);
        }
    }


    /**
     * Called on the main thread after a capture and on the worker from cameraStop. Either way the
     * state becomes 0 and face detection stops.
     */
    private void stopPreview() {
        if (mCameraDevice != null) {
            LogUtil.i(TAG, "stopPreview: ");
            mCameraDevice.stopPreview();
            setCameraState(0);
        }
        stopFaceDetection();
    }

    private void closeCamera() {
        LogUtil.i(TAG, "closeCamera.");
        synchronized (mCameraSyncObj) {
            if (mCameraDevice == null) {
                return;
            }
            /* 清除相机回调 */
            mCameraDevice.setZoomChangeListener(null);
            mCameraDevice.setFaceDetectionCallback(mMainHandler, null);
            mCameraDevice.setErrorCallback(null);
            mCameraDevice.setOneShotPreviewCallback(null, null);
            // The hardware is released through the CameraHolder singleton rather than the proxy.
            // The proxy reference is then dropped so openCamera can run again.
            CameraHolder.instance().release();
            resetFaceDetectionMember();
            mCameraDevice = null;
            setCameraState(0);
            LogUtil.i(TAG, "closeCamera: close finish.");
        }
    }

    /**
     * 根据相机参数配置，刷新相机参数
     */
    private  void updateCameraParametersPreference(Camera.Parameters parameters) {
        // The hardware id, not the facing, feeds the JPEG rotation and the display orientation
        // below.
        int cameraID = FacingUtil.getCameraIdByFacing(mCameraFacing);

        // 获取当前设备支持的所有对焦模式列表
        String currentFocusMode = mCameraParameters.getFocusMode();
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();

        // 设置对焦模式
        if (supportedFocusModes.contains(currentFocusMode)) {
            parameters.setFocusMode(currentFocusMode);
        } else {
            setDefaultFocusMode(parameters, supportedFocusModes);
        }

        // 设置 JPEG 质量
        int jpegQuality = mCameraParameters.getJpegQuality();
        // Quality must be in 1 to 100. For example, 0 or 120 would fall back to 100.
        if (jpegQuality > 0 && jpegQuality <= 100) {
            parameters.setJpegQuality(jpegQuality);
        } else {
            parameters.setJpegQuality(100);
        }

        // 设置 Antibanding
        String antibanding = mCameraParameters.getAntibanding();
        List<String> supportedAntibandingList = parameters.getSupportedAntibanding();
        if (supportedAntibandingList.contains(antibanding)) {
            parameters.setAntibanding(antibanding);
        } else {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
        }

        // 设置图片尺寸，若未配置尺寸，则根据策略选择照片尺寸
        int pictureWidth = mCameraParameters.getPictureWidth();
        int pictureHeight = mCameraParameters.getPictureHeight();
        // Both dimensions must be non-zero. With the default 0 × 0, cameraHelper picks a size from
        // the front or back take mode.
        if (pictureWidth != 0 && pictureHeight != 0) {
            parameters.setPictureSize(pictureWidth, pictureHeight);
        } else {
            cameraHelper.setPictureSize(parameters, mFrontCameraTakeMode, mBackCameraTakeMode,
                    mCameraFacing);
        }

        // 设置 EXIF 角度信息
        parameters.setRotation(CameraUtils.getJpegRotation(cameraID,
                CameraUtil.getRotationCompsensation((Activity) mContext)));

        // 设置帧率
        int frameRate = mCameraParameters.getPreviewFrameRate();
        List<Integer> supportedPreviewFrameRates = parameters.getSupportedPreviewFrameRates();
        // An unsupported rate falls back to 30.
        if (supportedPreviewFrameRates.contains(frameRate)) {
            parameters.setPreviewFrameRate(frameRate);
        } else {
            parameters.setPreviewFrameRate(30);
        }

        // 设置预览格式
        int pictureFormat = mCameraParameters.getPreviewFormat();
        if (parameters.getSupportedPreviewFormats().contains(pictureFormat)) {
            parameters.setPreviewFormat(pictureFormat);
        } else {
            parameters.setPreviewFormat(17);
        }

        // 设置白平衡
        String iso = mCameraParameters.getWhiteBalance();
        if (CameraUtil.isSupported(iso, parameters.getSupportedWhiteBalance())) {
            parameters.setWhiteBalance(iso);
        } else {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }

        // 设置颜色模式
        String effect = mCameraParameters.getColorEffect();
        if (CameraUtil.isSupported(effect, parameters.getSupportedColorEffects())) {
            parameters.setColorEffect(effect);
        } else {
            parameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
        }

        // 设置拍照场景
        String sceneMode = mCameraParameters.getSceneMode();
        if (CameraUtil.isSupported(sceneMode, parameters.getSupportedSceneModes())) {
            parameters.setSceneMode(sceneMode);
        } else {
            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        }

        // Preview mirroring is set from the preview view and facing.
        CameraQcUtils.setPreviewFlip(mUI.getPreviewView(), parameters, mCameraFacing);

        // 设置预览显示
        int orientation = mActivityController instanceof Activity ? CameraUtils.getDisplayOrientation(
                cameraID, (Activity) mActivityController) : 0;
        mCameraDevice.setDisplayOrientation(orientation);

        //设置ZSL模式
        String zslMode = mCameraParameters.getZslMode();
        // An unset ZSL mode is sent as "off". initDefaultCameraParameters sets "on" only when
        // supportEnableZslPhotoMode is true.
        if (TextUtils.isEmpty(zslMode)) {
            zslMode = "off";
        }
        CameraParametersEx.setZSLMode(parameters, zslMode);

        // 开启降噪并设置预览尺寸
        parameters.set("denoise", "denoise-on");
        parameters.setPreviewSize(360, 320);
        parameters.setRecordingHint(false);
    }


    /**
     * 设置默认的对焦模式
     */
    private void setDefaultFocusMode(Camera.Parameters parameters, List<String> supportedFocusModes) {
        // 如果存在持续聚焦，则为第一优先级
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

            // 否则若存在无限聚焦，则为第二优先级
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);

            // 若上述都不支持，则使用固定聚焦
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        }
    }

    /**
     * 初始化默认的相机参数
     */
    private void initDefaultCameraParameters() {
        // A new bean on every initCameraConfig, so preferred values return to these defaults on
        // each resume that reconfigures.
        mCameraParameters = new CameraParametersBean();
        mCameraParameters.setJpegQuality(100);
        mCameraParameters.setPreviewFrameRate(30);
        mCameraParameters.setPreviewFormat(17);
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
    public void makeScreenOn(String from) {
        mActivityController.makeScreenOn(from);
    }

    @Override
    public void makeScreenOff(String from) {
        mActivityController.makeScreenOff(from);
    }

    @Override
    public int getCurrentCameraFacing() {
        return mCameraFacing;
    }

    @Override
    public void updateCameraZoom(final boolean increaseZoom, final boolean zoomByVoice, final boolean
            zoomByClick) {
        // Zoom runs on the camera worker; FOV cameras use the FOV step table, others the ratio
        // steps.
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

    private void updateCameraZoomInternalFov(final boolean increaseZoom, final boolean zoomByVoice, final boolean
            zoomByClick) {
        LogUtil.d(TAG, "updateCameraZoomInternalFov---->increaseZoom : " + increaseZoom
                +",zoomByVoice : ,zoomByClick : "+zoomByClick);
        if (mCameraDevice == null) {
            LogUtil.d(TAG, "updateCameraZoom: but mCameraDevice = null !");
            return;
        }

        // Without a zoom ratio list, the zoom is left unchanged and the UI is not updated.
        List<Integer> zoomRatios = mParameters.getZoomRatios();
        if (CollectionUtil.isEmpty(zoomRatios)) {
            return;
        }

        mCurrentZoomValue = CameraUtils.getUpdateZoomValueForFov(
                mParameters, mCurrentZoomValue, increaseZoom,
                zoomByVoice, zoomByClick);

        // 将焦距限制在有效范围内
        if (mCurrentZoomValue < 0) {
            mCurrentZoomValue = 0;
        } else {
            if (mCurrentZoomValue > mParameters.getMaxZoom()) {
                mCurrentZoomValue = mParameters.getMaxZoom();
            }
        }
        LogUtil.i(TAG, "updateCameraZoomInternalFov: mCurrentZoomValue: " + mCurrentZoomValue);

        // The same proxy lock as setCameraParameters, so a zoom write and a full parameter push do
        // not interleave.
        synchronized (mCameraDevice) {
            mParameters.setZoom(mCurrentZoomValue);
            mCameraDevice.setParameters(mParameters);
        }

        // The UI is updated on the main thread after the device has the new value.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mUI.updateZoomUI(increaseZoom, zoomByVoice, zoomByClick);
            }
        });

    }

    private void updateCameraZoomInternal(final boolean increaseZoom, final boolean zoomByVoice, final boolean
            zoomByClick) {
        if (mCameraDevice == null) {
            LogUtil.d(TAG, "updateCameraZoom: but mCameraDevice = null !");
            return;
        }

        // Voice and click zoom jump by the helper's doubled-ratio steps; gesture zoom uses the
        // step formula below.
        if (zoomByVoice || zoomByClick) {
            mCurrentZoomValue =
                    increaseZoom ? CameraUtils.getAddDoubleZoomValue(mParameters, mCurrentZoomValue)
                            : CameraUtils.getSubDoubleZoomValue(mParameters, mCurrentZoomValue);
        } else {
            // Manual zoom step shrinks as zoom grows, so steps are coarse at wide angle and fine
            // near the top. Zoom 30 gives a step of 10 - 3 = 7, zoom 95 gives 10 - 9 = 1. From
            // zoom 100 the formula gives 0 or less (zoom 120 gives 10 - 12 = -2), and the step
            // becomes a flat 5.
            int zoomStep = 10 - getCurrentZoomValue() / 10;
            if (zoomStep <= 0) {
                zoomStep = 5;
            }
            mCurrentZoomValue =
                    increaseZoom ? getCurrentZoomValue() + zoomStep : getCurrentZoomValue() - zoomStep;
        }

        // 将焦距限制在有效范围内
        if (mCurrentZoomValue < 0) {
            mCurrentZoomValue = 0;
        } else {
            if (mCurrentZoomValue > mParameters.getMaxZoom()) {
                mCurrentZoomValue = mParameters.getMaxZoom();
            }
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
        // Ratios come from the cached parameters and the current index.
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
        // The angle is looked up by the camera index for the current facing.
        return CameraUtils.getCameraAngleById(CameraUtils.getCameraIndexByFacing(mCameraFacing));
    }

    @Override
    public boolean isSupportFocusArea() {
        // Both the device focus-area flag from openCamera and FocusManager's tap-focus support
        // must hold.
        return mFocusAreaSupported && FocusManager.isSupportTapAutoFocus();
    }

    @Override
    public void setAutoMode(final List<Camera.Area> areas) {
        // Tap focus on the worker. Areas are replaced only when given, the mode switches to AUTO,
        // and any running focus is cancelled before a new autoFocus. Its callback then calls
        // setContinuousMode.
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                if (areas != null) {
                    mParameters.setFocusAreas(areas);
                }
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCameraDevice.setParameters(mParameters);
                mCameraDevice.cancelAutoFocus();
                mCameraDevice.autoFocus(mMainHandler, mCameraAFCallback);
                LogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_START);
            }
        });
    }

    private void setContinuousMode() {
        // Cancels the tap focus, clears the focus areas and goes back to continuous-picture focus.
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
    public boolean isCapturing() {
        // State 6 is set at the start of both capture paths and cleared when stopPreview sets 0.
        return getCameraState() == 6;
    }

    @Override
    public void continueShowTip() {
        mActivityController.continueShowTip();
    }

    @Override
    public void dealCancelSaveEmoticon() {
        // Cancels whatever the SDK is producing; nothing happens when the SDK is released.
        if (mEmoticonSDK != null) {
            mEmoticonSDK.cancelProduce();
        }
    }

    /**
     * Loads the shutter sounds once; later calls return early. The load time is logged.
     */
    private void initMediaSound() {
        if (mediaActionSound == null) {
            long start = SystemClock.elapsedRealtime();
            mediaActionSound = new MediaActionSound(mContext);
            mediaActionSound.load(0);
            mediaActionSound.load(2);
            long initCostTime = SystemClock.elapsedRealtime() - start;
            LogUtil.i(TAG, "initMediaSound: init cost time: " + initCostTime + " ms");
        }
    }

    private void onFirstFrame() {
        // The first frame sets state 1 before face detection is posted, because startFaceDetection
        // requires state 1 when it runs.
        onPreviewStarted();
        startFaceDetection();
        initMediaSound();
        // The speech session is created before dealWakeUpOnFirstFrame starts it. It is released
        // again right after if the result preview is showing without its slide-out animation.
        initSpeechControl();
        dealWakeUpOnFirstFrame();
        if (mUI.isShowPhotoPreview() && !mUI.isSlideOutAnimationShow()) {
            releaseWakeUp();
        }
        //开始人脸检测
        mFaceCheckManager.startCheckFace();
    }

    @Override
    public void dealSavePhoto(byte[] data, boolean writeFormationAlbum) {
        // With low storage the user goes to the space reminder and nothing is saved. Otherwise the
        // bytes are saved, the SDK task is cancelled, and a toast is shown when
        // writeFormationAlbum is true.
        if (!StorageUtil.isSystemSpaceEnough()) {
            mActivityController.jumpToPhotoSpaceReminder();
        } else {
            savePhotoBitmap(data, false, -1);
            dealCancelSaveEmoticon();
            if (writeFormationAlbum) {
                Toast.makeText(mContext, mContext.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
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

    /**
     * Called on the first frame and on focus gain. When the hall reads closed but facing is 0,
     * dealSwitchCamera moves to the other facing.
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

        if (!HallUtil.isHallOpenByProp() && getCurrentCameraFacing()
                == 0) {
            LogUtil.i(TAG, "checkSwitchCamera: switch camera.");
            dealSwitchCamera(true);
        }
    }

    /**
     * Quick-share saves go to the temp directory, which onDestroy empties. Other saves go to
     * PHOTO_PATH. Both use createPhotoTime as the name, so a second save of the same result reuses
     * that name.
     */
    public void savePhotoBitmap(byte[] data, boolean quickShare, int shareType) {
        final long startTime = System.currentTimeMillis();
        CameraUtils.BitmapSaveCallback saveCallback = new CameraUtils.BitmapSaveCallback() {
            @Override
            public void onSaveSuccess(String filePath) {
                LogUtil.d(TAG, "savePicture and sendBroadcast coast time:" +
                        (System.currentTimeMillis() - startTime) + "ms");
                // The callback records every saved file as type 1. Quick shares are shared from
                // here, and only normal saves are inserted and refresh the thumbnail.
                EmoticonManager.getInstance(mContext).asyncWriteFormation(filePath,
                        1);
                if (quickShare) {
                    dealShareByType(shareType, filePath);
                }

                if (isWeiChatJump) {
                    mActivityController.sendPhoto(filePath);
                }
                if (!quickShare) {
                    EmoticonManager.getInstance(mContext).asyncInsertFormation(filePath,
                            1);
                    updateNewestThumbnail(filePath);
                }
            }
        };

        String photoPath;
        if (quickShare) {
            FileUtils.createOrExistsDir(CameraFileManager.getPhotoTempPath());
            photoPath = CameraFileManager.getPhotoTempPath() + createPhotoTime
                    + CameraUtils.getPictureFormat(Bitmap.CompressFormat.JPEG);
        } else {
            photoPath = Constants.PHOTO_PATH + createPhotoTime
                    + CameraUtils.getPictureFormat(Bitmap.CompressFormat.JPEG);
        }
        CameraUtils.savePictureByBytes(photoPath, data, saveCallback,
                mContext.getResources().getString(R.string.string_media_resource_emoticon_external));
    }

    /**
     * Creates at most one session. It needs an open camera and device speech support, and
     * otherwise leaves mWakeUpManager null, which turns the other wake-up calls into no-ops.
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
            // For example, the tag is WakeUpManager.TAG_PREFIX + "EmoticonModule_" + four random
            // characters in upper case.
            wakeupTag = WakeUpManager.TAG_PREFIX
                    + TAG + "_" + RandomUtils.randomString(random, 4).toUpperCase();
            mWakeUpManager = WakeUpManager.getInstance(mContext, wakeupTag, mWakeUpListener);
        }
    }

    @Override
    public void startWakeUp() {
        // Wake-up starts only with an open camera and an existing session.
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
     * Used when window focus is lost, rather than the plain stop.
     */
    @Override
    public void strongStopWakeUp() {
        if (mWakeUpManager != null) {
            mWakeUpManager.strongStop(wakeupTag);
        }
    }

    @Override
    public void releaseWakeUp() {
        // Also clears the field, so initSpeechControl builds a new session with a new tag on the
        // next first frame.
        if (mWakeUpManager != null) {
            mWakeUpManager.release(wakeupTag);
            mWakeUpManager = null;
        }
    }

    @Override
    public void dealWakeUpOnFirstFrame() {
        // 不具备焦点，则不需要唤醒功能
        if (!mActivityController.hasWinFocus()) {
            LogUtil.w(TAG, "dealWakeUpOnFirstFrame: don't have focus.");
            return;
        }
        startWakeUp();
    }

    @Override
    public void dealWakeUpOnWindowFocus(boolean hasFocus) {
        // 只有拥有焦点，才能启动唤醒，否则应停止唤醒
        if (!hasFocus) {
            LogUtil.w(TAG, "dealWakeUpOnWindowFocus: don't have focus, should stop wake up.");
            strongStopWakeUp();
            return;
        }

        // 不是预览状态，则不需要唤醒功能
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
     * 唤醒后，处理调整相机焦距
     * @param increase 是否往上调整焦距
     */
    private void dealWakeUpZoom(boolean increase) {
        // 前置摄像头不支持调焦
        if (CameraUtils.isFrontCameraByFacing(getCurrentCameraFacing())) {
            LogUtil.i(TAG, "dealWakeUpZoom: is front camera.");
            return;
        }

        // 预览状态才能执行调焦
        if (!isPreviewing()) {
            LogUtil.w(TAG, "dealWakeUpZoom: is not preview.");
            return;
        }

        if (mUI.isDoingBusiness()) {
            return;
        }
        // The timestamp updates even when a command is skipped. Example: commands at 0, 600 and
        // 1200 ms zoom only at 0, since 600 − 0 and 1200 − 600 are not over 1000. A pause of more
        // than 1000 ms is needed before voice zoom works again.
        long curTimestamp = System.currentTimeMillis();
        if (curTimestamp - mLastRecognizeZoomTime > WAKE_UP_INTERVAL) {
            updateCameraZoom(increase, true, false);
        }
        mLastRecognizeZoomTime = curTimestamp;
    }

    private void printOnFirstFrameKpiLog() {
        if (KpiManager.getSwitchCameraStartTime() != 0) {
            long kpiTime = System.currentTimeMillis() - KpiManager.getSwitchCameraStartTime();
            LogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_FINISH + kpiTime);
            KpiManager.resetSwitchCameraStartTime(0);
        }
    }

    /**
     * Open and preview are queued in this order on the worker; startPreview then runs inline
     * there.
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
     * Close runs first, because openCamera returns early while a proxy exists.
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
        // Pending worker tasks such as queued opens or zooms are dropped before the stop is
        // queued. waitDone then blocks the caller until preview has stopped and the camera is
        // closed.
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

    /**
     * 主线程消息处理
     */
    private static class MainHandler extends Handler {
        private final WeakReference<EmoticonModule> mModule;

        MainHandler(EmoticonModule module) {
            super(Looper.getMainLooper());
            mModule = new WeakReference<>(module);
        }

        @Override
        public void handleMessage(Message msg) {
            EmoticonModule module = mModule.get();
            if (module == null) {
                LogUtil.w(TAG, "handleMessage: module is null.");
                return;
            }

            switch (msg.what) {
                default:
                    break;
            }
        }

    }

    @Override
    public void dealSavePhotoWhenShare(int shareType, byte[] data, String filePath) {
        // A file that already exists is recorded as type 2 and shared right away. Raw bytes are
        // first saved to the temp directory, and the save callback then shares them.
        if (!StorageUtil.isSystemSpaceEnough()) {
            mActivityController.jumpToPhotoSpaceReminder();
        } else {
            if (filePath != null) {
                EmoticonManager.getInstance(mContext)
                        .asyncWriteFormation(filePath, 2);
                dealShareByType(shareType, filePath);
            } else {
                savePhotoBitmap(data, true, shareType);
            }
        }
    }

    @Override
    public void dealShareByType(int shareType, String filePath) {
        // Type 1 shares to the moment scene on the main thread, type 0 opens ShareActivity, and
        // any other value does nothing.
        LogUtil.d(TAG, "dealShareToMoment() called with: path = [" + filePath + "]");
        if (shareType == 1) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shareToMoment(filePath);
                }
            });
        } else if (shareType == 0) {
            shareToActivity(filePath);
        }
    }

    public void shareToActivity(String path) {
        // The quick-share extras carry the path, the quick-share flag, the model plus module name
        // as description, and a media type chosen by isDynamicLoopState.
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra("EXTRA_FILE_PATH", path);
        intent.putExtra("EXTRA_QUICK_SHARE", true);
        intent.putExtra("EXTRA_MEDIA_DES", mWatchModel + mModuleName);
        intent.putExtra("EXTRA_QUICK_SHARE_MEDIA_TYPE",
                mUI.isDynamicLoopState() ? 8 : 7);
        mContext.startActivity(intent);
    }

    public void shareToMoment(String path) {
        // Wraps the image path in a share message for the Moment scene and sends it under the
        // model plus module name. A quick-share event is then logged.
        XTCShareMessage shareMessage = new XTCShareMessage();
        XTCImageObject shareObject = new XTCImageObject();
        shareObject.setImagePath(path);
        shareMessage.setShareObject(shareObject);
        SendMessageToXTC.Request request = buildMomentRequest(shareMessage);
        ShareMessageManager manager = new ShareMessageManager(mContext);
        manager.setAppName(mWatchModel + mModuleName);
        manager.sendRequestToXTC(request, "YOUR_SHARE_APP_ID");
        BehaviorEvent.photoResultQuickShareEvent(mContext,
                2,
                mUI.isDynamicLoopState() ? 8 : 7,
                1);
    }

    private static SendMessageToXTC.Request buildMomentRequest(XTCShareMessage shareMessage) {
        Moment shareScene = new Moment();
        SendMessageToXTC.Request shareRequest = new SendMessageToXTC.Request();
        shareRequest.setMessage(shareMessage);
        shareRequest.setScene(shareScene);
        return shareRequest;
    }

    private void playDynamicLoopCapture() {
        LogUtil.d(TAG, "playDynamicLoopCapture: ");
        // Plays the sound loaded in initMediaSound; mediaActionSound is created on the first
        // preview frame.
        mediaActionSound.play(2);
    }

    @Override
    public void showTipView(String text, int duration) {
        mActivityController.showTipView(text, duration);
    }

    @Override
    public void jumpToPhotoSpaceReminder() {
        mActivityController.jumpToPhotoSpaceReminder();
    }

    @Override
    public void dealSaveGifPhoto(String gifPath, boolean writeFormationAlbum) {
        // With enough space, the SDK copies the GIF into the album path. Completion arrives
        // through gifSaveSuccess, which records the file and refreshes the thumbnail.
        if (!StorageUtil.isSystemSpaceEnough()) {
            mActivityController.jumpToPhotoSpaceReminder();
        } else {
            mEmoticonSDK.saveGif(gifPath, CameraFileManager.getAlbumPath());
            if (writeFormationAlbum) {
                Toast.makeText(mContext, mContext.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void updateNewestThumbnail(String savePath) {
        // Builds album metadata from the saved file, lets the activity produce the new thumbnail,
        // and shows it in this module's UI.
        File file = new File(savePath);
        PhotoData photoData = new PhotoData(file.getName(), file.getAbsolutePath(), file.lastModified(), 0);
        Bitmap bitmap = mActivityController.updateNewestThumbnail(photoData);
        mUI.updateThumbnail(bitmap, true);
    }

    private void resetTempPathDir() {
        // Deletes only the contents of the quick-share temp directory, on the IO thread.
        RxUtils.runOnIoThread(() -> {
            FileUtils.deleteFilesInDir(CameraFileManager.getPhotoTempPath());
        });
    }

    private void initEmoticonSDK() {
        // The SDK object is created and its listener registered only once per lifetime. The file
        // check and template initialization run on every call, that is, on init and on each
        // reconfiguring resume.
        if (mEmoticonSDK == null) {
            mEmoticonSDK = new EmoticonSDK();
            mEmoticonSDK.init(mContext, CameraFileManager.getEmoticonProducePath());
            mEmoticonSDK.registerListener(mEmoticonListener);
        }
        RxUtils.runOnIoThread(() -> {
            EmoticonFileUtil.isInitEmoticonFile();
        });
        initEmoticonTemplateAsync();
    }

    private void releaseEmoticonSDK() {
        if (mEmoticonSDK != null) {
            // The listener is removed before release, so no callbacks arrive after mEmoticonSDK is
            // set to null.
            mEmoticonSDK.unregisterListener(mEmoticonListener);
            mEmoticonSDK.release();
            mEmoticonSDK = null;
        }
    }

    /**
     * 拍照合成表情包，按当前选中的PhotoType制作
     */
    @Override
    public void takePictureEmoticon() {
        // Single-frame capture. The state becomes 6 before the frame is taken on the main thread,
        // so rotation and module switches are refused until stopPreview sets 0.
        resetEmoticon();
        mediaActionSound.play(0);
        // The task is sized 320 × 360 for the current PhotoType before any frame is fed in.
        mEmoticonSDK.createProduceTask(PhotoType, 320,
                360, false);
        setCameraState(6);
        mMainHandler.post(() -> {
            int currentOrientation = getCurrentOrientation();
            mScreenState = CameraOrientationUtils.getScreenState(currentOrientation);
            CameraOrientationUtils.setCurPhotoOrientation(currentOrientation);
            Bitmap bitmap =
                    CameraOrientationUtils.rotateBitmap(mUI.getCurrentModuleBitmap(), currentOrientation);
            mEmoticonSDK.dealImageFrame(2, bitmap, bitmap.getWidth(),
                    bitmap.getHeight());
            mEmoticonSDK.startProducePhoto(mScreenState);
            stopPreview();
        });

    }

    /**
     * 动点照片开始制作保存
     */
    @Override
    public void startProduceEmoticon() {
        // Multi-frame capture. The index is reset to 0 before the first post, so
        // mEmoticonFrameRunnable collects exactly ten frames.
        resetEmoticon();
        playDynamicLoopCapture();
        mCurrentBitmapIndex = 0;
        mEmoticonSDK.createProduceTask(PhotoType, 320,
                360, false);
        setCameraState(6);
        mMainHandler.post(mEmoticonFrameRunnable);
    }

    private void resetEmoticon() {
        isEnterEdit = false;
        isDefaultText = true;
        curTemplateName = null;
    }

    @Override
    public void startLoadEmoticonTemplate() {
        // Paging restarts at 0. isProducing is cleared, so the request at 0 starts instead of
        // being parked behind an old batch.
        reset();
        isEnterEdit = true;
        releaseWakeUp();
        mEmoticonSDK.showEditTemplate();
        isProducing = false;
        loadEmoticonTemplateByPosition(0);
    }

    @Override
    public void reset() {
        startPosition = 0;
        nextPosition = -1;
    }

    @Override
    public void closeRecognizeSDK() {
        mEmoticonSDK.releaseRecognizeSDK();
    }

    @Override
    public void loadEmoticonTemplateByPosition(int position) {
        // Class-level lock that serializes load requests. While a batch is outstanding the request
        // is stored in nextPosition (latest wins) and is picked up by produceEditPreviewSuccess. A
        // negative position or a missing SDK does nothing.
        synchronized (EmoticonModule.class) {
            if (mEmoticonSDK == null || position < 0) {
                return;
            }
            LogUtil.d(TAG, "position:" + position + ",isProducing:" + isProducing);
            if (isProducing) {
                nextPosition = position;
                return;
            }
            isProducing = true;
            if (PhotoType == 1) {
                mEmoticonSDK.startProduceNeedShow(PhotoType,
                        nextPosition == -1 ? position : nextPosition,
                        EVERY_COUNT_PHOTO);
            }
            if (PhotoType == 2) {
                mEmoticonSDK.startProduceNeedShow(PhotoType,
                        nextPosition != -1 ? nextPosition : position,
                        EVERY_COUNT_GIF);
            }
            // Cleared after starting, so the next success callback falls back to startPosition
            // unless a new request is parked.
            nextPosition = -1;

        }
    }

    @Override
    public void startSelectTemplateTextApply(String text, int position) {
        // Type 1 applies text to the photo directly. Type 2 first shows the template's picture as
        // a placeholder and the finishing view, then applies text to the GIF.
        if (PhotoType == 1) {
            mEmoticonSDK.applyPhotoText(text, position);
        }
        if (PhotoType == 2) {
            finishPreview(position);
            mUI.showEmoticonFinishingView();
            mEmoticonSDK.applyText(text, position);
        }
    }

    @Override
    public void finishPreview(int position) {
        // Reads the template's image from its path and shows it. If the SDK is released or no path
        // exists, nothing is shown.
        String path = mEmoticonSDK != null ? mEmoticonSDK.getTemplatePathByPosition(position) : null;
        if (!TextUtils.isEmpty(path)) {
            Bitmap tmp = EmoticonUtil.getBitmapByPath(path);
            mUI.showOccupyBitmap(tmp);
        }
    }

    @Override
    public void setTakePhotoType(int photoType) {
        this.PhotoType = photoType;
    }

    @Override
    public boolean isNeedPause() {
        // With no SDK, this reports true.
        return mEmoticonSDK != null ? mEmoticonSDK.isPause() : true;
    }

    @Override
    public int getScreenState() {
        return mScreenState;
    }

    private void updateValue(String path) {
        // Runs on the IO thread. curTemplateName receives the argument, which is the template name
        // for a GIF and the picture path for a photo. isDefaultText is true when the SDK's current
        // text is one of the library texts.
        RxUtils.runOnIoThread(() -> {
            curTemplateName = path;
            if (mEmoticonSDK == null) {
                return;
            }
            List<String> textLibrary =
                    EmoticonTemplateManager.getInstance(mContext).getTextLibrary();
            Set<String> textLibSet = new HashSet<>(textLibrary);
            isDefaultText = textLibSet.contains(mEmoticonSDK.getCurrentTemplateText());
        });
    }

    @Override
    public int getCurrentEmoticonEvent() {
        return mEmoticonSDK != null ? mEmoticonSDK.getCurrentEvent() : 0;
    }

    @Override
    public void initEmoticonAsync() {
        EmoticonManager.getInstance(mContext).initEmoticonAsync();
    }

    @Override
    public void initEmoticonTemplateAsync() {
        // Each stream calls loadEmoticonDataAsync on every emission, so template resources are
        // rebuilt after local initialization and again after the server update.
        EmoticonTemplateManager.getInstance(mContext)
                .initEmoticonTemplateAsync()
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG , "初始化资源模板错误：" , e);
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        LogUtil.i(TAG, "initEmoticonTemplateAsync#onNext: isSuccess: " + isSuccess);
                        loadEmoticonDataAsync();
                    }
                });

        EmoticonTemplateManager.getInstance(mContext)
                .updateEmoticonTemplateServerData()
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG , "更新资源模板错误：" , e);
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        LogUtil.i(TAG, "updateEmoticonTemplateServerData#onNext: isSuccess: " + isSuccess);
                        loadEmoticonDataAsync();
                    }
                });
    }

    public void loadEmoticonDataAsync() {
        // The texts are four built-in strings followed by the library. For example, a library of 2
        // entries gives 6 texts in that order.
        List<String> textLibrary =
                EmoticonTemplateManager.getInstance(mContext).getTextLibrary();
        List<String> textList = new ArrayList<>();
        textList.add(mContext.getString(R.string.emoticon_text_one));
        textList.add(mContext.getString(R.string.emoticon_text_two));
        textList.add(mContext.getString(R.string.emoticon_text_three));
        textList.add(mContext.getString(R.string.emoticon_text_four));
        if (!CollectionUtil.isEmpty(textLibrary)) {
            textList.addAll(textLibrary);
        }
        LogUtil.d(TAG, "loadEmoticonDataAsync:textList:" + textList);
        EmoticonTemplateManager.getInstance(mContext)
                .queryExistingTemplateRes()
                .map(dbEmoticonTemplateList -> {
                    List<EmoticonTemplateBean> templateBeanList = new ArrayList<>();
                    // No stored templates maps to an empty list, which is still passed to
                    // createTemplateRes with the texts.
                    if (CollectionUtil.isEmpty(dbEmoticonTemplateList)) {
                        return templateBeanList;
                    }
                    for (DbEmoticonTemplate dbEmoticonTemplate : dbEmoticonTemplateList) {
                        EmoticonTemplateBean emoticonTemplateBean =
                                EmoticonTemplateUtil.dbEmoticonTemplateToEmoticonTemplateBean(dbEmoticonTemplate);
                        templateBeanList.add(emoticonTemplateBean);
                    }
                    LogUtil.d(TAG, "loadEmoticonDataAsync:emoticonTemplateBeans:"
                            + templateBeanList);
                    return templateBeanList;
                })
                .subscribe(new Subscriber<List<EmoticonTemplateBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "loadEmoticonDataAsync#onError:",e);
                    }

                    @Override
                    public void onNext(List<EmoticonTemplateBean> list) {
                        // Results are dropped when the SDK was released before the query finished.
                        if (mEmoticonSDK != null) {
                            mEmoticonSDK.createTemplateRes(textList, list);
                            LogUtil.d(TAG, "loadEmoticonDataAsync#onNext: success!");
                        }
                    }
                });
    }

    private void resetFaceDetectionMember() {
        //重置人脸检测
        mFaceCheckManager.resetFaceDetectionMember();
        mFaceDetectionStarted = false;
    }

    @Override
    public int getCurrentOrientation() {
        return mOrientation;
    }

    @Override
    public void onSwitchOrientationView(int orientation) {
        // Stored orientation read by both capture paths to rotate frames and compute mScreenState.
        mOrientation = orientation;
        mUI.onSwitchOrientationView();
    }


    @Override
    public void onQuickShareSuccess() {
        LogUtil.d(TAG, "onQuickShareSuccess: 快速分享成功");
        mUI.onShareSuccess();
    }

    @Override
    public boolean isCouldRotationModule() {
        //处于预览大图状态时允许旋转
        if (mUI.isShowPhotoPreview()) {
            return true;
        }
        // 正在执行业务时，暂时不能切换、旋转模块
        if (mUI.isDoingBusiness()) {
            return false;
        }
        // 正在拍照时，限制屏幕旋转
        return !isCapturing();
    }

    @Override
    public String getModuleShakeName() {
        // This module has no shake name, and its shake state is always false.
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
    public void showHintText() {

    }

    @Override
    public boolean isCameraReopening() {
        // Always false.
        return false;
    }

    @Override
    public void showAlbumIcon() {
        // The album entry is the UI's bottom icon.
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
    public boolean isEnterEdit() {
        return isEnterEdit;
    }

    @Override
    public boolean isDefaultText() {
        // Meaningful after updateValue has run for the latest produced emoticon; resetEmoticon
        // sets it back to true.
        return isDefaultText;
    }

    @Override
    public String getCurTemplateName() {
        return curTemplateName;
    }

    @Override
    public Bitmap getNewestThumbnail() {
        return mActivityController.getNewestThumbnail();
    }

    /**
     * The module does nothing for this request.
     */
    @Override
    public void showModuleSwitchCameraTipView(boolean isShow) {

    }
}
