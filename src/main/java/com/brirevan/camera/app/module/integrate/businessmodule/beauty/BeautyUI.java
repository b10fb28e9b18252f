package com.brirevan.camera.app.module.integrate.businessmodule.beauty;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chillingvan.canvasgl.glview.texture.GLTextureView;
import com.megvii.beautify.jni.BeaurifyJniSdk;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.cameragl.IRequestRenderListener;
import com.brirevan.camera.app.constant.BeautyConstant;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.module.beauty.util.BeautyUtil;
import com.brirevan.camera.app.module.focus.data.PositionBean;
import com.brirevan.camera.app.module.focus.manager.FocusManager;
import com.brirevan.camera.app.module.integrate.businessmodule.beauty.preview.BeautyRender;
import com.brirevan.camera.app.module.integrate.businessmodule.beauty.preview.BeautyTexturePreview;
import com.brirevan.camera.app.module.integrate.businessmodule.beauty.widget.BeautySeekBar;
import com.brirevan.camera.app.module.sticker.StickerDownloadService;
import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.module.takephoto.view.PhotoTakeLayout;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.ScreenUtils;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.util.TakePhotoWayBehaviorUtil;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.camera.app.widget.AnimatorListenAdapter;
import com.brirevan.camera.app.widget.FocusIndicatorView;
import com.brirevan.camera.app.widget.SwitchCameraTipView;
import com.brirevan.camera.app.widget.SwitchCameraView;
import com.brirevan.camera.app.widget.ZoomCameraView;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.manager.CameraManager;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.snapdragon.camera.util.KpiManager;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.utils.system.XtcScreenUtils;

import java.util.List;

/**
 * Holds every view of the module plus the per-capture flags. The views stay null until initView,
 * and only initData, isViewAttach, releaseResource and the switch-tip methods tolerate being
 * called before it.
 */
public class BeautyUI implements IBeautyUI {
    
    private static final String TAG = "BeautyUI";
    
    /**
     * 无人脸时提示语展示时长
     */
    private static final int NOBODY_HINT_SHOW_TIME = 3 * 1000;
    
    /**
     * Used for inflation, resources, shared preferences through BeautyUtil, toasts and starting
     * the sticker download service.
     */
    private Context mContext;
    
    /**
     * All camera-facing work in this class goes through the controller: preview state, facing,
     * zoom ratios, focus areas, sound, saving and the tab bar and tip text outside this module's
     * layout.
     */
    private IBeautyController mController;
    
    /**
     * 相机模块父布局
     */
    private ViewGroup mModuleAbsView;
    
    /**
     * 相机模块的视图
     */
    private View mModuleView;
    
    /**
     * 相机预览布局
     */
    private FrameLayout mPreviewView;
    
    /**
     * 滤镜预览视图
     */
    private BeautyTexturePreview mCameraPreview;
    
    /**
     * 滤镜渲染器
     */
    private BeautyRender mStickerRender;
    
    /**
     * 贴纸按钮，出现在右上角
     */
    private ImageView mIvSticker;
    
    /**
     * 美颜档位调节条
     */
    private BeautySeekBar mSeekBarValue;
    
    /**
     * 美颜调节档位提示TextView
     */
    private TextView mTvBeautyValue;
    
    /**
     * 无人在场提词提示
     */
    private TextView mTvNobodyHint;
    
    /**
     * 自动对焦视图
     */
    private FocusManager mFocusManager;
    
    /**
     * 切换摄像头动画视图
     */
    private SwitchCameraView mViewSwitchCamera;
    
    /**
     * 切换拍摄方式引导视图
     */
    private SwitchCameraTipView mViewSwitchCameraTip;
    
    /**
     * 变焦视图
     */
    private ZoomCameraView mViewZoom;
    
    /**
     * 变焦档位显示View
     */
    private TextView mTvZoomValue;
    
    /**
     * 闪屏动画View
     */
    private ImageView mIvLightAnim;
    
    /**
     * 闪屏动画
     */
    private ObjectAnimator mAnimSlashScreen;
    
    /**
     * 倒计时动画
     */
    private LottieAnimationView mLottieCountDown;
    
    /**
     * 拍照结果布局
     */
    private PhotoTakeLayout mViewTakePhotoResult;
    
    /**
     * 取消文案
     */
    private String mLeftBtnText;
    
    /**
     * 保存文案
     */
    private String mRightBtnText;
    
    /**
     * 主线程的handler
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * 连续对焦状态
     */
    private int mContinuousFocusState = 1;
    
    /**
     * 是否在自动对焦之后触发拍照
     */
    private boolean isNeedTakePictureAfterAuto = false;
    
    /**
     * 贴纸显示动画
     */
    private TranslateAnimation stickerShowAnimation;
    
    /**
     * 贴纸隐藏动画
     */
    private TranslateAnimation stickerDismissAnimation;
    
    /**
     * 最近一次变焦是否为放大
     */
    private boolean zoomInEnd;
    
    /**
     * 美颜调节档位
     */
    private int mBeautyValue;
    
    /**
     * Returns mIsAttach, which attachParentView sets and detachParentView clears before anything
     * else. lightAndCapture checks it, so a countdown or voice trigger that arrives after detach
     * produces no capture.
     */
    @Override
    public boolean isViewAttach() {
        return mIsAttach;
    }
    
    /**
     * 是否处于防水相机模式
     */
    private boolean mIsUnderWaterCamera = false;
    
    /**
     * 是否通过语音拍照
     */
    private boolean mIsTakePhotoByVoice = false;
    
    /**
     * 是否添加到父界面
     */
    private boolean mIsAttach = false;
    
    /**
     * Listener for the Lottie countdown started by takePicWithAnim. When the countdown ends, the
     * flash capture starts; the countdown view is hidden on both end and cancel.
     */
    private AnimatorListenerAdapter mCountDownListener = new AnimatorListenerAdapter() {
        
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }
        
        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            LogUtil.i(TAG, "CountDownAnim#AnimationEnd.");
            // Starts the flash capture; lightAndCapture itself returns without capturing if the
            // module has been detached in the meantime.
            lightAndCapture();
            mLottieCountDown.setVisibility(View.GONE);
        }
        
        @Override
        public void onAnimationCancel(Animator animator) {
            super.onAnimationCancel(animator);
            mLottieCountDown.setVisibility(View.GONE);
        }
        
    };
    
    /**
     * Bridges ZoomCameraView gestures to the controller and to this module's overlays.
     * isHideSeekBarBeauty remembers that a zoom drag hid the beauty seek bar, so the seek bar can
     * be restored when the finger lifts.
     */
    private ZoomCameraView.OnZoomCameraListener onZoomCameraListener = new ZoomCameraView.OnZoomCameraListener() {
        private boolean isHideSeekBarBeauty = false;

        @Override
        public void onZoomCameraEnd() {
            // The zoom direction comes from zoomInEnd, which updateZoomUI stores; the string
            // arguments are passed as they stand.
            BehaviorEvent.bigZoomCameraResult(mContext, "1", zoomInEnd ? "1" : "0",
                    String.valueOf(mController.getCurZoomRatio()), "2");
        }

        @Override
        public void onZoomFinish() {
        }

        @Override
        public void onZoomCamera(boolean zoomIn, boolean zoomByClick) {
            LogUtil.d(TAG, "onZoomCamera: zoomIn = [" + zoomIn + "], zoomByClick = [" + zoomByClick + "]");
            // Zoom requests are dropped whenever CameraUtils reports the current facing as front;
            // isCouldZoom applies the same test before a gesture starts.
            boolean frontCamera = CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing());
            if (frontCamera) {
                return;
            }
            mController.updateCameraZoom(zoomIn, false, zoomByClick);
        }

        @Override
        public void onActionUpAfterZoom() {
            LogUtil.i(TAG, "onActionUpAfterZoom.");
            // Only restores the seek bar if this same gesture hid it in onActionMoveBeforeZoom,
            // then clears the flag for the next gesture.
            if (isHideSeekBarBeauty) {
                showFlSticker();
                isHideSeekBarBeauty = false;
            }
            mController.makeScreenOn("BeautyUI#ZoomCameraView.onActionUpAfterZoom");

            // Exact double equality with the minimum ratio. Returning fully to the minimum brings
            // the tab bar back and hides the ratio label, matching the rule in
            // dealTabViewShowByZoom.
            if (mController.getCurZoomRatio() == mController.getMinZoomRatio()) {
                mController.showTabView();
                hideZoomTipView();
            }
        }

        // Zoom is allowed only while previewing, on a non-front facing, and when isDoingBusiness
        // reports nothing in progress.
        @Override
        public boolean isCouldZoom() {
            if (!mController.isPreviewing()) {
                return false;
            }
            boolean frontCamera = CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing());
            if (frontCamera) {
                return false;
            }
            return !isDoingBusiness();
        }

        @Override
        public void onResetZoom() {
        }

        // A short tap first closes an open seek bar (animated) and brings back the sticker button.
        // Only when the seek bar is hidden does the tap go to onSingleTapUp, using raw screen
        // coordinates truncated to int.
        @Override
        public void onShortClick(android.view.MotionEvent event) {
            if (mSeekBarValue.getVisibility() == View.VISIBLE) {
                hideFlSticker(true);
                showIvSticker();
                updateZoomViewMode();
            } else {
                onSingleTapUp((int) event.getRawX(), (int) event.getRawY());
            }
        }

        // The first move of a zoom drag hides the tab bar, and hides the seek bar without
        // animation if it is open, recording that for onActionUpAfterZoom.
        @Override
        public void onActionMoveBeforeZoom() {
            mController.hideTabView();
            if (mSeekBarValue.getVisibility() == View.VISIBLE) {
                hideFlSticker(false);
                isHideSeekBarBeauty = true;
            }
        }
    };
    
    /**
     * Posted by updateZoomUI 1000 ms after a voice zoom lands on the minimum ratio, to restore the
     * tab bar and hide the ratio label.
     */
    private Runnable mDismissZoomTipAction = new Runnable() {
        @Override
        public void run() {
            mController.showTabView();
            hideZoomTipView();
        }
    };
    
    /**
     * Within this class it is called from onTakePhotoFinish with the reusable preview-size bitmap;
     * decode failures are only logged, so no result layout appears in that case.
     */
    private CameraUtils.BitmapDecodeCallback decodeCallback = new CameraUtils.BitmapDecodeCallback() {
        @Override
        public void onBitmapReady(Bitmap compressBitmap, byte[] srcBytes) {
            LogUtil.d(TAG, "take picture info {size = " + compressBitmap.getByteCount()
                    + ",width = " + compressBitmap.getWidth() + ",height = " + compressBitmap.getHeight()
                    + "}");
            dealTakePictureReady(compressBitmap, srcBytes);
        }
        
        @Override
        public void onBitmapFail(Throwable e) {
            LogUtil.e(TAG, "take picture  but decode bitmap fail", e);
        }
    };
    
    /**
     * Attached to the result layout by showPhotoPreview and detached by dismissPhotoPreview. The
     * left button discards the shot: it hides the result, restores the zoom and tab views,
     * restarts the preview, shows the sticker button and clears the voice flag.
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
            resetTakePhotoMember();
        }

        @Override
        public void onRightClicked(boolean isVideo, byte[] srcBytes, Bitmap bitmap, String filters) {
            // Saves with the underwater state recorded in the most recent lightAndCapture, not a
            // fresh reading.
            mController.dealSavePhoto(bitmap, mIsUnderWaterCamera);
            resetTakePhotoMember();
        }

        // Together with onStartAnim this splits the discard work across the layout's exit
        // animation: the preview restarts when the animation starts, and the result view is torn
        // down when it ends.
        @Override
        public void onEndAnim() {
            dismissPhotoPreview();
            dealZoomViewShow();
            dealTabViewShowByZoom();
            mController.checkSwitchCamera();
        }

        @Override
        public void onStartAnim() {
            mController.startPreview();
            showIvSticker();
        }

        // srcBytes is null when the photo came from the flash path, because getSlashScreenAnim
        // passes null bytes to dealTakePictureReady.
        @Override
        public void onShareClicked(int type, byte[] srcBytes, Bitmap bitmap, String filters) {
            mController.dealSavePhotoWhenShare(srcBytes, bitmap);
        }
    };
    
    /**
     * Any scroll start or click on the switch-camera tip dismisses it; a horizontal scroll start
     * is ignored.
     */
    private SwitchCameraTipView.ITouchEventListener mSwitchTipEventListener
            = new SwitchCameraTipView.ITouchEventListener() {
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
        
        @Override
        public void onClickHint() {
            hideSwitchCameraTip();
        }
    };
    
    /**
     * Lets the render ask the GL texture view to redraw and to run work on its GL thread, so the
     * render never touches the view directly.
     */
    private IRequestRenderListener mRequestRenderListener = new IRequestRenderListener() {
        @Override
        public void startRequestRender() {
            mCameraPreview.requestRender();
        }
        
        @Override
        public void runOnRenderThread(Runnable run) {
            mCameraPreview.queueEvent(run);
        }
    };
    
    /**
     * The preview is started only once the render has created its SurfaceTexture, which
     * getSurfaceTexture later hands out.
     */
    private BeautyRender.OnTextureCreateListener mTextureCreateListener = new BeautyRender.OnTextureCreateListener() {
        @Override
        public void onTextureCreate(SurfaceTexture mCameraSurfaceTexture) {
            mController.startPreview();
        }
    };
    
    /**
     * The render asks the controller for orientation and camera angle on demand instead of caching
     * them.
     */
    private BeautyRender.OnCameraListener mCameraOrientationListener = new BeautyRender.OnCameraListener() {
        @Override
        public int getCurrentOrientation() {
            return mController.getOrientation();
        }
        
        @Override
        public int getCameraAngle() {
            return mController.getCameraAngle();
        }
    };
    
    /**
     * Fades the no-face hint out, then restores the controller's tip text unless a capture, focus
     * or other busy state is in progress.
     */
    private Runnable mDismissNobodyHintTask = new Runnable() {
        @Override
        public void run() {
            hideNobodyHint();
            if (!isDoingBusiness()) {
                mController.reloadTipText();
            }
        }
    };
    
    /**
     * Only stores references; no view or render exists until initView.
     */
    public BeautyUI(Context context, IBeautyController controller, ViewGroup abstractView) {
        mContext = context;
        mController = controller;
        mModuleAbsView = abstractView;
    }
    
    @Override
    public void initView() {
        // attachToRoot is false, so the parent only supplies layout params; the view is actually
        // added in attachParentView.
        mModuleView = LayoutInflater.from(mContext).inflate(
                R.layout.view_beauty_module, mModuleAbsView, false);
        
        mPreviewView = mModuleView.findViewById(R.id.view_beauty_module_preview);
        
        // Must come before the other setup because it creates mStickerRender and mCameraPreview,
        // which later listeners and detachParentView use.
        initCameraPreview();
        
        mIvSticker = mModuleView.findViewById(R.id.iv_beauty_module_sticker);
        initStickerBtn();
        
        mTvNobodyHint = mModuleView.findViewById(R.id.tv_beauty_module_nobody_hint);
        
        mViewSwitchCamera = mModuleView.findViewById(R.id.view_beauty_module_switch_anim);
        initSwitchCameraView();
        
        mIvLightAnim = mModuleView.findViewById(R.id.iv_beauty_module_light_anim);
        
        mViewZoom = mModuleView.findViewById(R.id.view_beauty_module_zoom);
        initZoomView();
        
        mTvBeautyValue = mModuleView.findViewById(R.id.tv_beauty_module_value);
        mSeekBarValue = mModuleView.findViewById(R.id.sb_beauty_module_value);
        initSeekBar();
        
        mTvZoomValue = mModuleView.findViewById(R.id.tv_beauty_module_zoom_value);
        initZoomTipTv();
        
        // The focus indicator lives inside mModuleView, so this needs the inflated module view.
        initIndicatorView(mModuleView);
        
        mLottieCountDown = mModuleView.findViewById(R.id.lottie_beauty_module_count_down);
        initCountDownLottie();
        
        mViewTakePhotoResult = mModuleView.findViewById(R.id.view_beauty_module_photo_result);
        initResultLayout();
        
        initStickerAnim();
        
        LogUtil.i(TAG, "initView: finish.");
    }
    
    /**
     * Caches the button captions that showPhotoPreview passes to the result layout; until this
     * runs those captions are null.
     */
    @Override
    public void initData() {
        mLeftBtnText = mContext.getString(R.string.cancel);
        mRightBtnText = mContext.getString(R.string.save);
        
        LogUtil.i(TAG, "initData: finish.");
    }
    
    @Override
    public void attachParentView() {
        // Guard against adding the same view twice, which ViewGroup.addView rejects for a child
        // that already has a parent.
        if (mIsAttach) return;
        
        LogUtil.i(TAG, "attachParentView.");
        
        mModuleAbsView.addView(mModuleView);
        mIsAttach = true;
    }
    
    @Override
    public void detachParentView() {
        LogUtil.i(TAG, "detachParentView.");
        
        // The flag is cleared before teardown so that any countdown or flash callback still
        // pending sees the module as detached.
        mIsAttach = false;
        
        releaseResource();
        hideViewOnDetach();
        resetTakePhotoMember();
        mModuleAbsView.removeView(mModuleView);
        //释放渲染器纹理
        mStickerRender.deleteTextures();
        
        // mReleaseSdkTask runs on a new, unjoined thread, so detachParentView returns before the
        // render's onDestroy has finished.
        new Thread(mReleaseSdkTask).start();
    }
    
    /**
     * Null checks let this run before initView. Cancelling the flash before its alpha reaches 0.5
     * stops the update listener, so no frame is captured.
     */
    @Override
    public void releaseResource() {
        if (mLottieCountDown != null && mLottieCountDown.isAnimating()) {
            mLottieCountDown.cancelAnimation();
        }
        
        if (mAnimSlashScreen != null && mAnimSlashScreen.isRunning()) {
            mAnimSlashScreen.cancel();
        }
    }
    
    @Override
    public void hideViewOnDetach() {
        // Clears the result photo and its listener, then hides the zoom label, seek bar, focus
        // indicator and finger zoom tip so a later attach starts without stale overlays.
        dismissPhotoPreview();
        
        hideZoomTipView();
        hideFlSticker(false);
        hideIndicatorView();
        hideFlingerZoomTipView();
    }
    
    private Runnable mReleaseSdkTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.i(TAG, "mReleaseSdkTask#onDestroy");
            // Runs off the main thread; textures were already deleted in detachParentView before
            // this thread started.
            mStickerRender.onDestroy();
        }
    };
    
    @Override
    public boolean isInitSticker() {
        return mStickerRender.isInitSticker();
    }
    
    @Override
    public void onOpenCameraDone(int cameraCount, int cameraFacing) {
        LogUtil.d(TAG, "onOpenCameraDone: index = [" +
                cameraCount + "], facing = [" + cameraFacing + "]");
        // The render receives the facing of each opened camera before frames arrive.
        mStickerRender.setCameraFacing(cameraFacing);
    }
    
    /**
     * Resets every overlay to the idle live-preview state whenever a new preview delivers its
     * first frame, for example after a camera switch or a restarted preview.
     */
    @Override
    public void onFirstFrame() {
        LogUtil.i(TAG, "onFirstFrame.");
        
        // 展示预览视图，初始化美颜参数，展示调节按钮
        showPreviewView();
        dealZoomViewShow();
        dealTabViewShowByZoom();
        // Reloads the saved level, so a level chosen with the seek bar earlier is applied to the
        // new preview.
        initBeauty();
        hideFlSticker(false);
        updateZoomViewMode();
        showIvSticker();
        hideNobodyHintWithoutAnim();
        hideSwitchCameraTip();
        resetFocusMember();
        
        hideLightAnim();
    }
    
    private void hideLightAnim() {
        mIvLightAnim.setVisibility(View.GONE);
    }
    
    private void initBeauty() {
        mBeautyValue = BeautyUtil.getCurrentBeautyLevelFromSp(mContext);
        mStickerRender.initBeautyParam(mBeautyValue);
    }
    
    @Override
    public void onPreviewFrame(byte[] data) {
        // Raw camera preview bytes go straight to the render; this class does not inspect them.
        mStickerRender.onPreviewFrame(data);
    }
    
    @Override
    public void hideBottomIcon() {
    
    }
    
    @Override
    public void showBottomIcon() {
    
    }
    
    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mStickerRender.getSurfaceTexture();
    }
    
    @Override
    public int getTabViewTextShowType() {
        return 2;
    }
    
    @Override
    public void onSwitchOrientationView() {
    
    }
    
    @Override
    public View getPreviewView() {
        return mCameraPreview.getView();
    }
    
    /**
     * onTakePhotoFinish feeds this overload the reusable bitmap from getTakePhotoPreviewBitmap.
     */
    @Override
    public Bitmap getCurrentModuleBitmap(Bitmap bitmap) {
        return mCameraPreview.getCurFrameBitmap(bitmap);
    }
    
    @Override
    public Bitmap getCurrentModuleBitmap() {
        return mCameraPreview.getCurFrameBitmap();
    }
    
    @Override
    public void showSwitchCameraAnim(boolean vertical) {
        // The preview is hidden and the current frame bitmap is handed to SwitchCameraView to
        // animate; initSwitchCameraView shows the preview again when that animation ends. While it
        // runs, isDoingBusiness returns true.
        LogUtil.d(TAG, "showSwitchCameraAnim: isSlideUp = [" + vertical + "]");
        hideSwitchCameraTip();
        // 相机切换动画播放中，隐藏预览视图
        hidePreviewView();
        hideFlingerZoomTipView();
        hideIvSticker();
        hideIndicatorView();
        hidePreviewView();
        
        Bitmap bitmap = mCameraPreview.getCurFrameBitmap();
        mViewSwitchCamera.setVisibility(View.VISIBLE);
        mViewSwitchCamera.showSwitchCameraAnim(vertical, bitmap, 0);
        
        SwitchTipManager.getInstance(mContext).slideSwitchCameraOnBeautyModule();
    }
    
    @Override
    public void showSwitchCameraTip() {
        // Inflates the ViewStub on first use, then shows the tip and hides the tab bar;
        // isDoingBusiness stays true while it is visible.
        initSwitchCameraTip();
        mViewSwitchCameraTip.setVisibility(View.VISIBLE);
        mController.hideTabView();
    }
    
    @Override
    public void hideSwitchCameraTip() {
        // No-op when the tip was never inflated or is already gone, so showTabView is called only
        // on a real transition.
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
        if (mViewSwitchCameraTip == null) return false;
        return mViewSwitchCameraTip.getVisibility() == View.VISIBLE;
    }
    
    /**
     * The render gets its listeners before it is set on the preview, so its first callbacks
     * already reach this class.
     */
    private void initCameraPreview() {
        mStickerRender = new BeautyRender(mContext);
        mStickerRender.setRequestRenderListener(mRequestRenderListener);
        mStickerRender.setTextureCreateListener(mTextureCreateListener);
        mStickerRender.setCameraListener(mCameraOrientationListener);
        
        mCameraPreview = new BeautyTexturePreview(mContext, mPreviewView);
        mCameraPreview.setRender(mStickerRender);
    }
    
    private void initStickerBtn() {
        // Opens the beauty seek bar in place of the sticker button, hides the finger zoom tip, and
        // re-evaluates the zoom label and zoom mode for the new layout.
        mIvSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStickerView();
                hideFlingerZoomTipView();
                dealZoomTvShow();
                updateZoomViewMode();
                mController.makeScreenOn("BeautyUI#showStickerView");
            }
        });
    }
    
    /**
     * Mode 1 while the seek bar is visible, mode 2 otherwise; each caller invokes this after
     * changing the seek bar's visibility.
     */
    private void updateZoomViewMode() {
        if (mSeekBarValue.getVisibility() == View.VISIBLE) {
            mViewZoom.setZoomCameraMode(1);
        } else {
            mViewZoom.setZoomCameraMode(2);
        }
    }
    
    private void initSeekBar() {
        int progress = BeautyUtil.getCurrentBeautyLevelFromSp(mContext);
        int max = BeautyUtil.getBeautyMaxSupportLevel();
        mSeekBarValue.setProgress(progress);
        mSeekBarValue.setMaxProgress(max);
        mSeekBarValue.setOnSeekBarChangeListener(new BeautySeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change updates the render, the label and the saved level, and the
                // filter is on exactly when progress is non-zero; for example 0 turns it off, and
                // 5 turns it on at level 5.
                mBeautyValue = progress;
                mStickerRender.updateBeautyParam(mBeautyValue);
                mTvBeautyValue.setText(String.valueOf(mBeautyValue));
                BeautyUtil.saveBeautyLevel(mContext, mBeautyValue);
                mStickerRender.openFilter(progress != 0);
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Showing the value label makes isDoingBusiness return true until tracking stops,
                // so taps and zoom are refused while dragging.
                mTvBeautyValue.setText(String.valueOf(seekBar.getProgress()));
                mTvBeautyValue.setVisibility(View.VISIBLE);
                hideIndicatorView();
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTvBeautyValue.setVisibility(View.GONE);
            }
        });
    }
    
    private void initStickerAnim() {
        // Slides the seek bar up from one full own height below its place to its place in 250 ms;
        // the dismiss animation reverses this in 200 ms.
        stickerShowAnimation = new TranslateAnimation(Animation
                .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation
                .RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        stickerShowAnimation.setInterpolator(new LinearInterpolator());
        stickerShowAnimation.setDuration(250);
        stickerShowAnimation.setAnimationListener(new AnimatorListenAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
            
            }
        });
        stickerDismissAnimation = new TranslateAnimation(Animation
                .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation
                .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        stickerDismissAnimation.setInterpolator(new FastOutLinearInInterpolator());
        stickerDismissAnimation.setDuration(200);
    }
    
    private void initZoomTipTv() {
        // Only on rounded-corner screens is the zoom label's start margin replaced by a dedicated
        // dimension.
        if (XtcScreenUtils.isRoundedCornerScreen()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTvZoomValue
                    .getLayoutParams();
            layoutParams.setMarginStart(mTvZoomValue.getResources().getDimensionPixelOffset(R
                    .dimen.i20_zoom_tip_tv_margin_start));
            mTvZoomValue.setLayoutParams(layoutParams);
        }
    }
    
    private void initSwitchCameraView() {
        mViewSwitchCamera.setSwitchCameraAnimListener(new SwitchCameraView.ISwitchCameraAnimListener() {
            @Override
            public void onAnimEnd() {
                // After the switch animation finishes, the live preview returns and the controller
                // is asked to check the camera switch.
                showPreviewView();
                hideSwitchCameraAnim();
                mController.checkSwitchCamera();
            }
        });
    }
    
    private void initZoomView() {
        mViewZoom.setOnZoomCameraListener(onZoomCameraListener);
        // Starts in mode 2, the value updateZoomViewMode uses when the seek bar is hidden.
        mViewZoom.setZoomCameraMode(2);
    }
    
    private void initIndicatorView(View mIndicatorView) {
        FocusIndicatorView viewFocus = mIndicatorView.findViewById(R.id.view_beauty_module_focus);
        mFocusManager = new FocusManager(viewFocus);
        mFocusManager.setOnAnimatorListener(new FocusManager.IOnAnimatorListener() {
            @Override
            public void onAnimEnd(int result) {
                LogUtil.i(TAG, "initIndicatorView#onAnimEnd: " + result);
                // Results 3 and 4 from the focus animation lead to a capture. If the lens is not
                // in continuous focus motion (state 1) the shot is taken now; otherwise it is
                // deferred, and onAutoFocusMoving takes it when motion stops.
                if (result == 3 || result == 4) {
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
        // ViewStub.inflate removes the stub from its parent and cannot be repeated, so the
        // inflated view is kept and this returns early afterwards.
        if (mViewSwitchCameraTip != null) {
            return;
        }
        ViewStub viewStub = mModuleView.findViewById(R.id.view_beauty_module_switch_camera_tip);
        mViewSwitchCameraTip = (SwitchCameraTipView) viewStub.inflate();
        mViewSwitchCameraTip.setTouchEventListener(mSwitchTipEventListener);
    }
    
    private void initResultLayout() {
        // The quit type is passed as it stands; share is enabled so onShareClicked can fire.
        mViewTakePhotoResult.setQuitType(2);
        mViewTakePhotoResult.setSupportShare(true);
    }
    
    private void initCountDownLottie() {
        // The countdown plays once per takePicWithAnim; looping would prevent the end callback
        // that triggers capture.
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
    
    private void hideSwitchCameraAnim() {
        LogUtil.i(TAG, "hideSwitchCameraAnim.");
        mViewSwitchCamera.setVisibility(View.GONE);
    }
    
    /**
     * 处理顶部视图显示，后置相机变焦后隐藏
     */
    private void dealTabViewShowByZoom() {
        // Example: facing 0 at ratio 2.0 with minimum 1.0 hides the tab bar; at 1.0, or on any
        // other facing, it is shown.
        if (mController.getCurrentCameraFacing() == 0
                && mController.getCurZoomRatio() != mController.getMinZoomRatio()) {
            mController.hideTabView();
        } else {
            mController.showTabView();
        }
    }
    
    /**
     * 处理相机变焦视图显示，展示变焦档位的View
     */
    private void dealZoomViewShow() {
        // Zoom controls and the ratio label appear only for facing 0; on any other facing both are
        // hidden.
        if (mController.getCurrentCameraFacing() == 0) {
            showZoomView();
            dealZoomTvShow();
        } else {
            hideZoomView();
            hideZoomTipView();
        }
    }
    
    /**
     * 隐藏变焦View
     */
    private void hideZoomView() {
        mViewZoom.setVisibility(View.GONE);
    }
    
    /**
     * 展示变焦View
     */
    private void showZoomView() {
        mViewZoom.setVisibility(View.VISIBLE);
    }
    
    /**
     * 展示变焦引导View
     */
    private void showZoomFlinger() {
        mViewZoom.showFingerZoomTipView();
        mViewZoom.updateZoomRatio(mController.getCurZoomRatio());
    }
    
    /**
     * 隐藏变焦引导View
     */
    private void hideFlingerZoomTipView() {
        LogUtil.i(TAG, "hideFlingerZoomTipView.");
        // Also notifies the zoom listener's onResetZoom, which currently does nothing.
        mViewZoom.hideFingerZoomTipView();
        if (onZoomCameraListener != null) {
            onZoomCameraListener.onResetZoom();
        }
    }
    
    /**
     * 处理变焦显示变焦档位View
     */
    private void dealZoomTvShow() {
        // The ratio label is shown only when the current ratio differs exactly from the minimum.
        if (mController.getCurZoomRatio() == mController.getMinZoomRatio()) {
            hideZoomTipView();
        } else {
            showZoomTipView();
        }
    }
    
    @Override
    public void updateZoomUI(boolean isZoomInEnd, boolean isZoomByVoice, boolean byClick) {
        // Stored so onZoomCameraEnd and the voice branch below can report the direction of the
        // last zoom.
        this.zoomInEnd = isZoomInEnd;
        double curRatio = mController.getCurZoomRatio();
        double minZoomRatio = mController.getMinZoomRatio();
        double maxZoomRatio = mController.getMaxZoomRatio();
        // The label turns orange when zoom has hit a limit in its own direction: out at the
        // minimum or in at the maximum. Example: minimum 1.0, current 1.0, zooming out gives the
        // orange label.
        if (curRatio == minZoomRatio && !isZoomInEnd
                || curRatio == maxZoomRatio && isZoomInEnd) {
            mTvZoomValue.setBackgroundResource(R.drawable.bg_camera_zoom_tip_max);
            mTvZoomValue.setTextColor(mContext.getResources().getColor(R.color.color_ff9600));
        } else {
            mTvZoomValue.setBackgroundResource(R.drawable.bg_camera_zoom_tip);
            mTvZoomValue.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
        }
        // At a limit, or for voice and click zoom, the ratio is rounded to a whole number for
        // display; for example 2.96 after a click shows as 3. Math.round returns a long that
        // widens back to double.
        if (curRatio == minZoomRatio || curRatio == maxZoomRatio ||
                isZoomByVoice || byClick) {
            curRatio = Math.round(curRatio);
        }
        showZoomTipViewByRatio(curRatio);
        mViewZoom.setMaxZoomRatio(maxZoomRatio);
        mViewZoom.updateZoomRatio(curRatio);
        if (isZoomByVoice) {
            BehaviorEvent.bigZoomCameraResult(mContext, "0", zoomInEnd ? "1" : "0",
                    String.valueOf(mController.getCurZoomRatio()), "2");
            mController.hideTabView();
            hideFlingerZoomTipView();
            // Compared after rounding, so a voice zoom ending at a minimum of 1.0 schedules the
            // label dismissal 1000 ms later, leaving the label briefly visible.
            if (curRatio == minZoomRatio) {
                mMainHandler.postDelayed(mDismissZoomTipAction, 1000);
            }
            SwitchTipManager.getInstance(mContext).cameraZoomByVoiceOnBeautyModule();
        }
    }
    
    /**
     * 展示变焦倍率
     *
     * @param curRatio 变焦倍数
     */
    private void showZoomTipViewByRatio(double curRatio) {
        String zoomRatioSuffix = mContext.getResources().getString(R.string.camera_zoom_ratio_suffix);
        // The resource string is used as a format pattern with the ratio as its double argument.
        mTvZoomValue.setText(String.format(zoomRatioSuffix, curRatio));
        showZoomTipView();
    }
    
    /**
     * 展示变焦档位View
     */
    private void showZoomTipView() {
        mTvZoomValue.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onSingleTapUp(float x, float y) {
        // With the seek bar open, a tap only closes it and never captures.
        if (mSeekBarValue.getVisibility() == View.VISIBLE) {
            hideFlSticker(true);
            showIvSticker();
            updateZoomViewMode();
            return;
        }
        // Order of guards: debounce, then previewing, then busy state; any of them drops the tap
        // without side effects.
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
        
        LogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_CLICK);
        
        // 记录点击时间，方便统计
        KpiManager.resetClickPhotoStartTime(System.currentTimeMillis());
        
        dealViewBeforeTakePhoto();
        // With focus areas supported the tap point drives focus and capture waits for the focus
        // result; otherwise capture begins at once.
        boolean hasAutoFocus = mController.isSupportFocusArea();
        if (hasAutoFocus) {
            dealClickFocusTakePhoto((int) x, (int) y);
        } else {
            dealClickTakePhoto(false);
        }
        SwitchTipManager.getInstance(mContext).takePhotoByClickOnBeautyModule();
    }
    
    private void dealViewBeforeTakePhoto() {
        mController.hideTabView();
        hideFlingerZoomTipView();
        hideIvSticker();
    }
    
    @Override
    public void dealUnderWaterEvent() {
        // Uses the same capture path as a tap. lightAndCapture then rereads the underwater state,
        // and in that state dealTakePictureReady saves without showing the result layout.
        dealClickTakePhoto(true);
    }
    
    @Override
    public void wakeUpTakePhoto() {
        if (!mController.isPreviewing()) {
            LogUtil.w(TAG, "wakeUpTakePhoto: camera is not previewing.");
            return;
        }
        
        if (isDoingBusiness()) {
            return;
        }
        
        // Set before lightAndCapture so the behavior event and later the result layout know the
        // shot was by voice; resetTakePhotoMember clears it.
        mIsTakePhotoByVoice = true;
        lightAndCapture();
        
        SwitchTipManager.getInstance(mContext).takePhotoByVoiceOnBeautyModule();
    }
    
    @Override
    public void onTakePhotoFinish(byte[] data) {
        // The displayed bitmap is the current GL frame drawn into the reusable preview-size
        // bitmap, paired with the camera's raw bytes.
        Bitmap drawingBitmap = getCurrentModuleBitmap(getTakePhotoPreviewBitmap());
        decodeCallback.onBitmapReady(drawingBitmap, data);
    }
    
    @Override
    public void onAutoFocusMoving(boolean moving, CameraManager.CameraProxy camera) {
        LogUtil.i(TAG, "onAutoFocusMoving: start = [" + moving + "]");
        if (moving) {
            // The centre focus indicator appears only when motion starts, the focus animation is
            // idle, FocusManager reports state 1 and nothing else is busy.
            if (!mFocusManager.isPlaying() && mFocusManager.getFocusState()
                    == 1 && !isDoingBusiness()) {
                showContinuousFocusView();
            }
        }
        mContinuousFocusState = moving ? 2 : 1;
        // Consumes a capture deferred by the focus listener in initIndicatorView as soon as lens
        // motion stops.
        if (!moving && isNeedTakePictureAfterAuto) {
            isNeedTakePictureAfterAuto = false;
            hideIndicatorView();
            dealClickTakePhoto(false);
        }
    }
    
    @Override
    public void showNoneFaceHint() {
        LogUtil.i(TAG, "showNoneFaceHint.");
        mController.hideTipText();
        
        showNobodyHint();
        
        // Removing before posting keeps a single pending dismissal, so repeated calls extend the
        // hint to 3 s after the latest call.
        mMainHandler.removeCallbacks(mDismissNobodyHintTask);
        mMainHandler.postDelayed(mDismissNobodyHintTask, NOBODY_HINT_SHOW_TIME);
    }
    
    private void showContinuousFocusView() {
        int w = mModuleView.getWidth();
        int h = mModuleView.getHeight();
        // Centre of the module view; for a 720 by 1280 view the indicator is placed at (360, 640).
        PositionBean positionBean = new PositionBean(w / 2, h / 2);
        mFocusManager.showFocusByContinuousFocus(positionBean.getX(), positionBean.getY());
    }
    
    private void dealClickFocusTakePhoto(int x, int y) {
        LogUtil.d(TAG, "dealClickFocusTakePhoto: x = [" + x + "], y = [" + y + "]");
        PositionBean position = new PositionBean(x, y);
        // The position is passed through adjustFocusAreaToScreen before the quick-area test, and
        // the normal-focus path uses its coordinates, while the quick-area indicators use the raw
        // x and y.
        FocusManager.adjustFocusAreaToScreen(mContext, mModuleView, position);
        if (FocusManager.isQuickTakePhotoArea(mModuleView, position)) {
            // In the quick area, state 1 (lens still) shows the indicator variant named for an
            // immediate take, while moving focus shows the waiting variant; the focus listener
            // then decides when to capture.
            if (mContinuousFocusState == 1) {
                mFocusManager.showFocusByQuickAreaTakePhoto(x, y);
            } else {
                mFocusManager.showFocusByQuickAreaWaitFocus(x, y);
            }
        } else {
            List<Camera.Area> focusAreas = FocusManager.initializeFocusAreas(mModuleView,
                    position.getX(), position.getY());
            // Focus areas are built from the adjusted point and sent to the controller; capture
            // then depends on the result FocusManager reports to the listener set in
            // initIndicatorView.
            mController.setAutoMode(focusAreas);
            mFocusManager.showFocusByNormalFocus(position.getX(), position.getY());
        }
    }
    
    @Override
    public void hideIndicatorView() {
        mFocusManager.cancelFocus();
    }
    
    @Override
    public void dealClickTakePhoto(boolean isShortType) {
        hideIndicatorView();
        LogUtil.d(TAG,"dealClickTakePhoto");
        // When switching cameras is supported and the facing is 0, the flash capture starts
        // immediately; every other case runs the countdown first.
        if (FuncUtil.supportSwitchCamera()) {
            if (mController.getCurrentCameraFacing() == 0) {
                lightAndCapture();
            } else {
                takePicWithAnim();
            }
        } else {
            takePicWithAnim();
        }
    }
    
    private void takePicWithAnim() {
        mLottieCountDown.setVisibility(View.VISIBLE);
        // Playback is posted to the view's queue so it starts after the visibility change has been
        // processed.
        mLottieCountDown.post(new Runnable() {
            @Override
            public void run() {
                mLottieCountDown.playAnimation();
            }
        });
    }
    
    private void lightAndCapture() {
        LogUtil.i(TAG, "lightAndCapture.");
        // The attach check guards captures that arrive late from the countdown or from voice after
        // detach.
        if (!isViewAttach()) {
            LogUtil.w(TAG, "lightAndCapture: view is not attach.");
            return;
        }
        mController.hideTabView();
        // A new animator per shot is stored in the field so isDoingBusiness and releaseResource
        // can see and cancel it.
        mAnimSlashScreen = getSlashScreenAnim();
        mController.playTakePhotoSound();
        mAnimSlashScreen.start();
        hideIvSticker();
        
        // The underwater state is read once per shot and reused by dealTakePictureReady and the
        // save in mPhotoTakeListener.
        mIsUnderWaterCamera = ScreenUtils.isUnderWaterCamera(mContext);
        BehaviorEvent.takePhotoWay(TakePhotoWayBehaviorUtil.getTakePhotoWay(mIsUnderWaterCamera, mIsTakePhotoByVoice),
                mController.getCurrentCameraFacing(), 2, (float) mController.getCurZoomRatio(),
                System.currentTimeMillis(), 0);
    }
    
    private ObjectAnimator getSlashScreenAnim() {
        // Alpha rises from 0 to 0.8 and falls back to 0 over 1000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvLightAnim, "alpha", 0f, 0.8f, 0f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean hasTakePhoto = false;
            
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The first update at or above 0.5, partway up the rise, captures exactly once per
                // animator; hasTakePhoto is per animator, so each shot gets its own flag. The
                // flash view is hidden at that point while the animator keeps running.
                if (value >= 0.5f && !hasTakePhoto) {
                    hasTakePhoto = true;
                    mIvLightAnim.setVisibility(View.GONE);
                    LogUtil.i(TAG, " mIvLightAnim.setVisibility(View.GONE);");
                    // Bytes are null here, so this path yields only the current frame bitmap.
                    dealTakePictureReady(mCameraPreview.getCurFrameBitmap(), null);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The flash view is left gone by onFirstFrame and by the capture step, so it is
                // made visible each time a flash starts.
                mIvLightAnim.setVisibility(View.VISIBLE);
                LogUtil.i(TAG, "mIvLightAnim.setVisibility(View.VISIBLE);");
            }
        });
        return animator;
    }
    
    /**
     * 当前视图图片
     */
    private Bitmap mTakePhotoPreviewBitmap;
    
    /**
     * 获取当前拍摄视图图片
     *
     * @return 当前拍摄视图图片
     */
    private Bitmap getTakePhotoPreviewBitmap() {
        // Created once, at the preview's size at the first call, and reused afterwards.
        // Bitmap.createBitmap rejects a zero width or height, so the preview must already be laid
        // out. ARGB_8888 uses 4 bytes per pixel, so 720 by 1280 takes 3,686,400 bytes.
        long start = System.currentTimeMillis();
        if (mTakePhotoPreviewBitmap == null) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            mTakePhotoPreviewBitmap = Bitmap.createBitmap(dm, mPreviewView.getWidth(),
                    mPreviewView.getHeight(), Bitmap.Config.ARGB_8888);
        }
        LogUtil.i(TAG, "getTakePhotoPreviewBitmap: coast time: "
                + (System.currentTimeMillis() - start) + " ms");
        return mTakePhotoPreviewBitmap;
    }
    
    private void dealTakePictureReady(Bitmap compressBitmap, byte[] srcBytes) {
        LogUtil.d(TAG, "dealTakePictureReady: compressBitmap = [" + compressBitmap
                + "], srcBytes = [" + srcBytes + "]");
        // In the underwater state the photo is saved at once and the live UI is restored;
        // otherwise the result layout is shown and preview restarts only through
        // mPhotoTakeListener.
        if (mIsUnderWaterCamera) {
            dismissPhotoPreview();
            dealTabViewShowByZoom();
            showIvSticker();
            mController.startPreview();
            mController.dealSavePhoto(compressBitmap, true);
            resetTakePhotoMember();
        } else {
            showPhotoPreview(compressBitmap, srcBytes);
        }
    }
    
    private void showPhotoPreview(Bitmap bitmap, byte[] srcBytes) {
        LogUtil.d(TAG, "showPhotoPreview");
        mViewTakePhotoResult.setIsJumpFromOtherApp(false);
        mViewTakePhotoResult.setVoiceTake(mIsTakePhotoByVoice);
        mViewTakePhotoResult.refreshShareUI();
        // The listener is reattached on every show because dismissPhotoPreview clears it.
        mViewTakePhotoResult.setPhotoTakeListener(mPhotoTakeListener);
        mViewTakePhotoResult.setButtonText(mLeftBtnText, mRightBtnText);
        mViewTakePhotoResult.setPhoto(bitmap, srcBytes, null, 0, 2);
        mViewTakePhotoResult.setVisibility(View.VISIBLE);
        // Elapsed time from the KPI start time; the click start time is then reset to 0 so the
        // next shot starts a fresh measurement.
        long costTime = System.currentTimeMillis() - KpiManager.getStartTakePhotoTime();
        LogUtil.i(TAG, KpiLogUtil.SHOW_PHOTO_VIEW + costTime);
        
        //恢复时间，方便统计
        KpiManager.resetClickPhotoStartTime(0);
        mController.makeScreenOn("BeautyUI#showPhotoPreview");
    }
    
    private void resetTakePhotoMember() {
        mIsTakePhotoByVoice = false;
    }
    
    private void dismissPhotoPreview() {
        LogUtil.d(TAG, "dismissPhotoPreview");
        // Clearing the photo and listener keeps the hidden layout from holding the bitmap or
        // calling back into this class.
        mViewTakePhotoResult.setPhoto(null, null, null, 0, 2);
        mViewTakePhotoResult.setPhotoTakeListener(null);
        mViewTakePhotoResult.setVisibility(View.GONE);
    }
    
    @Override
    public boolean isDoingBusiness() {
        // Returns true on the first active state found: FocusManager state 5 or 4, a running
        // flash, a visible result layout, a running camera switch, a visible switch tip, a running
        // countdown or a visible beauty value label. Taps, zoom, voice capture and the no-face
        // hint dismissal all consult it.
        if (mFocusManager.getFocusState() == 5 ||
                mFocusManager.getFocusState() == 4) {
            LogUtil.w(TAG, "isDoingBusiness: is focusing.");
            return true;
        }
        if (mAnimSlashScreen != null && mAnimSlashScreen.isRunning()) {
            LogUtil.w(TAG, "isDoingBusiness: is play splash anim.");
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
        if (mViewSwitchCameraTip != null && mViewSwitchCameraTip.getVisibility() == View.VISIBLE) {
            LogUtil.w(TAG, "isDoingBusiness: is show switch camera tip.");
            return true;
        }
        if (mLottieCountDown != null && mLottieCountDown.isAnimating()) {
            LogUtil.w(TAG, "isDoingBusiness: is count down.");
            return true;
        }
        // The value label is visible only between onStartTrackingTouch and onStopTrackingTouch, so
        // this covers an active seek bar drag.
        if (mTvBeautyValue.getVisibility() == View.VISIBLE) {
            LogUtil.w(TAG, "isDoingBusiness: is show beauty value.");
            return true;
        }
        return false;
    }
    
    private void showStickerView() {
        hideIvSticker();
        showFlSticker();
    }
    
    private void hideIvSticker() {
        LogUtil.i(TAG, "hideIvSticker.");
        mIvSticker.setVisibility(View.GONE);
    }
    
    private void hideFlSticker(boolean needAnim) {
        LogUtil.d(TAG, "hideFlSticker: isNeedAnim = [" + needAnim + "]");
        // The dismiss slide is started before the view is set to gone; without needAnim the seek
        // bar simply disappears.
        if (needAnim) {
            mSeekBarValue.startAnimation(stickerDismissAnimation);
        }
        mSeekBarValue.setVisibility(View.GONE);
        LogUtil.i(TAG, "hideFlSticker: mPhotoTakeLayout.");
    }
    
    private void showIvSticker() {
        LogUtil.i(TAG, "showIvSticker.");
        // The sticker button and the open seek bar are never shown together; this returns while
        // the seek bar is visible.
        if (mSeekBarValue.getVisibility() == View.VISIBLE) {
            LogUtil.i(TAG, "showIvSticker: now mSeekBarValue is visible.");
            return;
        }
        mIvSticker.setVisibility(View.VISIBLE);
    }
    
    private void showFlSticker() {
        LogUtil.d(TAG, "showFlSticker: isNeedAnim = [" + true + "]");
        // Already visible means no replay of the slide-in animation.
        if (mSeekBarValue.getVisibility() == View.VISIBLE) {
            LogUtil.d(TAG, "showFlSticker but now mSeekBarValue.getVisibility:"
                    + mSeekBarValue.getVisibility());
            return;
        }
        mSeekBarValue.startAnimation(stickerShowAnimation);
        mSeekBarValue.setVisibility(View.VISIBLE);
        
        LogUtil.d(TAG, "showFlSticker visible");
    }
    
    /**
     * 处理贴纸item被点击的逻辑
     */
    public void handleStickerClick(DbSticker sticker) {
        
        LogUtil.i(TAG, "handleStickerClick: " + sticker);
        
        // A null sticker clears the current one. Otherwise status 0 starts a download and clears
        // the current sticker, status 1 only clears it, status 2 loads it, and any other status is
        // logged.
        if (sticker == null) {
            removeStickerShow();
        } else {
            int tag = sticker.getStatus();
            switch (tag) {
                case 0: {
                    startDownloadStickerZip(sticker);
                    removeStickerShow();
                }
                break;
                
                case 1: {
                    removeStickerShow();
                }
                break;
                
                case 2: {
                    loadSticker(sticker);
                }
                break;
                
                default: {
                    LogUtil.i(TAG, "setDownStatus: error status. status: " + sticker.getStatus());
                }
                break;
            }
        }
    }
    
    /**
     * 展示贴纸
     *
     * @param sticker 贴纸实体
     */
    private void loadSticker(DbSticker sticker) {
        // Nothing is loaded until the render reports its sticker setup done; the click is then
        // dropped, not queued.
        if (!mStickerRender.isInitSticker()) {
            LogUtil.w(TAG, "loadSticker: render is not init.");
            return;
        }
        final BeaurifyJniSdk sdk = BeaurifyJniSdk.preViewInstance();
        BeautyConstant.sCurrentStickerPath = BeautyConstant.sStickerDownloadPath + sticker.getZipName();
        BeautyConstant.sCurrentStickerName = sticker.getName();
        // The queued runnable reads the static path when it runs on the GL thread, not when it is
        // queued.
        textureViewQueueRun(new Runnable() {
            @Override
            public void run() {
                sdk.nativeChangePackage(BeautyConstant.sCurrentStickerPath, null);
            }
        });
    }
    
    /**
     * 设置移除贴纸
     */
    private void removeStickerShow() {
        final BeaurifyJniSdk sdk = BeaurifyJniSdk.preViewInstance();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The native disable runs later on the GL thread, while the static path and name
                // fields are cleared on the calling thread.
                sdk.nativeDisablePackage();
            }
        };
        BeautyConstant.sCurrentStickerPath = "";
        BeautyConstant.sCurrentStickerName = "";
        textureViewQueueRun(runnable);
        BeautyConstant.sCurrentStickerPath = null;
    }
    
    /**
     * 启动下载贴纸数据的服务
     *
     * @param sticker 贴纸实体
     */
    private void startDownloadStickerZip(DbSticker sticker) {
        // Without a network connection a toast is shown and no download service starts.
        if (!NetworkUtils.isConnected(mContext)) {
            ToastUtil.showShortCover(mContext,
                    mContext.getString(R.string.network_anomaly));
            return;
        }
        Intent intent = new Intent(mContext, StickerDownloadService.class);
        // The sticker id and file type value are passed to StickerDownloadService as extras, the
        // file type as the literal 2.
        intent.putExtra("stickerId", sticker.getStickerId());
        intent.putExtra("key_download_file_type", 2);
        mContext.startService(intent);
    }
    
    private GLTextureView getTextureView() {
        return mCameraPreview.getView();
    }
    
    /**
     * 在render线程运行的task
     *
     * @param runnable 待执行的task
     */
    private void textureViewQueueRun(Runnable runnable) {
        GLTextureView textureView = getTextureView();
        // If there is no texture view, the task is dropped rather than run on the calling thread.
        if (textureView != null) {
            textureView.queueEvent(runnable);
        }
    }
    
    /**
     * 展示无人在画面内提词器
     */
    private void showNobodyHint() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(200);
        // The hint is made visible when the 200 ms fade-in starts.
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
     * 隐藏无人在画面内提词器，无动画
     */
    private void hideNobodyHintWithoutAnim() {
        mTvNobodyHint.setVisibility(View.GONE);
        // Also cancels the pending timed dismissal so it cannot fire on a hint that is already
        // gone.
        mMainHandler.removeCallbacks(mDismissNobodyHintTask);
    }
    
    /**
     * 隐藏无人在画面内提词器
     */
    private void hideNobodyHint() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                mTvNobodyHint.setVisibility(View.GONE);
                // AlphaAnimation does not change the view's alpha property; resetting it to 1
                // keeps the next fade-in starting from a fully opaque view.
                mTvNobodyHint.setAlpha(1f);
            }
            
            public void onAnimationRepeat(Animation animation) {
            
            }
        });
        mTvNobodyHint.startAnimation(animation);
    }
    
    /**
     * 隐藏变焦提词器
     */
    private void hideZoomTipView() {
        // Hides only the ratio label; the zoom control itself is shown or hidden by
        // dealZoomViewShow.
        mTvZoomValue.setVisibility(View.GONE);
    }
}
