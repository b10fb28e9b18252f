/*
 * Holds one process-wide WindowManager and a single set of full-screen overlay parameters anchored
 * top-left, used to add a view as an overlay window and remove it again. getInstance builds the
 * instance lazily from the application context; show and hide check the view's parent so repeated
 * calls do nothing.
 */
package com.brirevan.camera.app.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brirevan.utils.ui.ScreenUtils;

/**
 * 悬浮窗口管理器
 */

public class PopWindowManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static PopWindowManager mInstance;

    /**
     * WindowManager管理器：管理（添加、更新和删除view）
     */
    private WindowManager mWindowManager;

    /**
     * 窗口布局参数设置
     */
    private WindowManager.LayoutParams mWindowLayoutParams;

    /**
     * 单例模式获取实例
     */
    public static PopWindowManager getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (mInstance == null) {
            synchronized (PopWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new PopWindowManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 通过构造方法对WindowManager初始化
     */
    private PopWindowManager (Context context) {
        // Using the application context keeps the static instance from referring to a passed-in
        // Activity.
        Context applicationContext = context.getApplicationContext();
        mWindowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        mWindowLayoutParams = getCommonWindowParams(applicationContext);
    }

    /**
     * 获取布局参数的公用设置
     */
    private WindowManager.LayoutParams getCommonWindowParams(Context context) {
        WindowManager.LayoutParams widowLayoutParam = new WindowManager.LayoutParams();
        // This window type requires the overlay permission and API level 26 or higher; addView
        // fails without them.
        widowLayoutParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        widowLayoutParam.format = PixelFormat.RGBA_8888;
        widowLayoutParam.gravity = Gravity.START | Gravity.TOP;
        // Screen size is read once at construction, so a later rotation does not resize the
        // overlay.
        widowLayoutParam.width = ScreenUtils.getScreenWidth(context);
        widowLayoutParam.height = ScreenUtils.getScreenHeight(context);
        widowLayoutParam.x = 0;
        widowLayoutParam.y = 0;
        widowLayoutParam.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        return widowLayoutParam;
    }

    /**
     * 显示View
     */
    public void show(View view) {
        // A view that already has a parent is skipped, so calling show twice does not add it
        // twice.
        if (view == null || view.getParent() != null) {
            return;
        }
        mWindowManager.addView(view, mWindowLayoutParams);
    }

    public void hide(View view) {
        if (view == null || view.getParent() == null) {
            return;
        }
        mWindowManager.removeView(view);
    }
}
