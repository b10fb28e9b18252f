/*
 * Runs a watch camera screen. It owns a CameraView and the touch, zoom, sticker, focus and tip
 * views layered over it, and passes decisions to TakePhotoPresenter, which calls back through the
 * ITakePhotoFragmentView methods. A shot starts from a tap, voice wake-up, hall key or countdown
 * and must pass isCameraCouldUse and isTakePhotoClickEventCouldDeal. It then goes through
 * lightAndCapture, either to CameraView.capturePicture and decodeCallback or to a delayed grab of
 * the rendered frame when a sticker path is set, and ends in dealTakePictureReady, which saves at
 * once in under-water mode or shows the PhotoTakeLayout preview. Main-thread flags such as
 * isSwitchingCamera, isSwitchingCameraAnim, firstPreviewFrame and mStickerState decide when the
 * camera may be used, switched or zoomed. The saved permission consent must be true before
 * onResume and onWindowFocusChanged start the camera.
 */
package com.brirevan.camera.app.module.takephoto.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.constant.BeautyConstant;
import com.brirevan.camera.app.data.bean.CameraParametersBean;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.event.CloseCameraEvent;
import com.brirevan.camera.app.event.EventBusData;
import com.brirevan.camera.app.module.focus.data.PositionBean;
import com.brirevan.camera.app.module.focus.manager.FocusManager;
import com.brirevan.camera.app.module.integrate.main.util.IntegrateUtil;
import com.brirevan.camera.app.module.integrate.main.util.PermissionUtils;
import com.brirevan.camera.app.module.snapshot.util.SnapShotUtil;
import com.brirevan.camera.app.module.sticker.StickerDownloadService;
import com.brirevan.camera.app.module.sticker.StickerManger;
import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.camera.app.module.sticker.data.StickerProgressBean;
import com.brirevan.camera.app.module.sticker.event.StickerDownloadEvent;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.module.takephoto.CheckSpaceStrategy;
import com.brirevan.camera.app.module.takephoto.adapter.StickerAdapter;
import com.brirevan.camera.app.module.takephoto.presenter.TakePhotoPresenter;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.CustomOnClickListner;
import com.brirevan.camera.app.util.FacingUtil;
import com.brirevan.camera.app.util.HallUtil;
import com.brirevan.camera.app.util.ScreenUtils;
import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.util.TakePhotoWayBehaviorUtil;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.camera.app.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.camera.app.widget.AnimatorListenAdapter;
import com.brirevan.camera.app.widget.CameraTouchView;
import com.brirevan.camera.app.widget.CountDownView;
import com.brirevan.camera.app.widget.FocusIndicatorView;
import com.brirevan.camera.app.widget.NewSlideBackLayout;
import com.brirevan.camera.app.widget.SlideTipLayout;
import com.brirevan.camera.app.widget.StickerRecyclerView;
import com.brirevan.camera.app.widget.StickerStickView;
import com.brirevan.camera.app.widget.SwitchCameraTipView;
import com.brirevan.camera.app.widget.SwitchTextView;
import com.brirevan.camera.app.widget.VoiceZoomTipView;
import com.brirevan.camera.app.widget.ZoomCameraView;
import com.brirevan.camera.app.widget.cameraview.core.CameraException;
import com.brirevan.camera.app.widget.cameraview.core.CameraListener;
import com.brirevan.camera.app.widget.cameraview.core.CameraView;
import com.brirevan.camera.app.widget.cameraview.views.StickerTexturePreview;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.framework.video.render.built.factory.BuiltMaterialDataFactory;
import com.brirevan.framwork.video.basis.camera.config.PreviewConfig;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.snapdragon.camera.util.KpiManager;
import com.brirevan.ui.widget.privacy.IPrivacyDialogListener;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.utils.system.WatchModelUtil;
import com.brirevan.utils.system.XtcScreenUtils;
import com.brirevan.utils.ui.FastBlur;
import com.brirevan.utils.ui.ImageUtils;
import com.brirevan.utils.ui.MotionEventUtils;
import com.brirevan.video.effect.sdk.XtcEffectRenderContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Only switchToFrontCameraV is routed to the View.OnClickListener side of this class; every other
 * click handler is an anonymous listener.
 */
public class TakePhotoFragment extends BaseTakePhotoFragment<ITakePhotoFragmentView, TakePhotoPresenter> implements ITakePhotoFragmentView,
        View.OnClickListener {

    private static final String TAG = "TakePhotoFragment";
    /**
     * The zoom ratio each newly opened camera starts at. The zoom tip is shown only while
     * currentZoomRatio differs from this value and no sticker is selected.
     */
    private static final float DEFAULT_ZOOM_RATIO = 1.0f;
    //人脸检测延时
    private static final int CHECK_FACE_DELAY_TIME = 2000;
    //无人提示显示时长
    private static final int NOBODY_HINT_SHOW_TIME = 3000;
    //贴纸拍照延时
    private static final long STICKER_TAKE_PHOTO_DELAY_TIME = 400;
    private static final long DELAY_SHOW_STICKER_TIME = 200;

    /**
     * Inflated from R.layout.sticker_loading in initStickerAnim and used as the full-screen
     * content of mStickerLoadWindow.
     */
    View progressView;
    private CountDownView mAnimVCountDown;
    //滑动菜单提示动画
    private SlideTipLayout slideMenuTipLayout;
    //相机布局
    private CameraView mCameraView;
    private SwitchTextView mStTip;
    private CameraTouchView mLightView;
    private ZoomCameraView zoomCameraView;
    private ImageView switchCameraBlurIv;
    private StickerStickView mStickerStickView;
    private StickerRecyclerView mRvSticker;
    private StickerAdapter mStickerAdapter;
    private PopupWindow mStickerLoadWindow;
    private ImageView lightAnimIv;
    private TextView zoomTipTv;
    private LottieAnimationView lottieSticker;
    private TranslateAnimation stickerShowAnimation;
    private TranslateAnimation stickerDismissAnimation;
    private ValueAnimator ivStickerAnimator;
    private ImageView stickerDummyFrameIv;
    private TextView tvNobodyHint;
    private ViewGroup rootView;

    private boolean isJumpFromOtherApp = false;
    private boolean mHasShowSwitchTip = false;
    /**
     * Bound to the main looper, so every delayed runnable below runs on the UI thread.
     * onDestroyView clears all of them at once with removeCallbacksAndMessages(null).
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Minimum vertical distance between ACTION_DOWN and ACTION_UP, in the units
     * MotionEventUtils.getY returns, for a swipe on the switch-camera tip to dismiss it. For
     * example, down at 100 and up at 115 differ by 15, which is more than 10, so the tip hides.
     */
    private int slideThreshold = 10;
    private float switchCametaLayoutTouchY;
    /**
     * Set in dealSwitchCamera before the background switch starts. It is cleared by the next
     * onFirstPreviewFrame, by the switch error callback, or by isFastUseHall. While it is set,
     * isCameraCouldUse returns false.
     */
    private boolean isSwitchingCamera = false;
    /**
     * Set together with isSwitchingCamera. It is cleared only when the light fade after the flip
     * animation ends, so the camera stays blocked until both the animation and the switch have
     * finished.
     */
    private boolean isSwitchingCameraAnim = false;
    /**
     * Limits a drag on the touch view to one camera switch. onActionMove sets it after switching,
     * and onActionUpAfterMove then skips its own switch and clears it.
     */
    private boolean hasSwitchCameraWhileMove = false;
    /**
     * True only between onResume (once past its first line) and onPause. onWindowFocusChanged
     * ignores focus changes outside that window.
     */
    private boolean isOnResuming = false;
    /**
     * Until the window first gains focus, onResume starts the camera on every call, whether or not
     * isCameraCouldUseNow reports it as usable.
     */
    private boolean firstWindowFoucs = false;
    //贴纸渲染状态（1:未打开、2:初始化中、3:渲染完成）
    private int mStickerState = 1;
    /**
     * Set by EventBus type 7. dealNeedShowTipView reads it and clears it again.
     */
    private boolean selectNoneFirst = false;
    //对焦状态（1：对焦完成、2：对焦中）
    private int mContinuousFocusState = 1;
    //标识相机自动对焦完成后，是否拍照
    private boolean isNeedTakePictureAfterAuto = false;
    /**
     * Pushed by the presenter through initStickerSwitch. While false, showIvSticker never shows
     * the sticker button and showFlSticker re-adds the list without making it visible.
     */
    private boolean mStickerSwitch;
    /**
     * Created lazily from a ViewStub the first time a photo preview is needed, so it stays null
     * until the first capture.
     */
    private PhotoTakeLayout mPhotoTakeLayout;
    private FocusManager mFocusManager;
    private CameraParametersBean mCameraParametersBean;
    private MediaActionSound mediaActionSound;
    private VoiceZoomTipView voiceZoomTipView;
    private boolean mIsVoiceTake;
    private String leftButtonText;
    private String rightButtonText;
    private boolean mIsUnderWaterCamera = false;

    private ObjectAnimator tipHideAnimator;
    private boolean mIsFocusAreaSupported;
    private boolean mFirstShowFingerZoom = true;
    /**
     * Last ratio shown in the zoom tip. It is reset to DEFAULT_ZOOM_RATIO in onCameraOpened and
     * updated by zoomCamera and zoomCameraFov.
     */
    private float currentZoomRatio = DEFAULT_ZOOM_RATIO;
    //sticker是否已经选择
    private boolean stickerHasSelected = false;
    //第一次预览帧动画
    private ObjectAnimator firstFrameMaskAnim;
    /**
     * Mirrors the persisted "camera_permission_remind" flag. While it is false, onResume and
     * onWindowFocusChanged return without touching the camera.
     */
    private boolean mAcceptPermissionRemind = false;
    private Dialog dialog;
    /**
     * Output path from the arguments or the "output" extra. When empty, savePhoto uses the
     * presenter's default save; otherwise it writes to this path.
     */
    private String savePath;
    private boolean zoomInEnd;
    /**
     * All five permissions are requested together with request code 1, the only code
     * onRequestPermissionsResult handles.
     */
    private String[] strArrPermission = { "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE" };
    /**
     * Dismisses the switch-camera tip when the finger moves vertically more than slideThreshold
     * between down and up. It returns true for every event, so touches on the tip never reach the
     * views beneath it.
     */
    private View.OnTouchListener switchCameraTipListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    switchCametaLayoutTouchY = MotionEventUtils.getY(event);
                    break;
                case MotionEvent.ACTION_UP:
                    float curTouchY = MotionEventUtils.getY(event);
                    if (Math.abs(curTouchY - switchCametaLayoutTouchY) > slideThreshold) {
                        presenter.hideSwitchCameraTip();
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Posted 1000 ms after a large or voice zoom. The zoom tip is hidden, and the rotating tip
     * offered again, only if the ratio is back at 1.0 or a sticker is active; otherwise the zoom
     * tip stays on screen.
     */
    private Runnable dimssZoomTipAction = new Runnable() {

        @Override
        public void run() {
            if (currentZoomRatio == 1f || stickerHasSelected) {
                hideZoomTipView();
                showTipView();
            }
        }
    };
    private ObjectAnimator switcCameraAnimator;
    private ObjectAnimator splashScreenAnimator;
    private View switchCameraTipLl;
    private View switchToFrontCameraV;

    /**
     * Fades mStTip from alpha 1 to 0 over 500 ms, then calls hideTipView, which removes the view
     * for good. It is posted 5 s after the tip text finishes its cycle.
     */
    private Runnable switchTipHideAction = new Runnable() {
        @Override
        public void run() {
            if (mStTip == null) {
                LogUtil.w(TAG, "run: mStTip is null.");
                return;
            }
            tipHideAnimator = ObjectAnimator.ofFloat(mStTip, "alpha", 1f, 0f);
            tipHideAnimator.setDuration(500);
            tipHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    hideTipView();
                    LogUtil.d(TAG, "onAnimationEnd: hideTipViewWithAnim.");
                }
            });
            tipHideAnimator.start();
        }
    };
    /**
     * Posted CHECK_FACE_DELAY_TIME (2000 ms) after the first preview frame in sticker mode. A face
     * count of zero or below starts the nobody hint, which hides itself again after
     * NOBODY_HINT_SHOW_TIME.
     */
    private Runnable faceCheckRunnable = new Runnable() {
        @Override
        public void run() {
            int faceNum = mCameraView.getFaceNum();
            LogUtil.d(TAG, "dealFaceNum: " + faceNum);
            if (faceNum <= 0) {
                startShowNobodyHint();
            } else {
                hideNobodyHint();
                showTipView();
            }
        }
    };
    /**
     * Runs NOBODY_HINT_SHOW_TIME (3000 ms) after the nobody hint appears. It hides the hint and
     * offers the rotating tip in its place.
     */
    private Runnable hideNobodyHintRunnable = new Runnable() {
        @Override
        public void run() {
            hideNobodyHint();
            showTipView();
        }
    };

    /**
     * The order matters. The permission hint runs first. initData reads the arguments into
     * mCameraParametersBean. Registering with EventBus here is matched by the unregister in
     * onDestroy. The parameters bean is published to CameraView only after initData has filled it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate: start.");
        dealPermissionHint();
        initData();
        EventBus.getDefault().register(this);
        // A static field, so it is shared by every CameraView instance. dealOnNewIntentData
        // reassigns it whenever a new intent arrives.
        CameraView.mCameraParameters = mCameraParametersBean;
        initCameraZoomValue();
        BehaviorEvent.enterCameraActivityBehavior(getActivity(), IntegrateUtil.getEnterFunWay(false, false, isJumpFromOtherApp, false), 1);
        LogUtil.i(TAG, "onCreate: end. hashCode: " + hashCode());
    }

    /**
     * On devices that support a FOV camera, the starting zoom index becomes 14; otherwise it stays
     * at the int default of 0. The value is an index into the Camera.Parameters zoom steps, which
     * zoomCameraFov clamps to getMaxZoom, and not a ratio.
     */
    private void initCameraZoomValue() {
        if (FuncUtil.supportFovCamera()) {//非默认缩放
            mCurrentZoomValue = 14;
        }
    }

    /**
     * Zoom index used by zoomCameraFov and getCurZoomRatio; zoomCamera works from CameraView's own
     * zoom value instead.
     */
    private int mCurrentZoomValue;

    /**
     * Binds every view reference. The CameraView gets the sticker render handle before it is
     * attached to the activity. The window background is set to opaque black.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long start = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.fragment_take_photo, container, false);
        rootView = (ViewGroup) view.findViewById(R.id.fl_root_page);
        setActivityWindowBackground(new ColorDrawable(0xFF000000));
        mAnimVCountDown = view.findViewById(R.id.animation_count_down);
        mCameraView = view.findViewById(R.id.camera);
        mCameraView.setStickerPreviewRenderHandle(stickerPreviewRenderHandle);
        mCameraView.attachActivity(getActivity());
        mStTip = view.findViewById(R.id.ts_tip);
        mLightView = view.findViewById(R.id.view_light);
        zoomCameraView = view.findViewById(R.id.zoom_camera_view);
        switchCameraBlurIv = view.findViewById(R.id.blur_iv);
        mStickerStickView = view.findViewById(R.id.view_sticker_stick);
        mRvSticker = (StickerRecyclerView) view.findViewById(R.id.sr_sticker);
        // Removing the item animator lets download-progress notifications rebind sticker items
        // without the default change animation.
        mRvSticker.setItemAnimator(null);
        lightAnimIv = view.findViewById(R.id.light_anim_iv);
        zoomTipTv = view.findViewById(R.id.camera_zoom_tip_tv);
        stickerDummyFrameIv = view.findViewById(R.id.sticker_dummy_frame_iv);
        tvNobodyHint = view.findViewById(R.id.tv_nobody_hint);
        initIndicatorView(view);
        // When permissions are still missing, initView waits for mPermissionListener.onGranted, so
        // the listeners it wires are absent until then.
        if (!PermissionUtils.needRequestPermission(strArrPermission, this.getContext())) {
            initView();
        }

        LogUtil.d(TAG, "create view finished, coast:" + (System.currentTimeMillis() - start) + "ms" + ", hashCode: " + hashCode());
        return view;
    }

    /**
     * The two flags record which sticker views this zoom gesture hid, so onActionUpAfterZoom
     * restores only those. onResetZoom clears them, for example when hideFlingerZoomTipView runs.
     */
    private ZoomCameraView.OnZoomCameraListener onZoomCameraListener = new ZoomCameraView.OnZoomCameraListener() {
        private boolean isHideFlStickker = false;
        private boolean isHideIvSticker = false;

        @Override
        public void onActionMoveBeforeZoom() {

        }

        @Override
        public void onActionUpAfterZoom() {
            // Re-enables the touch view, which onZoomCamera disabled for the length of the
            // gesture.
            mLightView.setEnabled(true);
            if (currentZoomRatio == 1f || stickerHasSelected) {
                hideZoomTipView();
                showTipView();
            }
            if (isHideIvSticker) {
                showIvSticker();
                isHideIvSticker = false;
            }
            if (isHideFlStickker) {
                showFlSticker();
                isHideFlStickker = false;
            }
        }

        @Override
        public void onZoomCamera(boolean isZoomIn, boolean isVoiceZoom) {
            // The zoom is ignored when the camera is busy or on the front camera. Otherwise the
            // tip and any visible sticker views are hidden and remembered for restoring, touches
            // are disabled, and the zoom step is left to the presenter.
            if (!isCameraCouldUseNow()) {
                return;
            }
            if (mCameraView.getCurrentCameraFacing() == CameraInfo.CAMERA_FACING_FRONT) {
                return;
            }
            if (mStTip != null && mStTip.getVisibility() == View.VISIBLE) {
                hideTipView();
            }
            if (mStickerStickView.getVisibility() == View.VISIBLE) {
                hideIvSticker();
                isHideIvSticker = true;
            }
            if (mRvSticker.getVisibility() == View.VISIBLE) {
                hideFlSticker(false, false);
                isHideFlStickker = true;
            }
            mLightView.setEnabled(false);
            presenter.zoomCamera(isZoomIn, false, false, isVoiceZoom);
        }

        @Override
        public void onZoomCameraEnd() {
            presenter.zoomCameraEnd();
        }

        // While the sticker list is open, a tap closes it with an animation and brings back the
        // sticker button. Otherwise the tap becomes a photo at its raw screen position, unless
        // SystemUtil reports a fast double click.
        @Override
        public void onShortClick(MotionEvent e) {
            if (mRvSticker.getVisibility() == View.VISIBLE) {
                showTipView();
                hideFlSticker(true, true);
                showIvSticker();
            } else {
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.d(TAG, "点击拍照太频繁!");
                    return;
                }
                dealClickTakePhoto((int) e.getRawX(), (int) e.getRawY());
            }
        }

        @Override
        public boolean isCouldZoom() {
            if (!isCameraCouldUseNow()) {
                return false;
            }
            return !CameraUtils.isFrontCameraByFacing(mCameraView.getCurrentCameraFacing());
        }

        @Override
        public void onZoomFinish() {
            mLightView.setEnabled(true);
        }

        @Override
        public void onResetZoom() {
            isHideIvSticker = false;
            isHideFlStickker = false;
        }
    };
    /**
     * 相机触摸view响应的监听
     */
    private CameraTouchView.OnCameraTouchViewListener cameraTouchViewListener = new CameraTouchView.OnCameraTouchViewListener() {

        @Override
        public void onActionDown() {
            if (FuncUtil.supportSwitchCamera() && isCameraCouldUseNow()) {
                LogUtil.i(TAG, "cameraTouchViewListener#onActionDown.");
                hasSwitchCameraWhileMove = false;
            }
        }

        @Override
        public void onActionUpAfterZoom() {
        }

        @Override
        public void onActionMove(float xUnit) {
            // The first qualifying move switches right away. A negative xUnit counts as forward,
            // so a move reporting -0.3 flips toward +180 degrees. The flag then stops further
            // moves, and the matching up event, from switching again in the same drag.
            if (FuncUtil.supportSwitchCamera() && isCameraCouldUseNow() && !hasSwitchCameraWhileMove) {
                if (mRvSticker.getVisibility() == View.VISIBLE) {
                    return;
                }
                LogUtil.d(TAG, "onActionMove dealSwitchCamera");
                hasSwitchCameraWhileMove = true;
                dealSwitchCamera(xUnit < 0 ? true : false, true);
            } else {
                LogUtil.d(TAG, "now not need to switch camera. isSwitchingCamera:" + isSwitchingCamera + " isSwitchingCameraAnim:" +
                        isSwitchingCameraAnim + " hasSwitchCameraWhileMove:" + hasSwitchCameraWhileMove);
            }
        }

        @Override
        public void onShortClick(MotionEvent event) {
            // Behaves like the zoom view's short click: it closes an open sticker list, otherwise
            // it takes a photo at the tap position, with fast double clicks ignored.
            if (mRvSticker.getVisibility() == View.VISIBLE) {
                hideFlStickerAndshowIvSticker();
            } else {
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.d(TAG, "点击拍照太频繁!");
                    return;
                }
                dealClickTakePhoto((int) event.getRawX(), (int) event.getRawY());
            }
        }

        @Override
        public void onActionUpAfterMove(boolean isForward) {
            // The switch happens on release only when no move already switched during this drag;
            // otherwise release just clears the flag for the next gesture.
            if (mRvSticker.getVisibility() == View.VISIBLE) {
                hideFlStickerAndshowIvSticker();
            } else if (!hasSwitchCameraWhileMove && FuncUtil.supportSwitchCamera()) {
                dealSwitchCamera(isForward, true);
            } else {
                hasSwitchCameraWhileMove = false;
            }
        }

        @Override
        public void onZoomCamera(boolean isZoomIn) {
            // Zoom from the touch view passes true as the third presenter argument, where the zoom
            // view's listener passes false.
            presenter.zoomCamera(isZoomIn, false, true, false);
        }
    };

    private CameraListener mCameraListener = new CameraListener() {
        @Override
        public void onCameraClosed() {
            super.onCameraClosed();
            LogUtil.d(TAG, "onCameraClosed");
        }

        @Override
        public void onCameraError(CameraException e) {
            super.onCameraError(e);
            LogUtil.e(TAG, "onCameraError:" + e.getMessage());
            BehaviorEvent.openCameraFailed(getContext());
            ToastUtil.showShort(getContext(), getString(R.string.camera_open_failed));
            if (!getActivity().isFinishing()) {
                getActivity().finish();
            }
        }

        @Override
        public void onPictureTaken(byte[] data, Bitmap bitmap) {
            super.onPictureTaken(data, bitmap);
            if (decodeCallback != null) {
                decodeCallback.onBitmapReady(bitmap, data);
            }
        }

        @Override
        public void onFirstPreviewFrame() {
            super.onFirstPreviewFrame();
            if (firstPreviewFrame) {
                firstPreviewFrame = false;
                dealFirstFrameAnimAndBackground();
            }
            // While the flip animation is still running, lightAnimIv is left visible; that
            // animation's end hides it once isSwitchingCamera is false.
            if (!isSwitchingCameraAnim) {
                lightAnimIv.setVisibility(View.GONE);
                LogUtil.d(TAG, "lightAnimIv hide onFirstPreviewFrame:");
            } else {
                LogUtil.d(TAG, "lightAnimIv isSwitchingCameraAnim:" + isSwitchingCameraAnim);
            }
            LogUtil.d(TAG, "onFirstPreviewFrame");
            mCameraView.setVisibility(View.VISIBLE);
            showIvSticker();
            dealStickerAfterFirstFrame();
            tryHideStickerDumpFrame();
            hideIndicatorView();
            mLightView.setVisibility(View.VISIBLE);
            mLightView.setEnabled(true);
            mStickerStickView.setEnabled(true);
            if (isCameraCouldUseNow()) {
                presenter.checkSwitchCamera(mCameraView.getCurrentCameraFacing());
            }
            presenter.dealCameraZoomTip(mCameraView.getCurrentCameraFacing(), false, mFirstShowFingerZoom);
            // After a camera switch, the finger zoom hint is shown again for 3500 ms, but only
            // once the first automatic hint has already been used and no sticker is applied.
            if (!mFirstShowFingerZoom && isSwitchingCamera && !stickerHasSelected) {
                zoomCameraView.showFingerZoomTipView(3500);
            }
            // The switch is considered finished only here, when the new camera has produced a
            // frame.
            isSwitchingCamera = false;
            if (getContext() != null) {
                SnapShotUtil.sendSnapShotHideBroadcast(getContext());
            }
            setSnapshotPictureFlip();
            if (presenter != null) {
                presenter.tryInitSpeechControl();
            }
            StickerManger.getInstance(getContext()).initStickerServerData();
            initMediaSoundAsync();
            presenter.initUnderWatchSwitch();
            dealCameraBackAndCloseHall();
            dealFaceNum();
            if (mCameraView != null) {
                // The CameraView holds on to a recycled preview until a new first frame proves the
                // replacement works, and releases it here.
                mCameraView.destroyRecycledCameraPreview();
            }
            // A sticker id passed in the launch parameters is applied after the first frame. If
            // the renderer is already ready (state 3) and nothing is selected, the sticker loads
            // directly; otherwise showStickerByStickerId starts or covers the renderer, and
            // dealRendererSuccess applies it later.
            if (mCameraParametersBean.getStickerId() > 0) {
                if (mStickerState == 3 && mStickerAdapter.getCurrSelectSticker() == null) {
                    DbSticker sticker = mStickerAdapter.getSelectSticker(mCameraParametersBean.getStickerId());
                    if (sticker != null) {
                        loadSticker(sticker);
                    }
                } else {
                    showStickerByStickerId();
                }
            }
        }

        @Override
        public void onCameraOpened() {
            LogUtil.d(TAG, "onCameraOpened");
            super.onCameraOpened();
            if (!FuncUtil.supportSwitchCamera() || mCameraView.getCurrentCameraFacing() == CameraInfo.CAMERA_FACING_FRONT) {
                zoomCameraView.setVisibility(View.GONE);
                zoomTipTv.setVisibility(View.GONE);
            } else {
                zoomCameraView.setVisibility(View.VISIBLE);
            }
            mIsFocusAreaSupported = FocusManager.isSupportTapAutoFocus() && mCameraView.isFocusAreaSupported();
            mFocusManager.resetFocusState();
            currentZoomRatio = DEFAULT_ZOOM_RATIO;
            hideZoomTipView();
            LogUtil.i(TAG, "onCameraOpened: IsFocusAreaSupported: " + mIsFocusAreaSupported);
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            super.onAutoFocus(success, camera);
            LogUtil.d(TAG, "onAutoFocus: success = [" + success + "], camera = [" + camera + "]");
            hideIndicatorView();
            dealClickTakePhoto(false);
            setContinuousMode();
        }

        @Override
        public void onAutoFocusMoving(boolean start, Camera camera) {
            if (start && !mFocusManager.isPlaying() && mFocusManager.getFocusState() == 1 && isCameraCouldUseNow()) {
                showContinuousFocusView();
            }
            mContinuousFocusState = start ? 2 : 1;
            //对焦结束后补拍等待中的照片
            if (!start && isNeedTakePictureAfterAuto) {
                // Completes a tap that arrived while continuous focus was moving; the flag is set
                // in the onAnimEnd listener of initIndicatorView.
                isNeedTakePictureAfterAuto = false;
                hideIndicatorView();
                dealClickTakePhoto(false);
            }
        }
    };

    /**
     * Receives the decoded capture. The result is dropped, with only a log entry, when the
     * activity is finishing or destroyed, because dealTakePictureReady would touch views that are
     * going away.
     */
    private CameraUtils.BitmapDecodeCallback decodeCallback = new CameraUtils.BitmapDecodeCallback() {
        @Override
        public void onBitmapReady(Bitmap bitmap, byte[] data) {
            LogUtil.d(TAG, "take picture info {size = " + bitmap.getByteCount() + ",width = " + bitmap.getWidth()
                    + ",height = " + bitmap.getHeight() + "}");
            if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                dealTakePictureReady(bitmap, data);
                return;
            }
            LogUtil.w(TAG, "onBitmapReady but activity is finish!");
        }

        @Override
        public void onBitmapFail(Throwable e) {
            LogUtil.e(TAG, "take picture  but decode bitmap fail", e);
        }
    };

    /**
     * Inflates the tip on first use and hides the blur image, so the tip is not drawn over a stale
     * blurred frame.
     */
    private void showSwitchCameraTipView() {
        LogUtil.d(TAG, "showSwitchCameraTipView: ");
        if (switchCameraTipLl == null) {
            initSwitchCameraTipView();
        }
        switchCameraTipLl.setVisibility(View.VISIBLE);
        switchCameraBlurIv.setVisibility(View.GONE);
    }

    /**
     * Swaps the ViewStub for an asynchronously inflated view at the stub's child index, which
     * keeps its z-order among rootView's children. The stub is removed, so this may run only once;
     * the null check in showSwitchCameraTipView guarantees that.
     */
    private void initSwitchCameraTipView() {
        LogUtil.d(TAG, "initSwitchCameraTipView: ");
        ViewStub stub = rootView.findViewById(R.id.vs_switch_camera_tip_ll);
        int index = rootView.indexOfChild(stub);
        switchCameraTipLl = (SwitchCameraTipView) AsyncLayoutLoader.getInstance().inflateView(R.layout.layout_switch_camera_tip, LayoutInflater.from(getContext()), rootView);
        rootView.addView(switchCameraTipLl, index);
        rootView.removeView(stub);
        switchCameraTipLl.setOnTouchListener(switchCameraTipListener);
        switchToFrontCameraV = switchCameraTipLl.findViewById(R.id.switch_to_front_camera);
        switchToFrontCameraV.setOnClickListener(this);
    }

    /**
     * Uses the same stub-replacement pattern as the switch tip and is called only while
     * mPhotoTakeLayout is null. The capture-intent flag and share support are applied before the
     * slide listener is attached.
     */
    private void initPhotoTakeLayout() {
        ViewStub stub = rootView.findViewById(R.id.vs_photo_preview_layout);
        int index = rootView.indexOfChild(stub);
        mPhotoTakeLayout = (PhotoTakeLayout) AsyncLayoutLoader.getInstance().inflateView(R.layout.layout_photo_take, LayoutInflater.from(getContext()), rootView);
        rootView.addView(mPhotoTakeLayout, index);
        rootView.removeView(stub);
        mPhotoTakeLayout.setIsJumpFromOtherApp(isJumpFromOtherApp);
        mPhotoTakeLayout.setSupportShare(true);
        initResultLayout();
    }

    private void initResultLayout() {
        // A right swipe on the preview discards the photo, restarts the camera preview and
        // restores the tip and sticker button, while removing the sticker list.
        mPhotoTakeLayout.setSlideStateListener(new NewSlideBackLayout.ISlideStateListener() {
            @Override
            public void onScrollRight() {
                LogUtil.d(TAG, "onScrollRight: ");
                dismissPhotoPreview();
                mCameraView.startPreview();
                showTipView();
                showIvSticker();
                hideFlSticker(false, true);
            }

            @Override
            public void onScrollLeft() {
                LogUtil.d(TAG, "onScrollLeft: ");
            }

            @Override
            public void onSlideExit() {
                LogUtil.d(TAG, "onSlideExit: ");
            }
        });
    }

    private void initIndicatorView(View view) {
        // FocusManager owns the indicator view. For the animation end states 3 and 4, the photo is
        // taken immediately if continuous focus is idle (1); otherwise it is deferred until
        // onAutoFocusMoving reports that focus has stopped.
        FocusIndicatorView mIndicatorView = view.findViewById(R.id.view_take_photo_fragment_focus);
        mFocusManager = new FocusManager(mIndicatorView);
        mFocusManager.setOnAnimatorListener(new FocusManager.IOnAnimatorListener() {

            @Override
            public void onAnimEnd(int focusState) {
                LogUtil.i(TAG, "initIndicatorView#onAnimEnd: " + focusState);
                if (focusState == 3 || focusState == 4) {
                    if (mContinuousFocusState == 1) {//对焦完成
                        hideIndicatorView();
                        dealClickTakePhoto(false);
                    } else {//对焦中
                        isNeedTakePictureAfterAuto = true;
                    }
                }
            }
        });
    }

    /**
     * Used from onResume when sticker rendering was open before the pause. The last frame covers
     * the preview while the preview is recreated and restarted on the same facing. The state
     * becomes 2 until the render listener reports success and dealRendererSuccess sets 3.
     */
    private void reInitStickerSdk() {
        LogUtil.i(TAG, "reInitMegviiSdk: start.");
        Bitmap dummyFrame = mCameraView.getCurFrame();
        if (dummyFrame != null) {
            stickerDummyFrameIv.setVisibility(View.VISIBLE);
            stickerDummyFrameIv.setImageBitmap(dummyFrame);
        }
        mCameraView.instantiatePreview();
        mCameraView.restart(mCameraView.getCurrentCameraFacing());
        mStickerState = 2;
        mCameraView.initSdk(mReInitRenderListener);
        LogUtil.i(TAG, "reInitMegviiSdk: finish.");
    }

    private void initZoomTipTv() {
        // On rounded-corner screens only, the zoom tip's start margin is replaced with a dimension
        // resource; other screens keep the layout's margin.
        if (XtcScreenUtils.isRoundedCornerScreen()) {
            //圆角屏上调整zoomTipTv的起始边距
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomTipTv.getLayoutParams();
            params.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.i20_zoom_tip_tv_margin_start));
            zoomTipTv.setLayoutParams(params);
        }
    }

    private void initSwitchTipView() {
        // On one watch model the tip loses its background drawable. When the text animation index
        // reaches the number of texts, the tip stops and its fade-out is scheduled.
        if (WatchModelUtil.isModel("I28")) {
            mStTip.setBackground(null);
        }
        mStTip.setShowAnimListener(new SwitchTextView.IShowTextAnimCallBack() {
            @Override
            public void onAnimationEnd(int index) {
                if (mStTip != null && index >= mStTip.getContentLength()) {
                    mStTip.stop();
                    hideTipViewWithAnim();
                }
            }
        });
    }

    private void initStickerLoadWindow() {
        // Built once, as a full-screen popup that takes touches but not focus and ignores outside
        // touches, so taps cannot reach the camera while it is shown.
        if (mStickerLoadWindow == null) {
            mStickerLoadWindow = new PopupWindow(progressView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mStickerLoadWindow.setTouchable(true);
            mStickerLoadWindow.setOutsideTouchable(false);
            mStickerLoadWindow.setFocusable(false);
        }
    }

    /**
     * The list enters from one full height below (y 1 to 0) in 250 ms and leaves the same way in
     * 200 ms. The loading animation, once it ends, replays its 0.4 to 1.0 progress range over 1 s
     * with a repeat count of 5.
     */
    private void initStickerAnim() {
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.sticker_loading, null);
        lottieSticker = (LottieAnimationView) progressView.findViewById(R.id.lottie_sticker);
        stickerShowAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        stickerShowAnimation.setInterpolator(new LinearInterpolator());
        stickerShowAnimation.setDuration(250);
        stickerShowAnimation.setAnimationListener(new AnimatorListenAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                //隐藏掉拍照底部提示显示
                if (mRvSticker.getVisibility() == View.VISIBLE && mStTip != null && mStTip.getVisibility() == View.VISIBLE) {
                    LogUtil.i(TAG, "stickerShowAnimation#onAnimationEnd: hide TipView.");
                    hideTipView();
                }
            }
        });
        stickerDismissAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
        stickerDismissAnimation.setInterpolator(new FastOutLinearInInterpolator());
        stickerDismissAnimation.setDuration(200);
        ivStickerAnimator = ValueAnimator.ofFloat(0.4f, 1.0f);
        ivStickerAnimator.setDuration(1000);
        ivStickerAnimator.setInterpolator(new LinearInterpolator());
        ivStickerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lottieSticker.setProgress((float) animation.getAnimatedValue());
            }
        });
        lottieSticker.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ivStickerAnimator.start();
                ivStickerAnimator.setRepeatCount(5);
                LogUtil.i(TAG, "onAnimationEnd");
            }
        });
    }

    private void initStickerBtn() {
        //判断是否显示红点
        presenter.updateRedDot();
        // CustomOnClickListner separates single clicks from fast repeats; repeats are only logged.
        mStickerStickView.setOnClickListener(new CustomOnClickListner() {
            @Override
            protected void onSingleClick() {
                LogUtil.i(TAG, "CustomOnClickListner onSingleClick");
                //首次点击贴纸按钮时初始化贴纸渲染
                if (mStickerState == 1) {
                    // The first press (state 1) starts the sticker renderer. Touch is disabled,
                    // the current frame covers the preview, the preview is recreated, and
                    // firstPreviewFrame is set so capture and switching wait for the new first
                    // frame before state 2 begins.
                    KpiManager.resetInitSdkStartTime(System.currentTimeMillis());
                    mLightView.setEnabled(false);
                    hideIndicatorView();
                    initStickerAnim();
                    initStickerLoadWindow();
                    lottieSticker.setVisibility(View.VISIBLE);
                    mStickerLoadWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    Bitmap dummyFrame = mCameraView.getCurFrame();
                    if (dummyFrame != null) {
                        stickerDummyFrameIv.setVisibility(View.VISIBLE);
                        stickerDummyFrameIv.setImageBitmap(dummyFrame);
                    }
                    mCameraView.setStickerOpened(true);
                    mCameraView.setSensorEventUtil(presenter.getSensorEventUtil());
                    mCameraView.instantiatePreview();
                    firstPreviewFrame = true;
                    mCameraView.restartPreview();
                    mStickerState = 2;
                    mCameraView.initSdk(mReInitRenderListener);
                    //打点
                    BehaviorEvent.clickSticker(getContext());
                    BehaviorEvent.setStickerStartTime(System.currentTimeMillis());
                }
                // Runs on every single click, so later presses just reopen the list over an
                // already running renderer.
                showStickerView();
            }

            @Override
            protected void onFastClick() {
                LogUtil.i(TAG, "CustomOnClickListner onFastClick");
            }
        });
    }

    /**
     * Used when a sticker id arrives in the launch parameters. The preview is covered with the
     * current frame, and the renderer is started only if it is still closed (state 1); in states 2
     * and 3 only the cover is handled.
     */
    private void showStickerByStickerId() {
        LogUtil.d(TAG, "showStickerByStickerId()---->");
        initStickerAnim();
        initStickerLoadWindow();
        Bitmap dummyFrame = mCameraView.getCurFrame();
        if (dummyFrame != null) {
            stickerDummyFrameIv.setVisibility(View.VISIBLE);
            stickerDummyFrameIv.setImageBitmap(dummyFrame);
        }
        tryHideStickerDumpFrame();
        //贴纸渲染未打开时初始化
        if (mStickerState == 1) {
            // Same start sequence as the first sticker button press, minus the loading window and
            // click statistics.
            mCameraView.setStickerOpened(true);
            mCameraView.setSensorEventUtil(presenter.getSensorEventUtil());
            mCameraView.instantiatePreview();
            firstPreviewFrame = true;
            mCameraView.restartPreview();
            mStickerState = 2;
            mCameraView.initSdk(mReInitRenderListener);
        }
    }

    private void initRv() {
        // The adapter starts empty and is filled by updateStickerList. Both a direct tap and a
        // finished download wake the screen and go through handleStickerClick, so status handling
        // stays in one place.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSticker.setLayoutManager(manager);
        mStickerAdapter = new StickerAdapter(getContext(), new ArrayList<DbSticker>());
        mStickerAdapter.setOnClickListener(new StickerAdapter.OnClickListener() {
            @Override
            public void onClick(DbSticker sticker) {
                //点击了贴纸，做点亮屏幕的操作
                presenter.makeScreenOn();
                handleStickerClick(sticker);
            }

            @Override
            public void loadStickerAfterDownload(DbSticker sticker) {
                //点亮屏幕
                presenter.makeScreenOn();
                handleStickerClick(sticker);
            }
        });
        mRvSticker.setAdapter(mStickerAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.i(TAG, "onViewCreated.");
    }

    @Override
    public void initStickerSwitch(boolean isOpen) {
        mStickerSwitch = isOpen;
        LogUtil.i(TAG, "initStickerSwitch: " + mStickerSwitch);
    }

    @Override
    public void initAsrDone() {
        presenter.startWakeUp();
    }

    @Override
    public void showTopTipView() {
        showTipView();
    }

    @Override
    public void updateUnreadStatus(boolean isUnread) {
        if (mStickerStickView == null) {
            LogUtil.d(TAG, "updateUnreadStatus: but mIvSticker is null");
            return;
        }
        if (isUnread) {
            mStickerStickView.updateRedDot(View.VISIBLE);
        } else {
            mStickerStickView.updateRedDot(View.GONE);
        }
    }

    @Override
    public void initView() {
        initSwitchTipView();
        mLightView.setOnCameraTouchViewListener(cameraTouchViewListener);
        zoomCameraView.setOnZoomCameraListener(onZoomCameraListener);
        zoomCameraView.setZoomCameraMode(2);
        mCameraView.addCameraListener(mCameraListener);
        initStickerBtn();
        initRv();
        initZoomTipTv();
        //初始化贴纸数据
        presenter.initSticker();
    }

    @Override
    public void initData() {
        isJumpFromOtherApp = CameraUtils.isImageCaptureIntent(getActivity().getIntent());
        mCameraParametersBean = (CameraParametersBean) getArguments().getSerializable("cameraParameters");
        if (mCameraParametersBean != null) {
            LogUtil.d(TAG, "mCameraParametersBean----------->");
            LogUtil.d(TAG, mCameraParametersBean.toString());

            String pictureFormat = mCameraParametersBean.getPictureFormat();
            presenter.setCompressFormat(pictureFormat);
        }
        savePath = getArguments().getString("savePath", null);
        leftButtonText = getArguments().getString("com.brirevan.camera.LEFT_BUTTON_TEXT", getString(R.string.cancel));
        rightButtonText = getArguments().getString("com.brirevan.camera.RIGHT_BUTTON_TEXT", getString(R.string.save));
        //加载传感器和布局资源
        presenter.initSensorEventUtilAsync();
        presenter.preLayoutResourceAsync();
        XtcEffectRenderContext.get().initSdk(this.getContext(), true, "xtc");

    }

    //异步加载快门音
    private void initMediaSoundAsync() {
        // Loads the shutter sound on an IO thread after the first frame. lightAndCapture also
        // calls initMediaSound directly, so a shot taken before this completes still has a sound
        // object.
        Observable.just(null).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "initMediaSoundAsync#onError: ", e);
            }

            @Override
            public void onNext(Object o) {
                initMediaSound();
            }
        });
    }

    private void initMediaSound() {
        // Creating MediaActionSound and loading SHUTTER_CLICK happen once; later calls return
        // immediately.
        if (mediaActionSound == null) {
            long start = SystemClock.elapsedRealtime();
            mediaActionSound = new MediaActionSound();
            mediaActionSound.load(MediaActionSound.SHUTTER_CLICK);
            LogUtil.i(TAG, "initMediaSound: init cost time: " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    private void initCountDownAnim() {
        // Registered before each countdown; onPause removes every listener through
        // cancelAnimationAndRemoveAllListener.
        mAnimVCountDown.addListener(animatorListener);
    }

    //贴纸模式下检测画面中的人脸数
    private void dealFaceNum() {
        // Face checks happen only with sticker rendering open. Any pending check is cancelled
        // first, so rapid first frames lead to one check, 2000 ms after the last one.
        if (!mCameraView.isStickerOpened()) {
            return;
        }
        hideNobodyHint();
        uiHandler.removeCallbacks(faceCheckRunnable);
        uiHandler.postDelayed(faceCheckRunnable, CHECK_FACE_DELAY_TIME);
    }

    private void startShowNobodyHint() {
        // The hint becomes visible in onAnimationStart, so it fades in from alpha 0 over 200 ms
        // rather than appearing fully drawn first.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showNobodyHint();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tvNobodyHint.startAnimation(alphaAnimation);
    }

    private void showNobodyHint() {
        // The rotating tip is removed first so it never shows together with the hint, and the 3000
        // ms auto-hide is armed.
        hideTipView();
        tvNobodyHint.setVisibility(View.VISIBLE);
        startHideNobodyHint();
    }

    private void startHideNobodyHint() {
        // Re-arming cancels the previous hide, so repeated hints always stay the full 3000 ms.
        uiHandler.removeCallbacks(hideNobodyHintRunnable);
        uiHandler.postDelayed(hideNobodyHintRunnable, NOBODY_HINT_SHOW_TIME);
    }

    private void hideNobodyHint() {
        tvNobodyHint.setVisibility(View.GONE);
    }

    /**
     * Returns false at the first busy condition and logs it. The voice zoom tip and slide-menu tip
     * block use while they are still children of rootView, whether or not the field is null, and
     * FocusManager focus state 5 also blocks use.
     */
    private boolean isCameraCouldUse() {
        if (mCameraView == null) {
            LogUtil.d(TAG, "mCameraView is null!");
            return false;
        }
        if (isSwitchingCamera) {
            LogUtil.d(TAG, "camera cannot be use now, isSwitchingCamera = true");
            return false;
        }
        if (isSwitchingCameraAnim) {
            LogUtil.d(TAG, "camera cannot be use now, isSwitchingCameraAnim = true");
            return false;
        }
        if (!mCameraView.isCameraHasOpened()) {
            LogUtil.d(TAG, "camera cannot be use now, isCameraHasOpened = false");
            return false;
        }
        if (mCameraView.isCapturingPicture()) {
            LogUtil.d(TAG, "camera cannot be use now, isCapturingPicture = true");
            return false;
        }
        if (mPhotoTakeLayout != null && mPhotoTakeLayout.getVisibility() == View.VISIBLE) {
            LogUtil.d(TAG, "camera cannot be use, isPhotoPreviewing = true");
            return false;
        }
        if (mAnimVCountDown.isAnimating()) {
            LogUtil.d(TAG, "camera cannot be use, mAnimVCountDown.isAnimating = true");
            return false;
        }
        boolean splashScreenAnimatorRunning = splashScreenAnimator != null && splashScreenAnimator.isRunning();
        if (splashScreenAnimatorRunning) {
            LogUtil.d(TAG, "camera cannot be use, splashScreenAnimatorRunning = true");
            return false;
        }
        boolean voiceZoomTipAnimRunning = voiceZoomTipView != null && rootView.indexOfChild(voiceZoomTipView) != -1;
        if (voiceZoomTipAnimRunning) {
            LogUtil.d(TAG, "camera cannot be use, voiceZoomTipAnimRunning = true");
            return false;
        }
        boolean slideMenuTipAnimRunning = slideMenuTipLayout != null && rootView.indexOfChild(slideMenuTipLayout) != -1;
        if (slideMenuTipAnimRunning) {
            LogUtil.d(TAG, "camera cannot be use, slideMenuTipAnimRunning = true");
            return false;
        }
        boolean autoFocusingRunning = mFocusManager.getFocusState() == 5;
        if (autoFocusingRunning) {
            LogUtil.d(TAG, "camera cannot be use, autoFocusingRunning = true");
            return false;
        }
        return true;
    }

    private boolean isCameraCouldUseNow() {
        return isCameraCouldUse();
    }

    /**
     * Adds two rules on top of isCameraCouldUse: one watch model never switches, and nothing
     * switches or zooms until the current preview has delivered its first frame.
     */
    private boolean isCameraCouldSwitchNow() {
        if (WatchModelUtil.isModel("I19")) {
            return false;
        }
        if (firstPreviewFrame) {
            LogUtil.d(TAG, "camera cannot be switch, firstPreviewFrame is true ");
            return false;
        }
        return isCameraCouldUse();
    }

    /**
     * Recovers when a switch was started but the camera never opened. Both switch flags are
     * cleared and true is returned, so dealSwitchCamera restarts the preview instead of switching.
     */
    private boolean isFastUseHall() {
        LogUtil.e(TAG, "=========isFastUseHall=======");
        //切换中但摄像头尚未打开时，重置切换状态
        if ((isSwitchingCamera || isSwitchingCameraAnim) && !mCameraView.isCameraHasOpened()) {
            isSwitchingCamera = false;
            isSwitchingCameraAnim = false;
            return true;
        }
        return false;
    }

    @Override
    public void dealClickTakePhoto(int x, int y) {
        KpiLogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_CLICK);
        KpiManager.resetClickPhotoStartTime(System.currentTimeMillis());
        if (zoomCameraView.isFlingerTipViewShowing() && zoomCameraView.isClickArea(x, y)) {
            LogUtil.d(TAG, "dealClickTakePhoto: click zoom camera view");
            return;
        }
        if (mIsFocusAreaSupported) {
            dealClickFocusTakePhoto(x, y);
        } else {
            dealClickTakePhoto(false);
        }
        SwitchTipManager.getInstance(getContext()).takePhotoByClick();
    }

    /**
     * 手动聚焦拍照
     */
    private void dealClickFocusTakePhoto(int x, int y) {
        LogUtil.d(TAG, "dealClickFocusTakePhoto: x = [" + x + "], y = [" + y + "]");
        if (isTakePhotoClickEventCouldDeal(false)) {
            return;
        }
        // The raw tap position is adjusted in place to screen coordinates before any area test.
        PositionBean positionBean = new PositionBean(x, y);
        FocusManager.adjustFocusAreaToScreen(getContext(), rootView, positionBean);
        if (FocusManager.isQuickTakePhotoArea(rootView, positionBean) || WatchModelUtil.isZhanxun()) {//zhanxun is always quick take photo
            // In the quick-capture area, or on one model that always takes this path, no focus
            // area is set. An idle continuous focus allows an immediate shot; a moving one makes
            // the shot wait.
            if (mContinuousFocusState == 1) {//对焦完成 即可拍照
                mFocusManager.showFocusByQuickAreaTakePhoto(positionBean.getX(), positionBean.getY());
            } else {//对焦中 对焦完成后拍照
                mFocusManager.showFocusByQuickAreaWaitFocus(positionBean.getX(), positionBean.getY());
            }
        } else {
            // Outside the quick area, the tap becomes a camera focus area in auto mode. Overlays
            // are cleared so only the focus indicator shows, and the photo follows in onAutoFocus.
            List<Camera.Area> list = FocusManager.initializeFocusAreas(rootView, positionBean.getX(), positionBean.getY());
            mCameraView.setAutoMode(list);
            hideTipView();
            hideFlingerZoomTipView();
            if (currentZoomRatio == DEFAULT_ZOOM_RATIO || stickerHasSelected) {
                hideZoomTipView();
            }
            hideIvSticker();
            mFocusManager.showFocusByNormalFocus(positionBean.getX(), positionBean.getY());
        }
    }

    /**
     * 单击拍照
     *
     * @param isUnderWater 是否是水下拍摄
     */
    @Override
    public void dealClickTakePhoto(boolean isUnderWater) {
        // The checker returns true to block. It can also perform side effects such as closing a
        // preview or leaving for the storage page.
        if (isTakePhotoClickEventCouldDeal(isUnderWater)) {
            return;
        }
        if (FuncUtil.supportSwitchCamera()) {
            switchCameraBlurIv.setVisibility(View.GONE);
        }

        // Sticker button presses, the loading window and the overlays are shut off for the whole
        // capture; hidePhoto and onFirstPreviewFrame re-enable the button.
        mStickerStickView.setEnabled(false);
        if (mStickerLoadWindow != null) {
            mStickerLoadWindow.dismiss();
        }
        mCameraView.setVisibility(View.VISIBLE);
        hideTipView();
        hideFlingerZoomTipView();
        if (currentZoomRatio == DEFAULT_ZOOM_RATIO || stickerHasSelected) {
            hideZoomTipView();
        }
        hideIvSticker();
        LogUtil.d(TAG, "dealClickTakePhoto");

        // Facing 0 is CameraInfo.CAMERA_FACING_BACK. On a switchable device the back camera shoots
        // immediately; every other case uses the countdown, so a front-camera tap waits for
        // CountDownView.
        if (FuncUtil.supportSwitchCamera() && mCameraView.getCurrentCameraFacing() == 0) {
            takePicDirectly();
        } else {
            takePicWithAnim();
        }
        // Statistics are logged as soon as the capture starts, before it is known whether
        // lightAndCapture actually fires.
        int takePhotoWay = TakePhotoWayBehaviorUtil.getTakePhotoWay(isUnderWater, false);
        BehaviorEvent.takePhotoWay(takePhotoWay, mCameraView.getCurrentCameraFacing(), 12, isJumpFromOtherApp,
                isJumpFromOtherApp ? TakePhotoWayBehaviorUtil.getCallingPackageName(getActivity()) : null,
                getCurZoomRatio(), System.currentTimeMillis(), CameraOrientationUtils.getCurPhotoOrientation());
    }

    private float getCurZoomRatio() {
        // Converts mCurrentZoomValue to a ratio with the current camera parameters, for statistics
        // only.
        return (float) CameraUtils.getCurZoomRatio(mCurrentZoomValue, mCameraView.getParameters());
    }

    /**
     * 是否可以触发拍照动作
     *
     * @param isUnderWater 是否是水下拍摄
     * @return true表示 不能,false表示 能
     */
    private boolean isTakePhotoClickEventCouldDeal(boolean isUnderWater) {
        if (isUnderWater && isJumpFromOtherApp) {
            LogUtil.w(TAG, "jump from other app not has under water photo.");
            return true;
        }
        // A tap while a photo preview is open discards that photo and returns to the live preview
        // instead of shooting.
        if (mPhotoTakeLayout != null && mPhotoTakeLayout.getVisibility() == View.VISIBLE) {
            dismissPhotoPreview();
            showTipView();
            showIvSticker();
            mCameraView.startPreview();
            LogUtil.i(TAG, "mPhotoTakeLayout is visible, don't take photo");
            return true;
        }
        if (switchCameraTipLl != null && switchCameraTipLl.getVisibility() == View.VISIBLE) {
            switchCameraTipLl.setVisibility(View.GONE);
            LogUtil.i(TAG, "switchCameraTipLl is visible, don't take photo");
            return true;
        }
        //判断相机Camera是否可以使用，false为不能使用
        if (!isCameraCouldUseNow()) {
            return true;
        }
        //检查空间,空间不足，跳转存储提醒。
        if (!CheckSpaceStrategy.checkSpaceEnough()) {
            // Low storage sends the user to the space reminder, which also finishes the activity.
            jumpToSpaceReminder();
            return true;
        }
        //判断相机的对焦状态
        if (mFocusManager.getFocusState() == 5) {
            LogUtil.i(TAG, "dealClickTakePhoto: is focusing.");
            return true;
        }
        return false;
    }

    /**
     * 切换摄像头时取消选中的贴纸
     */
    private void dealStickerAfterSwitchCamera() {
        // A null sticker clears the effect, restores the zoom tip and resets the snapshot flip.
        handleStickerClick(null);
    }

    /**
     * 处理摄像头切换
     */
    @Override
    public void dealSwitchCamera(boolean isForward, boolean isFromSlide) {
        // The steps run in order: guards, hall check, flag setup, a background switch, then the
        // flip animation. The flags are set before the background switch so any input arriving
        // during the switch is refused.
        if (getActivity().isFinishing()) {
            LogUtil.w(TAG, "should not switch camera." + "because there is finshing activity!");
            return;
        }
        if (isFastUseHall()) {
            // After recovery, the tip, wake-up and preview restart on the current camera and no
            // switch happens.
            showTipView();
            presenter.startWakeUp();
            mCameraView.startPreview();
            return;
        }
        //当前相机不可切换
        if (!isCameraCouldSwitchNow()) {
            LogUtil.w(TAG, "should not switch camera." + "because there is SwitchingCamera!");
            return;
        }

        //快速滑动不进行摄像头切换动作
        if (isFromSlide && SystemUtil.isFastSlide()) {
            // Only swipe-triggered switches are filtered for speed; hall keys and first-frame
            // corrections pass false and are never filtered.
            LogUtil.d(TAG, "dealSwitchCamera: fast slide");
            return;
        }
        boolean isHallOpen = HallUtil.isHallOpenByProp();
        int curCameraFacing = mCameraView.getCurrentCameraFacing();
        //需检测霍尔开关，且开关未打开并为前置摄像头时，不切换，显示提示
        if (HallUtil.isNeedCheckHallOpen() && (!isHallOpen && curCameraFacing == 1)) {
            // Facing 1 is CameraInfo.CAMERA_FACING_FRONT. With a closed hall, leaving the front
            // camera is refused and the tip explains why.
            showSwitchCameraTipView();
            LogUtil.w(TAG, "should not switch camera. isHallOpen" + isHallOpen + " curCameraFacing:" + curCameraFacing);
            return;
        }

        KpiLogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_CLICK);
        KpiManager.resetSwitchCameraStartTime(System.currentTimeMillis());
        presenter.makeScreenOn();
        hideTipView();
        hideFlingerZoomTipView();

        LogUtil.d(TAG, "switchCameraBlurIv.getRotationX():" + switchCameraBlurIv.getRotationX());
        // firstPreviewFrame is set again so onFirstPreviewFrame's restore path runs for the new
        // camera and captures wait for it. hasRotate is reset so the flip can swap its image once.
        hasRotate = false;
        isSwitchingCamera = true;
        isSwitchingCameraAnim = true;
        firstPreviewFrame = true;
        hideIvSticker();
        hideFlSticker(false, true);
        // Any sticker is cleared when switching, and the live preview is hidden behind the blur
        // image.
        dealStickerAfterSwitchCamera();
        mCameraView.setVisibility(View.GONE);
        LogUtil.d(TAG, "switchCameraBlurIv.setVisibility(View.VISIBLE)");
        switchCameraBlurIv.setVisibility(View.VISIBLE);

        //截取当前帧的bitmap 高斯模糊 做动画旋转
        Bitmap bitmap = Bitmap.createBitmap(getResources().getDisplayMetrics(), 160, 180, Bitmap.Config.RGB_565);
        // A 160 by 180 RGB_565 bitmap receives the current frame, blurred with radius 40. For
        // swipe switches this image stays, because playSwitchCameraAnimation re-blurs only when
        // the switch did not come from a slide.
        LogUtil.i(TAG, "dealSwitchCamera: createBitmap.");
        Bitmap frame = mCameraView.getCurFrame(bitmap);
        LogUtil.i(TAG, "dealSwitchCamera: getCurFrame.");

        if (frame != null) {
            switchCameraBlurIv.setImageBitmap(FastBlur.getBlurBitmap(getContext(), frame, 40, true));
        }

        if (isForward) {
            switcCameraAnimator = ObjectAnimator.ofFloat(switchCameraBlurIv, "rotationX", switchCameraBlurIv.getRotationX(), 180f);
        } else {
            switcCameraAnimator = ObjectAnimator.ofFloat(switchCameraBlurIv, "rotationX", switchCameraBlurIv.getRotationX(), -180f);
        }

        long start = System.currentTimeMillis();
        // The camera switch runs on an IO thread while the animation plays on the UI thread. The
        // activity check inside covers an activity that finished in the meantime. An error clears
        // only isSwitchingCamera; the animation still clears the other flag.
        Observable.just(null).subscribeOn(Schedulers.io()).subscribe(o -> {
            if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                mCameraView.switchCamera();
            } else {
                LogUtil.w(TAG, "should not switch camera." + "because activity now not valid!");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                isSwitchingCamera = false;
                LogUtil.d(TAG, "dealSwitchCamera throwable:" + throwable);
            }
        });
        LogUtil.d(TAG, "dealSwitchCamera switchCamera:" + (System.currentTimeMillis() - start) + "ms");
        playSwitchCameraAnimation(isFromSlide, isForward);
        SwitchTipManager.getInstance(getContext()).slideSwitchCamera();
    }

    /**
     * On its own it also blurs, with the CameraUtils radius, a half-screen-sized frame when the
     * switch was not a swipe. It then rotates the blur image around its X axis to +180 or -180
     * degrees.
     */
    private void playSwitchCameraAnimation(boolean isFromSlide, boolean isForward) {
        LogUtil.d(TAG, "switchCameraBlurIv.setVisibility(View.VISIBLE)");
        switchCameraBlurIv.setVisibility(View.VISIBLE);
        //截取当前帧的bitmap 高斯模糊 做动画旋转
        Bitmap frame = null;
        // The frame is taken even for swipe switches, but is only used when isFromSlide is false.
        Bitmap bitmap = Bitmap.createBitmap(getResources().getDisplayMetrics(), ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenHeight() / 2, Bitmap.Config.RGB_565);
        LogUtil.i(TAG, "dealSwitchCamera: createBitmap.");
        frame = mCameraView.getCurFrame(bitmap);
        LogUtil.i(TAG, "dealSwitchCamera: getCurFrame.");
        if (!isFromSlide) {
            if (frame != null) {
                switchCameraBlurIv.setImageBitmap(FastBlur.getBlurBitmap(getContext(), frame, CameraUtils.getBlurRadius(), true));
            }
        }
        if (isForward) {
            switcCameraAnimator = ObjectAnimator.ofFloat(switchCameraBlurIv, "rotationX", switchCameraBlurIv.getRotationX(), 180f);
        } else {
            switcCameraAnimator = ObjectAnimator.ofFloat(switchCameraBlurIv, "rotationX", switchCameraBlurIv.getRotationX(), -180f);
        }

        //根据旋转范围，调整播放动画的时间
        long duration = (long) ((1 - Math.abs(switchCameraBlurIv.getRotationX() / 180)) * 300);

        // The duration scales with the rotation left to cover: from 0 degrees it is (1 - 0) * 300
        // = 300 ms, and from 90 degrees it is (1 - 0.5) * 300 = 150 ms.
        switcCameraAnimator.setDuration(duration);
        switcCameraAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentAlpha = (float) animation.getAnimatedValue();
                // The animated value is the rotationX angle in degrees. Past 90 in either
                // direction the image faces away, so it is replaced once with a mirrored,
                // 180-degree-rotated copy; hasRotate keeps this to a single swap.
                if (Math.abs(currentAlpha) > 90 && !hasRotate) {
                    //转过一半时把模糊图翻转过来
                    LogUtil.d(TAG, "progress: setImageBitmap rotateBimap");
                    hasRotate = true;
                    if (switchCameraBlurIv.getDrawable() != null) {
                        switchCameraBlurIv.setImageBitmap(CameraUtils.mirrorAndRotate(180, ((BitmapDrawable) switchCameraBlurIv.getDrawable()).getBitmap()));
                    } else {
                        LogUtil.i(TAG, "switchCameraBlurIv.getDrawable is null.");
                    }
                }
            }
        });
        switcCameraAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the flip, lightAnimIv fades in over 500 ms. At the end the blur image is
                // hidden and its rotation reset, and isSwitchingCameraAnim clears. lightAnimIv
                // hides only if the switch has already produced a frame; otherwise
                // onFirstPreviewFrame hides it.
                hasRotate = false;
                lightAnimIv.setVisibility(View.VISIBLE);
                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(500);
                alpha.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        switchCameraBlurIv.setVisibility(View.GONE);
                        switchCameraBlurIv.setRotationX(0);
                        lightAnimIv.setAlpha(1.0f);
                        showTipView();
                        isSwitchingCameraAnim = false;
                        if (!isSwitchingCamera) {
                            lightAnimIv.setVisibility(View.GONE);
                            LogUtil.d(TAG, "lightAnimIv hide onAnimationEnd.");
                        } else {
                            LogUtil.d(TAG, "lightAnimIv isSwitchingCamera:" + isSwitchingCamera);
                        }
                        // At this point firstPreviewFrame is still true if the new camera has not
                        // shown a frame, so the switch tip check is skipped and left to
                        // onFirstPreviewFrame.
                        if (isCameraCouldSwitchNow()) {
                            presenter.checkSwitchCamera(mCameraView.getCurrentCameraFacing());
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                lightAnimIv.startAnimation(alpha);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        switcCameraAnimator.start();
    }

    //防止翻转动画中多次替换图片
    private boolean hasRotate = false;

    /**
     * Also clears the zoom listener's memory of hidden sticker views, so a later gesture end does
     * not show them again over whatever replaced the hint.
     */
    private void hideFlingerZoomTipView() {
        LogUtil.d(TAG, "hideZoomTipView, currentZoomRatio: " + currentZoomRatio);
        zoomCameraView.hideFingerZoomTipView();
        if (onZoomCameraListener != null) {
            onZoomCameraListener.onResetZoom();
        }
    }

    private void hideZoomTipView() {
        zoomTipTv.setVisibility(View.GONE);
    }

    /**
     * Never shown on the front camera. The ratio is formatted with the suffix string; for example
     * 2.0 fills that format's placeholder with 2.0. A ratio of 1.0, or any active sticker, leaves
     * the tip hidden.
     */
    private void showZoomTipView() {
        if (mCameraView.getCurrentCameraFacing() == CameraInfo.CAMERA_FACING_FRONT) {
            LogUtil.d(TAG, "showZoomTipRightView: but now camera is front");
            return;
        }
        if (currentZoomRatio != DEFAULT_ZOOM_RATIO && !stickerHasSelected) {//当前缩放值不为默认值 缩放提示显示
            String content = getResources().getString(R.string.camera_zoom_ratio_suffix);
            zoomTipTv.setText(String.format(content, currentZoomRatio));
            zoomTipTv.setVisibility(View.VISIBLE);
        } else {
            LogUtil.d(TAG, "showZoomTipRightView: but currentZoomRatio == 1.0f");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        long start = System.currentTimeMillis();
        isOnResuming = true;
        if (!isAcceptPermissionRemind()) {
            LogUtil.d(TAG, "onResume: but isAcceptPermissionRemind is false");
            return;
        }
        // Sticker state is reset to closed (1) and raised to 2 again by reInitStickerSdk if the
        // renderer was open. With the hall closed, a back camera (0) is replaced by the front
        // camera before start.
        mStickerState = 1;
        if (!HallUtil.isHallOpenByProp() && mCameraView.getCurrentCameraFacing() == 0) {
            mCameraView.setCurrentCameraFacing(CameraInfo.CAMERA_FACING_FRONT);
        }
        boolean isCameraCanUse = isCameraCouldUseNow();
        boolean windowsFoucsed = getActivity().hasWindowFocus();
        LogUtil.d(TAG, "isCameraCouldUseNow:" + isCameraCanUse + " hasWindowFocus:" + windowsFoucsed);
        // The camera starts when it is unusable while focused, or on every resume before the first
        // window focus. When it is already usable, a repeat start is skipped.
        if ((!isCameraCanUse && windowsFoucsed) || !firstWindowFoucs) {
            LogUtil.d(TAG, "onResume start");
            mCameraView.start();
        }
        if (mCameraView.isStickerOpened()) {
            reInitStickerSdk();
        }
        LogUtil.d(TAG, "mCameraView.start() coast time:" + (System.currentTimeMillis() - start) + "ms");
        presenter.makeScreenOn();
    }

    /**
     * 重置贴纸列表，选中第一项并取消贴纸效果
     */
    private void resetRvAdapter() {
        LogUtil.i(TAG, "resetRvAdapter.");
        mRvSticker.scrollToPosition(0);
        mStickerAdapter.setCurrSelectPosition(0);
        removeStickerShow();
        mStickerAdapter.notifyDataSetChanged();
    }

    /**
     * Only running animators are cancelled. firstFrameMaskAnim is also dropped so it cannot be
     * reused.
     */
    private void releaseResource() {
        if (tipHideAnimator != null && tipHideAnimator.isRunning()) {
            tipHideAnimator.cancel();
        }
        if (firstFrameMaskAnim != null && firstFrameMaskAnim.isRunning()) {
            firstFrameMaskAnim.cancel();
            firstFrameMaskAnim = null;
        }
    }

    private void releaseMediaSound() {
        if (mediaActionSound != null) {
            mediaActionSound.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mCameraView.isStickerOpened()) {
            resetRvAdapter();
        }
        hideIvSticker();
        hideFlSticker(false, true);
        LogUtil.d(TAG, "onPause mCameraView.stop()");
        isOnResuming = false;
        // When another app requested the capture, its preview is left in place across the pause.
        if (mPhotoTakeLayout != null && mPhotoTakeLayout.getVisibility() == View.VISIBLE && !isJumpFromOtherApp) {
            dismissPhotoPreview();
            showTipView();
        }
        //停止语音唤醒
        presenter.stopWakeUp();
        mCameraView.stop();
        mAnimVCountDown.cancelAnimationAndRemoveAllListener();
        if (mCameraView.isStickerOpened()) {
            // Only an opened sticker renderer needs its own pause call.
            mCameraView.onPause();
        }
        BehaviorEvent.useStickerTime(getContext(), System.currentTimeMillis());
    }

    @Override
    public void onStart() {
        LogUtil.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.d(TAG, "onStop");
        super.onStop();
        // Leaving the foreground turns the screen-keeping off and clears the animated tips and
        // temporary views through the presenter.
        presenter.makeScreenOff();
        presenter.clearAnimTips();
        presenter.clearTempViews();
    }

    @Override
    public void onDestroyView() {
        LogUtil.d(TAG, "onDestroyView");
        super.onDestroyView();
        // Removes every pending runnable on uiHandler (face check, hint hide, tip fade, zoom tip
        // dismiss, sticker capture) so none runs against a destroyed view.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // Unregisters before the camera is destroyed, so EventBus callbacks cannot reach a
        // released camera. Releasing the sound and sensors happens off the UI thread through
        // releaseSourceAsync.
        EventBus.getDefault().unregister(this);
        if (mCameraView != null) {
            mCameraView.destroyRecycledCameraPreview();
        }
        mCameraParametersBean = null;
        savePath = null;
        if (mCameraView != null) {
            mCameraView.destroy();
        }
        releaseSourceAsync();
        if (mStickerAdapter != null) {
            mStickerAdapter.onDestroy();
        }
        releaseResource();
        presenter.releaseWakeUp();
        presenter.makeScreenOff();
        presenter.unbindStickerDownloadService();
        if (dialog != null) {
            dialog.cancel();
        }
    }

    private void releaseSourceAsync() {
        // Runs the sound release and the presenter's sensor teardown on an IO thread; errors are
        // only logged.
        Observable.just(null).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "releaseSourceAsync#onError: ", e);
            }

            @Override
            public void onNext(Object o) {
                releaseMediaSound();
                presenter.destroySensorEventUtil();
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.d(TAG, "onNewIntent()------>");
        super.onNewIntent(intent);
        if (!isAdded()) {
            LogUtil.d(TAG, "onNewIntent: but isAdded is false");
            return;
        }
        dealOnNewIntentData(intent);
        //霍尔打开时切换为后置摄像头
        if (HallUtil.isHallOpenByProp() && mCameraView != null
                && mCameraView.getCurrentCameraFacing() == CameraInfo.CAMERA_FACING_FRONT) {
            mCameraView.setCurrentCameraFacing(CameraInfo.CAMERA_FACING_BACK);
        }
    }

    private void dealOnNewIntentData(Intent intent) {
        // Both button texts must be non-empty for the request to count as coming from another app.
        // For example, only a left text present means not from another app, and both texts fall
        // back to cancel and save. The parameters are republished to the static CameraView field.
        LogUtil.d(TAG, "dealOnNewIntentData()---->");
        if (!isAdded()) {
            return;
        }
        leftButtonText = intent.getStringExtra("com.brirevan.camera.LEFT_BUTTON_TEXT");
        rightButtonText = intent.getStringExtra("com.brirevan.camera.RIGHT_BUTTON_TEXT");
        if (TextUtils.isEmpty(leftButtonText) || TextUtils.isEmpty(rightButtonText)) {
            isJumpFromOtherApp = false;
            leftButtonText = getString(R.string.cancel);
            rightButtonText = getString(R.string.save);
        } else {
            isJumpFromOtherApp = true;
        }

        mCameraParametersBean = presenter.getCameraParameters(intent);
        CameraView.mCameraParameters = mCameraParametersBean;
        savePath = intent.getStringExtra("output");
        String targetIntent = intent.getStringExtra("targetIntent");
        LogUtil.d(TAG, "dealOnNewIntentData()--->end");
        CameraApplication.setTargetIntent(targetIntent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.d(TAG, "onWindowFocusChanged:" + hasFocus + ",isOnResuming: " + isOnResuming + ", hashCode: " + hashCode());
        if (!isAcceptPermissionRemind()) {
            LogUtil.d(TAG, "onWindowFocusChanged: but isAcceptPermissionRemind is false");
            return;
        }
        if (!isOnResuming) {
            return;
        }
        if (hasFocus) {
            if (!firstWindowFoucs) {
                KpiLogUtil.i(TAG, KpiLogUtil.ON_WINDOW_FIRST_FOCUS);
                firstWindowFoucs = true;
            }
            if (mCameraView != null) {
                presenter.checkSwitchCamera(mCameraView.getCurrentCameraFacing());
            } else {
                LogUtil.d(TAG, "checkSwitchCamera but mCameraView is null!");
            }
            if (presenter != null) {
                presenter.startWakeUp();
            }
        } else {
            if (presenter != null) {
                presenter.strongStopWakeUp();
            }
        }
        // Regaining focus restarts the camera only when it reports unusable.
        boolean isCameraCanUse = isCameraCouldUseNow();
        if (!isCameraCanUse && hasFocus && isOnResuming && mCameraView != null) {
            LogUtil.d(TAG, "onWindowFocusChanged start");
            mCameraView.start();
        } else {
            LogUtil.d(TAG, "isCameraCouldUseNow:" + isCameraCanUse + " isOnResuming:" + isOnResuming + " hasFocus:" + hasFocus + " mCameraView:" + mCameraView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d(TAG, "setUserVisibleHint isVisibleToUser:" + isVisibleToUser);
        if (!isVisibleToUser) {
            if (presenter != null) {
                presenter.stopWakeUp();
            }
            if (mPhotoTakeLayout != null) {
                mPhotoTakeLayout.cancelSlideOutAnimation();
            }
        } else {
            if (presenter != null) {
                presenter.startWakeUp();
            }
        }
    }

    @Override
    public TakePhotoPresenter createPresenter() {
        return new TakePhotoPresenter(getContext());
    }

    /**
     * 语音拍照
     */
    @Override
    public void wakeUpTakePicture() {
        KpiLogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_CLICK);
        KpiManager.resetClickPhotoStartTime(System.currentTimeMillis());
        boolean hasFocus = getActivity().hasWindowFocus();
        boolean showingSwitchTip = switchCameraTipLl != null && switchCameraTipLl.getVisibility() == View.VISIBLE;
        boolean isCamera = isCameraCouldUseNow();
        if (!isCamera || showingSwitchTip || !hasFocus) {
            LogUtil.d(TAG, "wakeUpTakePicture but now isCameraCouldUseNow: " + isCamera + " hasWindowFocus:" + hasFocus + " showingSwitchTip:" + showingSwitchTip);
            return;
        }
        hideTipView();
        hideIvSticker();
        hideFlSticker(false, true);
        mIsVoiceTake = true;
        LogUtil.d(TAG, "wakeUpTakePicture");
        takePicDirectly();
        SwitchTipManager.getInstance(getContext()).takePhotoByVoice();
        int takePhotoWay = TakePhotoWayBehaviorUtil.getTakePhotoWay(false, true);
        BehaviorEvent.takePhotoWay(takePhotoWay, mCameraView.getCurrentCameraFacing(), 12, isJumpFromOtherApp,
                isJumpFromOtherApp ? TakePhotoWayBehaviorUtil.getCallingPackageName(getActivity()) : null,
                getCurZoomRatio(), System.currentTimeMillis(), CameraOrientationUtils.getCurPhotoOrientation());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == switchToFrontCameraV.getId()) {
            presenter.hideSwitchCameraTip();
        }
    }

    /**
     * Any loading window or animation is cleared before the list opens. The touch view is
     * re-enabled, which the first sticker press had disabled.
     */
    private void showStickerView() {
        if (mStickerLoadWindow != null) {
            mStickerLoadWindow.dismiss();
        }
        if (lottieSticker != null) {
            lottieSticker.setVisibility(View.GONE);
        }
        tryHideStickerDumpFrame();
        hideTipView();
        hideFlingerZoomTipView();
        hideIvSticker();
        showFlSticker();
        mLightView.setEnabled(true);
        //点亮屏幕
        presenter.makeScreenOn();
    }

    /**
     * The cover is removed only when the preview has shown its first frame and the renderer is
     * ready (state 3). Both onFirstPreviewFrame and dealRendererSuccess call this, so whichever of
     * the two arrives second fades the cover over 250 ms.
     */
    private void tryHideStickerDumpFrame() {
        if (!firstPreviewFrame && mStickerState == 3 && stickerDummyFrameIv.getVisibility() == View.VISIBLE) {
            LogUtil.d(TAG, "tryHideStickerDumpFrame()----->");
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(250);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    stickerDummyFrameIv.setVisibility(View.GONE);
                    stickerDummyFrameIv.setAlpha(1.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            stickerDummyFrameIv.startAnimation(animation);
            LogUtil.i(TAG, "tryHideStickerDumpFrame: hide dump frame.");
        } else {
            LogUtil.i(TAG, "tryHideStickerDumpFrame: first frame is not call back.");
        }
    }

    @Override
    public void showFailToast() {
        if(isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), getContext().getString(R.string.sticker_fail), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void updateStickerList(List<DbSticker> stickerList) {
        // Replaces the adapter's data with the presenter's list.
        mStickerAdapter.setData(stickerList);
    }

    @Override
    public void updateStickerProgress(int stickerId, float progress) {
        mStickerAdapter.notifyDownloadProgress(stickerId, progress);
    }

    @Override
    public void updateStickerFinish(DbSticker sticker) {
        if (mStickerAdapter != null) {
            mStickerAdapter.updateStickerFinish(sticker);
        }
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d(TAG, "onKeyDown keyCode:" + keyCode);
        if (presenter == null) {
            LogUtil.e(TAG, "onKeyDown: presenter is null!");
            finishActivity();
            return;
        }
        if (keyCode == HallUtil.getHallCloseKeyCode()) {
            presenter.clearAnimTips();
            //霍尔关闭时，后置摄像头切换到前置
            if (mCameraView.getCurrentCameraFacing() == 0) {
                dealSwitchCamera(true,false);
            }
        } else if (keyCode == HallUtil.getHallOpenKeyCode()) {
            if (switchCameraTipLl != null) {
                switchCameraTipLl.setVisibility(View.GONE);
            }
            //霍尔打开时，前置摄像头切换到后置
            if (mCameraView.getCurrentCameraFacing() == 1) {
                dealSwitchCamera(true,false);
            }
        }
    }

    /**
     * 正常拍照
     */
    private void takePicDirectly() {
        // Skips the countdown; all shot gating lives in lightAndCapture.
        lightAndCapture();
    }

    /**
     * 倒计时拍照
     */
    private void takePicWithAnim() {
        // The countdown is started in a post on the view's queue, so it runs in a later
        // main-thread pass after the view has been made visible.
        mAnimVCountDown.setVisibility(View.VISIBLE);
        mAnimVCountDown.post(new Runnable() {
            @Override
            public void run() {
                initCountDownAnim();
                mAnimVCountDown.startCountDown();
            }
        });
    }

    private void lightAndCapture() {
        // A shot is dropped, not queued, if the activity is gone or the first preview frame has
        // not arrived yet.
        if (getActivity() == null) {
            LogUtil.w(TAG, "lightAndCapture but activity is null!");
            return;
        }
        //需要等预览帧出来后才能拍照。
        if (firstPreviewFrame) {
            LogUtil.w(TAG, "dealClickTakePhoto: first frame is not call back.");
            return;
        }

        if (getActivity().isFinishing() || getActivity().isDestroyed() || isDetached() || !isAdded()) {
            LogUtil.w(TAG, "lightAndCapture but activity is finish!");
            return;
        }

        // The flash drives mLightView's alpha 0 to 0.8 to 0 over 1000 ms. While it runs,
        // isCameraCouldUse refuses new shots.
        mLightView.setEnabled(false);
        addTakePhotoTimes();
        splashScreenAnimator = ObjectAnimator.ofFloat(mLightView, "alpha", 0f, 0.8f, 0f);
        splashScreenAnimator.setDuration(1000);
        if (getActivity().isFinishing() || getActivity().isDestroyed()) {
            LogUtil.w(TAG, "lightAndCapture but activity is finish!");
            return;
        }
        //使用贴纸时延时截取渲染帧，否则直接拍照
        if (!TextUtils.isEmpty(BeautyConstant.sCurrentStickerPath)) {
            // With a sticker path set, the rendered frame, including the effect, is grabbed after
            // 400 ms by mStickerTakePhotoTask. Otherwise the camera capture ends in onPictureTaken
            // and decodeCallback.
            uiHandler.postDelayed(mStickerTakePhotoTask, STICKER_TAKE_PHOTO_DELAY_TIME);
        } else {
            mCameraView.capturePicture(true);
        }
        // Under-water mode is sampled at capture time and read later by dealTakePictureReady to
        // skip the preview.
        mIsUnderWaterCamera = ScreenUtils.isUnderWaterCamera(getContext());
        initMediaSound();
        mediaActionSound.play(MediaActionSound.SHUTTER_CLICK);
        LogUtil.d(TAG, "mediaActionSound call.");
        splashScreenAnimator.start();
        //点亮屏幕
        presenter.makeScreenOn();
    }

    private void setSnapshotPictureFlip() {
        // One model keeps its default flip. Otherwise the value is "off" unless the front camera
        // is active and the device flag for the current mode (plain photo or sticker photo) allows
        // flipping, which gives "flip-v".
        if (WatchModelUtil.isZhanxun()) {
            LogUtil.d(TAG, "setSnapshotPictureFlip: but current model is zhanxun");
            return;
        }
        String value = "off";
        if (mCameraView.getCurrentCameraFacing() == CameraInfo.CAMERA_FACING_FRONT) {
            if ((TextUtils.isEmpty(BeautyConstant.sCurrentStickerPath) && FuncUtil.supportFrontNormalPhotoFlip())
                    || (!TextUtils.isEmpty(BeautyConstant.sCurrentStickerPath) && FuncUtil.supportFrontStickerPhotoFlip())) {
                value = "flip-v";
            }
        }
        mCameraView.setSnapshotPictureFlip(value);
    }

    private void showPhotoPreview(Bitmap bitmap, byte[] data) {
        // The layout is built on the first preview and then reconfigured each time, because the
        // capture-intent flag, voice flag and button texts can change between shots.
        if (getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        LogUtil.d(TAG, "showPhotoPreview");
        if (mPhotoTakeLayout == null) {
            initPhotoTakeLayout();
        }
        mPhotoTakeLayout.setIsJumpFromOtherApp(isJumpFromOtherApp);
        mPhotoTakeLayout.setVoiceTake(mIsVoiceTake);
        mPhotoTakeLayout.refreshShareUI();
        mPhotoTakeLayout.setPhotoTakeListener(mPhotoTakeListener);
        mPhotoTakeLayout.setButtonText(leftButtonText, rightButtonText);
        // The voice flag is consumed once the preview has read it. The KPI cost runs from the
        // recorded take-photo start until now, and the start time is then reset to 0.
        mPhotoTakeLayout.setPhoto(bitmap, data, null, 0, 1);
        mPhotoTakeLayout.setVisibility(View.VISIBLE);
        if (mIsVoiceTake) {
            mIsVoiceTake = false;
        }
        LogUtil.i(TAG, "showPhotoPreview: mRvSticker.getVisibility: " + mRvSticker.getVisibility());
        long costTime = System.currentTimeMillis() - KpiManager.getStartTakePhotoTime();
        KpiLogUtil.i(TAG, KpiLogUtil.SHOW_PHOTO_VIEW, costTime);
        KpiManager.resetClickPhotoStartTime(0);
        // The list is hidden without removal, and the touch view is hidden so taps go to the
        // preview.
        hideFlSticker(false, false);
        mLightView.setVisibility(View.GONE);
    }

    private void dismissPhotoPreview() {
        // The switch tip check runs only when the camera is usable again after the preview closes.
        LogUtil.d(TAG, "dismissPhotoPreview");
        hidePhoto();
        if (isCameraCouldUseNow()) {
            presenter.checkSwitchCamera(mCameraView.getCurrentCameraFacing());
        }

    }

    /**
     * Clears the preview bitmap and listener, returns touch to the camera view and lets the pager
     * scroll again.
     */
    private void hidePhoto() {
        if (mPhotoTakeLayout != null) {
            mPhotoTakeLayout.setPhoto(null, null, null, 0, 1);
            mPhotoTakeLayout.setPhotoTakeListener(null);
            mPhotoTakeLayout.setVisibility(View.GONE);
        }
        mLightView.setVisibility(View.VISIBLE);
        mLightView.setEnabled(true);
        mStickerStickView.setEnabled(true);
        setForbidScroll(false, true);
    }

    private void showTipView() {
        // Only asks the presenter for texts; the presenter answers through showTipView(String[])
        // with texts for the current facing.
        if (dealNeedShowTipView()) {
            LogUtil.d(TAG, "showTipView: but dealNeedShowTipView is false");
            return;
        }
        presenter.getTipTextArray(mCameraView.getCurrentCameraFacing());
    }

    @Override
    public void showTipView(String[] showTexts) {
        if (dealNeedShowTipView()) {
            LogUtil.d(TAG, "showTipView: but dealNeedShowTipView is false");
            return;
        }
        if (showTexts.length == 0) {
            LogUtil.d(TAG, "showTipView: tip text is empty.");
            return;
        }
        mStTip.setTexts(showTexts);
        mStTip.setVisibility(View.VISIBLE);

        mHasShowSwitchTip = true;
        LogUtil.i(TAG, "showTipView.");
    }

    private boolean dealNeedShowTipView() {
        // Returns true to block showing. Each check names what would cover or conflict with the
        // tip; any selected sticker other than the first item also blocks it.
        if (!isAdded()) {
            LogUtil.d(TAG, "showTipView but now not attach to window yet.");
            return true;
        }
        if (mRvSticker.getVisibility() == View.VISIBLE) {
            LogUtil.d(TAG, "mRvSticker.getVisibility() == View.VISIBLE");
            return true;
        }
        if (zoomCameraView.isZooming()) {
            LogUtil.d(TAG, "showTipView but now is zooming.");
            return true;
        }
        if (mStickerAdapter.getCurrSelectPosition() != 0) {
            LogUtil.d(TAG, "showTipView but now BeautyConstant.sCurrentStickerPath is not null.");
            return true;
        }
        if (selectNoneFirst && mRvSticker.getVisibility() == View.VISIBLE) {
            LogUtil.d(TAG, "showTipView but mRvSticker is VISIBLE.");
            selectNoneFirst = false;
            return true;
        }
        if (mHasShowSwitchTip) {
            LogUtil.i(TAG, "showTipView: has show switch tip view.");
            return true;
        }
        if (zoomTipTv.getVisibility() == View.VISIBLE) {
            LogUtil.d(TAG, "showTipView but zoomTipTv is VISIBLE.");
            return true;
        }
        if (zoomCameraView.isFlingerTipViewShowing()) {
            LogUtil.d(TAG, "showTipView but zoomCameraView.isFlingerTipViewShowing() : true.");
            return true;
        }
        return false;
    }

    private void hideTipView() {
        // Skips tips that never showed and tips that are already fading, whose animation end calls
        // back here. The view is then removed from rootView and its reference dropped, so it
        // cannot come back.
        if (!mHasShowSwitchTip) {
            LogUtil.d(TAG, "hideTipView but tipView never show");
            return;
        }
        if (tipHideAnimator != null && tipHideAnimator.isRunning()) {
            return;
        }
        if (mStTip == null) {
            return;
        }
        mStTip.setVisibility(View.GONE);
        rootView.removeView(mStTip);
        mStTip = null;
        LogUtil.i(TAG, "hideTipView.");
    }

    private void hideTipViewWithAnim() {
        LogUtil.d(TAG, "hideTipViewWithAnim start.");
        // The 5000 ms delay lets the final text stay readable before the 500 ms fade begins.
        uiHandler.postDelayed(switchTipHideAction, 5000);
    }

    private void showIvSticker() {
        // The button stays hidden while the feature switch is off, the fragment is detached, the
        // list is open, a zoom is in progress or the countdown is running.
        LogUtil.i(TAG, "showIvSticker.");
        if (!mStickerSwitch) {
            LogUtil.d(TAG, "showIvSticker: switch is off.");
            return;
        }
        if (!isAdded()) {
            LogUtil.d(TAG, "showIvSticker but now not attach to window yet.");
            return;
        }
        if (mRvSticker.getVisibility() == View.VISIBLE) {
            LogUtil.d(TAG, "showIvSticker but now mRvSticker.getVisibility:" + mRvSticker.getVisibility());
            return;
        }
        if (zoomCameraView.isZooming()) {
            LogUtil.d(TAG, "showIvSticker but now is zooming.");
            return;
        }
        if (mAnimVCountDown.isAnimating()) {
            LogUtil.i(TAG, "showIvSticker: count down anim is running.");
            return;
        }
        mStickerStickView.setVisibility(View.VISIBLE);
        LogUtil.i(TAG, "showIvSticker: iv sticker visible.");
    }

    private void hideIvSticker() {
        LogUtil.i(TAG, "hideIvSticker.");
        mStickerStickView.setVisibility(View.GONE);
    }

    private void showFlSticker() {
        // hideFlSticker may have removed mRvSticker, so it is re-added at child index 9 of
        // rootView. addView throws when the list already has a parent, which the catch ignores.
        LogUtil.d(TAG, "showFlSticker: isNeedAnim = [" + true + "]");
        if (!isAdded()) {
            LogUtil.d(TAG, "showFlSticker but now not attach to window yet.");
            return;
        }

        if (zoomCameraView.isZooming()) {
            LogUtil.d(TAG, "showFlSticker but now is zooming.");
            return;
        }
        try {
            rootView.addView(mRvSticker, 9);
        } catch (Exception e) {
            LogUtil.w(TAG, "mRvSticker existed!Do not add again");
        }
        // With the switch on, the list slides in, pager scrolling is blocked while it is open, and
        // the red dots on the button and the entrance are cleared.
        if (mStickerSwitch) {
            mRvSticker.startAnimation(stickerShowAnimation);
            mRvSticker.setVisibility(View.VISIBLE);
            setForbidScroll(true, false);
            mStickerStickView.updateRedDot(View.GONE);
            //隐藏入口红点
            if (presenter != null) {
                presenter.hideEntranceRedDot();
            }
            LogUtil.d(TAG, "showFlSticker visible");
        }
    }

    private void hideFlSticker(boolean isNeedAnim, boolean isNeedRemove) {
        // Pager scrolling is always re-allowed. Removal is posted to rootView, so it runs after
        // the current pass; showFlSticker re-adds the list.
        LogUtil.d(TAG, "hideFlSticker: isNeedAnim = [" + isNeedAnim + "], isNeedRemove = [" + isNeedRemove + "]");
        if (isNeedAnim) {
            mRvSticker.startAnimation(stickerDismissAnimation);
        }
        mRvSticker.setVisibility(View.GONE);
        setForbidScroll(false, true);
        if (isNeedRemove) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    removeRvSticker();
                }
            });
        }
    }

    private void removeRvSticker() {
        // Detaches the sticker list by removing RecyclerView children of rootView.
        LogUtil.i(TAG, "removeRvSticker: child count: " + rootView.getChildCount());
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof RecyclerView) {
                rootView.removeView(child);
                LogUtil.i(TAG, "removeRvSticker: remove StickerView.");
            }
        }
    }

    /**
     * Same order as a tap on an open list: offer the tip, slide the list out and remove it, then
     * show the button.
     */
    private void hideFlStickerAndshowIvSticker() {
        showTipView();
        hideFlSticker(true, true);
        showIvSticker();
    }

    private void dealRendererSuccess() {
        // The renderer is ready (state 3), so the cover can go. A launch sticker id is applied if
        // local data has it; if not, a toast reports the missing data and the server list is
        // requested. Without an id, the current selection is reapplied.
        LogUtil.d(TAG, "dealRendererSuccess: ");
        mStickerState = 3;
        tryHideStickerDumpFrame();
        if (mStickerAdapter != null) {
            ToastUtil.hideToast();
            if (mCameraParametersBean.getStickerId() > 0) {
                DbSticker sticker = mStickerAdapter.getSelectSticker(mCameraParametersBean.getStickerId());
                if (sticker != null) {
                    handleStickerClick(sticker);
                } else {
                    // 缺少stickerid对应的数据，通过请求贴纸api获取
                    LogUtil.d(TAG, "dealRendererSuccess()--->通过stickerid查询本地数据为空，请求获取上架贴纸");
                    ToastUtil.showShort(getContext(), getResources().getString(R.string.string_sticker_data_is_null));
                    StickerManger.getInstance(getContext()).requestNetSticker();
                }
            } else {
                if (mStickerAdapter.getCurrSelectSticker() != null) {
                    loadSticker(mStickerAdapter.getCurrSelectSticker());
                }
            }
        }
    }

    private void dealFirstFrameAnimAndBackground() {
        // Resets the host window background to opaque black once the first frame has arrived.
        setActivityWindowBackground(new ColorDrawable(0xFF000000));
    }

    private void setActivityWindowBackground(Drawable drawable) {
        // The host must be a TakePhotoMainActivity. One model keeps its own window background.
        if (WatchModelUtil.isZhanxun()) {
            return;
        }
        TakePhotoMainActivity activity = (TakePhotoMainActivity) getActivity();
        if (activity != null) {
            activity.setWindowBackground(drawable);
        }
    }

    private void dealStickerAfterFirstFrame() {
        // Reapplies the adapter's current selection after every first frame in sticker mode. A
        // null selection clears the effect.
        if (mCameraView.isStickerOpened()) {
            handleStickerClick(mStickerAdapter.getCurrSelectSticker());
        }
    }

    private void showContinuousFocusView() {
        // Continuous focus has no touch point, so the indicator is drawn at the centre of
        // rootView; for example a 320 by 360 root gives (160, 180).
        int width = rootView.getWidth();
        int height = rootView.getHeight();
        PositionBean positionBean = new PositionBean(width / 2, height / 2);
        mFocusManager.showFocusByContinuousFocus(positionBean.getX(), positionBean.getY());
    }

    private void dealTakePictureReady(Bitmap bitmap, byte[] data) {

        if (mIsUnderWaterCamera) {//水下拍摄直接保存
            mLightView.setVisibility(View.GONE);
            if (mIsVoiceTake) {
                mIsVoiceTake = false;
            }
            dismissPhotoPreview();
            mCameraView.startPreview();
            savePhoto(false, data, bitmap, true);
        } else {
            showPhotoPreview(bitmap, data);
        }
    }

    private void savePhoto(boolean isRotated, byte[] data, Bitmap bitmap, boolean isNeedShowToast) {
        // On low storage the user is sent to the reminder and nothing is saved. With sticker
        // rendering open but no sticker chosen, the bitmap is mirrored before saving.
        long start = System.currentTimeMillis();
        if (!StorageUtil.isSystemSpaceEnough()) {
            jumpToSpaceReminder();
        } else {
            BehaviorEvent.photoSaveEvent(getContext(), 0, 12, 0);
            if (mCameraView.isStickerOpened() && !stickerHasSelected) {
                LogUtil.d(TAG, "savePhoto: mirrorImageFlipping");
                bitmap = CameraUtils.mirrorImageFlipping(bitmap);
            }
            LogUtil.d(TAG, "takephotoSend isSystemSpaceEnough coast time:" + (System.currentTimeMillis() - start) + "ms");
            // A sticker frame arrives with null data, so the path-based save converts the bitmap
            // to JPEG bytes in that case.
            if (TextUtils.isEmpty(savePath)) {
                presenter.savePhotoBitmap(data, isRotated, bitmap, !TextUtils.isEmpty(BeautyConstant.sCurrentStickerPath));
            } else {
                presenter.savePhotoBitmapWithPath(data != null ? data : ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG),
                        savePath, isRotated);
            }
            showTipView();
            showIvSticker();
            hideFlSticker(false, true);
            if (isNeedShowToast) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            }
            LogUtil.d(TAG, "takephotoSend coast time:" + (System.currentTimeMillis() - start) + "ms");
        }
        LogUtil.d(TAG, "takephotoSend onRightClicked coast time:" + (System.currentTimeMillis() - start) + "ms");

    }

    /**
     * 空间不足，跳转到存储空间提醒页
     */
    @Override
    public void jumpToSpaceReminder() {
        // Leaves through an implicit action intent and finishes this activity, so the camera
        // screen does not stay open behind the reminder.
        BehaviorEvent.albumJumpToSpace(getContext());
        Intent intent = new Intent("com.brirevan.space.jump");
        intent.putExtra("curAppName", getResources().getString(R.string.photo_chat));
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void finishActivity() {
        LogUtil.i(TAG, "finishActivity.");
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }


    @Override
    public void initCameraFacing(int cameraFacing) {
        // Only sets the facing for the next open; it does not switch a running camera.
        if (mCameraView != null) {
            mCameraView.setCurrentCameraFacing(cameraFacing);
        }
    }

    @Override
    public void hideSwitchCameraTip() {
        if (switchCameraTipLl != null) {
            switchCameraTipLl.setVisibility(View.GONE);
        }
        mCameraView.setVisibility(View.VISIBLE);
    }

    /**
     * @param isZoomIn     是否是放大
     * @param isZoomLarge  是否是大幅缩放
     * @param isVoiceZoom  是否是语音缩放
     * @param isDirectZoom 是否是直接缩放到底
     */
    @Override
    public void zoomCameraFov(boolean isZoomIn, boolean isZoomLarge, boolean isVoiceZoom, boolean isDirectZoom) {
        // Works on mCurrentZoomValue and clamps it to 0 through getMaxZoom; for example, with a
        // maximum of 40, a computed 45 becomes 40 and -3 becomes 0. It has the same front-camera
        // and switch-readiness gate as zoomCamera.
        if (mCameraView.getCurrentCameraFacing() == CameraInfo.CAMERA_FACING_FRONT || !isCameraCouldSwitchNow()) {
            return;
        }
        presenter.makeScreenOn();
        Camera.Parameters parameters = mCameraView.getParameters();
        if (parameters == null) {
            return;
        }
        mCurrentZoomValue = CameraUtils.getUpdateZoomValueForFov(parameters, mCurrentZoomValue, isZoomIn, isZoomLarge, isDirectZoom);
        if (mCurrentZoomValue < 0) {
            mCurrentZoomValue = 0;
        } else if (mCurrentZoomValue > parameters.getMaxZoom()) {
            mCurrentZoomValue = parameters.getMaxZoom();
        }
        mCameraView.setZoom(mCurrentZoomValue);
        zoomTipTv.setVisibility(View.VISIBLE);
        float curZoomRatio = mCameraView.getCurZoomRatio();
        float minZoomRatio = mCameraView.getMinZoomRatio();
        float maxZoomRatio = mCameraView.getMaxZoomRatio();
        String mFormatZoomRatio = getResources().getString(R.string.camera_zoom_ratio_format);
        // The ratio is formatted with Locale.US, so Float.parseFloat always sees a dot as the
        // decimal separator. The tip is highlighted at the minimum or at or above the integer part
        // of the maximum; with a maximum of 4.8, any ratio of 4.0 or more is highlighted.
        float formatRatio = Float.parseFloat(String.format(Locale.US, mFormatZoomRatio, curZoomRatio));
        if (formatRatio == minZoomRatio || formatRatio >= (int) maxZoomRatio) {
            zoomTipTv.setBackgroundResource(R.drawable.bg_camera_zoom_tip_max);
            zoomTipTv.setTextColor(getContext().getResources().getColor(R.color.color_ff9600));
        } else {
            zoomTipTv.setBackgroundResource(R.drawable.bg_camera_zoom_tip);
            zoomTipTv.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
        }
        currentZoomRatio = curZoomRatio;
        // On FOV-enabled facings the shown value is converted and rounded to two places; values of
        // 0.8 or less show the FOV string instead of a number.
        if (CameraUtils.enableFovCamera(mCameraView.getCurrentCameraFacing())) {
            double zoomTipRationValue = CameraUtils.getZoomTipRationValue(curZoomRatio);
            double result = CameraUtils.getDoubleToTwoDouble(zoomTipRationValue);
            LogUtil.d(TAG, "showZoomTipViewByRatio--->zoomRatio:" + curZoomRatio + ",zoomTipRationValue:" + result);
            if (result <= 0.8) {
                this.zoomTipTv.setText(getResources().getString(R.string.camera_zoom_ratio_fov));
            } else {
                String content = getResources().getString(R.string.camera_zoom_ratio_suffix);
                this.zoomTipTv.setText(String.format(content, result));
            }
        } else {
            String content = getResources().getString(R.string.camera_zoom_ratio_suffix);
            this.zoomTipTv.setText(String.format(content, curZoomRatio));
        }
        zoomCameraView.setMaxZoomRatio(maxZoomRatio);
        zoomCameraView.updateZoomRatio(curZoomRatio);
        // Large and voice zooms hide other hints and schedule dimssZoomTipAction after 1000 ms,
        // which removes the tip only at ratio 1.0 or with a sticker.
        if (isZoomLarge || isVoiceZoom) {
            hideTipView();
            hideFlingerZoomTipView();
            uiHandler.postDelayed(dimssZoomTipAction, 1000);
            SwitchTipManager.getInstance(getContext()).cameraZoomByVoice();
        }
        if (isZoomLarge) {
            BehaviorEvent.bigZoomCameraResult(getContext(), "0", zoomInEnd ? "1" : "0", String.valueOf(currentZoomRatio), "0");
        }
    }

    @Override
    public void zoomCamera(boolean isZoomIn, boolean isZoomLarge, boolean isVoiceZoom, boolean isDirectZoom) {
        // Blocked on the front camera and whenever isCameraCouldSwitchNow refuses, including
        // before the first preview frame.
        if (mCameraView.getCurrentCameraFacing() == CameraInfo.CAMERA_FACING_FRONT || !isCameraCouldSwitchNow()) {
            LogUtil.d(TAG, "zoomCameraFov is return!");
            return;
        }
        presenter.makeScreenOn();
        int value;

        if (!isZoomLarge && !isDirectZoom) {
            // The small-step size falls as the zoom value grows: value 25 gives 10 - 2 = 8, and
            // value 100 gives 0, which becomes 5. Cameras with a maximum ratio of 2 or less always
            // step by 10. The presenter returns -1 when the step would cross a limit, and then
            // nothing changes.
            int range = 10;
            //根据当前缩放值计算步进
            int step = range - (mCameraView.getCurZoomValue() / 10);
            if (step <= 0) {
                step = 5;
            }
            if (mCameraView.getMaxZoomRatio() <= 2f) {
                step = 10;
            }
            value = (isZoomIn ? (mCameraView.getCurZoomValue() + step) : (mCameraView.getCurZoomValue() - step));
            value = presenter.verifyZoomCritical(value, mCameraView.getParameters());
            if (value == -1) {//超出缩放临界值，不缩放
                return;
            }
        } else {
            // Large and direct zooms jump to the values CameraView computes for doubling in or
            // out, instead of stepping.
            if (isZoomIn) {
                value = mCameraView.getAddDoubleZoomValue();
            } else {
                value = mCameraView.getSubDoubleZoomValue();
            }
        }
        mCameraView.setZoom(value);
        zoomTipTv.setVisibility(View.VISIBLE);
        float curZoomRatio = mCameraView.getCurZoomRatio();
        float minZoomRatio = mCameraView.getMinZoomRatio();
        float maxZoomRatio = mCameraView.getMaxZoomRatio();
        // At either end of the range, or after a large or direct jump, ratios are rounded to whole
        // numbers when the maximum is above 2; for example 2.96 shows as 3.
        if (curZoomRatio == minZoomRatio || curZoomRatio == maxZoomRatio || isZoomLarge || isDirectZoom) {
            if (maxZoomRatio > 2f) {
                curZoomRatio = Math.round(curZoomRatio);
            }
        }
        String mFormatZoomRatio = getResources().getString(R.string.camera_zoom_ratio_format);
        float formatRatio = Float.parseFloat(String.format(Locale.US, mFormatZoomRatio, curZoomRatio));
        if (formatRatio == minZoomRatio || formatRatio >= (int) maxZoomRatio) {
            zoomTipTv.setBackgroundResource(R.drawable.bg_camera_zoom_tip_max);
            zoomTipTv.setTextColor(getContext().getResources().getColor(R.color.color_ff9600));
        } else {
            zoomTipTv.setBackgroundResource(R.drawable.bg_camera_zoom_tip);
            zoomTipTv.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
        }
        String content = getResources().getString(R.string.camera_zoom_ratio_suffix);
        // The finger zoom bar follows only small steps. Its maximum is set lazily the first time
        // it is still 0.
        if (!isZoomLarge && !isVoiceZoom) {
            if (zoomCameraView.getMaxZoomRatio() == 0) {
                zoomCameraView.setMaxZoomRatio(mCameraView.getMaxZoomRatio());
            }
            zoomCameraView.updateZoomRatio(curZoomRatio);
        }
        currentZoomRatio = curZoomRatio;
        zoomTipTv.setText(String.format(content, curZoomRatio));
        if (isZoomLarge || isVoiceZoom) {
            hideTipView();
            hideFlingerZoomTipView();
            uiHandler.postDelayed(dimssZoomTipAction, 1000);
            SwitchTipManager.getInstance(getContext()).cameraZoomByVoice();
        }
        if (isZoomLarge) {
            BehaviorEvent.bigZoomCameraResult(getContext(), "0", zoomInEnd ? "1" : "0", String.valueOf(currentZoomRatio), "0");
        }
    }

    @Override
    public void zoomCameraEnd() {
        // Reports the end of a large zoom with the last ratio; zoomInEnd is sent as "1" or "0".
        BehaviorEvent.bigZoomCameraResult(getContext(), "1", zoomInEnd ? "1" : "0", String.valueOf(currentZoomRatio), "0");
    }

    @Override
    public void showVoiceZoomTip() {
        if (isDetached() || !isAdded()) {
            LogUtil.w(TAG, "showVoiceZoomTip but not attach.");
            return;
        }
        hideIvSticker();
        LogUtil.d(TAG, "showVoiceZoomTip.");
        voiceZoomTipView = new VoiceZoomTipView(getContext());
        float maxZoomRatio = mCameraView.getMaxZoomRatio();
        voiceZoomTipView.setMaxZoomRatio((int) maxZoomRatio);
        rootView.addView(voiceZoomTipView);
        voiceZoomTipView.findViewById(R.id.zoom_tip_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIvSticker();
                rootView.removeView(voiceZoomTipView);
                voiceZoomTipView = null;
                presenter.dealFingerZoomTip(mFirstShowFingerZoom, mCameraView.getCurrentCameraFacing());
            }
        });
    }

    @Override
    public void showFlingerZoomTip(int ratio) {
        if (isDetached() || !isAdded()) {
            LogUtil.w(TAG, "showFlingerZoomTip but not attach.");
            return;
        }
        if (!mFirstShowFingerZoom) {
            LogUtil.d(TAG, "showFlingerZoomTip but not first");
            return;
        }
        LogUtil.d(TAG, "showFlingerZoomTip.");
        mFirstShowFingerZoom = false;
        zoomCameraView.showFingerZoomTipView();
    }

    @Override
    public void clearAnimTips() {
        if (slideMenuTipLayout != null) {
            rootView.removeView(slideMenuTipLayout);
        }

        if (voiceZoomTipView != null) {
            rootView.removeView(voiceZoomTipView);
        }
    }

    @Override
    public void clearTempViews() {
        // Hides the switch tip if visible; the view is kept for reuse.
        if (switchCameraTipLl != null && switchCameraTipLl.getVisibility() == View.VISIBLE) {
            switchCameraTipLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "exitTakePhoto");
        if (isAdded() && !isDetached()) {
            BehaviorEvent.exitTakePhotoAsync(getContext(), getString(R.string.scrollexit), System.currentTimeMillis() - enterTime, takePhotoTimes);
        }
    }

    @Override
    public void onCameraClose(CloseCameraEvent event) {
        LogUtil.i(TAG, "onCameraClose.");
        if (isAdded() && !isDetached()) {
            BehaviorEvent.exitTakePhotoAsync(getContext(), event.getCloseReson(), System.currentTimeMillis() - enterTime, takePhotoTimes);
        }
        LogUtil.i(TAG, "onCameraClose finish.");
    }

    private void setContinuousMode() {
        mCameraView.setContinuousMode();
    }

    private void hideIndicatorView() {
        mFocusManager.cancelFocus();
    }

    private void setForbidScroll(boolean forbidScroll, boolean isClear) {
        // The host must be a TakePhotoMainActivity, because the cast is unchecked; nothing happens
        // when detached.
        if (getActivity() != null) {
            ((TakePhotoMainActivity) getActivity()).setForbidScroll(forbidScroll, isClear);
        }
    }

    /**
     * A null sticker clears the effect and restores the zoom tip. Status 0 starts a download and
     * clears the effect, status 1 only clears it, and status 2 loads it; other statuses are
     * logged. The presenter is told about every click, null included.
     */
    public void handleStickerClick(DbSticker dbSticker) {
        LogUtil.i(TAG, "handleStickerClick: " + dbSticker);
        if (dbSticker == null) {//取消特效
            removeStickerShow();
            showZoomTipView();
            setSnapshotPictureFlip();
        } else {//处理下载并点击事件
            hideZoomTipView();
            hideFlingerZoomTipView();
            switch (dbSticker.getStatus()) {
                case 0:
                    startDownloadStickerZip(dbSticker);
                    removeStickerShow();
                    setSnapshotPictureFlip();
                    break;
                case 1:
                    removeStickerShow();
                    setSnapshotPictureFlip();
                    break;
                case 2:
                    loadSticker(dbSticker);
                    break;
                default:
                    LogUtil.i(TAG, "setDownStatus: error status. status: " + dbSticker.getStatus());
                    break;
            }
        }
        presenter.burrySticker(dbSticker);
    }

    private void loadSticker(DbSticker dbSticker) {
        // The global path and name are set before the file check. Even a missing file leaves
        // sCurrentStickerPath non-empty, so lightAndCapture keeps using the delayed frame grab.
        String stickerPath = BeautyConstant.sStickerDownloadPath + dbSticker.getName() + "/" + dbSticker.getZipName();
        BeautyConstant.sCurrentStickerPath = stickerPath;
        BeautyConstant.sCurrentStickerName = dbSticker.getName();

        if (new File(stickerPath).exists()) {
            if (!dbSticker.getName().equals("cancel")) {
                String data = dbSticker.getZipName();
                // The effect id is the zip name before its first dot; for example "abc.zip" gives
                // "abc". A sticker named "cancel" releases the type 2 effect instead of loading
                // one.
                String id = data.split("\\.")[0];
                BaseMaterialBean mReleaseingBean = BuiltMaterialDataFactory.INSTANCE.createFaceEffectData(id, stickerPath, "", "");
                XtcEffectRenderContext.get().loadEffect(mReleaseingBean, null);

            } else {
                XtcEffectRenderContext.get().releaseEffectByType(2);
            }
        } else {
            LogUtil.d(TAG, "loadSticker stickerPath--->null");
            XtcEffectRenderContext.get().releaseEffectByType(2);
        }
        setSnapshotPictureFlip();
        updateCameraMode(true);
    }

    private void removeStickerShow() {
        // Clearing the global path makes lightAndCapture go back to the real camera capture and
        // setSnapshotPictureFlip to the plain-photo flag.
        XtcEffectRenderContext.get().releaseEffectByType(2);
        BeautyConstant.sCurrentStickerName = "";
        BeautyConstant.sCurrentStickerPath = null;
        updateCameraMode(false);
    }

    private void startDownloadStickerZip(DbSticker dbSticker) {
        // Offline clicks only show a toast. Otherwise the download service gets the sticker id and
        // file type 2, and progress returns as StickerDownloadEvent.
        if (!NetworkUtils.isConnected(getContext())) {
            ToastUtil.showShortCover(getContext(), getContext().getString(R.string.network_anomaly));
            return;
        }
        Intent intent = new Intent(getContext(), StickerDownloadService.class);
        intent.putExtra("stickerId", dbSticker.getStickerId());
        intent.putExtra("key_download_file_type", 2);
        getContext().startService(intent);
    }


    private void updateCameraMode(boolean isUseSticker) {
        // stickerHasSelected drives the zoom tip rules and the mirroring in savePhoto. The zoom
        // view's mode and the preview's sticker flag are switched together.
        if (isUseSticker) {
            if (mPhotoTakeLayout != null) {
                mPhotoTakeLayout.setStickerOpened(true);
            }
            stickerHasSelected = true;
            zoomCameraView.setZoomCameraMode(1);
        } else {
            if (mPhotoTakeLayout != null) {
                mPhotoTakeLayout.setStickerOpened(false);
            }
            stickerHasSelected = false;
            zoomCameraView.setZoomCameraMode(2);
        }
    }

    /**
     * 霍尔关闭且当前为后置摄像头时，切换摄像头
     */
    private void dealCameraBackAndCloseHall() {
        // Runs after every first frame: on a switchable device with the hall closed, a back camera
        // is immediately switched to the front.
        if (!HallUtil.isHallOpenByProp() && mCameraView.getCurrentCameraFacing() == 0 && FuncUtil.supportSwitchCamera()) {
            dealSwitchCamera(true, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusData eventData) {
        int type = eventData.getType();
        if (type == 2) {
            presenter.stopWakeUp();
        } else if (type == 3) {
            LogUtil.d(TAG, "WakeUpManager SCROLL_TO_TAKE_PHOTO");
            presenter.startWakeUp();
        } else if (type == 5) {
            LogUtil.d(TAG, "tipView SELECT_NONE_AGAIN");
            showTipView();
            hideFlSticker(true, false);
            showIvSticker();
        } else if (type == 6) {
            LogUtil.d(TAG, "tipView SELECT_OTHER");
            hideTipView();
        } else if (type == 7) {
            LogUtil.d(TAG, "tipView SELECT_NONE_FIRST");
            selectNoneFirst = true;
            showTipView();
        }
    }

    /**
     * 贴纸的下载状态更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerDownloadEvent(StickerDownloadEvent event) {
        LogUtil.d(TAG, "StickerDownloadEvent: event = [" + event + "]");
        // Content must be a decimal sticker id for types 2, 3 and 4, because Integer.valueOf
        // throws otherwise. Type 5 carries JSON progress. Type 6 marks unread and reloads data
        // only while the list is closed.
        switch (event.getType()) {
            case 2:
                int id = Integer.valueOf(event.getContent());
                if (mStickerAdapter != null) {
                    mStickerAdapter.notifyDownloadStatus(id, 2);
                }
                break;
            case 3:
                int stickerId = Integer.valueOf(event.getContent());
                presenter.updateStickerAfterDownFinish(stickerId);
                break;
            case 4:
                int errId = Integer.valueOf(event.getContent());
                if (mStickerAdapter != null) {
                    mStickerAdapter.notifyDownloadStatus(errId, 4);
                }
                break;
            case 5:
                StickerProgressBean progressBean = JSONUtil.fromJSON(event.getContent(), StickerProgressBean.class);
                if (progressBean != null) {
                    updateStickerProgress(progressBean.getStickerId(), progressBean.getProgress());
                }
                break;
            case 6:
                if (mRvSticker.getVisibility() != View.VISIBLE) {
                    LogUtil.d(TAG, "onStickerDownloadEvent: updateUnreadStatus");
                    updateUnreadStatus(true);
                    if (presenter != null) {
                        presenter.loadStickerDataAsync(null);
                    }
                }
                break;
            default:
                LogUtil.i(TAG, "onStickerEvent: type error." + event.getType());
                break;
        }
    }

    /**
     * Renderer success may be reported from any thread, so dealRendererSuccess is posted to the
     * main looper.
     */
    private CameraView.RenderListener mReInitRenderListener = new CameraView.RenderListener() {
        @Override
        public void onRenderSuccess() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    dealRendererSuccess();
                }
            });
        }
    };

    /**
     * Runs 400 ms after a sticker shot starts. It takes the current rendered frame with null data,
     * so savePhoto later has to encode the bitmap itself.
     */
    private Runnable mStickerTakePhotoTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.i(TAG, "StickerTakePhotoTask: start take photo.");
            dealTakePictureReady(mCameraView.getCurFrame(), null);
        }
    };

    private CountDownView.AnimatorListener animatorListener = new CountDownView.AnimatorListener() {
        // Pager scrolling is blocked for the countdown and re-allowed on cancel. After a completed
        // countdown it stays blocked until hidePhoto clears it.
        @Override
        public void onAnimationStart(Animator animator) {
            setForbidScroll(true, false);
            hideTipView();
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            LogUtil.i(TAG, "CountDownAnim#AnimationEnd.");
            takePicDirectly();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            setForbidScroll(false, true);
        }
    };

    /**
     * Left discards the photo and returns to the live preview. Right saves without a toast,
     * because the preview gives its own feedback. onStartAnim restarts the preview as soon as the
     * preview's animation begins.
     */
    private PhotoTakeLayout.OnPhotoTakeListener mPhotoTakeListener = new PhotoTakeLayout.OnPhotoTakeListener() {
        @Override
        public void onLeftClicked() {
            dismissPhotoPreview();
            mCameraView.startPreview();
            showTipView();
            showIvSticker();
            hideFlSticker(false, true);
        }

        @Override
        public void onRightClicked(boolean isRotated, byte[] data,
                                   Bitmap bitmap, String defaultFileName) {
            savePhoto(isRotated, data, bitmap, false);
        }

        /**
         * 分享按钮回调
         */
        @Override
        public void onShareClicked(int indicator, byte[] data, Bitmap bitmap, String defaultFileName) {

        }

        @Override
        public void onStartAnim() {
            mCameraView.startPreview();
        }

        @Override
        public void onEndAnim() {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 from requestRunTimePermission is handled. An empty result, which the
        // system sends when the request is interrupted, is ignored. Any single denial finishes the
        // activity.
        if (requestCode == 1 && grantResults.length > 0) {
            List<String> errPermissions = new ArrayList<>();
            List<String> successPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                String permission = permissions[i];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    errPermissions.add(permission);
                } else {
                    successPermissions.add(permission);
                }
            }

            if (errPermissions.isEmpty()) {
                mPermissionListener.onGranted();
            } else {
                mPermissionListener.onPartPermissionDenied(successPermissions, errPermissions);
            }

        }
    }

    /**
     * Full grant finishes setup through initView; any denial closes the activity.
     */
    PermissionListener mPermissionListener = new PermissionListener() {
        //授权全部
        @Override
        public void onGranted() {
            LogUtil.d(TAG, "onGranted: 授权同意了");
            initView();
        }

        //有权限拒绝
        @Override
        public void onPartPermissionDenied(List<String> successPermissions, List<String> deniedPermissions) {
            LogUtil.d(TAG, "onGranted: 授权拒绝了");
            finishActivity();
        }
    };

    public boolean isAcceptPermissionRemind() {
        // Returns the cached consent flag, which is loaded in dealPermissionHint and set when the
        // dialog is allowed.
        return mAcceptPermissionRemind;
    }

    private void dealPermissionHint() {
        // On first use, a privacy dialog is shown once (the dialog null check prevents
        // duplicates); allowing it persists consent and requests permissions, refusing it
        // finishes. With consent stored, only missing permissions are requested, and nothing
        // happens when all are granted.
        mAcceptPermissionRemind = SharedManager.getInstance(getActivity()).getBoolean("camera_permission_remind", false);
        if (!isAcceptPermissionRemind()) {
            if (dialog != null) {
                return;
            }
            dialog = DialogUtil.makePrivacyDialog(getContext(), getContext().getPackageName(), "", getString(R.string.permission_camera),
                    new IPrivacyDialogListener() {
                        @Override
                        public void allow() {
                            LogUtil.i(TAG, "allow() ");
                            SharedManager.getInstance(getActivity()).saveBoolean("camera_permission_remind", true);
                            mAcceptPermissionRemind = true;
                            requestRunTimePermission(strArrPermission, mPermissionListener);
                        }

                        @Override
                        public void refuse() {
                            LogUtil.i(TAG, "refuse() ");
                            finishActivity();
                        }
                    });
            dialog.show();
        } else {
            if (!PermissionUtils.needRequestPermission(strArrPermission, TakePhotoFragment.this.getContext())) {
                return;
            }
            requestRunTimePermission(strArrPermission, mPermissionListener);
        }

    }

    /**
     * 申请尚未授予的运行时权限
     * @param permissions 权限数组
     * @param listener 全部已授权时的回调
     */
    protected void requestRunTimePermission(String[] permissions, PermissionListener listener) {
        // When nothing is missing, onGranted runs synchronously on the caller's thread.
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(),
                    permissionList.toArray(new String[permissionList.size()]),
                    1);
        } else {
            listener.onGranted();
        }

    }

    /**
     * Supplies the sticker renderer's fixed settings: 20 fps preview, front detection as facing 1,
     * rotation from the display orientation of the current camera id, and an output size of 320 by
     * 360.
     */
    StickerTexturePreview.StickerPreviewRenderHandle stickerPreviewRenderHandle = new StickerTexturePreview.StickerPreviewRenderHandle() {


        @Override
        public PreviewConfig handlePreviewData() {
            return new PreviewConfig.Builder()
                    .setPreviewFps(20)
                    .build();
        }

        @Override
        public boolean handleIsCameraFront() {
            return mCameraView.getCurrentCameraFacing() == 1;
        }

        @Override
        public int handleGetCameraRotation() {
            return CameraUtils.getDisplayOrientation(FacingUtil.getCameraIdByFacing(mCameraView.getCurrentCameraFacing()), getActivity());
        }

        @Override
        public void handleRenderFrameSize(int width, int height) {

        }

        /**
         * @return output device size
         */
        @Override
        public Size handleGetCurrentPreviewSize() {
            return new Size(320, 360);
        }

        @Override
        public void handleNewPreviewTexture(SurfaceTexture surfaceTexture) {
            LogUtil.d(TAG, "handleNewPreviewTexture: surfaceTexture: " + surfaceTexture);
        }

    };

}
