/*
 * Presenter for a video recording screen: it starts and completes recording through an IRecordView
 * and reports progress to the IRecordVideoView. It then handles playback, saving, sharing or
 * discarding of the finished clip. setRecordView must be called first, since several methods use
 * recordView without a check. While recording, a java.util.Timer thread polls elapsed time, but
 * the view is only touched through runnables posted to uiHandler, where timer creation and
 * cancellation also run in request order. A non-counted screen-bright wake lock plus a delayed
 * runnable keep the screen lit for maxLoopPlayTime after playback starts or a clip is saved or
 * discarded.
 */
package com.brirevan.camera.app.module.video.presenter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.bigdata.common.utils.JSONUtil;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.data.bean.VideoDurationSwitchBean;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.event.CloseCameraEvent;
import com.brirevan.camera.app.module.integrate.main.view.ShareActivity;
import com.brirevan.camera.app.module.video.view.interfaces.mvp.IRecordVideoView;
import com.brirevan.camera.app.module.video.view.interfaces.widget.IRecordView;
import com.brirevan.camera.app.net.OverseasActivityHttpProxy;
import com.brirevan.camera.app.net.bean.DbVideoRecordParam;
import com.brirevan.camera.app.net.bean.NetVideoRecordParam;
import com.brirevan.camera.app.net.bean.result.ActivityNameResultBean;
import com.brirevan.camera.app.receiver.CameraCommonReceiver;
import com.brirevan.camera.app.serve.OverseasActivityServeImpl;
import com.brirevan.camera.app.serve.RecordVideoServeImpl;
import com.brirevan.camera.app.util.AppExecutors;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.ChatVideoUtil;
import com.brirevan.camera.app.util.HallUtil;
import com.brirevan.camera.app.util.HandlerUtil;
import com.brirevan.camera.app.util.MediaSourceUtils;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.camera.app.util.ScreenLightUtil;
import com.brirevan.camera.app.util.ScreenUtils;
import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.common.resource.shared.SharedTool_Camera;
import com.brirevan.httplib.net.HttpSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.SystemLanguageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class CameraRecordVideoPresenter extends MvpPresenter<IRecordVideoView> {

    private final String TAG = "CameraRecordVideoPresenter";
    private Context context;
    /**
     * Every view update, each timer create or cancel step and the delayed screen-off action run
     * through this handler's thread.
     */
    private Handler uiHandler;
    private IRecordView recordView;
    private String localVideoPath;//录制完成后的视频文件路径
    private String videoName;//录制完成后的视频名称
    private String thumnailPath;//原图缩略图路径
    private PowerManager.WakeLock wakeLock;
    /**
     * Created in delayStopRecordAndCallbackProgress and cancelled in cancelProgressUpdate; both
     * touch it only inside runnables posted to uiHandler.
     */
    private Timer progressTimer;
    //更新进度间隔，100ms(固定值)
    private long delayTime = 100;
    //最小录像时间，1s.
    private final int minRecordTime = 1000;
    //最大录像时间，单位：毫秒
    private long maxRecordDuration;
    //回调次数
    private int timerCallCount;
    /**
     * Number of 100 ms ticks in the maximum duration; progress percentages are computed against
     * it, and the timer stops reporting once it is reached.
     */
    private int maxCallCount;
    /**
     * How long the wake lock is held and the screen-off action waits after playback starts or a
     * clip is saved or discarded; setMaxRecordDuration raises it to the record duration when that
     * is longer, and nothing lowers it.
     */
    private long maxLoopPlayTime = 60000L;
    /**
     * True while playback is looping; set by playVideo, cleared when the clip is saved or
     * cancelled, and read by onPause to decide whether to pause playback.
     */
    private boolean shouldLoopPlaying = false;
    private long brightnessAnimationDuration = 1000;
    private AudioManager audioManager;
    private CameraCommonReceiver cameraCommonReceiver;
    /**
     * Kept so onPause can cancel a slide-out animation that is still running.
     */
    private AnimatorSet slideOutAnimatorSet;
    //是否从其他应用跳转过来录像
    private boolean isJumpFromOtherApp = false;
    private boolean isFormOverseasActivity = false;
    private OverseasActivityHttpProxy mOverseasActivityHttpProxy;
    private OverseasActivityServeImpl mOverseasActivityServeImpl;
    //圣诞vlog开关是否开启
    private boolean mChristmasSwitchOpen = false;
    private long startShareTime = 0;
    private String mActivityName;
    /**
     * Starts true and is refreshed asynchronously by checkSystemSpace, so startRecord can pass its
     * space check before the first disk check finishes.
     */
    private boolean isSystemSpaceEnough = true;
    //是否是水下录制
    private boolean mIsUnderWater = false;
    private int srcBrightness;
    private Vibrator mVibrator;

    /**
     * Posted with a delay of maxLoopPlayTime by delayScreenOff, and the view decides how to turn
     * the screen off when it fires. removeScreenOffMsg can remove it by identity because the same
     * instance is always posted.
     */
    private Runnable delayScreenOffAction = new Runnable() {
        @Override
        public void run() {
            if (getView() != null) {
                getView().timeToScreenOff();
            }
        }
    };

    /**
     * Registers with EventBus immediately, so unregisterBus must be called to release this
     * presenter from the bus.
     */
    public CameraRecordVideoPresenter(Context context, Handler uiHandler) {
        this.context = context;
        this.uiHandler = uiHandler;
        registerBus();
        // Reads the value last saved under "duration", for example by updateRecordParamFromNet,
        // defaulting to 30000 ms; a newly saved value only reaches a presenter built afterwards or
        // one given setMaxRecordDuration.
        maxRecordDuration = SharedTool_Camera.getLongValueByKey(context,
                "duration", 30000L);
        // Both operands are long, so the quotient is already whole before Math.ceil: 30000 / 100
        // gives 300, and 30050 / 100 also gives 300.
        maxCallCount = (int) Math.ceil(maxRecordDuration / delayTime);

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        // Without reference counting one release undoes any number of acquires, so repeated
        // makeScreenOnAndDelayOff calls need only one makeScreenOff.
        wakeLock.setReferenceCounted(false);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Runs on a disk thread; the result lands in isSystemSpaceEnough some time later.
        checkSystemSpace();
    }

    private void registerBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Actions 0 to 5, 7 to 9 and 11 close the camera and finish the
     * activity, 6 is passed to the view as a screen-off callback, 10 goes to dealPowerKey, and any
     * other value is ignored; with no view attached nothing is closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CloseCameraEvent closeCameraEvent) {
        LogUtil.i(TAG, "receive closeCameraEvent:" + closeCameraEvent);
        if (closeCameraEvent == null) {
            return;
        }
        switch (closeCameraEvent.getAction()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 11:
                if (getView() != null) {
                    getView().closeCamera(closeCameraEvent);
                    getView().finishActivity();
                }
                break;
            case 6:
                if (getView() != null) {
                    getView().onScreenOffBroadcastCallBack();
                }
                break;
            case 10:
                dealPowerKey(closeCameraEvent);
                break;
            default:
                break;
        }
    }

    /**
     * On an underwater camera that was not opened from another app, the power key toggles
     * recording: it completes a running recording, subject to recordComplete's own checks, or asks
     * the view to start one. Elsewhere it only closes the camera and does not finish the activity.
     */
    private void dealPowerKey(CloseCameraEvent closeCameraEvent) {
        if (ScreenUtils.isUnderWaterCamera(context) && !isJumpFromOtherApp) {
            LogUtil.i(TAG, "under water power key");
            if (recordView.isRecording()) {
                LogUtil.i(TAG, "record complete.");
                recordComplete();
            } else {
                if (getView() != null) {
                    getView().dealClickRecord(true);
                }
            }
        } else {
            if (getView() != null) {
                getView().closeCamera(closeCameraEvent);
            }
        }
    }

    /**
     * Must be called before startRecord, recordComplete, switchCamera, saveVideo and dealPowerKey,
     * which use recordView without a null check.
     */
    public void setRecordView(IRecordView recordView) {
        this.recordView = recordView;
    }

    /**
     * 创建录制
     */
    public void startRecord(final boolean isJumpFromOtherApp) {
        // Checks run in order and each one returns silently except low storage, which is reported
        // to the view; with no view attached the storage check is skipped entirely.
        if (!recordView.isCameraOpened()) {
            LogUtil.w(TAG, "startRecord but camera not open yet.");
            return;
        }
        if (recordView.isRecording()) {
            LogUtil.w(TAG, "startRecord but now is recoding.");
            return;
        }

        if (recordView.isPlayingVideo()) {
            LogUtil.d(TAG, "startRecord: but now is playing video");
            return;
        }

        if (!isSystemSpaceEnough && getView() != null) {
            getView().storageSpaceNotEnough();
            LogUtil.w(TAG, "startRecord but storageSpaceNotEnough.");
            return;
        }

        // Stored only after every check passes, so a rejected call keeps the previous value;
        // onCompletion and saveVideo read it later.
        this.isJumpFromOtherApp = isJumpFromOtherApp;
        doRealRecord();
        LogUtil.d(TAG, "startRecord set isWaitingForRecord = true");
    }

    private void doRealRecord() {
        // Clears any timer left from an earlier recording before onStartRecord creates a new one.
        cancelProgressUpdate();
        if (getView() != null) {
            getView().startRecord();
        }
        LogUtil.i(TAG, "startRecord");

        recordView.startRecord(new IRecordView.OnRecordVideoCompletionListener() {
            @Override
            public void onStartRecord() {
                // Audio focus is taken only once recording has really started, and is released in
                // onCompletion or onDestroy.
                requestAudioFocus();
                delayStopRecordAndCallbackProgress();
                if (getView() != null) {
                    getView().hidePreRecordTempView();
                }
            }

            @Override
            public void onRecordMaxDuration() {
                LogUtil.d(TAG, "time to finish record.");
                // The timer stops reporting at maxCallCount, so 100 is pushed here; recordComplete
                // may still refuse, for example when the recorder says it cannot complete yet.
                updateRecordProgress(100);
                recordComplete();
            }

            @Override
            public void onCompletion(String videoLocalDirectory,
                    String videoFileName,
                    String videoRealName) {
                // Plain concatenation, so the directory string must already end with a separator.
                localVideoPath = videoLocalDirectory + videoFileName;
                videoName = videoRealName;
                abandonAudioFocus();
                LogUtil.i(TAG, "recordComplete");
                MediaSourceUtils.saveMediaInfoByCamera(context, localVideoPath, null);
                //只有从其他应用跳转录像的时候保存缩略图，而且是异步。
                if (isJumpFromOtherApp) {
                    // The thumbnail is made on a disk thread and the view is told afterwards, with
                    // the underwater flag forced to false.
                    saveThumnailAndShowComplete(localVideoPath);
                } else {
                    // Otherwise the view is told on the uiHandler thread, using the underwater
                    // flag captured in recordComplete.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                getView().recordComplete(recordView.getCurrentRecordTime(),
                                        mIsUnderWater);
                            }
                        }
                    });
                }
                // Vibrates on both paths, without waiting for the thumbnail work to finish.
                startVibrator();
            }
        });
    }

    /**
     * The AudioManager is fetched on first use and reused; the request passes a null listener,
     * matching the null passed when focus is abandoned.
     */
    private void requestAudioFocus() {
        LogUtil.d(TAG, "requestAudioFocus");
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        //请求获得音频焦点
        if (audioManager != null) {
            // Transient exclusive focus asks other audio to stay silent rather than duck while
            // recording.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        } else {
            LogUtil.d(TAG, "audioManager is null");
        }
    }

    /**
     * Only logs when focus was never requested, since audioManager is created only in
     * requestAudioFocus.
     */
    private void abandonAudioFocus() {
        LogUtil.d(TAG, "abandonAudioFocus");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        } else {
            LogUtil.d(TAG, "audioManager is null");
        }
    }

    /**
     * 创建一个定时器，每100ms回调一下，更新进度
     */
    private void delayStopRecordAndCallbackProgress() {
        // The cancel and the timer creation below are both posted to uiHandler, so they run in
        // that order and the old timer is stopped before the new one is stored.
        cancelProgressUpdate();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "delayStopRecordAndCallbackProgress: currentThread: "
                        + Thread.currentThread());
                // Runs on the uiHandler thread, while the TimerTask runs on the Timer's own
                // thread, which is why progress goes back through updateRecordProgress.
                timerCallCount = 0;
                progressTimer = new Timer();

                LogUtil.d(TAG, "maxCallCount:" + maxCallCount);
                // Fires at once and then every delayTime ms.
                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        // Derived from the recorder's elapsed time rather than by counting ticks,
                        // so a late tick does not drift: at 12345 ms the count is 123, and with
                        // maxCallCount 300 the progress is 123 / 300 * 100 = 41 percent.
                        timerCallCount = (int) (recordView.getCurrentRecordTime() / 100L);

                        //达到最大次数后由录制完成回调更新进度
                        if (timerCallCount < maxCallCount) {
                            // Stays under 100 below maxCallCount, and the cast truncates the
                            // fraction.
                            double progress = timerCallCount * 1.0 / maxCallCount * 100.0;
                            updateRecordProgress((int) progress);
                        }
                    }
                }, 0, delayTime);
            }
        });
    }

    /**
     * Called from the timer thread and from the recorder callback, so the view update is always
     * posted to uiHandler.
     */
    private void updateRecordProgress(final int percentage) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                getView().updateRecordingProgress(percentage);
            }
        });
    }

    /**
     * Runs on a disk I/O thread; thumnailPath is kept for saveVideo to hand to the view and for
     * the deletes in the cancel methods and onDestroy.
     */
    private void saveThumnailAndShowComplete(final String videoPath) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                thumnailPath = ChatVideoUtil.saveThumnailOrigin(isJumpFromOtherApp,
                        videoPath,
                        videoName, ScreenUtils.getScreenWidth(),
                        ScreenUtils.getScreenHeight());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView()
                                    .recordComplete(recordView.getCurrentRecordTime(), false);
                        }
                    }
                });
            }
        });
    }

    /**
     * 震动提示
     */
    private void startVibrator() {
        // Pattern values alternate off and on in milliseconds: wait 50 ms, then vibrate 150 ms;
        // repeat index -1 plays it once.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                long[] pattern = {50, 150};
                mVibrator.vibrate(pattern, -1);
            }
        });
    }

    /**
     * Posted rather than run directly so it stays ordered with the timer creation; with no timer
     * it just leaves the field null.
     */
    private void cancelProgressUpdate() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "cancelProgressUpdate: currentThread: " + Thread.currentThread());
                if (progressTimer != null) {
                    progressTimer.cancel();
                    // purge drops the cancelled tasks from the timer's queue.
                    progressTimer.purge();
                }
                progressTimer = null;
            }
        });

    }

    /**
     * Called by the view, the power key and the max-duration callback. Each guard returns
     * silently, so a stop request before one second is ignored and recording continues.
     */
    public void recordComplete() {
        LogUtil.d(TAG, "recordComplete: ");
        if (recordTimeTooShort()) {
            LogUtil.d(TAG, "recordComplete: but recordTimeTooShort is true");
            return;
        }
        if (!recordView.isRecording()) {
            LogUtil.d(TAG, "recordComplete: but recordView.isRecording is false");
            return;
        }
        if (!recordView.isCanCompleteRecord()) {
            LogUtil.d(TAG, "recordComplete: but recordView.isCanCompleteRecord is false");
            return;
        }

        // Refreshes the space flag so the next startRecord sees current storage.
        checkSystemSpace();

        mIsUnderWater = ScreenUtils.isUnderWaterCamera(context);
        cancelProgressUpdate();
        KpiLogUtil.i(TAG, KpiLogUtil.RECORD_COMPLETE);
        // The flag is false only for an underwater camera not opened from another app;
        // mIsUnderWater is set just before so onCompletion can pass it on.
        recordView.recordComplete(!(mIsUnderWater) || isJumpFromOtherApp);
    }

    /**
     * 录像时间是否小于最小录像时间
     */
    private boolean recordTimeTooShort() {
        // Example: 800 ms gives true and the stop is ignored; exactly 1000 ms gives false because
        // the comparison is strict.
        long recordTime = recordView.getCurrentRecordTime();
        LogUtil.d(TAG, "recordTime:" + recordTime);
        return recordTime < minRecordTime;
    }

    /**
     * Discards a finished clip: looping stops, the screen stays lit for another maxLoopPlayTime,
     * and any thumbnail file is deleted on a disk thread.
     */
    public void cancleRecordAfterRecordFinish() {
        shouldLoopPlaying = false;
        removeScreenOffMsg();
        makeScreenOnAndDelayOff();
        if (getView() != null) {
            getView().cancelRecord(false);
        }
        recordView.cancleRecordAfterRecordFinish();
        deleteThumnailAsync(thumnailPath);

    }

    /**
     * 录像中取消录像
     */
    public void cancleRecordWhileRecoding() {
        LogUtil.d(TAG, "cancleRecordWhileRecoding isWaitingForRecord = false");
        // Stops progress reporting first so no more percentages reach the view; unlike the
        // after-finish cancel, this releases the wake lock right away.
        cancelProgressUpdate();

        shouldLoopPlaying = false;
        removeScreenOffMsg();
        makeScreenOff();
        if (recordView != null) {
            recordView.cancleRecordWhileRecoding();
        }
        if (getView() != null) {
            getView().cancelRecord(false);
        }
        deleteThumnailAsync(thumnailPath);
    }

    /**
     * Keeps the screen lit for maxLoopPlayTime, after which delayScreenOffAction hands the
     * screen-off decision to the view.
     */
    public void playVideo() {
        shouldLoopPlaying = true;
        if (recordView == null) {
            return;
        }
        recordView.playVideo();
        makeScreenOnAndDelayOff();
        if (getView() != null) {
            getView().startToLoopPlayVideo();
        }
    }

    /**
     * Refused while recording; otherwise the view performs the switch.
     */
    public void switchCamera() {
        if (recordView.isRecording()) {
            LogUtil.d(TAG, "now is recording.");
            return;
        }
        if (getView() != null) {
            getView().switchCamera();
        }
    }

    /**
     * Removing first leaves at most one pending screen-off action, so each call restarts the full
     * maxLoopPlayTime wait.
     */
    private void delayScreenOff() {
        uiHandler.removeCallbacks(delayScreenOffAction);
        uiHandler.postDelayed(delayScreenOffAction, maxLoopPlayTime);
    }

    private void removeScreenOffMsg() {
        uiHandler.removeCallbacks(delayScreenOffAction);
    }

    /**
     * Releases the wake lock and drops the pending screen-off action so a paused clip no longer
     * holds the screen on; continutePlayVideo re-arms both.
     */
    public void pausePlayVideo() {
        if (recordView == null) {
            LogUtil.d(TAG, "pausePlayVideo but now not isPlayingVideo");
            return;
        }
        recordView.pausePlayVideo();
        makeScreenOff();
        removeScreenOffMsg();
    }

    public void continutePlayVideo() {
        if (recordView == null) {
            LogUtil.d(TAG, "continutePlayVideo but now isPlayingVideo");
            return;
        }
        recordView.continutePlayVideo();
        makeScreenOnAndDelayOff();
    }

    public void saveVideo(boolean isPlayerView) {
        this.saveVideo(isPlayerView, false);
    }

    /**
     * Unless the call comes from the player view, the clip must be playing. localVideoPath feeds
     * the return to the source app, the view, the share screen and the overseas upload, so those
     * steps must stay above the reset at the end.
     */
    public void saveVideo(boolean isPlayerView, boolean isToShareActivity) {
        if (!isPlayerView && !recordView.isPlayingVideo()) {
            LogUtil.d(TAG, "saveVideo but isPlayingVideo:" + recordView.isPlayingVideo());
            return;
        }

        if (isJumpFromOtherApp && isViewAttached()) {
            getView().finishToReturnSrcApp(localVideoPath);
        }
        recordView.saveVideo();
        BehaviorEvent.photoSaveEvent(context, 0, 13, 0);

        // The view's own save step is skipped when the request came from the player view.
        if (null != getView() && !isPlayerView) {
            getView().saveVideo(localVideoPath, thumnailPath);
        }

        //进入分享界面
        if (isToShareActivity) {
            // A missing file returns here, which also skips the overseas upload and the reset of
            // the path fields and looping flag below.
            if (!FileUtils.isFileExists(localVideoPath)) {
                LogUtil.d(TAG, "saveVideo: but local video file no exist");
                return;
            }
            shareVideo(localVideoPath);
        }

        if (isFormOverseasActivity) {
            // Created on first use with the listener that turns upload results into view loading
            // updates.
            if (mOverseasActivityServeImpl == null) {
                mOverseasActivityServeImpl = new OverseasActivityServeImpl(context,
                        shareOveraeasActivityListener);
            }
            if (getView() != null) {
                getView().showLoading();
            }
            startShareTime = System.currentTimeMillis();
            mOverseasActivityServeImpl.sendVlog(localVideoPath);
        }

        // Clearing these means a later cancel or onDestroy finds no thumbnail path and deletes
        // nothing.
        localVideoPath = null;
        thumnailPath = null;
        videoName = null;
        shouldLoopPlaying = false;
        removeScreenOffMsg();
        makeScreenOnAndDelayOff();
    }

    /**
     * Checks isHeld first, so calling it with no lock held does nothing.
     */
    public void makeScreenOff() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * The timeout releases the lock by itself after maxLoopPlayTime even if makeScreenOff is never
     * called.
     */
    private void makeScreenOn() {
        wakeLock.acquire(maxLoopPlayTime);
    }

    /**
     * Lock timeout and screen-off action both use maxLoopPlayTime, so the view's timeToScreenOff
     * fires about when the lock lapses.
     */
    public void makeScreenOnAndDelayOff() {
        makeScreenOn();
        delayScreenOff();
    }

    public void onDestroy() {
        makeScreenOff();
        // Passing null removes every pending runnable and message on this handler. The cancel is
        // posted afterwards, so it still runs and stops an active timer.
        uiHandler.removeCallbacksAndMessages(null);
        cancelProgressUpdate();
        // Without a recordView the thumbnail delete, audio focus release and upload cancel are all
        // skipped.
        if (recordView == null) {
            return;
        }

        deleteThumnailAsync(thumnailPath);
        abandonAudioFocus();
        if (mOverseasActivityServeImpl != null) {
            mOverseasActivityServeImpl.cancelShare();
        }
    }

    /**
     * Stops a running slide-out animation and pauses looping playback; does nothing until a
     * recordView is set.
     */
    public void onPause() {
        if (recordView == null) {
            return;
        }

        if (slideOutAnimatorSet != null) {
            slideOutAnimatorSet.cancel();
        }
        LogUtil.d(TAG, "call presenter onPause, and now shouldLoopPlaying:" + shouldLoopPlaying);
        if (getShouldLoopPlaying()) {//暂停播放
            LogUtil.d(TAG, "CameraRecordVideoActivity pausePlayVideo onPause");
            pausePlayVideo();
        }
    }

    /**
     * Null or empty paths are skipped; the delete runs on a disk I/O thread.
     */
    private void deleteThumnailAsync(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(path);
            }
        });
    }

    public boolean getShouldLoopPlaying() {
        return shouldLoopPlaying;
    }

    /**
     * System brightness runs from 0 to 255 and the window animation from 0 to 1, so 128 starts at
     * about 0.50 and rises to full over brightnessAnimationDuration ms.
     */
    public void startBrightnessAnimation(Context context, Window window) {
        srcBrightness = ScreenLightUtil.getCurrentBrightness(context);
        ScreenLightUtil.startBrightnessAnimation(window, (float) srcBrightness / 255, 1.0f,
                brightnessAnimationDuration);
    }

    public void startSlideOutAnimation(Context context,
            ImageView imageView,
            long delay,
            Animator.AnimatorListener animatorListener) {
        // Both axes shrink to half together, then the image slides right; setDuration on the set
        // gives each step 200 ms, so the run lasts 400 ms after the start delay.
        ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0.5F);
        ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0.5F);
        // Integer arithmetic: a 1080 px wide screen gives 1080 * 3 / 4 = 810 px.
        ObjectAnimator animator_translationX = ObjectAnimator.ofFloat(imageView, "translationX",
                context.getResources().
                        getDisplayMetrics().widthPixels * 3 / 4);
        slideOutAnimatorSet = new AnimatorSet();
        slideOutAnimatorSet.play(animator_scaleX).with(animator_scaleY).before(animator_translationX);
        slideOutAnimatorSet.setStartDelay(delay);
        slideOutAnimatorSet.setDuration(200);
        slideOutAnimatorSet.addListener(animatorListener);
        slideOutAnimatorSet.start();
    }

    /**
     * The receiver is kept so unregisWeiChatVideoBrocasReceiver can remove it; that method clears
     * the field, so a second unregister does nothing.
     */
    public void registeWeiChatVideoBrocastReceiver(Context context) {
        cameraCommonReceiver = new CameraCommonReceiver();
        context.registerReceiver(cameraCommonReceiver, CameraCommonReceiver.getCameraCommonFilter());
    }

    public void unregisWeiChatVideoBrocasReceiver(Context context) {
        if (cameraCommonReceiver != null) {
            context.unregisterReceiver(cameraCommonReceiver);
            cameraCommonReceiver = null;
        }
    }

    /**
     * 更新录像时间，相应的maxCallCount也要更新
     *
     * @param duration 录像时间
     */
    public void setMaxRecordDuration(long duration) {
        // Example: 90000 ms gives maxCallCount 900 and raises maxLoopPlayTime from 60000 to 90000;
        // 15000 ms gives 150 and leaves maxLoopPlayTime unchanged. A running timer reads the new
        // maxCallCount on its next tick.
        this.maxRecordDuration = duration;
        maxCallCount = (int) Math.ceil(duration / delayTime);
        //录制时长和延迟取最大
        maxLoopPlayTime =
                maxRecordDuration > maxLoopPlayTime ? maxRecordDuration
                        : maxLoopPlayTime;
    }

    /**
     * Uses the view's FOV zoom when FuncUtil reports support, otherwise the plain zoom; nothing
     * happens without a view.
     */
    public void zoomCamera(boolean zoomOut, boolean voiceZoom) {
        if (getView() != null) {
            if (FuncUtil.supportFovCamera()) {
                getView().zoomCameraFov(zoomOut, voiceZoom);
            } else {
                getView().zoomCamera(zoomOut, voiceZoom);
            }
        }
    }


    /**
     * 后置摄像头使用次数达到上限后显示语音变焦引导
     *
     * @param facing 当前摄像头朝向
     */
    public void dealCameraZoomTip(int facing){
        // Only back-camera uses are counted.
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }

        boolean hasShow =
                SharedTool_Camera.getBooleanValueByKey(context, "video_zoom_tip_has_show", false);
        // Trace: stored counts 0 to 3 are raised and saved as 1 to 4; with 4 stored the count
        // reaches 5, the shown flag is saved and the tip is shown. From then on the flag stops all
        // counting.
        if (!hasShow) {
            int backCameraUseTime =
                    SharedTool_Camera.getIntValueByKey(context, "video_back_camera_use_time", 0);
            backCameraUseTime++;
            if (backCameraUseTime >= 5) {//超过使用次数，显示引导界面
                SharedTool_Camera.saveBooleanValueByKey(context, "video_zoom_tip_has_show", true);
                if (getView() != null) {//显示引导界面
                    getView().showVoiceZoomTip();
                }
            } else {//保存使用次数
                SharedTool_Camera.saveIntValueByKey(context, "video_back_camera_use_time", backCameraUseTime);
            }
        }
    }

    /**
     * The camera callbacks post to uiHandler so the view is only touched on that thread, whichever
     * thread calls them.
     */
    public void onCameraOpen() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().onOpenCamera();
                }
            }
        });
    }

    public void openCameraFailed(int errorCode) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().onOpenCameraFailed(errorCode);
                }
            }
        });
    }

    /**
     * Starts the background Christmas switch check before notifying the view; shareVideo later
     * reads what it finds.
     */
    public void onFirstPreviewFrame() {
        initChristmasSwitch();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().onPreviewFistFrame();
                }
            }
        });
    }

    /**
     * Compares from the constant side, so an intent with no action returns false.
     */
    public boolean isVideoCaptureIntent(Intent intent) {
        String action = intent.getAction();
        return "android.media.action.VIDEO_CAPTURE".equals(action) || "android.media.action.VIDEO_CAMERA"
                .equals(action);
    }

    /**
     * 从网络获取录像的参数
     */
    public void updateRecordParamFromNet() {
        // The request is subscribed on an io scheduler and no observeOn is applied, so onNext is
        // not moved to the main thread. The saved "duration" reaches later presenters through
        // their constructor, not this one.
        RecordVideoServeImpl.getInstance(context)
                .getRecordParam()
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpSubscriber<NetVideoRecordParam>() {
                    @Override
                    public void onHttpError(Throwable throwable) {
                        super.onHttpError(throwable);
                        LogUtil.e(TAG, "updateRecordParamFromNet onHttpError:" + throwable);
                    }

                    @Override
                    public void onNext(NetVideoRecordParam netVideoRecordParam) {
                        super.onNext(netVideoRecordParam);
                        LogUtil.w(TAG,
                                "updateRecordParamFromNet videoRecordParam:" + netVideoRecordParam);

                        // A null result leaves every stored value unchanged.
                        if (netVideoRecordParam == null) {
                            return;
                        }
                        HashMap<Integer, DbVideoRecordParam> SpecificallyParameter =
                                netVideoRecordParam.getDifferentTypeParam();
                        List<Integer> returnList = new ArrayList<>(SpecificallyParameter.keySet());
                        List<DbVideoRecordParam> findlst = new ArrayList<>();
                        // Each per-type parameter is tagged with its map key as its type.
                        for (Integer i : returnList) {
                            DbVideoRecordParam dbVideoRecordParam = SpecificallyParameter.get(i);
                            dbVideoRecordParam.setType(i);
                            findlst.add(dbVideoRecordParam);
                        }

                        SharedTool_Camera.saveIntValueByKey(context,
                                "frameRate",
                                netVideoRecordParam.getFrameRate());
                        SharedTool_Camera.saveIntValueByKey(context,
                                "bitRate",
                                netVideoRecordParam.getBitRate());
                        SharedTool_Camera.saveIntValueByKey(context,
                                "front_record_height",
                                netVideoRecordParam.getRecordHeight());
                        SharedTool_Camera.saveIntValueByKey(context,
                                "front_record_width",
                                netVideoRecordParam.getRecordWidth());
                        SharedTool_Camera.saveIntValueByKey(context,
                                "back_record_height",
                                netVideoRecordParam.getBackCameraRecordHeight());
                        SharedTool_Camera.saveIntValueByKey(context,
                                "back_record_width",
                                netVideoRecordParam.getBackCameraRecordWidth());
                        SharedTool_Camera.saveLongValueByKey(context,
                                "duration",
                                netVideoRecordParam.getDuration());
                        SharedTool_Camera.saveIntValueByKey(context,
                                "audioBitRate",
                                netVideoRecordParam.getAudioBitRate());
                        SharedTool_Camera.saveIntValueByKey(context,
                                "audioSamplingRate",
                                netVideoRecordParam.getAudioSampleRate());
                    }
                });
    }


    /**
     * Writes isSystemSpaceEnough from a disk I/O thread; readers see whatever the last finished
     * check stored.
     */
    private void checkSystemSpace() {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                isSystemSpaceEnough = StorageUtil.isSystemSpaceEnough();
                LogUtil.d(TAG, "checkSystemSpace isSystemSpaceEnough:" + isSystemSpaceEnough);
            }
        });
    }


    /**
     * Switches away from the back camera when the hall reading is closed, but only where switching
     * is supported and the hall check is needed; switchCamera still refuses while recording.
     */
    public void checkSwitchCamera() {
        if (recordView == null) {
            LogUtil.d(TAG, "checkSwitchCamera but recordView is null!");
            return;
        }
        if (!FuncUtil.supportSwitchCamera()){
            return;
        }

        boolean isHallOpen = HallUtil.isHallOpenByProp();
        int currentCameraFacing = recordView.getCurrentCameraFacing();
        LogUtil.d(TAG, "checkSwitchCamera: isHallOpen:" + isHallOpen + " getCurrentCameraFacing:"
                + currentCameraFacing);

        //霍尔关闭且当前为后置摄像头时切换摄像头
        if (HallUtil.isNeedCheckHallOpen()) {
            if (isHallOpen || currentCameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK) {
                return;
            }
            switchCamera();
        }
    }

    public void setIsJumpFromOtherApp(boolean isJumpFromOtherApp) {
        this.isJumpFromOtherApp = isJumpFromOtherApp;
    }

    /**
     * 跳转分享界面
     *
     * @param videoFilePath 视频文件路径
     */
    private void shareVideo(String videoFilePath) {
        // mChristmasSwitchOpen and mActivityName come from background work started at the first
        // preview frame; if it has not finished they are still false and null.
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("EXTRA_FILE_PATH", videoFilePath);
        intent.putExtra("EXTRA_MEDIA_TYPE", 1);
        intent.putExtra("EXTRA_CHRISTMAS_VLOG", mChristmasSwitchOpen);
        intent.putExtra("EXTRA_FROM_SOURCE", "video");
        intent.putExtra("EXTRA_ACTIVITY_NAME", mActivityName);
        context.startActivity(intent);
    }

    /**
     * Turns overseas upload results into view updates: success hides loading with code 0, failure
     * passes the response code, and progress is forwarded.
     */
    private OverseasActivityServeImpl.ShareOveraeasActivityListener shareOveraeasActivityListener =
            new OverseasActivityServeImpl.ShareOveraeasActivityListener() {
                @Override
                public void shareSuccess() {
                    LogUtil.d(TAG, "shareSuccess: 分享成功");
                    if (getView() != null) {
                        getView().hideLoading(true, 0);
                    }
                }

                @Override
                public void shareFailed(int rspCode) {
                    LogUtil.d(TAG, "shareFailed: 分享失败");
                    if (getView() != null) {
                        getView().hideLoading(false, rspCode);
                    }
                }

                @Override
                public void shareProcess(int precent) {
                    if (getView() != null) {
                        getView().onShareProcess(precent);
                    }
                }
            };

    /**
     * The switch is read off the main thread, and the activity name is fetched only when the
     * switch is on.
     */
    private void initChristmasSwitch() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                mChristmasSwitchOpen = ModuleUtils.isChristmasVlogSwitchOpen(context);
                if (mChristmasSwitchOpen) {
                    initActivityName();
                }
            }
        });
    }


    public boolean isChristmasSwitchOpen() {
        return mChristmasSwitchOpen;
    }

    /**
     * The proxy is created once and reused; the request is subscribed on an io scheduler.
     */
    private void initActivityName() {
        LogUtil.d(TAG, "initActivityName: ");
        if (mOverseasActivityHttpProxy == null) {
            mOverseasActivityHttpProxy = new OverseasActivityHttpProxy(context);
        }
        mOverseasActivityHttpProxy.getActivityName(
                WatchAccountBase.getAccountWatchId(context))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ActivityNameResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so mActivityName keeps its previous value, or
                        // null if it was never set.
                        LogUtil.d(TAG, "onError: ", e);
                    }

                    @Override
                    public void onNext(ActivityNameResultBean activityNameResultBean) {
                        LogUtil.d(TAG, "onNext: activityNameResultBean：" + activityNameResultBean);
                        // Missing data falls back to the default activity name string resource.
                        if (activityNameResultBean.getData() == null) {
                            mActivityName = context.getString(R.string.default_activity_name);
                            return;
                        }
                        LogUtil.d(TAG,
                                "onNext: initActivityName localLanguage: " + SystemLanguageUtils
                                        .getLocalLanguage(context));
                        // zh-CN and en pick the language-specific names; any other language uses
                        // the generic name.
                        switch (SystemLanguageUtils.getLocalLanguage(context)) {
                            case "zh-CN":
                                mActivityName =
                                        activityNameResultBean.getData().getActivityNameCh();
                                break;
                            case "en":
                                mActivityName =
                                        activityNameResultBean.getData().getActivityNameEn();
                                break;
                            default:
                                mActivityName = activityNameResultBean.getData().getActivityName();
                                break;
                        }
                    }
                });
    }

    public void setIsFormOverseasActivity(boolean isFormOverseasActivity) {
        this.isFormOverseasActivity = isFormOverseasActivity;
    }

    /**
     * 验证变焦的值是否正确；
     *
     * @param currentZoomValue 当前变焦值
     * @param mParameters 相机参数
     * @return 如果是-1代表失败，需要重新获取
     */
    public int verifyZoomCritical(int currentZoomValue, Camera.Parameters mParameters) {
        // Returns -1 without parameters. Otherwise the zoom ratio is rounded through the zoom
        // ratio format string and parsed back: equal to the minimum gives 0, at or above the
        // maximum gives the max zoom value, and anything else returns the input unchanged.
        if (mParameters == null) {
            LogUtil.d(TAG, "verifyCritical: but mCameraView.getParameters() is null!");
            return -1;
        }
        double currentZoomRatio = CameraUtils.getZoomRatio(currentZoomValue, mParameters);
        double minZoomRatio = CameraUtils.getMinZoomRatio(mParameters);
        double maxZoomRatio = CameraUtils.getMaxZoomRatio(mParameters);

        double currZoomRatioFinal =
                Float.parseFloat(
                    String.format(Locale.US, context.
                            getString(R.string.camera_zoom_ratio_format), currentZoomRatio));

        if (currZoomRatioFinal == minZoomRatio) {
            return 0;
        } else if (currZoomRatioFinal >= maxZoomRatio) {
            return CameraUtils.getMaxZoomValue(mParameters);
        } else {
            return currentZoomValue;
        }
    }


    /**
     * 获取视频时长
     */
    public long getVideoTimeDuration() {

        // Returns 0 unless the display switch is on and the extra is non-empty; then the duration
        // comes from the extra's JSON.
        String switchExtra = SystemUtil.getVideoTimeStringExtra(context);
        long videoDuration = 0;
        if (SystemUtil.isVideoTimeDisplay(context) && !TextUtils.isEmpty(switchExtra)) {
            LogUtil.d(TAG, "小视频30秒全网开关打开 ，switchExtra = " + switchExtra);
            //小视频时长全网开关 添加Extra
            VideoDurationSwitchBean switchExtraBean = JSONUtil.fromJSON(switchExtra,VideoDurationSwitchBean.class);
            videoDuration = switchExtraBean.getDuration();
        }
        return videoDuration;
    }

    /**
     * Volume-down takes precedence when both flags are true; neither gives 0.
     */
    public int getEnterFunWay(boolean volumeDown,boolean voiceCmd){
        if (volumeDown){
            return 1;
        }
        if (voiceCmd){
            return 2;
        }
        return 0;
    }

}
