/*
 * Launches a user-chosen function when dealOpenFun is called. The method reads the function id
 * from a system property and returns early for 0. Otherwise it sends a broadcast asking for the
 * lock setting to be hidden, wakes the screen and starts the activity mapped to that id. The two
 * maps, filled once in the constructor, turn an id into a package name and an activity class.
 */
package com.brirevan.camera.app.serve;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.brirevan.camera.app.serve.interfaces.IHallOpenServe;
import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * <p>
 * <b>@description 霍尔开启功能后台服务</b> <br>
 */

public class HallOpenServeImpl implements IHallOpenServe {

    /**
     * Both maps share the keys 1 to 5; openFun looks an id up in each, so any new id must be added
     * to both.
     */
    private Map<Integer, String> pkgNameMap = new HashMap<>();
    private Map<Integer, String> activityMap = new HashMap<>();

    private static final String BROADCAST_VIDEO_UNLOCK = "com.brirevan.launcher.unlock";

    private static final String TAG = "HallOpenServeImpl";

    private static final AtomicReference<IHallOpenServe> INSTANCE = new AtomicReference<>();

    private HallOpenServeImpl(){
        initData();
    }

    private void initData() {
        //功能ID 功能
        // 1：智能识图
        // 2：拍照
        // 3：录视频
        // 4：翻译
        // 5：支付宝扫码

        pkgNameMap.put(1, "com.brirevan.intelligentIdentify");//智能识图
        pkgNameMap.put(2, "com.brirevan.i3launcher");//拍照
        pkgNameMap.put(3, "com.brirevan.i3launcher");//录视频
        pkgNameMap.put(5, "com.eg.android.AlipayGphone");//扫码
        pkgNameMap.put(4, "com.brirevan.intelligenttranslate");//翻译

        activityMap.put(1, "com.brirevan.intelligentidentify.module.main.view.activity.MainActivity");//智能识图
        activityMap.put(2, "com.brirevan.camera.app.module.takephoto.view.TakePhotoMainActivity");//拍照
        activityMap.put(3, "com.brirevan.camera.app.module.video.view.CameraRecordVideoActivity");//录视频
        activityMap.put(5, "com.eg.android.AlipayGphone");//扫码
        activityMap.put(4, "com.brirevan.intelligenttranslate.module.ocrtranslate.view.OCRTranslateMainActivity");//翻译
    }


    /**
     * 获取单例
     */
    public static IHallOpenServe getInstance(){
        IHallOpenServe result;
        // getInstance loops on compareAndSet: if two threads race, both build an instance, but
        // only the one set first is kept and returned to every caller.
        for(;;){
            result = INSTANCE.get();
            if(result != null){
                break;
            }
            IHallOpenServe dataLoader = new HallOpenServeImpl();
            if(INSTANCE.compareAndSet(null,dataLoader)){
                result = dataLoader;
                break;
            }
        }
        return result;
    }

    @Override
    public void dealOpenFun(Context context) {
        // The default of 1 when the property is unset maps to the first entry of both maps.
        int fun = SystemProperties.getInt("persist.sys.hall.fun", 1);//0：不开启功能
        if (fun == 0) {
            LogUtil.d(TAG, "user set none as start funtion.");
            return;
        }

        // The broadcast and the screen wake both run before the activity is started.
        broadcastLockSetHide(context);

        lightScreen(context);

        openFun(context,fun);
    }

    /**
     * 开启功能
     * @param fun   功能id
     */
    private void openFun(Context c, int fun) {
        Intent intent = new Intent();
        intent.putExtra("xtc_show_menu", true);
        // fun must be one of the keys put in initData, since both the package and the class name
        // come from the maps.
        intent.setClassName(pkgNameMap.get(fun), activityMap.get(fun));
        c.startActivity(intent);
    }

    /**
     * 亮屏幕
     *
     * @param context
     */
    public static void lightScreen(Context context) {
        PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is
        // taken. Because the lock is not reference counted and is acquired with a 10000 ms
        // timeout, it is released on its own after 10 seconds, so no release call is needed.
        PowerManager.WakeLock wLock = mPowerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        wLock.setReferenceCounted(false);
        wLock.acquire(10000L);
    }

    /**
     * 通知隐藏Setting
     *
     * @param context
     */
    public static void broadcastLockSetHide(Context context) {
        Intent intent = new Intent();
        intent.putExtra("forceHide", "true");
        intent.setAction(BROADCAST_VIDEO_UNLOCK);
        context.sendBroadcast(intent);
    }
}
