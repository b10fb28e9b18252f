package com.brirevan.album.nsfw.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统状态工具
 */
public class SystemUtil {

    /**
     * 指定类名的服务是否在运行
     *
     * @param context   上下文
     * @param className 服务的完整类名
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every entry, so a match is never cut off by the limit. Only
        // the full class name is compared.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // The first match returns true. With no running service, or a null list, the result is
            // false.
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
