/*
 * UI-layer contract shared by the camera business modules. It covers view setup and resource
 * release, attaching and detaching the parent view, access to the preview, bottom icons, zoom
 * display and the switch-camera tip.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.interfaces;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.View;

/**
 * description 模块之间的界面层接口
 */
public interface ICommonUI {

    void releaseResource();

    void initData();

    void initView();

    void dealUnderWaterEvent();

    Bitmap getCurrentModuleBitmap();

    Bitmap getCurrentModuleBitmap(Bitmap bitmap);

    void hideViewOnDetach();

    void onSwitchOrientationView();

    void showBottomIcon();

    void hideBottomIcon();


    /**
     * 单击事件
     *
     * @param x
     * @param y
     */
    void onSingleTapUp(float x, float y);

    /**
     * These two accessors expose the preview target, once as a SurfaceTexture and once as a View.
     */
    SurfaceTexture getSurfaceTexture();

    View getPreviewView();

    void attachParentView();

    void detachParentView();

    boolean isViewAttach();

    void onFirstFrame();

    void showSwitchCameraAnim(boolean isShowUp);

    boolean isDoingBusiness();

    /**
     * 更新变焦界面
     */
    void updateZoomUI(boolean showHint, boolean isSmooth, boolean isZoomIn);

    int getTabViewTextShowType();

    void showSwitchCameraTip();

    void hideSwitchCameraTip();

    boolean isShowSwitchCameraTip();


}
