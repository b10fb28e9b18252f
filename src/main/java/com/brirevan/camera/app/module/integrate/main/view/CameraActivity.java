/*
 * Runs the integrated camera screen, which shows one business module at a time from the list the
 * presenter builds and hands it touches, keys, lifecycle callbacks and device rotation. Startup
 * goes through feature checks, intent parsing, the privacy prompt and runtime permissions, then
 * layout, views, and the module list with its first index. A module switch shows a blurred
 * snapshot of the outgoing module, pauses it, starts the next one, and fades the snapshot once
 * that module reports its first frame through onFirstFrame. mCurrentModuleIndex, mIsOnResumed and
 * lastOrientation are shared by the gesture, lifecycle and rotation paths. EventBus events can
 * finish the screen or route power-key handling to the current module.
 */
package com.brirevan.camera.app.module.integrate.main.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.album.nsfw.sdk.AlbumNsfwSDK;
import com.brirevan.architecture.mvp.BaseFragmentActivity;
import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.cameragl.utils.SensorEventUtil;
import com.brirevan.camera.app.cameragl.utils.SensorOrientationListener;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.event.CloseCameraEvent;
import com.brirevan.camera.app.event.ShareEvent;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.config.provider.RotationProvider;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.IBusinessModule;
import com.brirevan.camera.app.module.integrate.main.manager.BusinessCameraManager;
import com.brirevan.camera.app.module.integrate.main.presenter.CameraPresenter;
import com.brirevan.camera.app.module.integrate.main.util.FaceUnlockUtils;
import com.brirevan.camera.app.module.integrate.main.util.IntegrateUtil;
import com.brirevan.camera.app.module.integrate.main.util.PermissionUtils;
import com.brirevan.camera.app.module.integrate.main.widget.CustomTouchView;
import com.brirevan.camera.app.module.integrate.main.widget.SimpleCameraTouchViewListener;
import com.brirevan.camera.app.module.integrate.main.widget.TabTipBar;
import com.brirevan.camera.app.module.integrate.main.widget.navigation.NavigationBarView;
import com.brirevan.camera.app.module.snapshot.util.SnapShotUtil;
import com.brirevan.camera.app.receiver.CameraCommonReceiver;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.HallUtil;
import com.brirevan.camera.app.util.ModuleSwitchUtil;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.camera.app.util.ScreenLightUtil;
import com.brirevan.camera.app.util.ScreenUtils;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.shareapi.share.interfaces.IXTCCallback;
import com.brirevan.snapdragon.camera.manager.CameraHolder;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.snapdragon.camera.util.KpiManager;
import com.brirevan.system.wearswitch.function.FunSwitchUtil;
import com.brirevan.ui.widget.privacy.IPrivacyDialogListener;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.ultraframework.util.WindowFlagUtils;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.ui.FastBlur;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 融合方案的相机主页
 *
 */
public class CameraActivity extends BaseFragmentActivity<ICameraView, CameraPresenter>
        implements ICameraView, ICameraActivity {

    private static final String TAG = "CameraActivity";

    /**
     * Implicit action and extra key used by jumpToSpaceReminder to start another activity and pass
     * it the label of the content type the user came from.
     */
    private static final String INTENT_SPACE_JUMP_INTENT = "com.brirevan.space.jump";
    private static final String EXTRA_SPACE_JUMP = "curAppName";

    /**
     * 业务module管理
     */
    private BusinessCameraManager mBusinessCameraManager;
    /**
     * 模块列表
     */
    private List<IBusinessModule> mModules;
    /**
     * 当前业务模块序号
     */
    private int mCurrentModuleIndex;

    private boolean mFirstWindowFocus = true;

    /**
     * 模块切换的动画
     */
    private ObjectAnimator mPlaceHolderHideAnim;

    /**
     * 指定跳转的模块名，若为null则跳转默认模块
     */
    private String mTargetModuleName;
    /**
     * Stays true until the first frame after entering. While it is true, setModuleFromIndex leaves
     * the tab and tip bars alone, and onFirstFrame shows them once and then clears it.
     */
    private boolean mIsFirstFrameFromEnter = true;  // 是否为刚进入时回调的第一帧
    /**
     * True between onResume and onPause. It gates swipe-driven module switching and the extra
     * module resume after permissions are granted.
     */
    private boolean mIsOnResumed = false;
    // kpi埋点数据
    private long enterTime = 0;
    /**
     * Set in onDestroy together with exitTemperature; the activity-level duration reported there
     * is exitTime minus enterTime from initData.
     */
    private long exitTime = 0;
    private long enterModuleTime = 0;
    private String enterTemperature;  // 进入时的温度(相机app)
    private String exitTemperature;  // 退出时的温度(相机app)
    private String enterModuleTemperature;  // 进入module的温度

    /**
     * 首次进入时是否由舵机开启
     */
    private boolean mIsOpenByHall = false;

    /**
     * 是否由截图页面进入打开的相机
     */
    private boolean mIsOpenBySnapshot;
    /**
     * 是否已经发送过截图隐藏事件的标志位，避免重复发送
     */
    private boolean mHasSendHideSnapShotBroadcast;

    /*通用广播接收器*/
    private CameraCommonReceiver cameraCommonReceiver;

    /*切换入口bitmap*/
    private Bitmap mSwitchModuleBitmap;

    /*是否接受了权限提醒*/
    private boolean mAcceptPermissionRemind = false;

    /*敏感权限合规提醒*/
    private Dialog permissionRemindDialog;
    /**
     * Privacy prompt built in dealPermissionHint; it is only created when the preference has not
     * been accepted yet, and it is dismissed in onDestroy.
     */
    private Dialog dialog;

    // 摄像头权限
    private boolean isCameraPermisson = false;

    /**
     * Passed together with permissionDescs to requestRunTimePermission, so keep both arrays in the
     * same order and length; entry i here goes with description i there.
     */
    protected String[] strArrPermission = new String[]{
            Manifest.permission.CAMERA,//摄像头权限
            Manifest.permission.RECORD_AUDIO,//录音权限
            Manifest.permission.READ_EXTERNAL_STORAGE,//读取存储权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//存储空间读写权限
            Manifest.permission.READ_PHONE_STATE,//通信权限
            Manifest.permission.ACCESS_COARSE_LOCATION, //GPS权限
    };

    protected int[] permissionDescs = {
            R.string.permission_CAMERA,
            R.string.permission_RECORD_AUDIO ,
            R.string.permission_READ_EXTERNAL_STORAGE,
            R.string.permission_WRITE_EXTERNAL_STORAGE,
            R.string.permission_READ_PHONE_STATE,
            R.string.permission_ACCESS_COARSE_LOCATION
    };

    /**
     * 根视图
     */
    private CustomTouchView mRootView;

    /**
     * 中间区域，用于显示业务module的view
     */
    private FrameLayout mModuleRootView;


    /**
     * 组合模块加载FrameLayout
     */

    private FrameLayout flCameraView;
    /**
     * 切换过渡时placeholder
     */
    private ImageView mIvPlaceHolder;
    /**
     * 底部导航标签View
     */
    private NavigationBarView mViewNavigation;
    /**
     * 当前屏幕View旋转角度
     */
    private int mCurrentOrientation;
    /**
     * Orientation last applied by the rotation animation, starting at 0. The gesture listener uses
     * it to choose between module switching and passing the swipe to the module. Only a
     * sensor-driven call to switchOrientationView updates it.
     */
    private int lastOrientation;
    /**
     * 切换提示View
     */
    private TabTipBar mViewTips;
    private IXTCCallback xtcCallback;
    /**
     * 普通界面翻转，监听传感器方向
     */
    private SensorEventUtil sensorEventUtil;
    // 全局变量
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    // 业务处理
    private IBusinessModule currentModule;
    /**
     * Module cached by switchOrientationView and refreshed there whenever it differs from the
     * module at the current index.
     */
    private IBusinessModule module;

    @Override
    public CameraPresenter createPresenter() {
        return new CameraPresenter(this);
    }

    /**
     * The order here matters. dealIntent must run before dealPermissionHint, because the hall flag
     * decides whether the hall animation is ended when the prompt appears. It must also run before
     * the snapshot window flag is set. initView and initData need the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the camera-picture feature switch is off, the hall animation is ended and a toast
        // is shown, and the activity finishes before any layout is inflated.
        if (!ModuleUtils.isCameraPictureFunSwitchOpen(this)) {
            HallUtil.dealHallOpenAnim(this, 0);
            ToastUtil.showShortCover(this, getString(R.string.camera_funswitchopen_is_no));
            finish();
            return;
        }
        // Devices without integrate support finish silently, with only a warning log.
        if (!FuncUtil.supportCameraIntegrate()) {
            LogUtil.w(TAG, "onCreate: current model is not support camera integrate");
            finish();
            return;
        }
        WindowFlagUtils.addFlagsEx(getWindow(), 1);
        dealIntent(getIntent());
        dealPermissionHint();
        setContentView(R.layout.activity_camera);
        // Lets the window show over the lock screen when the launch came from the snapshot page.
        if (mIsOpenBySnapshot) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        initView();
        initData();
        // 进入:打开相机入口
        BehaviorEvent.enterCameraActivityBehavior(CameraActivity.this,
                IntegrateUtil.getEnterFunWay(mIsOpenByHall, false, false, mIsOpenBySnapshot), 1);
    }

    // onCreate/onNewIntent中解析intent是一样的
    private void dealIntent(Intent intent) {
        // A null intent leaves all launch flags and the target module name as they were.
        if (intent == null) {
            return;
        }
        // Reads from getIntent(). onNewIntent calls setIntent before this method, so on that path
        // it is the same intent as the parameter.
        mIsOpenByHall = getIntent().getBooleanExtra("xtc_hall_open", false);
        mIsOpenBySnapshot = intent.getBooleanExtra("snap_shot", false);
        // The TARGET_MODULE query value is later matched against module tags in getDefaultIndex.
        mTargetModuleName = queryTargetModuleName(intent.getData());
        LogUtil.i(TAG, "dealIntent: IsOpenByHall: " + mIsOpenByHall + ", IsOpenBySnapshot: "
                + mIsOpenBySnapshot + ", TargetModuleName: " + mTargetModuleName);
        // Reset on every launch so the snapshot-hide broadcast can be sent once more for this
        // intent.
        mHasSendHideSnapShotBroadcast = false;
    }

    @Override
    public void initView() {
        mRootView = ((CustomTouchView) findViewById(R.id.view_camera_activity_root));
        initRootView();

        mModuleRootView = ((FrameLayout) findViewById(R.id.layout_camera_activity_module));
        flCameraView = ((FrameLayout) findViewById(R.id.ll_camera_view));
        mIvPlaceHolder = ((ImageView) findViewById(R.id.iv_camera_activity_placeholder));
        initPlaceHolderHideAnim();
        mViewNavigation = ((NavigationBarView) findViewById(R.id.view_camera_activity_tab));
        mViewTips = ((TabTipBar) findViewById(R.id.view_camera_activity_tip));
        initTipView();
        // Watermark setup happens only when the privacy prompt was accepted earlier and
        // requestHighRiskPermission found nothing to request. initData repeats the same check.
        if (isAcceptPermissionRemind() && !isCameraPermisson) {
            presenter.initWatermark();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // 此方法仅对设置的singleTask启动模式的Activity才调用。此时通过getIntent()获取的还是老的Intent。
        // 重写该方法，调用setIntent设置新的intent。
        dealIntent(intent);
        // Only the camera facing is refreshed; the current module index is not recomputed from the
        // new target module name.
        refreshDataOnNewIntent();
        BehaviorEvent.enterCameraActivityBehavior(CameraActivity.this,
                IntegrateUtil.getEnterFunWay(mIsOpenByHall, false, false, mIsOpenBySnapshot), 1);
    }

    /**
     * Returns null when there is no data URI or the query parameter is absent, and getDefaultIndex
     * then falls back to index 1.
     */
    private String queryTargetModuleName(Uri uri) {
        return (uri != null) ? uri.getQueryParameter("TARGET_MODULE") : null;
    }

    // *******************************************************************************************//

    private void initRootView() {
        // Raw touches on the root view are turned into the tap and scroll callbacks below by the
        // wrapping listener.
        mRootView.setCameraTouchViewListener(new SimpleCameraTouchViewListener(mCameraTouchViewListener));
    }

    private SimpleCameraTouchViewListener.ICameraTouchViewListener mCameraTouchViewListener =
            new SimpleCameraTouchViewListener.ICameraTouchViewListener() {
        @Override
        public void onActionDown() {
            LogUtil.i(TAG, "onActionDown.");
        }

        @Override
        public void onShortClick(MotionEvent event) {
            LogUtil.i(TAG, "onShortClick: " + event);
            // 透传拍照、视频录制等事件到对应module
            IBusinessModule module = getCurrentModule();
            if (module != null) {
                module.onSingleTapUp(event.getRawX(), event.getRawY());
            }
        }

        @Override
        public void onScrollHorizontally(float distance) {
            LogUtil.i(TAG, KpiLogUtil.START_SWITCH_MODULE_START);
            // Swipes are ignored outside the resumed window, so a switch cannot run while
            // lifecycle callbacks are pausing or resuming modules.
            if (!mIsOnResumed) {  // 防handleMsg与onResume交叉
                LogUtil.d(TAG, "onScrollHorizontally: but mIsOnResuming is false");
                return;
            }
            // In natural orientation, a positive horizontal distance selects the previous module.
            // With 3 modules and index 0, a positive swipe gives getPrevModuleIndex, which wraps
            // to 2.
            if (lastOrientation == 0) {// 自然状态
                // 1、手指左右滑动，横向切换模块。
                int index = distance > 0 ? getPrevModuleIndex() : getNextModuleIndex();
                onModuleSelected(index);
            } else {
                // When rotated, horizontal finger movement is handed to the module as its vertical
                // slide, because the screen axes are swapped.
                getCurrentModule().onSlideVertical(distance);
            }
        }

        @Override
        public void onScrollVertically(float distance) {
            LogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_CLICK);
            // The switch start time is recorded before the null check, so it is stamped even when
            // no module is active.
            BehaviorEvent.setCameraSwitchStart(System.currentTimeMillis());
            IBusinessModule module = getCurrentModule();
            if (module == null) {
                return;
            }
            int index;
            // In orientations 1 and 2, vertical swipes switch modules, with opposite directions,
            // so that a swipe toward the same physical side picks the same neighbour. Other
            // orientations ignore vertical swipes.
            switch (lastOrientation) {
                case 0:// 自然状态
                    // 2、在录制拍照界面上下滑动，切换相机。
                    module.onSlideVertical(distance);
                    break;
                case 1:
                    // 横向时上下滑动切换模块
                    index = distance > 0 ? getPrevModuleIndex() : getNextModuleIndex();
                    onModuleSelected(index);
                    break;
                case 2:
                    // 与上一方向相反的切换顺序
                    index = distance > 0 ? getNextModuleIndex() : getPrevModuleIndex();
                    onModuleSelected(index);
                    break;
                default:
                    break;
            }
        }
    };

    // *******************************************************************************************//

    private void initPlaceHolderHideAnim() {
        // A 100 ms fade of the placeholder from opaque to transparent, started by hidePlaceHolder.
        mPlaceHolderHideAnim = ObjectAnimator.ofFloat(mIvPlaceHolder, "alpha", 1f, 0f);
        mPlaceHolderHideAnim.setDuration(100);
        mPlaceHolderHideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Opacity is restored after hiding, so the next showPlaceholder appears fully
                // opaque. Cancelling the animator also reaches this callback.
                mIvPlaceHolder.setVisibility(View.GONE);
                mIvPlaceHolder.setAlpha(1f);
            }
        });
    }

    // *******************************************************************************************//

    private void initTipView() {
        mViewTips.setTipShowType(IntegrateUtil.getTipSwitchShowType(this));

    }

    @Override
    public void initData() {
        // Camera2 mode is turned off before any module is created or initialized.
        CameraHolder.setCamera2Mode(this, false);
        // 开始监听普通界面旋转
        sensorEventUtil = new SensorEventUtil(this, sensorListener);

        // The list must exist before the navigation bar is sized and before setModuleFromIndex,
        // because getCurrentModule returns null while mModules is null.
        mModules = presenter.intModules();
        mViewNavigation.initItemSize(mModules.size());
        // Created before the first module init, because setModuleFromIndex passes this manager
        // into module.init.
        mBusinessCameraManager = new BusinessCameraManager();
        setModuleFromIndex(getDefaultIndex());
        registerCommonBroadcastReceiver(this);
        // Registers onMainEvent and onShareEvent; onDestroy unregisters them.
        EventBus.getDefault().register(this);

        if (isAcceptPermissionRemind() && !isCameraPermisson) {
            presenter.initWatermark();
        }

        // kpi埋点数据
        enterTemperature = String.valueOf(SystemUtil.getTemperature(this));
        enterTime = System.currentTimeMillis();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i(TAG, "onWindowFocusChanged: hasFocus: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);

        // 敏感权限合规提醒
        if (!isAcceptPermissionRemind()) {
            LogUtil.d(TAG, "onWindowFocusChanged: but isAcceptPermissionRemind is false");
            return;
        }

        IBusinessModule currentModule = getCurrentModule();
        if (currentModule != null) {
            currentModule.onWindowFocusChanged(hasFocus);
        }

        // Runs on every focus gain, not only the first one, so the entry counter grows each time
        // the window regains focus.
        if (hasFocus) {
            LogUtil.i(TAG, KpiLogUtil.ON_WINDOW_FIRST_FOCUS);
            mFirstWindowFocus = false;
            ScreenLightUtil.startBrightnessUpAnimation(getApplicationContext(), getWindow());
            IntegrateUtil.addEnterActivityTimes(this);
        }
    }

    /**
     * Every key goes to the current module first, and its result is ignored. The return value
     * always comes from the platform, so back-key exit stays system-handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键退出的事件不能在这里处理，需交由系统处理，该处逻辑仅透传按键给对应模块
        IBusinessModule currentModule = getCurrentModule();
        if (currentModule != null) {
            currentModule.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 上下左右滑动界面切换模块的接口
     *
     * @param index
     */
    @Override
    public void onModuleSelected(int index) {
        // Called by the gesture listener and through ICameraActivity; switches are refused while
        // finishing.
        if (isFinishing()) {
            LogUtil.w(TAG, "onModuleSelected: is finishing.");
            return;
        }
        // getPrevModuleIndex and getNextModuleIndex return the current index when there is only
        // one module, so that case ends here as a no-op.
        if (index == mCurrentModuleIndex) {
            return;
        }

        currentModule = getCurrentModule();
        // A module can refuse switching through isCouldSwitchModule. In that case nothing is
        // paused and the index stays the same.
        if (currentModule != null && !currentModule.isCouldSwitchModule()) { // 当前模块不允许切换到其他模块，不退出当前模块
            LogUtil.i(TAG, "onModuleSelected: can't switch module now. currentModule: " + currentModule);
            return;
        }

        CameraHolder.instance().keep();
        if (currentModule != null) {
            // The placeholder is captured before the index changes, so getCurrentModuleBitmap
            // still reads the outgoing module.
            showPlaceholder(true);  // 关闭前显示遮罩

            // The outgoing module name and start time are recorded here; printOnFirstFrameKpiLog
            // reads them when the new module delivers a frame.
            KpiManager.resetModuleChangeTime(currentModule.getModuleName(), System.currentTimeMillis());
            closeModule(currentModule);  // 关闭前模块
        }

        // 新模块初始化
        setModuleFromIndex(index);

        IBusinessModule module = getCurrentModule();
        if (module != null) {
            openModule(module);  // 打开后模块
        }
        // 切换成功后旋转切换相机布局
        switchOrientationView(lastOrientation, true);
    }

    /**
     * 将界面内容盖上底图
     */
    public void showPlaceholder(boolean needBlur) {
        LogUtil.i(TAG, "showPlaceholder.");
        cancelPlaceHolderHideAnim();
        // This call also ensures mSwitchModuleBitmap is non-null, so the blur path always has a
        // fallback image even when the module returns null.
        final Bitmap blurMap = getSwitchModuleBitmapTmp();
        if (needBlur) {
            Observable.just(blurMap).map(input -> {
                if (input == null) {
                    return mSwitchModuleBitmap;
                } else {
                    // The blurred result replaces the cached bitmap and becomes the fallback for
                    // the next switch.
                    mSwitchModuleBitmap = FastBlur.getBlurBitmap(this, input, 20, true, 2);
                }
                return mSwitchModuleBitmap;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e(TAG, "showPlaceholder#onError: ", e);
                }

                @Override
                public void onNext(Bitmap bp) {
                    mIvPlaceHolder.setImageBitmap(bp);
                    mIvPlaceHolder.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mIvPlaceHolder.setImageBitmap(blurMap);
            mIvPlaceHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePlaceHolder() {
        LogUtil.i(TAG, "hidePlaceHolder.");
        cancelPlaceHolderHideAnim();
        // The running fade is cancelled and restarted, so repeated calls begin again from full
        // opacity.
        mPlaceHolderHideAnim.start();
    }

    private void cancelPlaceHolderHideAnim() {
        // Cancelling fires onAnimationEnd, which sets the placeholder GONE. showPlaceholder
        // therefore makes it visible again after this call.
        if (mPlaceHolderHideAnim != null && mPlaceHolderHideAnim.isRunning()) {
            mPlaceHolderHideAnim.cancel();
            mIvPlaceHolder.setAlpha(1f);
        }
    }

    /**
     * 回调模块内的第一帧图像
     */
    @Override
    public void onFirstFrame() {
        // 打印第一帧kpi log
        printOnFirstFrameKpiLog();
        if (mIsOpenByHall) {
            LogUtil.d(TAG, "dealHallOpenAnim hide.");
            HallUtil.dealHallOpenAnim(this, 0);
        }
        if (mIsFirstFrameFromEnter) {
            showTabView();
            showTipView();
            mIsFirstFrameFromEnter = false;
        }
        hidePlaceHolder();
        hideActivityBackground();
        // When isCameraPermisson is true, requestHighRiskPermission has already attempted the
        // snapshot broadcast, and the flag inside dealSnapShotOnFirstFrame stops a second send
        // anyway.
        if (!isCameraPermisson){
            dealSnapShotOnFirstFrame();
        }
        presenter.makeScreenOn("onFirstFrame");

        // 显示相册图标
        currentModule = getCurrentModule();
        // The album icon hidden by setModuleFromIndex reappears only here, after a frame is
        // visible.
        currentModule.showAlbumIcon();
    }

    private void printOnFirstFrameKpiLog() {
        // Logs only after a switch has been recorded. The elapsed time is now minus the switch
        // start, for example a switch at 1000 and a frame at 1450 log 450 right after the new
        // module name. The reset keeps later first frames from logging again.
        if (!TextUtils.isEmpty(KpiManager.getLastModuleName()) && getCurrentModule() != null) {
            long timeConsume = System.currentTimeMillis() - KpiManager.getStartChangeTime();
            LogUtil.i(TAG, KpiLogUtil.START_SWITCH_MODULE_FINISH + ": " + KpiManager.getLastModuleName() + " TO "
                    + getCurrentModule().getModuleName() + timeConsume);
            KpiManager.resetModuleChangeTime(null, 0);
        }
    }

    /**
     * 展示当前模块的切换时提示
     */
    @Override
    public void showTipView() {
        IBusinessModule currentModule = getCurrentModule();
        if (currentModule == null) {
            return;
        }
        String moduleName = currentModule.getModuleName();
        final String[] tabTipStringId = currentModule.getTabTipString();

        if (CameraUtils.isShowAntiShakeTextHint(this, moduleName, currentModule.getModuleCameraFacing())) {
            boolean shake = currentModule.getModuleShakeState();
            String shakeFun = currentModule.getModuleShakeName();
            mViewTips.showModuleView(currentModule.getTabViewTextShowType(), shakeFun, shake, moduleName, tabTipStringId);
        } else {
            mViewTips.showModuleView(currentModule.getTabViewTextShowType(), moduleName, tabTipStringId);
        }

        showTabView();
        LogUtil.i(TAG, "showTipView: " + Arrays.toString(tabTipStringId));
    }

    @Override
    public void showTipView(String tip, int type) {
        mViewTips.showTipView(1, tip, type);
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
        // Removes the tip content and shows only the navigation bar.
        mViewTips.removeTipsShow();
        mViewNavigation.setVisibility(View.VISIBLE);
    }

    @Override
    public void reloadTipText() {
        IBusinessModule currentModule = getCurrentModule();
        if (currentModule == null) {
            return;
        }
        mViewTips.updateShowType(currentModule.getTabViewTextShowType());
        final String[] tabTipStringId = currentModule.getTabTipString();
        mViewTips.refreshSwitchTips(tabTipStringId);
    }

    @Override
    public void makeScreenOn(String remark) {
        presenter.makeScreenOn(remark);
    }

    @Override
    public void makeScreenOff(String remark) {
        presenter.makeScreenOff(remark);
    }

    /**
     * 点"照片"，弹出是否跳转点讯的提示框
     */
    @Override
    public void jumpToPhotoSpaceReminder() {
        BehaviorEvent.albumJumpToSpace(CameraActivity.this);
        jumpToSpaceReminder(getResources().getString(R.string.photo_chat));
    }

    /**
     * 点"视频"，弹出是否跳转点讯的提示框
     */
    @Override
    public void jumpToVideoSpaceReminder() {
        BehaviorEvent.albumJumpToSpace(CameraActivity.this);
        jumpToSpaceReminder(getResources().getString(R.string.video_chat));
    }

    @Override
    public void hideTabView() {
        LogUtil.i(TAG, "hideTabView.");
        mViewNavigation.setVisibility(View.GONE);
        mViewTips.setVisibility(View.GONE);
    }

    @Override
    public void showTabView() {
        LogUtil.i(TAG, "showTabView.");
        mViewNavigation.setVisibility(View.VISIBLE);
        mViewTips.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideActivityBackground() {
        // Called on every first frame; it replaces the root background once the camera image
        // covers it.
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
        // The manager is null only when onCreate returned early, before initData ran.
        if (mBusinessCameraManager == null) {
            LogUtil.d(TAG, "refreshDataOnNewIntent: mBusinessCameraManager is null");
            return;
        }
        mBusinessCameraManager.refreshCameraFacing();
    }

    /**
     * 首次进入时舵机触发的截图隐藏事件，需等待first frame之后才能发送，避免应用先于相机出现的现象
     */
    private void dealSnapShotOnFirstFrame() {
        if (mIsOpenBySnapshot && !mHasSendHideSnapShotBroadcast) {
            SnapShotUtil.sendSnapShotHideBroadcast(this);
            mHasSendHideSnapShotBroadcast = true;
        }
    }

    /**
     * 获取默认初始化模块的下标
     *
     * @return 默认初始化模块下标
     */
    private int getDefaultIndex() {
        // Falls back to index 1 when no target is given or no module tag matches. A target equal
        // to the tag at index 3 returns 3.
        if (TextUtils.isEmpty(mTargetModuleName)) {
            return 1;
        }
        for (int i = 0; i < mModules.size(); i++) {
            if (mTargetModuleName.equals(mModules.get(i).getTag())) {
                return i;
            }
        }
        return 1;
    }

    /**
     * Wraps backwards, so index 0 becomes size minus 1. Returning the current index for a single
     * module makes onModuleSelected ignore the request.
     */
    private int getPrevModuleIndex() {
        if (mModules.size() == 1) {
            return mCurrentModuleIndex;
        }
        int target = mCurrentModuleIndex - 1;
        if (target < 0) {
            target = mModules.size() - 1;
        }
        return target;
    }

    /**
     * Wraps forwards, so the last index becomes 0; a single module returns the current index.
     */
    private int getNextModuleIndex() {
        if (mModules.size() == 1) {
            return mCurrentModuleIndex;
        }
        int target = mCurrentModuleIndex + 1;
        if (target >= mModules.size()) {
            target = 0;
        }
        return target;
    }

    /**
     * The index and the navigation highlight are updated even when the module is null. A module is
     * initialized on first use and re-initialized on later visits. Its album icon stays hidden
     * until onFirstFrame.
     */
    private void setModuleFromIndex(int index) {
        LogUtil.i(TAG, "setModuleFromIndex: " + index);
        mCurrentModuleIndex = index;
        mViewNavigation.setCurrentIndex(index);
        IBusinessModule module = getCurrentModule();
        if (module == null) {
            LogUtil.w(TAG, "setModuleFromIndex: module is null.");
            return;
        }
        if (!module.hasInit()) {
            module.init(this, this, mModuleRootView, mBusinessCameraManager);
        } else {
            module.reInit();
        }
        module.hideAlbumIcon();
        // During first entry the bars wait for onFirstFrame; on later switches they are shown at
        // once.
        if (!mIsFirstFrameFromEnter) {
            showTabView();
            showTipView();
        }
        // kpi埋点数据
        enterModuleTime = System.currentTimeMillis();
        enterModuleTemperature = String.valueOf(SystemUtil.getTemperature(this));
    }

    private IBusinessModule getCurrentModule() {
        // Returns null for a negative or out-of-range index or a missing list, so callers
        // null-check instead of catching exceptions.
        if (mCurrentModuleIndex < 0 || mModules == null || mCurrentModuleIndex >= mModules.size()) {
            return null;
        }
        return mModules.get(mCurrentModuleIndex);
    }

    /**
     * Runs both resume halves back to back, with no platform callback between them, for modules
     * opened mid-session.
     */
    private void openModule(IBusinessModule module) {
        LogUtil.i(TAG, "openModule: " + module);
        module.onResumeBeforeSuper();
        module.onResumeAfterSuper();
    }

    /**
     * Pauses both halves, then reports module usage through exitModule.
     */
    private void closeModule(IBusinessModule module) {
        LogUtil.i(TAG, "closeModule: " + module);
        module.onPauseBeforeSuper();
        module.onPauseAfterSuper();
        exitModule(module);
    }

    /**
     * The duration is measured from enterModuleTime. Only sessions longer than 5000 ms are
     * reported, so entering at 10000 and leaving at 13000 sends nothing. The local exitTemperature
     * shadows the field.
     */
    private void exitModule(IBusinessModule module) {
        // kpi埋点数据
        long dur = System.currentTimeMillis() - enterModuleTime;
        String exitTemperature = String.valueOf(SystemUtil.getTemperature(this));
        if (dur > 5000) {  // 只记录超过5秒的使用情况
            BehaviorEvent.exitCameraModuleBehavior(module.getModuleName(), enterModuleTemperature, exitTemperature, dur);
        }
    }

    /**
     * Creates the blank half-screen RGB_565 fallback once and reuses it afterwards. The return
     * value is the current module's bitmap, or null when no module is active.
     */
    private Bitmap getSwitchModuleBitmapTmp() {
        if (mSwitchModuleBitmap == null) {
            mSwitchModuleBitmap = Bitmap.createBitmap(this.getResources().getDisplayMetrics(),
                    ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenHeight() / 2, Bitmap.Config.RGB_565);
        }
        IBusinessModule module = getCurrentModule();
        return module != null ? module.getCurrentModuleBitmap() : null;
    }

    /**
     * Album recognition stops and thumbnails load before the module resumes. The module's
     * before-super half runs before the platform resume and its after-super half after it. The
     * sensor starts last.
     */
    @Override
    protected void onResume() {
        // 停止相册敏感图片识别
        AlbumNsfwSDK.getInstance(CameraActivity.this).stopRecognize();
        presenter.initAlbumThumbnail();
        notifyModuleOnResumeBeforeSuper();
        // mIsOnResumed is set only after the platform resume, so gestures arriving before it are
        // ignored.
        super.onResume();
        mIsOnResumed = true;
        // Window background removal is delayed; cancelRemoveWindowBackground in onDestroy drops it
        // if still pending.
        removeWindowBackground();
        notifyModuleOnResumeAfterSuper();
        sensorEventUtil.onStart();
    }

    @Override
    protected void onPause() {
        // The current module's blurred image covers the screen while paused, and onFirstFrame
        // fades it after the next resume.
        showPlaceholder(true);
        hideTabView();
        notifyModuleOnPauseBeforeSuper();
        super.onPause();
        // Cleared between the two pause halves, so swipe switching stops before the module
        // finishes pausing. notifyModuleOnPauseAfterSuper also reports module usage.
        mIsOnResumed = false;
        notifyModuleOnPauseAfterSuper();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops sensor callbacks that onResume started.
        if (sensorEventUtil!=null){
            sensorEventUtil.unRegister();
        }
        presenter.resetAlbumThumbnail();
        makeScreenOff("onStop");
    }

    /**
     * The activity exit event uses the module last recorded by onModuleSelected or onFirstFrame,
     * falling back to the current index. Its duration is the exit time minus enterTime from
     * initData.
     */
    @Override
    public void onDestroy() {
        // kpi埋点数据
        if (currentModule == null) {
            currentModule = getCurrentModule();
        }
        exitTemperature = String.valueOf(SystemUtil.getTemperature(this));
        exitTime = System.currentTimeMillis();

        if (currentModule != null) {
            BehaviorEvent.exitCameraActivityBehavior(currentModule.getModuleName(), enterTemperature, exitTemperature, exitTime - enterTime);
        }

        super.onDestroy();
        // Destroys every module in the list, not only the active one.
        notifyModuleOnDestroyAfterSuper();
        EventBus.getDefault().unregister(this);
        unregisterBroadcastReceiver(this);
        makeScreenOff("onDestroy");
        cancelRemoveWindowBackground();
        ModuleSwitchUtil.clearCache();
        FunSwitchUtil.clearAllCache();
        presenter.releaseResource();

        // 权限申请弹框
        if (permissionRemindDialog != null) {
            permissionRemindDialog.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (sensorEventUtil != null) {
            sensorEventUtil.unRegister();
        }
        // 释放资源
        if (mMainHandler != null) {
            // Drops pending orientation retries posted by switchOrientationView.
            mMainHandler.removeCallbacksAndMessages(null);
        }
        CameraApplication.generateEcFile();
    }
    private void notifyModuleOnResumeBeforeSuper() {
        IBusinessModule module = getCurrentModule();
        if (module != null) {
            module.onResumeBeforeSuper();
        }
    }

    private void notifyModuleOnResumeAfterSuper() {
        IBusinessModule module = getCurrentModule();
        if (module != null) {
            module.onResumeAfterSuper();
        }
    }

    private void notifyModuleOnPauseBeforeSuper() {
        IBusinessModule module = getCurrentModule();
        if (module != null) {
            module.onPauseBeforeSuper();
        }
    }

    private void notifyModuleOnPauseAfterSuper() {
        IBusinessModule module = getCurrentModule();
        if (module != null) {
            module.onPauseAfterSuper();
            exitModule(module);
        }
    }

    /**
     * Null entries are skipped, and modules that were never initialized still receive onDestroy.
     */
    private void notifyModuleOnDestroyAfterSuper() {
        if (mModules == null) {
            return;
        }
        for (IBusinessModule module : mModules) {
            if (module == null) {
                continue;
            }
            module.onDestroy();
        }
    }

    private void notifyModulePowerKeyUnderWater() {
        IBusinessModule module = getCurrentModule();
        if (module != null) {
            module.dealUnderWaterEvent();
        }
    }

    /**
     * Power-key presses are forwarded only when ScreenUtils reports underwater camera mode;
     * otherwise they are ignored.
     */
    private void dealPowerKey() {
        if (ScreenUtils.isUnderWaterCamera(this)) {
            LogUtil.i(TAG, "under water power key");
            notifyModulePowerKeyUnderWater();
        }
    }

    /**
     * Acts only on hall-launched sessions, finishing when the face-unlock switch query returns
     * true.
     */
    private void dealPowerLongKey() {
        // 只处理舵机打开的情况
        if (!isOpenByHall()) {
            LogUtil.d(TAG, "dealPowerLongKey: 非装置联动启动启动，不做处理");
            return;
        }
        if (FaceUnlockUtils.queryFaceUnlockSwitch(this)) {
            finish();
        }
    }

    /**
     * 跳转到点讯并弹出相应的提示
     *
     * @param curAppName
     */
    private void jumpToSpaceReminder(String curAppName) {
        LogUtil.i(TAG, "jumpToSpaceReminder: curAppName: " + curAppName);
        Intent intent = new Intent(INTENT_SPACE_JUMP_INTENT);
        intent.putExtra(EXTRA_SPACE_JUMP, curAppName);  // 跳转时由哪个应用跳入
        startActivity(intent);
        finish();
    }

    private Runnable removeBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            if (CameraActivity.this.getWindow() != null) {
                CameraActivity.this.getWindow().setBackgroundDrawable(null);
            }
        }
    };

    /**
     * Clears the window background 1500 ms later on an animation frame; nothing is posted when it
     * is already null.
     */
    private void removeWindowBackground() {
        if (getWindow().getDecorView().getBackground() != null) {
            getWindow().getDecorView().postOnAnimationDelayed(removeBackgroundRunnable, 1500);
            LogUtil.d(TAG, "remove window bg.");
        } else {
            LogUtil.d(TAG, "window bg is already null.");
        }
    }

    private void cancelRemoveWindowBackground() {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().removeCallbacks(removeBackgroundRunnable);
        }
    }

    /**
     * Each call creates and registers a new receiver in the field; unregisterBroadcastReceiver
     * nulls it so a second unregister is skipped.
     */
    public void registerCommonBroadcastReceiver(Context context) {
        cameraCommonReceiver = new CameraCommonReceiver();
        context.registerReceiver(cameraCommonReceiver, CameraCommonReceiver.getCameraCommonFilter());
    }

    public void unregisterBroadcastReceiver(Context context) {
        if (cameraCommonReceiver != null) {
            context.unregisterReceiver(cameraCommonReceiver);
            cameraCommonReceiver = null;
        }
    }

    @Override
    public boolean isActivityDestroyed() {
        return isDestroyed();
    }

    /**
     * Delivered on the main thread. The listed action codes finish the activity, 6, 10 and 13 go
     * to their handlers, and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CloseCameraEvent closeEvent) {
        LogUtil.i(TAG, "receive closeCameraEvent:" + closeEvent);
        if (closeEvent == null){
            return;
        }
        switch (closeEvent.getAction()) {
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
                finish();
                break;
            case 6:
                dealScreenOff();
                break;
            case 10:
                dealPowerKey();
                break;
            case 13:
                dealPowerLongKey();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareEvent shareEvent) {
        LogUtil.d(TAG, "onShareEvent: shareEvent: " + shareEvent);
        if (shareEvent.getAction() == 1) {
            if (getCurrentModule() == null) {
                return;
            }
            getCurrentModule().onQuickShareSuccess();
        }
    }

    private void dealScreenOff() {

    }

    /*
    * 敏感权限合规提醒
    * @return
    */
    @Override
    public boolean isAcceptPermissionRemind() {
        return mAcceptPermissionRemind;
    }

    /*
    * 敏感权限合规提醒
    */
    private void dealPermissionHint() {
        mAcceptPermissionRemind = SharedManager.getInstance(this).getBoolean("camera_permission_remind", false);
        if (!mAcceptPermissionRemind) {
            dialog = DialogUtil.makePrivacyDialog(this, getPackageName(), "", getString(R.string.permission_camera), new IPrivacyDialogListener() {
                @Override
                public void allow() {
                    LogUtil.i(TAG, "allow() ");
                    SharedManager.getInstance(CameraActivity.this).saveBoolean("camera_permission_remind", true);
                    mAcceptPermissionRemind = true;
                    requestHighRiskPermission();
                }

                @Override
                public void refuse() {
                    LogUtil.i(TAG, "refuse() ");
                    finish();
                }
            });
            if (isOpenByHall()) {
                HallUtil.dealHallOpenAnim(this, 0);
            }
            dialog.show();
            return;
        }
        requestHighRiskPermission();
    }

    /**
     * 摄像头权限
     */
    protected void requestHighRiskPermission() {
        isCameraPermisson = PermissionUtils.needRequestPermission(strArrPermission, this);
        LogUtil.i(TAG, "isCameraPermisson is:" + isCameraPermisson);
        if (!isCameraPermisson) {
            return;
        }
        if (isOpenByHall() && isAcceptPermissionRemind()) {
            HallUtil.dealHallOpenAnim(this, 0);
        }

        dealSnapShotOnFirstFrame();
        requestRunTimePermission(strArrPermission, permissionDescs, new PermissionListener() {
            @Override //动态权限申请完成后走此方法
            public void onGranted() {
                //用户授权同意了
                LogUtil.d(TAG, "onGranted: 授权同意了");
                // When the grant arrives while resumed, the module's after-super resume runs
                // again, so it can proceed now that permissions are present.
                if (mIsOnResumed) {
                    notifyModuleOnResumeAfterSuper();
                }
            }

            @Override
            public void onPartPermissionDenied(List<String> grantedPermissions, List<String> deniedPermissions) {
                //用户授权拒绝了
                LogUtil.d(TAG, "onGranted: 拒绝授权");
                finish();
            }
        });

    }

    @Override
    public void showModuleSwitchCameraTipView(boolean show) {
        mRootView.showModuleSwitchCameraTipView(show);
    }

    /**
     * Returns when rotation is disabled or unsupported. A module that refuses rotation clears the
     * sensor count. While an animation runs, the call is retried after 300 ms with the latest
     * stored orientation. Only sensor calls (isTab false) animate the camera view and update
     * lastOrientation. Orientation 3 is not forwarded to the module.
     */
    public void switchOrientationView(final int orientation, boolean isTab) {
        if (module == null || module != getCurrentModule()) {
            module = getCurrentModule();
        }
        if (RotationProvider.noEnableRotation()
                || !FuncUtil.supportCameraRotation()) {
            LogUtil.d(TAG, "setting is off");
            return;
        }
        if (!module.isCouldRotationModule()) {
            sensorEventUtil.clearOrientationNumber();
            return;
        }
        mCurrentOrientation = orientation;
        if (CameraOrientationUtils.isAniming()) {
            // 旋转动画进行中，稍后再切换
            mMainHandler.postDelayed(switchOrientationAction, 300L);
            return;
        }
        mRootView.updateOrientation(orientation);
        if (!isTab) {
            CameraOrientationUtils.setViewRotateAnim(orientation, lastOrientation, flCameraView, null,
                    null, 14);
            lastOrientation = orientation;
        }
        if (module != null && 3 != orientation) {
            module.onSwitchOrientationView(orientation);
        }
    }

    @Override
    public Bitmap getNewestThumbnail(){
        return presenter.getNewestThumbnail();
    }

    @Override
    public Bitmap updateNewestThumbnail(PhotoData data){
        return presenter.updateNewestThumbnail(data);
    }

    @Override
    public void sendPhoto(String photoPath){
    }

    // 重力监听
    private SensorOrientationListener sensorListener = new SensorOrientationListener() {
        @Override
        public void switchViewListener(int viewOrientation) {
            switchOrientationView(viewOrientation,false);
        }
    };

    /**
     * Posted by switchOrientationView while a rotation animation is running; it re-applies the
     * last stored orientation as a sensor call.
     */
    private Runnable switchOrientationAction = new Runnable() {
        @Override
        public void run() {
            switchOrientationView(mCurrentOrientation, false);
        }
    };

}
