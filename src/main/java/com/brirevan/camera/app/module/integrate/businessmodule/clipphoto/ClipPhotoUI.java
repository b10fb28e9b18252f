/*
 * Builds and drives the on-screen layer of a capture-then-crop photo mode. It inflates one module
 * layout into a parent and wires a camera preview, zoom dial, focus indicator, countdown and
 * recognition animations, and a result layout that shows the recognized crop area. Taps, voice
 * wake-ups and underwater events all funnel into dealClickTakePhoto or lightAndCapture, which
 * request a capture from the controller and play a flash; the controller then calls back through
 * dealViewOnStartRecognizeAsync, showRecognizeArea or dealViewAfterRecognizeError. isDoingBusiness
 * is the shared gate that blocks new shots and zooms while any stage is visible or animating.
 * initView must run before the view-touching methods, and attachParentView and detachParentView
 * bracket each use.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.module.focus.data.PositionBean;
import com.brirevan.camera.app.module.focus.manager.FocusManager;
import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.bean.RecognizeResult;
import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.util.ClipPhotoUtil;
import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.widget.ClipPhotoGuideDialog;
import com.brirevan.camera.app.module.integrate.main.util.IntegrateUtil;
import com.brirevan.camera.app.module.integrate.main.widget.AlbumWithDotView;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.module.takephoto.view.PhotoTakeLayout;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.ScreenUtils;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.util.TakePhotoWayBehaviorUtil;
import com.brirevan.camera.app.widget.FocusIndicatorView;
import com.brirevan.camera.app.widget.SwitchCameraTipView;
import com.brirevan.camera.app.widget.SwitchCameraView;
import com.brirevan.camera.app.widget.ZoomCameraView;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.manager.CameraManager;
import com.brirevan.snapdragon.camera.provider.preview.config.PreviewProvider;
import com.brirevan.snapdragon.camera.provider.preview.view.CameraPreview;
import com.brirevan.snapdragon.camera.provider.preview.view.CameraPreviewCallback;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.snapdragon.camera.util.KpiManager;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.system.XtcScreenUtils;

import java.util.List;

/**
 * 改造拍照模块 UI 层
 */
public class ClipPhotoUI implements IClipPhotoUI {

    /** LOG_TAG. */
    private static final String TAG = "ClipPhotoUI";

    /** 拍照方式 点击拍照. */
    private static final int TAKE_PHOTO_WAY_CLICK = 0;

    /** 拍照方式 语音拍照. */
    private static final int TAKE_PHOTO_WAY_VOICE = 1;

    /** 防水拍照. */
    private static final int TAKE_PHOTO_WAY_WATER = 2;

    /** 操作提示显示时间. */
    private static final int CLIP_HINT_SHOW_TIME = 3000;

    /** 网络错误提示显示时间。 */
    private static final int NETWORK_ERROR_HINT_SHOW_TIME = 2000;

    /** MainHandler. */
    private Handler mMainHandler;

    /** 连续对焦状态，1 为未在对焦，2 为正在对焦. */
    private int mContinuousFocusState = 1;

    /** Context. */
    private Context mContext;

    /** Controller. */
    private IClipPhotoController mController;

    /** ModuleAbsView. -- ParentView. */
    private ViewGroup mModuleAbsView;

    /** View. */
    private View mModuleView;

    /** 预览布局. */
    private FrameLayout mPreviewView;

    /** 相机预览组件. */
    private CameraPreview mCameraPreview;

    /** 相册按钮. */
    private AlbumWithDotView mViewAlbum;

    /** 拍照结果布局. */
    private PhotoTakeLayout mViewTakePhotoResult;

    /** 左按钮显示文案. */
    private String mLeftBtnText;

    /** 右按钮显示文案. */
    private String mRightBtnText;

    /** 闪光动效. */
    private ObjectAnimator mAnimSlashScreen;

    /** 执行拍摄时手机是否处于防水状态. */
    private boolean mIsUnderWaterCamera = false;

    /** 本次是否是语音拍摄. */
    private boolean mIsTakePhotoByVoice = false;

    /** 切换摄像头动效. */
    private SwitchCameraView mViewSwitchCamera;

    /** 切换摄像头提示. */
    private SwitchCameraTipView mViewSwitchCameraTip;

    /** Module 级网络错误 Tips. */
    private TextView mTvErrorHint;

    /** 显示识别预览图. */
    private ImageView mIvRecognizePreview;

    /** 正在识别提示. */
    private TextView mTvRecognizeHint;

    /** 倒计时动效. */
    private LottieAnimationView mLottieCountDown;

    /** 正在识别动画. */
    private LottieAnimationView mLottieRecognizing;

    /** 显示在相机预览布局上的操作提示. */
    private ImageView mIvClipHint;

    /** 本次是否显示过提示. */
    private boolean mHasShowClipHintView = false;

    /** 焦点View. */
    private FocusManager mFocusManager;

    /** 是否在自动对焦结束后进行拍照. */
    private boolean isNeedTakePictureAfterAuto = false;

    /** 视图是否加载到窗口中. */
    private boolean mIsAttach = false;

    /** 压变焦布局. */
    private ZoomCameraView mViewZoom;

    /** 画面放大百分比. */
    private TextView mTvZoomValue;

    /** 引导对话框. */
    private ClipPhotoGuideDialog mGuideDialog;

    /** 是否正在放大变焦. */
    private boolean zoomInEnd;

    /**
     * Result currently shown in the result layout. showPhotoPreview sets it, and cancel or save
     * clears it, so the save callback depends on a preceding showPhotoPreview.
     */
    private RecognizeResult mRecognizeResult;

    /**
     * Callbacks from the result layout. Cancel and the end of the save animation both tear down
     * the overlay and recompute zoom and tab visibility, because the result layout covered those
     * controls.
     */
    private PhotoTakeLayout.OnPhotoTakeListener mPhotoTakeListener = new PhotoTakeLayout.OnPhotoTakeListener() {

        @Override
        public void onLeftClicked() {
            // Cleared so no cancelled result survives; the next showPhotoPreview supplies a fresh
            // one.
            mRecognizeResult = null;
            // 隐藏拍照预览相关提示界面
            dismissPhotoPreview();

            dealZoomViewShow();
            dealTabViewShowByZoom();

            showAlbumBtn();
            resetAlbumDot();

            // Preview is started again and the controller rechecks camera switching, the same
            // closing steps as after the save animation.
            mController.startPreview();
            mController.checkSwitchCamera();
        }

        @Override
        public void onShareClicked(int shareTo, byte[] jpegData, Bitmap videoBitmap, String videoFilePath) {
            // 不需要处理
        }

        // The user may have dragged the crop box, so the rectangle is read back from the layout
        // into the result. It is then sent to the controller with the underwater flag sampled at
        // shutter time in lightAndCapture.
        @Override
        public void onRightClicked(boolean isSelfie, byte[] jpeg, Bitmap videoPath, String filePath) {
            // 图片已经识别裁剪
            mRecognizeResult.setCoordinateArray(mViewTakePhotoResult.getClipRect().toArray());
            mController.saveRecognizePhoto(mRecognizeResult, mIsUnderWaterCamera);
            mRecognizeResult = null;
        }

        @Override
        public void onStartAnim() {
            // Preview resumes as soon as the save animation starts, while onEndAnim clears the
            // overlay later. Removing the black background set in showPhotoPreview lets the live
            // preview show through during the animation.
            mController.startPreview();
            showAlbumBtn();
            mViewTakePhotoResult.setBackground(null);
        }

        @Override
        public void onEndAnim() {
            // The album dot animation marks the saved photo. Preview was already restarted in
            // onStartAnim, so only the overlay, zoom and tab state are restored here.
            playSaveDotAnim();
            // 隐藏拍照预览相关提示界面
            dismissPhotoPreview();

            dealZoomViewShow();
            dealTabViewShowByZoom();

            mController.checkSwitchCamera();
        }
    };

    /** 切换摄像头图标提示点击事件监听器. */
    private SwitchCameraTipView.ITouchEventListener mSwitchTipEventListener = new SwitchCameraTipView.ITouchEventListener() {
        @Override
        public void onStartScrollX() {
            // 不需要处理
        }

        // Any touch on the tip except the start of a horizontal scroll dismisses it.
        // hideSwitchCameraTip also brings the tab view back.
        @Override
        public void onStartScroll() {
            hideSwitchCameraTip();
        }

        @Override
        public void onClickHint() {
            hideSwitchCameraTip();
        }

        @Override
        public void onClickView() {
            hideSwitchCameraTip();
        }
    };

    /**
     * Bridges the zoom dial to the controller. Drag zoom goes to updateCameraZoom, a short tap
     * becomes a shutter tap, and isCouldZoom refuses zoom while preview is off, on a front camera,
     * or while a capture stage is active.
     */
    private ZoomCameraView.OnZoomCameraListener onZoomCameraListener = new ZoomCameraView.OnZoomCameraListener() {

        @Override
        public void onZoomCamera(boolean zoomIn, boolean zoomByClick) {
            LogUtil.d(TAG, "onZoomCamera: zoomIn = [" + zoomIn + "], zoomByClick = [" + zoomByClick + "]");

            //如果是前置不用处理
            int curCameraFace = mController.getCurrentCameraFacing();
            // Front camera: the zoom request is dropped, matching isCouldZoom, which returns false
            // for the same case.
            if (CameraUtils.isFrontCameraByFacing(curCameraFace)) {
                return;
            }

            mController.updateCameraZoom(zoomIn, false, zoomByClick);
        }

        @Override
        public void onResetZoom() {

        }

        @Override
        public void onActionMoveBeforeZoom() {
            // Tabs and the clip hint go away as soon as a drag that may become a zoom begins.
            // onActionUpAfterZoom brings the tabs back only if the zoom ends at the minimum ratio.
            mController.hideTabView();

            //准备缩放前隐藏提示
            dealClipHintViewShow();
        }

        @Override
        public void onZoomFinish() {
            // 不需要处理
        }

        @Override
        public void onZoomCameraEnd() {
            // Reports the end of a zoom using zoomInEnd, the direction recorded by the latest
            // updateZoomUI. The first argument is "1" here, whereas updateZoomUI sends "0" when a
            // zoom starts.
            BehaviorEvent.bigZoomCameraResult(mContext, "1",
                zoomInEnd ? "1" : "0",
                String.valueOf(mController.getCurZoomRatio()), "4");
        }

        @Override
        public void onActionUpAfterZoom() {
            LogUtil.i(TAG, "onActionUpAfterZoom.");

            // The screen wake is refreshed after every zoom gesture. If the ratio is back at the
            // minimum (e.g. 1.0 with a minimum of 1.0), the tabs return and the zoom label hides;
            // otherwise both stay as they are, so the label keeps showing the ratio.
            mController.makeScreenOn(TAG + "#ZoomCameraView.onActionUpAfterZoom");
            if (mController.getCurZoomRatio() == mController.getMinZoomRatio()) {
                mController.showTabView();
                hideZoomTipView();
            }
        }

        // A tap on the zoom dial is forwarded as a shutter tap at its raw screen coordinates,
        // after a fast-repeat check.
        @Override
        public void onShortClick(MotionEvent event) {
            // 连续触屏快门、防止频繁点击快门
            if (SystemUtil.isFastDoubleClick()) {
                LogUtil.d(TAG, "点击拍照太频繁!");
                return;
            }

            onSingleTapUp((int) event.getRawX(), (int) event.getRawY());
        }

        @Override
        public boolean isCouldZoom() {
            // Zoom is allowed only while previewing, on a non-front camera, and when
            // isDoingBusiness reports no stage in progress.
            if (!mController.isPreviewing()) {
                return false;
            }
            int curCameraFace = mController.getCurrentCameraFacing();
            //如果是前置不支持缩放
            if (CameraUtils.isFrontCameraByFacing(curCameraFace)) {
                return false;
            }

            //业务执行中，返回false.
            return !isDoingBusiness();
        }
    };

    /**
     * Posted by updateZoomUI 1000 ms after a zoom that starts already at the minimum ratio. It
     * restores the tabs and hides the zoom label.
     */
    private Runnable mDismissZoomTipAction = new Runnable() {
        @Override
        public void run() {
            mController.showTabView();
            hideZoomTipView();
        }
    };

    /** Camera Preview Callback. */
    private CameraPreviewCallback mPreviewCallback = new CameraPreviewCallback() {
        // Preview is started from here only once the preview component reports its surface
        // available.
        @Override
        public void onAvailable(CameraPreview preview) {
            LogUtil.i(TAG, "mPreviewCallback: UI onAvailable.");
            mController.startPreview();
        }
    };

    /** 隐藏操作提示显示的任务. */
    private Runnable mDismissClipHintTask = new Runnable() {
        // Posted by showClipHint with a 3000 ms delay. hideClipHint removes it first, so a manual
        // hide and the timer do not both run the fade.
        @Override
        public void run() {
            hideClipHint();
        }
    };

    /** 隐藏网络错误提示任务. */
    private Runnable mDismissNetworkErrorHintTask = new Runnable() {
        // Posted by showCustomHintView with a 2000 ms delay; hideNetworkHint removes it before
        // fading.
        @Override
        public void run() {
            hideNetworkHint();
        }
    };

    /**
     * Only stores references and creates a main-looper handler. No views exist until initView.
     */
    public ClipPhotoUI(Context context, IClipPhotoController controller, ViewGroup parent) {
        this.mMainHandler = new MainHandler();
        this.mContext = context;
        this.mController = controller;
        this.mModuleAbsView = parent;
    }

    @Override
    public void initView() {
        // Inflated without attaching. attachParentView adds the view later, which keeps attach and
        // detach under the mIsAttach flag.
        mModuleView = LayoutInflater.from(mContext).inflate(R.layout.view_clip_photo_module, mModuleAbsView, false);

        // PreviewView
        mPreviewView = (FrameLayout) mModuleView.findViewById(R.id.view_clip_photo_module_preview);
        // initCameraPreview uses mPreviewView as its container, so it must follow that lookup.
        initCameraPreview();

        // AlbumView
        mViewAlbum = (AlbumWithDotView) mModuleView.findViewById(R.id.view_clip_photo_module_album);
        initAlbumBtn();

        mTvErrorHint = (TextView) mModuleView.findViewById(R.id.tv_clip_photo_module_network_hint);

        // SwitchCameraAnimView
        mViewSwitchCamera = (SwitchCameraView) mModuleView.findViewById(R.id.view_clip_photo_module_switch_anim);
        initSwitchCameraView();

        // Assigned here and animated by getSlashScreenAnim on every shot.
        mIvLightAnim = (ImageView) mModuleView.findViewById(R.id.iv_clip_photo_module_light_anim);

        // ZoomCameraView
        mViewZoom = (ZoomCameraView) mModuleView.findViewById(R.id.view_clip_photo_module_zoom);
        initZoomView();

        // ZoomTipView
        mTvZoomValue = (TextView) mModuleView.findViewById(R.id.tv_clip_photo_module_zoom_value);
        initZoomTipTv();

        // FocusView
        initIndicatorView(mModuleView);

        mIvRecognizePreview = (ImageView) mModuleView.findViewById(R.id.iv_clip_photo_module_preview);
        mTvRecognizeHint = (TextView) mModuleView.findViewById(R.id.tv_clip_photo_module_recognize_hint);
        mLottieCountDown = (LottieAnimationView) mModuleView.findViewById(R.id.lottie_clip_photo_module_count_down);
        // The countdown listener is registered once here; takePicWithAnim only plays the
        // animation.
        initCountDownLottie();
        mLottieRecognizing = (LottieAnimationView) mModuleView.findViewById(R.id.anim_clip_photo_module_recognizing);

        mIvClipHint = (ImageView) mModuleView.findViewById(R.id.iv_clip_photo_module_hint);

        mViewTakePhotoResult = (PhotoTakeLayout) mModuleView.findViewById(R.id.view_clip_photo_module_result);
        initPhotoResultView();

        LogUtil.i(TAG, "initView: finish.");
    }

    /**
     * Applies settings to the result layout once. The per-photo content is set in showPhotoPreview
     * and cleared in dismissPhotoPreview.
     */
    private void initPhotoResultView() {
        mViewTakePhotoResult.setFromClipPhoto(true);
        mViewTakePhotoResult.setQuitType(2);
    }

    @Override
    public void initData() {
        // Button labels for the result layout are loaded from string resources.
        mLeftBtnText = mContext.getString(R.string.cancel);
        mRightBtnText = mContext.getString(R.string.save);
        LogUtil.i(TAG, "initData: finish.");
    }

    @Override
    public boolean isViewAttach() {
        return mIsAttach;
    }

    @Override
    public void attachParentView() {
        // The guard makes a repeated attach a no-op, so addView is never called twice while the
        // flag is set.
        if (mIsAttach) {
            return;
        }
        LogUtil.i(TAG, "attachParentView.");
        mModuleAbsView.addView(mModuleView);
        mIsAttach = true;
    }

    @Override
    public void detachParentView() {
        LogUtil.i(TAG, "detachParentView.");
        // The flag drops first, so any later call guarded by isViewAttach or mIsAttach returns
        // early. After that the countdown stops, overlays hide and the once-per-attach hint flag
        // resets, all before the view leaves its parent.
        mIsAttach = false;
        releaseResource();
        hideViewOnDetach();

        resetMembers();

        mModuleAbsView.removeView(mModuleView);
    }

    /**
     * 重置 UI 层成员信息.
     */
    private void resetMembers() {
        // Resetting this lets showClipHint display the hint again on the first frame after the
        // next attach.
        mHasShowClipHintView = false;
    }

    @Override
    public void releaseResource() {
        // Only the countdown is stopped here. The looping recognizing animation is cancelled by
        // hideRecognizeView, which hideViewOnDetach calls.
        if (mLottieCountDown != null && mLottieCountDown.isAnimating()) {
            mLottieCountDown.cancelAnimation();
        }
    }

    @Override
    public void hideViewOnDetach() {
        // 隐藏拍照预览相关提示界面
        dismissPhotoPreview();
        hideZoomTipView();
        hideIndicatorView();

        resetAlbumDot();

        hideFlingerZoomTipView();

        hideRecognizeView();
    }

    /**
     * Runs when the camera delivers its first frame. It restores the controls hidden during
     * switching or capture, shows the guide dialog until it has been confirmed once, shows the
     * clip hint once per attach, resets the focus state and clears any leftover result overlay.
     */
    @Override
    public void onFirstFrame() {
        LogUtil.i(TAG, "onFirstFrame.");
        showPreviewView();
        showAlbumBtn();
        resetAlbumDot();
        dealZoomViewShow();

        dealTabViewShowByZoom();

        dealGuideDialog();
        showClipHint();
        hideSwitchCameraTip();
        resetFocusMember();

        dismissPhotoPreview();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mCameraPreview.getSurfaceTexture();
    }

    @Override
    public View getPreviewView() {
        return mCameraPreview.getView();
    }

    @Override
    public Bitmap getCurrentModuleBitmap(final Bitmap modePreBitmap) {
        return mCameraPreview.getCurFrameBitmap(modePreBitmap);
    }

    @Override
    public Bitmap getCurrentModuleBitmap() {
        return mCameraPreview.getCurFrameBitmap();
    }

    @Override
    public void showSwitchCameraTip() {
        initSwitchCameraTip();
        mViewSwitchCameraTip.setVisibility(View.VISIBLE);
        mController.hideTabView();
    }

    @Override
    public void hideSwitchCameraTip() {
        // Returns early when the tip was never inflated or is already gone, so showTabView runs
        // only on a real hide.
        if (mViewSwitchCameraTip == null) {
            return;
        }

        if (mViewSwitchCameraTip.getVisibility() == View.GONE) {
            return;
        }

        mViewSwitchCameraTip.setVisibility(View.GONE);
        mController.showTabView();
    }

    @Override
    public boolean isShowSwitchCameraTip() {
        if (mViewSwitchCameraTip == null) {
            return false;
        }

        return mViewSwitchCameraTip.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showSwitchCameraAnim(boolean isLeftDirection) {
        // Every overlay is hidden and the preview container goes away. The current frame is then
        // grabbed and handed to the switch view for its animation. The end listener set in
        // initSwitchCameraView brings the preview back.
        LogUtil.d(TAG, "showSwitchCameraAnim: isSlideUp = [" + isLeftDirection + "]");
        // 先隐藏各种
        hideSwitchCameraTip();
        hidePreviewView();
        hideFlingerZoomTipView();
        hideAlbumBtn();
        hideClipHint();
        hideIndicatorView();
        hidePreviewView();

        Bitmap blurBitmap = mCameraPreview.getCurFrameBitmap();

        // 启动切换前后摄动效
        mViewSwitchCamera.setVisibility(View.VISIBLE);
        mViewSwitchCamera.showSwitchCameraAnim(isLeftDirection, blurBitmap, 0);
        SwitchTipManager.getInstance(mContext).slideSwitchCameraOnClipPhotoModule();
    }

    private void initCameraPreview() {
        // The preview component is created inside mPreviewView through the provider's creator. Its
        // callback starts preview once the surface is available.
        mCameraPreview = PreviewProvider.get().getCameraPreviewCreator().create(mContext, mPreviewView);
        mCameraPreview.setCameraPreviewCallback(mPreviewCallback);
    }

    private void initAlbumBtn() {
        mViewAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "onClick: start AlbumActivity.");
                // Opens the album with the controller's tag and current orientation.
                IntegrateUtil.startAlbumActivity(mContext, mController.getTag(), mController.getCurrentOrientation());
            }
        });
    }

    private void initZoomTipTv() {
        // On rounded-corner screens the zoom label gets an extra start margin from a dimension
        // resource. Other screens keep the margin from the layout.
        if (XtcScreenUtils.isRoundedCornerScreen()) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTvZoomValue.getLayoutParams();
            lp.setMarginStart(mTvZoomValue.getResources()
                    .getDimensionPixelOffset(R.dimen.i20_zoom_tip_tv_margin_start));
            mTvZoomValue.setLayoutParams(lp);
        }
    }

    private void initSwitchCameraView() {
        mViewSwitchCamera.setSwitchCameraAnimListener(new SwitchCameraView.ISwitchCameraAnimListener() {
            // When the switch animation ends, the preview is shown before the animation view is
            // hidden, so the container is never blank between them. The controller is then asked
            // to checkSwitchCamera.
            @Override
            public void onAnimEnd() {
                showPreviewView();
                hideSwitchCameraAnim();
                mController.checkSwitchCamera();
            }
        });
    }

    private void initZoomView() {
        mViewZoom.setOnZoomCameraListener(onZoomCameraListener);
        mViewZoom.setZoomCameraMode(2);
    }

    private void initIndicatorView(View moduleView) {
        // FocusManager owns the indicator view and reports each animation end with a state. For
        // end states 3 and 4 a shot follows: at once if continuous focus is idle (state 1);
        // otherwise isNeedTakePictureAfterAuto is set, and onAutoFocusMoving takes the photo once
        // focus stops moving.
        FocusIndicatorView mIndicatorView = (FocusIndicatorView) moduleView.findViewById(R.id.view_clip_photo_module_focus);
        mFocusManager = new FocusManager(mIndicatorView);
        mFocusManager.setOnAnimatorListener(new FocusManager.IOnAnimatorListener() {
            @Override
            public void onAnimEnd(final int state) {
                LogUtil.i(TAG, "initIndicatorView#onAnimEnd: " + state);
                if (state == 3 || state == 4) {

                    // 连续对焦未进行时立即拍照，否则等待对焦结束后拍照
                    if (mContinuousFocusState == 1) {
                        hideIndicatorView();
                        dealClickTakePhoto(false);
                    } else {
                        isNeedTakePictureAfterAuto = true;
                    }
                }
            }
        });
    }

    private void initSwitchCameraTip() {
        // A ViewStub can be inflated only once, so the null check makes later shows reuse the
        // inflated view.
        if (mViewSwitchCameraTip != null) {
            return;
        }

        mViewSwitchCameraTip = (SwitchCameraTipView) ((ViewStub) mModuleView.findViewById(R.id.view_clip_photo_module_switch_camera_tip))
                .inflate();

        mViewSwitchCameraTip.setTouchEventListener(mSwitchTipEventListener);
    }

    private void initCountDownLottie() {
        // The countdown plays a single time, so its end listener fires once per play and triggers
        // the capture.
        mLottieCountDown.loop(false);
        mLottieCountDown.addAnimatorListener(mCountDownListener);
    }

    private void resetFocusMember() {
        mFocusManager.resetFocusState();
    }

    private void showPreviewView() {
        mPreviewView.setVisibility(View.VISIBLE);
    }

    private void hidePreviewView() {
        mPreviewView.setVisibility(View.GONE);
    }

    private void showAlbumBtn() {
        mViewAlbum.setVisibility(View.VISIBLE);
    }

    private void hideAlbumBtn() {
        mViewAlbum.setVisibility(View.GONE);
    }

    private void resetAlbumDot() {
        mViewAlbum.resetSaveDotAnim();
    }

    private void hideSwitchCameraAnim() {
        LogUtil.i(TAG, "hideSwitchCameraAnim.");
        mViewSwitchCamera.setVisibility(View.GONE);
    }

    /**
     * 根据当前缩放比例显示或隐藏 tabView
     */
    private void dealTabViewShowByZoom() {
        // Tabs hide only when facing is 0 and the zoom differs from the minimum. E.g. facing 0 at
        // ratio 2.0 with a minimum of 1.0 hides them, while any other facing always shows them.
        if (mController.getCurrentCameraFacing() == 0
                && mController.getCurZoomRatio() != mController.getMinZoomRatio()) {
            mController.hideTabView();
        } else {
            mController.showTabView();
        }
    }

    private void dealZoomViewShow() {
        // The zoom dial and its label exist only for facing 0. Within that, dealZoomTvShow shows
        // the label only when the ratio differs from the minimum.
        if (mController.getCurrentCameraFacing() == 0) {
            showZoomView();
            dealZoomTvShow();
        } else {
            hideZoomView();
            hideZoomTipView();
        }
    }

    private void hideZoomView() {
        mViewZoom.setVisibility(View.GONE);
    }

    private void showZoomView() {
        mViewZoom.setVisibility(View.VISIBLE);
    }

    private void dealGuideDialog() {
        // The guide keeps appearing on first frames until its button is pressed, which saves the
        // config flag.
        boolean hasConfig = ClipPhotoUtil.getClipPhotoGuideConfig(mContext);
        LogUtil.i(TAG, "dealGuideDialog: hasConfig: " + hasConfig);
        if (!hasConfig) {
            showGuideDialog();
        }
    }

    private void showGuideDialog() {
        // Kept in a field so isDoingBusiness can block shots while the dialog is showing.
        mGuideDialog = new ClipPhotoGuideDialog(mContext, true);
        mGuideDialog.setOnClickListener(new ClipPhotoGuideDialog.OnClickListener() {
            @Override
            public void onBtnClick(Dialog dialog) {
                dialog.dismiss();
                ClipPhotoUtil.saveClipPhotoGuideConfig(mContext, true);
            }
        });
        mGuideDialog.show();
    }

    private void showZoomFlinger() {
        mViewZoom.showFingerZoomTipView();
        mViewZoom.updateZoomRatio(mController.getCurZoomRatio());
    }

    private void hideFlingerZoomTipView() {
        LogUtil.i(TAG, "hideFlingerZoomTipView.");
        mViewZoom.hideFingerZoomTipView();
        if (onZoomCameraListener != null) {
            onZoomCameraListener.onResetZoom();
        }
    }

    private void dealZoomTvShow() {
        if (mController.getCurZoomRatio() == mController.getMinZoomRatio()) {
            hideZoomTipView();
        } else {
            showZoomTipView();
        }
    }

    @Override
    public void updateZoomUI(boolean isInEnd, boolean isZoomStart, boolean isZoomByClick) {
        zoomInEnd = isInEnd;
        double ratio = mController.getCurZoomRatio();
        double minRatio = mController.getMinZoomRatio();
        double maxRatio = mController.getMaxZoomRatio();

        //设置最大缩放背景和字体颜色
        if ((ratio == minRatio && !isInEnd) || (ratio == maxRatio && isInEnd)) {
            mTvZoomValue.setBackgroundResource(R.drawable.bg_camera_zoom_tip_max);
            mTvZoomValue.setTextColor(mContext.getResources().getColor(R.color.color_ff9600));
        } else {
            mTvZoomValue.setBackgroundResource(R.drawable.bg_camera_zoom_tip);
            mTvZoomValue.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
        }

        if (ratio == minRatio || ratio == maxRatio || isZoomStart || isZoomByClick) {
            // At either limit, at gesture start, and for click zoom, the ratio is rounded to a
            // whole number before display, e.g. 2.96 becomes 3.0. Mid-drag between the limits the
            // unrounded value is shown.
            ratio = Math.round(ratio);
        }

        //显示Tip提示
        showZoomTipViewByRatio(ratio);

        //设置刻度盘的起始位置，最大的缩放比例，当前的缩放的比例
        mViewZoom.setMaxZoomRatio(maxRatio);
        mViewZoom.updateZoomRatio(ratio);

        //记录开始的时候的变焦的缩放的比例
        if (isZoomStart) {
            BehaviorEvent.bigZoomCameraResult(mContext, "0",
                zoomInEnd ? "1" : "0",
                String.valueOf(mController.getCurZoomRatio()), "4");
            mController.hideTabView();

            //当摄像头开始变焦时隐藏Tip
            hideFlingerZoomTipView();

            //如果直接点击返回最小值时
            if (ratio == minRatio) {
                // The 1000 ms delay leaves the label visible briefly before mDismissZoomTipAction
                // restores the tabs and hides it.
                mMainHandler.postDelayed(mDismissZoomTipAction, 1000);
            }
        }
    }

    private void showZoomTipViewByRatio(double currentZoom) {
        // 放大百分比提示
        String suffix = mContext.getResources().getString(R.string.camera_zoom_ratio_suffix);
        // The suffix resource is used as a format string with a double argument, so it must
        // contain a floating-point conversion; String.format throws on a mismatched one.
        mTvZoomValue.setText(String.format(suffix, currentZoom));
        showZoomTipView();
    }

    private void showZoomTipView() {
        mTvZoomValue.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSingleTapUp(float x, float y) {
        if (SystemUtil.isFastDoubleClick()) {
            LogUtil.d(TAG, "点击拍照太频繁!");
            return;
        }

        if (!mController.isPreviewing()) {
            LogUtil.w(TAG, "onSingleTapUp: camera is not previewing.");
            return;
        }

        if (isDoingBusiness()) {
            return;
        }

        KpiLogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_CLICK);
        KpiManager.resetClickPhotoStartTime(System.currentTimeMillis());

        dealViewBeforeTakePhoto();

        //点击对焦
        if (mController.isSupportFocusArea()) {
            dealClickFocusTakePhoto((int) x, (int) y);
        } else {
            dealClickTakePhoto(false);
        }

        SwitchTipManager.getInstance(mContext).clipTextByClickOnClipPhotoModule();

        mController.makeScreenOn(TAG + "#onSingleTapUp");
    }

    private void dealViewBeforeTakePhoto() {
        // Clears the controls that overlap a capture: tabs, the zoom finger tip, the album button
        // and the clip hint.
        mController.hideTabView();
        hideFlingerZoomTipView();
        hideAlbumBtn();
        dealClipHintViewShow();
    }

    private void dealClipHintViewShow() {
        // Only a visible hint is faded out, so a hidden one does not replay the fade animation.
        if (mIvClipHint.getVisibility() == View.VISIBLE) {
            hideClipHint();
        }
    }

    @Override
    public void dealUnderWaterEvent() {
        // Underwater events skip the debounce, preview and business checks that onSingleTapUp
        // applies, and go straight to dealClickTakePhoto.
        dealClickTakePhoto(true);
    }

    @Override
    public void showCustomToast(String str) {
        // The controller's tip text is hidden first so it does not overlap the module's own hint.
        mController.hideTipText();
        showCustomHintView(str);
    }

    @Override
    public void dealViewOnStartRecognizeAsync(final Bitmap recognizeBitmap) {
        // Attachment is checked on the calling thread before posting. The view changes themselves
        // run on the main looper.
        if (!isViewAttach()) {
            LogUtil.w(TAG, "startRecognize: view is not attach.");
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                showRecognizeView(recognizeBitmap);
            }
        });
    }

    @Override
    public void hideRecognizeViewAsync() {
        // Always posted, even when called from the main thread, so the hide runs after the current
        // message finishes.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideRecognizeView();
            }
        });
    }

    /**
     * The looping animation is cancelled as well as hidden, because isDoingBusiness checks whether
     * it is still animating.
     */
    private void hideRecognizeView() {
        hideRecognizeHint();
        mLottieRecognizing.cancelAnimation();
        mLottieRecognizing.setVisibility(View.GONE);
        mIvRecognizePreview.setVisibility(View.GONE);
    }

    @Override
    public void showRecognizeArea(Bitmap previewBitmap, RecognizeResult recognizeResult) {
        if (!mIsAttach) {
            LogUtil.w(TAG, "showRecognizeArea: view is not attach.");
            return;
        }

        hideRecognizeHint();
        showPhotoPreview(recognizeResult);

        mLottieRecognizing.cancelAnimation();
        mLottieRecognizing.setVisibility(View.GONE);
    }

    private void hideRecognizeHint() {
        mTvRecognizeHint.setVisibility(View.GONE);
    }

    @Override
    public int getTabViewTextShowType() {
        return 2;
    }

    @Override
    public void hideBottomIcon() {

    }

    @Override
    public void onSwitchOrientationView() {

    }

    @Override
    public void showBottomIcon() {

    }

    @Override
    public void dealViewAfterRecognizeError(final int type) {
        LogUtil.i(TAG, "dealViewAfterRecognizeError: " + type);
        // Runs showErrorView and restarts preview directly when already on the main thread;
        // otherwise both are posted to the main looper, so callers may report errors from any
        // thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showErrorView(type);
            mController.startPreview();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showErrorView(type);
                    mController.startPreview();
                }
            });
        }
    }

    @Override
    public void wakeUpTakePhoto() {
        // Voice trigger. It uses the same preview and business guards as a tap, but has no
        // debounce and skips focus and countdown. mIsTakePhotoByVoice stays true until
        // showPhotoPreview resets it, so both the behavior event and the result layout see it.
        if (!mController.isPreviewing()) {
            LogUtil.w(TAG, "wakeUpTakePhoto: camera is not previewing.");
            return;
        }

        if (isDoingBusiness()) {
            return;
        }

        dealViewBeforeTakePhoto();
        mIsTakePhotoByVoice = true;
        lightAndCapture();
    }

    @Override
    public void onAutoFocusMoving(boolean start, CameraManager.CameraProxy cameraManager) {
        LogUtil.i(TAG, "onAutoFocusMoving: start = [" + start + "]");
        // The continuous-focus indicator appears at the view centre only when focus starts moving,
        // no focus animation is playing, FocusManager is in state 1, no stage is active, and the
        // controller is not capturing.
        if (start
                && !mFocusManager.isPlaying()
                && mFocusManager.getFocusState() == 1
                && !isDoingBusiness()
                && !mController.isCapturing()) {
            showContinuousFocusView();
        }

        // State 2 while focus is moving and 1 once it stops. initIndicatorView and
        // dealClickFocusTakePhoto read it to decide whether to shoot now or wait.
        mContinuousFocusState = start ? 2 : 1;

        // A shot deferred by the focus indicator fires here once continuous focus stops. The flag
        // is cleared first so the shot fires only once.
        if (!start && isNeedTakePictureAfterAuto) {
            isNeedTakePictureAfterAuto = false;
            hideIndicatorView();
            dealClickTakePhoto(false);
        }
    }

    @Override
    public void showErrorView(int type) {
        String hintText;

        switch (type) {
            case 1:
                hintText = mContext.getString(R.string.clip_photo_save_error);
                break;
            case 2:
                hintText = mContext.getString(R.string.clip_photo_recognize_area_error);
                break;
            default:
                hintText = mContext.getString(R.string.network_anomaly);
                break;
        }

        showAlbumBtn();
        showCustomToast(hintText);

        hideRecognizeViewAsync();
        dealTabViewShowByZoom();
    }

    private void showContinuousFocusView() {
        // Uses the module view's current size. Before layout (width and height 0) the indicator
        // lands at 0,0; a 1080x1920 view centres it at 540,960.
        int measuredWidth = mModuleView.getWidth();
        int measuredHeight = mModuleView.getHeight();
        final PositionBean continuousFocusCenter = new PositionBean(measuredWidth / 2, measuredHeight / 2);
        mFocusManager.showFocusByContinuousFocus(continuousFocusCenter.getX(), continuousFocusCenter.getY());
    }

    private void dealClickFocusTakePhoto(int x, int y) {
        LogUtil.d(TAG, "dealClickFocusTakePhoto: x = [" + x + "], y = [" + y + "]");
        PositionBean focusCenter = new PositionBean(x, y);
        // focusCenter goes through adjustFocusAreaToScreen before the area test. The focus areas
        // below read their coordinates from it, while the quick-area indicators use the raw x and
        // y.
        FocusManager.adjustFocusAreaToScreen(mContext, mModuleView, focusCenter);
        // In the quick area only the indicator is shown, shooting at once when continuous focus is
        // idle and waiting otherwise. Elsewhere, focus areas go to the controller for auto focus,
        // and the indicator's end callback in initIndicatorView may then trigger the shot.
        if (FocusManager.isQuickTakePhotoArea(mModuleView, focusCenter)) {
            if (mContinuousFocusState == 1) {
                mFocusManager.showFocusByQuickAreaTakePhoto(x, y);
            } else {
                mFocusManager.showFocusByQuickAreaWaitFocus(x, y);
            }
        } else {
            List<Camera.Area> focusAreas = FocusManager.initializeFocusAreas(mModuleView, focusCenter.getX(), focusCenter.getY());
            mController.setAutoMode(focusAreas);
            mFocusManager.showFocusByNormalFocus(focusCenter.getX(), focusCenter.getY());
        }
    }

    @Override
    public void hideIndicatorView() {
        mFocusManager.cancelFocus();
    }

    @Override
    public void dealClickTakePhoto(boolean isUnderwater) {
        mController.hideTabView();
        hideIndicatorView();
        LogUtil.d(TAG, "dealClickTakePhoto");

        // 支持前后摄，点击拍照时，先判断是前置还是后置
        if (FuncUtil.supportSwitchCamera()) {
            if (mController.getCurrentCameraFacing() == 0) {
                // 后置拍照，立刻拍照，不等待
                lightAndCapture();
            } else {
                // 前置拍照，播放动画后再拍照
                takePicWithAnim();
            }
        } else {
            takePicWithAnim();
        }
    }

    private void takePicWithAnim() {
        mLottieCountDown.setVisibility(View.VISIBLE);
        // Playback is posted to the view's queue, so it starts on a later main-thread pass after
        // the view has been made visible.
        mLottieCountDown.post(new Runnable() {
            @Override
            public void run() {
                mLottieCountDown.playAnimation();
            }
        });
    }

    private void lightAndCapture() {
        LogUtil.i(TAG, "lightAndCapture.");
        // Both the direct path and the countdown path end here. The attach check stops a countdown
        // that finishes after detach from capturing.
        if (!isViewAttach()) {
            LogUtil.w(TAG, "lightAndCapture: view is not attach.");
            return;
        }

        mController.hideTabView();

        // 1. 闪光动效.
        mAnimSlashScreen = getSlashScreenAnim();

        // 2. 照相.
        mController.capturePicture();

        // A fresh flash animator is built for each shot and started right after the capture
        // request.
        mAnimSlashScreen.start();
        hideAlbumBtn();

        // Underwater state is sampled at shutter time and kept for the later save in
        // onRightClicked. Together with the voice flag it selects the take-photo way reported in
        // the behavior event.
        mIsUnderWaterCamera = ScreenUtils.isUnderWaterCamera(mContext);
        BehaviorEvent.takePhotoWay(TakePhotoWayBehaviorUtil.getTakePhotoWay(mIsUnderWaterCamera, mIsTakePhotoByVoice),
            mController.getCurrentCameraFacing(), 4, (float) mController.getCurZoomRatio(), System.currentTimeMillis(), 0);
    }

    /** 闪光动画展示 View. */
    private ImageView mIvLightAnim;

    /**
     * 显示区域识别动画
     *
     * @param takePhotoBitmap 用于识别的图像
     */
    private void showRecognizeView(Bitmap takePhotoBitmap) {
        // 显示图标
        mTvRecognizeHint.setVisibility(View.VISIBLE);
        // Looping keeps the animation running until hideRecognizeView or showRecognizeArea cancels
        // it; meanwhile isDoingBusiness reports busy.
        mLottieRecognizing.setVisibility(View.VISIBLE);
        //开始动画进入Loop
        mLottieRecognizing.loop(true);
        mLottieRecognizing.playAnimation();
        mIvRecognizePreview.setVisibility(View.VISIBLE);
        mIvRecognizePreview.setImageBitmap(takePhotoBitmap);
    }

    private ObjectAnimator getSlashScreenAnim() {
        // Alpha rises from 0 to 0.8 and falls back to 0 over 1000 ms. The listener makes the view
        // visible when the animation starts and gone when it ends.
        ObjectAnimator slashScreen = ObjectAnimator.ofFloat(mIvLightAnim, "alpha", 0f, 0.8f, 0f);
        slashScreen.setDuration(1000);
        slashScreen.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIvLightAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIvLightAnim.setVisibility(View.VISIBLE);
            }
        });

        return slashScreen;
    }

    /**
     * 显示预览.
     */
    private void showPhotoPreview(RecognizeResult recognizeResult) {
        // Stores the result for the save callback and swaps the recognition image and album button
        // for the result layout. The layout then gets the upload bitmap, the source JPEG, a black
        // background and the recognized rectangle that the user can adjust.
        mRecognizeResult = recognizeResult;
        mIvRecognizePreview.setVisibility(View.GONE);
        mViewAlbum.setVisibility(View.GONE);
        mViewTakePhotoResult.needClip(true);
        mViewTakePhotoResult.setVoiceTake(mIsTakePhotoByVoice);
        mViewTakePhotoResult.setPhotoTakeListener(mPhotoTakeListener);
        mViewTakePhotoResult.setButtonText(mContext.getString(R.string.cancel), mContext.getString(R.string.save));

        mViewTakePhotoResult.setPhoto(recognizeResult.getUploadBitmap(), recognizeResult.getSourceJpeg(),
            null, 0, 4);
        mViewTakePhotoResult.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        mViewTakePhotoResult.setClipRect(recognizeResult.getCoordinateArray());
        mViewTakePhotoResult.setVisibility(View.VISIBLE);

        // Logs the time from the recorded take-photo start until the result appears, then zeroes
        // the click start time.
        long showPhotoViewConsume = System.currentTimeMillis() - KpiManager.getStartTakePhotoTime();
        KpiLogUtil.i(TAG, KpiLogUtil.SHOW_PHOTO_VIEW, showPhotoViewConsume);
        KpiManager.resetClickPhotoStartTime(0);

        // The voice flag is cleared only after setVoiceTake has read it.
        resetTakePhotoMember();
        mController.makeScreenOn(TAG + "#showPhotoPreview");
    }

    private void resetTakePhotoMember() {
        mIsTakePhotoByVoice = false;
    }

    private void dismissPhotoPreview() {
        LogUtil.d(TAG, "dismissPhotoPreview");
        // Passing nulls to setPhoto, clearing the rectangle and removing the listener detaches the
        // last result from the hidden layout, so its buttons no longer reach this class.
        mViewTakePhotoResult.setPhoto(null, null, null, 0, 4);
        mViewTakePhotoResult.clearClipRect();
        mViewTakePhotoResult.setPhotoTakeListener(null);
        mViewTakePhotoResult.setVisibility(View.GONE);
    }

    private void playSaveDotAnim() {
        mViewAlbum.playSaveDotAnim();
    }

    private void showClipHint() {
        // The hint appears at most once per attach; resetMembers clears this flag on detach.
        if (mHasShowClipHintView) {
            LogUtil.i(TAG, "showClipHint: has show clip hint.");
            return;
        }

        final AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIvClipHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mIvClipHint.startAnimation(anim);

        mHasShowClipHintView = true;

        // Any earlier dismiss timer is removed, so the hint stays up the full 3000 ms from this
        // show.
        mMainHandler.removeCallbacks(mDismissClipHintTask);
        mMainHandler.postDelayed(mDismissClipHintTask, CLIP_HINT_SHOW_TIME);
    }

    private void hideClipHint() {
        // The auto-dismiss timer is removed first, so a manual hide is not followed by a second
        // fade.
        mMainHandler.removeCallbacks(mDismissClipHintTask);

        final AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIvClipHint.setVisibility(View.GONE);
                // The view's alpha is set back to 1 once the view is hidden.
                mIvClipHint.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mIvClipHint.startAnimation(anim);
    }

    /**
     * 显示自定义的 toast.
     */
    private void showCustomHintView(String hintText) {
        LogUtil.i(TAG, "showCustomHintView: " + hintText);
        // Each call replaces the text and restarts the 2000 ms timer, so repeated errors keep the
        // hint up until 2000 ms after the last one.
        mTvErrorHint.setText(hintText);

        final AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mTvErrorHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTvErrorHint.startAnimation(anim);

        mMainHandler.removeCallbacks(mDismissNetworkErrorHintTask);
        mMainHandler.postDelayed(mDismissNetworkErrorHintTask, NETWORK_ERROR_HINT_SHOW_TIME);
    }

    private void hideNetworkHint() {
        mMainHandler.removeCallbacks(mDismissNetworkErrorHintTask);

        final AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTvErrorHint.setVisibility(View.GONE);
                mTvErrorHint.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTvErrorHint.startAnimation(anim);
    }

    @Override
    public boolean isDoingBusiness() {
        //正在对焦
        if (mFocusManager.getFocusState() == 5
            || mFocusManager.getFocusState() == 4) {
            LogUtil.w(TAG, "isDoingBusiness: is focusing.");
            return true;
        }

        //正在显示照片 result pre-view
        if (mViewTakePhotoResult.getVisibility() == View.VISIBLE) {
            LogUtil.w(TAG, "isDoingBusiness: mViewTakePhotoResult is VISIBLE.");
            return true;
        }

        if (mViewSwitchCamera.isRunning()) {
            LogUtil.w(TAG, "isDoingBusiness: is switch camera.");
            return true;
        }

        if (mLottieRecognizing != null && mLottieRecognizing.isAnimating()) {
            LogUtil.w(TAG, "isDoingBusiness: is recognizing.");
            return true;
        }

        if (mIvRecognizePreview.getVisibility() == View.VISIBLE) {
            LogUtil.w(TAG, "isDoingBusiness: is showing recognizing img.");
            return true;
        }

        if (mViewSwitchCameraTip != null && mViewSwitchCameraTip.getVisibility() == View.VISIBLE) {
            LogUtil.w(TAG, "isDoingBusiness: is show switch camera tip.");
            return true;
        }

        // 正在播放倒计时
        if (mLottieCountDown != null && mLottieCountDown.isAnimating()) {
            LogUtil.w(TAG, "isDoingBusiness: is count down.");
            return true;
        }

        // 正在显示引导
        if (mGuideDialog != null && mGuideDialog.isShowing()) {
            LogUtil.w(TAG, "isDoingBusiness: guide dialog is showing.");
            return true;
        }

        // 拍照结果预览界面显示中
        if (mViewTakePhotoResult.getVisibility() == View.VISIBLE) {
            LogUtil.w(TAG, "isDoingBusiness: preview layout is showing.");
            return true;
        }

        return false;
    }

    /**
     * When the countdown ends normally it calls lightAndCapture and then hides itself. On cancel
     * it is only hidden.
     */
    private AnimatorListenerAdapter mCountDownListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            LogUtil.i(TAG, "CountDownAnim#AnimationEnd.");
            lightAndCapture();
            mLottieCountDown.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            mLottieCountDown.setVisibility(View.GONE);
        }
    };

    private void hideZoomTipView() {
        mTvZoomValue.setVisibility(View.GONE);
    }

    /**
     * Bound to the main looper, so Runnables posted from any thread run there. This class uses it
     * only through post, postDelayed and removeCallbacks.
     */
    private static class MainHandler extends Handler {

        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                default:
                    break;
            }
        }
    }
}
