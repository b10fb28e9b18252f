/*
 * Drives the views of the video recording screen and forwards user input to an IVideoController.
 * initView inflates the layout without attaching it, and attachParentView and detachParentView add
 * it to and remove it from the parent. Once the preview surface is ready, preview starts; the
 * first frame then reveals the preview, album button, zoom control and anti-shake switch. Taps,
 * the underwater key and wake-up start or finish recording through the controller, which calls
 * back into dealViewBeforeStartRecord, updateRecordProgress and saveVideoAfterRecorded to swap the
 * recording views. Zoom gestures go to controller.updateCameraZoom, and updateZoomUI redraws the
 * ratio tip from the controller's ratios. Thumbnail updates are posted to the main thread and may
 * be held back until the save animation ends.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.module.integrate.main.util.IntegrateUtil;
import com.brirevan.camera.app.module.integrate.main.widget.AlbumThumbnailView;
import com.brirevan.camera.app.module.integrate.main.widget.VideoSwitchView;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.module.takephoto.view.RevealAnimationLayout;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.util.TakePhotoWayBehaviorUtil;
import com.brirevan.camera.app.widget.NumTipSeekBar;
import com.brirevan.camera.app.widget.SwitchCameraTipView;
import com.brirevan.camera.app.widget.SwitchCameraView;
import com.brirevan.camera.app.widget.ZoomCameraView;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.provider.preview.config.PreviewProvider;
import com.brirevan.snapdragon.camera.provider.preview.view.CameraPreview;
import com.brirevan.snapdragon.camera.provider.preview.view.CameraPreviewCallback;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.snapdragon.camera.util.KpiManager;
import com.brirevan.utils.system.XtcScreenUtils;

/**
 * Every view field stays null until initView runs, so initView must come before attach,
 * first-frame, zoom or recording callbacks; mViewSwitchCameraTip stays null until the tip is first
 * shown.
 */
public class VideoUI implements IVideoUI {

    private static final String TAG = "VideoUI";

    private Context mContext;
    private IVideoController mController;
    private ViewGroup mModuleAbsView;
    private View mModuleView;
    private FrameLayout mPreviewView;
    private FrameLayout rlCameraVideoView;
    private CameraPreview mCameraPreview;
    private AlbumThumbnailView mViewAlbum;
    private RelativeLayout mViewRecording;
    private TextView mTvRecordingHint;
    private NumTipSeekBar mPbRecording;
    private SwitchCameraView mViewSwitchCamera;
    private ZoomCameraView mViewZoom;
    private TextView mTvZoomValue;
    private SwitchCameraTipView mViewSwitchCameraTip;
    private VideoSwitchView mVideoSwitchView;
    private RevealAnimationLayout mPhotoSaveAnimView;

    /**
     * Bound to the main looper, so thumbnail updates and delayed tasks touch views on the UI
     * thread whatever thread calls in.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards attachParentView so the module view is not added to the parent a second time.
     */
    private boolean mIsAttach = false;
    /**
     * Set by any tap on the anti-shake switch and cleared on attach and on camera switch; while
     * set, dealTabViewShowByZoom shows the tab bar only on an action-up pass.
     */
    private boolean isClickEisSwitch = false;
    /**
     * Starts at the int default 0, so an orientation of 0 on the first onSwitchOrientationView
     * call counts as unchanged.
     */
    private int lastOrientation;
    /**
     * Holds the isEnd flag of the latest updateZoomUI call and is reported as "1" or "0" in zoom
     * behavior events.
     */
    private boolean zoomInEnd;
    /**
     * Thumbnail that arrived while the save animation was running; it is applied when that
     * animation ends.
     */
    private Bitmap mAlbumThumbnail;

    /**
     * Receives gestures from mViewZoom. The controller changes the zoom, and updateZoomUI then
     * redraws the ratio.
     */
    private ZoomCameraView.OnZoomCameraListener onZoomCameraListener = new ZoomCameraView.OnZoomCameraListener() {
        @Override
        public void onActionMoveBeforeZoom() {
            // The recording hint is hidden during a zoom drag and restored on release.
            mController.hideTabView();

            if (mController.isRecording()) {
                hideRecordingViewBeforeZoom();
            }
        }

        @Override
        public void onActionUpAfterZoom() {
            LogUtil.i(TAG, "onActionUpAfterZoom.");
            mController.makeScreenOn("VideoUI#ZoomCameraView.onActionUpAfterZoom");
            // While recording, the method returns before the tab-bar and switch logic, so both
            // stay hidden for the whole recording.
            if (mController.isRecording()) {
                // 视频录制时不显示zoom提示文本
                hideZoomTipView();
                showRecordingViewBeforeZoom();
                return;
            }
            // Only at the initial zoom do the tab bar come back and the tip hide; at any other
            // ratio the tip keeps showing the value.
            if (isZoomInitState()) {
                mController.showTabView();
                hideZoomTipView();
            }
            showVideoSwitchView();
        }

        @Override
        public void onZoomCamera(boolean zoomIn, boolean zoomByClick) {
            LogUtil.d(TAG, "onZoomCamera: zoomIn = [" + zoomIn + "]" +
                    ", zoomByClick = [" + zoomByClick + "]");
            // 前置相机不处理缩放
            if (CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing())) {
                return;
            }
            // The anti-shake switch is hidden during zooming; onActionUpAfterZoom or onResetZoom
            // shows it again.
            hideVideoSwitchView();
            mController.updateCameraZoom(zoomIn, false, zoomByClick);
        }

        @Override
        public void onZoomCameraEnd() {
            BehaviorEvent.bigZoomCameraResult(mContext, "1", zoomInEnd ? "1" : "0", String.valueOf(mController.getCurZoomRatio()), "1");
        }

        @Override
        public void onShortClick(MotionEvent event) {
            // Rapid repeat taps are dropped here before the tap is handled as a record toggle
            // through onSingleTapUp.
            if (SystemUtil.isFastDoubleClick()) {
                LogUtil.d(TAG, "点击拍照太频繁!");
                return;
            }
            BehaviorEvent.setTakePhotoStart(System.currentTimeMillis());
            onSingleTapUp((int) event.getRawX(), (int) event.getRawY());
        }

        // Zoom is refused with no preview, on a front camera, or while a camera switch animation
        // runs or the switch tip is visible.
        @Override
        public boolean isCouldZoom() {
            // 相机没有预览，不允许缩放
            if (!mController.isPreviewing()) {
                return false;
            }
            // 前置相机不允许缩放
            if (CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing())) {
                return false;
            }
            return !isDoingBusiness();
        }

        @Override
        public void onResetZoom() {
            // Also reached from hideFlingerZoomTipView, so hiding the finger tip shows the
            // anti-shake switch again when the camera supports it.
            showVideoSwitchView();
        }

        @Override
        public void onZoomFinish() {
        }
    };

    /**
     * Posted one second after a voice zoom reaches the minimum ratio; it brings back the tab bar
     * and hides the tip.
     */
    private Runnable mDismissZoomTipAction = new Runnable() {
        @Override
        public void run() {
            mController.showTabView();
            hideZoomTipView();
        }
    };

    /**
     * Any scroll start or click on the tip dismisses it, and hideSwitchCameraTip then shows the
     * tab bar; horizontal scrolls are ignored.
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
        public void onClickHint() {
            hideSwitchCameraTip();
        }

        @Override
        public void onClickView() {
            hideSwitchCameraTip();
        }
    };

    /**
     * Registered in initCameraPreview; preview starts only after the surface reports available.
     */
    CameraPreviewCallback mPreviewCallback = new CameraPreviewCallback() {
        @Override
        public void onAvailable(CameraPreview preview) {
            LogUtil.i(TAG, "mPreviewCallback: UI onAvailable.");
            mController.startPreview();
        }
    };

    /**
     * Only stores references; no view exists until initView.
     */
    public VideoUI(Context context, IVideoController controller, ViewGroup moduleAbsView) {
        mContext = context;
        mController = controller;
        mModuleAbsView = moduleAbsView;
    }

    @Override
    public void initData() {

    }

    /**
     * Inflates with attachToRoot false, so the view joins the parent only in attachParentView.
     * Each lookup comes before its init helper because the helper uses that field.
     * initSwitchModeView asks the controller for the camera facing, so the controller must be able
     * to answer at this point.
     */
    @Override
    public void initView() {
        mModuleView = LayoutInflater.from(mContext).inflate(R.layout.view_video_module, mModuleAbsView, false);
        mPreviewView = mModuleView.findViewById(R.id.view_video_module_preview);
        rlCameraVideoView = mModuleView.findViewById(R.id.rl_camera_video_view);
        initCameraPreview();
        mViewAlbum = mModuleView.findViewById(R.id.view_video_module_album);
        initAlbumBtn();
        mViewRecording = mModuleView.findViewById(R.id.view_video_module_recording);
        mTvRecordingHint = mModuleView.findViewById(R.id.tv_video_module_tip);
        mPbRecording = mModuleView.findViewById(R.id.sb_video_module_progress);
        initRecordingProgressBar();
        mViewSwitchCamera = mModuleView.findViewById(R.id.view_video_module_switch_anim);
        initSwitchCameraView();
        mViewZoom = mModuleView.findViewById(R.id.view_video_module_zoom);
        initZoomView();
        mTvZoomValue = mModuleView.findViewById(R.id.tv_video_module_zoom_value);
        initZoomTipTv();
        mVideoSwitchView = mModuleView.findViewById(R.id.view_video_mode_switch);
        initSwitchModeView();
        mPhotoSaveAnimView = mModuleView.findViewById(R.id.view_video_save_anim);
        initPhotoSaveAnimView();
        LogUtil.i(TAG, "initView: finish.");
    }

    /**
     * On animation end, a pending thumbnail that has not been recycled is applied 300 ms later.
     * The lambda reads mAlbumThumbnail when it runs, and afterSave false skips the animation
     * check.
     */
    private void initPhotoSaveAnimView() {
        mPhotoSaveAnimView.setOnAnimationListener(new RevealAnimationLayout.OnAnimationListener() {
            @Override
            public void onAnimationStart() {
                LogUtil.d(TAG,"initPhotoSaveAnimView#onAnimationStart: ");
            }

            @Override
            public void onAnimationEnd() {
                LogUtil.d(TAG,"initPhotoSaveAnimView#onAnimationEnd: ");
                if (mAlbumThumbnail != null && !mAlbumThumbnail.isRecycled()) {
                    mMainHandler.postDelayed(() -> {
                        updateThumbnail(mAlbumThumbnail,false);
                    }, 300);
                }
            }
        });
    }

    private void initSwitchModeView() {
        // Resets the switch and then seeds it from whether anti-shake video is supported for the
        // current facing.
        mVideoSwitchView.reInitState();
        mVideoSwitchView.setIsVideoAntiState((CameraUtils.enableTspEisVideo(mController.getCurrentCameraFacing())));
        mVideoSwitchView.setOnClickListener(view -> {
            // The flag is set before the animation check, so even a tap ignored during animation
            // changes later tab-bar behavior.
            isClickEisSwitch = true;
            if (mVideoSwitchView.isAnimating()) {
                LogUtil.d(TAG,"onClick: but mVideoSwitchView is animating ");
                return;
            }
            boolean mCurrentEisState = mVideoSwitchView.isVideoAntiState();
            LogUtil.d(TAG,"onClick: mCurrentEisState: " + mCurrentEisState);
            // The view's state is flipped before the controller toggles anti-shake. For example,
            // state on plays the close animation, stores false, then calls switchVideoTisState.
            if (mCurrentEisState) {
                mVideoSwitchView.playCloseSwitchAnim();
                mVideoSwitchView.setIsVideoAntiState(false);
            } else {
                mVideoSwitchView.playOpenSwitchAnim();
                mVideoSwitchView.setIsVideoAntiState(true);
            }
            mController.switchVideoTisState();
        });
        // Shows an open or close tip through the controller, each with its own text and color.
        mVideoSwitchView.setVideoAntiListener(isAntiOn -> {
            if (isAntiOn) {
                mController.showTipView(mContext.getString(R.string.still_open_anti_shake)
                        , ContextCompat.getColor(mContext, R.color.tip_dynamic_loop_open));
            } else {
                mController.showTipView(mContext.getString(R.string.still_close_anti_shake)
                        , ContextCompat.getColor(mContext, R.color.tip_dynamic_loop_close));
            }
        });
    }

    /**
     * Shown only when anti-shake video is supported for the current facing; otherwise it is set to
     * GONE.
     */
    private void showVideoSwitchView() {
        if (CameraUtils.enableTspEisVideo(mController.getCurrentCameraFacing())) {
            mVideoSwitchView.setVisibility(View.VISIBLE);
        } else {
            hideVideoSwitchView();
        }
    }

    private void hideVideoSwitchView() {
        mVideoSwitchView.setVisibility(View.GONE);
    }

    @Override
    public void releaseResource() {

    }

    @Override
    public boolean isViewAttach() {
        return mIsAttach;
    }

    /**
     * A repeat call does nothing. Each attach clears the switch-click flag and reloads the
     * controller's newest thumbnail without waiting for a save animation.
     */
    @Override
    public void attachParentView() {
        if (mIsAttach) {
            return;
        }
        LogUtil.i(TAG, "attachParentView.");
        mModuleAbsView.addView(mModuleView);
        mIsAttach = true;
        isClickEisSwitch = false;
        updateThumbnail(mController.getNewestThumbnail(),false);
    }

    /**
     * Unlike attach, this has no guard. Zoom tips are hidden before removal, so the next attach
     * starts without them.
     */
    @Override
    public void detachParentView() {
        LogUtil.i(TAG, "detachParentView.");
        releaseResource();
        hideViewOnDetach();
        mModuleAbsView.removeView(mModuleView);
        mIsAttach = false;
    }

    @Override
    public void hideViewOnDetach() {
        hideZoomTipView();
        hideFlingerZoomTipView();
    }


    /**
     * Order matters. The zoom setup may reach onResetZoom and show the switch, and the final
     * hideSwitchCameraTip shows the tab bar if the tip was visible, overriding the zoom-based tab
     * decision.
     */
    @Override
    public void onFirstFrame() {
        LogUtil.i(TAG, "onFirstFrame.");
        showPreviewView();               // 显示预览界面
        showAlbumBtn();                  // 显示相册按钮
        dealZoomViewShowOnFirstFrame();  // 初始化zoom缩放View
        dealTabViewShowByZoom(false);   // 处理 TabView的显示或隐藏
        showVideoSwitchView();
        hideSwitchCameraTip();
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
    public int getTabViewTextShowType() {
        return 3;
    }

    @Override
    public void showBottomIcon() {
        showAlbumBtn();
        showVideoSwitchView();
    }

    @Override
    public void hideBottomIcon() {
        // Hides the switch directly, whether or not anti-shake is supported.
        hideAlbumBtn();
        mVideoSwitchView.setVisibility(View.GONE);
    }

    @Override
    public void showSwitchCameraAnim(boolean isSlideUp) {
        LogUtil.d(TAG, "showSwitchCameraAnim: isSlideUp = [" + isSlideUp + "]");
        isClickEisSwitch = false;
        hideSwitchCameraTip();
        hidePreviewView();
        hideFlingerZoomTipView();
        hideZoomView();
        hideAlbumBtn();
        hidePreviewView();
        hideVideoSwitchView();
        Bitmap cropBitmap = mCameraPreview.getCurFrameBitmap();
        mViewSwitchCamera.setVisibility(View.VISIBLE);
        mViewSwitchCamera.showSwitchCameraAnim(isSlideUp, cropBitmap, mController.getCurrentOrientation());

        SwitchTipManager.getInstance(mContext).slideSwitchCameraOnVideoModule();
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
        // The provider creates the preview inside mPreviewView; the callback is registered before
        // any availability event can be handled here.
        mCameraPreview = PreviewProvider.get().getCameraPreviewCreator().create(mContext, mPreviewView);
        mCameraPreview.setCameraPreviewCallback(mPreviewCallback);
    }

    private void initRecordingProgressBar() {
        // The cast requires the progress bar's parent to be a RelativeLayout; on rounded-corner
        // screens both side margins are replaced from dimension resources.
        if (XtcScreenUtils.isRoundedCornerScreen()) {
            // 圆角屏缩小录制进度条两边宽度
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mPbRecording.getLayoutParams();
            layoutParams.setMarginStart(mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.i20_num_tip_seek_bar_margin_start));
            layoutParams.setMarginEnd(mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.i20_num_tip_seek_bar_margin_end));
            mPbRecording.setLayoutParams(layoutParams);
        }
    }

    private void initAlbumBtn() {
        mViewAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转相册
                LogUtil.i(TAG, "onClick: start AlbumActivity.");
                // Passes the controller tag and current orientation to the album screen.
                IntegrateUtil.startAlbumActivity(mContext, mController.getTag(), mController.getCurrentOrientation());
            }
        });
    }

    private void initZoomTipTv() {
        // Same margin change as the progress bar, but the parent must be a FrameLayout.
        if (XtcScreenUtils.isRoundedCornerScreen()) {
            // 圆角屏调整zoom提示文本的marginStart
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) mTvZoomValue.getLayoutParams();
            layoutParams.setMarginStart(mTvZoomValue.getResources()
                    .getDimensionPixelOffset(R.dimen.i20_zoom_tip_tv_margin_start));
            mTvZoomValue.setLayoutParams(layoutParams);
        }
    }

    private void initSwitchCameraView() {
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
        mViewZoom.setOnZoomCameraListener(onZoomCameraListener);
        // Mode 2 is also set on the first frame for facing 0, and dealViewBeforeStartRecord
        // switches to mode 1.
        mViewZoom.setZoomCameraMode(2);
    }

    private void initSwitchCameraTip() {
        // A ViewStub can be inflated only once, so the null check makes sure inflation happens a
        // single time.
        if (mViewSwitchCameraTip != null) {
            return;
        }
        ViewStub viewStub = mModuleView.findViewById(R.id.view_video_module_switch_camera_tip);
        mViewSwitchCameraTip = (SwitchCameraTipView) viewStub.inflate();
        mViewSwitchCameraTip.setTouchEventListener(mSwitchTipEventListener);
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
     * 根据zoom状态处理TabView的显示或隐藏，点击过防抖开关后仅在actionUp时显示
     */
    private void dealTabViewShowByZoom(boolean actionUp) {
        if (!isZoomInitState()) {
            mController.hideTabView();
        } else {
            if (!isClickEisSwitch || actionUp) {
                mController.showTabView();
            }
        }
    }

    /**
     * 后置相机时显示缩放控件，其他情况隐藏
     */
    private void dealZoomViewShowOnFirstFrame() {
        if (mController.getCurrentCameraFacing() == 0) {
            mViewZoom.setZoomCameraMode(2);
            showZoomView();
            // 处理ZoomTipTv的显示或隐藏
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

    /**
     * 三指双击的Tip消失(弹起的时候需要隐藏掉)
     */
    private void hideFlingerZoomTipView() {
        LogUtil.i(TAG, "hideFlingerZoomTipView.");
        mViewZoom.hideFingerZoomTipView();
        if (onZoomCameraListener != null) {
            onZoomCameraListener.onResetZoom();
        }
    }

    /**
     * 处理ZoomTipTv的显示或隐藏
     */
    private void dealZoomTvShow() {
        if (isZoomInitState()) {
            hideZoomTipView();
        } else {
            showZoomTipViewByRatio(mController.getCurZoomRatio(),
                    mController.getMaxZoomRatio(), mController.getMinZoomRatio());
        }
    }

    /**
     * 判断zoom值是否是约束之后的初始化状态
     */
    private boolean isZoomInitState() {
        if (CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing())) {
            return true;
        }
        double currentUiZoomValue;
        if (CameraUtils.enableFovCamera(mController.getCurrentCameraFacing())
                && !getCurrentVideoEisState()) {
            // 广角相机处理判断初始的zoom值
            currentUiZoomValue = CameraUtils.getDoubleToTwoDouble
                    (mController.getCurZoomRatio() - 0.4);
        } else {
            currentUiZoomValue = mController.getCurZoomRatio();
        }
        LogUtil.d(TAG, "isZoomInitState: currentUiZoomValue: " + currentUiZoomValue);
        // 判断值为1.0为初始值
        return currentUiZoomValue == 1.0;
    }

    /**
     * Ratios are read fresh from the controller, never from the arguments. The tip and the zoom
     * control are both refreshed, and only voice zooms log an event, hide the tab bar and clear
     * the finger tip.
     */
    @Override
    public void updateZoomUI(boolean isEnd, boolean isVoice, boolean isClick) {
        this.zoomInEnd = isEnd;
        double maxZoomRatio = mController.getMaxZoomRatio();
        double zoomRatio = mController.getCurZoomRatio();
        double minZoomRatio = mController.getMinZoomRatio();
        showZoomTipViewByRatio(zoomRatio, maxZoomRatio, minZoomRatio);
        mViewZoom.setMaxZoomRatio(maxZoomRatio);
        mViewZoom.updateZoomRatio(zoomRatio);
        if (isVoice) {
            BehaviorEvent.bigZoomCameraResult(mContext, "0", zoomInEnd ? "1" : "0", String.valueOf(mController.getCurZoomRatio()), "1");
            mController.hideTabView();
            hideFlingerZoomTipView();
            // Exact equality with the minimum ratio triggers the delayed tip dismissal.
            if (zoomRatio == minZoomRatio) {
                // 语音缩小到最小值时1秒后隐藏提示
                mMainHandler.postDelayed(mDismissZoomTipAction, 1000);
            }
            SwitchTipManager.getInstance(mContext).cameraZoomByVoiceOnVideoModule();
        }
    }

    /**
     * Either limit gets the highlighted background and orange text. A wide-angle camera with
     * anti-shake off shows the converted ratio, and a value of 0.8 or less shows the wide-angle
     * label instead of a number. The tip is made visible in every case.
     */
    private void showZoomTipViewByRatio(double currentValue, double maxValue, double minValue) {
        if (currentValue == minValue || currentValue == maxValue) {
            mTvZoomValue.setBackgroundResource(R.drawable.bg_camera_zoom_tip_max);
            mTvZoomValue.setTextColor(mContext.getResources().getColor(R.color.color_ff9600));
        } else {
            mTvZoomValue.setBackgroundResource(R.drawable.bg_camera_zoom_tip);
            mTvZoomValue.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
        }

        // 关闭EIS模式在视频模式下
        if (CameraUtils.enableFovCamera(mController.getCurrentCameraFacing())
                && !getCurrentVideoEisState()) {
            // 广角相机功能下使用广角zoom显示规则
            double zoomTipRationValue = CameraUtils.getDoubleToTwoDouble
                    (CameraUtils.getZoomTipRationValue(currentValue));
            LogUtil.d(TAG, "showZoomTipViewByRatio--->zoomRatio:" + currentValue + ",zoomTipRationValue: " + zoomTipRationValue);
            if (zoomTipRationValue <= 0.8) {
                // 显示广角文案
                mTvZoomValue.setText(mContext.getResources().getString(R.string.camera_zoom_ratio_fov));
            } else {
                String zoomValue = mContext.getResources().getString(R.string.camera_zoom_ratio_suffix);
                mTvZoomValue.setText(String.format(zoomValue, zoomTipRationValue));
            }
        } else {
            // 非广角zoom走原来逻辑
            String zoomValue = mContext.getResources().getString(R.string.camera_zoom_ratio_suffix);
            mTvZoomValue.setText(String.format(zoomValue, currentValue));
        }
        showZoomTipView();
    }


    private void showZoomTipView() {
        mTvZoomValue.setVisibility(View.VISIBLE);
    }

    /**
     * Blocked during a camera switch or tip display. The KPI click time is reset before the record
     * toggle, and the tap coordinates are not used.
     */
    @Override
    public void onSingleTapUp(float rawX, float rawY) {
        if (isDoingBusiness()) {
            return;
        }
        LogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_CLICK);
        KpiManager.resetClickPhotoStartTime(System.currentTimeMillis());
        dealRecordByClickEvent();
    }

    /**
     * Toggles recording: it starts when idle and completes when recording. It is ignored while not
     * previewing. Orientation is stored after starting so the behavior event reads the new value.
     */
    private void dealRecordByClickEvent() {
        if (SystemUtil.isFastDoubleClick()) {
            LogUtil.d(TAG, "点击拍照太频繁!");
            return;
        }
        if (!mController.isPreviewing()) {
            LogUtil.w(TAG, "onSingleTapUp: camera is not previewing.");
            return;
        }
        if (!mController.isRecording()) {
            mController.startVideoRecording();
            CameraOrientationUtils.setCurPhotoOrientation(mController.getCurrentOrientation());
            SwitchTipManager.getInstance(mContext).recordByClickOnVideoModule();
            BehaviorEvent.takePhotoWay(TakePhotoWayBehaviorUtil.getTakePhotoWay(false, false), mController.getCurrentCameraFacing(), 9, (float) mController.getCurZoomRatio(), System.currentTimeMillis(),CameraOrientationUtils.getCurPhotoOrientation());
        } else {
            mController.completeRecord();
        }
    }

    /**
     * Same toggle as a tap, but without the fast-click and previewing checks; the way is logged
     * with the first flag true.
     */
    @Override
    public void dealUnderWaterEvent() {
        if (isDoingBusiness()) {
            return;
        }
        if (!mController.isRecording()) {
            mController.startVideoRecording();
            CameraOrientationUtils.setCurPhotoOrientation(mController.getCurrentOrientation());
            BehaviorEvent.takePhotoWay(TakePhotoWayBehaviorUtil.getTakePhotoWay(true, false), mController.getCurrentCameraFacing(), 9, (float) mController.getCurZoomRatio(), System.currentTimeMillis(),CameraOrientationUtils.getCurPhotoOrientation());
        } else {
            mController.completeRecord();
        }
    }

    /**
     * True while the switch animation runs or the switch tip is visible. Taps, underwater events
     * and zoom are refused then.
     */
    @Override
    public boolean isDoingBusiness() {
        if (mViewSwitchCamera.isRunning()) {
            LogUtil.w(TAG, "isDoingBusiness: is switch camera.");
            return true;
        }
        if (mViewSwitchCameraTip != null && mViewSwitchCameraTip.getVisibility() == View.VISIBLE) {
            LogUtil.w(TAG, "isDoingBusiness: is show switch camera tip.");
            return true;
        }
        return false;
    }

    /**
     * Only starts recording and never stops it; unlike the tap path it skips the business and
     * previewing checks.
     */
    @Override
    public void startRecordByWakeUp() {
        LogUtil.i(TAG, "startRecordByWakeUp.");
        if (!mController.isRecording()) {
            mController.startVideoRecording();
            CameraOrientationUtils.setCurPhotoOrientation(mController.getCurrentOrientation());
            SwitchTipManager.getInstance(mContext).recordByVoiceOnVideoModule();
            BehaviorEvent.takePhotoWay(TakePhotoWayBehaviorUtil.getTakePhotoWay(false, true), mController.getCurrentCameraFacing(), 9, (float) mController.getCurZoomRatio(), System.currentTimeMillis(),CameraOrientationUtils.getCurPhotoOrientation());
        }
    }

    @Override
    public void dealViewBeforeStartRecord() {
        // Resets progress and shows the recording view. The zoom control enters mode 1, and the
        // switch is hidden last because hideFlingerZoomTipView can show it again.
        mPbRecording.setSelectProgress(0);
        mViewRecording.setVisibility(View.VISIBLE);
        hideAlbumBtn();
        mViewZoom.setZoomCameraMode(1);
        hideZoomTipView();
        hideFlingerZoomTipView();
        hideVideoSwitchView();
    }

    @Override
    public void dealViewAfterRecorded() {
        mPbRecording.setSelectProgress(0);
        mViewRecording.setVisibility(View.GONE);
    }

    /**
     * Before initView it falls back to device support; after that it returns the switch state,
     * which changes how isZoomInitState and the tip read ratios.
     */
    @Override
    public boolean getCurrentVideoEisState() {
        if (mVideoSwitchView == null) {
            return CameraUtils.enableTspEisVideo(mController.getCurrentCameraFacing());
        }
        return mVideoSwitchView.isVideoAntiState();
    }

    @Override
    public void updateThumbnail(Bitmap bitmap, boolean afterSave) {
        // Always posted to the main thread. After a save, a thumbnail arriving mid-animation is
        // stored and applied by onAnimationEnd; otherwise any pending one is dropped. A null
        // bitmap shows the empty-thumbnail state.
        mMainHandler.post(() -> {
            if (afterSave) {
                // 需要再保存之后查询缩略图时候需要判断保存动画是否执行完毕，执行完毕之后才允许更新
                if (mPhotoSaveAnimView.isAnimating()) {
                    LogUtil.d(TAG,"updateThumbnail: 保存动画执行中");
                    mAlbumThumbnail = bitmap;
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
    public void saveVideoAfterRecorded() {
        showAlbumBtn();
        showVideoSwitchView();
        dealTabViewShowByZoom(true);
        dealZoomViewShowOnFirstFrame();
        mViewRecording.setVisibility(View.GONE); // 隐藏录制模式
        // 播放保存动画
        playSaveDotAnim();
        mController.makeScreenOn("VideoUI#saveVideoByUnderWater");
    }

    @Override
    public void updateRecordProgress(int progress) {
        // Delegates straight to the seek bar; the range depends on the controller.
        mPbRecording.setSelectProgress(progress);
    }

    @Override
    public void onSwitchOrientationView() {
        LogUtil.d(TAG, "VideoUI onSwitchOrientationView()-->" + mController.getCurrentOrientation());
        int curOrientation = mController.getCurrentOrientation();
        if (lastOrientation == curOrientation) {
            return;
        } else {
            // 方向有调整旋转对应view
            CameraOrientationUtils.setViewRotateAnim(curOrientation, lastOrientation, null, mViewAlbum, mVideoSwitchView,9);
            lastOrientation = curOrientation;
        }
        // 更新视频界面控件方向
        CameraOrientationUtils.setVideoViewOrientation(rlCameraVideoView, mController.getCurrentOrientation());
        mViewZoom.updateOrientation(mController.getCurrentOrientation(), mController.getCurZoomRatio());
    }

    /**
     * Only the hint text is hidden; the progress bar stays visible during a zoom.
     */
    private void hideRecordingViewBeforeZoom() {
        LogUtil.i(TAG, "hideRecordingViewBeforeZoom.");
        mTvRecordingHint.setVisibility(View.GONE);
    }

    private void showRecordingViewBeforeZoom() {
        LogUtil.i(TAG, "showRecordingViewBeforeZoom.");
        mTvRecordingHint.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the recording, detach and initial-zoom paths.
     */
    private void hideZoomTipView() {
        mTvZoomValue.setVisibility(View.GONE);
    }

    /**
     * Uses the current preview frame as the background of the reveal animation; its end can apply
     * a thumbnail held back by updateThumbnail.
     */
    private void playSaveDotAnim() {
        LogUtil.d(TAG,"playSaveDotAnim: ");
        BitmapDrawable drawable = new BitmapDrawable(getCurrentModuleBitmap());
        mPhotoSaveAnimView.setBackground(drawable);
        mPhotoSaveAnimView.updateAnimOrientation(mController.getCurrentOrientation());
        mPhotoSaveAnimView.savePhotoAnim();
    }

}
