package com.brirevan.camera.app.module.takephoto.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.camera.app.event.CloseCameraEvent;
import com.brirevan.log.LogUtil;

/**
 * 霍尔拍照页的 fragment 基类：TakePhotoMainActivity 通过 TakePhotoMainPresenter 把按键、新 intent、
 * 焦点、关闭事件转给它；记录进入时间和拍照次数供退出埋点，首帧预览回来前 firstPreviewFrame 为 true。
 */
public abstract class BaseTakePhotoFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragment<V, P> {

    private static final String TAG = "BaseTakePhotoFragment";

    protected long enterTime;
    protected int takePhotoTimes;
    /**
     * Not reset by onNewIntent here; only the timer and photo counter restart.
     */
    protected boolean firstPreviewFrame = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enterTime and takePhotoTimes are always reset together, here and in onNewIntent, so the
        // exit statistics cover one visit.
        enterTime = System.currentTimeMillis();
        takePhotoTimes = 0;
    }

    /**
     * Subclasses call this once per photo taken.
     */
    protected void addTakePhotoTimes() {
        takePhotoTimes++;
    }

    /**
     * 重新进入拍照页，重新开始计时和计数
     */
    public void onNewIntent(Intent intent) {
        LogUtil.d(TAG, "onNewIntent: " + intent);
        enterTime = System.currentTimeMillis();
        takePhotoTimes = 0;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.d(TAG, "onWindowFocusChanged: " + hasFocus);
    }

    public abstract void onBackPressed();

    public abstract void onKeyDown(int keyCode, KeyEvent event);

    public abstract void onCameraClose(CloseCameraEvent event);

    public abstract void dealClickTakePhoto(int x, int y);

    public abstract void dealClickTakePhoto(boolean isUnderWater);
}
