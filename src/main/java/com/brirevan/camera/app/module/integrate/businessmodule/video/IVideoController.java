/*
 * Declares what a video recording controller offers on top of ICommonController: starting,
 * stopping or cancelling a recording, saving the recorded bytes with their EIS flag, taking and
 * releasing audio focus, confirming a save, showing tips and giving the newest thumbnail.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.video;

import android.graphics.Bitmap;

import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonController;

public interface IVideoController extends ICommonController {

    void startVideoRecording();

    void onStopVideoRecording(boolean isCancel);

    void switchVideoTisState();

    void resumePreview();

    void dealSaveVideo(byte[] bytes, boolean isVideoEisOn);

    void requestAudioFocus();

    void releaseAudioFocus();

    void confirmSave();

    void showTipView(String startStr, int delayMillis);

    void confirmSaveByClick();

    void cancelVideoSave();

    void cancelRecordWhileRecoding();

    boolean isRecording();

    void completeRecord();

    Bitmap getNewestThumbnail();
}
