/*
 * Runs a full-screen camera screen for a single emoticon module, and only lets it start once a
 * function switch, device support, a stored privacy consent and four runtime permissions allow it.
 * onCreate reads launch flags from the intent, registers the share callback and starts the consent
 * and permission step, then builds the views and creates the module and its camera manager.
 * Resume, pause, destroy, key, focus and touch events go to that one module, with resume and pause
 * split into hooks before and after super. The first preview frame shows the tab and tip bars and
 * sends the snapshot-hide broadcast, and results leave through sendPhoto or a space jump intent.
 */
package com.brirevan.camera.app.module.emoticon;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brirevan.album.nsfw.sdk.AlbumNsfwSDK;
import com.brirevan.architecture.mvp.BaseFragmentActivity;
import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.integrate.businessmodule.emoticon.EmoticonModule;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.IBusinessModule;
import com.brirevan.camera.app.module.integrate.main.manager.BusinessCameraManager;
import com.brirevan.camera.app.module.integrate.main.presenter.CameraPresenter;
import com.brirevan.camera.app.module.integrate.main.util.IntegrateUtil;
import com.brirevan.camera.app.module.integrate.main.util.PermissionUtils;
import com.brirevan.camera.app.module.integrate.main.view.ICameraActivity;
import com.brirevan.camera.app.module.integrate.main.view.ICameraView;
import com.brirevan.camera.app.module.integrate.main.widget.CustomTouchView;
import com.brirevan.camera.app.module.integrate.main.widget.SimpleCameraTouchViewListener;
import com.brirevan.camera.app.module.integrate.main.widget.TabTipBar;
import com.brirevan.camera.app.module.snapshot.util.SnapShotUtil;
import com.brirevan.camera.app.receiver.CameraCommonReceiver;
import com.brirevan.camera.app.util.HallUtil;
import com.brirevan.camera.app.util.ModuleSwitchUtil;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.camera.app.util.ScreenLightUtil;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.IResponseCallback;
import com.brirevan.shareapi.share.interfaces.IXTCCallback;
import com.brirevan.shareapi.share.manager.XTCCallbackImpl;
import com.brirevan.snapdragon.camera.manager.CameraHolder;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.snapdragon.camera.util.KpiManager;
import com.brirevan.system.wearswitch.function.FunSwitchUtil;
import com.brirevan.ui.widget.privacy.IPrivacyDialogListener;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.ultraframework.util.WindowFlagUtils;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.Arrays;
import java.util.List;

public class EmoticonMainActivity extends BaseFragmentActivity<ICameraView, CameraPresenter>
        implements ICameraView , ICameraActivity, IResponseCallback {
    private static final String TAG = "EmoticonMainActivity";
    /**
     * Action of the intent that jumpToSpaceReminder starts; EXTRA_SPACE_JUMP carries the app name
     * with it.
     */
    private static final String INTENT_SPACE_JUMP_INTENT = "com.brirevan.space.jump";
    private static final String EXTRA_SPACE_JUMP = "curAppName";

    private boolean mFirstWindowFocus = true;
    /**
     * True until the first onFirstFrame and never set back. While it is true, showModule leaves
     * the tab and tip bars for onFirstFrame to show; after that, showModule shows them itself.
     */
    private boolean mIsFirstFrameFromEnter = true;
    /**
     * True between onResume and onPause. The permission grant callback reads it to decide whether
     * the module's after-resume hook must run again.
     */
    private boolean mIsOnResumed = false;
    /**
     * Both launch flags are read in dealIntent. The hall flag ends the hall-open animation, and
     * the snapshot flag adds FLAG_SHOW_WHEN_LOCKED and triggers the hide broadcast.
     */
    private boolean mIsOpenByHall;
    private boolean mIsOpenBySnapshot;

    private BusinessCameraManager mBusinessCameraManager;
    private IBusinessModule mModule;
    private CameraCommonReceiver cameraCommonReceiver;

    private CustomTouchView mRootView;
    private FrameLayout mModuleRootView;
    private TabTipBar mViewTips;
    /**
     * Mirrors the stored "camera_permission_remind" flag and stays false until the privacy
     * dialog's allow. While it is false, onWindowFocusChanged forwards nothing to the module.
     */
    private boolean mAcceptPermissionRemind = false;
    /**
     * Holds the result of PermissionUtils.needRequestPermission. When it is true a runtime request
     * is under way, so initView, initData and onFirstFrame skip the watermark and snapshot steps
     * and leave them to the permission flow.
     */
    private boolean isCameraPermisson = false;
    /**
     * Privacy dialog, set only on a launch without stored consent; onDestroy dismisses it if it
     * exists.
     */
    private Dialog dialog;
    /**
     * Requested together. If any one is denied, onPartPermissionDenied finishes the activity.
     */
    private final String[] strArrPermission = new String[]
            {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Receives each launch intent, from initShareCallback and onNewIntent, so that share traffic
     * reaches onReq and onResp.
     */
    private IXTCCallback xtcCallback;
    /**
     * Keeps the snapshot-hide broadcast to one send per intent; dealIntent resets it.
     */
    private boolean mHasSendHideSnapShotBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the camera picture function switch off, this ends the hall animation, shows a toast
        // and finishes before any view, module or receiver exists.
        if (!ModuleUtils.isCameraPictureFunSwitchOpen(this)) {
            HallUtil.dealHallOpenAnim(this,0);
            ToastUtil.showShortCover(this, getString(R.string.camera_funswitchopen_is_no));
            finish();
            return;
        }

        // Unsupported models finish with only a warning log.
        if (!FuncUtil.supportCameraIntegrate()) {
            LogUtil.w(TAG, "onCreate: current model is not support camera integrate");
            finish();
            return;
        }
        WindowFlagUtils.addFlagsEx(getWindow(), 1);

        // Must come before the FLAG_SHOW_WHEN_LOCKED check below, which reads mIsOpenBySnapshot.
        dealIntent(getIntent());

        initShareCallback();

        // Runs before the layout is set, so the privacy dialog or permission request starts first.
        // It also sets isCameraPermisson, which initView and initData read.
        dealPermissionHint();
        setContentView(R.layout.activity_camera);

        if ( mIsOpenBySnapshot ) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        initView();

        initData();
    }

    /**
     * A null intent returns early and leaves all three flags as they were.
     */
    private void dealIntent(Intent intent) {
        if ( intent == null ) {
            return;
        }

        mIsOpenByHall = getIntent().getBooleanExtra("xtc_hall_open", false);
        mIsOpenBySnapshot = intent.getBooleanExtra("snap_shot", false);
        // Reset so the first frame after this intent can send the hide broadcast again.
        mHasSendHideSnapShotBroadcast = false;
    }

    @Override
    public void initView() {
        mRootView = (CustomTouchView) findViewById(R.id.view_camera_activity_root);
        initRootView();
        mModuleRootView = (FrameLayout) findViewById(R.id.layout_camera_activity_module);

        mViewTips = (TabTipBar) findViewById(R.id.view_camera_activity_tip);
        initTipView();
        // The watermark waits for stored consent and for no pending permission request; when a
        // request is pending, onGranted sets it up instead.
        if (isAcceptPermissionRemind() && !isCameraPermisson) {
            presenter.initWatermark();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent first, so the share callback below and dealIntent's getIntent
        // both read the new extras.
        setIntent(intent);
        xtcCallback.handleIntent(getIntent(), this);

        dealIntent(intent);

        refreshDataOnNewIntent();
    }

    private void initShareCallback() {
        xtcCallback = new XTCCallbackImpl();
        xtcCallback.handleIntent(getIntent(), this);
    }

    private void initRootView() {
        // Wraps the anonymous listener at the end of the class, which passes taps and vertical
        // slides to the module.
        mRootView.setCameraTouchViewListener(new SimpleCameraTouchViewListener(mCameraTouchViewListener));
    }

    private void initTipView() {
        mViewTips.setTipShowType(IntegrateUtil.getTipSwitchShowType(this));
    }

    @Override
    public void initData() {
        CameraHolder.setCamera2Mode(this,false);
        // May be null when the extra is absent; it is stored app-wide as given.
        String targetIntent = getIntent().getStringExtra("targetIntent");
        CameraApplication.setTargetIntent(targetIntent);
        LogUtil.d(TAG, "initData: targetIntent = " + targetIntent);

        // The only module this activity hosts, and the one getCurrentModule returns.
        mModule = new EmoticonModule(true);
        mBusinessCameraManager = new BusinessCameraManager();
        // showModule passes mBusinessCameraManager to module init, so both fields must be set
        // before this call.
        showModule();

        // Registered on the activity context; onDestroy unregisters it.
        registerCommonBroadcastReceiver(this);
        if (isAcceptPermissionRemind() && !isCameraPermisson) {
            presenter.initWatermark();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i(TAG, "onWindowFocusChanged: hasFocus: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);

        // Before consent is stored, the module gets no focus changes and the brightness animation
        // does not run.
        if (!isAcceptPermissionRemind()) {
            LogUtil.d(TAG, "onWindowFocusChanged: but isAcceptPermissionRemind is false");
            return;
        }

        IBusinessModule currentModule = getCurrentModule();
        if (currentModule != null) {
            currentModule.onWindowFocusChanged(hasFocus);
        }

        if (hasFocus) {
            LogUtil.i(TAG, KpiLogUtil.ON_WINDOW_FIRST_FOCUS);
            mFirstWindowFocus = false;
            ScreenLightUtil.startBrightnessUpAnimation(getApplicationContext(), getWindow());

            // Runs on every focus gain, so the count rises each time focus returns, not once per
            // launch.
            IntegrateUtil.addEnterActivityTimes(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The module only observes the key; super's result is what gets returned.
        final IBusinessModule currentModule = getCurrentModule();
        if (currentModule != null) {
            currentModule.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFirstFrame() {
        printOnFirstFrameKpiLog();
        // Ends the hall-open animation once the preview is actually drawing.
        if ( mIsOpenByHall ) {
            LogUtil.d(TAG, "dealHallOpenAnim hide.");
            HallUtil.dealHallOpenAnim(this,0);
        }

        // Happens once per activity instance, because the flag is never set back to true.
        if (mIsFirstFrameFromEnter) {
            showTabView();
            showTipView();
            mIsFirstFrameFromEnter = false;
        }
        hidePlaceHolder();
        hideActivityBackground();
        // While a permission request is pending, requestHighRiskPermission has already sent the
        // snapshot broadcast.
        if(!isCameraPermisson) {
            dealSnapShotOnFirstFrame();
        }
        presenter.makeScreenOn("onFirstFrame");
    }

    private void printOnFirstFrameKpiLog() {
        if ( TextUtils.isEmpty(KpiManager.getLastModuleName()) || getCurrentModule() == null ) {
            return;
        }

        // Elapsed milliseconds since the recorded module-change start. For example, a start at
        // 1000 and a current time of 1350 logs 350. The stored record is then reset.
        long costTime = System.currentTimeMillis() - KpiManager.getStartChangeTime();
        KpiLogUtil.i(TAG, KpiLogUtil.START_SWITCH_MODULE_FINISH + ": " + KpiManager.getLastModuleName() +
                " TO " + getCurrentModule().getModuleName(), costTime);
        KpiManager.resetModuleChangeTime(null, 0L);
    }

    @Override
    public void showTipView() {
        IBusinessModule currentModule = getCurrentModule();
        if (currentModule == null) {
            return;
        }

        // The bar shows the module's name and its tip strings in the module's own show type; with
        // no module, nothing changes.
        String name = currentModule.getModuleName();
        String[] tipsList = currentModule.getTabTipString();
        mViewTips.showModuleView(currentModule.getTabViewTextShowType(), name, tipsList);
        mViewTips.setVisibility(View.VISIBLE);
        LogUtil.i(TAG, "showTipView: " + Arrays.toString(tipsList));
    }

    @Override
    public void showTipView(String text, int uiStyle) {
        mViewTips.showTipView(1, text, uiStyle);
        mViewTips.setVisibility(View.VISIBLE);
    }

    @Override
    public void continueShowTip() {
        mViewTips.continueShowTip();
    }

    @Override
    public void hideTipText() {
        mViewTips.hideTipsShow();
    }

    @Override
    public void hideTipTextShowNavigation() {
        mViewTips.removeTipsShow();
    }

    @Override
    public void reloadTipText() {
        IBusinessModule currentModule = getCurrentModule();
        if ( currentModule == null ) {
            return;
        }

        // The show type is updated before the texts are refreshed, so the new texts render in the
        // module's current type.
        mViewTips.updateShowType(currentModule.getTabViewTextShowType());
        String[] refreshSwitchTipsText = currentModule.getTabTipString();
        mViewTips.refreshSwitchTips(refreshSwitchTipsText);
    }

    @Override
    public void makeScreenOn(String tag) {
        presenter.makeScreenOn(tag);
    }

    @Override
    public void makeScreenOff(String tag) {
        presenter.makeScreenOff(tag);
    }

    @Override
    public void jumpToPhotoSpaceReminder() {
        // Both space reminders record the jump and then leave through jumpToSpaceReminder, which
        // finishes this activity.
        BehaviorEvent.albumJumpToSpace(this);
        jumpToSpaceReminder(getResources().getString(R.string.photo_chat));
    }

    @Override
    public void jumpToVideoSpaceReminder() {
        BehaviorEvent.albumJumpToSpace(this);
        jumpToSpaceReminder(getResources().getString(R.string.video_chat));
    }

    @Override
    public void hideTabView() {
        LogUtil.i(TAG, "hideTabView.");
        mViewTips.setVisibility(View.GONE);
    }

    @Override
    public void showTabView() {
        LogUtil.i(TAG, "showTabView.");
        mViewTips.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePlaceHolder() {

    }

    @Override
    public void hideActivityBackground() {
        // Replaces whatever background the root had with solid black once frames are arriving.
        mRootView.setBackgroundColor(getResources().getColor(R.color.black));
    }

    @Override
    public boolean isOpenByHall() {
        return mIsOpenByHall;
    }

    @Override
    public boolean hasWinFocus() {
        return hasWindowFocus();
    }

    private void refreshDataOnNewIntent() {
        // The manager is null when onCreate returned before initData, as happens with the switch
        // off or an unsupported model.
        if ( mBusinessCameraManager == null ) {
            LogUtil.d(TAG, "refreshDataOnNewIntent: mBusinessCameraManager is null");
            return;
        }

        mBusinessCameraManager.refreshCameraFacing();
    }

    private void dealSnapShotOnFirstFrame() {
        // Sends at most once per intent, and only for snapshot launches.
        if ( mIsOpenBySnapshot && !mHasSendHideSnapShotBroadcast ) {
            SnapShotUtil.sendSnapShotHideBroadcast(this);
            mHasSendHideSnapShotBroadcast = true;
        }
    }

    private void showModule() {
        IBusinessModule module = getCurrentModule();
        if ( module == null ) {
            LogUtil.w(TAG, "setModuleFromIndex: module is null.");
            return;
        }

        // The first call runs full init, with this activity as both context and view; later calls
        // only reInit.
        if ( !module.hasInit() ) {
            module.init(this, this, mModuleRootView, mBusinessCameraManager);
        } else {
            module.reInit();
        }

        if ( !mIsFirstFrameFromEnter ) {
            showTabView();
            showTipView();
        }
    }

    private IBusinessModule getCurrentModule() {
        return mModule == null ? null : mModule;
    }

    @Override
    protected void onResume() {
        // Album recognition is stopped before any resume work, including the module's hooks.
        AlbumNsfwSDK.getInstance(this).stopRecognize();
        notifyModuleOnResumeBeforeSuper();
        super.onResume();
        mIsOnResumed = true;
        // Schedules the window background to be cleared 1500 ms later; the call repeats on every
        // resume.
        removeWindowBackground();
        notifyModuleOnResumeAfterSuper();
    }

    @Override
    protected void onPause() {
        // Tips are hidden before the module's pause hooks run.
        showPlaceholder();
        hideTabView();
        notifyModuleOnPauseBeforeSuper();
        super.onPause();
        mIsOnResumed = false;
        notifyModuleOnPauseAfterSuper();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Screen-off is requested on every stop, and again in onDestroy.
        makeScreenOff("onStop");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The module is destroyed after super, before its receiver and caches are released.
        notifyModuleOnDestroyAfterSuper();
        unregisterBroadcastReceiver(this);
        makeScreenOff("onDestroy");
        // Removes any pending background-clearing runnable so it cannot run on a destroyed window.
        cancelRemoveWindowBackground();
        ModuleSwitchUtil.clearCache();
        FunSwitchUtil.clearAllCache();
        presenter.releaseResource();
        // Dismissed so the privacy dialog does not outlive the activity window.
        if (dialog != null) {
            dialog.dismiss();
        }
        CameraApplication.generateEcFile();
    }

    private void notifyModuleOnResumeBeforeSuper() {
        IBusinessModule currentModule = getCurrentModule();
        if (currentModule != null) {
            currentModule.onResumeBeforeSuper();
        }
    }

    private void notifyModuleOnResumeAfterSuper() {
        IBusinessModule currentModule = getCurrentModule();
        if (currentModule != null) {
            currentModule.onResumeAfterSuper();
        }
    }

    private void notifyModuleOnPauseBeforeSuper() {
        IBusinessModule currentModule = getCurrentModule();
        if (currentModule != null) {
            currentModule.onPauseBeforeSuper();
        }
    }

    private void notifyModuleOnPauseAfterSuper() {
        IBusinessModule currentModule = getCurrentModule();
        if (currentModule != null) {
            currentModule.onPauseAfterSuper();
        }
    }

    private void notifyModuleOnDestroyAfterSuper() {
        if ( mModule == null ) {
            return;
        }
        mModule.onDestroy();
    }

    @Override
    public void sendPhoto(String photoPath) {
        // The path goes back to the caller under the key "output" with RESULT_OK, and this
        // activity finishes. Only a caller that used startActivityForResult receives it.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("output", photoPath);
        intent.putExtras(bundle);
        LogUtil.d(TAG, "callbackOtherApp: intent = " + intent.toURI());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void jumpToSpaceReminder(String appName) {
        LogUtil.i(TAG, "jumpToSpaceReminder: curAppName: " + appName);
        Intent intent = new Intent(INTENT_SPACE_JUMP_INTENT);
        intent.putExtra(EXTRA_SPACE_JUMP, appName);
        startActivity(intent);
        finish();
    }

    private Runnable removeBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against the window being gone when the delayed post runs.
            if (getWindow() == null) {
                return;
            }
            getWindow().setBackgroundDrawable(null);
        }
    };

    private void removeWindowBackground() {
        // The post is skipped when the decor view already has no background. It runs on the
        // animation timeline, 1500 ms later.
        if (getWindow().getDecorView().getBackground() != null) {
            getWindow().getDecorView().postOnAnimationDelayed(removeBackgroundRunnable,1500);
            LogUtil.d(TAG, "remove window bg.");
        } else {
            LogUtil.d(TAG, "window bg is already null.");
        }
    }

    private void cancelRemoveWindowBackground() {
        if ( getWindow() == null || getWindow().getDecorView() == null ) {
            return;
        }
        // Uses the same decor view the runnable was posted to, so this removal matches that post.
        getWindow().getDecorView().removeCallbacks(removeBackgroundRunnable);
    }

    @Override
    public Bitmap getNewestThumbnail() {
        // No thumbnail is kept here; callers always get null.
        return null;
    }

    @Override
    public Bitmap updateNewestThumbnail(PhotoData photoData) {
        return null;
    }

    @Override
    public void onModuleSelected(int index) {
    }

    public void registerCommonBroadcastReceiver(Context context) {
        cameraCommonReceiver = new CameraCommonReceiver();
        context.registerReceiver(cameraCommonReceiver, CameraCommonReceiver.getCameraCommonFilter());
    }

    public void unregisterBroadcastReceiver(Context context) {
        if (cameraCommonReceiver != null) {
            // The field is set to null so a second call does nothing.
            context.unregisterReceiver(cameraCommonReceiver);
            cameraCommonReceiver = null;
        }
    }

    @Override
    public boolean isActivityDestroyed() {
        return isDestroyed();
    }

    @Override
    public boolean isAcceptPermissionRemind() {
        return mAcceptPermissionRemind;
    }

    /**
     * 权限提示
     */
    private void dealPermissionHint() {
        // On the first launch this shows the privacy dialog. Allow stores the flag and requests
        // permissions, and refuse finishes the activity. Later launches go straight to the
        // permission request.
        mAcceptPermissionRemind = SharedManager.getInstance(this).getBoolean("camera_permission_remind", false);
        if (!isAcceptPermissionRemind()) {
            dialog = DialogUtil.makePrivacyDialog(this, getPackageName(), "",
                    getString(R.string.permission_camera), new IPrivacyDialogListener() {
                        @Override
                        public void allow() {
                            LogUtil.i(TAG, "allow() ");
                            SharedManager.getInstance(EmoticonMainActivity.this).saveBoolean(
                                    "camera_permission_remind", true);
                            mAcceptPermissionRemind = true;
                            requestHighRiskPermission(strArrPermission);
                        }

                        @Override
                        public void refuse() {
                            LogUtil.i(TAG, "refuse() ");
                            EmoticonMainActivity.this.finish();
                        }
                    });
            // The hall-open animation ends before the dialog appears.
            if (isOpenByHall()) {
                HallUtil.dealHallOpenAnim(EmoticonMainActivity.this, 0);
            }
            dialog.show();
        } else {
            requestHighRiskPermission(strArrPermission);
        }

    }

    private void requestHighRiskPermission(String[] strArrPermission) {
        // True means at least one permission still needs requesting. False returns at once,
        // leaving the watermark to initView and initData.
        isCameraPermisson = PermissionUtils.needRequestPermission(strArrPermission, this);
        LogUtil.i(TAG, "isCameraPermisson is:"+isCameraPermisson);
        if (!isCameraPermisson) {
            return;
        }
        if (isOpenByHall() && isAcceptPermissionRemind()) {
            HallUtil.dealHallOpenAnim(EmoticonMainActivity.this, 0);
        }
        // Sent here because onFirstFrame skips the broadcast while a request is pending.
        dealSnapShotOnFirstFrame();
        requestRunTimePermission(strArrPermission, new PermissionListener() {
            @Override
            public void onGranted() {
                LogUtil.d(TAG, "onGranted: 授权同意了");
                presenter.initWatermark();

                // If the activity is already resumed, the module's after-resume hook runs again
                // now that permissions exist; otherwise the next onResume calls it.
                if ( mIsOnResumed ) {
                    notifyModuleOnResumeAfterSuper();
                }
            }

            @Override
            public void onPartPermissionDenied(List<String> grantedPermissions, List<String> deniedPermissions) {
                LogUtil.d(TAG, "onGranted: 拒绝授权");
                EmoticonMainActivity.this.finish();
            }
        });
    }

    @Override
    public void onReq(ShowMessageFromXTC.Request request) {

    }

    @Override
    public void onResp(boolean isSuccess, BaseResponse response) {
        // The code picks the toast: 1 shows nothing, and 2, 4, 5, 8 and 10 each map to their own
        // string, so 8 gives network_anomaly. Any other code shows share_fail and logs the
        // description.
        int errCode = response.getCode();
        LogUtil.d(TAG, "share response callback code = " + errCode);
        switch (errCode) {
            case 1:
                break;
            case 2:
                ToastUtil.showShort(this, getString(R.string.share_has_cancelled));
                break;
            case 4:
                ToastUtil.showShort(this, getString(R.string.share_times_exceed_limit));
                break;
            case 10:
                ToastUtil.showShort(this, getString(R.string.string_app_forbidden_by_parents));
                break;
            case 8:
                ToastUtil.showShort(this, getString(R.string.network_anomaly));
                break;
            case 5:
                ToastUtil.showShort(this, getString(R.string.current_version_no_support));
                break;
            default:
                ToastUtil.showShort(this, getString(R.string.share_fail));
                LogUtil.d(TAG, "code:" + errCode + ",description:" + response.getErrorDesc());
                break;
        }
    }

    public void showPlaceholder(){}

    @Override
    public void showModuleSwitchCameraTipView(boolean isSlide) {
        // Delegates to the root touch view, which draws the camera-switch hint.
        mRootView.showModuleSwitchCameraTipView(isSlide);
    }

    @Override
    public CameraPresenter createPresenter() {
        // The presenter handles watermark setup, screen on and off, and resource release in
        // onDestroy.
        return new CameraPresenter(this);
    }

    private SimpleCameraTouchViewListener.ICameraTouchViewListener mCameraTouchViewListener = new SimpleCameraTouchViewListener.ICameraTouchViewListener() {
        @Override
        public void onActionDown() {
            LogUtil.i(TAG, "onActionDown.");
        }
        @Override
        public void onShortClick(MotionEvent event) {
            LogUtil.i(TAG, "onShortClick: "+event);
            IBusinessModule currentModule = getCurrentModule();
            if ( currentModule != null ) {
                // Raw screen coordinates are passed, not coordinates local to the view.
                currentModule.onSingleTapUp(event.getRawX(), event.getRawY());
            }
        }


        @Override
        public void onScrollHorizontally(float distance) {
        }

        @Override
        public void onScrollVertically(float distance) {
            // The switch start time is recorded before the module handles the slide, so the later
            // timing covers the whole switch.
            KpiLogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_CLICK);
            BehaviorEvent.setCameraSwitchStart(System.currentTimeMillis());
            IBusinessModule currentModule = getCurrentModule();
            if ( currentModule != null ) {
                currentModule.onSlideVertical(distance);
            }
        }
    };
}
