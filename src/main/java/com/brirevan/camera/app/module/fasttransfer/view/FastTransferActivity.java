/*
 * Runs the shake-to-send screen for one photo, whose data arrives as a JSON extra and must point
 * at an existing file, otherwise the activity finishes at once. FastTransferPresenter drives the
 * flow and calls back through IFastTransferView: on first use an operation tip appears, then
 * pairing starts, the shake view is shown, the shake animation hands the photo to the presenter, a
 * simulated progress bar runs until success, and the slide-out animation closes the screen. onStop
 * pauses shake listening and arms a 30 second timeout that onStart disarms. onDestroy cancels the
 * transfer, closes the hotspot, turns Bluetooth off after a delay and releases every listener and
 * receiver.
 */
package com.brirevan.camera.app.module.fasttransfer.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewStub;

import com.brirevan.architecture.mvp.BaseFragmentActivity;
import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.event.CloseCameraEvent;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.util.TransferHotspotHelper;
import com.brirevan.camera.app.module.fasttransfer.presenter.FastTransferPresenter;
import com.brirevan.camera.app.module.fasttransfer.util.BleSimpleUtil;
import com.brirevan.camera.app.module.fasttransfer.util.KpiTransferLogUtil;
import com.brirevan.camera.app.module.fasttransfer.util.TransferUtil;
import com.brirevan.camera.app.module.fasttransfer.widget.FastTransferNotFoundTipView;
import com.brirevan.camera.app.module.fasttransfer.widget.FastTransferOperationTipView;
import com.brirevan.camera.app.module.fasttransfer.widget.FastTransferSendFailTipView;
import com.brirevan.camera.app.module.fasttransfer.widget.FastTransferShakeView;
import com.brirevan.camera.app.receiver.CameraCommonReceiver;
import com.brirevan.camera.app.util.ScreenOnHelper;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快捷传图界面
 */
public class FastTransferActivity extends BaseFragmentActivity<IFastTransferView, FastTransferPresenter>
    implements IFastTransferView {

  private static final String TAG = "FastTransferActivity";

  /**
   * The simulated progress only climbs while it is below this value, so the bar stops between 90
   * and 95.
   */
  private static final int MAX_AUTO_UPDATE_PROGRESS = 90;

  /**
   * Each tick adds this plus nextInt(PER_MAX - PER_MIN), that is nextInt(2), so 5 or 6 points per
   * tick.
   */
  private static final int PER_MIN_AUTO_PROGRESS_STEP = 5;

  private static final int PER_MAX_AUTO_PROGRESS_STEP = 7;

  private static final long AUTO_UPDATE_PROGRESS_DURATION = 400;

  /**
   * If the activity stays stopped this long, the transfer is cancelled and the hotspot is closed.
   */
  private static final long TIME_OUT_DURATION = 30 * 1000;

  /**
   * Time the screen is kept on for the not-found tip; the shake and pairing screens use three
   * times this, 45 seconds.
   */
  private static final long SCREEN_ON_TIME_FOR_TIP = 15 * 1000;

  /**
   * 停止之后多少时间内显示取消传输的提示
   */
  private static final long SHOW_CANCEL_TRANSFER_TIP_LIMIT_TIME = 1500;

  private static final String INTENT_EXTRA_PHOTO_DATA = "intent_extra_photo_data";

  private FastTransferOperationTipView mViewOperationTip;

  private FastTransferSendFailTipView mViewSendFailTip;

  private FastTransferNotFoundTipView mViewNotFoundTip;

  private PhotoData mPhotoData;

  private FastTransferShakeView mViewShake;

  /**
   * Set only by showSendSuccessView; it suppresses the cancelled toast in onDestroy.
   */
  private boolean mIsSendSuccess;

  private Random mRandom = new Random();

  private Handler mMainHandler = new Handler(Looper.getMainLooper());

  private CameraCommonReceiver mCameraCommonReceiver;

  private boolean mStopped;

  /**
   * Stays 0 until the first onStop, so a screen destroyed without ever stopping never shows the
   * cancelled toast.
   */
  private long mStopTime;

  /**
   * Runs on the main looper because it reads and updates the shake view.
   */
  private Runnable mAutoUpdateSendProgressTask = new Runnable() {

    @Override
    public void run() {
      // From 84, a roll of 1 gives 84 + 5 + 1 = 90, which ends the loop; from 0 it takes 15 to 18
      // ticks, about 6 to 7 seconds.
      mViewShake.updateLoadingProgress(
          mViewShake.getProgress() + PER_MIN_AUTO_PROGRESS_STEP
              + mRandom.nextInt(PER_MAX_AUTO_PROGRESS_STEP - PER_MIN_AUTO_PROGRESS_STEP));
      if (mViewShake.getProgress() >= MAX_AUTO_UPDATE_PROGRESS) {
        stopAutoUpdateProgress();
      } else {
        mMainHandler.postDelayed(mAutoUpdateSendProgressTask, AUTO_UPDATE_PROGRESS_DURATION);
      }
    }
  };

  /**
   * Posted from onStop and removed in onStart and onDestroy, so it fires only after 30 seconds
   * spent stopped.
   */
  private Runnable mTimeOutTask = new Runnable() {
    @Override
    public void run() {
      LogUtil.i(TAG, "TimeOutTask#run.");
      presenter.cancelTransfer();
      TransferHotspotHelper.getInstance(FastTransferActivity.this).closeHotspotAsync();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Asked for before anything else; if it is denied the listener finishes the activity.
    requestHighRiskPermission(new String[]{
        Manifest.permission.ACCESS_COARSE_LOCATION
    });
    setContentView(R.layout.activity_fast_transfer);
    // On bad data, initView never runs, so mViewShake stays null and the EventBus subscriber is
    // never registered.
    if (!initIntentData(getIntent())) {
      LogUtil.w(TAG, "onCreate: data error.");
      finish();
      return;
    }
    initView();
    initData();
    EventBus.getDefault().register(this);
    // Pairing starts here directly or after the operation tip is dismissed, which is why it comes
    // after initView and initData.
    dealOperationTip();
  }

  private void requestHighRiskPermission(String[] permissions) {
    LogUtil.d(TAG, "requestHighRiskPermission: ");
    requestRunTimePermission(permissions, new PermissionListener() {
      @Override
      public void onGranted() {
        LogUtil.d(TAG, "onGranted: 授权同意了");
      }

      @Override
      public void onPartPermissionDenied(List<String> deniedPermissions,
          List<String> allDeniedPermissions) {
        LogUtil.d(TAG, "onGranted: 授权拒绝了");
        finish();
      }
    });
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    LogUtil.i(TAG, "onNewIntent.");
    // A new photo replaces the current one: the old transfer is cancelled and the view goes back
    // to pairing before the tip logic runs again.
    if (!initIntentData(intent)) {
      LogUtil.w(TAG, "onNewIntent: data error.");
      finish();
      return;
    }
    initData();
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Cancels whatever was in progress for the previous photo before the view is reset.
    presenter.cancelTransfer();
    resetToStartPairView();
    dealOperationTip();
  }

  /**
   * Bluetooth is switched on before launch; the photo travels as JSON and initIntentData parses it
   * back.
   */
  public static void startTransferActivity(Context context, PhotoData photoData) {
    KpiTransferLogUtil.startActivity(TAG);
    BleSimpleUtil.enableBluetooth();
    LogUtil.d(TAG, "startTransferActivity: photoData = [" + photoData + "]");
    Intent intent = new Intent(context, FastTransferActivity.class);
    intent.putExtra(INTENT_EXTRA_PHOTO_DATA, JSONUtil.toJSON(photoData));
    context.startActivity(intent);
  }

  @Override
  public FastTransferPresenter createPresenter() {
    return new FastTransferPresenter(this);
  }

  /**
   * 必须要有发送数据过来，否则快捷传图页面无法正常运行。
   *
   * @param intent 传递的数据
   * @return 是否完成了对intent的解析
   */
  private boolean initIntentData(Intent intent) {
    if (intent == null) {
      LogUtil.w(TAG, "initIntentData: intent is null.");
      return false;
    }
    String json = intent.getStringExtra(INTENT_EXTRA_PHOTO_DATA);
    mPhotoData = JSONUtil.fromJSON(json, PhotoData.class);
    LogUtil.i(TAG, "initIntentData: PhotoData: " + mPhotoData);
    // A missing or unparsable extra and a path that no longer exists both count as bad data.
    if (mPhotoData == null) {
      return false;
    }
    if (!FileUtils.isFileExists(mPhotoData.getPath())) {
      return false;
    }
    return true;
  }

  @Override
  public void initView() {
    mViewShake = (FastTransferShakeView) findViewById(R.id.view_fast_transfer_activity_shake);
    // Buttons and animation ends from the shake view drive the next step: cancelling closes the
    // screen, the end of the shake animation sends the photo, and the end of the slide-out closes
    // the screen.
    mViewShake.setOnEventListener(new FastTransferShakeView.OnEventListener() {

      @Override
      public void onStartShowLoadingView() {
        startAutoUpdateProgress();
      }

      @Override
      public void onCancelBtnClick() {
        LogUtil.i(TAG, "ViewShake#onCancelBtnClick.");
        finish();
      }

      @Override
      public void onCancelSendingBtnClick() {
        LogUtil.i(TAG, "ViewShake#onCancelSendingBtnClick.");
        finish();
      }

      @Override
      public void onShakeAnimEnd() {
        presenter.dealSendPhotoInfo(mPhotoData);
      }

      @Override
      public void onTickSuccessAnimEnd() {
        // Logs the time from the user's shake to the end of the success tick.
        KpiTransferLogUtil.i(TAG, "FILE_TRANSFER_SUCCESS",
            System.currentTimeMillis() - KpiTransferLogUtil.getUserStartShakeTime());
      }

      @Override
      public void onSlideOutSuccessAnimEnd() {
        LogUtil.i(TAG, "ViewShake#onSuccessAnimEnd.");
        finish();
      }

    });
    mViewShake.showPairingView();
    KpiTransferLogUtil.onStartShowPairingView();
  }

  @Override
  public void initData() {
    presenter.initData(mPhotoData);
    presenter.initShakeManager();
    // The receiver is created only once, so calling initData again from onNewIntent does not
    // register it twice.
    registerCommonBroadcastReceiver(this);
  }

  private void resetToStartPairView() {
    mViewShake.resetView();
    // Each tip view exists only after its ViewStub has been inflated, hence the null checks.
    if (mViewOperationTip != null && mViewOperationTip.isShowingTip()) {
      mViewOperationTip.hideTip();
    }
    if (mViewSendFailTip != null && mViewSendFailTip.isShowingTip()) {
      mViewSendFailTip.hideTip();
    }
    if (mViewNotFoundTip != null && mViewNotFoundTip.isShowingTip()) {
      mViewNotFoundTip.hideTip();
    }
  }

  /**
   * 获取是否之前是否已经展示过一次操作提示
   */
  private void dealOperationTip() {
    // 如果不是第一次使用快捷传图，则不显示操作提示，直接开始传图
    if (TransferUtil.getIsDontShowOperationTipViewAgain(this)) {
      // The saved "don't show again" choice skips the tip and goes straight to pairing.
      KpiTransferLogUtil.onStartShowPairingView();
      presenter.prepareStartPair();
    } else {
      showOperationTipView();
    }
  }

  @Override
  public void showCanShakeView() {
    ScreenOnHelper.getInstance(this).makeScreenOn("FastTransferActivity#showCanShakeView",
        SCREEN_ON_TIME_FOR_TIP * 3);
    mViewShake.showCanShakeView(mPhotoData.getPath());
  }

  @Override
  public void showShakingView() {
    mViewShake.showShakeAnim();
    ScreenOnHelper.getInstance(this).makeScreenOn("FastTransferActivity#showShakingView",
        SCREEN_ON_TIME_FOR_TIP * 3);
  }

  @Override
  public void showSendSuccessView() {
    // The flag must be set before the activity can finish, so onDestroy does not report a
    // cancelled send.
    mIsSendSuccess = true;
    stopAutoUpdateProgress();
    mViewShake.showSendSuccessAnim();
  }

  private boolean isSendSuccess() {
    return mIsSendSuccess;
  }

  private void startAutoUpdateProgress() {
    LogUtil.i(TAG, "startAutoUpdateProgress.");
    // The first tick comes one interval after the loading view appears; each tick reposts itself
    // until the cap.
    mMainHandler.postDelayed(mAutoUpdateSendProgressTask, AUTO_UPDATE_PROGRESS_DURATION);
  }

  private void stopAutoUpdateProgress() {
    LogUtil.i(TAG, "stopAutoUpdateProgress.");
    // Also called on success, so a pending tick cannot move the bar after the success animation
    // starts.
    mMainHandler.removeCallbacks(mAutoUpdateSendProgressTask);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Coming back within 30 seconds disarms the timeout, and the transfer goes on.
    removeTimeOutTask();
    mStopped = false;
    // Shake listening resumes only when the presenter allows it; onStop always stops it.
    if (presenter.isCanStartListenerShake()) {
      presenter.startListenerShake();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    mStopped = true;
    // Recorded for isCouldShowCancelTransferTip in onDestroy.
    mStopTime = System.currentTimeMillis();
    startTimeOutTask();
    presenter.stopListenerShake();
    presenter.abandonPairAudioFocus();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The toast shows only if the send never succeeded and the screen is destroyed within 1.5 s of
    // its last stop.
    if (!isSendSuccess() && isCouldShowCancelTransferTip()) {
      ToastUtil.showShort(this, getString(R.string.fast_transfer_had_cancel_send));
    }
    TransferHotspotHelper.getInstance(this).closeHotspotAsync();
    removeTimeOutTask();
    presenter.stopListenerShake();
    presenter.cancelTransfer();
    presenter.release();
    BleSimpleUtil.delayCloseBluetooth();
    // mViewShake is not created when onCreate finishes early on invalid intent data
    if (mViewShake != null) {
      mViewShake.releaseSource();
    }
    // Clears any pending progress or timeout task, so neither runs after teardown.
    mMainHandler.removeCallbacksAndMessages(null);
    unregisterBroadcastReceiver(this);
    EventBus.getDefault().unregister(this);
    ScreenOnHelper.getInstance(this)
        .makeScreenOnBySysScreenTime("FastTransferActivity#onDestroy");
  }

  private boolean isCouldShowCancelTransferTip() {
    // For example, stopped at t and destroyed at t+1000 gives 1000 < 1500, so the toast shows;
    // destroyed at t+2000 gives no toast.
    return System.currentTimeMillis() - mStopTime < SHOW_CANCEL_TRANSFER_TIP_LIMIT_TIME;
  }

  private void showOperationTipView() {
    initTipView();
    mViewOperationTip.showTip();
    LogUtil.i(TAG, "showOperationTipView.");
  }

  private void initTipView() {
    // A ViewStub can be inflated only once, so the inflated view is kept and reused.
    if (mViewOperationTip != null) {
      return;
    }
    ViewStub viewStubSendFail = findViewById(R.id.view_fast_transfer_activity_tip);
    mViewOperationTip = (FastTransferOperationTipView) viewStubSendFail.inflate();
    mViewOperationTip.setClickListener(new FastTransferOperationTipView.OnClickListener() {
      @Override
      public void onContinue(boolean isDontShowViewAgain) {
        // Saves the checkbox choice that dealOperationTip reads on the next launch.
        TransferUtil.saveIsDontShowOperationTipViewAgain(FastTransferActivity.this,
            isDontShowViewAgain);
        mViewOperationTip.hideTip();
        KpiTransferLogUtil.onStartShowPairingView();
        presenter.prepareStartPair();
      }
    });
  }

  @Override
  public void showSendFailTipView(int sendFailType) {
    LogUtil.d(TAG, "showSendFailTipView: sendFailType = [" + sendFailType + "]");
    initSendFailTipView();
    mViewSendFailTip.showSendFailView(sendFailType);
  }

  private void initSendFailTipView() {
    // Inflated lazily on the first failure and reused afterwards; its button closes the screen.
    if (mViewSendFailTip != null) {
      return;
    }
    ViewStub viewStubSendFail = findViewById(R.id.view_fast_transfer_activity_send_fail);
    mViewSendFailTip = (FastTransferSendFailTipView) viewStubSendFail.inflate();
    mViewSendFailTip.setClickListener(new FastTransferSendFailTipView.OnClickListener() {
      @Override
      public void onClickIKnow() {
        finish();
      }
    });
  }

  @Override
  public void showNotFoundPadTipView() {
    initNotFoundPadTipView();
    ScreenOnHelper.getInstance(this).makeScreenOn("FastTransferActivity#showNotFoundPadTipView",
        SCREEN_ON_TIME_FOR_TIP);
    mViewNotFoundTip.showTip();
    // Returns the shake view to its start state while the tip is up; dismissing the tip starts
    // pairing again.
    mViewShake.resetView();
  }

  @Override
  public boolean isShowTip() {
    // True while any inflated tip is visible; tips that were never inflated count as hidden.
    return (mViewOperationTip != null && mViewOperationTip.isShowingTip())
        || (mViewSendFailTip != null && mViewSendFailTip.isShowingTip())
        || (mViewNotFoundTip != null && mViewNotFoundTip.isShowingTip());
  }

  @Override
  public boolean isActivityOnStop() {
    return mStopped;
  }

  private void initNotFoundPadTipView() {
    if (mViewNotFoundTip != null) {
      return;
    }
    ViewStub viewStubNotFoundPad = findViewById(R.id.view_fast_transfer_activity_not_found_pad);
    mViewNotFoundTip = (FastTransferNotFoundTipView) viewStubNotFoundPad.inflate();
    mViewNotFoundTip.setClickListener(new FastTransferNotFoundTipView.OnClickListener() {
      @Override
      public void onClickIKnow() {
        ScreenOnHelper.getInstance(FastTransferActivity.this).makeScreenOn(
            "FastTransferActivity#NotFoundPadTipViewClick", SCREEN_ON_TIME_FOR_TIP * 3);
        // Dismissing the not-found tip starts pairing again, with the screen kept on for 45
        // seconds.
        presenter.prepareStartPair();
        mViewNotFoundTip.hideTip();
        KpiTransferLogUtil.onStartShowPairingView();
      }
    });
  }

  private void startTimeOutTask() {
    LogUtil.i(TAG, "startTimeOutTask.");
    mMainHandler.postDelayed(mTimeOutTask, TIME_OUT_DURATION);
  }

  private void removeTimeOutTask() {
    LogUtil.i(TAG, "removeTimeOutTask.");
    mMainHandler.removeCallbacks(mTimeOutTask);
  }

  public void registerCommonBroadcastReceiver(Context context) {
    // Guards against double registration when onNewIntent calls initData again.
    if (mCameraCommonReceiver != null) {
      LogUtil.w(TAG, "registerCommonBroadcastReceiver: receiver is not null.");
      return;
    }
    mCameraCommonReceiver = new CameraCommonReceiver();
    IntentFilter intentFilter = getWatchEventFilter();
    context.registerReceiver(mCameraCommonReceiver, intentFilter);
  }

  public void unregisterBroadcastReceiver(Context context) {
    if (mCameraCommonReceiver != null) {
      // Cleared after unregistering so a second call does nothing.
      context.unregisterReceiver(mCameraCommonReceiver);
      mCameraCommonReceiver = null;
    }
  }

  /**
   * The actions are handled by CameraCommonReceiver; this method only builds the filter.
   */
  public static IntentFilter getWatchEventFilter() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.brirevan.workplan.ring.start");
    intentFilter.addAction("com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING");
    intentFilter.addAction("com.brirevan.setting.action.CLASS.ACTION");
    intentFilter.addAction("xtc.setting.action.POWER_SAVE_CHANGE");
    intentFilter.addAction("android.intent.action.KILL_APP");
    intentFilter.addAction("android.intent.action.BT_SHUT_DOWN");
    intentFilter.addAction("android.intent.action.PHONE_STATE");
    intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
    intentFilter.addAction("com.brirevan.videochat.callin");
    intentFilter.addAction("com.brirevan.setting.WATCH.LOSS");
    intentFilter.addAction("com.brirevan.i3launcher.module.powerkey.event.broadcast");
    intentFilter.addAction("com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE");
    return intentFilter;
  }

  /**
   * Delivered on the main thread, so the call to finish runs on the UI thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMainEvent(CloseCameraEvent closeCameraEvent) {
    LogUtil.i(TAG, "receive closeCameraEvent:" + closeCameraEvent);
    // Only the listed action values close the screen; action 6 and any other value are ignored.
    switch (closeCameraEvent.getAction()){
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
        // Turns Bluetooth off at once, unlike the delayed shutdown in onDestroy.
        BleSimpleUtil.closeBluetooth();
        finish();
        break;
    }
  }

}
