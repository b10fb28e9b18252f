/*
 * Runs the live-photo capture screen. It inflates the module layout, attaches it to a parent view
 * group, and passes taps, zoom gestures, voice wake-ups and underwater events to the controller. A
 * tap on the preview runs focus, then either a flash animation or a Lottie countdown. At the
 * flash's midpoint the controller generates the video, and the current preview frame is either
 * shown in the result layout or saved at once underwater. mContinuousFocusState and
 * isNeedTakePictureAfterAuto tie continuous-autofocus callbacks to the end of the focus animation,
 * and isDoingBusiness drops new input while anything is busy. initView must run before any other
 * method because it creates every view.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.livephoto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.module.focus.data.PositionBean;
import com.brirevan.camera.app.module.focus.manager.FocusManager;
import com.brirevan.camera.app.module.integrate.businessmodule.livephoto.impl.LivePhotoStateBean;
import com.brirevan.camera.app.module.integrate.businessmodule.livephoto.util.LivePhotoUtil;
import com.brirevan.camera.app.module.integrate.businessmodule.livephoto.weiget.LivePhotoTakeLayout;
import com.brirevan.camera.app.module.integrate.businessmodule.livephoto.widget.LivePhotoGuideDialog;
import com.brirevan.camera.app.module.integrate.main.util.IntegrateUtil;
import com.brirevan.camera.app.module.integrate.main.widget.AlbumWithDotView;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.module.takephoto.view.PhotoTakeLayout;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.ScreenUtils;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.util.TakePhotoWayBehaviorUtil;
import com.brirevan.camera.app.widget.FocusIndicatorView;
import com.brirevan.camera.app.widget.LoadingView;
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
import com.brirevan.utils.ui.FastBlur;

import java.util.List;

/**
 * Implements the module's view side. Every camera and state query goes through mController, while
 * this class owns the views, animators and focus manager.
 */
public class LivePhotoUI implements ILivePhotoUI {

    private static final String TAG = "LivePhotoUI";

    private static final int TAKE_PHOTO_WAY_CLICK = 0;
    private static final int TAKE_PHOTO_WAY_VOICE = 1;
    private static final int TAKE_PHOTO_WAY_WATER = 2;

    private Context mContext;
    private View mModuleView;
    private ViewGroup mModuleAbsView;
    private FrameLayout mPreviewView;
    private AlbumWithDotView mViewAlbum;
    private SwitchCameraView mViewSwitchCamera;
    private ImageView mIvLightAnim;
    private LivePhotoTakeLayout mViewTakePhotoResult;
    private LoadingView mIvLoading;
    private CameraPreview mCameraPreview;
    private String mLeftBtnText;
    private String mRightBtnText;
    private ZoomCameraView mViewZoom;
    private TextView mTvZoomValue;
    private LottieAnimationView mLottieCountDown;
    private SwitchCameraTipView mViewSwitchCameraTip;
    private FocusManager mFocusManager;
    private LivePhotoGuideDialog mGuideDialog;
    private Bitmap mTakePhotoPreviewBitmap;
    /**
     * Bound to the main looper, so delayed runnables such as mDismissZoomTipAction run on the UI
     * thread.
     */
    private Handler mMainHandler = new MainHandler();

    private ILivePhotoController mController;
    /**
     * 拍照闪屏动画
     */
    private ObjectAnimator mAnimSlashScreen;

    /**
     * 连续对焦状态, 1: 空闲, 2: 对焦中
     */
    private int mContinuousFocusState = 1;
    /**
     * Set when a focus animation ends while continuous focus is still moving (state 2).
     * onAutoFocusMoving then takes the picture once focus stops moving and clears the flag.
     */
    private boolean isNeedTakePictureAfterAuto = false;
    /**
     * Sampled in lightAndCapture for each shot. dealTakePictureReady uses it to choose between
     * saving at once and showing the result view, and the save button passes it to dealSavePhoto.
     */
    private boolean mIsUnderWaterCamera = false;
    /**
     * Set only by wakeUpTakePhoto. It is passed to the behaviour event and the result view, then
     * cleared by resetTakePhotoMember after each capture.
     */
    private boolean mIsTakePhotoByVoice = false;
    /**
     * Stops attachParentView from adding the view twice, and makes lightAndCapture return without
     * capturing once the view is detached.
     */
    private boolean mIsAttach = false;
    /**
     * 是否放大结束
     */
    private boolean zoomInEnd;
    /**
     * 倒计时动画监听器
     */
    private AnimatorListenerAdapter mCountDownListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        // The countdown's end triggers the real capture through the same flash path the back
        // camera uses. A cancelled countdown only hides the Lottie view.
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

    /**
     * Bridges the zoom widget's gestures to the controller. isCouldZoom refuses zoom when the
     * camera is not previewing, when the lens is front-facing, or while isDoingBusiness reports
     * busy.
     */
    private ZoomCameraView.OnZoomCameraListener onZoomCameraListener = new ZoomCameraView.OnZoomCameraListener() {
        @Override
        public void onActionMoveBeforeZoom() {
            mController.hideTabView();
        }

        @Override
        public void onActionUpAfterZoom() {
            // Keeps the screen awake after a gesture. Only when the ratio is back at the minimum
            // do the mode tabs return and the ratio label hide; otherwise both stay as
            // updateZoomUI left them.
            LogUtil.i(TAG, "onActionUpAfterZoom.");
            mController.makeScreenOn("LivePhotoUI#ZoomCameraView.onActionUpAfterZoom");
            if (mController.getCurZoomRatio() == mController.getMinZoomRatio()) {
                mController.showTabView();
                hideZoomTipView();
            }
        }

        @Override
        public void onZoomFinish() {

        }

        @Override
        public boolean isCouldZoom() {
            // 摄像机状态是否可用
            if(!mController.isPreviewing()) {
                return false;
            }

            // 是否是前置摄像头
            if (CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing())) {
                return false;
            }
            return !isDoingBusiness();
        }

        @Override
        public void onResetZoom() {

        }

        @Override
        public void onZoomCamera(boolean zoomIn, boolean zoomByClick) {
            LogUtil.d(TAG, "onZoomCamera: zoomIn = [" + zoomIn + "], zoomByClick = [" + zoomByClick + "]");
            // The lens is checked again here even though isCouldZoom already refuses the front
            // camera, so a zoom step for a front lens never reaches the controller.
            if (CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing())) {
                return;
            }
            mController.updateCameraZoom(zoomIn, false, zoomByClick);
        }

        @Override
        public void onZoomCameraEnd() {
            // Reports the end of the gesture using the last result that updateZoomUI stored in
            // zoomInEnd.
            BehaviorEvent.bigZoomCameraResult(mContext, "1", zoomInEnd ? "1" : "0",
                    String.valueOf(mController.getCurZoomRatio()), "5");
        }

        @Override
        public void onShortClick(MotionEvent motionEvent) {
            // A short tap on the zoom widget is handled as a tap on the preview at its raw screen
            // coordinates, so it runs the same focus and capture path as onSingleTapUp.
            onSingleTapUp((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
        }
    };

    /**
     * updateZoomUI posts this one second after a zoom-in step lands exactly on the minimum ratio.
     * It brings the tabs back and hides the ratio label.
     */
    private Runnable mDismissZoomTipAction = new Runnable() {
        @Override
        public void run() {
            mController.showTabView();
            hideZoomTipView();
        }
    };

    /**
     * 单击结果拍照预览布局回调
     */
    private PhotoTakeLayout.OnPhotoTakeListener mPhotoTakeListener = new PhotoTakeLayout.OnPhotoTakeListener() {
        @Override
        public void onLeftClicked() {
            // Cancel on the result view hides it and restores zoom, tab and album views for the
            // current lens. It restarts preview and drops the pending live video through
            // cancelLivePhoto before checking whether a camera switch is waiting.
            dismissPhotoPreview();
            dealZoomViewShow();
            dealTabViewShowByZoom();
            showAlbumBtn();
            resetAlbumDot();
            mController.startPreview();
            mController.cancelLivePhoto();
            mController.checkSwitchCamera();
        }

        /**
         * 保存事件
         */
        @Override
        public void onRightClicked(boolean isTake, byte[] data, Bitmap bitmap, String path) {
            // Saves with the underwater flag sampled in lightAndCapture for this shot.
            mController.dealSavePhoto(bitmap, mIsUnderWaterCamera);
        }

        @Override
        public void onShareClicked(int photoType, byte[] compressData, Bitmap compressBitmap, String path) {
            mController.dealSavePhotoWhenShare(compressData, compressBitmap);
        }

        @Override
        public void onStartAnim() {
            // Preview restarts as soon as the result layout starts its animation, before onEndAnim
            // hides that layout.
            mController.startPreview();
            showAlbumBtn();
        }

        /**
         * 预览界面结束
         */
        @Override
        public void onEndAnim() {
            // Plays the album's new-item dot before hiding the result view. Unlike onLeftClicked,
            // this path neither resets the dot nor cancels the live photo.
            playSaveDotAnim();
            dismissPhotoPreview();
            dealZoomViewShow();
            dealTabViewShowByZoom();
            mController.checkSwitchCamera();
        }
    };

    /**
     * Any tap or scroll on the tip hides it and brings the tabs back; a horizontal scroll does
     * nothing.
     */
    private SwitchCameraTipView.ITouchEventListener mSwitchTipEventListener = new SwitchCameraTipView.ITouchEventListener() {
        @Override
        public void onClickHint() {
            hideSwitchCameraTip();
        }

        @Override
        public void onStartScroll() {
            hideSwitchCameraTip();
        }

        @Override
        public void onClickView() {
            hideSwitchCameraTip();
        }

        @Override
        public void onStartScrollX() {

        }
    };

    private CameraPreviewCallback mPreviewCallback = new CameraPreviewCallback() {
        @Override
        public void onAvailable(CameraPreview cameraPreview) {
            LogUtil.i(TAG, "mPreviewCallback: UI onAvailable.");
            // Starts the camera preview through the controller as soon as the preview surface
            // reports it is available.
            mController.startPreview();
        }
    };

    public LivePhotoUI(Context context, ILivePhotoController controller, ViewGroup viewGroup) {
        mContext = context;
        mController = controller;
        mModuleAbsView = viewGroup;
    }

    @Override
    public void initView() {
        // The parent is passed only for layout params. attachParentView adds the view later, so
        // the module can be attached and detached repeatedly without inflating again.
        mModuleView = LayoutInflater.from(mContext).inflate(R.layout.view_live_photo_module, mModuleAbsView, false);
        mPreviewView = (FrameLayout) mModuleView.findViewById(R.id.view_live_photo_module_preview);
        // Needs mPreviewView first, because the preview is created inside that container.
        initCameraPreview();
        mViewAlbum = (AlbumWithDotView) mModuleView.findViewById(R.id.view_live_photo_module_album);
        initAlbumBtn();
        mViewSwitchCamera = (SwitchCameraView) mModuleView.findViewById(R.id.view_live_photo_module_switch_anim);
        initSwitchCameraView();
        mIvLightAnim = (ImageView) mModuleView.findViewById(R.id.iv_live_photo_module_light_anim);
        mViewZoom = (ZoomCameraView) mModuleView.findViewById(R.id.view_live_photo_module_zoom);
        initZoomView();
        mTvZoomValue = (TextView) mModuleView.findViewById(R.id.tv_live_photo_module_zoom_value);
        initZoomTipTv();
        // Creates mFocusManager. isDoingBusiness, onAutoFocusMoving, hideIndicatorView and
        // resetFocusMember all use it directly.
        initIndicatorView(mModuleView);
        mLottieCountDown = (LottieAnimationView) mModuleView.findViewById(R.id.lottie_live_photo_module_count_down);
        initCountDownLottie();
        mViewTakePhotoResult = (LivePhotoTakeLayout) mModuleView.findViewById(R.id.view_live_photo_module_photo_result);
        initResultLayout();
        mIvLoading = (LoadingView) mModuleView.findViewById(R.id.view_live_photo_module_loading);
        LogUtil.i(TAG, "initView: finish.");
    }

    @Override
    public void initData() {
        // These are the result view's two button labels, passed on by setButtonText in
        // showPhotoPreview. If initData has not run before the first capture, null is passed
        // instead.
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
        // The flag is cleared before animations are cancelled. Any capture reached from here on
        // returns early in lightAndCapture's attach check.
        mIsAttach = false;
        // 释放动画资源
        releaseResource();
        // 隐藏视图
        hideViewOnDetach();
        // 重置变量
        resetMembers();
        // 移除父布局
        mModuleAbsView.removeView(mModuleView);
    }

    @Override
    public void releaseResource() {
        // Each animation is stopped only if it is running. mIvLoading is used directly, so
        // initView must have run before this is called.
        if (mLottieCountDown != null && mLottieCountDown.isAnimating()) {
            mLottieCountDown.cancelAnimation();
        }
        if (mAnimSlashScreen != null && mAnimSlashScreen.isRunning()) {
            mAnimSlashScreen.cancel();
        }
        if (mIvLoading.getVisibility() == View.VISIBLE) {
            mIvLoading.stopLoadingAnimation();
        }
    }

    @Override
    public void hideViewOnDetach() {
        // Clears the result view and its listener, hides the zoom label, focus indicator and
        // finger-zoom tip, and resets the album dot, so a later attach shows none of them.
        dismissPhotoPreview();
        hideZoomTipView();
        hideIndicatorView();
        hideIndicatorView();
        resetAlbumDot();
        hideFlingerZoomTipView();
    }

    @Override
    public void onFirstFrame() {
        // Runs when the camera delivers its first frame. It shows the preview and album button,
        // works out zoom and tab visibility again from the current lens and ratio, opens the guide
        // on first use, and resets the focus manager's state.
        LogUtil.i(TAG, "onFirstFrame.");
        showPreviewView();
        showAlbumBtn();
        resetAlbumDot();
        dealZoomViewShow();
        dealTabViewShowByZoom();
        dealGuideDialog();
        hideSwitchCameraTip();
        resetFocusMember();
    }

    @Override
    public int getTabViewTextShowType() {
        return 2;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        // The preview accessors delegate to the preview created in initCameraPreview, so they
        // require initView to have run.
        return mCameraPreview.getSurfaceTexture();
    }

    @Override
    public View getPreviewView() {
        return mCameraPreview.getView();
    }

    @Override
    public Bitmap getCurrentModuleBitmap(Bitmap targetBitmap) {
        return mCameraPreview.getCurFrameBitmap(targetBitmap);
    }

    @Override
    public Bitmap getCurrentModuleBitmap() {
        return mCameraPreview.getCurFrameBitmap();
    }

    @Override
    public void onSwitchOrientationView() {

    }

    @Override
    public void hideBottomIcon() {

    }

    @Override
    public void showBottomIcon() {

    }

    @Override
    public void showSwitchCameraAnim(boolean isSlideUp) {
        // Hides everything over the preview, then takes the current frame and hands it to the
        // switch animation. The end listener set in initSwitchCameraView shows the preview again
        // and asks the controller to continue the switch.
        LogUtil.d(TAG, "showSwitchCameraAnim: isSlideUp = [" + isSlideUp + "]");
        hideSwitchCameraTip();
        hidePreviewView();
        hideFlingerZoomTipView();
        hideAlbumBtn();
        hideIndicatorView();
        hidePreviewView();
        // 获取当前帧用于切换动画
        Bitmap curFrameBitmap = mCameraPreview.getCurFrameBitmap();
        mViewSwitchCamera.setVisibility(View.VISIBLE);
        mViewSwitchCamera.showSwitchCameraAnim(isSlideUp, curFrameBitmap, 0);
        SwitchTipManager.getInstance(mContext).slideSwitchCameraOnLivePhotoModule();
    }

    /**
     * 显示切换摄像头提示View
     */
    @Override
    public void showSwitchCameraTip() {
        // The tip is inflated from its ViewStub on first use. While it is visible the tabs are
        // hidden, and isDoingBusiness blocks taps and zoom.
        initSwitchCameraTip();
        mViewSwitchCameraTip.setVisibility(View.VISIBLE);
        mController.hideTabView();
    }

    @Override
    public void hideSwitchCameraTip() {
        // Returns early when the tip was never inflated or is already gone, so showTabView runs
        // only for a real hide. onFirstFrame and showSwitchCameraAnim call this unconditionally.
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

    /**
     * 初始化预览视图
     */
    private void initCameraPreview() {
        // The preview implementation comes from the shared provider and is placed inside
        // mPreviewView. Registering the callback here makes preview start once the surface is
        // ready.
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
        // Only rounded-corner screens give the zoom label an extra start margin from resources;
        // other screens keep the layout's margin.
        if (XtcScreenUtils.isRoundedCornerScreen()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTvZoomValue.getLayoutParams();
            layoutParams.setMarginStart(mTvZoomValue.getResources().
                    getDimensionPixelOffset(R.dimen.i20_zoom_tip_tv_margin_start));
            mTvZoomValue.setLayoutParams(layoutParams);
        }
    }

    private void initSwitchCameraView() {
        mViewSwitchCamera.setSwitchCameraAnimListener(new SwitchCameraView.ISwitchCameraAnimListener() {
            @Override
            public void onAnimEnd() {
                // Order matters: the preview is shown before the switch view is hidden, and only
                // then does the controller check for a pending switch.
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

    private void initIndicatorView(View parentView) {
        FocusIndicatorView focusView = (FocusIndicatorView) parentView.findViewById(R.id.view_live_photo_module_focus);
        mFocusManager = new FocusManager(focusView);
        // When a focus animation ends in state 3 or 4, the capture either happens now, if
        // continuous focus is idle (state 1), or is deferred. A deferred capture sets
        // isNeedTakePictureAfterAuto so that onAutoFocusMoving(false) takes the picture once focus
        // stops moving.
        mFocusManager.setOnAnimatorListener(new FocusManager.IOnAnimatorListener() {
            @Override
            public void onAnimEnd(int currentState) {
                LogUtil.i(TAG, "initIndicatorView#onAnimEnd: " + currentState);
                if (currentState == 3 || currentState == 4) {
                    if (mContinuousFocusState == 1) {
                        hideIndicatorView();
                        // 此时开始执行拍照逻辑
                        dealClickTakePhoto(false);
                    } else {
                        isNeedTakePictureAfterAuto = true;
                    }
                }
            }
        });
    }

    private void initSwitchCameraTip() {
        // A ViewStub can be inflated only once, so a tip that already exists returns early.
        if (mViewSwitchCameraTip != null) {
            return;
        }
        mViewSwitchCameraTip = (SwitchCameraTipView) ((ViewStub) mModuleView.findViewById(R.id.view_live_photo_module_switch_camera_tip)).inflate();
        mViewSwitchCameraTip.setTouchEventListener(mSwitchTipEventListener);
    }

    private void initResultLayout() {
        mViewTakePhotoResult.setQuitType(2);
        mViewTakePhotoResult.setSupportShare(true);
    }

    private void initCountDownLottie() {
        // The countdown plays once. mCountDownListener captures at its end and hides the view.
        mLottieCountDown.loop(false);
        mLottieCountDown.addAnimatorListener(mCountDownListener);
    }

    private void resetFocusMember() {
        mFocusManager.resetFocusState();
    }

    /**
     * 显示预览界面
     */
    private void showPreviewView() {
        mPreviewView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏预览界面
     */
    private void hidePreviewView() {
        mPreviewView.setVisibility(View.GONE);
    }

    /**
     * 显示相册按钮
     */
    private void showAlbumBtn() {
        mViewAlbum.setVisibility(View.VISIBLE);
    }

    private void hideAlbumBtn() {
        mViewAlbum.setVisibility(View.GONE);
    }

    /**
     * 重置相册上新点(View状态)
     */
    private void resetAlbumDot() {
        mViewAlbum.resetSaveDotAnim();
    }

    /**
     * 隐藏切换摄像头动画
     */
    private void hideSwitchCameraAnim() {
        LogUtil.i(TAG, "hideSwitchCameraAnim.");
        mViewSwitchCamera.setVisibility(View.GONE);
    }

    /**
     * 根据变焦设置Tab显示/隐藏
     */
    private void dealTabViewShowByZoom() {
        // Tabs stay hidden only while the back camera is zoomed past its minimum. For example, a
        // back camera at 2.0 with a minimum of 1.0 hides them, while a back camera at 1.0 or any
        // front camera shows them.
        if (mController.getCurrentCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK
                && mController.getCurZoomRatio() != mController.getMinZoomRatio()) {
            mController.hideTabView();
        } else {
            mController.showTabView();
        }
    }

    private void dealZoomViewShow() {
        // 前置摄像头不显示变焦view
        if (mController.getCurrentCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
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
        // The flag is written only in the dialog's button handler, so the guide appears on every
        // first frame until that button is pressed. While it is showing, isDoingBusiness blocks
        // input.
        boolean hasConfig = LivePhotoUtil.getLivePhotoGuideConfig(mContext);
        LogUtil.i(TAG, "dealGuideDialog: hasConfig: " + hasConfig);
        if (!hasConfig) {
            showGuideDialog();
        }
    }

    private void showGuideDialog() {
        mGuideDialog = new LivePhotoGuideDialog(mContext, true);
        mGuideDialog.setOnClickListener(new LivePhotoGuideDialog.OnClickListener() {
            @Override
            public void onBtnClick(Dialog dialog) {
                dialog.dismiss();
                LivePhotoUtil.saveLivePhotoGuideConfig(mContext, true);
            }
        });
        mGuideDialog.show();
    }

    // 显示手指变焦提示view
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

    // 处理变焦Tv显示
    private void dealZoomTvShow() {
        // Only toggles visibility of the ratio label; its text comes from updateZoomUI.
        if (mController.getCurZoomRatio() == mController.getMinZoomRatio()) {
            hideZoomTipView();
        } else {
            showZoomTipView();
        }
    }

    @Override
    public void updateZoomUI(boolean result, boolean zoomIn, boolean zoomByClick) {
        // result is kept in zoomInEnd for the behaviour events sent here and in onZoomCameraEnd.
        zoomInEnd = result;
        // 变焦到达边界时,改变提示框的背景以及字体颜色
        double currentRatio = mController.getCurZoomRatio();
        double minZoomRatio = mController.getMinZoomRatio();
        double maxZoomRatio = mController.getMaxZoomRatio();
        // The orange limit style applies at the minimum with result false, or at the maximum with
        // result true. With a minimum of 1.0 and a maximum of 8.0, ratio 8.0 with result true gets
        // the limit style, and ratio 8.0 with result false gets the normal one.
        if ((currentRatio == minZoomRatio && !result)
                || (currentRatio == maxZoomRatio && result)) {
            mTvZoomValue.setBackgroundResource(R.drawable.bg_camera_zoom_tip_max);
            mTvZoomValue.setTextColor(mContext.getResources().getColor(R.color.color_ff9600));
        } else {
            mTvZoomValue.setBackgroundResource(R.drawable.bg_camera_zoom_tip);
            mTvZoomValue.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
        }
        // 最小、最大倍率或按级变焦时,四舍五入后显示
        if (currentRatio == minZoomRatio || currentRatio == maxZoomRatio
                || zoomIn || zoomByClick) {
            currentRatio = Math.round(currentRatio);
        }
        // 显示提示框
        showZoomTipViewByRatio(currentRatio);
        // The widget gets the same, possibly rounded, value as the label, so the two agree.
        mViewZoom.setMaxZoomRatio(maxZoomRatio);
        mViewZoom.updateZoomRatio(currentRatio);
        if (zoomIn) {
            BehaviorEvent.bigZoomCameraResult(mContext, "0", zoomInEnd ? "1" : "0",
                    String.valueOf(mController.getCurZoomRatio()), "5");
            // 隐藏模式切换Tab
            mController.hideTabView();
            // 隐藏手指变焦提示
            hideFlingerZoomTipView();

            // Only a zoom-in step that lands exactly on the minimum schedules the delayed restore
            // of tabs and label.
            if (currentRatio == minZoomRatio) {
                mMainHandler.postDelayed(mDismissZoomTipAction, 1000);
            }
        }
    }

    private void showZoomTipViewByRatio(double currentRatio) {
        // Fills the resource pattern with the ratio and makes the label visible.
        String format = mContext.getResources().getString(R.string.camera_zoom_ratio_suffix);
        mTvZoomValue.setText(String.format(format, currentRatio));
        showZoomTipView();
    }

    private void showZoomTipView() {
        mTvZoomValue.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSingleTapUp(float x, float y) {
        // The guards run in order (too-fast repeat, no preview, busy) and all of them come before
        // any timing or view change. A rejected tap therefore leaves the tabs, album and KPI timer
        // untouched.
        if (SystemUtil.isFastDoubleClick()) {
            LogUtil.d(TAG, "点击拍照太频繁!");
            return;
        }

        // 摄像机工作状态是否可用
        if (!mController.isPreviewing()) {
            LogUtil.w(TAG, "onSingleTapUp: camera is not previewing.");
            return;
        }
        // 是否在忙
        if (isDoingBusiness()) {
            return;
        }

        LogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_CLICK);
        // Records the tap time for KPI logging; showPhotoPreview resets this timer to 0 after
        // logging.
        KpiManager.resetClickPhotoStartTime(System.currentTimeMillis());

        dealViewBeforeTakePhoto();

        // 判断对焦方式
        if (mController.isSupportFocusArea()) {
            dealClickFocusTakePhoto((int) x, (int) y);
        } else {
            // 不支持对焦,则开始执行拍照逻辑
            dealClickTakePhoto(false);
        }
        // Both hint counters are updated on every accepted tap, even while the capture is still
        // waiting for focus.
        SwitchTipManager.getInstance(mContext).takeLivePhotoOnLivePhotoModule();
        SwitchTipManager.getInstance(mContext).takePhotoByClickOnLivePhotoModule();
    }

    private void dealViewBeforeTakePhoto() {
        mController.hideTabView();
        hideFlingerZoomTipView();
        hideAlbumBtn();
    }

    @Override
    public void dealUnderWaterEvent() {
        // Underwater events apply only the repeat-click throttle. They skip the preview and busy
        // checks that onSingleTapUp applies and go straight to capture.
        if (SystemUtil.isFastDoubleClick()) {
            LogUtil.w(TAG, "dealUnderWaterEvent: 频繁收到水下拍照事件.");
            return;
        }
        dealClickTakePhoto(true);
    }

    @Override
    public void wakeUpTakePhoto() {
        // Voice capture skips focus and the countdown and goes straight to the flash path for
        // either lens. The voice flag is set first so the behaviour event and the result view see
        // it.
        if (!mController.isPreviewing()) {
            LogUtil.w(TAG, "wakeUpTakePhoto: camera is not previewing.");
            return;
        }
        if (isDoingBusiness()) {
            return;
        }
        mIsTakePhotoByVoice = true;
        lightAndCapture();
    }

    @Override
    public void onAutoFocusMoving(boolean start, CameraManager.CameraProxy cameraProxy) {
        LogUtil.i(TAG, "onAutoFocusMoving: start = [" + start + "]");
        // The centred focus indicator appears only when focus starts moving, no focus animation is
        // playing, the manager is in state 1 and nothing else is busy.
        if (start && !mFocusManager.isPlaying() && mFocusManager.getFocusState() == 1) {

            if (!isDoingBusiness()) {
                showContinuousFocusView();
            }
        }
        // 改变状态
        mContinuousFocusState = start ? 2 : 1;

        // 拍照逻辑
        if (!start && isNeedTakePictureAfterAuto) {
            isNeedTakePictureAfterAuto = false;
            hideIndicatorView();
            dealClickTakePhoto(false);
        }
    }

    @Override
    public void showLoadingAnim(Bitmap bitmap) {
        // 显示动画
        Bitmap blurBitmap = FastBlur.getBlurBitmap(mContext, bitmap, 20, true, 2);
        mIvLoading.startLoadingAnimation(blurBitmap);
    }

    @Override
    public boolean isShowLoadingAnim() {
        return mIvLoading.isShowLoadingAnim();
    }

    private void showContinuousFocusView() {
        // The indicator is centred on the module view with integer division; for example, a
        // 720x1280 view gives (360, 640).
        int width = mModuleView.getWidth();
        int height = mModuleView.getHeight();
        PositionBean positionBean = new PositionBean(width / 2, height / 2);
        mFocusManager.showFocusByContinuousFocus(positionBean.getX(), positionBean.getY());
    }

    @Override
    public void startPlayPreLivePhoto(LivePhotoStateBean livePhotoStateBean) {
        // Only state 1 is accepted (the log calls it finish). The video is prepared for playback
        // only while the result view is visible; otherwise the call does nothing.
        if (livePhotoStateBean == null || livePhotoStateBean.getCurrentState() != 1) {
            LogUtil.w(TAG, "startPlayPreLivePhoto but livePhotoStateBean is null or state not is finish");
            return;
        }

        final String videoPath = livePhotoStateBean.getVideoPath();
        if(mViewTakePhotoResult.getVisibility() == View.VISIBLE){
            mViewTakePhotoResult.prePlayLivePhoto(videoPath);
        }
    }

    /**
     * 点击对焦后拍照
     */
    private void dealClickFocusTakePhoto(int x, int y) {
        LogUtil.d(TAG, "dealClickFocusTakePhoto: x = [" + x + "], y = [" + y + "]");
        PositionBean positionBean = new PositionBean(x, y);
        // positionBean goes through adjustFocusAreaToScreen before the area checks. The quick-area
        // branches draw at the raw x and y, while the normal branch uses positionBean's
        // coordinates.
        FocusManager.adjustFocusAreaToScreen(mContext, mModuleView, positionBean);
        // Inside the quick area no focus areas are sent to the controller; only the indicator
        // style depends on whether continuous focus is idle.
        if (FocusManager.isQuickTakePhotoArea(mModuleView, positionBean)) {
            // 如果连续对焦空闲,则显示快速区域聚焦成功,并拍照
            if (mContinuousFocusState == 1) {
                mFocusManager.showFocusByQuickAreaTakePhoto(x, y);
            } else {
                // 否则显示快速区域等待聚焦
                mFocusManager.showFocusByQuickAreaWaitFocus(x, y);
            }
        } else {
            // 设置对焦块
            List<Camera.Area> focusAreas
                    = FocusManager.initializeFocusAreas(mModuleView, positionBean.getX(), positionBean.getY());
            // 设置拍照类型
            mController.setAutoMode(focusAreas);
            // 显示对焦等待块
            mFocusManager.showFocusByNormalFocus(positionBean.getX(), positionBean.getY());
        }
    }

    @Override
    public void hideIndicatorView() {
        // Cancels any focus animation. dealClickTakePhoto calls this first so the indicator is
        // gone before the flash or countdown starts.
        mFocusManager.cancelFocus();
    }

    /**
     * 处理点击拍照逻辑
     */
    @Override
    public void dealClickTakePhoto(boolean isWaterPhotoWay) {
        hideIndicatorView();
        LogUtil.d(TAG, "dealClickTakePhoto");

        // Devices without camera switching always use the countdown. With switching, the back
        // camera flashes and captures at once, while the front camera counts down first.
        if (FuncUtil.supportSwitchCamera()) {
            if (mController.getCurrentCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                lightAndCapture();
            } else {
                takePicWithAnim();
            }
        } else {
            takePicWithAnim();
        }
    }

    /**
     * 执行倒计时
     */
    private void takePicWithAnim() {
        // The view is made visible first and playback is posted so it starts on a later UI pass;
        // mCountDownListener then captures when the countdown ends.
        mLottieCountDown.setVisibility(View.VISIBLE);
        mLottieCountDown.post(new Runnable() {
            @Override
            public void run() {
                mLottieCountDown.playAnimation();
            }
        });
    }

    /**
     * Every capture path ends here. The flash animation it starts performs the capture from its
     * update listener, so nothing is captured while the view is detached.
     */
    private void lightAndCapture() {
        LogUtil.i(TAG, "lightAndCapture.");
        if (!isViewAttach()) {
            LogUtil.w(TAG, "lightAndCapture: view is not attach.");
            return;
        }
        // 开始播放闪光动画
        mController.hideTabView();
        // A new animator is built for each capture, so the hasTakePhoto flag inside it starts
        // false every time.
        mAnimSlashScreen = getSlashScreenAnim();

        // 播放拍照声音
        mController.playTakePhotoSound();

        // 开始动画
        mAnimSlashScreen.start();
        hideAlbumBtn();
        // 行为事件
        mIsUnderWaterCamera = ScreenUtils.isUnderWaterCamera(mContext);
        BehaviorEvent.takePhotoWay(TakePhotoWayBehaviorUtil.getTakePhotoWay(mIsUnderWaterCamera, mIsTakePhotoByVoice),
                mController.getCurrentCameraFacing(), 5, (float) mController.getCurZoomRatio(), System.currentTimeMillis(), 0);
    }

    /**
     * 创建闪屏动画
     */
    private ObjectAnimator getSlashScreenAnim() {
        // Alpha goes 0 → 0.8 → 0 over 1000 ms, so it crosses 0.5 once while rising and once while
        // falling.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvLightAnim, "alpha", 0f, 0.8f, 0f);
        objectAnimator.setDuration(1000);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean hasTakePhoto = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Capture fires on the first frame where alpha is at or above 0.5, and
                // hasTakePhoto stops it firing again on the way down. The light view is hidden at
                // that moment, so the rest of the animation runs invisibly.
                if ((float) animation.getAnimatedValue() >= 0.5f && !hasTakePhoto) {
                    hasTakePhoto = true;
                    mIvLightAnim.setVisibility(View.GONE);
                    // 生成实况视频
                    mController.generateVideo();
                    // The still is the current preview frame rather than a separate camera
                    // capture, so srcBytes is null.
                    dealTakePictureReady(mCameraPreview.getCurFrameBitmap(), null);
                }
            }
        });

        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIvLightAnim.setVisibility(View.VISIBLE);
            }


        });
        return objectAnimator;
    }

    private Bitmap getTakePhotoPreviewBitmap() {
        long startTime = System.currentTimeMillis();
        // 首次使用时申请Bitmap
        if (mTakePhotoPreviewBitmap == null) {
            mTakePhotoPreviewBitmap = Bitmap.createBitmap(mContext.getResources().getDisplayMetrics(), mPreviewView.getWidth(),
                    mPreviewView.getHeight(), Bitmap.Config.ARGB_8888);
        }
        LogUtil.i(TAG, "getTakePhotoPreviewBitmap: coast time: " + (System.currentTimeMillis() - startTime) + " ms");
        return mTakePhotoPreviewBitmap;
    }

    private void dealTakePictureReady(Bitmap compressBitmap, byte[] srcBytes) {
        LogUtil.d(TAG, "dealTakePictureReady: compressBitmap = [" + compressBitmap + "], srcBytes = [" + srcBytes + "]");
        // Underwater shots skip review: the result view is cleared, tabs and preview come back,
        // the frame is saved at once with the underwater flag, and the album button returns. Other
        // shots go to the result view.
        if (mIsUnderWaterCamera) {
            dismissPhotoPreview();
            mController.showTabView();
            mController.startPreview();
            mController.dealSavePhoto(compressBitmap, true);
            resetTakePhotoMember();
            showAlbumBtn();
        } else {
            showPhotoPreview(compressBitmap, srcBytes);
        }
    }

    private void showPhotoPreview(Bitmap compressBitmap, byte[] srcBytes) {
        LogUtil.d(TAG, "showPhotoPreview");

        mViewTakePhotoResult.setIsJumpFromOtherApp(false);
        mViewTakePhotoResult.setVoiceTake(mIsTakePhotoByVoice);
        mViewTakePhotoResult.refreshShareUI();

        mViewTakePhotoResult.setPhotoTakeListener(mPhotoTakeListener);
        mViewTakePhotoResult.setButtonText(mLeftBtnText, mRightBtnText);
        mViewTakePhotoResult.setPhoto(compressBitmap, srcBytes, null, 0, 5);
        mViewTakePhotoResult.setVisibility(View.VISIBLE);

        // Logs the time elapsed since the KPI start time, then zeroes the click timer.
        long clickPhotoTime = System.currentTimeMillis() - KpiManager.getStartTakePhotoTime();
        LogUtil.i(TAG, KpiLogUtil.SHOW_PHOTO_VIEW + clickPhotoTime);
        KpiManager.resetClickPhotoStartTime(0L);
        // The voice flag is cleared only after setVoiceTake has received it above.
        resetTakePhotoMember();
        mController.makeScreenOn("LivePhotoUI#showPhotoPreview");
    }

    private void resetTakePhotoMember() {
        mIsTakePhotoByVoice = false;
    }

    private void dismissPhotoPreview() {
        LogUtil.d(TAG, "dismissPhotoPreview");
        // With the listener removed, the result view's buttons no longer reach this class until
        // showPhotoPreview sets it again.
        mViewTakePhotoResult.setPhoto(null, null, null, 0, 5);
        mViewTakePhotoResult.setPhotoTakeListener(null);
        mViewTakePhotoResult.setVisibility(View.GONE);
    }

    /**
     * 播放保存动画
     */
    private void playSaveDotAnim() {
        mViewAlbum.playSaveDotAnim();
    }

    /**
     * 是否正在做某件事情
     */
    @Override
    public boolean isDoingBusiness() {
        // Checks run in order and the first match wins: focus state 5 or 4, flash running, result
        // view visible, switch animation running, switch tip visible, countdown playing, guide
        // dialog showing. The tap, zoom, voice and continuous-focus paths use this to drop input.
        if (mFocusManager.getFocusState() == 5
                || mFocusManager.getFocusState() == 4) {
            LogUtil.w(TAG, "isDoingBusiness: is focusing.");
            return true;
        }
        if (mAnimSlashScreen != null
                && mAnimSlashScreen.isRunning()) {
            LogUtil.w(TAG, "isDoingBusiness: is play splash anim.");
            return true;
        }
        if (mViewTakePhotoResult.getVisibility() == View.VISIBLE) {
            LogUtil.w(TAG, "isDoingBusiness: mViewTakePhotoResult is VISIBLE.");
            return true;
        }
        // 切换摄像头
        if (mViewSwitchCamera.isRunning()) {
            LogUtil.w(TAG, "isDoingBusiness: is switch camera.");
            return true;
        }
        if (mViewSwitchCameraTip != null && mViewSwitchCameraTip.getVisibility() == View.VISIBLE) {
            LogUtil.w(TAG, "isDoingBusiness: is show switch camera tip.");
            return true;
        }
        // 倒计时动画是否执行
        if (mLottieCountDown != null && mLottieCountDown.isAnimating()) {
            LogUtil.w(TAG, "isDoingBusiness: is count down.");
            return true;
        }

        if (mGuideDialog != null && mGuideDialog.isShowing()) {
            LogUtil.w(TAG, "isDoingBusiness: guide dialog is showing.");
            return true;
        }
        return false;
    }

    private void hideZoomTipView() {
        mTvZoomValue.setVisibility(View.GONE);
    }

    private void resetMembers() {
    }

    /**
     * Static, so it holds no implicit reference to the UI instance. It is bound to the main
     * looper.
     */
    private static class MainHandler extends Handler {

        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }
}
