/*
 * Builds and runs the photo screen of the camera module: it inflates a layout into a parent view
 * group, wires up the preview, album, zoom, focus, countdown, dynamic-loop and save-dot views, and
 * passes user actions to an IPhotoController. A capture request from a tap, voice or under-water
 * event first passes the isDoingBusiness guard, then optional focus or countdown, then
 * immediatelyTakeCapture. That method either starts dynamic-loop recording or starts a flash
 * animation with capturePicture. Partway through the flash, the UI is restored, the save-dot
 * animation plays and any thumbnail held back during it is shown. initView must run before
 * attachParentView, onFirstFrame or any other view method, since they all use the views it fills
 * in. Counters kept in SharedTool_Camera limit how often each tip appears across launches.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.photo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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
import com.brirevan.camera.app.module.integrate.businessmodule.photo.widget.VoiceZoomGuideDialog;
import com.brirevan.camera.app.module.integrate.main.util.IntegrateUtil;
import com.brirevan.camera.app.module.integrate.main.widget.AlbumThumbnailView;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.module.takephoto.view.RevealAnimationLayout;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.ScreenUtils;
import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.util.TakePhotoWayBehaviorUtil;
import com.brirevan.camera.app.widget.DynamicLoopView;
import com.brirevan.camera.app.widget.FocusIndicatorView;
import com.brirevan.camera.app.widget.SwitchCameraTipView;
import com.brirevan.camera.app.widget.SwitchCameraView;
import com.brirevan.camera.app.widget.ZoomCameraView;
import com.brirevan.camera.common.resource.shared.SharedTool_Camera;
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
 * Zoom ratios, camera facing and orientation are read from mController each time they are needed;
 * only lastOrientation and the flags below are kept here between calls.
 */
public class PhotoUI implements IPhotoUI {

    private static final String TAG = "PhotoUI";

    private Context mContext;
    private View mModuleView; // 模块布局
    private ViewGroup mModuleAbsView; // 父布局
    private IPhotoController mController;

    // View
    private FrameLayout mPreviewView; // 预览布局
    private AlbumThumbnailView mViewAlbum; // 相册按钮
    private SwitchCameraView mViewSwitchCamera; // 切换前后置摄像头的View
    private SwitchCameraTipView mViewSwitchCameraTip; // 切换前后置摄像头的提示
    private ImageView mIvLightAnim; // 闪光动画
    private ZoomCameraView mViewZoom; // 手机摄像头Zoom的View
    private TextView mTvZoomValue; // 手机摄像头Zoom提示值
    private FocusIndicatorView focusIndicatorView;
    private LottieAnimationView mLottieCountDown; // 倒计时
    private FrameLayout ll_camera_photo_view;
    private RevealAnimationLayout mPhotoSaveAnimView; // 拍照保存圆点动画
    private DynamicLoopView mDynamicLoopView; // 缩时录影的View
    private LottieAnimationView mLavSwitch; // 缩时录影切换图标
    private VoiceZoomGuideDialog mViewVoiceZoomTipDialog; // 推荐使用语音控制Zoom的对话框

    private CameraPreview mCameraPreview;

    private FocusManager mFocusManager; // 对焦管理类

    // Bitmap
    private Bitmap mAlbumThumbnail; // 相册缩略图Bitmap

    // 动画
    private ObjectAnimator mAnimSlashScreen; // 闪屏动画
    /**
     * Alpha threshold in the flash animation. The first frame whose animated alpha goes above 0.6,
     * while it climbs toward 0.8, runs dealUITakePhotoFinish, so the UI comes back before the
     * flash has faded.
     */
    private static final float SLASH_ANIM_VALUE = 0.6F;

    // 变量
    private boolean mHasShowDynamicLoopTip = false; // 第一次画面出来前是否弹出过缩时录影提示
    /**
     * 1 while continuous autofocus is idle and 2 while it is moving, as set by onAutoFocusMoving.
     * A tap sets focus areas right away only in state 1; otherwise it waits for the moving focus
     * to settle.
     */
    private int mContinuousFocusState = 1; // 持续对焦状态
    /**
     * Set when the focus indicator animation ends while continuous focus is still moving.
     * onAutoFocusMoving(false) clears it and takes the picture.
     */
    private boolean isNeedTakePictureAfterAuto = false; // 自动对焦结束后是否需要拍照
    private boolean mIsUnderWaterCamera = false; // 是否是防水镜头开启的照相
    private boolean mIsTakePhotoByVoice = false; // 是否是语音拍照
    /**
     * Ensures the finger-zoom tip counter is read and bumped at most once until resetMembers
     * clears it on detach or camera switch.
     */
    private boolean mHasShowFlinger = false;
    private boolean mIsAttach = false;
    private boolean zoomInEnd = false;
    /**
     * False from lightAndCapture until onTakePhotoFinish. Album clicks are ignored in between so
     * the album does not open while a photo is still being saved.
     */
    private boolean isSaveToAlbum = true;

    /**
     * Starts at 0 and is compared with the controller orientation so that rotation animations run
     * only on a real change.
     */
    private int lastOrientation;

    /**
     * Bound to the main looper, so runnables posted from any thread, such as updateThumbnail,
     * touch views on the UI thread.
     */
    private Handler mMainHandler = new MainHandler();

    /**
     * handleMessage has no message codes, so the handler only runs posted and delayed runnables.
     */
    private static class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    }

    public PhotoUI(Context context, IPhotoController controller, ViewGroup moduleAbsView) {
        mContext = context;
        mController = controller;
        mModuleAbsView = moduleAbsView;
    }

    @Override
    public void initView() {
        // attachToRoot is false, so the view is added to the parent only in attachParentView,
        // which lets the module be attached and detached many times.
        mModuleView = LayoutInflater.from(mContext).inflate(R.layout.view_photo_module, mModuleAbsView, false);
        mPreviewView = mModuleView.findViewById(R.id.view_photo_module_preview);
        ll_camera_photo_view = mModuleView.findViewById(R.id.ll_camera_photo_view);
        // Must follow the lookup of mPreviewView, because the preview creator uses that frame as
        // its container.
        initCameraPreview();
        mViewSwitchCamera = mModuleView.findViewById(R.id.view_photo_module_switch_anim);
        mViewAlbum = mModuleView.findViewById(R.id.view_photo_module_album);
        initAlbumBtn();
        initSwitchCameraView();
        mIvLightAnim = mModuleView.findViewById(R.id.iv_photo_module_light_anim);
        mViewZoom = mModuleView.findViewById(R.id.view_photo_module_zoom);
        initZoomView();
        mTvZoomValue = mModuleView.findViewById(R.id.tv_photo_module_zoom_value);
        initZoomTipTv();// 初始化zoom提示显示框
        initIndicatorView(mModuleView);
        mLottieCountDown = mModuleView.findViewById(R.id.lottie_photo_module_count_down);
        initCountDownLottie();
        mDynamicLoopView = mModuleView.findViewById(R.id.view_dynamic_loop);
        // The switch icon lives inside the dynamic-loop view, so it can only be found after
        // mDynamicLoopView is set.
        mLavSwitch = mDynamicLoopView.findViewById(R.id.lav_switch);
        initDynamicLoopView();
        mPhotoSaveAnimView = mModuleView.findViewById(R.id.view_photo_save_anim);
        initPhotoSaveAnimView();
        LogUtil.i(TAG, "initView: finish.");
    }

    private void initPhotoSaveAnimView() {
        mPhotoSaveAnimView.setOnAnimationListener(new RevealAnimationLayout.OnAnimationListener() {
            @Override
            public void onAnimationStart() {
                LogUtil.d(TAG, "initPhotoSaveAnimView#onAnimationStart: ");
            }

            @Override
            public void onAnimationEnd() {
                LogUtil.d(TAG, "initPhotoSaveAnimView#onAnimationEnd: ");
                // After the save-dot animation, waits 300 ms and then shows the thumbnail that
                // updateThumbnail held back while the animation ran. isAfterSave is false so it
                // goes straight to the album button.
                mMainHandler.postDelayed(() -> {
                    if (mAlbumThumbnail != null && !mAlbumThumbnail.isRecycled()) {
                        updateThumbnail(mAlbumThumbnail, false);
                    }
                }, 300);
            }
        });
    }

    private void initDynamicLoopView() {
        mDynamicLoopView.setOnDynamicLoopListener(new DynamicLoopView.OnDynamicLoopListener() {
            @Override
            public void onSwitchFinish(boolean isDynamicState) {
                LogUtil.d(TAG, "onSwitchFinish: isDynamicState: " + isDynamicState);
                if (isDynamicState) {
                    mController.showTipView(mContext.getString(R.string.still_open_dynamic_loop),
                            ContextCompat.getColor(mContext, R.color.tip_dynamic_loop_open));
                } else {
                    mController.showTipView(mContext.getString(R.string.still_close_dynamic_loop),
                            ContextCompat.getColor(mContext, R.color.tip_dynamic_loop_close));
                }
                BehaviorEvent.clickDynamicLoopSwitchEvent(mContext, 1, isDynamicState);
            }
        });
    }

    @Override
    public void initData() {
        LogUtil.i(TAG, "initData: finish.");
    }

    @Override
    public boolean isViewAttach() {
        return mIsAttach;
    }

    @Override
    public void attachParentView() {
        // Makes attach safe to call twice; adding a view that already has a parent would throw
        // IllegalStateException.
        if (mIsAttach) {
            return;
        }
        LogUtil.i(TAG, "attachParentView.");
        mModuleAbsView.addView(mModuleView);
        mIsAttach = true;
        // Refreshes the album thumbnail on every attach. isAfterSave is false, so it is applied at
        // once whether or not a save animation is running.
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
        // Cancelling an Animator also calls onAnimationEnd, so the flash image is hidden. If it is
        // cancelled before alpha passes 0.6, dealUITakePhotoFinish does not run for that capture.
        if (mAnimSlashScreen != null && mAnimSlashScreen.isRunning()) {
            mAnimSlashScreen.cancel();
        }
        if (mViewVoiceZoomTipDialog != null && mViewVoiceZoomTipDialog.isShowing()) {
            hideVoiceZoomTipDialog();
        }

    }

    @Override
    public void hideViewOnDetach() {
        hideZoomTipView();
        hideIndicatorView();
        mDynamicLoopView.hideTip();
    }

    private void resetMembers() {
        // Clearing this lets the next first frame count the finger-zoom tip again.
        mHasShowFlinger = false;
    }

    @Override
    public void onFirstFrame() {
        LogUtil.i(TAG, "onFirstFrame.");
        showPreviewView();
        showAlbumBtn();
        dealDynamicLoopTipShowOnFirstFrame();
        mDynamicLoopView.showSwitchBtn();
        dealTabViewShowByZoom();
        dealZoomViewShowOnFirstFrame();
        dealCameraZoomTipOnFirstFrame();
        hideSwitchCameraTip();
        resetFocusMember();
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

        // The current preview frame is passed to the switch animation as the image it moves. The
        // preview itself stays hidden until the animation's onAnimEnd shows it again.
        Bitmap bitmap = mCameraPreview.getCurFrameBitmap();

        mViewSwitchCamera.setVisibility(View.VISIBLE);
        mViewSwitchCamera.showSwitchCameraAnim(isSlideUp, bitmap, mController.getCurrentOrientation());

        // Also counted with SwitchTipManager each time the camera is switched by sliding on the
        // photo module.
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
        // Null means the stub was never inflated. The GONE check stops the tab bar from being
        // shown again when the tip was already hidden.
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
        } else {
            return mViewSwitchCameraTip.getVisibility() == View.VISIBLE;
        }
    }

    private void initCameraPreview() {
        // The preview is created inside mPreviewView. Its callback starts the camera preview once
        // the surface is available.
        mCameraPreview = PreviewProvider.get().getCameraPreviewCreator().create(mContext, mPreviewView);
        mCameraPreview.setCameraPreviewCallback(mPreviewCallback);
    }

    private void initAlbumBtn() {
        mViewAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拍照保存过程中不响应点击
                if (!isSaveToAlbum) {
                    return;
                }
                // Also ignores clicks while the dynamic-loop toggle is animating.
                if (mDynamicLoopView != null && mDynamicLoopView.isSwitchAnimating()) {
                    return;
                }
                LogUtil.i(TAG, "onClick: start AlbumActivity.");
                IntegrateUtil.startAlbumActivity(mContext, mController.getTag(), mController.getCurrentOrientation());
            }
        });
    }


    private void initZoomTipTv() {
        LogUtil.i(TAG, "获取屏幕是否是圆角:" + XtcScreenUtils.isRoundedCornerScreen());
        // Rounded-corner screens give the zoom value text an extra start margin so it is not
        // clipped.
        if (XtcScreenUtils.isRoundedCornerScreen()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTvZoomValue.getLayoutParams();
            layoutParams.setMarginStart(mTvZoomValue.getResources().getDimensionPixelOffset(R.dimen.i20_zoom_tip_tv_margin_start));
            mTvZoomValue.setLayoutParams(layoutParams);
        }
    }

    private void initSwitchCameraView() {
        mViewSwitchCamera.setSwitchCameraAnimListener(new SwitchCameraView.ISwitchCameraAnimListener() {
            @Override
            public void onAnimEnd() {
                // When the switch animation ends, the preview comes back and the controller is
                // asked to check the camera switch.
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

    private void initIndicatorView(View view) {
        focusIndicatorView = view.findViewById(R.id.view_photo_module_focus);
        mFocusManager = new FocusManager(focusIndicatorView);
        mFocusManager.setOnAnimatorListener(new FocusManager.IOnAnimatorListener() {
            @Override
            public void onAnimEnd(int currentState) {
                LogUtil.i(TAG, "initIndicatorView#onAnimEnd: " + currentState);
                if (currentState == 3
                        || currentState == 4) {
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
        // A ViewStub can only be inflated once, so later calls reuse the view that was inflated
        // the first time.
        if (mViewSwitchCameraTip != null) {
            return;
        }
        ViewStub viewStub = mModuleView.findViewById(R.id.view_photo_module_switch_camera_tip);
        mViewSwitchCameraTip = (SwitchCameraTipView) viewStub.inflate();
        mViewSwitchCameraTip.setTouchEventListener(mSwitchTipEventListener);
    }

    /**
     * 初始化倒计时动画
     */
    private void initCountDownLottie() {
        // Without looping, onAnimationEnd fires once per countdown, and that triggers the capture.
        mLottieCountDown.loop(false);
        mLottieCountDown.addAnimatorListener(mCountDownListener);
    }

    private void dealCameraZoomTipOnFirstFrame() {
        // Shows the voice-zoom dialog once ever. It only counts back-camera first frames on
        // devices that support both camera switching and speech control.
        if (CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing())) {
            return;
        }
        if (!FuncUtil.supportSwitchCamera() || !FuncUtil.supportCameraSpeechControl()) {
            return;
        }

        // 先判断是否已经弹出过提示
        boolean hasShowTip =
                SharedTool_Camera.getBooleanValueByKey(mContext, "picture_zoom_tip_has_show", false);
        if (hasShowTip) {
            return;
        }

        // 再判断当前计数值
        int useTime = SharedTool_Camera.getIntValueByKey(mContext, "picture_back_camera_use_time", 0);
        // Each qualifying first frame adds one to the stored count. For example, a stored 3
        // becomes 4, which is saved before returning. A stored 4 becomes 5, which is not saved;
        // instead the has-shown flag is set and the dialog opens on that fifth frame.
        ++ useTime;
        if (useTime < 5) {
            SharedTool_Camera.saveIntValueByKey(mContext, "picture_back_camera_use_time", useTime);
            return;
        }

        // 在计数值生效的当前画面弹出提示
        SharedTool_Camera.saveBooleanValueByKey(mContext, "picture_zoom_tip_has_show", true);
        showVoiceZoomTipDialog();
    }

    private void showVoiceZoomTipDialog() {
        // A new dialog is built each time. The maximum zoom is cut to an int, so 4.8 is passed as
        // 4. While the dialog is showing, isDoingBusiness blocks capture and zoom.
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
        LogUtil.i(TAG, "hideVoiceZoomTipDialog.");
        // Expects a dialog to exist; releaseResource checks that before calling here.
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
        mViewAlbum.setVisibility(View.VISIBLE);
    }

    private void hideAlbumBtn() {
        mViewAlbum.setVisibility(View.GONE);
    }

    private void hideSwitchCameraAnim() {
        LogUtil.i(TAG, "hideSwitchCameraAnim.");
        mViewSwitchCamera.setVisibility(View.GONE);
    }

    /**
     * 第一帧画面出来后根据放大倍数的状态显示Tab条
     */
    private void dealTabViewShowByZoom() {
        // Any zoom other than the initial ratio hides the tab bar so it does not overlap the zoom
        // controls.
        if (!isZoomInitState()) {
            mController.hideTabView();
        } else {
            mController.showTabView();
        }
    }

    /**
     * 第一帧画面出来后处理缩时录影提示
     */
    private void dealDynamicLoopTipShowOnFirstFrame() {
        // This in-memory flag limits the tip to one check per PhotoUI instance, and resetMembers
        // does not clear it. The stored count goes up from 0 to 19, and the tip shows only on even
        // counts, 0, 2 up to 18, so it appears at most ten times in all.
        if (mHasShowDynamicLoopTip) {
            LogUtil.d(TAG, "dealDynamicLoopTipShowOnFirstFrame: mHasShowDynamicLoopTip is true");
            return;
        }
        mHasShowDynamicLoopTip = true;

        int dynamicLoopTipShowTimes =
                SharedTool_Camera.getIntValueByKey(mContext, "dynamic_loop_tip_show_times", 0);
        LogUtil.d(TAG, "dealDynamicLoopTipShowOnFirstFrame: dynamicLoopTipShowTimes: " + dynamicLoopTipShowTimes);
        if (dynamicLoopTipShowTimes >= 19) {
            return;
        }
        SharedTool_Camera.saveIntValueByKey(mContext,
                "dynamic_loop_tip_show_times", dynamicLoopTipShowTimes + 1);

        // The focus indicator is hidden because it would overlap the dynamic-loop tip.
        if (dynamicLoopTipShowTimes % 2 == 0) {
            // 对焦框和缩时录影提示框会重叠，所以隐藏
            hideIndicatorView();
            mDynamicLoopView.showTip();
        }
    }

    /**
     * On the back camera, shows the zoom slider and the ratio text. It also runs the finger-zoom
     * tip counter: a stored 0 becomes 1 with no tip, a stored 1 becomes 2 and shows the tip, and a
     * stored 2 or more stops counting. So the tip appears at most once, on the second counted
     * first frame. On other facings both zoom views are hidden.
     */
    private void dealZoomViewShowOnFirstFrame() {
        // 支持放大缩小
        if (mController.getCurrentCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            showZoomView();
            dealZoomTvShow();

            if (isZoomInitState()) {
                hideFlingerZoomTipView();
            }
            if (mHasShowFlinger) {
                return;
            }

            mHasShowFlinger = true;
            int showTimes = SharedTool_Camera.getIntValueByKey(mContext,
                    "picture_flinger_zoom_tip_show_times", 0);
            if (showTimes >= 2) {
                return;
            }
            SharedTool_Camera.saveIntValueByKey(mContext,
                    "picture_flinger_zoom_tip_show_times", showTimes + 1);
            if (showTimes % 2 == 1) {
                showZoomFlinger();
                // The dynamic-loop switch button is hidden so it does not sit on top of the finger
                // tip.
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
    }

    /**
     * Hiding the finger tip also calls onResetZoom, which shows the dynamic-loop switch button
     * again. Callers that want that button hidden must hide it after this call.
     */
    private void hideFlingerZoomTipView() {
        LogUtil.i(TAG, "hideFlingerZoomTipView.");
        mViewZoom.hideFingerZoomTipView();
        if (onZoomCameraListener != null) {
            onZoomCameraListener.onResetZoom();
        }
    }

    /**
     * 根据放大倍数显示或隐藏倍数提示
     */
    private void dealZoomTvShow() {
        if (isZoomInitState()) {
            // 放大倍数为1时隐藏
            hideZoomTipView();
        } else {
            showZoomTipView();
        }
    }

    private boolean isZoomInitState() {
        // The front camera always counts as initial zoom. When FOV is on, 0.4 is taken from the
        // controller ratio and the result goes through CameraUtils.getDoubleToTwoDouble before the
        // exact compare with 1.0, so a controller ratio of 1.4 is the one meant as the initial
        // zoom.
        if (CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing())) {
            return true;
        } else {
            double mCurZoomRatio = mController.getCurZoomRatio();
            if (CameraUtils.enableFovCamera(mController.getCurrentCameraFacing())) {
                //转换成FOV倍数对应的值
                mCurZoomRatio = CameraUtils.getDoubleToTwoDouble(mCurZoomRatio - 0.4);
            }
            return mCurZoomRatio == 1.0;
        }
    }

    @Override
    public void updateZoomUI(boolean zoomIn, boolean isZoomByVoice, boolean isZoomByClick) {
        // Stored so that onZoomCameraEnd can report the direction of the last zoom step.
        zoomInEnd = zoomIn;
        double curZoomRatio = mController.getCurZoomRatio();
        double minZoomRatio = mController.getMinZoomRatio();
        double maxZoomRatio = mController.getMaxZoomRatio();

        // The text turns orange when zooming has reached the limit in the direction it is moving.
        // For example, with max 4.0 and current 4.0, zooming in gives the max style, while zooming
        // out from 4.0 gives the normal white style.
        if ((curZoomRatio == minZoomRatio && !zoomIn) || (curZoomRatio == maxZoomRatio && zoomIn)) {
            mTvZoomValue.setBackgroundResource(R.drawable.bg_camera_zoom_tip_max);
            mTvZoomValue.setTextColor(mContext.getResources().getColor(R.color.color_ff9600));
        } else {
            mTvZoomValue.setBackgroundResource(R.drawable.bg_camera_zoom_tip);
            mTvZoomValue.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
        }
        showZoomTipViewByRatio(curZoomRatio);
        mViewZoom.setMaxZoomRatio(maxZoomRatio);
        mViewZoom.updateZoomRatio(curZoomRatio);
        // Voice zoom hides the tab bar and the finger tip. If it lands on the minimum ratio, the
        // tab bar comes back and the ratio text is hidden after one second.
        if (isZoomByVoice) {
            mController.hideTabView();
            hideFlingerZoomTipView();
            if (curZoomRatio == minZoomRatio) {
                mMainHandler.postDelayed(mDismissZoomTipAction, 1_000);
            }
            SwitchTipManager.getInstance(mContext).cameraZoomByVoiceOnPhotoModule();

            BehaviorEvent.bigZoomCameraResult(mContext, "0", zoomInEnd ? "1" : "0",
                            String.valueOf(curZoomRatio), "0");

        } else if (isZoomByClick) {
            mController.hideTabView();
        }
    }

    /**
     * 根据放大倍数显示提示文字情况
     * 规则：
     * 1、后置摄像头
     * 2、FOV倍数不大于0.8时显示为广角
     */
    private void showZoomTipViewByRatio(double ratio) {
        // With FOV on, the text uses the value from CameraUtils.getZoomTipRationValue. At 0.8 or
        // below it shows the wide-angle string instead of a number. Otherwise, and without FOV,
        // the ratio is formatted into the suffix string. The text is shown in every case.
        if (CameraUtils.enableFovCamera(mController.getCurrentCameraFacing())) {
            //后置摄像头并且支持FOV倍数
            double zoomTipRatioValue = CameraUtils.getDoubleToTwoDouble(CameraUtils.getZoomTipRationValue(ratio));
            LogUtil.d(TAG, "showZoomTipViewByRatio--->zoomRatio:" + ratio
                    + ",zoomTipRationValue:"
                    + zoomTipRatioValue);
            if (zoomTipRatioValue <= 0.8) {
                //FOV摄像头缩小倍数使用广角文字代替倍数
                mTvZoomValue.setText(mContext.getResources().getString(R.string.camera_zoom_ratio_fov));
            } else {
                //FOV摄像头的放大倍数正常显示
                String tipViewText = mContext.getResources().getString(R.string.camera_zoom_ratio_suffix);
                mTvZoomValue.setText(String.format(tipViewText, zoomTipRatioValue));
            }
        } else {
            //非使用FOV时的显示
            String tipViewText = mContext.getResources().getString(R.string.camera_zoom_ratio_suffix);
            mTvZoomValue.setText(String.format(tipViewText, ratio));
        }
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

        // A tap first hides the dynamic-loop tip if it is showing, then goes on to take the photo.
        if (mDynamicLoopView.isShowingDynamicLoopTip()) {
            mDynamicLoopView.hideTip();
        }

        // 点击拍照
        LogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_CLICK);
        KpiManager.resetClickPhotoStartTime(System.currentTimeMillis());
        BehaviorEvent.setTakePhotoStart(System.currentTimeMillis());
        // 非缩时录影状态需要处理防抖动状态
        if (!mDynamicLoopView.isDynamicLoopState()) {
            // The OIS state is switched on only for still photos. dealUITakePhotoFinish switches
            // it off again after every capture.
            mController.updateTspOisState(true);
        }
        dealViewBeforeTakePhoto();
        // Dynamic-loop mode and devices without focus areas capture at once. Otherwise the tap
        // point drives focusing first, and the capture happens when focusing finishes.
        if (mDynamicLoopView.isDynamicLoopState()) {
            // 缩时录影处理
            dealClickTakePhoto(false);
        } else {
            if (mController.isSupportFocusArea()) {
                dealClickFocusTakePhoto((int) x, (int) y);
            } else {
                dealClickTakePhoto(false);
            }
        }

        SwitchTipManager.getInstance(mContext).takePhotoByClickOnPhotoModule();
    }

    /**
     * 拍照或缩时录影之前的View处理
     */
    private void dealViewBeforeTakePhoto() {
        // Hides the tab bar, finger tip, dynamic-loop switch and album button before any capture.
        // dealUITakePhotoFinish brings them back.
        mController.hideTabView();
        hideFlingerZoomTipView();
        // Must follow hideFlingerZoomTipView, because that call shows the switch button again
        // through onResetZoom.
        mDynamicLoopView.hideSwitchBtn();
        hideAlbumBtn();
    }

    @Override
    public void dealUnderWaterEvent() {
        // Skips the tap checks; dealClickTakePhoto still refuses while the controller is
        // capturing. Passing true does not change the flow, since dealClickTakePhoto does not read
        // its argument.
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

        // Set before capture so the behaviour event records a voice capture. resetTakePhotoMember
        // clears it once the UI is restored. Voice capture skips both focusing and the countdown.
        mIsTakePhotoByVoice = true;
        dealViewBeforeTakePhoto();
        immediatelyTakeCapture();

        SwitchTipManager.getInstance(mContext).takePhotoByVoiceOnPhotoModule();
    }

    @Override
    public void onTakePhotoFinish(byte[] data) {
        LogUtil.d(TAG, "onTakePhotoFinish: ");
        // Lets album clicks through again, then hands the captured bytes to the controller to
        // save.
        isSaveToAlbum = true;
        mController.dealSavePhoto(data);
    }

    private void dealUITakePhotoFinish() {
        // Shared end of both capture paths: the flash-animation update and dynamicLoopFinish. It
        // restores the bottom controls and tab bar, restarts the preview, clears the voice flag,
        // switches OIS off and plays the save-dot animation.
        mIvLightAnim.setVisibility(View.GONE);
        showAlbumBtn();
        dealTabViewShowByZoom();
        mDynamicLoopView.showSwitchBtn();

        mController.startPreview();
        resetTakePhotoMember();

        mController.updateTspOisState(false);
        playSaveDotAnim();
    }

    private AnimatorListenerAdapter mCountDownListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // When the countdown finishes, the picture is taken and the countdown view is hidden.
            // The cancel path below only hides the view.
            super.onAnimationEnd(animation);
            LogUtil.i(TAG, "CountDownAnim#AnimationEnd.");
            immediatelyTakeCapture();
            mLottieCountDown.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            mLottieCountDown.setVisibility(View.GONE);
        }
    };

    private ZoomCameraView.OnZoomCameraListener onZoomCameraListener = new ZoomCameraView.OnZoomCameraListener() {

        @Override
        public void onActionMoveBeforeZoom() {
            mController.hideTabView();
        }

        @Override
        public void onActionUpAfterZoom() {
            LogUtil.i(TAG, "onActionUpAfterZoom.");
            // The screen is kept on only if the user actually moved the zoom control.
            if (mViewZoom.isHasOperated()) {
                mController.makeScreenOn("PhotoUI#ZoomCameraView.onActionUpAfterZoom");
            }
            // Coming back to the initial zoom brings back the tab bar and the controller's tip,
            // and hides the ratio text.
            if (isZoomInitState()) {
                mController.showTabView();
                mController.continueShowTip();
                hideZoomTipView();
            }
            mDynamicLoopView.showSwitchBtn();
        }

        @Override
        public void onZoomFinish() {
        }

        @Override
        public void onZoomCamera(boolean isZoomIn, boolean isButterFiend) {
            LogUtil.d(TAG, "onZoomCamera: zoomIn = [" + isZoomIn + "], zoomByClick = [" + isButterFiend + "]");
            // The front camera has no zoom. isButterFiend is passed through as the controller's
            // third argument, and the voice flag is always false here.
            if (CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing())) {
                return;
            }
            mDynamicLoopView.hideSwitchBtn();
            mController.updateCameraZoom(isZoomIn, false, isButterFiend);
        }

        @Override
        public void onZoomCameraEnd() {
            // The first argument is "1" here and "0" in the voice path of updateZoomUI. Direction
            // comes from the last updateZoomUI call.
            BehaviorEvent.bigZoomCameraResult(mContext, "1", zoomInEnd ? "1" : "0",
                            String.valueOf(mController.getCurZoomRatio()), "0");

        }

        @Override
        public void onShortClick(MotionEvent motionEvent) {
            // A short tap on the zoom view is treated as a photo tap at its raw screen
            // coordinates.
            onSingleTapUp((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
        }

        @Override
        public boolean isCouldZoom() {
            // Zoom is allowed only while previewing, on a non-front camera, and when no other
            // operation is running.
            if (!mController.isPreviewing()) {
                return false;
            }
            if (CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing())) {
                return false;
            }
            return !isDoingBusiness();
        }

        @Override
        public void onResetZoom() {
            mDynamicLoopView.showSwitchBtn();
        }

    };

    private Runnable mDismissZoomTipAction = new Runnable() {

        @Override
        public void run() {
            // Runs one second after voice zoom reaches the minimum, bringing back the tab bar and
            // hiding the ratio text.
            mController.showTabView();
            hideZoomTipView();
        }
    };

    private SwitchCameraTipView.ITouchEventListener mSwitchTipEventListener =
            new SwitchCameraTipView.ITouchEventListener() {

                @Override
                public void onClickHint() {
                    // A click or a vertical scroll on the tip hides it, which also brings back the
                    // tab bar. A horizontal scroll leaves it showing.
                    hideSwitchCameraTip();
                }

                @Override
                public void onStartScrollX() {

                }

                @Override
                public void onStartScroll() {
                    hideSwitchCameraTip();
                }

                @Override
                public void onClickView() {
                    hideSwitchCameraTip();
                }
            };

    @Override
    public void onAutoFocusMoving(boolean start, CameraManager.CameraProxy cameraDevice) {
        // Shows the centred continuous-focus box only when movement starts, the focus manager is
        // idle in state 1, and nothing else is running or showing the dynamic-loop tip.
        LogUtil.i(TAG, "onAutoFocusMoving: start = [" + start + "]");
        if (start && !mFocusManager.isPlaying() && mFocusManager.getFocusState() == 1
                && !isDoingBusiness() && !mController.isCapturing() && !mDynamicLoopView.isShowingDynamicLoopTip()) {
            showContinuousFocusView();
        }

        // Updated after the check above so that a tap during the move sees state 2 and waits. When
        // movement stops, a waiting capture is taken.
        mContinuousFocusState = start ? 2 : 1;
        if (!start && isNeedTakePictureAfterAuto) {
            isNeedTakePictureAfterAuto = false;
            hideIndicatorView();
            dealClickTakePhoto(false);
        }
    }

    /**
     * 显示持续对焦的焦点框
     */
    private void showContinuousFocusView() {
        // The box is placed at the centre of the module view. For a 720x1280 view, orientation 0
        // gives (360, 640); any other orientation swaps the axes to (640, 360).
        final int width = mModuleView.getWidth();
        final int height = mModuleView.getHeight();
        PositionBean focusBean; // 焦点
        if (mController.getCurrentOrientation() == 0) {
            focusBean = new PositionBean(width / 2, height / 2);
        } else {
            focusBean = new PositionBean(height / 2, width / 2);
        }
        mFocusManager.showFocusByContinuousFocus(focusBean.getX(), focusBean.getY());
    }

    /**
     * 处理点击拍照的对焦触发拍照流程
     * 如果是非快速拍照区域，则拍照前，对焦点要调整为屏幕中心点
     */
    private void dealClickFocusTakePhoto(int x, int y) {
        LogUtil.d(TAG, "dealClickFocusTakePhoto: x = [" + x + "], y = [" + y + "]");
        // focusBean is where the indicator is drawn, and originMeterAreaBean is the centre of the
        // camera focus area. A tap outside the quick area still draws the indicator near the tap,
        // but the camera focuses on the view centre, for example (360, 640) on a 720x1280 view.
        PositionBean focusBean = new PositionBean(x, y); // 焦点
        PositionBean originMeterAreaBean = new PositionBean(x, y); // 对焦区域中心点
        if (!FocusManager.isQuickTakePhotoArea(mModuleView, focusBean)) {
            // 点击区域为边缘的时候，对焦区域中心调整为屏幕中心
            LogUtil.d(TAG, "dealClickFocusTakePhoto: 点击区域为边缘，对焦中心调整为屏幕中心");
            int middleX = mModuleView.getWidth() / 2;
            int middleY = mModuleView.getHeight() / 2;
            originMeterAreaBean.setX(middleX);
            originMeterAreaBean.setY(middleY);
        }
        // Moves the drawn position inward so the indicator is not cut off at the edge. The
        // metering centre is not changed.
        FocusManager.adjustFocusAreaToScreen(mContext, mModuleView, focusBean); // 纠正点击位置，使不贴边
        // 点击区域坐标轴的定义是左上角为原点，横向向右增加，纵向向下增加
        if (mContinuousFocusState == 1) {
            List<Camera.Area> areaList = FocusManager.initializeFocusAreas(mModuleView,
                    originMeterAreaBean.getX(), originMeterAreaBean.getY());
            mController.setAutoMode(areaList); // 设置对焦区域
            mFocusManager.showFocusByNormalFocus(focusBean.getX(), focusBean.getY());
        } else {
            mFocusManager.showFocusByQuickAreaWaitFocus(x, y);
        }
    }

    @Override
    public void hideIndicatorView() {
        mFocusManager.cancelFocus();
    }

    @Override
    public void dealClickTakePhoto(boolean isUnderWaterCamera) {
        // A second request during capture is dropped before the focus box is touched.
        if (mController.isCapturing()) {
            LogUtil.w(TAG, "dealClickTakePhoto: camera is capturing");
            return;
        }

        hideIndicatorView();
        LogUtil.d(TAG, "dealClickTakePhoto");

        // The back camera on devices with camera switching captures at once. All other cases, such
        // as the front camera, play the countdown first.
        if (FuncUtil.supportSwitchCamera()
                && mController.getCurrentCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // 支持前后置镜像切换并且此时是后置镜像，拍照不进入倒计时
            immediatelyTakeCapture();
        } else {
            // 不支持前后置切换或者支持切换但是当前是前置摄像头，拍照进入倒计时
            takePicWithAnim();
        }
    }

    private void takePicWithAnim() {
        mLottieCountDown.setVisibility(View.VISIBLE);
        // playAnimation is posted so it runs after the view has become visible and been laid out.
        mLottieCountDown.post(new Runnable() {

            @Override
            public void run() {
                mLottieCountDown.playAnimation();
            }
        });
    }

    /**
     * 立即拍照或者缩时录影
     */
    private void immediatelyTakeCapture() {
        // The under-water state and current orientation are recorded before branching, for the
        // behaviour event and the saved photo orientation.
        mIsUnderWaterCamera = ScreenUtils.isUnderWaterCamera(mContext);
        LogUtil.d(TAG, "mIsUnderWaterCamera :" + mIsUnderWaterCamera);
        CameraOrientationUtils.setCurPhotoOrientation(mController.getCurrentOrientation());
        if (mDynamicLoopView.isDynamicLoopState()) {
            dynamicLoopCapture();
        } else {
            lightAndCapture();
        }
    }

    private void dynamicLoopCapture() {
        LogUtil.d(TAG, "dynamicLoopCapture: ");
        // Both capture paths stop if the module has been detached or there is not enough storage;
        // the latter sends the user to the space reminder instead.
        if (!isViewAttach()) {
            LogUtil.w(TAG, "dynamicLoopCapture: view is not attach.");
            return;
        }

        // 判断一下是否具有存储空间
        if (!StorageUtil.isSystemSpaceEnough()) {
            mController.jumpToPhotoSpaceReminder();
            return;
        }

        mDynamicLoopView.showRecording();
        mController.startDynamicLoop();

        BehaviorEvent.takePhotoWay(TakePhotoWayBehaviorUtil.getTakePhotoWay(mIsUnderWaterCamera, mIsTakePhotoByVoice),
                mController.getCurrentCameraFacing(),
                6,
                (float) mController.getCurZoomRatio(),
                System.currentTimeMillis(),
                CameraOrientationUtils.getCurPhotoOrientation());
    }

    private void lightAndCapture() {
        LogUtil.i(TAG, "lightAndCapture.");
        if (!isViewAttach()) {
            LogUtil.w(TAG, "lightAndCapture: view is not attach.");
            return;
        }

        // 判断一下是否具有存储空间
        if (!StorageUtil.isSystemSpaceEnough()) {
            mController.jumpToPhotoSpaceReminder();
            return;
        }

        // Blocks album clicks until onTakePhotoFinish. The flash animator is built before
        // capturePicture and started just after it, and the album button is hidden last.
        isSaveToAlbum = false;
        mController.hideTabView();
        mAnimSlashScreen = getSlashScreenAnim();
        mController.capturePicture();
        mAnimSlashScreen.start();
        hideAlbumBtn();

        mIsUnderWaterCamera = ScreenUtils.isUnderWaterCamera(mContext);
        // 埋点：拍照方式
        BehaviorEvent.takePhotoWay(TakePhotoWayBehaviorUtil.getTakePhotoWay(mIsUnderWaterCamera, mIsTakePhotoByVoice),
                mController.getCurrentCameraFacing(),
                1,
                (float) mController.getCurZoomRatio(),
                System.currentTimeMillis(),
                CameraOrientationUtils.getCurPhotoOrientation());
    }

    private ObjectAnimator getSlashScreenAnim() {
        // Alpha goes 0 to 0.8 to 0 over one second. The image is shown on start and hidden on end,
        // which also fires when the animation is cancelled.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvLightAnim, "alpha", 0f, 0.8f, 0f);
        animator.setDuration(1000);
        animator.addListener(new AnimatorListenerAdapter() {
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

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // Each capture gets a fresh listener, and this flag makes sure dealUITakePhotoFinish
            // runs only once, even though alpha stays above 0.6 for several frames.
            boolean isFirstPreview = true;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if ((float) valueAnimator.getAnimatedValue() > SLASH_ANIM_VALUE && isFirstPreview) {
                    isFirstPreview = false;
                    dealUITakePhotoFinish();
                }
            }
        });

        return animator;
    }

    private void resetTakePhotoMember() {
        mIsTakePhotoByVoice = false;
    }

    private void playSaveDotAnim() {
        LogUtil.d(TAG, "playSaveDotAnim: ");
        // The save-dot view uses the current preview frame as its background and turns it to match
        // the device orientation before animating.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getCurrentModuleBitmap());
        mPhotoSaveAnimView.setBackground(bitmapDrawable);
        mPhotoSaveAnimView.updateAnimOrientation(mController.getCurrentOrientation());
        mPhotoSaveAnimView.savePhotoAnim();
    }

    @Override
    public boolean isDoingBusiness() {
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

        if (mViewSwitchCamera.isRunning()) {
            LogUtil.w(TAG, "isDoingBusiness: is switch camera.");
            return true;
        }

        if (mViewSwitchCameraTip != null && mViewSwitchCameraTip.getVisibility() == View.VISIBLE) {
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

        if (mController.isCapturing()) {
            LogUtil.d(TAG, "isDoingBusiness: isCapturing");
            return true;
        }

        return false;
    }

    @Override
    public boolean isShouldShowFlinger() {
        // True only on the back camera, while the stored tip count is under 100, and either the
        // tip has not been counted since the last reset or it is showing now.
        return CameraUtils.isBackCameraByFacing(mController.getCurrentCameraFacing())
                && SharedTool_Camera.getIntValueByKey(mContext, "picture_flinger_zoom_tip_show_times", 0) < 100
                && (!mHasShowFlinger || mViewZoom.isFlingerTipViewShowing());
    }

    @Override
    public void dynamicLoopFinish(final String gifPath) {
        // Restoring the UI also restarts the preview, and then the controller saves the file at
        // gifPath.
        mDynamicLoopView.hideRecording();
        dealUITakePhotoFinish();
        mController.dealSaveGifPhoto(gifPath);
    }

    @Override
    public boolean isDynamicLoopState() {
        return mDynamicLoopView.isDynamicLoopState();
    }

    private void hideZoomTipView() {
        mTvZoomValue.setVisibility(View.GONE);
    }

    @Override
    public void onSwitchOrientationView() {
        LogUtil.d(TAG, "photoUI onSwitchOrientationView()-->" + mController.getCurrentOrientation());
        // 隐藏对焦框
        hideIndicatorView();
        final int currentOrientation = mController.getCurrentOrientation();
        if (lastOrientation == currentOrientation) {
            return;
        }
        // 旋转相机UI
        CameraOrientationUtils.setViewRotateAnim(currentOrientation, lastOrientation, null,
        mViewAlbum, mLavSwitch, 1);
        CameraOrientationUtils.setPhotoViewOrientation(ll_camera_photo_view, mController.getCurrentOrientation());
        // Stored before the zoom and focus views are updated, so a repeat call with the same
        // orientation returns early.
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
    public void setSwitchCameraFacing(int facing) {
    }

    @Override
    public void updateThumbnail(final Bitmap bitmap, boolean isAfterSave) {
        // Runs on the main thread. A thumbnail that arrives after a save while the save-dot
        // animation is running is held back and shown by that animation's end listener. Otherwise
        // any held-back bitmap is dropped, and a null bitmap shows the empty-album state.
        mMainHandler.post(() -> {
            if (isAfterSave) {
                if (mPhotoSaveAnimView.isAnimating()) {
                    LogUtil.d(TAG, "updateThumbnail: 保存动画执行中");
                    this.mAlbumThumbnail = bitmap;
                    return;
                }
                mAlbumThumbnail = null;
            }
            
            if (bitmap == null) {
                mViewAlbum.showNoThumbnail();
            } else {
                mViewAlbum.updateThumbnail(bitmap);
            }
        });
    }

    @Override
    public int getTabViewTextShowType() {
        return 3;
    }


    CameraPreviewCallback mPreviewCallback = new CameraPreviewCallback() {
        @Override
        public void onAvailable(CameraPreview preview) {
            LogUtil.i(TAG, "mPreviewCallback: UI onAvailable.");
            mController.startPreview();
        }
    };

}
