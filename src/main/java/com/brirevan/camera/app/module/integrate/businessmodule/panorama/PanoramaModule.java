/*
 * Runs the panorama capture mode. It opens the back or front camera according to the hall (flip
 * cover) state and routes preview frames through a MosaicPreviewRenderer into the UI's surface
 * texture. While mPanoramaState is 1, each frame is aligned and handed to the shared
 * MosaicFrameProcessor, whose progress listener drives the UI indicator and ends capture on a full
 * sweep, reverse motion or a front camera. stopCapture hands off to MosaicCompoundImpl, and
 * results come back as messages on MainHandler. The camera must be open before the frame processor
 * is initialized, because the buffer size is read from the live camera parameters; the renderer
 * and camera texture are shared under mRendererLock.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.android.camera.MosaicFrameProcessor;
import com.android.camera.MosaicPreviewRenderer;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.cameragl.utils.FileUtil;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.IBusinessModule;
import com.brirevan.camera.app.module.integrate.main.manager.BusinessCameraManager;
import com.brirevan.camera.app.module.integrate.main.view.CameraActivity;
import com.brirevan.camera.app.module.integrate.main.view.ICameraActivity;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.FacingUtil;
import com.brirevan.camera.app.util.HallUtil;
import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.camera.app.util.TakePhotoWayBehaviorUtil;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.manager.CameraHolder;
import com.brirevan.snapdragon.camera.manager.CameraManager;
import com.brirevan.snapdragon.camera.util.CameraUtil;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.ui.panorama.audio.AudioPlayerManager;
import com.brirevan.util.funlist.util.FuncUtil;

import java.io.File;
import java.util.List;

/**
 * Acts both as the business module driven by the activity lifecycle and as the controller that
 * PanoramaUI calls back into.
 */
public class PanoramaModule implements IBusinessModule, IPanoramaController {
    private static final String TAG = "PanoramaModule";
    private String mModuleName;
    /**
     * In degrees; capture ends once either swept angle (sweep fraction times view angle) reaches
     * this magnitude, for example 2.7 × a 60 degree view angle = 162, which stops.
     */
    private static final int DEFAULT_SWEEP_ANGLE = 160;

    private IPanoramaUI mUI;
    private Context mContext;
    private ICameraActivity mActivityController;

    /**
     * Message codes dispatched by MainHandler; they are public so other classes holding the
     * handler can post them.
     */
    public static final int MSG_GENERATE_FINAL_MOSAIC_ERROR = 2;
    public static final int MSG_GENERATE_FINAL_MOSAIC_SUCCESS = 3;
    public static final int MSG_UPDATE_MOSAIC_PREVIEW_STATE = 6;
    public static final int MSG_UPDATE_MOSAIC_FINAL_SATE = 7;
    public static final int MSG_UPDATE_MOSAIC_PREVIEW_IMAGE = 8;
    public static final int MSG_MOSAIC_FINAL_STATE = 9;

    private static final int NOBODY_HINT_SHOW_TIME = 3000;

    private int mCameraState = 0;           //camera状态，0为未预览，1为预览中
    /**
     * Holds 0 while previewing, 1 while recording and 2 while compositing; volatile so a write on
     * one thread is seen by reads on another.
     */
    private volatile int mPanoramaState = 0;   //全景模式状态

    private CameraManager.CameraProxy mCameraDevice;
    private int mCameraFacing;

    private Camera.Parameters mParameters;

    private MosaicPreviewRenderer mMosaicPreviewRenderer;
    private SurfaceTexture mCameraTexture;
    private boolean mMosaicPreviewConfigured;
    /**
     * The camera preview is requested at 810x720 and the processor buffers are sized from it,
     * while the renderer draws at the smaller 320x360 view size.
     */
    private int mPreviewHeight = 720;
    private int mPreviewWidth = 810;
    private int mViewHeight = 360;
    private int mViewWidth = 320;

    private boolean mPaused;
    /**
     * Guards mMosaicPreviewRenderer and mCameraTexture between renderer init/release and
     * startCameraPreview; notifyAll wakes any thread waiting on it once the renderer is
     * configured.
     */
    private final Object mRendererLock = new Object();

    /**
     * A shared instance; mMosaicFrameProcessorInitialized tracks whether its native side has been
     * set up, so initialize runs once until clearMosaicFrameProcessor resets the flag.
     */
    private MosaicFrameProcessor mMosaicFrameProcessor = MosaicFrameProcessor.getInstance();
    private boolean mMosaicFrameProcessorInitialized;

    /**
     * View angles in degrees, taken from the camera parameters in setupCaptureParams; progress
     * fractions are multiplied by them to get swept degrees.
     */
    private float mHorizontalViewAngle;
    private float mVerticalViewAngle;

    private Handler mMainHandler;

    private MosaicCompoundImpl mMosaicCompoundImpl;

    private int mOrientation;

    private Vibrator mVibrator;

    /**
     * Set by MSG_UPDATE_MOSAIC_PREVIEW_STATE and cleared by jniReportMosaicPreviewFinish; while
     * true, frames are only displayed and are not fed to the processor.
     */
    private boolean mSavingThumbnail;

    /**
     * Reset on every resume, so the start sound plays at most once per resume.
     */
    private boolean mIsFirstPlayPlaneInto = true;

    /**
     * Both values are reported in the panorama behavior event; mGenerateWay is 1 for a completed
     * sweep and 3 when capture was cut short.
     */
    private boolean mExistQuickLy = false;
    private int mGenerateWay = 1;

    /**
     * Per-capture trackers, zeroed by resetPanorama at the start of each capture.
     */
    private int mLastFrameCount = 0;
    private float mOldVerticalProgress = 0;
    private float mOldHorizontalProgress = 0;

    /**
     * Converts the processor's fractional progress into degrees, then in order: thumbnail refresh,
     * completion check, reverse-motion/front-camera check, UI update and the quick-sweep flag.
     */
    private MosaicFrameProcessor.ProgressListener mMosaicFrameProgressListener = new MosaicFrameProcessor.ProgressListener() {

        @Override
        public void onProgress(boolean isFinished, float horizontalProgress, float verticalProgress, float sweepHorizontalAngle, float sweepVerticalAngle, int frameCount) {
            float horizontalAngle = sweepHorizontalAngle * mHorizontalViewAngle;    //横向扫描过的角度
            float verticalAngle = sweepVerticalAngle * mVerticalViewAngle;          //纵向扫描过的角度

            float hasScan = horizontalProgress * mHorizontalViewAngle;              //横向进度对应的角度
            float vertaHasScan = verticalProgress * mVerticalViewAngle;             //纵向进度对应的角度

            // Every third frame below 70 (3, 6, ... 69, i.e. 23 frames) refreshes the thumbnail
            // mosaic and returns early, so completion is only checked on a later callback; frame 0
            // is skipped because mLastFrameCount starts at 0.
            if (frameCount % 3 == 0 && frameCount < 70 && mLastFrameCount != frameCount) {
                mLastFrameCount = frameCount;
                mMosaicCompoundImpl.generateThumbnailMosaic();
                return;
            }

            // The isFinished flag or either axis reaching 160 degrees ends the sweep with generate
            // way 1.
            if (isFinished || Math.abs(horizontalAngle) >= DEFAULT_SWEEP_ANGLE || Math.abs(verticalAngle) >= DEFAULT_SWEEP_ANGLE) {
                LogUtil.d(TAG, "onProgress: 录制完成");
                stopCapture(true, 1);
                return;
            }

            //反向移动或合起翻盖时直接合成
            if (isAccumulateAngle(horizontalAngle, verticalAngle)) return;

            //旋转对应的角度
            if (2 == mOrientation) {
                // Orientation 2 passes the vertical angle as is, orientation 1 negates it, and
                // orientation 0 uses the negated horizontal angle; the second argument is always
                // the magnitude of the other axis's progress angle.
                mUI.updateRecodingState((int)verticalAngle, Math.abs(hasScan));
            }
            if (1 == mOrientation) {
                mUI.updateRecodingState((int) -verticalAngle, Math.abs(hasScan));
            }
            if (mOrientation == 0) {
                mUI.updateRecodingState((int) -horizontalAngle, Math.abs(vertaHasScan));
            }

            //快速滑动判断
            if (Math.abs(vertaHasScan) > 0.6f) {
                // The 0.6 is compared with degrees (vertical progress × vertical view angle); once
                // set it stays true until resetPanorama.
                mExistQuickLy = true;
            }
        }
    };

    /**
     * Registered as a one-shot callback on every preview start, so it fires once per start; the
     * frame bytes are ignored and it only triggers first-frame UI work and the facing check.
     */
    private CameraManager.CameraPreviewDataCallback mCameraPreviewDataCallback = new CameraManager.CameraPreviewDataCallback() {
        @Override
        public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
            // checkSwitchCamera can flip to the front camera here when the cover is closed while
            // the back camera is in use.
            LogUtil.i(TAG, KpiLogUtil.ON_FIRST_PREVIEW_FRAME);
            mUI.onFirstFrame();
            mActivityController.onFirstFrame();
            onFirstFrame();
            checkSwitchCamera();
        }
    };
    /**
     * Hops to the UI thread before touching the renderer; the pause and null checks cover frames
     * that arrive after onPauseAfterSuper has released the renderer.
     */
    private SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {

        @Override
        public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
            ((CameraActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPaused) return;
                    if (mMosaicPreviewRenderer == null) return;
                    // In preview state, or while a thumbnail is being saved, the frame is just
                    // shown; otherwise it is aligned first and then processed, in that order.
                    if (getPanoramaState() == 0 || mSavingThumbnail) {
                        mMosaicPreviewRenderer.showPreviewFrame();
                    } else {
                        mMosaicPreviewRenderer.alignFrameSync();
                        mMosaicFrameProcessor.processFrame();
                    }
                }
            });
        }
    };

    /**
     * PanoramaUI must exist before initData, because initCameraFacing calls into it to show or
     * hide the turn-up hint.
     */
    @Override
    public void init(Context context, ICameraActivity activity, ViewGroup moduleLayout, BusinessCameraManager requester) {
        LogUtil.d(TAG, "init: ");
        this.mContext = context;
        this.mActivityController = activity;
        mUI = new PanoramaUI(context, this, moduleLayout);

        initModuleName();
        initView();
        initData();
        mUI.attachParentView();
    }

    @Override
    public void initModuleName() {
        mModuleName = mContext.getString(R.string.module_name_panorama);
    }

    @Override
    public void initView() {
        mUI.initView();
    }

    @Override
    public void initData() {
        LogUtil.d(TAG, "initData: ");
        initCameraFacing();

        mUI.initData();

        // The no-argument Handler binds to the looper of the thread calling init, so MainHandler
        // messages and posted tasks run on that thread.
        mMainHandler = new MainHandler();

        mMosaicCompoundImpl = new MosaicCompoundImpl(mMainHandler, mMosaicFrameProcessor);
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Uses the back camera when the hall sensor reports open, and the front camera otherwise.
     */
    private void initCameraFacing() {
        if (HallUtil.isHallOpenByProp()) {
            mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            mUI.hideTurnupHint();
        } else {
            mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            mUI.showTurnupHint();
        }
    }

    @Override
    public boolean isCouldSwitchModule() {
        return !mUI.isDoingBusiness();
    }

    @Override
    public void reInit() {

    }

    @Override
    public boolean hasInit() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPauseBeforeSuper() {
        mPaused = true;
    }

    /**
     * The compound is marked abandoned first, then the camera is closed before the renderer, so
     * the texture the camera feeds is released only after the camera is gone; isPause=true clears
     * the processor even in state 2.
     */
    @Override
    public void onPauseAfterSuper() {
        LogUtil.d(TAG, "onPauseAfterSuper: ");

        mMosaicCompoundImpl.setCurrentAbandon(true);
        closeCamera();
        clearMosaicFrameProcessor(true);
        releaseMosaicPreviewRenderer();
        mUI.detachParentView();
    }

    /**
     * Clearing mPaused here lets onFrameAvailable and stopCapture act again before the camera is
     * reopened.
     */
    @Override
    public void onResumeBeforeSuper() {
        LogUtil.d(TAG, "onResumeBeforeSuper: ");
        mPaused = false;
        mIsFirstPlayPlaneInto = true;
    }

    @Override
    public void onResumeAfterSuper() {
        // On a resume the tab view is shown if the cover is open; otherwise tips are hidden and
        // navigation is shown.
        LogUtil.d(TAG, "onResumeAfterSuper: panoramaState: " + getPanoramaState());
        if (HallUtil.isHallOpenByProp()) {
            mActivityController.showTabView();
        } else {
            mActivityController.hideTipTextShowNavigation();
        }

        mUI.attachParentView();

        //录制中被打断时恢复为预览状态
        if (getPanoramaState() == 1) {
            // A capture interrupted by pause cannot continue, so state 1 drops back to preview;
            // state 2 is left for the compositing result to resolve.
            updatePanoramaState(0);
        }

        //open and start preview
        if (!setupCamera()) {
            LogUtil.e(TAG, "onResumeAfterSuper: failed to open camera, aborting");
            return;
        }

        initMosaicFrameProcessor();
        configMosaicPreview();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * The hall close key switches from back to front and the open key switches from front to back;
     * a close key while the app was opened by the hall is consumed without switching, and anything
     * else returns false so others can handle it.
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
                dealSwitchCamera(false);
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

    /**
     * isBack only selects the animation direction; onSwitchCamera toggles the facing regardless,
     * and nothing happens while recording or with the view detached.
     */
    private void dealSwitchCamera(boolean isBack) {
        LogUtil.d(TAG, "dealSwitchCamera()--->");
        if (!FuncUtil.supportSwitchCamera()) return;

        if (!mUI.isViewAttach()) {
            LogUtil.w(TAG, "dealSwitchCamera: view is not attach.");
            return;
        }

        if (mUI.isPanoramaRecording()) return;
        mUI.showSwitchCameraAnim(isBack);
        onSwitchCamera();
        makeScreenOn("PanoramaModule#dealSwitchCamera");
    }

    @Override
    public void dealUnderWaterEvent() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSingleTapUp(float x, float y) {
        LogUtil.d(TAG, "onSingleTapUp()--->");
        mUI.onSingleTapUp(x, y);
    }

    @Override
    public void onSlideVertical(float slideDistanceY) {
        LogUtil.d(TAG, "onSlideVertical()--->");
    }

    /**
     * Toggles between front and back, with getCorrectCameraFacing giving the actual facing to use,
     * then reopens the camera asynchronously.
     */
    @Override
    public void onSwitchCamera() {
        LogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_START);
        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mCameraFacing = CameraUtils.getCorrectCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            mCameraFacing = CameraUtils.getCorrectCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        onReopenCameraTask();
        mUI.initShowPanorama();
    }

    @Override
    public void onReopenCameraTask() {
        LogUtil.d(TAG, "onReopenCameraTask: ");
        reCameraStart();
    }

    @Override
    public void updateCameraZoom(boolean frontCare, boolean zoomBarCare, boolean zoomIn) {

    }

    /**
     * Posted to the handler so the close, open and preview start run in order on the handler's
     * thread; if the open fails, the camera stays closed.
     */
    private void reCameraStart() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                closeCamera();
                if (!openCamera()) {
                    LogUtil.e(TAG, "reCameraStart: failed to open camera, aborting");
                    return;
                }
                startPreview();
            }
        });
    }

    @Override
    public void showAlbumIcon() {
    }

    @Override
    public void hideAlbumIcon() {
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
     * Reuses mParameters fetched by the last openCamera, then rebuilds the renderer and starts the
     * preview.
     */
    @Override
    public void startPreview() {
        setupCaptureParams(mParameters);
        configMosaicPreview();
    }

    @Override
    public void hideTabView() {
        mActivityController.hideTabView();
    }

    @Override
    public void showTabView() {
        LogUtil.d(TAG, "showTabView()--->");
        if (HallUtil.isHallOpenByProp()) {
            mActivityController.showTipView();
        } else {
            mActivityController.hideTipTextShowNavigation();
        }
    }

    @Override
    public void showHintText() {
        mActivityController.showTabView();
    }


    /**
     * Runs on each first preview frame; when the cover is closed but the back camera is active, it
     * switches cameras unless recording.
     */
    @Override
    public void checkSwitchCamera() {
        LogUtil.d(TAG, "checkSwitchCamera()--->");
        if (!FuncUtil.supportSwitchCamera()) return;

        if (mUI.isPanoramaRecording()) return;

        if (!HallUtil.isHallOpenByProp() && getCurrentCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {     //翻盖未打开但当前为后置时切换摄像头
            LogUtil.i(TAG, "checkSwitchCamera: switch camera.");
            dealSwitchCamera(true);
        }
    }

    @Override
    public void showModuleSwitchCameraTipView(boolean showTab) {
        mActivityController.showModuleSwitchCameraTipView(showTab);
    }

    @Override
    public int getCurrentOrientation() {
        return mOrientation;
    }

    @Override
    public String getModuleName() {
        return mModuleName;
    }

    @Override
    public Bitmap getCurrentModuleBitmap(Bitmap bitmap) {
        return null;
    }

    /**
     * mCameraState is only ever set to 0 or 1, so this returns the UI's bitmap.
     */
    @Override
    public Bitmap getCurrentModuleBitmap() {
        if (getCameraState() == 1 || getCameraState() == 0) {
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
        return SwitchTipManager.getInstance(mContext).getPanoramaModuleTipTexts();
    }

    private void setCameraState(int cameraState) {
        LogUtil.i(TAG, "setCameraState: state = [" + cameraState + "]");
        mCameraState = cameraState;
    }

    private int getCameraState() {
        return mCameraState;
    }

    /**
     * Only starts from state 0 and with enough storage; otherwise it returns, or sends the user to
     * the space reminder.
     */
    @Override
    public void startCapture() {
        //全景模式状态为0时才能开始录制
        if (getPanoramaState() != 0) {
            LogUtil.d(TAG, "startCapture: but panoramaState: " + getPanoramaState());
            return;
        }

        if (!StorageUtil.isSystemSpaceEnough()) {
            mActivityController.jumpToPhotoSpaceReminder();
            return;
        }

        LogUtil.d(TAG, "startCapture() called");

        makeScreenOn("PanoramaModule#startCapture");
        updatePanoramaState(1);

        // The listener is attached before initialization; initMosaicFrameProcessor does nothing if
        // resume already initialized the processor.
        mMosaicFrameProcessor.setProgressListener(mMosaicFrameProgressListener);
        initMosaicFrameProcessor();
        mUI.startRecordPanorama();
        resetPanorama();
        mActivityController.hideTabView();
        playVibrate();

        BehaviorEvent.takePhotoWay(TakePhotoWayBehaviorUtil.getTakePhotoWay(false, false),
                0, 8, (float) getCurZoomRatio(), System.currentTimeMillis(),
                CameraOrientationUtils.getCurPhotoOrientation());
        CameraOrientationUtils.setCurPhotoOrientation(mOrientation);
    }

    /**
     * Ignored when paused or not recording, which also stops repeat calls from later progress
     * callbacks.
     */
    @Override
    public void stopCapture(boolean isDoing, int generateWay) {
        if (mPaused) {
            LogUtil.d(TAG, "stopCapture: but mPaused is true");
            return;
        }
        if (getPanoramaState() != 1) {
            LogUtil.d(TAG, "stopCapture: but panoramaState: " + getPanoramaState());
            return;
        }
        mGenerateWay = generateWay;
        //停止接收进度回调
        mMosaicFrameProcessor.setProgressListener(null);

        stopCameraPreview();
        // Without the frame listener, no more frames reach the renderer or processor while
        // compositing; resetToPreviewIfPossible reattaches it.
        mCameraTexture.setOnFrameAvailableListener(null);

        // When isDoing is false, only the listener and preview are torn down and the panorama
        // state is left as is.
        if (isDoing) {
            //开始合成图片
            updatePanoramaState(2);
            mUI.startCompoundPanorama();
            // The picture rotation for the current device orientation is applied to the final
            // mosaic.
            int angle = CameraOrientationUtils.getPictureRotate(mOrientation);
            mMosaicCompoundImpl.generateFinalMosaic(angle);
        }
    }

    /**
     * The renderer draws into the UI's surface texture and exposes its own input texture, which
     * startCameraPreview gives to the camera.
     */
    private void initMosaicPreviewRenderer() {
        LogUtil.d(TAG, "initMosaicPreviewRenderer: ");
        synchronized (mRendererLock) {
            mMosaicPreviewRenderer = new MosaicPreviewRenderer(mUI.getSurfaceTexture(), mViewWidth, mViewHeight, true);
            mCameraTexture = mMosaicPreviewRenderer.getInputSurfaceTexture();
            //这个标志其实是指预览的render是否配置成功
            mMosaicPreviewConfigured = true;
            mRendererLock.notifyAll();
        }
    }

    /**
     * Both fields are nulled under the lock, so startCameraPreview sees a null texture instead of
     * a released one.
     */
    private void releaseMosaicPreviewRenderer() {
        LogUtil.d(TAG, "releaseMosaicPreviewRenderer: ");
        synchronized (mRendererLock) {
            mCameraTexture = null;
            if (mMosaicPreviewRenderer != null) {
                mMosaicPreviewRenderer.release();
            }
            mMosaicPreviewRenderer = null;
        }
    }

    /**
     * 初始化MosaicFrameProcessor，并完成native层的初始化
     */
    private void initMosaicFrameProcessor() {
        LogUtil.d(TAG, "initMosaicFrameProcessorIfNeeded: mPaused: " + mPaused + ", " +
                " mMosaicFrameProcessorInitialized: " + mMosaicFrameProcessorInitialized +
                ", panoramaState: " + getPanoramaState());
        if (mMosaicFrameProcessorInitialized) {
            return;
        }

        // Paused or compositing (state 2) skips setup; this check sits after the initialized
        // check, so an existing setup is kept either way.
        if (mPaused || getPanoramaState() == 2) {
            //暂停或者正在合成中，就不进行初始化
            return;
        }
        // Needs an open camera, since getPreviewBufSize reads mCameraDevice's parameters; the
        // module itself is passed to the native object.
        mMosaicFrameProcessor.initialize(mPreviewWidth, mPreviewHeight, getPreviewBufSize());   //获取预览buf的大小
        mMosaicFrameProcessor.initJniObject(this);
        mMosaicFrameProcessorInitialized = true;
    }

    /**
     * Outside a pause, the processor is kept while compositing (state 2); a pause always clears
     * it, and clearing twice is harmless because of the flag.
     */
    private void clearMosaicFrameProcessor(boolean isPause) {
        LogUtil.d(TAG, "releaseMosaicFrameProcessor: panoramaState: " + getPanoramaState());
        if (getPanoramaState() == 2 && !isPause) {
            return;
        }

        if (mMosaicFrameProcessorInitialized) {
            mMosaicFrameProcessor.clear();
            mMosaicFrameProcessor.releaseJniObject();
            mMosaicFrameProcessorInitialized = false;
        }
    }

    /**
     * Frame bytes plus 32; for example, at 12 bits per pixel (as NV21 reports): 810 × 720 × 12 / 8
     * = 874800, + 32 = 874832.
     */
    private int getPreviewBufSize() {
        PixelFormat PixelinFormat = new PixelFormat();
        PixelFormat.getPixelFormatInfo(mCameraDevice.getParameters().getPreviewFormat(), PixelinFormat);

        return ((mPreviewWidth * mPreviewHeight * PixelinFormat.bitsPerPixel / 8) + 32);
    }

    /**
     * Resets the per-capture trackers and sets generate way to 1, so each capture starts from zero
     * degrees and is not flagged as quick.
     */
    private void resetPanorama() {
        mLastFrameCount = 0;
        mOldVerticalProgress = 0;
        mOldHorizontalProgress = 0;
        mExistQuickLy = false;
        mGenerateWay = 1;
    }

    @Override
    public void playVibrate() {
        // Waits 50 ms, vibrates for 200 ms, and does not repeat (index -1).
        long[] pattern = {50, 200};
        mVibrator.vibrate(pattern, -1);
    }

    private void stopVibrate() {
        if (mVibrator.hasVibrator()) {
            mVibrator.cancel();
        }
    }

    /*
     * 判断方向是否正确
     * 返回值为是否已直接合成图片
     * */
    private boolean isAccumulateAngle(float horizontalAngle, float verticalAngle) {
        //1、横向确定方向 2、当方向不正确偏移距离太多时， 直接合成
        //1、竖向确定方向 2、当方向不正确偏移距离太多时， 直接合成
        switch (mOrientation) {
            // Orientation 0 follows the largest vertical angle seen; for example, a peak of 40
            // followed by 34 gives 40 - 34 = 6 > 5, so the capture is composited early with way 3.
            case 0:
                if (Math.abs(mOldVerticalProgress) < Math.abs(verticalAngle)) {
                    mOldVerticalProgress = verticalAngle;
                } else {
                    //反向偏移超过5度时，直接合成
                    if (Math.abs(mOldVerticalProgress) - Math.abs(verticalAngle) > 5) {
                        LogUtil.d(TAG, "onProgress: 竖屏反向移动，直接合成");
                        stopCapture(true, 3);
                        return true;
                    }
                }
                break;
            // Orientations 1 and 2 apply the same rule to the horizontal angle; any other
            // orientation skips both checks.
            case 1:
            case 2:
                if (Math.abs(mOldHorizontalProgress) < Math.abs(horizontalAngle)) {
                    mOldHorizontalProgress = horizontalAngle;
                } else {
                    //反向偏移超过5度时，直接合成
                    if (Math.abs(mOldHorizontalProgress) - Math.abs(horizontalAngle) > 5) {
                        LogUtil.d(TAG, "onProgress: 横屏反向移动，直接合成");
                        stopCapture(true, 3);
                        return true;
                    }
                }
                break;
        }
        // This runs on every progress callback that reaches here, so recording with the front
        // camera ends at the first such callback.
        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            LogUtil.d(TAG, "onProgress: 合起翻盖，直接合成");
            stopCapture(true, 3);
            return true;
        }
        return false;
    }

    /**
     * stopPreview is only called while previewing, but the state is always set to 0, so this is
     * safe to call repeatedly.
     */
    private void stopCameraPreview() {
        LogUtil.d(TAG, "stopCameraPreview: ");
        if (mCameraDevice != null && getCameraState() != 0) {
            mCameraDevice.stopPreview();
        }
        setCameraState(0);
    }

    /**
     * Returns without starting anything if the device, the UI texture or the renderer's input
     * texture is missing.
     */
    private void startCameraPreview() {
        LogUtil.d(TAG, "startCameraPreview: ");
        if (mCameraDevice == null) {
            return;
        }

        if (mUI.getSurfaceTexture() == null) {
            return;
        }
        synchronized (mRendererLock) {
            if (mCameraTexture == null) {
                return;
            }

            // Wiring happens under the lock so a concurrent renderer release cannot swap the
            // texture mid-setup; the back camera uses display rotation 0 and the front uses 180.
            if (getCameraState() != 0) {
                stopCameraPreview();
            }
            if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCameraDevice.setDisplayOrientation(0);
            }else{
                mCameraDevice.setDisplayOrientation(180);
            }
            // The one-shot callback is re-registered on every start, so first-frame handling runs
            // after each camera start or switch.
            mCameraDevice.setOneShotPreviewCallback(mMainHandler, mCameraPreviewDataCallback);
            mCameraTexture.setOnFrameAvailableListener(onFrameAvailableListener);
            mCameraDevice.setPreviewTexture(mCameraTexture);
        }
        mCameraDevice.startPreview();
        setCameraState(1);
    }

    /**
     * Needs a UI texture and a configured renderer; the processor is always reset here, and the
     * preview is only restarted when not paused.
     */
    private void resetToPreviewIfPossible() {
        LogUtil.d(TAG, "resetToPreviewIfPossible: " +
                "mMosaicFrameProcessorInitialized: " + mMosaicFrameProcessorInitialized +
                ", mMosaicPreviewConfigured: " + mMosaicPreviewConfigured +
                ", mUI.getSurfaceTexture() is null: " + (mUI.getSurfaceTexture() == null));
        if (mUI.getSurfaceTexture() == null || !mMosaicPreviewConfigured) {
            return;
        }
        reset();

        if (!mPaused) {
            startCameraPreview();
        }
    }

    private void reset() {
        LogUtil.d(TAG, "reset: ");
        mMosaicFrameProcessor.reset();
    }

    private boolean setupCamera() {
        LogUtil.d(TAG, "setupCamera: ");
        if (!openCamera()) {
            return false;
        }

        setupCaptureParams(mParameters);
        return true;
    }

    /**
     * Releases through the CameraHolder singleton rather than the proxy, and only when a device is
     * held, so calling it twice is harmless.
     */
    private void closeCamera() {
        LogUtil.d(TAG, "releaseCamera: ");
        if (mCameraDevice != null) {
            CameraHolder.instance().release();
            mCameraDevice = null;
            setCameraState(0);
        }
    }

    /**
     * A null device means the open failed; on success the parameters are cached for
     * setupCaptureParams to change and apply.
     */
    private boolean openCamera() {
        LogUtil.d(TAG, "openCamera: ");

        int cameraId = FacingUtil.getCameraIdByFacing(mCameraFacing);
        mCameraDevice = CameraUtil.openCamera(mContext, cameraId, mMainHandler, null);
        if (mCameraDevice == null) {
            return false;
        }
        mParameters = mCameraDevice.getParameters();
        return true;
    }

    private void setupCaptureParams(Camera.Parameters parameters) {
        LogUtil.d(TAG, "setupCaptureParams: ");
        parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
        // Takes the last range the camera reports; an empty list would throw on index -1.
        List framerates = parameters.getSupportedPreviewFpsRange();
        int minFps = ((int[]) framerates.get(framerates.size() - 1))[0];
        int maxFps = ((int[]) framerates.get(framerates.size() - 1))[1];
        LogUtil.d(TAG, "setupCaptureParams: minFps：" + minFps + ", maxFps: " + maxFps);
        parameters.setPreviewFpsRange(minFps, maxFps);
        // Infinity focus is used, and the view angles read here are what onProgress uses to turn
        // fractions into degrees.
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        parameters.setRecordingHint(false);

        mHorizontalViewAngle = parameters.getHorizontalViewAngle();
        mVerticalViewAngle = parameters.getVerticalViewAngle();
        LogUtil.d(TAG, "setupCaptureParams: mHorizontalViewAngle: " + mHorizontalViewAngle
                + ", mVerticalViewAngle: " + mVerticalViewAngle);

        mCameraDevice.setParameters(parameters);
    }

    /**
     * Order matters: the preview stops before the renderer is replaced, and only the new
     * renderer's texture is given to the camera.
     */
    private void configMosaicPreview() {
        LogUtil.d(TAG, "configMosaicPreview: ");
        if (mUI.getSurfaceTexture() == null) {
            LogUtil.d(TAG, "configMosaicPreview: surfaceTexture is null");
            return;
        }
        stopCameraPreview();
        releaseMosaicPreviewRenderer();
        initMosaicPreviewRenderer();
        resetToPreviewIfPossible();
    }

    /**
     * The start sound is skipped while a photo preview is shown, and the flag stays set, so it can
     * still play on a later first frame in the same resume.
     */
    private void onFirstFrame() {
        mUI.prepare(mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK);
        if (mUI.isShowPhotoPreview()) {
            return;
        }
        if (!mIsFirstPlayPlaneInto) {
            return;
        }
        mIsFirstPlayPlaneInto = false;
        if (HallUtil.isHallOpenByProp()) {
            AudioPlayerManager.getInstance(mContext).play(R.raw.plane_start, false);
        }
    }

    /**
     * The thumbnail path is the panorama thumbnail directory plus the picture's file name; the
     * PhotoData is built with the constant 3 as its last argument.
     */
    public void updateNewestThumbnail(String capturename) {
        String thumbPath = CameraFileManager.getPanoramaThumbnailPath() + FileUtil.getName(capturename);
        LogUtil.d(TAG, "updateNewestThumbnail: thumbPath: " + thumbPath);
        File file = new File(capturename);
        PhotoData data = new PhotoData(file.getName(), file.getAbsolutePath(), thumbPath, file.lastModified(), 3);
        mActivityController.updateNewestThumbnail(data);
    }

    /**
     * The UI is updated straight after the field, so the shown state follows every change.
     */
    public void updatePanoramaState(int panoramaState) {
        LogUtil.d(TAG, "updatePanoramaState()------------->" + panoramaState);
        mPanoramaState = panoramaState;
        mUI.updatePanoramaState(panoramaState);
    }

    public int getPanoramaState() {
        return mPanoramaState;
    }

    /**
     * Posted to MainHandler so mSavingThumbnail is only written on the handler thread, in order
     * with MSG_UPDATE_MOSAIC_PREVIEW_STATE.
     */
    public void jniReportMosaicPreviewFinish() {
        mMainHandler.post(new Runnable() {
            public void run() {
                LogUtil.d(TAG, "jniReportMosaicPreviewFinish");
                mSavingThumbnail = false;
            }
        });
    }

    /**
     * The stored orientation selects the angle checks in onProgress and isAccumulateAngle, and the
     * rotations used for the final picture and preview images.
     */
    @Override
    public void onSwitchOrientationView(int orientation) {
        this.mOrientation = orientation;
        mUI.onSwitchOrientationView();
    }

    @Override
    public void onQuickShareSuccess() {
        LogUtil.d(TAG, "onQuickShareSuccess: 快速分享成功");
        mUI.resetPanoramaView();
    }

    /**
     * Rotation is allowed during a photo preview or the switch-camera tip even if the UI reports
     * busy; otherwise only when it is not busy.
     */
    @Override
    public boolean isCouldRotationModule(){
        if(mUI.isShowPhotoPreview()) return true;   //显示照片预览时可以旋转
        if(mUI.isShowSwitchCameraTip()) return  true;   //显示切换摄像头提示时可以旋转
        return !(mUI.isDoingBusiness());
    }

    @Override
    public boolean isCameraReopening() {
        return false;
    }

    @Override
    public boolean isPreviewing() {
        return false;
    }

    @Override
    public int getModuleCameraFacing() {
        return this.mCameraFacing;
    }

    @Override
    public int getCameraAngle() {
        return 0;
    }

    @Override
    public int getCurrentZoomValue() {
        return 0;
    }

    @Override
    public double getCurZoomRatio() {
        return 0;
    }

    @Override
    public double getMaxZoomRatio() {
        return 0;
    }

    @Override
    public double getMinZoomRatio() {
        return 0;
    }

    @Override
    public boolean getModuleShakeState() {
        return false;
    }

    @Override
    public String getModuleShakeName() {
        return null;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Runs on the thread that created it in initData; these messages carry the compositing results
     * back into module state.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_MOSAIC_PREVIEW_STATE:
                    mSavingThumbnail = (Boolean) msg.obj;
                    break;
                // On error, the preview restarts unless paused, then the processor is cleared, the
                // UI shows the error and a failure event is logged.
                case MSG_GENERATE_FINAL_MOSAIC_ERROR:
                    if(!mPaused){
                        resetToPreviewIfPossible();
                    }
                    clearMosaicFrameProcessor(false);

                    mUI.panoramaError();
                    ToastUtil.showShort(mContext, mContext.getString(R.string.panorama_compound_error));

                    BehaviorEvent.panoramaTakePhotoEvent(mContext, mGenerateWay, false, mExistQuickLy,
                            CameraOrientationUtils.getCurPhotoOrientation());
                    LogUtil.d(TAG, "handleMessage: MSG_GENERATE_FINAL_MOSAIC_ERROR");
                    break;
                // On success, the preview is restored in the same way; the success event is sent
                // later, when MSG_MOSAIC_FINAL_STATE brings the picture path.
                case MSG_GENERATE_FINAL_MOSAIC_SUCCESS:
                    if(!mPaused){
                        resetToPreviewIfPossible();
                    }
                    clearMosaicFrameProcessor(false);

                    mUI.panoramaSuccess();
                    break;
                case MSG_UPDATE_MOSAIC_FINAL_SATE:
                    updatePanoramaState((Integer) msg.obj);
                    break;
                // The preview bitmap is rotated for the current orientation before the UI shows
                // it.
                case MSG_UPDATE_MOSAIC_PREVIEW_IMAGE:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    int angle = CameraOrientationUtils.getCameraPrevieRotate(mOrientation);
                    Bitmap rotateBitmap = CameraOrientationUtils.getRotateBitmap(bitmap, angle);
                    mUI.updatePreview(rotateBitmap);
                    break;
                // Gives the saved picture path to the UI and the album thumbnail, then logs a
                // successful capture.
                case PanoramaModule.MSG_MOSAIC_FINAL_STATE:
                    String picturePath = (String) msg.obj;
                    mUI.finishCompound(picturePath);
                    updateNewestThumbnail(picturePath);
                    BehaviorEvent.panoramaTakePhotoEvent(mContext, mGenerateWay, true, mExistQuickLy,
                            CameraOrientationUtils.getCurPhotoOrientation());
                    LogUtil.d(TAG, "handleMessage: MSG_MOSAIC_FINAL_STATE");
                    break;
            }
        }
    }
}
