/*
 * MVP view contract for the photo-taking fragment, adding to MvpView. It declares callbacks for
 * the sticker switch and sticker list updates, download progress and completion, and camera facing
 * and switching. It also covers zoom, tips and toasts, unread status, ASR and wake-up picture
 * events, finishing the activity, and jumping to the space reminder.
 */
package com.brirevan.camera.app.module.takephoto.view;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.camera.app.module.sticker.data.DbSticker;

import java.util.List;

public interface ITakePhotoFragmentView extends MvpView {

    void initStickerSwitch(boolean isOpen);

    void initCameraFacing(int cameraFacing);

    void dealSwitchCamera(boolean isBackCamera, boolean isAnim);

    void clearAnimTips();

    void clearTempViews();

    void finishActivity();

    void jumpToSpaceReminder();

    void updateUnreadStatus(final boolean hasUnread);

    void zoomCameraFov(boolean isBackCamera, boolean isLocationFound, final boolean isLevelUp, final boolean isLongClassName);

    void zoomCamera(final boolean isFront, final boolean isDoubleClick, boolean isCallByLocation, final boolean isSmoothZoom);

    void zoomCameraEnd();

    void initAsrDone();

    void wakeUpTakePicture();

    void showFlingerZoomTip(int click);

    void showVoiceZoomTip();

    void hideSwitchCameraTip();

    void showTipView(final String[] tips);

    void showTopTipView();

    void showFailToast();

    void updateStickerList(final List<DbSticker> dbStickers);

    void updateStickerProgress(int position, float progress);

    void updateStickerFinish(DbSticker dbStickers);

}
