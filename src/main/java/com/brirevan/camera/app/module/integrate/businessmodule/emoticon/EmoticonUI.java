/*
 * Runs the user interface of an emoticon capture mode. It inflates one module layout into a parent
 * view and connects its widgets to listeners: the camera preview, zoom control, focus indicator,
 * countdown and flash animations, dynamic-loop switch, result panel and edit panel. Camera,
 * storage and template work goes to the IEmoticonController. Taps, voice wake-ups and underwater
 * events pass through focus or a countdown where needed and then reach immediatelyTakeCapture.
 * That method either starts a dynamic-loop recording or grabs a frame, plays a flash and requests
 * a picture. Later callbacks (showEmojiProducingView, onEmoticonPhotoFinish, dynamicLoopFinish)
 * open the result panel. isDoingBusiness collects the busy states that block new captures and
 * zooming, and initView must run before most other methods because it looks up nearly every view
 * field.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.emoticon;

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
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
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
import com.brirevan.camera.app.module.emoticon.view.UnrecognizedDialog;
import com.brirevan.camera.app.module.focus.data.PositionBean;
import com.brirevan.camera.app.module.focus.manager.FocusManager;
import com.brirevan.camera.app.module.integrate.businessmodule.photo.widget.VoiceZoomGuideDialog;
import com.brirevan.camera.app.module.integrate.main.util.IntegrateUtil;
import com.brirevan.camera.app.module.integrate.main.widget.AlbumThumbnailView;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.module.takephoto.bean.EmoticonTemplate;
import com.brirevan.camera.app.module.takephoto.view.EmoticonEditLayout;
import com.brirevan.camera.app.module.takephoto.view.ILoadTemplateListener;
import com.brirevan.camera.app.module.takephoto.view.OnEmoticonEditListener;
import com.brirevan.camera.app.module.takephoto.view.PhotoTakeLayout;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.util.TakePhotoWayBehaviorUtil;
import com.brirevan.camera.app.widget.DynamicLoopView;
import com.brirevan.camera.app.widget.FocusIndicatorView;
import com.brirevan.camera.app.widget.LoadingView;
import com.brirevan.camera.app.widget.NewSlideBackLayout;
import com.brirevan.camera.app.widget.SwitchCameraTipView;
import com.brirevan.camera.app.widget.SwitchCameraView;
import com.brirevan.camera.app.widget.ZoomCameraView;
import com.brirevan.camera.common.resource.shared.SharedTool_Camera;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.TemplateBean;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.manager.CameraManager;
import com.brirevan.snapdragon.camera.provider.preview.config.PreviewProvider;
import com.brirevan.snapdragon.camera.provider.preview.view.CameraPreview;
import com.brirevan.snapdragon.camera.provider.preview.view.CameraPreviewCallback;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.snapdragon.camera.util.KpiManager;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.system.XtcScreenUtils;
import com.brirevan.utils.ui.FastBlur;

import java.util.ArrayList;
import java.util.List;

public class EmoticonUI implements IEmoticonUI {
    private static final String TAG = "EmoticonUI";

    /**
     * Milliseconds the failure hint stays before its fade-out runs. updateZoomUI also uses it as
     * the delay before the zoom label is dismissed once voice zoom reaches the minimum ratio.
     */
    private static final int FAIL_HINT_SHOW_TIME = 1000;
    /**
     * Milliseconds the no-face hint stays. showNoneFaceHint removes and reposts the dismiss task,
     * so each new call restarts this full period.
     */
    private static final int NOBODY_HINT_SHOW_TIME = 3000;

    /**
     * Makes dealDynamicLoopTipShowOnFirstFrame read and bump the stored tip counter at most once
     * per instance. Unlike mHasShowFlinger, resetMembers does not clear it, so detaching and
     * reattaching does not count again.
     */
    private boolean mHasShowDynamicLoopTip = false;
    private Context mContext;

    private ViewGroup mModuleAbsView;
    private View mModuleView;
    /**
     * MainHandler binds to the main looper. Runnables posted here (hint dismissals, thumbnail
     * updates, delayed panel swaps) therefore run on the UI thread, even when the caller is on
     * another thread.
     */
    private Handler mMainHandler = new MainHandler();

    private FrameLayout mPreviewView;
    private FrameLayout ll_camera_emoticon_view;
    private SwitchCameraView mViewSwitchCamera;
    private AlbumThumbnailView mViewAlbum;
    private TextView mTvNobodyHint;
    private ImageView mIvLightAnim;
    private ZoomCameraView mViewZoom;
    private TextView mTvZoomValue;
    FocusIndicatorView focusIndicatorView;
    /**
     * Holds 1 while continuous autofocus is idle and 2 while it is moving; onAutoFocusMoving sets
     * it. The focus-end callback in initIndicatorView and dealClickFocusTakePhoto choose between
     * capturing now and waiting by checking whether it is 1.
     */
    private int mContinuousFocusState = 1;
    /**
     * Pending-capture flag. It is set when a tap-focus animation ends while continuous autofocus
     * is still moving. The next onAutoFocusMoving(false) clears it, cancels the indicator and
     * takes the picture.
     */
    private boolean isNeedTakePictureAfterAuto = false;
    //是否声音操控指定, 并拍照
    private boolean mIsTakePhotoByVoice = false;
    /**
     * lightAndCapture creates a new flash animator for each still capture. While it runs,
     * isDoingBusiness reports busy; releaseResource cancels it if it is still running on detach.
     */
    private ObjectAnimator mAnimSlashScreen;

    private IEmoticonController mController;
    private PhotoTakeLayout mViewTakePhotoResult;
    private EmoticonEditLayout mEmoticonEditLayout;

    private ImageView mIvProducingPreview;
    private TextView mTvProducingHint;
    private TextView mTvFinishingHint;
    private LottieAnimationView mLottieProducing;
    private LottieAnimationView mLottieFinishing;
    private FrameLayout mBackground;
    private FrameLayout mFinishBackground;
    private UnrecognizedDialog mUnrecognizedDialog;

    /**
     * Frame grabbed at the start of a still capture. dismissPhotoPreview recycles it and sets it
     * to null, so it lives only until the result panel is dismissed.
     */
    private Bitmap mCurrentFrameBitmap;

    /**
     * Only stores references; no view exists until initView inflates the layout. isWeiChatJump
     * decides whether the album button is looked up and wired, whether the result panel offers
     * sharing, and whether updateThumbnail does anything.
     */
    public EmoticonUI(Context context, IEmoticonController controller, ViewGroup moduleAbsView,
                      boolean isWeiChatJump) {
        this.mContext = context;
        this.mController = controller;
        this.mModuleAbsView = moduleAbsView;
        this.isWeiChatJump = isWeiChatJump;
    }

    @Override
    public void initView() {
        // attachToRoot is false, so the view is not added here. attachParentView adds it later and
        // detachParentView removes it, which lets the same view tree be reused across attaches.
        mModuleView = LayoutInflater.from(mContext).inflate(R.layout.view_emoticon_module,
                mModuleAbsView, false);
        mPreviewView = (FrameLayout) mModuleView.findViewById(R.id.view_emoticon_module_preview);
        ll_camera_emoticon_view = (FrameLayout) mModuleView.findViewById(R.id.ll_camera_emoticon_photo_view);
        // The preview is created inside mPreviewView before the other widgets. Its callback
        // (mPreviewCallback) asks the controller to start the preview once the surface is
        // available.
        initCameraPreview();
        mViewSwitchCamera = (SwitchCameraView) mModuleView.findViewById(
                R.id.view_emoticon_module_switch_anim);
        // With isWeiChatJump set, mViewAlbum stays null. showAlbumBtn and hideAlbumBtn check for
        // null, and updateThumbnail returns before touching it.
        if (!isWeiChatJump) {
            mViewAlbum = (AlbumThumbnailView) mModuleView.findViewById(R.id.view_emoticon_module_album);
            initAlbumBtn();
        }
        mTvNobodyHint = (TextView) mModuleView.findViewById(R.id.tv_emoticon_module_nobody_hint);
        mTvFailHint = (TextView) mModuleView.findViewById(R.id.tv_emoticon_failed_hint);
        initSwitchCameraView();
        mIvLightAnim = (ImageView) mModuleView.findViewById(R.id.iv_emoticon_module_light_anim);
        mViewZoom = (ZoomCameraView) mModuleView.findViewById(R.id.view_emoticon_module_zoom);
        initZoomView();
        mTvZoomValue = (TextView) mModuleView.findViewById(R.id.tv_emoticon_module_zoom_value);
        initZoomTipTv();
        initIndicatorView(mModuleView);

        mIvProducingPreview = (ImageView) mModuleView.findViewById(R.id.iv_emoji_module_preview);
        mTvProducingHint = (TextView) mModuleView.findViewById(R.id.tv_emoji_module_recognize_hint);
        mLottieProducing = mModuleView.findViewById(R.id.anim_emoji_module_recognizing);
        mBackground = mModuleView.findViewById(R.id.emoticon_anim_background);

        mFinishBackground = mModuleView.findViewById(R.id.emoticon_animation_background);
        mTvFinishingHint = (TextView) mModuleView.findViewById(R.id.tv_emoticon_module_finishing_hint);
        mLottieFinishing = mModuleView.findViewById(R.id.anim_emoticon_module_finishing);

        mLottieCountDown = (LottieAnimationView) mModuleView.findViewById(
                R.id.lottie_emoticon_module_count_down);

        // The countdown view must be assigned before this call, because initCountDownLottie
        // attaches mCountDownListener to it.
        initCountDownLottie();
        mViewTakePhotoResult = (PhotoTakeLayout) mModuleView.findViewById(
                R.id.view_emoticon_module_photo_result);
        initResultLayout();
        mEmoticonEditLayout = (EmoticonEditLayout)
                mModuleView.findViewById(R.id.view_emoticon_module_edit_result);
        mDynamicLoopView = (DynamicLoopView) mModuleView.findViewById(R.id.view_emoticon_dynamic_loop);
        // mLavSwitch is found inside the dynamic-loop view. showBottomIcon and hideBottomIcon show
        // or hide it, and onSwitchOrientationView rotates it together with the album button.
        mLavSwitch = mDynamicLoopView.findViewById(R.id.lav_switch);
        initDynamicLoopView();
        mLoadingView = (LoadingView) mModuleView.findViewById(R.id.view_emoticon_module_loading);
        LogUtil.i(TAG, "initView: finish.");
    }

    /**
     * When the still/dynamic toggle finishes switching, the no-face hint is faded out first. A
     * coloured tip for the new state is then shown, and the controller receives take-photo type 2
     * for the dynamic state or 1 for the still state before the click is recorded.
     */
    private void initDynamicLoopView() {
        mDynamicLoopView.setOnDynamicLoopListener(new DynamicLoopView.OnDynamicLoopListener() {
            @Override
            public void onSwitchFinish(boolean isDynamicState) {
                LogUtil.d(TAG, "onSwitchFinish: isDynamicState: " + isDynamicState);
                hideNobodyHint();
                if (isDynamicState) {
                    mController.showTipView(mContext.getString(R.string.still_open_dynamic_loop),
                            ContextCompat.getColor(mContext, R.color.tip_dynamic_loop_open));
                    mController.setTakePhotoType(2);
                } else {
                    mController.showTipView(mContext.getString(R.string.still_close_dynamic_loop),
                            ContextCompat.getColor(mContext, R.color.tip_dynamic_loop_close));
                    mController.setTakePhotoType(1);
                }
                BehaviorEvent.clickDynamicLoopSwitchEvent(mContext, 10, isDynamicState);
            }
        });
    }

    private boolean isWeiChatJump = false;

    @Override
    public void initData() {
        mLeftBtnText = mContext.getString(R.string.share);
        mRightBtnText = mContext.getString(R.string.save);
    }

    @Override
    public boolean isViewAttach() {
        return mIsAttach;
    }

    @Override
    public void attachParentView() {
        // Repeat calls while attached return here, so the module view is never added to the parent
        // twice.
        if (mIsAttach) {
            return;
        }
        LogUtil.i(TAG, "attachParentView.");
        mModuleAbsView.addView(mModuleView);
        mIsAttach = true;
        // The album thumbnail is refreshed from the controller right after attaching. The false
        // flag means a thumbnail arriving now is never deferred behind a save animation.
        updateThumbnail(mController.getNewestThumbnail(), false);
    }

    @Override
    public void detachParentView() {
        LogUtil.i(TAG, "detachParentView.");
        mIsAttach = false;
        releaseResource();
        hideViewOnDetach();
        resetMembers();
        mModuleAbsView.removeView(mModuleView);
    }

    @Override
    public void releaseResource() {
        if (mLottieCountDown != null && mLottieCountDown.isAnimating()) {
            mLottieCountDown.cancelAnimation();
        }
        if (mAnimSlashScreen != null && mAnimSlashScreen.isRunning()) {
            mAnimSlashScreen.cancel();
        }
        if (mViewVoiceZoomTipDialog != null && mViewVoiceZoomTipDialog.isShowing()) {
            hideVoiceZoomTipDialog();
        }
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.stopLoadingAnimation();
        }
        if (mLottieProducing.getVisibility() == View.VISIBLE) {
            mLottieProducing.cancelAnimation();
        }
        if (mLottieFinishing.getVisibility() == View.VISIBLE) {
            mLottieFinishing.cancelAnimation();
        }
    }

    @Override
    public void hideViewOnDetach() {
        hideZoomTipView();
        hideIndicatorView();
        mDynamicLoopView.hideTip();
        hideEmojiProducingView();
    }

    private boolean mHasShowFlinger = false;
    private boolean mIsAttach = false;

    /**
     * Clears the per-attach flag, so the finger zoom tip counting in dealZoomViewShowOnFirstFrame
     * runs again on the next back-camera first frame.
     */
    private void resetMembers() {
        mHasShowFlinger = false;
    }

    @Override
    public void onFirstFrame() {
        LogUtil.i(TAG, "onFirstFrame.");
        showPreviewView();
        if (!isShowPhotoPreview()) {
            showAlbumBtn();
            dealDynamicLoopTipShowOnFirstFrame();
            mDynamicLoopView.showSwitchBtn();
            dealZoomViewShowOnFirstFrame();
            dealTabViewShowByZoom();
            dealCameraZoomTipOnFirstFrame();
            hideNobodyHintWithoutAnim();
        }
        hideSwitchCameraTip();
        resetFocusMember();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mCameraPreview.getSurfaceTexture();
    }

    private void initResultLayout() {
        // Scrolling the result panel right discards the shot through cancelPreview; scrolling left
        // and the slide exit only log.
        mViewTakePhotoResult.setQuitType(2);
        mViewTakePhotoResult.setSupportShare(!isWeiChatJump);
        mViewTakePhotoResult.setSlideStateListener(new NewSlideBackLayout.ISlideStateListener() {
            @Override
            public void onScrollRight() {
                LogUtil.d(TAG, "onScrollRight: ");
                cancelPreview();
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

    @Override
    public View getPreviewView() {
        return mCameraPreview.getView();
    }

    @Override
    public Bitmap getCurrentModuleBitmap(Bitmap bitmap) {
        return mCameraPreview.getCurFrameBitmap(bitmap);
    }

    @Override
    public Bitmap getCurrentModuleBitmap() {
        return mCameraPreview.getCurFrameBitmap();
    }

    @Override
    public void showSwitchCameraAnim(boolean isSlideUp) {
        LogUtil.d(TAG, "showSwitchCameraAnim: isSlideUp = [" + isSlideUp + "]");
        hideSwitchCameraTip();
        hidePreviewView();
        hideFlingerZoomTipView();
        hideAlbumBtn();
        hideIndicatorView();
        hidePreviewView();
        resetMembers();
        Bitmap curFrameBitmap = mCameraPreview.getCurFrameBitmap();
        mViewSwitchCamera.setVisibility(View.VISIBLE);
        mViewSwitchCamera.showSwitchCameraAnim(isSlideUp, curFrameBitmap,
                mController.getCurrentOrientation());
        SwitchTipManager.getInstance(mContext).slideSwitchCameraOnPhotoModule();
    }

    @Override
    public void showSwitchCameraTip() {
        initSwitchCameraTip();
        mViewSwitchCameraTip.setVisibility(View.VISIBLE);
        mController.hideTabView();
    }

    @Override
    public void hideSwitchCameraTip() {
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

    private void initCameraPreview() {
        mCameraPreview = PreviewProvider.get().getCameraPreviewCreator()
                .create(mContext, mPreviewView);
        mCameraPreview.setCameraPreviewCallback(mPreviewCallback);
    }

    private void initAlbumBtn() {
        mViewAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Album taps are ignored while the dynamic-loop toggle animates, so the album
                // cannot open mid-switch.
                if (mDynamicLoopView!=null&&mDynamicLoopView.isSwitchAnimating()){
                    return;
                }
                LogUtil.i(TAG, "onClick: start AlbumActivity.");
                IntegrateUtil.startAlbumActivity(mContext, mController.getTag(),
                        mController.getCurrentOrientation());
            }
        });
    }

    private void initZoomTipTv() {
        // On rounded-corner screens the zoom label gets a larger start margin from resources;
        // other screens keep the layout margin.
        LogUtil.i(TAG, "获取屏幕是否是圆角:" + XtcScreenUtils.isRoundedCornerScreen());
        if (XtcScreenUtils.isRoundedCornerScreen()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTvZoomValue.getLayoutParams();
            layoutParams.setMarginStart(mTvZoomValue.getResources().getDimensionPixelOffset(R.dimen.i20_zoom_tip_tv_margin_start));
            mTvZoomValue.setLayoutParams(layoutParams);
        }
    }

    private void initSwitchCameraView() {
        mViewSwitchCamera.setSwitchCameraAnimListener(
                new SwitchCameraView.ISwitchCameraAnimListener() {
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

    /**
     * FocusManager drives the indicator view. When its animation ends in state 3 or 4, the picture
     * is taken at once if continuous autofocus is idle (mContinuousFocusState 1). Otherwise
     * isNeedTakePictureAfterAuto is set, and onAutoFocusMoving completes the capture when the
     * movement stops.
     */
    private void initIndicatorView(View view) {
        focusIndicatorView = (FocusIndicatorView) view.findViewById(
                R.id.view_emoticon_module_focus);
        mFocusManager = new FocusManager(focusIndicatorView);
        mFocusManager.setOnAnimatorListener(new FocusManager.IOnAnimatorListener() {
            @Override
            public void onAnimEnd(int endFocusState) {
                LogUtil.i(TAG, "initIndicatorView#onAnimEnd: " + endFocusState);
                if (endFocusState == 3 || endFocusState == 4) {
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
        // A ViewStub can be inflated only once, so the stored view is reused after the first call.
        if (mViewSwitchCameraTip != null) {
            return;
        }
        mViewSwitchCameraTip = (SwitchCameraTipView) ((ViewStub) mModuleView.findViewById(
                R.id.view_emoticon_module_switch_camera_tip)).inflate();
        mViewSwitchCameraTip.setTouchEventListener(mSwitchTipEventListener);
    }

    private void initCountDownLottie() {
        // The countdown plays once per capture. mCountDownListener captures when it ends, but only
        // hides the view when it is cancelled, so cancelling aborts the shot.
        mLottieCountDown.loop(false);
        mLottieCountDown.addAnimatorListener(mCountDownListener);
    }

    private void dealCameraZoomTipOnFirstFrame() {
        // The voice zoom guide applies only to the back camera on devices that support both camera
        // switching and speech control. Once its flag is stored, the guide never shows again.
        if (CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing())
                || !FuncUtil.supportSwitchCamera() || !FuncUtil.supportCameraSpeechControl()) {
            return;
        }

        boolean hasShow = SharedTool_Camera.getBooleanValueByKey(mContext,
                "picture_zoom_tip_has_show", false);
        if (hasShow) {
            return;
        }
        int backCameraUseTime = SharedTool_Camera.getIntValueByKey(
                mContext, "picture_back_camera_use_time", 0);
        // Stored counter walk: reads of 0, 1, 2 and 3 save 1 to 4 and return. A read of 4 gives 4
        // + 1 = 5, which is not below 5, so the fifth qualifying first frame saves the shown flag
        // and opens the dialog.
        if (backCameraUseTime + 1 < 5) {
            SharedTool_Camera.saveIntValueByKey(mContext,
                    "picture_back_camera_use_time", backCameraUseTime + 1);
            return;
        }
        SharedTool_Camera.saveBooleanValueByKey(mContext,
                "picture_zoom_tip_has_show", true);
        showVoiceZoomTipDialog();
    }

    private void showVoiceZoomTipDialog() {
        // A new dialog is built each time. The controller's maximum ratio is cast to int, so a
        // value of 4.9 reaches the dialog as 4.
        mViewVoiceZoomTipDialog = new VoiceZoomGuideDialog(mContext, true);
        mViewVoiceZoomTipDialog.setMaxZoomRatio((int) mController.getMaxZoomRatio());
        mViewVoiceZoomTipDialog.setOnClickListener(new VoiceZoomGuideDialog.OnClickListener() {
            @Override
            public void onBtnClick(Dialog dialog) {
                hideVoiceZoomTipDialog();
            }
        });
        mViewVoiceZoomTipDialog.show();
        LogUtil.i(TAG, "showVoiceZoomTipDialog.");
    }

    private void hideVoiceZoomTipDialog() {
        // Also called from releaseResource. Clearing the field lets isDoingBusiness and
        // releaseResource stop treating the dialog as present. The dialog must exist when this is
        // called.
        LogUtil.i(TAG, "hideVoiceZoomTipDialog.");
        mViewVoiceZoomTipDialog.dismiss();
        mViewVoiceZoomTipDialog = null;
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
        if (null != mViewAlbum) {
            mViewAlbum.setVisibility(View.VISIBLE);
        }
    }

    private void hideAlbumBtn() {
        if (null != mViewAlbum) {
            mViewAlbum.setVisibility(View.GONE);
        }
    }

    private void hideSwitchCameraAnim() {
        LogUtil.i(TAG, "hideSwitchCameraAnim.");
        mViewSwitchCamera.setVisibility(View.GONE);
    }

    /**
     * The tab view stays hidden while the zoom is away from its initial value and comes back at
     * the initial value.
     */
    private void dealTabViewShowByZoom() {
        if (!isZoomInitState()) {
            mController.hideTabView();
        } else {
            mController.showTabView();
        }
    }

    private boolean isZoomInitState() {
        // The front camera counts as initial whatever its ratio, because zoom is disabled for it
        // in onZoomCameraListener.
        if (CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing())) {
            return true;
        }
        double currentUiZoomValue = 0;
        // For a FOV-capable camera, 0.4 is subtracted before comparing, so a raw ratio of 1.4 is
        // treated as the initial 1. The result goes through getDoubleToTwoDouble; without it, 1.4
        // - 0.4 is 0.9999999999999999 in double and would fail the exact == 1 check below.
        if (CameraUtils.enableFovCamera(mController.getCurrentCameraFacing())) {
            currentUiZoomValue = CameraUtils.getDoubleToTwoDouble
                    (mController.getCurZoomRatio() - 0.4);
        } else {
            currentUiZoomValue = mController.getCurZoomRatio();
        }

        LogUtil.d(TAG, "dealTabViewShowByZoom currentUiZoomValue:" + currentUiZoomValue);
        return currentUiZoomValue == 1;
    }

    private void dealDynamicLoopTipShowOnFirstFrame() {
        if (mHasShowDynamicLoopTip) {
            LogUtil.d(TAG, "dealDynamicLoopTipShowOnFirstFrame: mHasShowDynamicLoopTip is true");
            return;
        }

        mHasShowDynamicLoopTip = true;
        int dynamicLoopTipShowTimes = SharedTool_Camera.getIntValueByKey(mContext,
                "dynamic_loop_tip_show_times", 0);
        LogUtil.d(TAG, "dealDynamicLoopTipShowOnFirstFrame: dynamicLoopTipShowTimes: " + dynamicLoopTipShowTimes);
        // Stored counter walk: every call below 19 stores count + 1, and the tip shows only when
        // the value read is even. Reads 0, 2, ... 18 show it, which is 10 times over 19 counted
        // sessions; once 19 is stored this returns immediately.
        if (dynamicLoopTipShowTimes >= 19) {
            return;
        }
        SharedTool_Camera.saveIntValueByKey(mContext,
                "dynamic_loop_tip_show_times", dynamicLoopTipShowTimes + 1);
        if (dynamicLoopTipShowTimes % 2 == 0) {
            // The focus indicator is cancelled before the tip appears, so the two do not overlap.
            hideIndicatorView();
            mDynamicLoopView.showTip();
        }
    }

    private void dealZoomViewShowOnFirstFrame() {
        // The back camera gets the zoom control and a ratio label when it is not at the initial
        // zoom. Any other facing hides both.
        int camera = mController.getCurrentCameraFacing();
        if (camera == Camera.CameraInfo.CAMERA_FACING_BACK) {
            showZoomView();
            dealZoomTvShow();
            // Counting runs once per attach. mHasShowFlinger is cleared in resetMembers, on detach
            // and when the camera switch animation starts.
            if (mHasShowFlinger) {
                return;
            }
            mHasShowFlinger = true;
            int flingerZoomTipShowTimes = SharedTool_Camera.getIntValueByKey(mContext,
                    "picture_flinger_zoom_tip_show_times", 0);
            // Stored counter walk: a read of 0 saves 1 and shows nothing, and a read of 1 saves 2
            // and shows the finger tip with the switch button hidden. From 2 on this returns, so
            // the tip appears only on the second counted back-camera first frame.
            if (flingerZoomTipShowTimes >= 2) {
                return;
            }
            SharedTool_Camera.saveIntValueByKey(mContext,
                    "picture_flinger_zoom_tip_show_times",
                    flingerZoomTipShowTimes + 1);
            if (flingerZoomTipShowTimes % 2 == 1) {
                showZoomFlinger();
                mDynamicLoopView.hideSwitchBtn();
            }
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

    private void showZoomFlinger() {
        mViewZoom.showFingerZoomTipView();
        mViewZoom.updateZoomRatio(mController.getCurZoomRatio());
    }

    private void hideFlingerZoomTipView() {
        // Hiding the finger tip also calls onResetZoom on the listener, which shows the
        // dynamic-loop switch button again.
        LogUtil.i(TAG, "hideFlingerZoomTipView.");
        mViewZoom.hideFingerZoomTipView();
        if (onZoomCameraListener != null) {
            onZoomCameraListener.onResetZoom();
        }
    }

    private void dealZoomTvShow() {
        if (isZoomInitState()) {
            hideZoomTipView();
        } else {
            showZoomTipView();
        }
    }

    @Override
    public void updateZoomUI(boolean isZoomIn, boolean isByVoice, boolean isByClick) {
        this.zoomInEnd = isZoomIn;
        double curZoomRatio = mController.getCurZoomRatio();
        double minZoomRatio = mController.getMinZoomRatio();
        double maxZoomRatio = mController.getMaxZoomRatio();

        if (curZoomRatio == minZoomRatio && !isZoomIn
                || curZoomRatio == maxZoomRatio && isZoomIn) {
            mTvZoomValue.setBackgroundResource(R.drawable.bg_camera_zoom_tip_max);
            mTvZoomValue.setTextColor(mContext.getResources().getColor(R.color.color_ff9600));
        } else {
            mTvZoomValue.setBackgroundResource(R.drawable.bg_camera_zoom_tip);
            mTvZoomValue.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
        }

        // The label text and the zoom control are both refreshed from the controller's current
        // ratio. The maximum is pushed every time, so the control follows a changed camera range.
        showZoomTipViewByRatio(curZoomRatio);
        mViewZoom.setMaxZoomRatio(maxZoomRatio);
        mViewZoom.updateZoomRatio(curZoomRatio);
        // Voice zoom hides the tab view and finger tip and logs the result. Only when it lands on
        // the minimum is the label dismissed after FAIL_HINT_SHOW_TIME, which also brings the tab
        // view back.
        if (isByVoice) {
            mController.hideTabView();
            hideFlingerZoomTipView();
            if (curZoomRatio == minZoomRatio) {
                mMainHandler.postDelayed(mDismissZoomTipAction, FAIL_HINT_SHOW_TIME);
            }
            SwitchTipManager.getInstance(mContext).cameraZoomByVoiceOnPhotoModule();
            // zoomInEnd keeps the direction of the last step, so onZoomCameraEnd can report it for
            // gesture zoom as well.
            BehaviorEvent.bigZoomCameraResult(mContext, "0", zoomInEnd ? "1" : "0", String.valueOf(curZoomRatio), "0");
        } else if (isByClick) {
            mController.hideTabView();
        }
    }

    private void showZoomTipViewByRatio(double ratio) {
        // For FOV-capable cameras the displayed value is mapped by getZoomTipRationValue and
        // passed through getDoubleToTwoDouble. A value of 0.8 or less shows the fixed FOV label
        // instead of a number; other cameras format the raw ratio.
        if (CameraUtils.enableFovCamera(mController.getCurrentCameraFacing())) {
            double zoomTipRationValue = CameraUtils.getDoubleToTwoDouble
                    (CameraUtils.getZoomTipRationValue(ratio));

            LogUtil.d(TAG, "showZoomTipViewByRatio--->zoomRatio:" + ratio
                    + ",zoomTipRationValue:" + zoomTipRationValue);
            if (zoomTipRationValue <= 0.8) {
                mTvZoomValue.setText(mContext.getResources().
                        getString(R.string.camera_zoom_ratio_fov));
            } else {
                String ratioStr = mContext.getResources().getString(R.string.camera_zoom_ratio_suffix);
                mTvZoomValue.setText(String.format(ratioStr, zoomTipRationValue));
            }
        } else {
            String ratioStr = mContext.getResources().getString(R.string.camera_zoom_ratio_suffix);
            mTvZoomValue.setText(String.format(ratioStr, ratio));
        }
        showZoomTipView();
    }

    private void showZoomTipView() {
        mTvZoomValue.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSingleTapUp(float x, float y) {
        // Taps go through these gates in order: too-fast repeat taps, a camera that is not
        // previewing, and any busy state from isDoingBusiness. A tap that passes only dismisses a
        // visible dynamic-loop tip, and does not stop the capture.
        if (SystemUtil.isFastDoubleShortClick()) {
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
        if (mDynamicLoopView.isShowingDynamicLoopTip()) {
            mDynamicLoopView.hideTip();
        }
        LogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_CLICK);
        KpiManager.resetClickPhotoStartTime(System.currentTimeMillis());
        dealViewBeforeTakePhoto();
        BehaviorEvent.setTakePhotoStart(System.currentTimeMillis());
        // Dynamic-loop mode and cameras without focus areas capture without tap-to-focus.
        // Otherwise the capture is started from the focus callbacks after focusing at the tap
        // point.
        if (mDynamicLoopView.isDynamicLoopState()) {
            dealClickTakePhoto(false);
        } else if (mController.isSupportFocusArea()) {
            dealClickFocusTakePhoto((int) x, (int) y);
        } else {
            dealClickTakePhoto(false);
        }
        SwitchTipManager.getInstance(mContext).takePhotoByClickOnPhotoModule();
    }

    /**
     * Clears the controls over the preview before any capture path: tab view, finger tip,
     * dynamic-loop switch and album button.
     */
    private void dealViewBeforeTakePhoto() {
        mController.hideTabView();
        hideFlingerZoomTipView();
        mDynamicLoopView.hideSwitchBtn();
        hideAlbumBtn();
    }

    @Override
    public void dealUnderWaterEvent() {
        dealViewBeforeTakePhoto();
        dealClickTakePhoto(true);
    }

    @Override
    public void wakeUpTakePhoto() {
        if (!mController.isPreviewing()) {
            LogUtil.w(TAG, "wakeUpTakePhoto: camera is not previewing.");
            return;
        }
        if (mController.isCapturing()) {
            LogUtil.w(TAG, "wakeUpTakePhoto:camera is capturing");
            return;
        }
        if (isDoingBusiness()) {
            return;
        }
        mIsTakePhotoByVoice = true;
        dealViewBeforeTakePhoto();
        immediatelyTakeCapture();
        SwitchTipManager.getInstance(mContext).takePhotoByVoiceOnPhotoModule();
    }

    @Override
    public void onEmoticonPhotoFinish(Bitmap previewMap, byte[] imgData, String gifPath) {
        dealTakePictureReady(previewMap, imgData, null, gifPath);
    }

    @Override
    public void setEmoticonBtnClickable() {
        mViewTakePhotoResult.setBtnClickable();
    }

    @Override
    public void showOccupyBitmap(Bitmap previewMap) {
        mViewTakePhotoResult.setBtnNotClick();
        dealTakePictureReady(previewMap, null, null, null);
    }

    @Override
    public void onAutoFocusMoving(boolean isStart, CameraManager.CameraProxy camera) {
        LogUtil.i(TAG, "onAutoFocusMoving: start = [" + isStart + "]");
        // The continuous-focus indicator appears only when focus starts moving while the manager
        // is idle in state 1, and only when nothing busy, capturing or tip-related is on screen.
        if (isStart && !mFocusManager.isPlaying()
                && mFocusManager.getFocusState() == 1
                && !isDoingBusiness() && !mController.isCapturing()
                && !mDynamicLoopView.isShowingDynamicLoopTip()) {
            showContinuousFocusView();
        }
        // The state is updated after the indicator check, so the check above sees the value from
        // the previous callback.
        mContinuousFocusState = isStart ? 2 : 1;
        // The end of a focus movement completes a capture deferred by the focus-end callback in
        // initIndicatorView, then clears the flag so this happens only once.
        if (!isStart && isNeedTakePictureAfterAuto) {
            isNeedTakePictureAfterAuto = false;
            hideIndicatorView();
            dealClickTakePhoto(false);
        }
    }

    @Override
    public void showLoadingAnim(Bitmap previewBmp) {
        // A blurred copy of the given preview becomes the backdrop of the loading animation.
        Bitmap blurBitmap = FastBlur.getBlurBitmap(mContext, previewBmp, 20, true, 2);
        mLoadingView.startLoadingAnimation(blurBitmap);
    }

    @Override
    public void showEmojiProducingView(Bitmap previewMap) {
        // The recording indicator is hidden even when the controller asks to pause. In that case
        // the producing overlay is not shown at all.
        mDynamicLoopView.hideRecording();
        if (mController.isNeedPause()) {
            return;
        }
        mTvProducingHint.setVisibility(View.VISIBLE);
        mLottieProducing.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        // The producing animation loops until hideEmojiProducingView cancels it. While it
        // animates, isDoingBusiness reports busy.
        mLottieProducing.loop(true);
        mLottieProducing.playAnimation();
        mIvProducingPreview.setImageBitmap(previewMap);
        mIvProducingPreview.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmoticonFinishingView() {
        mTvFinishingHint.setVisibility(View.VISIBLE);
        mLottieFinishing.setVisibility(View.VISIBLE);
        mFinishBackground.setVisibility(View.VISIBLE);
        mLottieFinishing.loop(true);
        mLottieFinishing.playAnimation();
    }

    @Override
    public void hideEmojiProducingView() {
        mTvProducingHint.setVisibility(View.GONE);
        mLottieProducing.cancelAnimation();
        mLottieProducing.setVisibility(View.GONE);
        mIvProducingPreview.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
    }

    @Override
    public void hideEmoticonFinishingView() {
        mTvFinishingHint.setVisibility(View.GONE);
        mLottieFinishing.cancelAnimation();
        mLottieFinishing.setVisibility(View.GONE);
        mFinishBackground.setVisibility(View.GONE);
    }

    public void noRecognizedDialog() {
        // Skipped while a previous dialog is still showing according to DialogUtil. The builder
        // gets the full display size, and dismissEditPreview dismisses whichever dialog was built
        // last.
        if (DialogUtil.isDialogShowing(mUnrecognizedDialog)) {
            return;
        }
        mUnrecognizedDialog = new UnrecognizedDialog.Builder(mContext)
                .setScreenHeight(mContext.getResources().getDisplayMetrics().heightPixels)
                .setScreenWidth(mContext.getResources().getDisplayMetrics().widthPixels)
                .setUnrecognizedDialogListenerListener(new UnrecognizedDialog.UnrecognizedDialogListener() {
                    @Override
                    public void onKnow() {
                        LogUtil.d(TAG, "no Recognized !!");
                    }

                })
                .build();
    }

    private void showContinuousFocusView() {
        // The indicator is centred on the module view. At a rotation other than ROTATION_0 the
        // axes are swapped: a 1080x1920 view gives (540, 960) at rotation 0 and (960, 540)
        // otherwise.
        int viewWidth = mModuleView.getWidth();
        int viewHeight = mModuleView.getHeight();
        PositionBean positionBean;
        if (mController.getCurrentOrientation() == Surface.ROTATION_0) {
            positionBean = new PositionBean(viewWidth / 2, viewHeight / 2);
        } else {
            positionBean = new PositionBean(viewHeight / 2, viewWidth / 2);
        }
        mFocusManager.showFocusByContinuousFocus(positionBean.getX(), positionBean.getY());
    }

    private void dealClickFocusTakePhoto(int x, int y) {
        LogUtil.d(TAG, "dealClickFocusTakePhoto: x = [" + x + "], y = [" + y + "]");
        PositionBean position = new PositionBean(x, y);
        // The tapped position is adjusted to the screen through FocusManager before the indicator
        // runs. Quick-area capture is chosen when continuous autofocus is idle; otherwise the
        // wait-focus variant is used, and its end state later defers the capture.
        FocusManager.adjustFocusAreaToScreen(mContext, mModuleView, position);
        if (mContinuousFocusState == 1) {
            mFocusManager.showFocusByQuickAreaTakePhoto(x, y);
        } else {
            mFocusManager.showFocusByQuickAreaWaitFocus(x, y);
        }
    }

    @Override
    public void hideIndicatorView() {
        mFocusManager.cancelFocus();
    }

    @Override
    public void dealClickTakePhoto(boolean isUnderWater) {
        // Rejected while the controller is capturing, so repeated triggers do not queue a second
        // shot.
        if (mController.isCapturing()) {
            LogUtil.w(TAG, "dealClickTakePhoto: camera is capturing");
            return;
        }
        hideIndicatorView();
        LogUtil.d(TAG, "dealClickTakePhoto");
        // The back camera on devices that support switching captures immediately. Every other case
        // plays the countdown first, and mCountDownListener triggers the capture when it ends.
        if (FuncUtil.supportSwitchCamera()
                && mController.getCurrentCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            immediatelyTakeCapture();
        } else {
            takePicWithAnim();
        }
    }

    private LottieAnimationView mLottieCountDown;

    private void takePicWithAnim() {
        mLottieCountDown.setVisibility(View.VISIBLE);
        // playAnimation is posted so it runs on a later pass of the UI loop, after the view has
        // been made visible.
        mLottieCountDown.post(new Runnable() {
            @Override
            public void run() {
                mLottieCountDown.playAnimation();
            }
        });
    }

    private void immediatelyTakeCapture() {
        // The dynamic-loop state chooses a recording; otherwise a still capture with flash runs.
        if (mDynamicLoopView.isDynamicLoopState()) {
            dynamicLoopCapture();
        } else {
            lightAndCapture();
        }
    }

    /**
     * 调用动态循环的录制方法
     */
    private void dynamicLoopCapture() {
        LogUtil.d(TAG, "dynamicLoopCapture: ");
        // Refuses when detached, or when system space is short, in which case the controller opens
        // the space reminder. Otherwise the recording indicator, which isDoingBusiness treats as
        // busy, is shown before production starts.
        if (!isViewAttach()) {
            LogUtil.w(TAG, "dynamicLoopCapture: view is not attach.");
            return;
        }
        if (!StorageUtil.isSystemSpaceEnough()) {
            mController.jumpToPhotoSpaceReminder();
            return;
        }
        mDynamicLoopView.showRecording();
        mController.startProduceEmoticon();
        BehaviorEvent.takePhotoWay(
                TakePhotoWayBehaviorUtil.getTakePhotoWay(false, mIsTakePhotoByVoice),
                mController.getCurrentCameraFacing(), 11,
                (float) mController.getCurZoomRatio(), System.currentTimeMillis(),
                CameraOrientationUtils.getCurPhotoOrientation());
    }

    private void lightAndCapture() {
        LogUtil.i(TAG, "lightAndCapture.");
        if (!isViewAttach()) {
            LogUtil.w(TAG, "lightAndCapture: view is not attach.");
            return;
        }
        // As in dynamicLoopCapture, a detached view or short storage stops the capture before any
        // frame is taken.
        if (!StorageUtil.isSystemSpaceEnough()) {
            mController.jumpToPhotoSpaceReminder();
            return;
        }
        mController.hideTabView();
        // Order matters: the frame is grabbed first, then the flash is built, the picture
        // requested and the flash started. The flash's running state keeps isDoingBusiness busy
        // for its 1000 ms.
        mCurrentFrameBitmap = getCurrentModuleBitmap();
        mAnimSlashScreen = getSlashScreenAnim();
        mController.takePictureEmoticon();
        mAnimSlashScreen.start();
        hideAlbumBtn();
        BehaviorEvent.takePhotoWay(
                TakePhotoWayBehaviorUtil.getTakePhotoWay(false, mIsTakePhotoByVoice),
                mController.getCurrentCameraFacing(), 10,
                (float) mController.getCurZoomRatio(), System.currentTimeMillis(),
                CameraOrientationUtils.getCurPhotoOrientation());
    }

    private ObjectAnimator getSlashScreenAnim() {
        // The overlay's alpha runs 0 to 0.8 and back to 0 over 1000 ms. The view becomes visible
        // when the animation starts.
        ObjectAnimator slashAnim = ObjectAnimator.ofFloat(mIvLightAnim, "alpha", 0f, 0.8f, 0f);
        slashAnim.setDuration(1000);
        slashAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Each animator gets its own listener, so this flag covers one flash. It makes the
            // overlay go gone once, on the first frame whose alpha reaches 0.5 on the way up. The
            // rest of the animation then runs on a hidden view but still counts as busy.
            boolean hasTakePhoto = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                if (progress >= 0.5f && !hasTakePhoto) {
                    hasTakePhoto = true;
                    mIvLightAnim.setVisibility(View.GONE);
                }
            }
        });
        slashAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIvLightAnim.setVisibility(View.VISIBLE);
            }
        });
        return slashAnim;
    }

    private void dealTakePictureReady(Bitmap compressBitmap, byte[] srcBytes, String gifPath,
                                      String videoPath) {
        LogUtil.d(TAG, "dealTakePictureReady: compressBitmap = ["
                + compressBitmap + "], srcBytes = [" + srcBytes + "]");
        // The result panel is filled and shown before the producing overlay is hidden, then the
        // controller is reset for the next capture.
        showPhotoPreview(compressBitmap, srcBytes, gifPath, videoPath);
        mViewTakePhotoResult.setEnabled(true);
        hideEmojiProducingView();
        mController.reset();
    }

    /**
     * Callbacks of the emoticon result panel: the edit button opens the edit panel, send saves the
     * outputs, and a finished load hides the finishing overlay and enables the buttons.
     */
    private PhotoTakeLayout.OnEmoticonListener mEmoticonListener = new PhotoTakeLayout.OnEmoticonListener() {

        @Override
        public void onEditClicked() {
            showEmoticonEditPreview();

        }

        @Override
        public void onSendClicked(boolean isScaGifPhoto, byte[] bytes, Bitmap scaBitmap, String gifPhotoPath) {
            // Records the emoticon event, then saves whichever outputs exist: the GIF path, the
            // still bytes, or both. Each output has its own save event, and a send with neither
            // only records the event.
            BehaviorEvent.emoticonEvent(mContext, mController.getCurTemplateName(), mController.isDefaultText(), mController.isEnterEdit(), mController.getCurrentEmoticonEvent()!= 0);
            if (gifPhotoPath != null) {
                mController.dealSaveGifPhoto(gifPhotoPath, false);
                BehaviorEvent.photoSaveEvent(mContext, 0, 11,
                        CameraOrientationUtils.getCurPhotoOrientation());
            }

            if (bytes != null) {
                mController.dealSavePhoto(bytes, false);
                BehaviorEvent.photoSaveEvent(mContext, 0, 10,
                        CameraOrientationUtils.getCurPhotoOrientation());
            }
        }

        @Override
        public void onLoadFinish() {
            hideEmoticonFinishingView();
            setEmoticonBtnClickable();
        }
    };

    /**
     * Photo result callbacks. onRightClicked saves exactly as onSendClicked does, share either
     * saves for sharing or opens the edit panel, and the slide animation start and end restart the
     * preview and restore the controls.
     */
    private PhotoTakeLayout.OnPhotoTakeListener mPhotoTakeListener = new PhotoTakeLayout.OnPhotoTakeListener() {
        @Override
        public void onLeftClicked() {

        }

        @Override
        public void onRightClicked(boolean isScaGifPhoto, byte[] bytes, Bitmap scaBitmap, String gifPhotoPath) {
            BehaviorEvent.emoticonEvent(mContext, mController.getCurTemplateName(), mController.isDefaultText(), mController.isEnterEdit(), mController.getCurrentEmoticonEvent()!= 0);
            if (gifPhotoPath != null) {
                mController.dealSaveGifPhoto(gifPhotoPath, false);
                BehaviorEvent.photoSaveEvent(mContext, 0, 11,
                        CameraOrientationUtils.getCurPhotoOrientation());
            }

            if (bytes != null) {
                mController.dealSavePhoto(bytes, false);
                BehaviorEvent.photoSaveEvent(mContext, 0, 10,
                        CameraOrientationUtils.getCurPhotoOrientation());
            }
        }

        @Override
        public void onShareClicked(int shareType, byte[] bytes, Bitmap scaBitmap, String gifPhotoPath) {
            LogUtil.d(TAG, "onShareClicked() called with: shareType = [" + shareType
                    + "], srcImageBytes = [" + bytes + "], bitmap = [" + scaBitmap
                    + "], gifPath = [" + gifPhotoPath + "]");
            // Ignored when there is nothing to share. With isWeiChatJump set, sharing opens the
            // edit panel instead of saving.
            if (bytes != null || gifPhotoPath != null) {
                if (!isWeiChatJump) {
                    mController.dealSavePhotoWhenShare(shareType, bytes, gifPhotoPath);
                } else {
                    showEmoticonEditPreview();
                }
            }
        }

        @Override
        public void onStartAnim() {
            // The preview restarts and the album button returns as soon as the slide-out animation
            // begins, before the panel is dismissed in onEndAnim.
            mController.startPreview();
            showAlbumBtn();
        }

        @Override
        public void onEndAnim() {
            // After the slide-out both panels are dismissed and controls restored. A thumbnail
            // deferred by updateThumbnail during the animation is applied 300 ms later.
            dismissPhotoPreview();
            dismissEditPreview();
            dealTabViewShowByZoom();
            mDynamicLoopView.showSwitchBtn();
            mController.checkSwitchCamera();
            if (mAlbumThumbnail != null && !mAlbumThumbnail.isRecycled()) {
                mMainHandler.postDelayed(() ->
                        updateThumbnail(mAlbumThumbnail, false), 300L);
            }
        }
    };

    /**
     * Starting a scroll, tapping the tip view or tapping its hint closes the switch-camera tip; a
     * horizontal scroll start is ignored.
     */
    private SwitchCameraTipView.ITouchEventListener mSwitchTipEventListener
            = new SwitchCameraTipView.ITouchEventListener() {
        @Override
        public void onStartScroll() {
            hideSwitchCameraTip();
        }

        @Override
        public void onStartScrollX() {

        }

        @Override
        public void onClickView() {
            hideSwitchCameraTip();
        }

        @Override
        public void onClickHint() {
            hideSwitchCameraTip();
        }
    };

    private OnEmoticonEditListener mEmoticonEditListener
            = new OnEmoticonEditListener() {

        @Override
        public void onFinishClick() {
            // Finish is ignored until the edit layout reports its templates loaded.
            if (!mEmoticonEditLayout.isLoadFinish()) {
                return;
            }
            // The panel swap is delayed 200 ms, but the chosen text and position are read and sent
            // to the controller at once, before clearView runs.
            mMainHandler.postDelayed(() -> {
                mEmoticonEditLayout.clearView();
                mEmoticonEditLayout.hideView();
                mViewTakePhotoResult.setVisibility(View.VISIBLE);
                mEmoticonEditLayout.setVisibility(View.GONE);
            }, 200);
            mController.startSelectTemplateTextApply(mEmoticonEditLayout.getPositionText(),
                    mEmoticonEditLayout.getPosition());
            mEmoticonEditLayout.unregisterLoadTemplateListener();
            mController.reset();
        }

        @Override
        public void onRightSlideExit() {
            mEmoticonEditLayout.clearView();
            mEmoticonEditLayout.unregisterLoadTemplateListener();
            mViewTakePhotoResult.setVisibility(View.VISIBLE);
            mEmoticonEditLayout.setVisibility(View.GONE);
            mController.reset();
        }

        @Override
        public void onShowResultPreview() {
            mViewTakePhotoResult.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideResultPreview() {
            mViewTakePhotoResult.setVisibility(View.GONE);
        }
    };

    private String mLeftBtnText;
    private String mRightBtnText;

    /**
     * Once the preview surface becomes available, the controller starts the camera preview.
     */
    CameraPreviewCallback mPreviewCallback = new CameraPreviewCallback() {

        @Override
        public void onAvailable(CameraPreview cameraView) {
            LogUtil.i(TAG, "mPreviewCallback: UI onAvailable.");
            mController.startPreview();
        }
    };
    /**
     * Direction of the most recent updateZoomUI step, used by both voice and gesture zoom
     * analytics.
     */
    private boolean zoomInEnd = false;
    private AnimatorListenerAdapter mCountDownListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            LogUtil.i(TAG, "CountDownAnim#AnimationEnd.");
            // Capture runs at the end of the countdown, and the view is hidden afterwards. A
            // cancel, for example from releaseResource, only hides it, so no picture is taken.
            immediatelyTakeCapture();
            mLottieCountDown.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            mLottieCountDown.setVisibility(View.GONE);
        }
    };

    private ZoomCameraView.OnZoomCameraListener onZoomCameraListener =
            new ZoomCameraView.OnZoomCameraListener() {
                @Override
                public void onZoomCamera(boolean isZoomIn, boolean byClick) {
                    LogUtil.d(TAG, "onZoomCamera: zoomIn = [" + isZoomIn + "], zoomByClick = ["
                            + byClick + "]");
                    // Front-camera zoom requests are dropped here, and isCouldZoom also rejects
                    // them before a gesture starts.
                    if (CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing())) {
                        return;
                    }
                    mDynamicLoopView.hideSwitchBtn();
                    mController.updateCameraZoom(isZoomIn, false, byClick);
                }

                @Override
                public boolean isCouldZoom() {
                    // Zoom gestures are allowed only while previewing, on a non-front camera, and
                    // when isDoingBusiness reports nothing busy.
                    if (!mController.isPreviewing()) {
                        return false;
                    }

                    if (CameraUtils.isFrontCameraByFacing(
                            mController.getCurrentCameraFacing())) {
                        return false;
                    }
                    return !isDoingBusiness();
                }

                @Override
                public void onShortClick(MotionEvent event) {
                    // A short click on the zoom control counts as a tap on the preview at the
                    // event's raw screen coordinates.
                    onSingleTapUp((int) event.getRawX(), (int) event.getRawY());
                }

                @Override
                public void onActionMoveBeforeZoom() {
                    mController.hideTabView();
                }

                @Override
                public void onActionUpAfterZoom() {
                    LogUtil.i(TAG, "onActionUpAfterZoom.");
                    // The screen-on request is made only when the gesture actually changed
                    // something. Back at the initial ratio, the tab view, tips and label are
                    // restored; the switch button returns in every case.
                    if (mViewZoom.isHasOperated()) {
                        mController.makeScreenOn("EmoticonUI#ZoomCameraView.onActionUpAfterZoom");
                    }
                    if (isZoomInitState()) {
                        mController.showTabView();
                        mController.continueShowTip();
                        hideZoomTipView();
                    }

                    mDynamicLoopView.showSwitchBtn();
                }

                @Override
                public void onResetZoom() {
                    mDynamicLoopView.showSwitchBtn();
                }

                @Override
                public void onZoomFinish() {

                }

                @Override
                public void onZoomCameraEnd() {
                    BehaviorEvent.bigZoomCameraResult(mContext, "1", zoomInEnd ? "1" : "0", String.valueOf(mController.getCurZoomRatio()), "0");
                }

            };

    /**
     * Posted by updateZoomUI after voice zoom reaches the minimum: brings back the tab view and
     * hides the ratio label.
     */
    private Runnable mDismissZoomTipAction = new Runnable() {
        @Override
        public void run() {
            mController.showTabView();
            hideZoomTipView();
        }
    };

    /**
     * Only used to post runnables on the main thread; messages are ignored.
     */
    private static class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    @Override
    public void updateResourceFinish(List<TemplateBean> templateList, boolean isInsert, int templateSource) {

        List<EmoticonTemplate> tempList = new ArrayList<>();
        for (TemplateBean bean : templateList) {
            tempList.add(new EmoticonTemplate(bean.getName(), bean.getPath(), bean.getText(),
                    isInsert, templateSource));
        }
        if (isInsert) {
            if (templateList.size() <= 1) {
                mEmoticonEditLayout.hideScrollbar();

            } else {
                mEmoticonEditLayout.showScrollbar();
            }
            mEmoticonEditLayout.insertData(tempList);
        } else {
            mEmoticonEditLayout.updateData(tempList);
        }
    }

    @Override
    public void onSwitchOrientationView() {
        LogUtil.d(TAG, "EmoticonUI onSwitchOrientationView()-->" + mController.getCurrentOrientation());
        hideIndicatorView();
        // The result panel always receives the current orientation and the focus indicator is
        // cancelled, even when nothing else changes.
        mViewTakePhotoResult.setCurrentOrientation(mController.getCurrentOrientation());
        int currentOrientation = mController.getCurrentOrientation();
        // lastOrientation starts at 0, which equals Surface.ROTATION_0, so a first call at
        // rotation 0 returns here without rotating anything.
        if (lastOrientation == currentOrientation) {
            return;
        }
        mTvNobodyHint.setVisibility(View.GONE);
        CameraOrientationUtils.setEmoticonViewOrientation(ll_camera_emoticon_view,
                mController.getCurrentOrientation());
        // The album button and switch icon are animated from the old rotation to the new one.
        // lastOrientation is updated afterwards so the next call measures from here.
        CameraOrientationUtils.setViewRotateAnim(currentOrientation, lastOrientation, null,
                mViewAlbum, mLavSwitch, 10);
        lastOrientation = currentOrientation;
        mViewZoom.updateOrientation(mController.getCurrentOrientation(), mController.getCurZoomRatio());
        focusIndicatorView.updateOrientation(mController.getCurrentOrientation());
    }

    @Override
    public void showBottomIcon() {
        showAlbumBtn();
        mLavSwitch.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBottomIcon() {
        hideAlbumBtn();
        mLavSwitch.setVisibility(View.GONE);
    }

    @Override
    public void cancelPreview() {
        dismissPhotoPreview();
        dismissEditPreview();
        dealTabViewShowByZoom();
        mController.startPreview();
        mController.checkSwitchCamera();
        mController.dealCancelSaveEmoticon();
        showAlbumBtn();
        mDynamicLoopView.showSwitchBtn();
        dealZoomViewShowOnFirstFrame();
    }

    @Override
    public boolean isShowPhotoPreview() {
        return mViewTakePhotoResult != null &&
                mEmoticonEditLayout != null &&
                (mViewTakePhotoResult.getVisibility() == View.VISIBLE
                        || mEmoticonEditLayout.getVisibility() == View.VISIBLE);
    }

    @Override
    public boolean isSlideOutAnimationShow() {
        if (mViewTakePhotoResult == null) {
            return false;
        }
        return mViewTakePhotoResult.isSlideOutAnimationShow();
    }

    private void showPhotoPreview(Bitmap compressBitmap, byte[] srcBytes,
                                  String gifPath, String videoPath) {
        LogUtil.d(TAG, "showPhotoPreview");
        mViewTakePhotoResult.setIsJumpFromOtherApp(false);
        mViewTakePhotoResult.setVoiceTake(mIsTakePhotoByVoice);
        mViewTakePhotoResult.refreshShareUI();
        mViewTakePhotoResult.setPhotoTakeListener(mPhotoTakeListener);
        mViewTakePhotoResult.setButtonText(mLeftBtnText, mRightBtnText);
        mViewTakePhotoResult.setEmoticonListener(mEmoticonListener);
        mViewTakePhotoResult.emoticonTakeLayout(videoPath, mController.getScreenState());
        mViewTakePhotoResult.setEmoticonPhoto(compressBitmap, srcBytes, gifPath);
        mViewTakePhotoResult.isWeiChatEmoticonType(isWeiChatJump);
        mViewTakePhotoResult.setVisibility(View.VISIBLE);
        long showTime = System.currentTimeMillis() - KpiManager.getStartTakePhotoTime();
        LogUtil.i(TAG, KpiLogUtil.SHOW_PHOTO_VIEW + showTime);
        KpiManager.resetClickPhotoStartTime(0);
        resetTakePhotoMember();
        mController.makeScreenOn("EmoticonUI#showPhotoPreview");
    }

    private void resetTakePhotoMember() {
        mIsTakePhotoByVoice = false;
    }

    private void dismissPhotoPreview() {
        LogUtil.d(TAG, "dismissPhotoPreview");
        // Listeners are removed along with the content, so late callbacks from the hidden panel do
        // nothing. The still-capture frame is recycled here.
        mViewTakePhotoResult.setEmoticonPhoto(null, null, null);
        mViewTakePhotoResult.setPhotoTakeListener(null);
        mViewTakePhotoResult.setEmoticonListener(null);
        mViewTakePhotoResult.setVisibility(View.GONE);
        if (mCurrentFrameBitmap != null && !mCurrentFrameBitmap.isRecycled()) {
            mCurrentFrameBitmap.recycle();
            mCurrentFrameBitmap = null;
        }
    }

    private void dismissEditPreview() {
        LogUtil.d(TAG, "dismissEditPreview");
        // Tears down the edit layout and dismisses any unrecognized dialog built by
        // noRecognizedDialog.
        mEmoticonEditLayout.destroy();
        mEmoticonEditLayout.setVisibility(View.GONE);
        if (mUnrecognizedDialog != null) {
            mUnrecognizedDialog.dismiss();
        }
    }

    @Override
    public void onShareSuccess() {
        // Acts only while a panel is visible: the shown result is saved, then both panels close.
        if (!isShowPhotoPreview()) {
            return;
        }
        mViewTakePhotoResult.savePhoto();
        dismissPhotoPreview();
        dismissEditPreview();
    }

    @Override
    public boolean isDoingBusiness() {
        // Checks in order and returns true with a log on the first hit: focus state 5 or 4, the
        // flash, dynamic-loop recording, the producing animation, a visible result panel, the
        // camera switch animation, a visible switch tip, the countdown, the voice zoom dialog and
        // the dynamic-loop toggle. Taps, voice capture, zoom and the continuous-focus indicator
        // all consult it.
        if (mFocusManager.getFocusState() == 5
                || mFocusManager.getFocusState() == 4) {
            LogUtil.w(TAG, "isDoingBusiness: is focusing.");
            return true;
        }
        if (mAnimSlashScreen != null && mAnimSlashScreen.isRunning()) {
            LogUtil.w(TAG, "isDoingBusiness: is play splash anim.");
            return true;
        }

        if (mDynamicLoopView.isShowRecording()) {
            LogUtil.d(TAG, "isDoingBusiness: mDynamicLoopView.isShowRecording() is true");
            return true;
        }

        if (mLottieProducing != null && mLottieProducing.isAnimating()) {
            LogUtil.d(TAG, "isDoingBusiness: mLottieProducing.isAnimating() is true");
            return true;
        }
        if (mViewTakePhotoResult.getVisibility() == View.VISIBLE) {
            LogUtil.w(TAG, "isDoingBusiness: mViewTakePhotoResult is VISIBLE.");
            return true;
        }
        if (mViewSwitchCamera.isRunning()) {
            LogUtil.w(TAG, "isDoingBusiness: is switch camera.");
            return true;
        }
        if (null != mViewSwitchCameraTip
                && mViewSwitchCameraTip.getVisibility() == View.VISIBLE) {
            LogUtil.w(TAG, "isDoingBusiness: is show switch camera tip.");
            return true;
        }
        if (mLottieCountDown != null && mLottieCountDown.isAnimating()) {
            LogUtil.w(TAG, "isDoingBusiness: is count down.");
            return true;
        }
        if (mViewVoiceZoomTipDialog != null && mViewVoiceZoomTipDialog.isShowing()) {
            LogUtil.w(TAG, "isDoingBusiness: is show voice zoom tip dialog.");
            return true;
        }

        if (mDynamicLoopView != null && mDynamicLoopView.isSwitchAnimating()) {
            LogUtil.d(TAG, "isDoingBusiness: mDynamicLoopView is switchAnimating");
            return true;
        }
        return false;
    }

    @Override
    public int getTabViewTextShowType() {
        // Returns 1 while the finger zoom tip should show, otherwise 2.
        if (isShouldShowFlinger()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public boolean isShouldShowFlinger() {
        // Only a back camera qualifies, and only while the stored tip count is below 100. The
        // result is then true if this attach has not yet handled the tip or the zoom view is still
        // showing it.
        int cameraFacing = mController.getCurrentCameraFacing();
        if (!CameraUtils.isBackCameraByFacing(cameraFacing)) {
            return false;
        }
        int flingerZoomTipShowTimes = SharedTool_Camera.getIntValueByKey(mContext,
                "picture_flinger_zoom_tip_show_times", 0);
        if (flingerZoomTipShowTimes >= 100) {
            return false;
        }
        return !mHasShowFlinger || mViewZoom.isFlingerTipViewShowing();
    }

    @Override
    public void dynamicLoopFinish(String gifPath, String videoPath) {
        // The recording indicator goes away, then the result panel opens with only the GIF and
        // video paths.
        mDynamicLoopView.hideRecording();
        dealTakePictureReady(null, null, gifPath, videoPath);
    }

    @Override
    public boolean isDynamicLoopState() {
        return mDynamicLoopView.isDynamicLoopState();
    }

    private SwitchCameraTipView mViewSwitchCameraTip;

    private TextView mTvFailHint;
    private LottieAnimationView mLavSwitch;

    private LoadingView mLoadingView;

    private DynamicLoopView mDynamicLoopView;

    private FocusManager mFocusManager;

    private VoiceZoomGuideDialog mViewVoiceZoomTipDialog;

    private CameraPreview mCameraPreview;
    private Bitmap mTakePhotoPreviewBitmap;
    /**
     * Thumbnail held back by updateThumbnail while the save slide-out runs; onEndAnim applies it
     * later if it has not been recycled.
     */
    private Bitmap mAlbumThumbnail;
    /**
     * Defaults to 0 until the first orientation change is applied in onSwitchOrientationView.
     */
    private int lastOrientation;
    /**
     * Forwards the edit layout's template requests by position to the controller.
     * showEmoticonEditPreview registers it, and both edit exits unregister it.
     */
    private ILoadTemplateListener loadTemplateListener = new ILoadTemplateListener() {
        @Override
        public void loadTemplate(int position) {
            mController.loadEmoticonTemplateByPosition(position);
        }
    };

    private void hideZoomTipView() {
        mTvZoomValue.setVisibility(View.GONE);
    }

    private void hideNobodyHint() {
        // Returns when the hint is not visible, so a dismiss task that runs after a quick hide
        // does not animate a hidden view.
        if (mTvNobodyHint.getVisibility() != View.VISIBLE) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTvNobodyHint.setVisibility(View.GONE);
                // The view is reset to full opacity after hiding, so the next fade-in starts from
                // an opaque view.
                mTvNobodyHint.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTvNobodyHint.startAnimation(animation);
    }

    private void hideNobodyHintWithoutAnim() {
        mTvNobodyHint.setVisibility(View.GONE);
        // Also drops a pending dismiss task, so it cannot fire after the hint is shown again
        // later.
        mMainHandler.removeCallbacks(mDismissNobodyHintTask);
    }

    private void showNobodyHint() {
        // Visibility is set in onAnimationStart, so the hint appears together with the first frame
        // of the fade-in.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mTvNobodyHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTvNobodyHint.startAnimation(animation);
    }
    @Override
    public void updateThumbnail(final Bitmap newThumbnail, boolean isRecyclePrevBitmap) {
        if (isWeiChatJump) {
            return;
        }
        mMainHandler.post(() -> {
            if (isRecyclePrevBitmap) {
                // While the save slide-out is running, the new thumbnail is only stored for
                // onEndAnim to apply, so the album button does not change mid-animation. Outside
                // the animation the stored one is dropped. A null thumbnail shows the empty state.
                if (mViewTakePhotoResult.isSlideOutAnimationShow()) {
                    // 保存动画还在执行
                    LogUtil.d(TAG, "updateThumbnail: 保存动画执行中");
                    mAlbumThumbnail = newThumbnail;
                    return;
                }
                mAlbumThumbnail = null;
            }
            if (newThumbnail == null) {
                mViewAlbum.showNoThumbnail();
            } else {
                mViewAlbum.updateThumbnail(newThumbnail);
            }
        });
    }

    @Override
    public void showNoneFaceHint() {
        LogUtil.i(TAG, "showNoneFaceHint.");
        // The controller's tip text is hidden first so it does not overlap the no-face hint.
        mController.hideTipText();
        showNobodyHint();
        // The old dismiss is removed before reposting, so repeated no-face reports keep the hint
        // up for a full NOBODY_HINT_SHOW_TIME after the last one.
        mMainHandler.removeCallbacks(mDismissNobodyHintTask);
        mMainHandler.postDelayed(mDismissNobodyHintTask, NOBODY_HINT_SHOW_TIME);
    }

    @Override
    public void showEmoticonFailHint() {
        LogUtil.i(TAG, "showEmoticonFailHint.");
        showFailHint();
        // As with the no-face hint, each failure restarts the FAIL_HINT_SHOW_TIME countdown.
        mMainHandler.removeCallbacks(mDismissFailHintTask);
        mMainHandler.postDelayed(mDismissFailHintTask, FAIL_HINT_SHOW_TIME);
    }

    private Runnable mDismissNobodyHintTask = new Runnable() {
        @Override
        public void run() {
            hideNobodyHint();
        }
    };

    private Runnable mDismissFailHintTask = () -> hideFailHint();

    private void showFailHint() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The hint becomes visible as its fade-in starts; hideFailHint reverses this after
                // the delay.
                mTvFailHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTvFailHint.startAnimation(animation);
    }

    private void hideFailHint() {
        // Returns when the hint is not visible, so a late dismiss task does nothing.
        if (mTvFailHint.getVisibility() != View.VISIBLE) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTvFailHint.setVisibility(View.GONE);
                mTvFailHint.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTvFailHint.startAnimation(animation);
    }

    private void showEmoticonEditPreview() {
        // Too-fast repeat taps are ignored. Otherwise the edit layout is initialised, templates
        // start loading and listeners are registered before the panel appears.
        if (SystemUtil.isFastDoubleShortClick()) {
            LogUtil.d(TAG, "点击表情包编辑太频繁!");
            return;
        }
        mEmoticonEditLayout.initData(mController.getScreenState());
        // When the controller reports emoticon event 0, the unrecognized dialog is built before
        // editing starts.
        if (mController.getCurrentEmoticonEvent() == 0) {
            noRecognizedDialog();
        }
        mController.startLoadEmoticonTemplate();
        mEmoticonEditLayout.setEmoticonEditListener(mEmoticonEditListener);
        mEmoticonEditLayout.registerLoadTemplateListener(loadTemplateListener);
        // The switch from the result panel to the edit panel is delayed 200 ms, and the tab view,
        // switch button and album button are hidden at the same moment.
        mMainHandler.postDelayed(() -> {
            mController.hideTabView();
            mDynamicLoopView.hideSwitchBtn();
            hideAlbumBtn();
            mViewTakePhotoResult.setVisibility(View.GONE);
            mEmoticonEditLayout.setVisibility(View.VISIBLE);
        }, 200);
    }
}
