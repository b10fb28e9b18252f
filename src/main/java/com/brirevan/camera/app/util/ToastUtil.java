/*
 * Shows toasts through the application context. showShortCover reuses one static Toast and does
 * not repeat the same text within 2000 ms, while a different text shows at once. lastShowStr and
 * lastShowTime hold this suppression state across calls.
 */
package com.brirevan.camera.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirevan.log.LogUtil;

/**
 * Toast封装类
 */
public class ToastUtil {

    private static final String TAG = "ToastUtil";

    private static Toast toast;

    private static final long SHOW_DURATION = 2000;

    private static long lastShowTime;
    /**
     * 上次显示的字符
     */
    private static String lastShowStr;

    public static void showShort(final Context context, final String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示至多2s，如果在2s内需要显示的内容不同，也重新显示
     */
    public static void showShortCover(final Context context, final String showStr) {
        if (!isNeedShow(showStr)) {
            LogUtil.i(TAG, "showShortCover: don't need show. " + showStr);
            return;
        }
        // Recorded before showing, so the next call compares against this text.
        lastShowStr = showStr;
        if (toast != null) {
            toast.setText(showStr);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast = Toast.makeText(context.getApplicationContext(), showStr, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private static boolean isNeedShow(final String currentShowStr) {
        if (TextUtils.isEmpty(lastShowStr)) {
            return true;
        }

        // 如果上次显示内容不同，则直接显示.
        if (!lastShowStr.equals(currentShowStr)) {
            return true;
        }

        // 相同则，需要判断间隔
        return !isFastDoubleClick();
    }

    private static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastShowTime;
        // lastShowTime moves only when a show is allowed here. For example, after "A" is shown
        // here at 1000 ms, "A" at 2500 ms is suppressed and "A" at 3100 ms is shown. A changed
        // text skips this check and leaves the time unchanged.
        if (timeD > 0 && timeD < SHOW_DURATION) {
            return true;
        } else {
            lastShowTime = time;
        }

        return false;
    }

    public static void hideToast() {
        if (toast == null) {
            return;

        }
        // Cancels only the shared toast used by showShortCover; toasts from showShort are not
        // tracked.
        toast.cancel();
    }
}
