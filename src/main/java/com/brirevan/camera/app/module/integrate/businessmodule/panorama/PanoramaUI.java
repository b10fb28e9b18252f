/*
 * Drives the views of a panorama capture screen and passes user actions to an IPanoramaController,
 * which calls back in to move the views through preview, recording, stitching and result. initView
 * inflates the layout without attaching it and wires the listeners; attachParentView and
 * detachParentView then add and remove it from the parent. The TextureView listener keeps the
 * SurfaceTexture and asks the controller to start preview once it exists. The recording layout's
 * events start or stop capture, while the controller's calls to startRecordPanorama,
 * startCompoundPanorama, finishCompound and panoramaError update the recording and result layouts.
 * Whether the result layout is visible, and its panorama state, decide whether taps are ignored,
 * the tab view comes back and the result view is rotated.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.panorama;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.integrate.main.util.IntegrateUtil;
import com.brirevan.camera.app.module.integrate.main.view.ShareActivity;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.HallUtil;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.widget.SwitchCameraTipView;
import com.brirevan.camera.app.widget.SwitchCameraView;
import com.brirevan.camera.app.widget.panorama.recoding.PanoramaRecodingLayout;
import com.brirevan.camera.app.widget.panorama.result.PanoramaResultLayout;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.WatchModelUtil;

public class PanoramaUI implements IPanoramaUI {

    private static final String TAG = "PanoramaUI";

    private Context mContext;

    /**
     * Parent the module view is added to and removed from; only attachParentView and
     * detachParentView touch it.
     */
    private ViewGroup mModuleAbsView;

    /**
     * Root of the inflated layout, null until initView runs, so every method that looks up or
     * shows views needs initView first.
     */
    private View mModuleView;

    private IPanoramaController mController;

    private TextureView mTextureView;

    /**
     * Set when the TextureView's surface becomes available and cleared when it is destroyed, so
     * getSurfaceTexture returns null outside that window.
     */
    private SurfaceTexture mSurfaceTexture;

    /**
     * 是否已添加到父布局
     */
    private boolean mIsAttach = false;

    /**
     * 设置图片方向
     */
    private FrameLayout flCameraPanoramaView;

    /**
     * 没人提示
     */
    private TextView mTvNobodyHint;

    /**
     * 录像布局
     */
    private PanoramaRecodingLayout mPanoramaRecodingLayout;

    /**
     * 结果页
     */
    private PanoramaResultLayout mPanoramaResultLayout;

    /**
     * 切换摄像头的动画
     */
    private SwitchCameraView mViewSwitchCamera;

    /**
     * 切换摄像头的滑动提示
     */
    private SwitchCameraTipView mViewSwitchCameraTip;

    /**
     * Path of the last stitched result, set by finishCompound and null before it; onFirstFrame
     * reloads the result image from it.
     */
    private String mCurrentPath = null;

    /**
     * Only stores its arguments; no view exists until initView.
     */
    public PanoramaUI(Context context, IPanoramaController controller, ViewGroup moduleAbsView) {
        this.mContext = context;
        this.mController = controller;
        this.mModuleAbsView = moduleAbsView;
    }

    /**
     * Inflates with attachToRoot false, so the view gets layout params from the parent but is not
     * added; attachParentView does that later. initCameraView must follow the inflate because it
     * searches mModuleView. The switch camera tip is not built here; initSwitchCameraTip inflates
     * it from a ViewStub on first use.
     */
    @Override
    public void initView() {
        // 加载取景器画面
        mModuleView = LayoutInflater.from(mContext).inflate(R.layout.view_panorama_module,
                mModuleAbsView, false);
        initCameraView();

        flCameraPanoramaView = (FrameLayout) mModuleView.findViewById(R.id.fl_camera_panorama_view);
        mPanoramaRecodingLayout = (PanoramaRecodingLayout)mModuleView.findViewById(R.id.view_panorama_recoding);
        mTvNobodyHint = (TextView)mModuleView.findViewById(R.id.tv_panorama_module_nobody_hint);
        initPanoramaRecodingLayout();
        mPanoramaResultLayout = (PanoramaResultLayout) mModuleView.findViewById(R.id.view_panorama_result);
        initPanoramaResultLayout();
        mViewSwitchCamera = (SwitchCameraView) mModuleView
                .findViewById(R.id.view_video_module_switch_anim);
        initSwitchCameraView();
        LogUtil.d(TAG, "initView: finish.");
    }

    @Override
    public void showTurnupHint() {
        mTvNobodyHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTurnupHint() {
        mTvNobodyHint.setVisibility(View.GONE);
    }

    /**
     * On animation end the switch view is hidden first and the controller is then asked to check
     * the camera switch.
     */
    private void initSwitchCameraView() {
        mViewSwitchCamera.setSwitchCameraAnimListener(new SwitchCameraView.ISwitchCameraAnimListener() {
            @Override
            public void onAnimEnd() {
                hideSwitchCameraAnim();
                mController.checkSwitchCamera();
            }
        });
    }

    private void hideSwitchCameraAnim() {
        LogUtil.i(TAG, "hideSwitchCameraAnim.");
        mViewSwitchCamera.setVisibility(View.GONE);
    }

    /**
     * Maps the recording layout's events: start begins capture on the controller, finish shows the
     * loading animation on the result layout and hides the tab view, and stop calls stopCapture
     * with the arguments true and 2.
     */
    private void initPanoramaRecodingLayout() {
        mPanoramaRecodingLayout.setOnPanoramaRecordingListener(new PanoramaRecodingLayout.OnPanoramaRecordingListener() {
            @Override
            public void onStartRecord() {
                mController.startCapture();
            }

            @Override
            public void onFinishRecoding() {
                showLoadingAnim();
            }

            @Override
            public void onStopRecord() {
                mController.stopCapture(true, 2);
            }
        });
    }

    private void initPanoramaResultLayout() {
        mPanoramaResultLayout.setOnPanoramaResultListener(new PanoramaResultLayout.OnPanoramaResultListener() {
            @Override
            public void onShare(String path) {
                LogUtil.d(TAG, "onShare()--->");
                Intent shareIntent = new Intent(mContext, ShareActivity.class);
                shareIntent.putExtra("EXTRA_FILE_PATH", path);
                shareIntent.putExtra("EXTRA_QUICK_SHARE", true);
                shareIntent.putExtra("EXTRA_MEDIA_DES", WatchModelUtil.getDisplayWatchModel()
                        + mContext.getString(R.string.module_name_panorama));
                shareIntent.putExtra("EXTRA_QUICK_SHARE_MEDIA_TYPE", 6);
                mContext.startActivity(shareIntent);
            }

            @Override
            public void onAlbum() {
                LogUtil.d(TAG, "onAlbum()--->");
                IntegrateUtil.startAlbumActivity(mContext, mController.getTag(), 0);
                hidePanoramaResultLayout();
            }

            @Override
            public void onHide() {
                if (HallUtil.isHallOpenByProp()) {
                    LogUtil.d(TAG, "onHide()1--->");
                    mController.showTabView();
                    mPanoramaRecodingLayout.setVisibility(View.VISIBLE);
                } else {
                    mTvNobodyHint.setVisibility(View.VISIBLE);
                    LogUtil.d(TAG, "onHide()2--->");
                    mController.showTabView();
                    mController.showHintText();
                    mPanoramaRecodingLayout.setVisibility(View.GONE);
                }
                hidePanoramaResultLayout();
            }
        });
    }

    @Override
    public void initData() {
        LogUtil.d(TAG, "initData: finish.");
    }

    /**
     * Preview is started only from onSurfaceTextureAvailable, so the controller always gets a
     * surface that exists. Returning true from onSurfaceTextureDestroyed lets the TextureView
     * release the texture, which is why the field is cleared there.
     */
    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            LogUtil.d(TAG, "onSurfaceTextureAvailable: ");
            mSurfaceTexture = surfaceTexture;
            mController.startPreview();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            LogUtil.d(TAG, "onSurfaceTextureDestroyed: ");
            mSurfaceTexture = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Looks the TextureView up inside the inflated layout, so mModuleView must already be set.
     */
    private void initCameraView() {
        mTextureView = (TextureView) mModuleView.findViewById(R.id.panorama_texture);
        mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
    }

    @Override
    public boolean isViewAttach() {
        return mIsAttach;
    }

    /**
     * The mIsAttach guard stops a second addView, which Android rejects with an
     * IllegalStateException for a view that already has a parent.
     */
    @Override
    public void attachParentView() {
        if (mIsAttach) {
            return;
        }
        LogUtil.i(TAG, "attachParentView.");
        mModuleAbsView.addView(mModuleView);
        mIsAttach = true;
    }

    /**
     * Not guarded: it clears the flag, runs the release and hide hooks (both empty here), and only
     * then removes the view.
     */
    @Override
    public void detachParentView() {
        LogUtil.i(TAG, "detachParentView.");
        mIsAttach = false;
        releaseResource();
        hideViewOnDetach();
        mModuleAbsView.removeView(mModuleView);
    }

    @Override
    public void releaseResource() {

    }

    @Override
    public void hideViewOnDetach() {

    }

    /**
     * Resets and hides both layouts, then reapplies the result layout's orientation for the
     * controller's current orientation so it is right when next shown.
     */
    @Override
    public void resetPanoramaView() {
        mPanoramaRecodingLayout.reset();
        mPanoramaRecodingLayout.setVisibility(View.GONE);
        mPanoramaResultLayout.reset();
        mPanoramaResultLayout.setVisibility(View.GONE);
        CameraOrientationUtils.setPanoramaResultViewOrientation(mPanoramaResultLayout, mController.getCurrentOrientation());
    }

    @Override
    public void showBottomIcon() {

    }

    @Override
    public void hideBottomIcon() {

    }

    @Override
    public void updateZoomUI(boolean show, boolean update, boolean hide) {

    }

    /**
     * Several methods use result layout visibility as the test for a result being on screen.
     */
    @Override
    public boolean isShowPhotoPreview() {
        return mPanoramaResultLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the state from the result layout, not the recording layout; only state 1 counts as
     * recording.
     */
    @Override
    public boolean isPanoramaRecording() {
        return mPanoramaResultLayout.getPanoramaState() == 1;
    }

    /**
     * When preview restarts while a result is on screen and the file at mCurrentPath exists, hides
     * the tab view and reloads that image into the result layout.
     */
    @Override
    public void onFirstFrame() {
        LogUtil.d(TAG, "onFirstFrame: ");
        if (isShowPhotoPreview()) {
            if (FileUtils.isFileExists(mCurrentPath)) {
                mController.hideTabView();
                mPanoramaResultLayout.updateCrystalBallBitmap(mCurrentPath);
            }
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /**
     * This overload ignores its argument and returns null; the no-argument version copies the
     * TextureView's current frame.
     */
    @Override
    public Bitmap getCurrentModuleBitmap(Bitmap capture) {
        return null;
    }

    @Override
    public Bitmap getCurrentModuleBitmap() {
        return mTextureView.getBitmap();
    }

    @Override
    public View getPreviewView() {
        return null;
    }

    /**
     * Hides the tip first, then hands the animation a copy of the current preview frame and the
     * orientation so the animation starts from what is on screen, and finally notifies
     * SwitchTipManager.
     */
    @Override
    public void showSwitchCameraAnim(boolean isSlideUp) {
        LogUtil.d(TAG, "showSwitchCameraAnim: isSlideUp = [" + isSlideUp + "]");

        hideSwitchCameraTip();

        Bitmap bitmap = mTextureView.getBitmap();
        mViewSwitchCamera.setVisibility(View.VISIBLE);
        mViewSwitchCamera.showSwitchCameraAnim(isSlideUp, bitmap, mController.getCurrentOrientation());
        SwitchTipManager.getInstance(mContext).slideSwitchCameraOnVideoModule();
    }


    /**
     * The null check makes the tip inflate once, since a ViewStub can be inflated only once. The
     * tip text is set to the panorama message and the button text is cleared.
     */
    private void initSwitchCameraTip() {
        if (mViewSwitchCameraTip != null) {
            return;
        }
        ViewStub vs = (ViewStub) mModuleView.findViewById(R.id.view_panorama_module_switch_camera_tip);
        mViewSwitchCameraTip = (SwitchCameraTipView) vs.inflate();
        mViewSwitchCameraTip.setTouchEventListener(mSwitchTipEventListener);

        TextView tip = (TextView) mViewSwitchCameraTip.findViewById(R.id.camera_tip_tv);
        TextView button = (TextView) mViewSwitchCameraTip.findViewById(R.id.switch_to_front_camera);

        tip.setText(R.string.switch_camera_tip_panorama);
        button.setText(null);
    }

    /**
     * Inflates the tip if needed, shows it, hides the tab view and tells the controller the tip is
     * visible.
     */
    @Override
    public void showSwitchCameraTip() {
        LogUtil.d(TAG, "showSwitchCameraTip()--->");
        initSwitchCameraTip();
        mViewSwitchCameraTip.setVisibility(View.VISIBLE);

        mController.hideTabView();
        mController.showModuleSwitchCameraTipView(true);
    }

    /**
     * Returns early when the tip was never inflated or is already gone, so the controller is not
     * told twice; the tab view comes back only when no result is on screen.
     */
    @Override
    public void hideSwitchCameraTip() {
        // 界面未初始化
        if (mViewSwitchCameraTip == null) {
            return;
        }
        if (mViewSwitchCameraTip.getVisibility() == View.GONE) {
            return;
        }
        mViewSwitchCameraTip.setVisibility(View.GONE);

        if (!isShowPhotoPreview()) {
            mController.showTabView();
        }
        mController.showModuleSwitchCameraTipView(false);
    }

    @Override
    public boolean isShowSwitchCameraTip() {
        if (mViewSwitchCameraTip == null) {
            return false;
        }
        return mViewSwitchCameraTip.getVisibility() == View.VISIBLE;
    }

    @Override
    public void dealUnderWaterEvent() {

    }

    /**
     * Only the start of a horizontal scroll hides the tip; the other touch events are ignored.
     */
    private SwitchCameraTipView.ITouchEventListener mSwitchTipEventListener = new SwitchCameraTipView.ITouchEventListener() {
        @Override
        public void onStartScrollX() {
            hideSwitchCameraTip();
        }

        @Override
        public void onStartScroll() { }

        @Override
        public void onClickHint() { }

        @Override
        public void onClickView() { }
    };

    /**
     * Taps are dropped while a result is shown or state 1 is active; the tap coordinates are not
     * used.
     */
    @Override
    public void onSingleTapUp(float x, float y) {
        if (isDoingBusiness()) {
            return;
        }

        dealRecordByClickEvent();
    }

    /**
     * Fast repeat taps are dropped. With the front camera and the hall not open by prop, the tip
     * is shown and the tab view hidden without telling the controller; with it open, the slide-up
     * animation plays and the camera switches. With any other camera the only action is a warning
     * log when preview is not running.
     */
    private void dealRecordByClickEvent() {
        if (SystemUtil.isFastDoubleClick()) {
            LogUtil.d(TAG, "点击拍照太频繁!");
            return;
        }

        // 判断前后置
        if (CameraUtils.isFrontCameraByFacing(mController.getCurrentCameraFacing())) { // 前置
            // 如果没有摘牵,取消滑动切换前置并且弹出提示
            if (!HallUtil.isHallOpenByProp()) {
                // 显示提示
                initSwitchCameraTip();
                mViewSwitchCameraTip.setVisibility(View.VISIBLE);
                mController.hideTabView();
            } else {
                // 显示上滑切换动画
                showSwitchCameraAnim(true);
                mController.onSwitchCamera();
            }
        } else {
            if (!mController.isPreviewing()) {
                LogUtil.w(TAG, "onSingleTapUp: camera is not previewing.");
                return;
            }
        }
    }

    /**
     * Same test as isShowPhotoPreview or isPanoramaRecording, with a log when the result layout is
     * visible.
     */
    @Override
    public boolean isDoingBusiness() {
        if (isShowPhotoPreview()) {
            LogUtil.d(TAG, "isDoingBusiness: mPanoramaResultLayout is VISIBLE.");
            return true;
        }
        return mPanoramaResultLayout.getPanoramaState() == 1;
    }

    @Override
    public int getTabViewTextShowType() {
        return 2;
    }

    @Override
    public void updatePreview(Bitmap previewBitmap) {
        // Passes the frame straight to the recording layout.
        mPanoramaRecodingLayout.updatePreview(previewBitmap);
    }

    @Override
    public void updateRecodingState(int state, float currentHorizontalAngle) {
        // Passes the controller's state and horizontal angle to the recording layout to draw
        // progress.
        mPanoramaRecodingLayout.updateRecodingView(state, currentHorizontalAngle);
    }

    /**
     * A visible result hides the recording layout; otherwise the back camera shows recording and
     * hides the nobody hint, and the front camera does the reverse. The recording layout is
     * prepared in every case.
     */
    @Override
    public void prepare(boolean facingBack) {
        LogUtil.d(TAG, "prepare()--->,facingBack："+facingBack);
        if (isShowPhotoPreview()) {
            mPanoramaRecodingLayout.setVisibility(View.GONE);
        } else if (facingBack) {
            mPanoramaRecodingLayout.setVisibility(View.VISIBLE);
            mTvNobodyHint.setVisibility(View.GONE);
        } else {
            mPanoramaRecodingLayout.setVisibility(View.GONE);
            mTvNobodyHint.setVisibility(View.VISIBLE);
        }
        mPanoramaRecodingLayout.prepare();
    }

    @Override
    public void startRecordPanorama() {
        mPanoramaRecodingLayout.start();
    }

    /**
     * Stitching begins by finishing the recording layout's animation.
     */
    @Override
    public void startCompoundPanorama() {
        mPanoramaRecodingLayout.finish();
    }

    /**
     * Only the recording layout is reset and hidden; the result layout is left for finishCompound
     * to fill.
     */
    @Override
    public void panoramaSuccess() {
        mPanoramaRecodingLayout.reset();
        mPanoramaRecodingLayout.setVisibility(View.GONE);
    }

    /**
     * Keeps the screen on, ends the loading animation started by onFinishRecoding, shows the
     * stitched image and stores its path for onFirstFrame.
     */
    @Override
    public void finishCompound(String path) {
        LogUtil.d(TAG, "finishCompound: filePath: " + path);
        mController.makeScreenOn("PanoramaUI#finishCompound");
        mPanoramaResultLayout.endLoadingAnim();
        mPanoramaResultLayout.updateCrystalBallBitmap(path);
        mCurrentPath = path;
    }

    /**
     * The result layout's copy of the state is the one isPanoramaRecording and isDoingBusiness
     * read.
     */
    @Override
    public void updatePanoramaState(int state) {
        mPanoramaRecodingLayout.updatePanoramaState(state);
        mPanoramaResultLayout.updatePanoramaState(state);
    }

    /**
     * Does nothing while the hall is open by prop; otherwise hides the recording and switch views
     * and shows the tab view unless a result is visible.
     */
    @Override
    public void initShowPanorama() {
        LogUtil.d(TAG, "initShowPanorama.");
        if (HallUtil.isHallOpenByProp()) {
            return;
        }

        mPanoramaRecodingLayout.setVisibility(View.GONE);
        mViewSwitchCamera.setVisibility(View.GONE);
        if (!isShowPhotoPreview()) {
            mController.showTabView();
        }
    }

    /**
     * Unlike resetPanoramaView, the recording layout stays visible after reset so another capture
     * can start; the result layout is reset and hidden and its orientation reapplied.
     */
    @Override
    public void panoramaError() {
        LogUtil.d(TAG, "panoramaError()--->");
        mPanoramaRecodingLayout.reset();
        mPanoramaRecodingLayout.setVisibility(View.VISIBLE);
        mPanoramaResultLayout.reset();
        mPanoramaResultLayout.setVisibility(View.GONE);

        mController.showTabView();
        CameraOrientationUtils.setPanoramaResultViewOrientation(mPanoramaResultLayout, mController.getCurrentOrientation());
    }

    /**
     * Hiding the tab view keeps it off screen while stitching runs.
     */
    private void showLoadingAnim() {
        mPanoramaResultLayout.startLoadingAnim();
        mController.hideTabView();
    }

    /**
     * Resets the result layout without setting its visibility, shows the tab view and reapplies
     * the current orientation.
     */
    private void hidePanoramaResultLayout() {
        mPanoramaResultLayout.reset();
        mController.showTabView();
        CameraOrientationUtils.setPanoramaResultViewOrientation(mPanoramaResultLayout, mController.getCurrentOrientation());
    }

    /**
     * The container and recording layout always follow the new orientation; the result layout is
     * skipped while visible so a shown result does not rotate, and gets the orientation again when
     * reset.
     */
    @Override
    public void onSwitchOrientationView() {
        LogUtil.d(TAG, "StickerUI onSwitchOrientationView()-->" + mController.getCurrentOrientation());
        CameraOrientationUtils.setPanoramaViewOrientation(flCameraPanoramaView, mController.getCurrentOrientation());

        mPanoramaRecodingLayout.setOrientation(mController.getCurrentOrientation());

        if (isShowPhotoPreview()) {
            return;
        }
        // 设置界面的方向
        CameraOrientationUtils.setPanoramaResultViewOrientation(mPanoramaResultLayout, mController.getCurrentOrientation());
    }
}
