/*
 * Builds and runs the sticker camera screen. It inflates the module layout and owns a texture
 * preview that draws camera frames with face-tracked sticker effects. It turns taps, zoom gestures
 * and sticker-wheel scrolling into calls on the IStickerController, which owns the camera, tab
 * view and saving. A tap either collapses the sticker wheel or starts capture. Capture runs
 * through focus, an optional countdown, and then either a flash animation that grabs the rendered
 * frame or a dynamic-loop recording. The result layout's buttons then save, share or return to
 * live preview. Sticker choices go through handleStickerClick into the effect render context.
 * Download progress arrives as EventBus events, which are received only between attachParentView
 * and detachParentView.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.sticker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.cameragl.IRequestRenderListener;
import com.brirevan.camera.app.constant.BeautyConstant;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.event.EventBusData;
import com.brirevan.camera.app.module.focus.data.PositionBean;
import com.brirevan.camera.app.module.focus.manager.FocusManager;
import com.brirevan.camera.app.module.integrate.businessmodule.sticker.manager.StickerSelectManager;
import com.brirevan.camera.app.module.integrate.businessmodule.sticker.preview.StickerTexturePreview;
import com.brirevan.camera.app.module.sticker.StickerDownloadService;
import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.camera.app.module.sticker.data.StickerProgressBean;
import com.brirevan.camera.app.module.sticker.event.StickerDownloadEvent;
import com.brirevan.camera.app.module.takephoto.adapter.StickerAdapter;
import com.brirevan.camera.app.module.takephoto.view.PhotoTakeLayout;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.ScreenUtils;
import com.brirevan.camera.app.util.StickerFileInitUtils;
import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.util.TakePhotoWayBehaviorUtil;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.camera.app.widget.AnimatorListenAdapter;
import com.brirevan.camera.app.widget.DynamicLoopView;
import com.brirevan.camera.app.widget.FocusIndicatorView;
import com.brirevan.camera.app.widget.NewSlideBackLayout;
import com.brirevan.camera.app.widget.OnItemScrollListener;
import com.brirevan.camera.app.widget.StickerStickView;
import com.brirevan.camera.app.widget.SwitchCameraTipView;
import com.brirevan.camera.app.widget.SwitchCameraView;
import com.brirevan.camera.app.widget.ZoomCameraView;
import com.brirevan.camera.app.widget.layoutmanager.CenterSnapHelper;
import com.brirevan.camera.app.widget.layoutmanager.CircleScaleLayoutManager;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.bean.smart.config.FaceRecognitionConfig;
import com.brirevan.framework.video.render.built.factory.BuiltMaterialDataFactory;
import com.brirevan.framwork.video.basis.widget.GLTextureView;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.manager.CameraManager;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.snapdragon.camera.util.KpiManager;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.utils.system.XtcScreenUtils;
import com.brirevan.video.effect.sdk.XtcEffectRenderContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StickerUI implements IStickerUI {

    private static final String TAG = "StickerUI";

    /**
     * Supplies the resources, strings and service start used throughout; display metrics for face
     * recognition are read only when it is an Activity.
     */
    private Context mContext;
    /**
     * Receiver of every camera, tab-view, tip, sound and save request made by this UI.
     */
    private IStickerController mController;
    /**
     * Parent container that mModuleView is added to in attachParentView and removed from in
     * detachParentView.
     */
    private ViewGroup mModuleAbsView;
    /**
     * Root of the inflated module layout, assigned once in initView and reused across every attach
     * and detach.
     */
    private View mModuleView;

    /**
     * Container the StickerTexturePreview renders into; it is hidden while the switch-camera
     * animation plays and shown again on first frame or when the animation ends.
     */
    private FrameLayout mPreviewView;
    // 相机贴纸布局
    private FrameLayout flCameraStickerView;
    // 预览View
    private StickerTexturePreview mCameraPreview;
    /**
     * Collapsed sticker entry button; showIvSticker refuses to show it while mRvSticker is
     * visible, so only one of the two appears at a time.
     */
    private StickerStickView mStickerStickView;
    private TextView mTvNobodyHint;
    private SwitchCameraView mViewSwitchCamera;
    private SwitchCameraTipView mViewSwitchCameraTip;
    private ImageView mIvLightAnim;
    private ZoomCameraView mViewZoom;
    /**
     * Circular sticker wheel; its visibility decides whether taps collapse it or take a photo, and
     * it sets the zoom view mode.
     */
    private RecyclerView mRvSticker;
    private TextView mTvZoomValue;
    private FocusIndicatorView focusIndicatorView;
    private FocusManager mFocusManager;
    private LottieAnimationView mLottieCountDown;
    /**
     * Result layout shown after capture; while it is visible, isDoingBusiness returns true and
     * orientation layout changes are deferred.
     */
    private PhotoTakeLayout mViewTakePhotoResult;
    /**
     * Dynamic-loop control; its loop state routes capture to recording instead of the flash path,
     * and its recording and switch-animation states block new actions.
     */
    private DynamicLoopView mDynamicLoopView;
    private LottieAnimationView mLavSwitch;
    private StickerAdapter mStickerAdapter;
    /**
     * Created lazily in getTakePhotoPreviewBitmap and kept, so its size comes from mPreviewView at
     * the first call.
     */
    private Bitmap mTakePhotoPreviewBitmap;
    // 分享按钮文字
    private String mLeftBtnText;
    // 保存按钮文字
    private String mRightBtnText;
    /**
     * Supplies the centred item index used when the wheel stops scrolling.
     */
    private CircleScaleLayoutManager mLayoutManager;
    /**
     * Posts the delayed zoom-tip and no-face-hint dismissals on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 当前的 CameraFocusState
     */
    private int mContinuousFocusState = 1;

    /**
     * 是否需要在连续对焦完成后，进行拍照
     */
    private boolean isNeedTakePictureAfterAuto = false;

    /**
     * Flash animator, built afresh by each lightAndCapture; while it runs, isDoingBusiness blocks
     * input and releaseResource cancels it.
     */
    private ObjectAnimator mAnimSlashScreen;

    /**
     * 是否是水下拍摄.
     */
    private boolean mIsUnderWaterCamera = false;

    /**
     * 是否是语音拍照.
     */
    private boolean mIsTakePhotoByVoice = false;

    /**
     * Set in attachParentView and cleared first in detachParentView; attach returns early when it
     * is already set, and both capture paths refuse to run when it is clear.
     */
    private boolean mIsAttach = false;

    /**
     * Built once in initStickerAnim and reused for every show and hide of the sticker wheel.
     */
    private TranslateAnimation stickerShowAnimation;
    private TranslateAnimation stickerDismissAnimation;
    // 当前选择的表情
    private DbSticker mCurrentSelectSticker;

    // 贴纸逻辑处理
    private StickerSelectManager mSelectManager;
    // 是否需要自动加载上次选择的贴纸
    private boolean mIsNeedAutoLoadSticker;
    /**
     * Milliseconds the no-face hint stays up before mDismissNobodyHintTask fades it out.
     */
    private static final int NOBODY_HINT_SHOW_TIME = 3000;

    /**
     * Last isEnd value passed to updateZoomUI, reported as "1" or "0" in both zoom behavior
     * events.
     */
    private boolean zoomInEnd;
    /**
     * Starts at 0, so an onSwitchOrientationView call with orientation 0 before any change returns
     * after its first two steps.
     */
    private int lastOrientation;

    /**
     * Only stores collaborators; no view exists until initView runs, and nearly every other method
     * dereferences those views.
     */
    public StickerUI(Context context, IStickerController controller, ViewGroup moduleAbsView) {
        mContext = context;
        mController = controller;
        mModuleAbsView = moduleAbsView;
    }

    /**
     * Inflates and wires every view but does not attach the layout; attachParentView does that.
     * Order matters: initCameraPreview needs mPreviewView, initResultLayout reads the controller's
     * orientation, and mLavSwitch is looked up inside mDynamicLoopView after that view is found.
     */
    @Override
    public void initView() {
        // 加载布局
        mModuleView = LayoutInflater.from(mContext).inflate(R.layout.view_sticker_module, mModuleAbsView, false);
        mPreviewView = mModuleView.findViewById(R.id.view_sticker_module_preview);
        flCameraStickerView = mModuleView.findViewById(R.id.fl_camera_sticker_view);
        initCameraPreview();

        mStickerStickView = mModuleView.findViewById(R.id.view_sticker_module_stick);
        initStickerBtn();

        mTvNobodyHint = mModuleView.findViewById(R.id.tv_sticker_module_nobody_hint);

        mViewSwitchCamera = mModuleView.findViewById(R.id.view_sticker_module_switch_anim);
        initSwitchCameraView();

        mIvLightAnim = mModuleView.findViewById(R.id.iv_sticker_module_light_anim);

        mViewZoom = mModuleView.findViewById(R.id.view_sticker_module_zoom);
        initZoomView();

        mRvSticker = mModuleView.findViewById(R.id.rv_sticker_module_sticker);
        initRv();

        mTvZoomValue = mModuleView.findViewById(R.id.tv_sticker_module_zoom_value);
        initZoomTipTv();

        initIndicatorView(mModuleView);

        mLottieCountDown = mModuleView.findViewById(R.id.lottie_sticker_module_count_down);
        initCountDownLottie();

        mViewTakePhotoResult = mModuleView.findViewById(R.id.view_sticker_module_photo_result);
        initResultLayout();
        initStickerAnim();

        mDynamicLoopView = mModuleView.findViewById(R.id.view_sticker_module_dynamic_loop);
        mLavSwitch = mDynamicLoopView.findViewById(R.id.lav_switch);
        initDynamicLoopView();
        LogUtil.i(TAG, "initView: finish.");
    }

    /**
     * After each loop on/off switch, fades any no-face hint, shows a tip whose text and colour
     * match the new state, and reports the switch with source value 3.
     */
    private void initDynamicLoopView() {
        // 动态轮播状态监听
        mDynamicLoopView.setOnDynamicLoopListener(new DynamicLoopView.OnDynamicLoopListener() {
            @Override
            public void onSwitchFinish(boolean isDynamicState) {
                LogUtil.d(TAG, "onSwitchFinish: isDynamicState: " + isDynamicState);
                hideNobodyHint();
                if (isDynamicState) {
                    mController.showTipView(
                            mContext.getString(R.string.still_open_dynamic_loop),
                            ContextCompat.getColor(mContext, R.color.tip_dynamic_loop_open));
                } else {
                    mController.showTipView(mContext.getString(R.string.still_close_dynamic_loop),
                            ContextCompat.getColor(mContext, R.color.tip_dynamic_loop_close));
                }
                // 切换动态轮播时埋点
                BehaviorEvent.clickDynamicLoopSwitchEvent(mContext, 3, isDynamicState);
            }
        });
    }

    /**
     * Creates the selection manager that remembers the chosen sticker name, runs sticker file
     * setup only when StickerFileInitUtils says it is needed, then asks the controller to load
     * sticker data off the calling thread.
     */
    @Override
    public void initData() {
        mLeftBtnText = mContext.getString(R.string.share);
        mRightBtnText = mContext.getString(R.string.save);
        mSelectManager = new StickerSelectManager();
        if (StickerFileInitUtils.getIsinitStickerFile()) {
            StickerFileInitUtils.initStickerFile();
        }
        mController.initStickerAsync();
        LogUtil.i(TAG, "initData: finish.");
    }

    @Override
    public boolean isViewAttach() {
        return mIsAttach;
    }

    /**
     * Idempotent: a second call returns before adding the view or registering with EventBus again.
     * Setting mIsNeedAutoLoadSticker makes the next onFirstFrame restore a sticker exactly once.
     */
    @Override
    public void attachParentView() {
        if (mIsAttach) {
            return;
        }
        LogUtil.i(TAG, "attachParentView.");
        mModuleAbsView.addView(mModuleView);
        EventBus.getDefault().register(this);
        mIsAttach = true;
        mIsNeedAutoLoadSticker = true;
    }

    /**
     * Clears mIsAttach before tearing down so capture paths stop, destroys the preview, cancels
     * animations, removes the sticker effect and overlays, clears the voice flag, and only then
     * detaches the view and unregisters from EventBus.
     */
    @Override
    public void detachParentView() {
        LogUtil.i(TAG, "detachParentView.");
        mIsAttach = false;
        mCameraPreview.onDestroy();
        releaseResource();
        hideViewOnDetach();
        resetTakePhotoMember();
        mModuleAbsView.removeView(mModuleView);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cancels the countdown and flash only when they are running, so calling it with nothing in
     * progress does nothing.
     */
    @Override
    public void releaseResource() {
        // 取消正在播放的倒计时动画和闪屏动画
        if (mLottieCountDown != null && mLottieCountDown.isAnimating()) {
            mLottieCountDown.cancelAnimation();
        }
        if (mAnimSlashScreen != null && mAnimSlashScreen.isRunning()) {
            mAnimSlashScreen.cancel();
        }
    }

    /**
     * Removes the rendered sticker and collapses overlays without animation, because the layout is
     * about to leave the window.
     */
    @Override
    public void hideViewOnDetach() {
        removeStickerShow();
        hideZoomTipView();
        hideFlSticker(false);
        hideIndicatorView();
        hideFlingerZoomTipView();
        mDynamicLoopView.hideTip();
    }

    /**
     * Tolerates a call before initView by logging and returning instead of throwing.
     */
    @Override
    public void initStickerRenderSurface(StickerTexturePreview.StickerPreviewRenderHandle surfaceRenderHandle) {
        if (mCameraPreview == null) {
            LogUtil.w(TAG, "initStickerRenderSurface mCameraPreview is null");
            return;
        }
        mCameraPreview.initTexturePreview(surfaceRenderHandle);
    }

    @Override
    public void addStickerRenderPreview() {
        mCameraPreview.addPreviewView();
    }

    @Override
    public void switchCameraWithStickerRender() {
        if (mCameraPreview == null) {
            LogUtil.w(TAG, "switchCameraWithStickerRender mCameraPreview is null");
            return;
        }
        mCameraPreview.switchCamera();
    }


    @Override
    public void onOpenCameraDone(int cameraId, int cameraFacing) {
        LogUtil.d(TAG, "onOpenCameraDone: index = [" + cameraId + "], facing = [" + cameraFacing + "]");
    }

    /**
     * Runs once preview frames arrive, including after a camera switch. Zoom controls, tab view
     * and sticker button are restored only when no result preview covers the screen. The sticker
     * wheel is collapsed, the remembered sticker is loaded once per attach, and hints, the switch
     * tip and the focus state are reset.
     */
    @Override
    public void onFirstFrame() {
        LogUtil.i(TAG, "onFirstFrame.");
        showPreviewView();
        if (!isShowPhotoPreview()) {
            mDynamicLoopView.showSwitchBtn();
            dealZoomViewShow();
            dealTabViewShowByZoom();
            updateZoomViewMode();
            showIvSticker();
        }
        hideFlSticker(false);
        loadFirstSticker();
        hideNobodyHintWithoutAnim();
        hideSwitchCameraTip();
        resetFocusMember();
    }


    /**
     * A single config reused for every preview frame; angles, flip and data adapter are
     * overwritten on each call.
     */
    private FaceRecognitionConfig faceRecognitionConfig = new FaceRecognitionConfig();

    @Override
    public void onPreviewFrame(byte[] data, final int width, final int height, int cameraFacing) {
        // Frames are dropped until the preview reports that face recognition has started.
        if (!mCameraPreview.isStartFaceRecognition()) {
            return;
        }
        // Input and output rotations come from camera facing and the controller's orientation;
        // front-camera output is flipped on the Y axis to match the mirrored preview.
        boolean isFrontCamera = CameraUtils.isFrontCameraByFacing(cameraFacing);
        int angle = CameraOrientationUtils.getStickerRotate(isFrontCamera, mController.getCurrentOrientation());
        int outAngle = CameraOrientationUtils.getStickerOutRotate(isFrontCamera, mController.getCurrentOrientation());
        faceRecognitionConfig.setInAngle(angle);
        faceRecognitionConfig.setOutAngle(outAngle);
        faceRecognitionConfig.setOutputFlip(isFrontCamera ? FaceRecognitionConfig.FlipType.Companion.getFLIP_Y()
                : FaceRecognitionConfig.FlipType.Companion.getFLIP_NONE());
        // A new adapter is made per frame so getFramePreviewSize returns this frame's width and
        // height.
        faceRecognitionConfig.setFaceRecognitionDataAdapter(new FaceRecognitionConfig.FaceRecognitionDataAdapter() {
            @Override
            public int[] getDisplayPreviewSize() {
                // If the context is not an Activity, the metrics keep their default zero fields
                // and the display size is reported as {0, 0}.
                DisplayMetrics metrics = new DisplayMetrics();
                if (mContext instanceof Activity) {
                    ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                }
                return new int[]{metrics.widthPixels, metrics.heightPixels};
            }

            @Override
            public int[] getFramePreviewSize() {
                return new int[]{width, height};
            }
        });
        mCameraPreview.handleFaceRecognition(data, height, width, faceRecognitionConfig);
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
    public Bitmap getCurrentModuleBitmap(Bitmap outBitmap) {
        return mCameraPreview.getCurFrameBitmap(outBitmap);
    }

    @Override
    public Bitmap getCurrentModuleBitmap() {
        return mCameraPreview.getCurFrameBitmap();
    }

    @Override
    public void showSwitchCameraAnim(boolean isSlideUp) {
        // Hides every overlay and the live preview, then hands the current rendered frame and
        // orientation to the switch view; initSwitchCameraView's end listener restores the preview
        // and asks the controller to finish the switch.
        LogUtil.d(TAG, "showSwitchCameraAnim: isSlideUp = [" + isSlideUp + "]");
        hideSwitchCameraTip();
        hidePreviewView();
        hideFlingerZoomTipView();
        hideIvSticker();
        hideIndicatorView();
        hidePreviewView();

        Bitmap rotateBitmap = mCameraPreview.getCurFrameBitmap();
        mViewSwitchCamera.setVisibility(View.VISIBLE);
        mViewSwitchCamera.showSwitchCameraAnim(isSlideUp, rotateBitmap, mController.getCurrentOrientation());
    }

    @Override
    public void showSwitchCameraTip() {
        // The tip is inflated from its ViewStub on first use; hiding the tab view here is undone
        // by hideSwitchCameraTip.
        initSwitchCameraTip();
        mViewSwitchCameraTip.setVisibility(View.VISIBLE);
        mController.hideTabView();
    }

    @Override
    public void hideSwitchCameraTip() {
        // Returns early when the tip was never inflated or is already gone, so showTabView is not
        // sent twice.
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
        // False until the tip's ViewStub has been inflated.
        if (mViewSwitchCameraTip == null) {
            return false;
        }
        return mViewSwitchCameraTip.getVisibility() == View.VISIBLE;
    }

    /**
     * 初始化预览View
     */
    private void initCameraPreview() {
        // Binds the GL preview to mPreviewView; the preview's surface is set up later through
        // initStickerRenderSurface.
        mCameraPreview = new StickerTexturePreview(mContext, mPreviewView);
    }

    /**
     * 初始化贴纸按钮
     */
    private void initStickerBtn() {
        // Asks the controller for the red-dot state first. A click on the button then opens the
        // wheel, hides the finger zoom tip, re-evaluates the zoom text, switches the zoom view to
        // mode 1 and asks the controller to keep the screen on.
        mController.updateRedDot();
        mStickerStickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickerView();
                hideFlingerZoomTipView();
                dealZoomTvShow();
                updateZoomViewMode();
                mController.makeScreenOn("StickerUI#showStickerView");
            }
        });
    }

    private void updateZoomViewMode() {
        // Mode 1 is used while the wheel is showing and mode 2 otherwise, the same mode
        // initZoomView sets at start.
        if (mRvSticker.getVisibility() == View.VISIBLE) {
            mViewZoom.setZoomCameraMode(1);
        } else {
            mViewZoom.setZoomCameraMode(2);
        }
    }

    /**
     * The adapter starts empty and is filled by refreshStickerList. A tap both applies the sticker
     * and moves the adapter's selection. The after-download callback only applies it.
     */
    private void initRv() {
        mRvSticker.setItemAnimator(null);
        mLayoutManager = new CircleScaleLayoutManager(mContext);
        mRvSticker.setLayoutManager(mLayoutManager);
        //初始化Adapter
        mStickerAdapter = new StickerAdapter(mContext, new ArrayList<>());
        mStickerAdapter.setOnClickListener(new StickerAdapter.OnClickListener() {
            @Override
            public void onClick(DbSticker bean) {
                mController.makeScreenOn("StickerUI#LoadStickerAfterDownload");
                handleStickerClick(bean);
                mStickerAdapter.changeSelectSticker(bean);
            }

            @Override
            public void loadStickerAfterDownload(DbSticker dbSticker) {
                mController.makeScreenOn("StickerUI#LoadStickerAfterDownload");
                handleStickerClick(dbSticker);
            }
        });

        mRvSticker.setAdapter(mStickerAdapter);

        // 贴纸展示的手势交互处理
        new CenterSnapHelper().attachToRecyclerView(mRvSticker);
        // With CenterSnapHelper snapping items to the centre, a scroll that comes to rest applies
        // the centred sticker as if tapped, and each scroll callback asks the controller for the
        // wheel sound.
        OnItemScrollListener itemScrollListener = new OnItemScrollListener(new OnItemScrollListener.OnScrollCallBack() {
            @Override
            public void onScrollCallBack() {
                LogUtil.d(TAG, "onScrollCallBack: ");
                mController.playWheelRotation();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int index = mLayoutManager.getCurrentPosition();
                    LogUtil.d(TAG, "onScrollStateChanged: position: " + index);
                    // Guards the index against the current data size; for example, with an empty
                    // list getItemCount is 0 and no sticker is applied.
                    if (mStickerAdapter.getItemCount() > index) {
                        DbSticker selectSticker = mStickerAdapter.getData().get(index);
                        LogUtil.d(TAG, "onScrollStateChanged: position: " + index + ", dbSticker: " + selectSticker);
                        handleStickerClick(selectSticker);
                        mStickerAdapter.changeSelectSticker(selectSticker);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
        mRvSticker.addOnScrollListener(itemScrollListener);
    }

    /**
     * 初始化贴纸动画效果
     */
    private void initStickerAnim() {
        // Show slides the wheel up from one full height below its place over 250 ms at constant
        // speed; dismiss slides it down by its own height over 200 ms while speeding up.
        stickerShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f);
        stickerShowAnimation.setInterpolator(new LinearInterpolator()); // 匀速
        stickerShowAnimation.setDuration(250);
        stickerShowAnimation.setAnimationListener(new AnimatorListenAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        stickerDismissAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        stickerDismissAnimation.setInterpolator(new FastOutLinearInInterpolator()); // 加速退出
        stickerDismissAnimation.setDuration(200);
    }

    /**
     * 初始化 缩放提示布局（ 圆角屏调整左边距 ）
     */
    private void initZoomTipTv() {
        // Only rounded-corner screens get the extra start margin, so the zoom text stays clear of
        // the corner.
        if (XtcScreenUtils.isRoundedCornerScreen()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTvZoomValue.getLayoutParams();
            layoutParams.setMarginStart(mTvZoomValue.getResources().getDimensionPixelOffset(R.dimen.i20_zoom_tip_tv_margin_start));
            mTvZoomValue.setLayoutParams(layoutParams);
        }
    }

    private void initSwitchCameraView() {
        // On animation end the preview comes back before the switch view hides, so the screen is
        // never blank, and then the controller checks the switch result.
        mViewSwitchCamera.setSwitchCameraAnimListener(new SwitchCameraView.ISwitchCameraAnimListener() {
            @Override
            public void onAnimEnd() {
                showPreviewView();
                hideSwitchCameraAnim();
                mController.checkSwitchCamera();
            }
        });
    }

    private void initZoomView() {
        // Gestures on mViewZoom drive zoom, wheel collapsing and tap-to-capture through
        // onZoomCameraListener.
        mViewZoom.setOnZoomCameraListener(onZoomCameraListener);
        mViewZoom.setZoomCameraMode(2);
    }

    /**
     * 初始化 对焦 IndicatorView
     */
    private void initIndicatorView(View view) {
        // mFocusManager drives focusIndicatorView; its state is also read by isDoingBusiness and
        // onAutoFocusMoving.
        focusIndicatorView = view.findViewById(R.id.view_sticker_module_focus);
        mFocusManager = new FocusManager(focusIndicatorView);
        mFocusManager.setOnAnimatorListener(new FocusManager.IOnAnimatorListener() {
            @Override
            public void onAnimEnd(int state) {
                LogUtil.i(TAG, "initIndicatorView#onAnimEnd: " + state);
                // When the focus animation ends in state 3 or 4, the photo is taken at once if
                // continuous focus is idle (mContinuousFocusState 1). Otherwise
                // isNeedTakePictureAfterAuto defers the capture until onAutoFocusMoving reports
                // that focus has stopped.
                if (state == 3 || state == 4) {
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

    @Override
    public void onTakePhotoFinish(byte[] data) {

    }

    /**
     * A click on the hint or view, or a scroll start, dismisses the tip; the X-scroll callback
     * does nothing.
     */
    private SwitchCameraTipView.ITouchEventListener mSwitchTipEventListener
            = new SwitchCameraTipView.ITouchEventListener() {
        @Override
        public void onClickHint() {
            hideSwitchCameraTip();
        }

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
    };

    private void initSwitchCameraTip() {
        // A ViewStub replaces itself in the hierarchy when inflated, so a second lookup would find
        // nothing; the early return keeps the inflation to one.
        if (mViewSwitchCameraTip != null) {
            return;
        }
        ViewStub stubSwitchTip = mModuleView.findViewById(R.id.view_sticker_module_switch_camera_tip);
        mViewSwitchCameraTip = (SwitchCameraTipView) stubSwitchTip.inflate();
        mViewSwitchCameraTip.setTouchEventListener(mSwitchTipEventListener);
    }

    private ZoomCameraView.OnZoomCameraListener onZoomCameraListener = new ZoomCameraView.OnZoomCameraListener() {
        /** 若 StickerList 展示则隐藏 */
        private boolean isHideRvSticker = false;

        // The wheel hidden at the start of a zoom gesture is recorded in isHideRvSticker, so
        // onActionUpAfterZoom reopens it only if it was open before.
        @Override
        public void onActionMoveBeforeZoom() {
            mController.hideTabView();
            if (mRvSticker.getVisibility() == View.VISIBLE) {
                hideFlSticker(false);
                isHideRvSticker = true;
            }
        }

        @Override
        public void onActionUpAfterZoom() {
            // When zoom is back at its initial state, the tab view returns and the zoom text
            // hides; otherwise the tab view stays hidden so the zoom text is not covered.
            LogUtil.i(TAG, "onActionUpAfterZoom.");
            if (isHideRvSticker) {
                showFlSticker();
                isHideRvSticker = false;
            }
            mController.makeScreenOn("StickerUI#ZoomCameraView.onActionUpAfterZoom");
            if (isZoomInitState()) {
                mController.showTabView();
                hideZoomTipView();
            }
            mDynamicLoopView.showSwitchBtn();
        }

        // Front-camera zoom requests are ignored; for the back camera the dynamic-loop switch is
        // hidden while the controller applies the zoom step.
        @Override
        public void onZoomCamera(boolean zoomIn, boolean zoomByClick) {
            LogUtil.d(TAG, "onZoomCamera: zoomIn = [" + zoomIn + "], zoomByClick = [" + zoomByClick + "]");
            // 前置摄像头不支持变焦
            if (CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing())) {
                return;
            }
            mDynamicLoopView.hideSwitchBtn();
            mController.updateCameraZoom(zoomIn, false, zoomByClick);
        }

        // Reports the final zoom with first argument "1"; updateZoomUI reports the finish of a
        // zoom with "0".
        @Override
        public void onZoomCameraEnd() {
            BehaviorEvent.bigZoomCameraResult(mContext, "1", zoomInEnd ? "1" : "0",
                    String.valueOf(mController.getCurZoomRatio()), "3");
        }

        // A short tap on the zoom overlay acts like a tap on the preview: it collapses an open
        // wheel, or else runs onSingleTapUp with the raw screen coordinates.
        @Override
        public void onShortClick(MotionEvent motionEvent) {
            if (mRvSticker.getVisibility() == View.VISIBLE) {
                hideFlSticker(true);
                showIvSticker();
                updateZoomViewMode();
            } else {
                onSingleTapUp((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
            }
        }


        // Zoom is allowed only while the camera previews, the back camera is active, and no
        // capture, focus, switch or preview is in progress.
        @Override
        public boolean isCouldZoom() {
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

        @Override
        public void onZoomFinish() {
        }
    };

    /**
     * Posted 1000 ms after a zoom finishes at the minimum ratio, so the zoom text lingers briefly
     * before the tab view returns.
     */
    private Runnable mDismissZoomTipAction = new Runnable() {
        @Override
        public void run() {
            mController.showTabView();
            hideZoomTipView();
        }
    };

    /**
     * Plays once per capture; mCountDownListener turns the end of the animation into the actual
     * capture.
     */
    private void initCountDownLottie() {
        mLottieCountDown.loop(false);
        mLottieCountDown.addAnimatorListener(mCountDownListener);
    }

    private AnimatorListenerAdapter mCountDownListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        // Capture happens before the countdown view is hidden; a cancel only hides the view and
        // takes no photo.
        @Override
        public void onAnimationEnd(Animator animation) {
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

    private void initResultLayout() {
        // A swipe right on the result layout performs the same return-to-preview steps as the left
        // button in mPhotoTakeListener; left swipe and slide exit only log.
        mViewTakePhotoResult.setQuitType(2);
        mViewTakePhotoResult.setSupportShare(true);

        mViewTakePhotoResult.setSlideStateListener(new NewSlideBackLayout.ISlideStateListener() {
            @Override
            public void onScrollRight() {
                LogUtil.d(TAG, "onScrollRight: ");
                dismissPhotoPreview();
                dealZoomViewShow();
                dealTabViewShowByZoom();
                mController.startPreview();
                showIvSticker();
                mController.checkSwitchCamera();
                mDynamicLoopView.showSwitchBtn();
                resetTakePhotoMember();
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

        // 设置分享控件排列方式 和 位置
        mViewTakePhotoResult.setOrientationTakeResultLayoutOrientation(mController.getCurrentOrientation());
    }

    /**
     * Set on the result layout in showPhotoPreview and removed in dismissPhotoPreview, so it
     * receives button callbacks only while a result is shown.
     */
    private PhotoTakeLayout.OnPhotoTakeListener mPhotoTakeListener = new PhotoTakeLayout.OnPhotoTakeListener() {
        @Override
        public void onLeftClicked() {
            dismissPhotoPreview();
            dealZoomViewShow();
            dealTabViewShowByZoom();
            mController.startPreview();
            showIvSticker();
            mController.checkSwitchCamera();
            mDynamicLoopView.showSwitchBtn();
            resetTakePhotoMember();
        }

        @Override
        public void onRightClicked(boolean isSaveByDb, byte[] srcBytes, Bitmap compressBitmap, String savedFilePath) {
            // gif 图片保存
            if (savedFilePath != null) {
                // In this class a path reaches the result layout only through dynamicLoopFinish,
                // so a non-null path is saved as a GIF with save type 7 and otherwise the bitmap
                // is saved with type 3.
                mController.dealSaveGifPhoto(savedFilePath);
                BehaviorEvent.photoSaveEvent(mContext, 0, 7,
                        CameraOrientationUtils.getCurPhotoOrientation());
            } else {
                mController.dealSavePhoto(compressBitmap, mIsUnderWaterCamera);
                BehaviorEvent.photoSaveEvent(mContext, 0, 3,
                        CameraOrientationUtils.getCurPhotoOrientation());
            }
            resetTakePhotoMember();
        }

        @Override
        public void onShareClicked(int btnId, byte[] srcBytes, Bitmap compressBitmap, String savedFilePath) {
            mController.dealSavePhotoWhenShare(btnId, compressBitmap, savedFilePath);
        }

        // Preview restarts when the exit animation begins; onEndAnim hides the result only after
        // the animation completes.
        @Override
        public void onStartAnim() {
            mController.startPreview();
            showIvSticker();
        }

        @Override
        public void onEndAnim() {
            dismissPhotoPreview();
            dealZoomViewShow();
            dealTabViewShowByZoom();
            mDynamicLoopView.showSwitchBtn();
            mController.checkSwitchCamera();
        }
    };

    /**
     * Lets render consumers request redraws and run tasks on the preview's GL thread without
     * holding the preview itself.
     */
    private IRequestRenderListener mRequestRenderListener = new IRequestRenderListener() {
        @Override
        public void startRequestRender() {
            mCameraPreview.requestRender();
        }

        @Override
        public void runOnRenderThread(Runnable runnable) {
            mCameraPreview.queueEvent(runnable);
        }
    };

    private Runnable mDismissNobodyHintTask = new Runnable() {
        @Override
        public void run() {
            hideNobodyHint();
        }
    };

    private void resetFocusMember() {
        // Clears any focus state left from before a camera switch or restart, so a new tap starts
        // from the idle state.
        mFocusManager.resetFocusState();
    }

    private void showPreviewView() {
        mPreviewView.setVisibility(View.VISIBLE);
    }

    private void hidePreviewView() {
        mPreviewView.setVisibility(View.GONE);
    }

    private void hideSwitchCameraAnim() {
        LogUtil.i(TAG, "hideSwitchCameraAnim.");
        mViewSwitchCamera.setVisibility(View.GONE);
    }

    /**
     * 根据缩放情况，决定底部显示情况
     */
    private void dealTabViewShowByZoom() {
        // The tab view stays hidden while zoomed, because the zoom text then occupies the screen.
        if (!isZoomInitState()) {
            mController.hideTabView();
        } else {
            mController.showTabView();
        }
    }

    /**
     * 显示缩放图标，初始缩放大小，缩放隐藏，后置摄像头才显示
     */
    private void dealZoomViewShow() {
        // Zoom controls exist only for the back camera; with the back camera at initial zoom the
        // finger tip is also hidden.
        if (mController.getCurrentCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            showZoomView();
            dealZoomTvShow();
            if (isZoomInitState()) {
                hideFlingerZoomTipView();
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
        // Shows the finger zoom tip together with the current zoom ratio.
        mViewZoom.showFingerZoomTipView();
        mViewZoom.updateZoomRatio(mController.getCurZoomRatio());
    }

    private void hideFlingerZoomTipView() {
        // Besides hiding the tip, this calls onResetZoom, which shows the dynamic-loop switch
        // again; callers that want the switch hidden must hide it afterwards, as
        // dealViewBeforeTakePhoto does.
        LogUtil.i(TAG, "hideFlingerZoomTipView.");
        mViewZoom.hideFingerZoomTipView();
        if (onZoomCameraListener != null) {
            onZoomCameraListener.onResetZoom();
        }

    }

    /**
     * 根据缩放情况，决定缩放提示是否显示
     */
    private void dealZoomTvShow() {
        // Shows the ratio text only while zoom is away from its initial value.
        if (isZoomInitState()) {
            hideZoomTipView();
        } else {
            showZoomTipView();
        }
    }

    private boolean isZoomInitState() {
        // The front camera has no zoom and always counts as initial.
        if (CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing())) {
            return true;
        }
        // With a FOV camera the ratio is offset by 0.4 and passed through getDoubleToTwoDouble
        // before the comparison with 1.0. A ratio of 1.4 is therefore initial when that helper
        // turns 1.4 - 0.4 into 1.0. Without FOV, only an exact ratio of 1.0 counts.
        return (CameraUtils.enableFovCamera(mController.getCurrentCameraFacing()) ?
                CameraUtils.getDoubleToTwoDouble(mController.getCurZoomRatio() - 0.4) : mController
                .getCurZoomRatio()) == 1.0;
    }

    @Override
    public void updateZoomUI(boolean isEnd, boolean isFinish, boolean populateData) {
        // Reads current, minimum and maximum ratios from the controller on each call, so the text,
        // the highlight and the zoom bar all show one consistent snapshot.
        zoomInEnd = isEnd;
        double ratio = mController.getCurZoomRatio();
        double minZoom = mController.getMinZoomRatio();
        double maxZoom = mController.getMaxZoomRatio();
        // 到达变焦极值的时候的显示变化
        if (ratio == minZoom && !isEnd || ratio == maxZoom && isEnd) {
            // The highlight appears only at a limit in the direction given by isEnd. For example,
            // ratio 1.0 with minimum 1.0 and isEnd false is highlighted, while the same ratio with
            // isEnd true is not.
            mTvZoomValue.setBackgroundResource(R.drawable.bg_camera_zoom_tip_max);
            mTvZoomValue.setTextColor(mContext.getResources().getColor(R.color.color_ff9600));
        } else {
            mTvZoomValue.setBackgroundResource(R.drawable.bg_camera_zoom_tip);
            mTvZoomValue.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
        }
        showZoomTipViewByRatio(ratio);
        mViewZoom.setMaxZoomRatio(maxZoom);
        mViewZoom.updateZoomRatio(ratio);

        // On a finished zoom the result is reported and the tab view hidden; only at the minimum
        // ratio is the text's removal scheduled.
        if (isFinish == true) {
            BehaviorEvent.bigZoomCameraResult(mContext, "0", zoomInEnd ? "1" : "0",
                    String.valueOf(mController.getCurZoomRatio()), "3");
            mController.hideTabView();
            hideFlingerZoomTipView();
            if (ratio == minZoom) {
                mMainHandler.postDelayed(mDismissZoomTipAction, 1000);
            }
        }
    }

    /**
     * 用放大倍率值显示变焦倍率
     *
     * @param ratio 放大倍率值
     */
    private void showZoomTipViewByRatio(double ratio) {
        // For FOV cameras the ratio is converted to a tip value first; values up to 0.8 show the
        // fixed FOV label, and anything larger is formatted with the ratio suffix.
        if (CameraUtils.enableFovCamera(mController.getCurrentCameraFacing())) {
            double zoomTipRationValue = CameraUtils.getZoomTipRationValue(ratio);
            zoomTipRationValue = CameraUtils.getDoubleToTwoDouble(zoomTipRationValue);
            LogUtil.d(TAG, "showZoomTipViewByRatio--->zoomRatio:" + ratio + " ,zoomTipRationValue:" + zoomTipRationValue);
            double maxValue = 0.8;
            if (zoomTipRationValue <= maxValue) {
                mTvZoomValue.setText(mContext.getResources().getString(R.string.camera_zoom_ratio_fov));
            } else {
                String hint = mContext.getResources().getString(R.string.camera_zoom_ratio_suffix);
                mTvZoomValue.setText(String.format(hint, zoomTipRationValue));
            }
        } else {
            String hint = mContext.getResources().getString(R.string.camera_zoom_ratio_suffix);
            mTvZoomValue.setText(String.format(hint, ratio));
        }
        showZoomTipView();
    }

    private void showZoomTipView() {
        mTvZoomValue.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSingleTapUp(float x, float y) {
        // 贴纸展示状态下，单击隐藏贴纸展示
        if (mRvSticker.getVisibility() == View.VISIBLE) {
            // While the wheel is open, a tap only collapses it and never captures.
            hideFlSticker(true);
            showIvSticker();
            updateZoomViewMode();
            return;
        }
        // 过滤快速连续点击
        if (SystemUtil.isFastDoubleClick()) {
            // Rapid repeated taps are filtered before any camera state is checked.
            LogUtil.d(TAG, "点击拍照太频繁!");
            return;
        }

        // Capture needs a running preview and no busy state; an open dynamic-loop tip is dismissed
        // instead of blocking.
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

        // The click time recorded here is the start time showPhotoPreview measures against later.
        LogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_CLICK);
        KpiManager.resetClickPhotoStartTime(System.currentTimeMillis());
        // 执行拍摄前的布局修改操作
        dealViewBeforeTakePhoto();
        // Dynamic-loop captures skip focus. With focus areas, dealClickFocusTakePhoto starts a
        // focus animation whose end listener in initIndicatorView performs the capture. Without
        // focus areas, capture starts at once.
        BehaviorEvent.setTakePhotoStart(System.currentTimeMillis());
        if (mDynamicLoopView.isDynamicLoopState()) {
            // 若是动态轮播状态，忽略焦点，直接进行拍摄动作
            dealClickTakePhoto(false);
        } else if (mController.isSupportFocusArea()) {
            dealClickFocusTakePhoto((int) x, (int) y);
        } else {
            // 不支持区域对焦的情况，直接拍摄
            dealClickTakePhoto(false);
        }
    }

    /**
     * 拍摄前，隐藏相关控件
     */
    private void dealViewBeforeTakePhoto() {
        // hideSwitchBtn must run after hideFlingerZoomTipView, because that call shows the switch
        // button again through onResetZoom.
        mController.hideTabView();
        hideFlingerZoomTipView();
        hideIvSticker();
        mDynamicLoopView.hideSwitchBtn();
    }

    @Override
    public void dealUnderWaterEvent() {
        // Enters capture through the same path as a tap without focus, including the countdown for
        // the front camera.
        dealClickTakePhoto(true);
    }

    @Override
    public void wakeUpTakePhoto() {
        // Voice capture honours the same preview and busy checks as a tap but skips focus and
        // countdown.
        if (!mController.isPreviewing()) {
            LogUtil.w(TAG, "wakeUpTakePhoto: camera is not previewing.");
            return;
        }

        if (isDoingBusiness()) {
            return;
        }

        // The voice flag travels into behavior events and the result layout until
        // resetTakePhotoMember clears it.
        mIsTakePhotoByVoice = true;
        dealViewBeforeTakePhoto();
        immediatelyTakeCapture();
    }

    @Override
    public void onAutoFocusMoving(boolean start, CameraManager.CameraProxy cameraProxy) {
        LogUtil.i(TAG, "onAutoFocusMoving: start = [" + start + "]");
        // The centred continuous-focus box is shown only when focus is moving, the focus manager
        // is idle in state 1, nothing else is busy, and no loop tip covers the preview.
        if (start && !mFocusManager.isPlaying() && mFocusManager.getFocusState() == 1 &&
                !isDoingBusiness() && !mDynamicLoopView.isShowingDynamicLoopTip()) {
            showContinuousFocusView();
        }
        // mContinuousFocusState becomes 2 while autofocus moves and 1 when it stops; taps read
        // this to choose between immediate and deferred capture.
        mContinuousFocusState = start ? 2 : 1;

        // Completes a capture deferred by the focus-animation listener once autofocus reports it
        // has stopped.
        if (!start && isNeedTakePictureAfterAuto) {
            isNeedTakePictureAfterAuto = false;
            hideIndicatorView();
            dealClickTakePhoto(false);
        }
    }

    @Override
    public void updateUnreadStatus(boolean isHasUnread) {
        // 贴纸红点状态更新
        if (null == mStickerStickView) {
            // Before initView the button does not exist, so the update is dropped.
            LogUtil.d(TAG, "updateUnreadStatus: but mIvSticker is null");
            return;
        }
        mController.dealNeedShowRedDot(isHasUnread);
    }

    /**
     * 是否显示贴纸红点
     * @param isRedDotNew 是否需要红点
     * @param isFirstEnterFeature 是否第一次进入功能
     */
    @Override
    public void isShowRedDot(boolean isRedDotNew, boolean isFirstEnterFeature) {
        // The dot appears only when there is something new and the feature is entered for the
        // first time; any other combination hides it.
        if (isRedDotNew && isFirstEnterFeature) {
            mStickerStickView.updateRedDot(View.VISIBLE);
        } else {
            mStickerStickView.updateRedDot(View.GONE);
        }
    }

    @Override
    public void dynamicLoopFinish(String bitmapPath) {
        // Loop results reach the result layout as a saved file path only, with no bitmap or bytes.
        mDynamicLoopView.hideRecording();
        dealTakePictureReady(null, null, bitmapPath);
    }

    @Override
    public boolean isDynamicLoopState() {
        return mDynamicLoopView.isDynamicLoopState();
    }

    @Override
    public void showNoneFaceHint() {
        LogUtil.i(TAG, "showNoneFaceHint.");
        // Replaces the controller's tip text with the hint. Removing the pending dismissal before
        // re-posting restarts the 3000 ms timer on each call, so the hint is not hidden early.
        mController.hideTipText();
        showNobodyHint();
        mMainHandler.removeCallbacks(mDismissNobodyHintTask);
        mMainHandler.postDelayed(mDismissNobodyHintTask, NOBODY_HINT_SHOW_TIME);
    }


    /**
     * 在预览中心显示连续对焦框
     */
    private void showContinuousFocusView() {
        // The indicator is centred on the module view, with axes swapped for any orientation other
        // than 0; a 1080 by 1920 view gives (540, 960) at orientation 0 and (960, 540) otherwise.
        int width = mModuleView.getWidth();
        int height = mModuleView.getHeight();
        PositionBean point;
        if (mController.getCurrentOrientation() == 0) {
            point = new PositionBean(width / 2, height / 2);
        } else {
            point = new PositionBean(height / 2, width / 2);
        }
        mFocusManager.showFocusByContinuousFocus(point.getX(), point.getY());
    }

    @Override
    public void refreshStickerList(List<DbSticker> datas) {
        // Replaces the wheel's data; loadFirstSticker and the scroll handler look stickers up in
        // this list.
        mStickerAdapter.setData(datas);
    }

    @Override
    public void updateStickerByDownloadFinish(DbSticker dbSticker) {
        mStickerAdapter.updateStickerFinish(dbSticker);
    }

    @Override
    public boolean isInitSticker() {
        return true;
    }

    /**
     * 自动加载上次使用的贴纸
     */
    private void loadFirstSticker() {
        // Runs at most once per attach because mIsNeedAutoLoadSticker is cleared at the end,
        // whatever the outcome.
        if (!isInitSticker()) {
            LogUtil.w(TAG, "loadFirstSticker: sdk has not init.");
            return;
        }
        // 判断是否需要加载资源
        if (!mIsNeedAutoLoadSticker) {
            LogUtil.w(TAG, "loadFirstSticker: don't need load sticker.");
            return;
        }

        // The remembered name wins; with no remembered name a random downloaded sticker is picked,
        // and null when none is downloaded.
        String stickerName = !TextUtils.isEmpty(mSelectManager.getSelectName()) ?
                mSelectManager.getSelectName() : getRandomStickerName();
        DbSticker dbSticker = mStickerAdapter.getDbStickerByName(stickerName);
        LogUtil.i(TAG, "loadFirstSticker: " + dbSticker);
        if (dbSticker != null) {
            mStickerAdapter.changeSelectSticker(dbSticker);
            // "cancel" is highlighted in the wheel but loads no effect and is not stored as the
            // current sticker.
            if (!"cancel".equals(dbSticker.getName())) {
                mCurrentSelectSticker = dbSticker;
                loadSticker(dbSticker);
            }
        }
        mIsNeedAutoLoadSticker = false;
    }

    /**
     * 随机获取一个已下载贴纸的名字
     */
    private String getRandomStickerName() {
        // Returns null on an empty list; otherwise each name is equally likely, for example
        // nextInt(3) picks index 0, 1 or 2.
        List<String> list = mStickerAdapter.getDownloadedStickerName();
        if (list.size() == 0) {
            return null;
        }
        Random random = new Random();
        return list.get(random.nextInt(list.size()));
    }

    /**
     * 处理点击对焦拍摄时的界面状况
     */
    private void dealClickFocusTakePhoto(int x, int y) {
        // The focus point is fitted to the module view, and the animation chosen depends on
        // whether continuous focus is idle (1) or moving; either way capture completes from the
        // animation-end listener in initIndicatorView.
        LogUtil.d(TAG, "dealClickFocusTakePhoto: x = [" + x + "], y = [" + y + "]");
        PositionBean point = new PositionBean(x, y);
        FocusManager.adjustFocusAreaToScreen(mContext, mModuleView, point);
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
    public void dealClickTakePhoto(boolean isUnderWaterCamera) {
        hideIndicatorView();
        LogUtil.d(TAG, "dealClickTakePhoto");
        // On devices that can switch cameras, the back camera captures immediately and the front
        // camera uses the countdown; other devices always count down.
        if (FuncUtil.supportSwitchCamera()) {
            // 后置摄像头直接拍摄，前置摄像头倒计时后拍摄
            if (mController.getCurrentCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                immediatelyTakeCapture();
            } else {
                takePicWithAnim();
            }
        } else {
            takePicWithAnim();
        }
    }

    /** 倒计时动画进行拍摄 */
    private void takePicWithAnim() {
        mLottieCountDown.setVisibility(View.VISIBLE);
        // Playback is posted so it starts after the view has become visible and been laid out.
        mLottieCountDown.post(new Runnable() {
            @Override
            public void run() {
                mLottieCountDown.playAnimation();
            }
        });
    }

    /**
     * 直接拍摄 包括 贴纸动态轮播拍摄 和 普通拍摄
     */
    private void immediatelyTakeCapture() {
        // The photo orientation is fixed at the moment of capture, before either path runs, and
        // the behavior events and save paths read it later.
        CameraOrientationUtils.setCurPhotoOrientation(mController.getCurrentOrientation());
        // 重置 mViewTakePhotoResult 的默认变量
        mViewTakePhotoResult.resetBehaviorState();
        // Dynamic-loop state chooses recording; otherwise the flash path grabs a single rendered
        // frame.
        if (mDynamicLoopView.isDynamicLoopState()) {
            dynamicLoopCapture();
        } else {
            lightAndCapture();
        }
    }

    private void dynamicLoopCapture() {
        // The storage check sends the user to the space reminder before any recording starts; the
        // result arrives later through dynamicLoopFinish.
        LogUtil.d(TAG, "dynamicLoopCapture: ");
        if (!isViewAttach()) {
            LogUtil.w(TAG, "dynamicLoopCapture: view is not attach.");
            return;
        }

        if (!StorageUtil.isSystemSpaceEnough()) {
            mController.jumpToPhotoSpaceReminder();
            return;
        }

        // 动态轮播拍摄
        mDynamicLoopView.showRecording();
        mController.startDynamicLoop();
        // 埋点
        BehaviorEvent.takePhotoWay(TakePhotoWayBehaviorUtil.getTakePhotoWay(mIsUnderWaterCamera, mIsTakePhotoByVoice),
                mController.getCurrentCameraFacing(), 7, (float) mController.getCurZoomRatio(), System.currentTimeMillis(),
                CameraOrientationUtils.getCurPhotoOrientation());
    }

    private void lightAndCapture() {
        // The tab view hides and the sticker button leaves so the result view opens on a clean
        // screen; the frame itself is grabbed inside the flash animation.
        LogUtil.i(TAG, "lightAndCapture.");
        if (!isViewAttach()) {
            LogUtil.w(TAG, "lightAndCapture: view is not attach.");
            return;
        }

        if (!StorageUtil.isSystemSpaceEnough()) {
            mController.jumpToPhotoSpaceReminder();
            return;
        }

        mController.hideTabView();

        // A fresh animator per capture resets its one-shot capture flag.
        mAnimSlashScreen = getSlashScreenAnim();
        mController.playTakePhotoSound();

        mAnimSlashScreen.start();
        hideIvSticker();
        // Underwater mode is read here at capture time and later decides, in dealTakePictureReady,
        // whether the result is saved directly.
        mIsUnderWaterCamera = ScreenUtils.isUnderWaterCamera(mContext);

        // 埋点
        BehaviorEvent.takePhotoWay(TakePhotoWayBehaviorUtil.getTakePhotoWay(mIsUnderWaterCamera, mIsTakePhotoByVoice),
                mController.getCurrentCameraFacing(), 3, (float) mController.getCurZoomRatio(), System.currentTimeMillis(),
                CameraOrientationUtils.getCurPhotoOrientation());
    }

    private ObjectAnimator getSlashScreenAnim() {
        // Alpha rises from 0 to 0.8 and falls back to 0 over 1000 ms. The overlay is made visible
        // when the animation starts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvLightAnim, "alpha", 0.0f, 0.8f, 0.0f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Per-animator flag, so the frame is taken only on the first update whose value
            // reaches 0.5.
            boolean hasTakePhoto = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if ((float) animation.getAnimatedValue() >= 0.5f && !hasTakePhoto) {
                    hasTakePhoto = true;
                    // The overlay is hidden on capture, so the rest of the fade is not seen. The
                    // current GL frame is rotated to the device orientation and passed on as the
                    // result bitmap.
                    mIvLightAnim.setVisibility(View.GONE);
                    int currentRotate = CameraOrientationUtils.getCameraPrevieRotate(mController.getCurrentOrientation());
                    Bitmap rotateBitmap = CameraOrientationUtils.getRotateBitmap(mCameraPreview.getCurFrameBitmap(), currentRotate);
                    dealTakePictureReady(rotateBitmap, null, null);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIvLightAnim.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    private Bitmap getTakePhotoPreviewBitmap() {
        long currentTime = System.currentTimeMillis();
        // Allocated only on the first call at mPreviewView's size then, and reused afterwards; the
        // log reports the time this took.
        if (mTakePhotoPreviewBitmap == null) {
            mTakePhotoPreviewBitmap = Bitmap.createBitmap(mContext.getResources().
                    getDisplayMetrics(), mPreviewView.getWidth(), mPreviewView.getHeight(), Bitmap.Config.ARGB_8888);
        }
        long currentTime2 = System.currentTimeMillis();
        LogUtil.i(TAG, "getTakePhotoPreviewBitmap: coast time: " + (currentTime2 - currentTime) + " ms");
        return mTakePhotoPreviewBitmap;
    }

    /**
     * 拍摄完成后,进行统一的 [显示拍摄预览图/隐藏拍摄预览图] 处理
     *
     * @param compressBitmap 压缩后的图片
     * @param srcBytes       图片的原始 ByteArray
     * @param savedPath      动态轮播生成的图片保存路径
     */
    private void dealTakePictureReady(Bitmap compressBitmap, byte[] srcBytes, String savedPath) {
        LogUtil.d(TAG, "dealTakePictureReady: compressBitmap = [" + compressBitmap + "], srcBytes = [" + srcBytes + "]");

        // 水下直接进行保存结束动画
        if (mIsUnderWaterCamera) {
            // Underwater captures skip the result screen: preview and controls are restored and
            // the photo is saved at once. A null bitmap, as in a loop result, saves nothing here.
            dismissPhotoPreview();
            dealTabViewShowByZoom();
            showIvSticker();
            mDynamicLoopView.showSwitchBtn();
            mController.startPreview();
            if (compressBitmap != null) {
                mController.dealSavePhoto(compressBitmap, true);
            }
            resetTakePhotoMember();
        } else {
            // All other captures record the capture time and open the result layout.
            BehaviorEvent.takePhotoTime(mContext, System.currentTimeMillis(), mController.getCurrentCameraFacing(), 3);
            showPhotoPreview(compressBitmap, srcBytes, savedPath);
        }
    }

    /**
     * 显示拍摄结果预览
     */
    private void showPhotoPreview(Bitmap compressBitmap, byte[] srcBytes, String savedFilePath) {
        LogUtil.d(TAG, "showPhotoPreview");

        // The result layout is reconfigured on every show, because dismissPhotoPreview clears its
        // listener, voice flag and photo.
        mViewTakePhotoResult.setIsJumpFromOtherApp(false);
        mViewTakePhotoResult.refreshShareUI();
        mViewTakePhotoResult.setVoiceTake(mIsTakePhotoByVoice);
        mViewTakePhotoResult.setPhotoTakeListener(mPhotoTakeListener);
        mViewTakePhotoResult.setButtonText(mLeftBtnText, mRightBtnText);
        mViewTakePhotoResult.setPhoto(compressBitmap, srcBytes, savedFilePath, mController.getCurrentOrientation(), 3);
        mViewTakePhotoResult.setVisibility(View.VISIBLE);

        // 埋点
        long durationTime = System.currentTimeMillis() - KpiManager.getStartTakePhotoTime();
        // Duration runs from the start time recorded at tap; the start time is then reset to 0 so
        // a later capture measures afresh.
        LogUtil.i(TAG, KpiLogUtil.SHOW_PHOTO_VIEW + durationTime);
        KpiManager.resetClickPhotoStartTime(0);
        mController.makeScreenOn("StickerUI#showPhotoPreview");
    }

    private void dismissPhotoPreview() {
        LogUtil.d(TAG, "dismissPhotoPreview");
        // Clearing the photo and listener stops late button callbacks from acting on an old
        // result.
        mViewTakePhotoResult.setPhoto(null, null, null, mController.getCurrentOrientation(), 3);
        mViewTakePhotoResult.setPhotoTakeListener(null);
        mViewTakePhotoResult.setVoiceTake(false);
        mViewTakePhotoResult.setVisibility(View.GONE);
        // Re-applies the orientation layout, because onSwitchOrientationView skips those changes
        // while the result is visible.
        mViewTakePhotoResult.setOrientationTakeResultLayoutOrientation(mController.getCurrentOrientation());
        CameraOrientationUtils.setStickerResultViewOrientation(mViewTakePhotoResult, mController.getCurrentOrientation());
    }

    @Override
    public boolean isShowPhotoPreview() {
        // False before initView, so early checks such as onFirstFrame still work.
        if (mViewTakePhotoResult == null) {
            return false;
        }
        return mViewTakePhotoResult.getVisibility() == View.VISIBLE;
    }

    @Override
    public void sharePhotoSuccess() {
        // Acts only while a result is shown: the photo is saved first and the preview is then
        // closed.
        if (!isShowPhotoPreview()) {
            return;
        }

        // 分享成功后，保存图片并退出图片预览View
        mViewTakePhotoResult.savePhoto();
        dismissPhotoPreview();
    }

    private void resetTakePhotoMember() {
        // Only the voice flag is reset here; underwater state is recomputed at each flash capture.
        mIsTakePhotoByVoice = false;
    }

    @Override
    public boolean isDoingBusiness() {
        // 处于对焦中，不进行操作
        if (mFocusManager.getFocusState() == 5 ||
                mFocusManager.getFocusState() == 4) {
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
        if (mViewSwitchCameraTip != null &&
                mViewSwitchCameraTip.getVisibility() == View.VISIBLE) {
            LogUtil.w(TAG, "isDoingBusiness: is show switch camera tip.");
            return true;
        }

        if (mLottieCountDown != null && mLottieCountDown.isAnimating()) {
            LogUtil.w(TAG, "isDoingBusiness: is count down.");
            return true;
        }
        if (mDynamicLoopView != null && mDynamicLoopView.isSwitchAnimating()) {
            LogUtil.d(TAG, "isDoingBusiness: mDynamicLoopView is switchAnimating");
            return true;
        }
        if (isShowPhotoPreview()) {
            LogUtil.w(TAG, "isDoingBusiness: mViewTakePhotoResult is VISIBLE.");
            return true;
        }
        return false;
    }

    /**
     * 显示贴纸界面, 需要消失单独的按钮并显示贴纸列表
     */
    private void showStickerView() {
        // The button hides first so the wheel slides up in its place.
        hideIvSticker();
        showFlSticker();
    }

    private void hideIvSticker() {
        LogUtil.i(TAG, "hideIvSticker.");
        // Callers that need the button back use showIvSticker, which refuses while the wheel is
        // visible.
        mStickerStickView.setVisibility(View.GONE);
    }

    private void hideFlSticker(boolean isNeedAnim) {
        LogUtil.d(TAG, "hideFlSticker: isNeedAnim = [" + isNeedAnim + "]");
        // Without animation the wheel disappears at once; callers pass false during teardown and
        // when zoom begins.
        if (isNeedAnim) {
            mRvSticker.startAnimation(stickerDismissAnimation);
        }
        mRvSticker.setVisibility(View.GONE);
        LogUtil.i(TAG, "hideFlSticker: mPhotoTakeLayout.");
    }

    private void showIvSticker() {
        LogUtil.i(TAG, "showIvSticker.");
        // Keeps the button and wheel exclusive: the button never appears over an open wheel.
        if (mRvSticker.getVisibility() == View.VISIBLE) {
            LogUtil.i(TAG, "showIvSticker: now mRvSticker is visible.");
            return;
        }
        mStickerStickView.setVisibility(View.VISIBLE);
    }

    private void showFlSticker() {
        // 动画显示
        LogUtil.d(TAG, "showFlSticker: isNeedAnim = [" + true + "]");
        // Opening an already visible wheel does nothing, so the slide animation does not replay.
        if (mRvSticker.getVisibility() == View.VISIBLE) {
            // 已经显示
            LogUtil.d(TAG, "showFlSticker but now mRvSticker.getVisibility:" + mRvSticker.getVisibility());
            return;
        }
        // Opening the wheel clears both the entrance and button red dots.
        mController.hideEntranceRedDot();
        mStickerStickView.updateRedDot(View.GONE);
        mRvSticker.startAnimation(stickerShowAnimation);
        mRvSticker.setVisibility(View.VISIBLE);
        LogUtil.d(TAG, "showFlSticker visible");
    }

    /**
     * 加载或移除贴纸，未下载的贴纸开始下载
     *
     * @param dbSticker 贴纸
     */
    public void handleStickerClick(DbSticker dbSticker) {
        // A sticker with the same id and status as the current one is ignored, so scroll and tap
        // on the same item do not reload it. A change of status, such as after a download, is
        // treated as a new choice.
        LogUtil.i(TAG, "handleStickerClick: " + dbSticker);
        // 如果当前选中的贴纸不为 null , 而且当前选中的贴纸和之前的选中的贴纸属于同一个,并且状态一样,就不重新加载该贴纸
        if (mCurrentSelectSticker != null && dbSticker != null &&
                mCurrentSelectSticker.getStickerId() == dbSticker.getStickerId() &&
                mCurrentSelectSticker.getStatus() == dbSticker.getStatus()) {
            LogUtil.d(TAG, "handleStickerClick: 重复选中，直接返回");
            return;
        }
        // The current sticker is stored before the status check, so an undownloaded sticker also
        // becomes current and a later call after its status changes is not skipped.
        mCurrentSelectSticker = dbSticker;
        if (dbSticker == null) {
            removeStickerShow();
            return;
        }
        // Status 1 removes the effect. Status 2 remembers the name, loads the effect and reports
        // it. Status 0 starts the download and clears the effect meanwhile. Other values only log.
        switch (dbSticker.getStatus()) {
            case 1:
                // 卸载
                removeStickerShow();
                break;
            case 2:
                // 加载
                mSelectManager.updateSelectName(dbSticker.getName());
                loadSticker(dbSticker);
                burrySticker(dbSticker);
                break;
            case 0:
                // 未下载
                startDownloadStickerZip(dbSticker);
                removeStickerShow();
                break;
            default:
                LogUtil.i(TAG, "setDownStatus: error status. status: " + dbSticker.getStatus());
        }
    }

    private void loadSticker(DbSticker sticker) {
        // Stores the sticker path and name in shared static fields for other code to read. The
        // path is the download path plus name, "/", and zip name; for name "cat" and zip "cat.zip"
        // it ends with "cat/cat.zip".
        BeautyConstant.sCurrentStickerPath = BeautyConstant.sStickerDownloadPath
                + sticker.getName() + "/" + sticker.getZipName();

        BeautyConstant.sCurrentStickerName = sticker.getName();
        File stickerFolder = new File(BeautyConstant.sCurrentStickerPath);
        if (stickerFolder.exists()) {
            // An existing path loads the effect under the controller's UUID for the zip, unless
            // the sticker is "cancel". A "cancel" sticker or a missing path releases the type-2
            // effect instead.
            if (!sticker.getName().equals("cancel")) {
                loadFaceEffect(mController.getStickerUUID(sticker.getZipName()), BeautyConstant.sCurrentStickerPath);
            } else {
                // 当选择"取消"时,清除贴纸特效
                XtcEffectRenderContext.get().releaseEffectByType(2);
            }
        } else {
            LogUtil.d(TAG, "loadSticker stickerPath--->null");
            XtcEffectRenderContext.get().releaseEffectByType(2);
        }
    }

    /**
     * 加载人脸特效
     *
     * @param faceEffectId            特效资源包ID
     * @param faceEffectResourcePath  人脸特效资源路径
     */
    public void loadFaceEffect(String faceEffectId, String faceEffectResourcePath) {
        // Effect data is built from the id and path, with the remaining two arguments given as
        // empty strings, and handed to the render context with a null second argument.
        BaseMaterialBean faceEffectData =
                BuiltMaterialDataFactory.INSTANCE.createFaceEffectData(faceEffectId, faceEffectResourcePath, "", "");
        XtcEffectRenderContext.get().loadEffect(faceEffectData, null);
    }

    private void removeStickerShow() {
        // Releases effects of type 2, the same type released when "cancel" is chosen or a sticker
        // path is missing.
        XtcEffectRenderContext.get().releaseEffectByType(2);
    }

    /**
     * 下载zip文件
     */
    private void startDownloadStickerZip(DbSticker dbSticker) {
        // Without a network only a toast is shown and no service starts.
        if (!NetworkUtils.isConnected(mContext)) {
            ToastUtil.showShortCover(mContext, mContext.getString(R.string.network_anomaly));
            return;
        }
        // Progress and the outcome of the download return as StickerDownloadEvent posts handled in
        // onStickerDownloadEvent.
        Intent intent = new Intent(mContext, StickerDownloadService.class);
        intent.putExtra("stickerId", dbSticker.getStickerId());
        intent.putExtra("key_download_file_type", 2);
        mContext.startService(intent);
    }

    /**
     * 获取预览View
     */
    private GLTextureView getTextureView() {
        return mCameraPreview.getView();
    }

    /**
     * 在渲染线程执行任务
     */
    private void textureViewQueueRun(Runnable runnable) {
        // Tasks are dropped when the preview has no view yet.
        GLTextureView textureView = getTextureView();
        if (textureView != null) {
            textureView.queueEvent(runnable);
        }
    }

    /**
     * 展示无人脸提示
     */
    private void showNobodyHint() {
        // Visibility is set when the fade-in starts so the 200 ms animation is seen from its first
        // frame.
        AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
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

    /**
     * 不显示动画，直接隐藏无人脸提示
     */
    private void hideNobodyHintWithoutAnim() {
        // Also removes the pending timed fade, so a hint hidden here does not fade again later.
        mTvNobodyHint.setVisibility(View.GONE);
        mMainHandler.removeCallbacks(mDismissNobodyHintTask);
    }

    /**
     * 无人脸提示的隐藏
     */
    private void hideNobodyHint() {
        // Fades only a visible hint. After the 200 ms fade the view is set gone and its alpha
        // reset to 1, so the next fade-in starts from full view alpha.
        if (mTvNobodyHint.getVisibility() != View.VISIBLE) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTvNobodyHint.setVisibility(View.GONE);
                mTvNobodyHint.setAlpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTvNobodyHint.startAnimation(animation);
    }

    private void updateStickerProgress(int id, float progress) {
        // Forwards download progress for the sticker id to the wheel adapter.
        mStickerAdapter.notifyDownloadProgress(id, progress);
    }

    /**
     * 贴纸收集埋点
     */
    public void burrySticker(DbSticker selectSticker) {
        // A null sticker is reported under the localized "none" name; handleStickerClick reports
        // only stickers with status 2.
        if (selectSticker == null) {
            BehaviorEvent.clickSingleSticker(mContext, mContext.getResources().getString(R.string.sticker_none),
                    "1");
        } else {
            BehaviorEvent.clickSingleSticker(mContext, selectSticker.getName(), "1");
        }
    }

    /**
     * 隐藏缩放提示
     */
    private void hideZoomTipView() {
        mTvZoomValue.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusData eventBusData) {
        switch (eventBusData.getType()) {
            // Type 5 restores the tab view by zoom state and collapses the wheel with animation,
            // then shows the button.
            case 5:
                LogUtil.i(TAG, "onEventMainThread: SELECT_NONE_AGAIN.");
                dealTabViewShowByZoom();
                hideFlSticker(true);
                showIvSticker();
                break;
            case 6:
                LogUtil.i(TAG, "onEventMainThread: SELECT_OTHER.");
                mController.hideTabView();
                break;
            case 7:
                LogUtil.i(TAG, "onEventMainThread: SELECT_NONE_FIRST.");
                dealTabViewShowByZoom();
                // Type 7 records "cancel" as the selection, so the next auto-load highlights
                // "cancel" and loads no effect.
                mSelectManager.updateSelectName("cancel");
                break;
        }
    }

    /**
     * 下载结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerDownloadEvent(StickerDownloadEvent msg) {
        // Integer.valueOf throws NumberFormatException when the event content for types 2, 3 or 4
        // is not a number.
        LogUtil.d(TAG, "StickerDownloadEvent: event = [" + msg + "]");
        switch (msg.getType()) {
            // Types 2 and 4 pass statuses 2 and 4 for the sticker id to the adapter; type 3 lets
            // the controller refresh the downloaded sticker.
            case 2:
                int stickerIdStart = Integer.valueOf(msg.getContent());
                if (mStickerAdapter != null) {
                    mStickerAdapter.notifyDownloadStatus(stickerIdStart, 2);
                }
                break;
            // 下载进度
            case 5:
                // A progress payload that fails to parse, giving null, is skipped.
                StickerProgressBean stickerProgress = JSONUtil.fromJSON(msg.getContent(), StickerProgressBean.class);
                if (stickerProgress != null) {
                    updateStickerProgress(stickerProgress.getStickerId(), stickerProgress.getProgress());
                }
                break;
            // 下载完成
            case 3:
                int stickerId = Integer.valueOf(msg.getContent());
                mController.updateStickerAfterDownFinish(stickerId);
                break;
            case 4:
                int stickerIdFail = Integer.valueOf(msg.getContent());
                if (mStickerAdapter != null) {
                    mStickerAdapter.notifyDownloadStatus(stickerIdFail, 4);
                }
                break;
            // Type 6 is acted on only while the wheel is closed: the unread status is raised and
            // the sticker data is reloaded.
            case 6:
                if (mRvSticker.getVisibility() != View.VISIBLE) {
                    LogUtil.d(TAG, "onStickerDownloadEvent: updateUnreadStatus");
                    updateUnreadStatus(true);
                    if (mController != null) {
                        mController.updateStickerDataAsync();
                    }
                }
                break;
            default:
                LogUtil.i(TAG, "onStickerEvent: type error." + msg.getType());
        }
    }

    @Override
    public void onSwitchOrientationView() {
        LogUtil.d(TAG, "StickerUI onSwitchOrientationView()-->" + mController.getCurrentOrientation());
        // The focus box hides and the result layout learns the orientation on every call; the
        // remaining work runs only when the orientation has changed.
        hideIndicatorView();
        mViewTakePhotoResult.setCurrentOrientation(mController.getCurrentOrientation());
        int curOrientation = mController.getCurrentOrientation();
        if (lastOrientation == curOrientation) {
            return;
        }
        //隐藏无人脸的提示语
        mTvNobodyHint.setVisibility(View.GONE);
        // The sticker container is re-oriented and the sticker button and loop switch animate
        // their rotation from the last orientation to the new one. lastOrientation is then
        // updated, so the next change rotates from here.
        CameraOrientationUtils.setStickerViewOrientation(flCameraStickerView, mController.getCurrentOrientation());
        CameraOrientationUtils.setViewRotateAnim(curOrientation, lastOrientation,
                null, mStickerStickView, mLavSwitch, 3);
        lastOrientation = curOrientation;
        // Zoom bar and focus indicator take the new orientation even while a result is shown.
        mViewZoom.updateOrientation(mController.getCurrentOrientation(), mController.getCurZoomRatio());
        focusIndicatorView.updateOrientation(mController.getCurrentOrientation());
        // 若拍摄结果预览View展示，则不进行其他布局变换
        if (isShowPhotoPreview()) {
            // While a result is visible its layout is left alone; dismissPhotoPreview applies the
            // orientation when it closes.
            LogUtil.w(TAG, "isDoingBusiness: mViewTakePhotoResult is VISIBLE.");
            return;
        }
        // 设置分享控件排列方式 和 位置
        mViewTakePhotoResult.setOrientationTakeResultLayoutOrientation(mController.getCurrentOrientation());
        // The photo orientation also follows the device here, and immediatelyTakeCapture sets it
        // again at capture.
        CameraOrientationUtils.setCurPhotoOrientation(mController.getCurrentOrientation());
        CameraOrientationUtils.setStickerResultViewOrientation(mViewTakePhotoResult, mController.getCurrentOrientation());
    }

    @Override
    public void showBottomIcon() {
        // Shows the sticker button and loop switch together without checking whether the wheel is
        // open.
        mStickerStickView.setVisibility(View.VISIBLE);
        mLavSwitch.setVisibility(View.VISIBLE);

    }


    @Override
    public void hideBottomIcon() {
        mStickerStickView.setVisibility(View.GONE);
        mLavSwitch.setVisibility(View.GONE);
    }

    @Override
    public boolean getStickerIsShow() {
        // True while the sticker wheel is open, the same check taps use to decide between
        // collapsing and capturing.
        return mRvSticker.getVisibility() == View.VISIBLE;
    }


    @Override
    public int getTabViewTextShowType() {
        return 2;
    }
}
