/*
 * Small helpers for the integrate screen. It keeps an entry counter in SharedManager under
 * "enter_activity_times" and uses it to choose a tip type. It also opens the album when the album
 * function switch allows it, and maps entry flags to a numeric way code.
 */
package com.brirevan.camera.app.module.integrate.main.util;

import android.content.Context;
import android.content.Intent;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.album.view.AlbumActivity;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.SharedManager;

public class IntegrateUtil {
    private static final String TAG = "IntegrateUtil";

    /**
     * 功能小切换功能的阈值
     */
    public static int getTipSwitchShowType(Context context) {
        int times = getEnterActivityTimes(context);
        LogUtil.i(TAG, "getTipSwitchShowType: times: " + times);
        // The threshold is inclusive. A count of 29 gives 2, while 30 or more gives 1.
        if (times >= 30) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 获取进入汽包的次数
     */
    private static int getEnterActivityTimes(Context context) {
        // Defaults to 0 when the key has never been saved.
        return SharedManager.getInstance(context).getInt("enter_activity_times", 0);
    }

    /**
     * 增加进入汽包的次数
     */
    public static boolean addEnterActivityTimes(Context context) {
        int times = getEnterActivityTimes(context);
        // Reads the current count and saves count + 1. The returned boolean is whatever saveInt
        // reports.
        return SharedManager.getInstance(context).saveInt("enter_activity_times", times + 1);
    }

    /**
     * 启动相册
     * @param moduleName 进入的模块
     * @param angle  相册的旋转角度
     */
    public static void startAlbumActivity(Context context, String moduleName, int angle) {
        LogUtil.d(TAG, "startAlbumActivity: moduleName = [" + moduleName + "]");
        // When the switch is off, the user sees a short toast and no activity is started.
        if (!ModuleUtils.isCameraAlbumFunSwitchOpen(context)) {
            ToastUtil.showShortCover(context, context.getString(R.string.camera_funswitchopen_is_no));
            return;
        }
        Intent intent = new Intent(context, AlbumActivity.class);
        // The extra keys "from_module_name" and "rotation_angle" must match what AlbumActivity
        // reads.
        intent.putExtra("from_module_name", moduleName);
        intent.putExtra("rotation_angle", angle);
        context.startActivity(intent);
    }

    /**
     * 获取进入模块的方式
     */
    public static int getEnterFunWay(boolean oneClick, boolean header, boolean buttom, boolean bottomSlide) {
        int way;
        // The first true flag wins, in the order oneClick, header, buttom, bottomSlide. With
        // header and buttom both true, the result is 2. When all flags are false, the fallback is
        // 3.
        if (oneClick) {
            way = 1;
        } else if (header) {
            way = 2;
        } else if (buttom) {
            way = 4;
        } else if (bottomSlide) {
            way = 5;
        } else {
            way = 3;
        }
        return way;
    }
}
