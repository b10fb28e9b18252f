/*
 * Sends a broadcast telling a launcher to show or clear an unread dot on this app's camera entry.
 * The on and hide methods differ only in the boolean extra they pass.
 */
package com.brirevan.camera.app.util;

import android.content.Context;
import android.content.Intent;

import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;

public class RedDotUtil {

    private static final String TAG = "Camera_RedDotUtil";

    /**
     * 小红点对应的拍照页面
     */
    private static final String PACKAGE_NAME_TAKEPHOTOMAIN_ACTIVITY = "com.brirevan.camera.app.module.takephoto.view.TakePhotoMainActivity";
    /**
     * 小红点对应的整合后的拍照页面
     */
    private static final String PACKAGE_NAME_CAMERA_ACTIVITY = "com.brirevan.camera.app.module.integrate.main.view.CameraActivity";

    /**
     * The activity class named in the broadcast depends on FuncUtil.supportCameraIntegrate: the
     * integrated CameraActivity when it returns true, and TakePhotoMainActivity otherwise. The
     * intent also carries the sender's package name and is sent with sendBroadcast to any matching
     * receiver.
     */
    private static void toSwitch(Context context, boolean style) {
        Intent intent = new Intent();
        LogUtil.d(TAG, "toSwitch: " + context.getPackageName());
        if (FuncUtil.supportCameraIntegrate()) {
            intent.putExtra("com.brirevan.i3launcher.KEY.EXTRA_UNREAD_ACTIVITY", PACKAGE_NAME_CAMERA_ACTIVITY);
        } else {
            intent.putExtra("com.brirevan.i3launcher.KEY.EXTRA_UNREAD_ACTIVITY", PACKAGE_NAME_TAKEPHOTOMAIN_ACTIVITY);

        }
        intent.setAction("com.brirevan.i3launcher.ACTION.ACTION_UNREAD_POINT_CHANGED");
        intent.putExtra("com.brirevan.i3launcher.KEY.EXTRA_UNREAD_POINT", style);
        intent.putExtra("com.brirevan.i3launcher.KEY.EXTRA_UNREAD_PACKAGE_NAME", context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void on(Context context){
        toSwitch(context,true);
    }

    public static void hide(Context context){
        toSwitch(context,false);
    }

}
