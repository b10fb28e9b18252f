package com.brirevan.camera.app.module.integrate.businessmodule.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.brirevan.camera.app.module.integrate.main.manager.BusinessCameraManager;
import com.brirevan.camera.app.module.integrate.main.view.ICameraActivity;

/**
 * description ：模块的抽象接口，彻底做到分离模块，不改一行代码的情况下，都可以新增一个模块。
 * 客户端根据业务需求可以决定是否可以增加模块类型，减少模块类型
 * * 对外的方法设计是粗粒度的方法，而不是细粒度的方法。
 * * 多界面分块都要有自己的生命周期。
 * * 拼图，镜头模块的逻辑控制部分提取到presenter层，由presenter层协调controller层和mUI层
 */
public interface IBusinessModule {

    /**
     * description: 这个tag 用来区分显示哪个模块的
     * 不同的模块tag不一定相同
     */
    String getTag();

    /**
     * 模块的名字，用来区分不同的模块
     *
     * @return 模块的名字
     */
    String getModuleName();

    /**
     * 获取模块摇一摇检测的名字，这个名字的字符串，如果不可用，直接return null
     */
    String getModuleShakeName();

    /**
     * 模块摇一摇检测是否可用
     */
    boolean getModuleShakeState();

    /**
     * 显示在tabView上的提示文本
     *
     * @return tabJson.getString("tips")
     */
    String[] getTabTipString();

    /**
     * 获取模块，文字在每个tab下属于哪个状态
     */
    int getTabViewTextShowType();

    /**
     * 获取模块使用的摄像头朝向
     */
    int getModuleCameraFacing();

    /**
     * 是否可以控制旋转屏幕的方向
     */
    boolean isCouldRotationModule();

    /**
     * 是否准备两个CameraProxy的Camera
     */
    boolean isCouldSwitchModule();

    /**
     * 模块初始化
     * modle 某个模块
     */
    void init(Context context, ICameraActivity activity, ViewGroup rootView, BusinessCameraManager businessCameraManager);

    /**
     * 初始化模块名字,以下是合成模块中，第一次启动确定当前模块名字
     */
    void initModuleName();

    /**
     * 第一次初始化模块数据
     */
    void initData();

    /**
     * 初始化模块视图
     */
    void initView();

    /**
     * 重载resume结束之后,快门恢复启用
     */
    void reInit();

    /**
     * 拍照完成显示icon的同时，显示文本框
     */
    void showAlbumIcon();

    /**
     * 隐藏照片的同时隐藏，文本框
     */
    void hideAlbumIcon();

    /**
     * 从模块的返回键拦截
     *
     * @return true 拦截 false 不拦截
     */
    boolean onBackPressed();

    //=======================业务逻辑处理====================================

    /**
     * 产品需求，在view解绑的时候，需要disable view内的控件，防止动画过程中点击事件
     */
    void dealUnderWaterEvent();

    /**
     * 获取当前模块的bitmap
     */
    Bitmap getCurrentModuleBitmap();

    /**
     * 获取默认模块的bitmap
     *
     * @param bitmap
     * @return 将原始bitmap 转换到当前模块的bitmap中去
     */
    Bitmap getCurrentModuleBitmap(Bitmap bitmap);

    /**
     * 静音快门的点击事件
     *
     * @param ev_x
     * @param ev_y
     */
    void onSingleTapUp(float ev_x, float ev_y);

    /**
     * 当快门获取到焦点
     */
    void onWindowFocusChanged(boolean hasFocus);

    /**
     * 摇一摇
     *
     * @param shakeType
     */
    void onSwitchOrientationView(int shakeType);

    /**
     * Module内部第一根指头,上下滑动
     *
     * @param moveY
     */
    void onSlideVertical(float moveY);

    /**
     * 切换前后摄像头
     */
    void onSwitchCamera();

    /**
     * 处理硬件按键
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    //===================生命周期函数调用开始，主要用于打点日志，保存数据==================================

    void onResumeBeforeSuper();

    /**
     * Runs before the activity's own onPause, for logging and saving data while the module is
     * still fully active.
     */
    void onPauseBeforeSuper();

    //===================生命周期函数调用开始，主要用于清空变量，结束标志位==================================

    void onResumeAfterSuper();

    /**
     * Runs after the activity's onPause, for clearing variables and ending state flags.
     */
    void onPauseAfterSuper();

    /**
     * Final teardown; the module should not be used after this.
     */
    void onDestroy();

    /**
     * Called when a quick share has finished successfully.
     */
    void onQuickShareSuccess();

    /**
     * Lets the host check whether init has already run, so it is not run twice and the module is
     * not used before setup.
     */
    boolean       hasInit();
}
