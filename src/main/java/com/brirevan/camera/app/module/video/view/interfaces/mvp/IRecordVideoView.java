/*
 * Declares the callbacks a presenter uses to drive a video recording screen. They cover the camera
 * lifecycle (open, open failure with a camera id, first preview frame, switch, close with a
 * CloseCameraEvent), recording start, progress, completion and cancel, zoom, storage and loading
 * notices, saving, and leaving the screen or returning to a source app.
 */
package com.brirevan.camera.app.module.video.view.interfaces.mvp;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.camera.app.event.CloseCameraEvent;

public interface IRecordVideoView extends MvpView {

    void startRecord();

    void onPreviewFistFrame();

    /**
     * Completion reports a duration value together with a flag tied to light sensitivity.
     */
    void recordComplete(long time, boolean isLightSensitiveMax);

    void updateRecordingProgress(int curValue);

    void onOpenCamera();

    void onOpenCameraFailed(int cameraId);

    void startToLoopPlayVideo();

    void openAlbum();

    void switchCamera();

    void hidePreRecordTempView();

    void timeToScreenOff();

    void wakeUpSwitchCamera();

    void storageSpaceNotEnough();

    void onShareProcess(int progress);

    void cancelRecord(boolean cancelToFinish);

    void finishToReturnSrcApp(String srcAppName);

    void saveVideo(String videoPath, String coverPath);

    void hideLoading(boolean isSave, int requestCode);

    void onScreenOffBroadcastCallBack();

    void dealClickRecord(boolean isCancelHint);

    void zoomCamera(boolean isAnim, boolean isZooming);

    void zoomCameraFov(boolean isZoomOut, boolean isPressing);

    void showVoiceZoomTip();

    void showLoading();

    void finishActivity();

    void closeCamera(CloseCameraEvent event);

}
