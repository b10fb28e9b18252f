/*
 * Runs the camera preview, recording and playback behind a record screen, using two TextureViews:
 * one for the camera preview and one for playing back the last recording. Once the preview surface
 * exists, the permission flag is set and the activity is resumed, the camera opens through
 * CameraManager. On the first preview frame the recording parameters are resolved. startRecord and
 * stopRecorder queue their recorder work on the camera handler and report to the completion
 * listener around it. The recording, playing and pausing flags are shared across these paths and
 * keep onResume from reopening the camera while a clip is active.
 */
package com.brirevan.camera.app.module.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.media.MediaRecorder;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.brirevan.camera.app.module.video.config.AbsVideoRecordParam;
import com.brirevan.camera.app.module.video.config.VideoRecordConfigManager;
import com.brirevan.camera.app.module.video.view.interfaces.widget.IRecordView;
import com.brirevan.camera.app.util.AppExecutors;
import com.brirevan.camera.app.util.CameraManager;
import com.brirevan.camera.app.util.HallUtil;
import com.brirevan.camera.app.util.VideoPlayManager;
import com.brirevan.camera.app.util.VideoRecordManager;
import com.brirevan.camera.common.resource.shared.SharedTool_Camera;
import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.SharedManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DefaultRecordView implements IRecordView, MediaRecorder.OnInfoListener {

  private static final String TAG = "DefaultRecordView";

  private Context mContext;

  private CameraManager cameraManager;

  private VideoRecordManager recorderManager;

  private VideoPlayManager mediaManager;

  /**
   * Set on the camera handler in startRecord and nulled by saveVideo; playback, deletion and
   * onCompletion all read the file through fileDir plus fileName.
   */
  private String fileName, videoName;

  private SurfaceTexture surfaceTexture;

  private TextureView textureView;

  private MediaActionSound mediaActionSound;

  private CameraRecordVideoActivity activity;

  /*视频最大录制时长*/
  private long maxRecordDuration = -1;

  private OnRecordVideoCompletionListener recordVideoCompletionListener;

  private OnRecordViewCameraListener onRecordViewCameraListener;

  private TextureView playTexture;

  private Surface playSurface;


  /**
   * resolution is handed to CameraManager when opening or switching the camera, while frameRate
   * and bitRate are only written into the file name here; the recorder itself is configured from
   * recordParam.
   */
  private int resolution = 640;//分辨率
  private int frameRate = 30;//帧率
  private int bitRate = 1100;

  /**
   * Takes effect only if called before the first preview frame, because the limit is copied into
   * recordParam inside initRecordConfigureAsync and nowhere else.
   */
  @Override
  public void setMaxRecordDuration(long maxRecordDuration, boolean isJumpFromOtherApp) {
    this.maxRecordDuration = maxRecordDuration;
    this.isJumpFromOtherApp = isJumpFromOtherApp;
  }

  private boolean isJumpFromOtherApp = false;

  private String fileDir = VideoRecordManager.LOCAL_RECORD_OUTPUT_PATH;

  //用来保存录制文件名
  private SimpleDateFormat format = new SimpleDateFormat("dd_HH_mm_ss_SSS");

  /**
   * Set synchronously in startRecord, before the recorder actually starts on the camera handler,
   * so onResume and setZoom see it at once.
   */
  private boolean isRecording = false;

  //是否可以调用结束方法
  private boolean isCanCompleteRecord = false;
  private boolean isPlayingVideo = false;
  private boolean isPausingVideo = false;

  //是否正在初始化录像机
  private boolean isInitingRecoder = false;

  /**
   * Records a playVideo request made before the playback Surface existed; the playback listener
   * consumes it and clears it.
   */
  private boolean isNeedPlay = false;

  private AbsVideoRecordParam recordParam;

  public DefaultRecordView(Context context, AbsVideoRecordParam param,
      boolean isAlreadyShowPermissionView, TextureView textureView, TextureView playTextureView,
      CameraRecordVideoActivity activity, OnRecordViewCameraListener onRecordViewCameraListener) {
    this.mContext = context;
    this.textureView = textureView;
    this.activity = activity;
    this.playTexture = playTextureView;
    // Both listeners are registered before the camera manager exists; opening the camera is driven
    // by these callbacks and by onResume.
    this.textureView.setSurfaceTextureListener(surfaceTextureListener);
    this.playTexture.setSurfaceTextureListener(playVideoTextureListener);
    this.cameraManager = new CameraManager(context, activity);
    this.cameraManager.initCameraFacing(1);
    recorderManager = VideoRecordManager.getInstance(context);
    mediaManager = new VideoPlayManager();
    this.recordParam = param;
    this.onRecordViewCameraListener = onRecordViewCameraListener;

    // Launches that already showed the permission view write to the third-party output directory;
    // others write to the local one.
    if (isAlreadyShowPermissionView) {
      fileDir = VideoRecordManager.THIRD_RECORD_OUTPUT_PATH;
    } else {
      //不是第三方相机
      fileDir = VideoRecordManager.LOCAL_RECORD_OUTPUT_PATH;
    }

    // Facing 0 is the value isVideoSizeSupport pairs with the back-camera record size, so the Hall
    // check picks the rear camera and otherwise facing 1 is kept.
    if (HallUtil.isHallOpenByProp()) {
      //如果霍尔和Prop都开着的  默认使用后置摄像头
      cameraManager.setCurrentCameraFacing(0);
    } else {
      cameraManager.setCurrentCameraFacing(1);
    }
    // The shutter sound is loaded off the caller's thread; playMediaActionSound loads it lazily if
    // recording starts before this task has run.
    AppExecutors.getInstance().diskIO().execute(new Runnable() {
      @Override
      public void run() {
        loadMediaActionSound();
      }
    });
  }

  /**
   * Synchronized on this object together with switchCamera, setZoom and releaseCamera, so opening,
   * switching, zooming and releasing do not interleave here; it does nothing until the preview
   * SurfaceTexture has been stored.
   */
  @Override
  public synchronized void initConfigures() {
    if (surfaceTexture != null) {
      LogUtil.d(TAG, "initConfigures");
      cameraManager.initVideoCamera(surfaceTexture, resolution, onCameraOpenListener);
    } else {
      LogUtil.e(TAG, "initConfigures surfaceHolder is null!");
    }
  }

  /**
   * Forwards camera events to the screen listener; the first-preview-frame hook also resolves
   * recordParam before the screen is told the preview is live.
   */
  private CameraManager.OnCameraOpenListener onCameraOpenListener = new CameraManager.OnCameraOpenListener() {
    @Override
    public void onCameraOpened() {
      if (onRecordViewCameraListener != null) {
        onRecordViewCameraListener.onCameraOpen();
      }
    }

    @Override
    public void onPreviewFirstFrame(Camera.Parameters parameters) {
      initRecordConfigureAsync(parameters);
      if (onRecordViewCameraListener != null) {
        onRecordViewCameraListener.onFirstPreviewFrame();
      }
      LogUtil.i(TAG, "we first preview frame.");
    }

    @Override
    public void onCameraOpenError(int errorCode) {
      if (onRecordViewCameraListener != null) {
        onRecordViewCameraListener.onCameraOpenError(errorCode);
      }
    }

    @Override
    public void onCameraPreviewTimeout() {
      //超时无预览数据回调，先释放相机重开
      cameraManager.releaseImmediately();
      // The retry reopens on the same stored SurfaceTexture and registers this same listener, so a
      // further timeout repeats the release-and-reopen cycle.
      cameraManager.initVideoCamera(surfaceTexture, resolution, onCameraOpenListener);
    }
  };

  /**
   * Runs inline in the first-frame callback and keeps isInitingRecoder true meanwhile. Precedence:
   * a constructor param; otherwise config defaults overridden key by key from SharedTool_Camera;
   * then a fresh default if the size is unsupported; finally the caller's max duration.
   */
  private void initRecordConfigureAsync(Camera.Parameters parameters) {
    isInitingRecoder = true;
    if (recordParam == null) {
      LogUtil.i(TAG, " dbVideoRecordParam is null use sp get data");
      AbsVideoRecordParam defRecoderParam = VideoRecordConfigManager.getInstance(mContext)
          .getAbsCameraConfig();
      // The setters below mutate the object getAbsCameraConfig returned, taking each persisted
      // value when present and that object's own value otherwise.
      recordParam = defRecoderParam;
      recordParam.setBitRate(SharedTool_Camera
          .getIntValueByKey(mContext, "bitRate", defRecoderParam.getBitRate()));
      recordParam.setFrameRate(SharedTool_Camera
          .getIntValueByKey(mContext, "frameRate", defRecoderParam.getFrameRate()));

      recordParam.setFrontCameraRecordWidth(SharedTool_Camera
          .getIntValueByKey(mContext, "front_record_width",
              defRecoderParam.getFrontCameraRecordWidth()));
      recordParam.setFrontCameraRecordHeight(SharedTool_Camera
          .getIntValueByKey(mContext, "front_record_height",
              defRecoderParam.getFrontCameraRecordHeight()));

      recordParam.setBackCameraRecordWidth(SharedTool_Camera
          .getIntValueByKey(mContext, "back_record_width",
              defRecoderParam.getBackCameraRecordWidth()));
      recordParam.setBackCameraRecordHeight(SharedTool_Camera
          .getIntValueByKey(mContext, "back_record_height",
              defRecoderParam.getBackCameraRecordHeight()));

      recordParam.setDuration(SharedTool_Camera
          .getLongValueByKey(mContext, "duration", defRecoderParam.getDuration()));
      recordParam.setAudioBitRate(SharedTool_Camera
          .getIntValueByKey(mContext, "audioBitRate", defRecoderParam.getAudioBitRate()));
      recordParam.setAudioSampleRate(SharedTool_Camera
          .getIntValueByKey(mContext, "audioSamplingRate",
              defRecoderParam.getAudioSampleRate()));
    }
    LogUtil.i(TAG, " dbVideoRecordParam is：" + recordParam);
    // Example: a persisted front size of 1280x720 on a camera that lists only 640x480 fails the
    // check, so recordParam is replaced by a fresh default and every persisted override is
    // dropped; the default size itself is not rechecked.
    if (parameters == null || !isVideoSizeSupport(recordParam, parameters)) {
      //TODO 可以考虑尝试用当前配置录制
      recordParam = VideoRecordConfigManager.getInstance(mContext).getAbsCameraConfig();
      LogUtil.d(TAG, "video size not support:" + recordParam
          + " parameters:" + parameters);
    }
    //如果是通过第三方跳转进来的，就要设置一下录制时长
    if (maxRecordDuration != -1 && isJumpFromOtherApp) {
      // -1 means no limit was given, so the duration only changes for launches from another app
      // that passed one.
      recordParam.setDuration(maxRecordDuration);
    }
    LogUtil.i(TAG,
        "final recordParam:" + recordParam
            + " getAntibanding:" + (parameters != null ? parameters.getAntibanding() : null));
    isInitingRecoder = false;
  }

  /**
   * Needs an exact width and height match against the camera's supported video sizes. It returns
   * false when recordParam is null or the camera gives no video size list. Without camera
   * switching, only the front-camera size is compared, whatever the facing.
   */
  private boolean isVideoSizeSupport(AbsVideoRecordParam recordParam,
      Camera.Parameters parameters) {
    if (recordParam == null || parameters.getSupportedVideoSizes() == null) {
      return false;
    }
    List<Camera.Size> supportVideoSizes = parameters.getSupportedVideoSizes();
    for (Camera.Size size : supportVideoSizes) {
      if (FuncUtil.supportSwitchCamera()) {
        //TODO 是否可以在这里判断是否是整点高度分辨率 e.g.1280x720
        if (getCurrentCameraFacing() == 0) {
          if (size.width == recordParam.getBackCameraRecordWidth()
              && size.height == recordParam.getBackCameraRecordHeight()) {
            return true;
          }
        } else {
          if (size.width == recordParam.getFrontCameraRecordWidth()
              && size.height == recordParam.getFrontCameraRecordHeight()) {
            return true;
          }
        }
      } else {
        if (size.width == recordParam.getFrontCameraRecordWidth()
            && size.height == recordParam.getFrontCameraRecordHeight()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Opens the camera once the preview surface exists, provided the permission flag is set and the
   * activity is resumed and not finishing.
   */
  private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
      surfaceTexture = surface;
      //没有回放Surface时先显示回放View
      if (playSurface == null) {
        // Showing the playback view lets it create its own surface; its listener hides it again
        // unless playback is pending.
        playTexture.setVisibility(View.VISIBLE);
      }
      LogUtil.i(TAG, "new surfaceTexture:" + surface);
      boolean isActivityFinishing = activity.isFinishing();
      boolean isActivityDestroyed = activity.isDestroyed();
      boolean isActivityResumed = activity.isOnResuming();
      boolean isAcceptPermissionRemind = SharedManager
          .getInstance(mContext).getBoolean("camera_permission_remind", false);
      // The surface is already stored at this point, so a later onResume can open the camera once
      // the flag has been set.
      if (!isAcceptPermissionRemind) {
        //没有相机相关权限的 不初始化摄像头
        LogUtil.d(TAG, "onSurfaceTextureAvailable: but isAcceptPermissionRemind is false");
        return;
      }
      if (!isActivityFinishing && !isActivityDestroyed && (
          !cameraManager.isCameraOpened()) && isActivityResumed) {
        long startInitSmoothTime = System.currentTimeMillis();
        LogUtil.d(TAG, "surfaceCreated initConfigures.");
        initConfigures();
        LogUtil.d(TAG,
            "initConfigures coast time:" + (System.currentTimeMillis() - startInitSmoothTime)
                + "ms");
      } else {
        LogUtil.d(TAG,
            "surfaceCreated but activity isFinishing or isDestroyed."
                + "isFinishing:"
                + isActivityFinishing + " isDestroyed:" + isActivityDestroyed
                + " isOnResume:" + isActivityResumed + " isCameraOpened:" + cameraManager
                .isCameraOpened());
      }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
      // Returning false tells the TextureView not to release the SurfaceTexture itself, so the
      // stored surfaceTexture reference is not released by the view.
      return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
  };

  /**
   * Does nothing unless the camera is open and the preview surface is available.
   * isCanCompleteRecord turns true only after startRecorder returns on the camera handler, so
   * callers can tell whether stopping is meaningful yet.
   */
  @Override
  public void startRecord(final OnRecordVideoCompletionListener recordVideoCompletionListener) {
    if ((!cameraManager.isCameraOpened()) || !textureView.isAvailable()) {
      LogUtil.i(TAG, "startRecord but isCameraOpened:" + cameraManager.isCameraOpened()
          + " sufaceAvailable:" + textureView.isAvailable());
      return;
    }
    this.recordVideoCompletionListener = recordVideoCompletionListener;
    isRecording = true;
    cameraManager.postCameraHandler(new Runnable() {
      @Override
      public void run() {

        // With this pattern a clip started on day 05 at 14:03:22.123 becomes
        // Record_05_14_03_22_123_640_30_1100.mp4.
        videoName = "Record_" + format.format(new Date(System.currentTimeMillis()))
            + "_" + resolution + "_" + frameRate + "_" + bitRate;
        fileName = videoName + ".mp4";
        playMediaActionSound();

        // Passing this object registers onInfo for recorder events such as reaching the maximum
        // duration.
        recorderManager.startRecorder(cameraManager.getCamera(),
            fileDir, fileName, getCurrentCameraFacing(), recordParam, DefaultRecordView.this
        );
        isCanCompleteRecord = true;
        if (recordVideoCompletionListener != null) {
          recordVideoCompletionListener.onStartRecord();
        }
      }
    });
  }

  /**
   * Only the max-duration event is handled, and only by notifying the listener; stopping is left
   * to that listener.
   */
  @Override
  public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
    //如果说达到最大时长 通知监听者
    if (what
        == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
        && recordVideoCompletionListener != null) {
      LogUtil.d(TAG, "达到最大录制时长");
      recordVideoCompletionListener.onRecordMaxDuration();
    }
  }

  //加载系统声音
  private void loadMediaActionSound() {
    LogUtil.d(TAG, "loadMediaActionSound");
    if (mediaActionSound == null) {
      LogUtil.d(TAG, "mediaActionSound is null, loadMediaActionSound");
      mediaActionSound = new MediaActionSound();
      mediaActionSound.load(MediaActionSound.START_VIDEO_RECORDING);
    }
  }

  //播放系统声音
  private void playMediaActionSound() {
    LogUtil.d(TAG, "playMediaActionSound");
    if (mediaActionSound == null) {
      LogUtil.d(TAG, "mediaActionSound is null");
      loadMediaActionSound();
    }
    // Loading happens just before play when the background load has not created the sound yet.
    mediaActionSound.play(MediaActionSound.START_VIDEO_RECORDING);
  }

  //录像机录制结束回调，去让Camera执行停止录制方法
  @Override
  public void recordComplete(boolean isCancleRecorder) {
    // Flags are reset at once, but the recorder stops later on the camera handler; on cancel the
    // camera release is started without waiting for it to finish.
    isRecording = false;
    isCanCompleteRecord = false;
    stopRecorder();
    if (isCancleRecorder) {
      releaseCameraNoWaitDone();
    }
  }

  /**
   * 异步释放相机，不用等待看执行结束
   */
  private void releaseCameraNoWaitDone() {
    LogUtil.d(TAG, "releaseCameraNoWaitDone: ");
    if (cameraManager != null) {
      cameraManager.releaseNoWaitDone();
      LogUtil.d(TAG, "BCL releaseCamera");
    }
  }


  /**
   * Queued on the same camera handler as the start runnable, so the stop follows a pending start
   * on that handler. onCompletion then receives the directory, file name and base name that the
   * start step produced.
   */
  public void stopRecorder() {
    LogUtil.d(TAG, "stopRecorder: ");
    cameraManager.postCameraHandler(new Runnable() {
      @Override
      public void run() {
        LogUtil.d(TAG, "stopRecorder#run: ");
        if (recorderManager != null) {
          long startStopRecorderTime = System.currentTimeMillis();
          recorderManager.stopRecorder();
          LogUtil.d(TAG, "stopRecorder coast:" + (System.currentTimeMillis() - startStopRecorderTime) + "ms");
        }
        if (recordVideoCompletionListener != null) {
          recordVideoCompletionListener.onCompletion(fileDir, fileName, videoName);
        }
      }
    });
  }


  /**
   * With no playback Surface yet, the request is parked in isNeedPlay and the listener is
   * registered again; playback then starts from onSurfaceTextureAvailable.
   */
  @Override
  public void playVideo() {
    LogUtil.i(TAG, "surfaceHolder:" + surfaceTexture);
    if (playSurface == null) {
      isNeedPlay = true;
      playTexture.setSurfaceTextureListener(playVideoTextureListener);
    } else {
      mediaManager.playVideo(fileDir, fileName, playSurface, true);
      isPlayingVideo = true;
      isPausingVideo = false;
    }
  }

  @Override
  public void pausePlayVideo() {
    isPlayingVideo = false;
    isPausingVideo = true;
    mediaManager.pauseVideo();
  }

  @Override
  public void continutePlayVideo() {
    isPlayingVideo = true;
    isPausingVideo = false;
    mediaManager.continuePlayVideo(playSurface);
  }

  @Override
  public void stopPlayVideo() {
    isPlayingVideo = false;
    isPausingVideo = false;
    mediaManager.stopVideo();
  }

  /**
   * Wraps each new playback SurfaceTexture in a Surface and either starts a parked play request or
   * hides the playback view again.
   */
  private final TextureView.SurfaceTextureListener playVideoTextureListener = new TextureView.SurfaceTextureListener() {
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
      playSurface = new Surface(surface);
      if (isNeedPlay) {
        mediaManager.playVideo(fileDir, fileName, playSurface, true);
        isPlayingVideo = true;
        isPausingVideo = false;
        isNeedPlay = false;
      } else {
        playTexture.setVisibility(View.GONE);
      }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
      // Clearing playSurface makes the next playVideo wait for a fresh surface instead of drawing
      // into a destroyed one.
      playSurface = null;
      return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
  };

  /**
   * Deletes the finished clip on the disk executor and stops playback; the camera is neither
   * released nor reopened here.
   */
  @Override
  public void cancleRecordAfterRecordFinish() {
    clearVideo();
    stopPlayVideo();
    LogUtil.d(TAG, "cancleRecordAfterRecordFinish and initConfigures.");
    isRecording = false;
    isCanCompleteRecord = false;
  }

  /**
   * Unlike stopRecorder, this stops the recorder on the caller's thread and sends no onCompletion.
   * It then releases the camera through onPause and deletes the current file.
   */
  @Override
  public void cancleRecordWhileRecoding() {
    isRecording = false;
    isCanCompleteRecord = false;
    if (recorderManager != null && recorderManager.isRecording()) {
      recorderManager.stopRecorder();
    }
    onPause();
    clearVideo();
    LogUtil.i(TAG, "cancleRecordWhileRecoding stopRecorder.");
  }

  @Override
  public void clearVideo() {
    deleteVideo(fileDir, fileName);
  }


  /**
   * The file stays on disk; nulling the names detaches this view from it, so later playback or
   * deletion no longer targets it.
   */
  @Override
  public void saveVideo() {
    fileName = null;
    videoName = null;
    stopPlayVideo();
    isRecording = false;
    isCanCompleteRecord = false;
  }

  @Override
  public synchronized void switchCamera() {
    cameraManager.switchCamera(surfaceTexture, resolution, onCameraOpenListener);
  }

  @Override
  public int getCurrentCameraFacing() {
    return cameraManager.getCurrentCameraFacing();
  }

  @Override
  public void setCurrentCameraFacing(int facing) {
    cameraManager.setCurrentCameraFacing(facing);
  }

  /**
   * The recording state is passed along so CameraManager can treat zoom during capture
   * differently.
   */
  @Override
  public synchronized void setZoom(int zoomValue) {
    cameraManager.setZoom(zoomValue, isRecording);
  }

  @Override
  public float getCurZoomRatio() {
    return cameraManager.getCurZoomRatio();
  }

  @Override
  public float getMinZoomRatio() {
    return cameraManager.getMinZoomRatio();
  }

  @Override
  public float getMaxZoomRatio() {
    return cameraManager.getMaxZoomRatio();
  }

  @Override
  public Camera.Parameters getParameters() {
    return cameraManager.getParameters();
  }

  @Override
  public int getAddDoubleZoomValue() {
    return cameraManager.getAddDoubleZoomValue();
  }

  @Override
  public int getSubDoubleZoomValue() {
    return cameraManager.getSubDoubleZoomValue();
  }

  @Override
  public int getCurZoomValue() {
    return cameraManager.getCurZoomValue();
  }

  /**
   * Returns the preview as currently drawn in the TextureView, at the view's size.
   */
  @Override
  public Bitmap getCurFrame() {
    return textureView.getBitmap();
  }


  /**
   * Waits on CameraManager.release, unlike the no-wait release used when a recording is cancelled.
   */
  @Override
  public synchronized void releaseCamera() {
    if (cameraManager != null) {
      cameraManager.release();
      LogUtil.d(TAG, "BCL releaseCamera");
    }
  }

  /**
   * The path is a plain concatenation of directory and name, so the directory string must end with
   * a separator to point at the file.
   */
  private void deleteVideo(final String filePath, final String fileName) {
    AppExecutors.getInstance().diskIO().execute(new Runnable() {
      @Override
      public void run() {
        FileUtils.deleteFile(filePath + fileName);
      }
    });
  }

  /**
   * Reopens the camera only when it is closed, the preview surface exists and no recording,
   * playback or paused playback is active; otherwise the current state is left alone.
   */
  @Override
  public void onResume() {
    if (cameraManager.isCameraOpened()) {
      LogUtil.d(TAG, "onResume: but cameraManager.isCameraOpened() is true");
      return;
    }

    if (!textureView.isAvailable()) {
      LogUtil.d(TAG, "onResume: but textureView.isAvailable() is false");
      return;
    }

    if (isPlayingVideo) {
      LogUtil.d(TAG, "onResume: but isPlayingVideo is true");
      return;
    }

    if (isRecording) {
      LogUtil.d(TAG, "onResume: but isRecording is true");
      return;
    }

    if (isPausingVideo) {
      LogUtil.d(TAG, "onResume: but isPauseingVideo is true");
      return;
    }
    initConfigures();
  }

  @Override
  public void onPause() {
    releaseCamera();
  }


  /**
   * Teardown goes through the cancel path first, so an active recorder is stopped and any clip not
   * yet saved is deleted. Then the camera manager is destroyed and the shutter sound released.
   */
  @Override
  public void onDestroy() {
    LogUtil.i(TAG, "DefaultRecordView onDestroy.");
    cancleRecordWhileRecoding();
    stopPlayVideo();
    if (cameraManager != null) {
      cameraManager.destroy();
    }
    if (mediaActionSound != null) {
      mediaActionSound.release();
    }
  }

  @Override
  public boolean isRecording() {
    return isRecording;
  }

  @Override
  public boolean isCanCompleteRecord() {
    return isCanCompleteRecord;
  }

  @Override
  public boolean isPlayingVideo() {
    return isPlayingVideo;
  }

  @Override
  public boolean isCameraOpened() {
    return cameraManager.isCameraOpened();
  }

  @Override
  public boolean isInitingRecoder() {
    return isInitingRecoder;
  }

  /**
   * Reports 0 when there is no recorder manager.
   */
  @Override
  public long getCurrentRecordTime() {
    return recorderManager != null ? recorderManager.getCurrentRecordTime() : 0;
  }
}
