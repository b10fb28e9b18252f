/*
 * Declares the MVP view contract for the camera screen, extending MvpView so a presenter can drive
 * it. Its calls cover tip text and tip views, the tab and navigation bars, keeping the screen on
 * or off, the newest photo's thumbnail, space reminders and module selection. It also has queries
 * such as window focus and whether the activity is destroyed.
 */
package com.brirevan.camera.app.module.integrate.main.view;

import android.graphics.Bitmap;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.camera.app.module.album.bean.PhotoData;

public interface ICameraActivity extends MvpView {

    void continueShowTip();

    void showTipView();

    void showTipView(String text, int autoHideTime);

    void sendPhoto(String photoUrl);

    void hideTipText();

    void reloadTipText();

    void showTabView();

    void hideTabView();

    void makeScreenOn(String msg);

    void makeScreenOff(String msg);

    boolean hasWinFocus();

    Bitmap updateNewestThumbnail(PhotoData newestPhotoData);

    void onFirstFrame();

    boolean isOpenByHall();

    Bitmap getNewestThumbnail();

    void hideActivityBackground();

    void jumpToVideoSpaceReminder();

    void hidePlaceHolder();

    void jumpToPhotoSpaceReminder();

    void hideTipTextShowNavigation();

    void onModuleSelected(int item);

    void showModuleSwitchCameraTipView(boolean isVideo);

    boolean isActivityDestroyed();

    boolean isAcceptPermissionRemind();
}
