/*
 * MVP view contract for the take-photo activity: finishing it and setting the sticker switch.
 */
package com.brirevan.camera.app.module.takephoto.view;

import com.brirevan.architecture.mvp.core.MvpView;

/**
 * TakePhotoMainActivity view
 */
public interface ITakePhotoMainActivityView extends MvpView {

    void finishActivity();

    void initStickerSwitch(boolean stickerSwitch);

}
