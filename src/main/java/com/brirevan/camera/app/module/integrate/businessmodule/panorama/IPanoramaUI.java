/*
 * Declares the callbacks a panorama screen implements on top of ICommonUI: preparation, recording
 * progress and state, preview bitmaps, starting and finishing the compound step, success or error,
 * and showing or hiding the turn-up hint.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.panorama;

import android.graphics.Bitmap;

import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonUI;

public interface IPanoramaUI extends ICommonUI {

    void prepare(boolean isFromIntent);

    void updateRecodingState(int duration, float rotationAngle);

    void updatePanoramaState(int recordingState);

    void updatePreview(Bitmap result);

    void startRecordPanorama();

    void startCompoundPanorama();

    void initShowPanorama();

    void panoramaSuccess();

    void panoramaError();

    boolean isPanoramaRecording();

    void resetPanoramaView();

    void hideTurnupHint();

    void showTurnupHint();

    boolean isShowPhotoPreview();

    void finishCompound(String filePath);

}
