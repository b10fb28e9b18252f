package com.brirevan.camera.app.module.integrate.businessmodule.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.IBusinessModule;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ISpeedController;
import com.brirevan.camera.app.module.integrate.main.manager.BusinessCameraManager;
import com.brirevan.camera.app.module.integrate.main.view.ICameraActivity;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.module.takephoto.bean.IWakeupListener;
import com.brirevan.camera.app.module.takephoto.bean.WakeUpResult;
import com.brirevan.camera.app.module.video.config.AbsVideoRecordParam;
import com.brirevan.camera.app.module.video.config.VideoRecordConfigManager;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.CameraManager;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.HallUtil;
import com.brirevan.camera.app.util.MediaActionSound;
import com.brirevan.camera.app.util.MediaSourceUtils;
import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.camera.app.util.VideoRecordManager;
import com.brirevan.camera.app.util.WakeUpManager;
import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.encode.RandomUtils;
import com.brirevan.utils.storage.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * 录像模块：用相机预览录制视频（MediaRecorder），录制结束后保存视频和封面并更新相册缩略图
 */
public class VideoModule implements IBusinessModule, IVideoController, ISpeedController {

    private static final String TAG = "VideoModule";

    private static final int WAKE_UP_INTERVAL = 1000;
    private static final int PROGRESS_INTERVAL = 100;

    private Context mContext;
    private ICameraActivity mActivityController;
    private BusinessCameraManager mBusinessCameraManager;
    private IVideoUI mUI;
    private String mModuleName;
    private boolean mHasInit;

    private CameraManager mCameraManager;
    private VideoRecordManager mRecorderManager;
    private AbsVideoRecordParam mRecordParam;
    private MediaActionSound mediaActionSound;
    private AudioManager mAudioManager;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Handler mSaveHandler = new Handler(Looper.getMainLooper());

    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mOrientation;
    private volatile boolean mIsPreviewing;
    private volatile boolean mIsRecording;
    private long mRecordStartTime;
    private String mVideoName;
    private String mVideoPath;

    private WakeUpManager mWakeUpManager;
    private String wakeupTag;
    private long mLastRecognizeZoomTime;

    @Override
    public void init(Context context, ICameraActivity activity, ViewGroup rootView, BusinessCameraManager businessCameraManager) {
        mContext = context;
        mActivityController = activity;
        mBusinessCameraManager = businessCameraManager;
        mUI = new VideoUI(context, this, rootView);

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
        mModuleName = mContext.getString(R.string.module_name_video);
    }

    @Override
    public void initData() {
        mUI.initData();
        mCameraManager = new CameraManager(mContext, mActivityController instanceof android.app.Activity
                ? (android.app.Activity) mActivityController : null);
        mRecorderManager = VideoRecordManager.getInstance(mContext);
        mRecordParam = VideoRecordConfigManager.getInstance(mContext).getAbsCameraConfig();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        initCameraFacing();
    }

    private void initCameraFacing() {
        // 霍尔关闭时只能用前置摄像头
        mCameraFacing = HallUtil.isHallOpenByProp() ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT;
        mCameraManager.initCameraFacing(mCameraFacing);
    }

    @Override
    public void initView() {
        mUI.initView();
    }

    @Override
    public void reInit() {
        initCameraFacing();
    }

    @Override
    public boolean hasInit() {
        return mHasInit;
    }

    // ======================= camera =======================

    private final CameraManager.OnCameraOpenListener mOnCameraOpenListener = new CameraManager.OnCameraOpenListener() {
        @Override
        public void onCameraOpened() {
            LogUtil.i(TAG, "onCameraOpened.");
            mCameraFacing = mCameraManager.getCurrentCameraFacing();
            mBusinessCameraManager.updateCameraFacing(mCameraFacing);
        }

        @Override
        public void onCameraPreviewTimeout() {
            LogUtil.w(TAG, "onCameraPreviewTimeout.");
        }

        @Override
        public void onPreviewFirstFrame(Camera.Parameters param) {
            mMainHandler.post(() -> onFirstFrame());
        }

        @Override
        public void onCameraOpenError(int code) {
            LogUtil.e(TAG, "onCameraOpenError: code = [" + code + "]");
            mIsPreviewing = false;
        }
    };

    private void onFirstFrame() {
        mIsPreviewing = true;
        mUI.onFirstFrame();
        mActivityController.onFirstFrame();
        initMediaSound();
        initSpeechControl();
        dealWakeUpOnFirstFrame();
        checkSwitchCamera();
    }

    private void cameraStart() {
        SurfaceTexture texture = mUI.getSurfaceTexture();
        // 预览控件还没有SurfaceTexture时，等VideoUI的onAvailable回调startPreview再打开
        if (texture == null) {
            LogUtil.i(TAG, "cameraStart: SurfaceTexture is not available yet.");
            return;
        }
        mCameraManager.initVideoCamera(texture, 0, mOnCameraOpenListener);
    }

    private void cameraStop() {
        if (mIsRecording) {
            onStopVideoRecording(false);
        }
        mIsPreviewing = false;
        mCameraManager.release();
    }

    @Override
    public void startPreview() {
        cameraStart();
    }

    @Override
    public boolean isPreviewing() {
        return mIsPreviewing && mCameraManager.getCamera() != null;
    }

    @Override
    public boolean isCameraReopening() {
        return false;
    }

    @Override
    public int getCurrentCameraFacing() {
        return mCameraFacing;
    }

    @Override
    public int getModuleCameraFacing() {
        return mCameraFacing;
    }

    @Override
    public int getCameraAngle() {
        return CameraUtils.getCameraAngleById(CameraUtils.getCameraIndexByFacing(mCameraFacing));
    }

    @Override
    public void checkSwitchCamera() {
        if (!FuncUtil.supportSwitchCamera() || mUI.isDoingBusiness() || mIsRecording) {
            return;
        }
        // 霍尔关闭时只能使用前摄
        if (!HallUtil.isHallOpenByProp() && mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            dealSwitchCamera(true);
        }
    }

    @Override
    public void onSlideVertical(float moveY) {
        dealSwitchCamera(moveY < 0);
    }

    private void dealSwitchCamera(boolean isSlideUp) {
        if (!FuncUtil.supportSwitchCamera() || !mUI.isViewAttach()) {
            return;
        }
        // 录制中不允许切换摄像头
        if (mIsRecording) {
            return;
        }
        if (mUI.isShowSwitchCameraTip()) {
            mUI.hideSwitchCameraTip();
            mActivityController.showTabView();
        }
        if (mUI.isDoingBusiness()) {
            return;
        }
        if (!HallUtil.isHallOpenByProp() && CameraUtils.isFrontCameraByFacing(mCameraFacing)) {
            mUI.showSwitchCameraTip();
        } else {
            mUI.showSwitchCameraAnim(isSlideUp);
            mActivityController.hideActivityBackground();
            onSwitchCamera();
        }
        makeScreenOn("VideoModule#dealSwitchCamera");
    }

    @Override
    public void onSwitchCamera() {
        SwitchTipManager.getInstance(mContext).slideSwitchCameraOnVideoModule();
        mIsPreviewing = false;
        mCameraManager.switchCamera(mUI.getSurfaceTexture(), 0, mOnCameraOpenListener);
        mCameraFacing = mCameraManager.getCurrentCameraFacing();
        mActivityController.reloadTipText();
    }

    // ======================= zoom =======================

    @Override
    public void updateCameraZoom(final boolean isAdd, final boolean isVoiceZoom, final boolean isTap) {
        if (mCameraManager.getCamera() == null) {
            return;
        }
        mCameraManager.postCameraHandler(() -> {
            int zoomValue;
            if (isVoiceZoom || isTap) {
                zoomValue = isAdd ? mCameraManager.getAddDoubleZoomValue() : mCameraManager.getSubDoubleZoomValue();
            } else {
                // 与拍照模块相同：缩放越大，每一步越小
                int zoomRange = 10 - (getCurrentZoomValue() / 10);
                if (zoomRange <= 0) {
                    zoomRange = 5;
                }
                zoomValue = isAdd ? getCurrentZoomValue() + zoomRange : getCurrentZoomValue() - zoomRange;
            }
            mCameraManager.setZoom(zoomValue, mIsRecording);
            mMainHandler.post(() -> mUI.updateZoomUI(isAdd, isVoiceZoom, isTap));
        });
    }

    @Override
    public int getCurrentZoomValue() {
        return mCameraManager.getCurZoomValue();
    }

    @Override
    public double getCurZoomRatio() {
        return mCameraManager.getCurZoomRatio();
    }

    @Override
    public double getMaxZoomRatio() {
        return mCameraManager.getMaxZoomRatio();
    }

    @Override
    public double getMinZoomRatio() {
        return mCameraManager.getMinZoomRatio();
    }

    // ======================= record =======================

    private final MediaRecorder.OnInfoListener mOnInfoListener = (mr, what, extra) -> {
        // 达到最大录制时长，结束录制并保存
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            LogUtil.d(TAG, "onInfo: max duration reached.");
            mMainHandler.post(this::completeRecord);
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsRecording) {
                return;
            }
            long duration = mRecordParam.getDuration();
            long recordTime = System.currentTimeMillis() - mRecordStartTime;
            mUI.updateRecordProgress(duration > 0 ? (int) (recordTime * 100 / duration) : 0);
            mMainHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    public void startVideoRecording() {
        if (mIsRecording || !isPreviewing()) {
            LogUtil.w(TAG, "startVideoRecording: isRecording: " + mIsRecording + ", isPreviewing: " + mIsPreviewing);
            return;
        }
        if (!StorageUtil.isSystemSpaceEnough()) {
            mActivityController.jumpToVideoSpaceReminder();
            return;
        }
        mIsRecording = true;
        stopWakeUp();
        requestAudioFocus();
        mActivityController.hideTabView();
        mUI.dealViewBeforeStartRecord();
        mVideoName = "VID_" + System.currentTimeMillis();
        final String fileName = mVideoName + ".mp4";
        final String outputDir = CameraFileManager.getVideoDir();
        mVideoPath = outputDir + fileName;
        mCameraManager.postCameraHandler(() -> {
            if (mediaActionSound != null) {
                mediaActionSound.play(2);
            }
            mRecorderManager.startRecorder(mCameraManager.getCamera(), outputDir, fileName,
                    mCameraFacing, mRecordParam, mOnInfoListener);
            final boolean started = mRecorderManager.isRecording();
            mMainHandler.post(() -> onRecordStarted(started));
        });
    }

    private void onRecordStarted(boolean started) {
        LogUtil.i(TAG, "onRecordStarted: " + started);
        if (!started) {
            // 录制没有开始：恢复录制前的界面
            mIsRecording = false;
            resumePreview();
            releaseAudioFocus();
            mUI.dealViewAfterRecorded();
            mUI.saveVideoAfterRecorded();
            return;
        }
        mRecordStartTime = System.currentTimeMillis();
        mMainHandler.post(mProgressRunnable);
    }

    @Override
    public void completeRecord() {
        onStopVideoRecording(false);
    }

    @Override
    public void cancelRecordWhileRecoding() {
        onStopVideoRecording(true);
    }

    @Override
    public void onStopVideoRecording(final boolean isCancel) {
        if (!mIsRecording) {
            return;
        }
        LogUtil.i(TAG, "onStopVideoRecording: isCancel: " + isCancel);
        mIsRecording = false;
        mMainHandler.removeCallbacks(mProgressRunnable);
        final Bitmap cover = mUI.getCurrentModuleBitmap();
        mCameraManager.postCameraHandler(() -> {
            mRecorderManager.stopRecorder();
            mSaveHandler.post(() -> {
                resumePreview();
                releaseAudioFocus();
                mUI.dealViewAfterRecorded();
                if (isCancel) {
                    cancelVideoSave();
                    showTabView();
                } else {
                    dealSaveVideo(compressCover(cover), mUI.getCurrentVideoEisState());
                    confirmSave();
                }
                startWakeUp();
            });
        });
    }

    private byte[] compressCover(Bitmap cover) {
        if (cover == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        cover.compress(Bitmap.CompressFormat.WEBP, 90, bos);
        return bos.toByteArray();
    }

    @Override
    public boolean isRecording() {
        return mIsRecording;
    }

    @Override
    public void resumePreview() {
        // MediaRecorder用完相机后，重新锁定相机供预览使用
        mCameraManager.postCameraHandler(() -> {
            Camera camera = mCameraManager.getCamera();
            if (camera != null) {
                try {
                    camera.lock();
                } catch (RuntimeException e) {
                    LogUtil.w(TAG, "resumePreview: " + e);
                }
            }
        });
    }

    /**
     * 保存封面：写到视频缩略图目录，名字与视频相同，相册按视频名找到它
     */
    @Override
    public void dealSaveVideo(byte[] bytes, boolean isVideoEisOn) {
        LogUtil.i(TAG, "dealSaveVideo: " + mVideoPath + ", isVideoEisOn: " + isVideoEisOn);
        if (bytes == null || mVideoName == null) {
            return;
        }
        String thumbnailDir = CameraFileManager.getVideoThumnailDir();
        FileUtils.createOrExistsDir(thumbnailDir);
        File coverFile = new File(thumbnailDir + mVideoName + CameraFileManager.WEBP_FORMAT);
        try (FileOutputStream fos = new FileOutputStream(coverFile)) {
            fos.write(bytes);
        } catch (IOException e) {
            LogUtil.e(TAG, "dealSaveVideo: save cover failed.", e);
        }
    }

    @Override
    public void confirmSave() {
        if (mVideoPath == null) {
            return;
        }
        File file = new File(mVideoPath);
        LogUtil.i(TAG, "confirmSave: " + mVideoPath + ", exists: " + file.exists());
        // 登记到相册的媒体信息中，与录像界面保存视频相同
        MediaSourceUtils.saveMediaInfoByCamera(mContext, mVideoPath, null);
        mUI.saveVideoAfterRecorded();
        // type 1 是视频
        PhotoData photoData = new PhotoData(file.getName(), file.getAbsolutePath(), file.lastModified(), 1);
        Bitmap newestThumbnail = mActivityController.updateNewestThumbnail(photoData);
        mUI.updateThumbnail(newestThumbnail, true);
        mVideoPath = null;
        mVideoName = null;
    }

    @Override
    public void confirmSaveByClick() {
        completeRecord();
    }

    @Override
    public void cancelVideoSave() {
        if (mVideoPath != null) {
            FileUtils.deleteFile(mVideoPath);
        }
        mVideoPath = null;
        mVideoName = null;
    }

    @Override
    public void switchVideoTisState() {
        final boolean eisOn = mUI.getCurrentVideoEisState();
        mCameraManager.postCameraHandler(() -> {
            Camera camera = mCameraManager.getCamera();
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.set("tsp_eis", eisOn ? 1 : 0);
            camera.setParameters(parameters);
        });
    }

    @Override
    public void requestAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    @Override
    public void releaseAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
        }
    }

    private void initMediaSound() {
        if (mediaActionSound == null) {
            mediaActionSound = new MediaActionSound(mContext);
            // 2: 开始录制声
            mediaActionSound.load(2);
        }
    }

    @Override
    public Bitmap getNewestThumbnail() {
        return mActivityController.getNewestThumbnail();
    }

    // ======================= UI, lifecycle =======================

    @Override
    public void showTipView(String startStr, int delayMillis) {
        mActivityController.showTipView(startStr, delayMillis);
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
    public void showHintText() {
        mActivityController.continueShowTip();
    }

    @Override
    public void showModuleSwitchCameraTipView(boolean isShow) {
        mActivityController.showModuleSwitchCameraTipView(isShow);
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
    public int getCurrentOrientation() {
        return mOrientation;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getModuleName() {
        return mModuleName;
    }

    @Override
    public String getModuleShakeName() {
        return getModuleShakeState() ? mContext.getString(R.string.still_open_anti_shake)
                : mContext.getString(R.string.still_close_anti_shake);
    }

    @Override
    public boolean getModuleShakeState() {
        return mUI.getCurrentVideoEisState();
    }

    @Override
    public String[] getTabTipString() {
        return SwitchTipManager.getInstance(mContext).getVideoModuleTipTexts(mCameraFacing);
    }

    @Override
    public int getTabViewTextShowType() {
        return mUI.getTabViewTextShowType();
    }

    @Override
    public boolean isCouldRotationModule() {
        if (mUI.isShowSwitchCameraTip()) {
            return true;
        }
        return !mIsRecording && !mUI.isDoingBusiness();
    }

    @Override
    public boolean isCouldSwitchModule() {
        return !mIsRecording && !mUI.isDoingBusiness();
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
    public boolean onBackPressed() {
        // 录制中按返回键：取消录制
        if (mIsRecording) {
            cancelRecordWhileRecoding();
            return true;
        }
        return false;
    }

    @Override
    public void dealUnderWaterEvent() {
        mUI.dealUnderWaterEvent();
    }

    @Override
    public Bitmap getCurrentModuleBitmap() {
        return mUI.getCurrentModuleBitmap();
    }

    @Override
    public Bitmap getCurrentModuleBitmap(Bitmap bitmap) {
        return mUI.getCurrentModuleBitmap(bitmap);
    }

    @Override
    public void onSingleTapUp(float ev_x, float ev_y) {
        mUI.onSingleTapUp(ev_x, ev_y);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        dealWakeUpOnWindowFocus(hasFocus);
        if (hasFocus) {
            checkSwitchCamera();
        }
    }

    @Override
    public void onSwitchOrientationView(int shakeType) {
        mOrientation = shakeType;
        mUI.onSwitchOrientationView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == HallUtil.getHallCloseKeyCode()) {
            if (mActivityController.isOpenByHall()) {
                return true;
            }
            if (mCameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK) {
                return false;
            }
            dealSwitchCamera(true);
            return true;
        } else if (keyCode == HallUtil.getHallOpenKeyCode()) {
            if (mCameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return false;
            }
            dealSwitchCamera(true);
            return true;
        }
        return false;
    }

    @Override
    public void onResumeBeforeSuper() {
        if (mCameraManager.getCamera() == null) {
            initCameraFacing();
        }
    }

    @Override
    public void onPauseBeforeSuper() {
        // 录制中退到后台：保存已录制的部分
        if (mIsRecording) {
            completeRecord();
        }
    }

    @Override
    public void onResumeAfterSuper() {
        mUI.attachParentView();
        cameraStart();
    }

    @Override
    public void onPauseAfterSuper() {
        mUI.detachParentView();
        cameraStop();
        releaseWakeUp();
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        if (mCameraManager != null) {
            mCameraManager.destroy();
        }
        if (mediaActionSound != null) {
            mediaActionSound.release();
        }
    }

    @Override
    public void onQuickShareSuccess() {
        LogUtil.d(TAG, "onQuickShareSuccess: 快速分享成功");
    }

    // ======================= wake up =======================

    @Override
    public void initSpeechControl() {
        if (mWakeUpManager != null || !FuncUtil.supportCameraSpeechControl()) {
            return;
        }
        wakeupTag = WakeUpManager.TAG_PREFIX + TAG + "_" + RandomUtils.randomString(new Random(), 4).toUpperCase();
        mWakeUpManager = WakeUpManager.getInstance(mContext, wakeupTag, mWakeUpListener);
    }

    @Override
    public void startWakeUp() {
        if (mWakeUpManager != null && !mIsRecording) {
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
    public void dealWakeUpOnWindowFocus(boolean hasFocus) {
        if (!hasFocus) {
            strongStopWakeUp();
            return;
        }
        if (!isPreviewing() || mUI.isDoingBusiness()) {
            return;
        }
        startWakeUp();
    }

    @Override
    public void dealWakeUpOnFirstFrame() {
        if (!mActivityController.hasWinFocus()) {
            return;
        }
        startWakeUp();
    }

    @Override
    public void releaseWakeUp() {
        if (mWakeUpManager != null) {
            mWakeUpManager.release(wakeupTag);
            mWakeUpManager = null;
        }
    }

    private void dealWakeUpZoom(boolean isAdd) {
        if (CameraUtils.isFrontCameraByFacing(mCameraFacing) || !isPreviewing() || mUI.isDoingBusiness()) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - mLastRecognizeZoomTime > WAKE_UP_INTERVAL) {
            updateCameraZoom(isAdd, true, false);
        }
        mLastRecognizeZoomTime = currentTimeMillis;
    }

    private final IWakeupListener mWakeUpListener = new IWakeupListener() {
        @Override
        public void onStop() {
            LogUtil.i(wakeupTag, "onStop.");
        }

        @Override
        public void onSuccess(String word, WakeUpResult result) {
            LogUtil.i(wakeupTag, "onSuccess: word: " + word);
            switch (word) {
                case "录像":
                case "茄子":
                    mMainHandler.post(() -> mUI.startRecordByWakeUp());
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
            LogUtil.i(wakeupTag, "onError: errorCode = [" + errorCode + "], errorMessge = [" + errorMessge + "]");
        }
    };
}
