/*
 * Builds the single photo-taking fragment for the main activity and forwards activity events to
 * it. Callers set camera parameters and button texts first, then call initFragmentData, which
 * packs them into the fragment's arguments and appends it to the list the pager reads. Key,
 * intent, focus, permission, back and close-camera events are then passed on to that fragment only
 * if it exists. The presenter also registers and unregisters a camera broadcast receiver, checks
 * whether the photo folder holds files, and starts background work for the sticker switch and
 * watermark.
 */
package com.brirevan.camera.app.module.takephoto.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;

import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.camera.app.constant.Constants;
import com.brirevan.camera.app.data.bean.CameraParametersBean;
import com.brirevan.camera.app.event.CloseCameraEvent;
import com.brirevan.camera.app.module.takephoto.view.BaseTakePhotoFragment;
import com.brirevan.camera.app.module.takephoto.view.ITakePhotoMainActivityView;
import com.brirevan.camera.app.module.takephoto.view.TakePhotoFragment;
import com.brirevan.camera.app.module.takephoto.watermark.WatermarkDrawUtils;
import com.brirevan.camera.app.receiver.CameraCommonReceiver;
import com.brirevan.camera.app.util.HandlerUtil;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.camera.app.util.ScreenLightUtil;
import com.brirevan.camera.app.util.ScreenUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TakePhotoMainPresenter extends MvpPresenter<ITakePhotoMainActivityView> {

    private static final String TAG = "TakePhotoMainPresenter";

    private Context context;

    /**
     * 放置fragment
     */
    private List<BaseFragment> fragmentData = new ArrayList<>();

    /**
     * 拍照fragment
     */
    private BaseTakePhotoFragment takePhotoFragment;

    /**
     * 相机参数，主要是美颜等级，拍照后是否保存原图
     */
    private CameraParametersBean mCameraParameterBean;

    /**
     * 相机广播接收器
     */
    private CameraCommonReceiver cameraCommonReceiver;

    //快拍微聊模式专用
    /**
     * 左边拍照按钮文案
     */
    private String leftButtonText;

    /**
     * 右边退出按钮文案
     */
    private String rightButtonText;

    /**
     * Bound to the main looper so the result of the background check in initStickerSwitch reaches
     * the view on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public TakePhotoMainPresenter(Context context) {
        this.context = context;
    }

    public List<BaseFragment> getFragmentData() {
        return fragmentData;
    }

    /**
     * Replacing the list does not touch takePhotoFragment, so events still go to the fragment last
     * built by initFragmentData.
     */
    public void setFragmentData(List<BaseFragment> fragmentData) {
        this.fragmentData = fragmentData;
    }

    /**
     * Reads the camera parameters and both button texts at call time, so the setters must run
     * before it; each call creates a new fragment, appends it and repoints takePhotoFragment, so
     * two calls leave two fragments in the list.
     */
    public void initFragmentData(boolean isJumpFromOtherApp, String savePath){
        takePhotoFragment = new TakePhotoFragment();
        Bundle bundle = new Bundle();
        // A null path is left out of the bundle rather than stored as null.
        if (savePath != null) {
            bundle.putString("savePath", savePath);
        }
        bundle.putSerializable("cameraParameters", mCameraParameterBean);
        // The flag is only stored when true; a reader using getBoolean with default false sees
        // false otherwise.
        if(isJumpFromOtherApp){
            bundle.putBoolean("com.brirevan.camera.IS_JUMP_FROM_OTHER_APP", true);
        }
        bundle.putString("com.brirevan.camera.LEFT_BUTTON_TEXT", leftButtonText);
        bundle.putString("com.brirevan.camera.RIGHT_BUTTON_TEXT", rightButtonText);
        takePhotoFragment.setArguments(bundle);
        fragmentData.add(takePhotoFragment);
    }

    public void onBackPressed() {
        if (takePhotoFragment != null) {
            takePhotoFragment.onBackPressed();
        }
    }

    public boolean isQuicklySharing() {
        return false;
    }

    /**
     * Returns true when the folder is missing, is not a readable directory (listFiles gives null)
     * or has no entries; any entry, including a subfolder, counts as non-empty.
     */
    public boolean checkIsAlbumEmpty() {
        File f = new File(Constants.PHOTO_PATH);
        if (f.exists()) {
            File[] files = f.listFiles();
            if (files != null && files.length != 0) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * brightness调高
     */
    public void brightnessUp(Window window) {
        ScreenLightUtil.setWindowBrightness(window, 1.0F);
    }

    public void setCameraParameters(CameraParametersBean bean) {
        mCameraParameterBean = bean;
    }

    public void setButtonText(String leftButtonText, String rightButtonText) {
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
    }

    /**
     * 分发keyDown事件
     */
    public void dispatchOnKeyDown(int keyCode, KeyEvent event) {
        if (takePhotoFragment != null) {
            takePhotoFragment.onKeyDown(keyCode, event);
        }
    }

    public void dispatchOnNewIntent(Intent intent) {
        if (takePhotoFragment != null) {
            takePhotoFragment.onNewIntent(intent);
        }
    }

    public void dispatchOnWindowFoucsChange(boolean focus) {
        if (takePhotoFragment != null) {
            takePhotoFragment.onWindowFocusChanged(focus);
        }
    }

    // region 广播监听处理 start
    /**
     * 注册广播接收器
     *
     * @param context
     */
    public void registeWeiChatVideoBrocastReceiver(Context context) {
        // Each call creates a new receiver and overwrites the field, so one unregister call is
        // needed per register call.
        cameraCommonReceiver = new CameraCommonReceiver();
        IntentFilter filter = CameraCommonReceiver.getCameraCommonFilter();
        context.registerReceiver(cameraCommonReceiver, filter);
    }

    /**
     * 注销广播接收器
     *
     * @param context
     */
    public void unregisWeiChatVideoBrocasReceiver(Context context) {
        if (cameraCommonReceiver != null) {
            // Clearing the field makes a second unregister call do nothing instead of
            // unregistering the same receiver again.
            context.unregisterReceiver(cameraCommonReceiver);
            cameraCommonReceiver = null;
        }
    }

    /**
     * 处理关闭相机事件
     *
     * @param event
     */
    public void dealCloseCamera(CloseCameraEvent event) {
        LogUtil.i(TAG, "dealCloseCamera: " + event);
        if (takePhotoFragment != null) {
            takePhotoFragment.onCameraClose(event);
        }
    }

    public void dealPowerKey(CloseCameraEvent event, boolean isLocked) {
        // The power key takes a photo only on an under-water camera, with the concrete
        // TakePhotoFragment, while not locked; for example, a locked under-water device closes the
        // camera instead.
        if (ScreenUtils.isUnderWaterCamera(context) && takePhotoFragment instanceof TakePhotoFragment &&
                !isLocked) {
            LogUtil.i(TAG, "under water power key");
            // This local variable shadows the field with its cast type.
            TakePhotoFragment takePhotoFragment = (TakePhotoFragment) this.takePhotoFragment;
            takePhotoFragment.dealClickTakePhoto(true);
        } else {
            dealCloseCamera(event);
        }
    }

    // endregion 广播监听处理 end

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (takePhotoFragment != null) {
            takePhotoFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void initStickerSwitch() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the result is posted to the main looper and is dropped
                // if the view has detached by then.
                final boolean moduleSwitchOpen = ModuleUtils.isStickerOpen(context);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().initStickerSwitch(moduleSwitchOpen);
                        }
                    }
                });
            }
        });
    }


    public void initWatermark() {
        // Without watermark support no background work starts.
        if (!FuncUtil.supportWatermark()) {
            return;
        }
        // The empty string only seeds the stream; map runs the watermark drawing on the io
        // scheduler, and the subscriber only logs the result or error, so nothing is sent to the
        // view.
        Observable.just("").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                boolean result = WatermarkDrawUtils.dealDrawWatermark(context);
                return result;
            }
        }).subscribeOn(Schedulers.io())//IO线程加载数据
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "onError: ", e);
                    }

                    @Override
                    public void onNext(Boolean integer) {
                        LogUtil.d(TAG, "onNext: 绘制 " + integer);
                    }

                });
    }

}
