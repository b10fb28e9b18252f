/*
 * Declares the view-side calls a video screen offers on top of ICommonUI: reporting the EIS state,
 * setting up views before and after recording, showing progress and refreshing the thumbnail.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.video;

import android.graphics.Bitmap;

import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonUI;

public interface IVideoUI extends ICommonUI{

    boolean getCurrentVideoEisState();

    void saveVideoAfterRecorded();

    void dealViewAfterRecorded();

    void dealViewBeforeStartRecord();

    void updateRecordProgress(int progress);

    void startRecordByWakeUp();

    void updateThumbnail(Bitmap thumb, boolean isVideo);
}
