package com.brirevan.camera.app.module.video.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.event.CloseCameraEvent;
import com.brirevan.camera.app.module.integrate.main.util.IntegrateUtil;
import com.brirevan.camera.app.module.video.presenter.CameraRecordVideoPresenter;
import com.brirevan.camera.app.module.video.view.interfaces.mvp.IRecordVideoView;
import com.brirevan.camera.app.module.video.view.interfaces.widget.IRecordView;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.camera.app.widget.NumTipSeekBar;
import com.brirevan.log.LogUtil;

import java.io.File;

/**
 * 录像界面（霍尔打开录像、第三方应用请求录像）：点击屏幕开始/结束录制，录完循环播放，选择保存或取消
 */
public class CameraRecordVideoActivity extends BaseActivity<IRecordVideoView, CameraRecordVideoPresenter>
        implements IRecordVideoView {

    private static final String TAG = "CameraRecordVideoActivity";

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private DefaultRecordView mRecordView;
    private TextureView mPreviewView;
    private TextureView mPlayView;
    private TextView mTvTip;
    private NumTipSeekBar mSbProgress;
    private View mResultView;
    private View mLoadingView;

    private boolean mIsJumpFromOtherApp;
    private boolean mIsOnResuming;

    @Override
    public CameraRecordVideoPresenter createPresenter() {
        return new CameraRecordVideoPresenter(this, mUiHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_record_video);
        initData();
        initView();
    }

    @Override
    public void initData() {
        mIsJumpFromOtherApp = presenter.isVideoCaptureIntent(getIntent());
        presenter.setIsJumpFromOtherApp(mIsJumpFromOtherApp);
        // 第三方应用可以通过EXTRA_DURATION_LIMIT（秒）限制录制时长
        int durationLimit = getIntent().getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0);
        if (mIsJumpFromOtherApp && durationLimit > 0) {
            presenter.setMaxRecordDuration(durationLimit * 1000L);
        }
    }

    @Override
    public void initView() {
        mPreviewView = findViewById(R.id.record_video_preview);
        mPlayView = findViewById(R.id.record_video_play);
        mTvTip = findViewById(R.id.record_video_tip);
        mSbProgress = findViewById(R.id.record_video_progress);
        mResultView = findViewById(R.id.record_video_result);
        mLoadingView = findViewById(R.id.record_video_loading);
        findViewById(R.id.record_video_root).setOnClickListener(v -> dealClickRecord(false));
        findViewById(R.id.record_video_save).setOnClickListener(v -> presenter.saveVideo(false));
        findViewById(R.id.record_video_cancel).setOnClickListener(v -> presenter.cancleRecordAfterRecordFinish());

        mRecordView = new DefaultRecordView(this, null, mIsJumpFromOtherApp, mPreviewView, mPlayView, this,
                new IRecordView.OnRecordViewCameraListener() {
                    @Override
                    public void onCameraOpen() {
                        presenter.onCameraOpen();
                    }

                    @Override
                    public void onCameraOpenError(int errno) {
                        presenter.openCameraFailed(errno);
                    }

                    @Override
                    public void onFirstPreviewFrame() {
                        presenter.onFirstPreviewFrame();
                    }
                });
        presenter.setRecordView(mRecordView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsOnResuming = true;
        mRecordView.onResume();
    }

    @Override
    protected void onPause() {
        mIsOnResuming = false;
        presenter.onPause();
        mRecordView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        mRecordView.onDestroy();
        super.onDestroy();
    }

    public boolean isOnResuming() {
        return mIsOnResuming;
    }

    private void showPreviewState() {
        mResultView.setVisibility(View.GONE);
        mSbProgress.setVisibility(View.GONE);
        mPlayView.setVisibility(View.GONE);
        mTvTip.setText(R.string.tip_click_to_record_video);
        mTvTip.setVisibility(View.VISIBLE);
        // after the presenter has stopped the take's playback (Cancel calls here before that)
        mTvTip.post(mRecordView::onResume);
    }

    // ======================= IRecordVideoView =======================

    @Override
    public void dealClickRecord(boolean isCancelHint) {
        if (mRecordView.isPlayingVideo()) {
            return;
        }
        if (mRecordView.isRecording()) {
            presenter.recordComplete();
        } else {
            presenter.startRecord(mIsJumpFromOtherApp);
        }
    }

    @Override
    public void startRecord() {
        mResultView.setVisibility(View.GONE);
        mSbProgress.setSelectProgress(0);
        mSbProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePreRecordTempView() {
        runOnUiThread(() -> mTvTip.setVisibility(View.GONE));
    }

    @Override
    public void updateRecordingProgress(int curValue) {
        mSbProgress.setSelectProgress(curValue);
    }

    @Override
    public void recordComplete(long time, boolean isLightSensitiveMax) {
        LogUtil.i(TAG, "recordComplete: time: " + time + ", isLightSensitiveMax: " + isLightSensitiveMax);
        mSbProgress.setVisibility(View.GONE);
        mResultView.setVisibility(View.VISIBLE);
        presenter.playVideo();
    }

    @Override
    public void startToLoopPlayVideo() {
        mPlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPreviewFistFrame() {
        LogUtil.i(TAG, "onPreviewFistFrame.");
        showPreviewState();
    }

    @Override
    public void onOpenCamera() {
        LogUtil.i(TAG, "onOpenCamera.");
    }

    @Override
    public void onOpenCameraFailed(int cameraId) {
        LogUtil.e(TAG, "onOpenCameraFailed: " + cameraId);
        ToastUtil.showShort(this, getString(R.string.record_video_open_camera_failed));
        finish();
    }

    @Override
    public void openAlbum() {
        IntegrateUtil.startAlbumActivity(this, TAG, 0);
    }

    @Override
    public void switchCamera() {
        presenter.switchCamera();
    }

    @Override
    public void wakeUpSwitchCamera() {
        presenter.switchCamera();
    }

    @Override
    public void timeToScreenOff() {
        presenter.makeScreenOff();
    }

    @Override
    public void storageSpaceNotEnough() {
        ToastUtil.showShort(this, getString(R.string.record_video_space_not_enough));
    }

    @Override
    public void onShareProcess(int progress) {
        LogUtil.d(TAG, "onShareProcess: " + progress);
    }

    @Override
    public void cancelRecord(boolean cancelToFinish) {
        if (cancelToFinish) {
            finish();
        } else {
            showPreviewState();
        }
    }

    @Override
    public void finishToReturnSrcApp(String srcAppName) {
        LogUtil.i(TAG, "finishToReturnSrcApp: " + srcAppName);
        // 第三方应用请求录像：把视频地址返回给调用方，须在第一次 finish 之前设置
        Intent data = new Intent();
        data.setData(Uri.fromFile(new File(srcAppName)));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void saveVideo(String videoPath, String coverPath) {
        LogUtil.i(TAG, "saveVideo: " + videoPath + ", cover: " + coverPath);
        if (mIsJumpFromOtherApp) {
            finishToReturnSrcApp(videoPath);
            return;
        }
        ToastUtil.showShort(this, getString(R.string.record_video_saved));
        showPreviewState();
    }

    @Override
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading(boolean isSave, int requestCode) {
        mLoadingView.setVisibility(View.GONE);
        if (isSave) {
            showPreviewState();
        }
    }

    @Override
    public void onScreenOffBroadcastCallBack() {
        // 灭屏时结束正在进行的录制
        if (mRecordView.isRecording()) {
            presenter.recordComplete();
        }
    }

    @Override
    public void zoomCamera(boolean isAnim, boolean isZooming) {
        showZoomTip();
    }

    @Override
    public void zoomCameraFov(boolean isZoomOut, boolean isPressing) {
        showZoomTip();
    }

    private void showZoomTip() {
        mTvTip.setText(String.format(getString(R.string.camera_zoom_ratio_suffix), mRecordView.getCurZoomRatio()));
        mTvTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVoiceZoomTip() {
        mTvTip.setText(R.string.tip_say_camera_zoom);
        mTvTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void closeCamera(CloseCameraEvent event) {
        LogUtil.i(TAG, "closeCamera: " + event);
        finish();
    }
}
