/*
 * Singleton bus that keeps the video engine's current state and passes state changes on to
 * registered lifecycle listeners. Callers push a state through triggerEngineLifeCycle, which runs
 * checkLifeCycle and then dispatchEngineLifeCycle. Dispatch stores the new state and calls the
 * matching method on each listener in order. Init, preview, render-stop, play and destroy reach
 * listeners, while pause, stop and recording only update the stored state. closeVideoEngine drops
 * all listeners and sets the state back to destroyed without notifying anyone.
 */
package com.brirevan.framwork.video.basis.bus;

import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController;
import com.brirevan.framwork.video.basis.window.interfaces.ISurfaceController;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 视频引擎总线,用于处理视频引擎相关的各种事件管理,包括状态的改变等操作
 */
public class XtcVideoEngineBus {

    private static final String TAG = "XtcVideoEngineBus";

    /**
     * 状态信息,验证引擎的流转合理性
     */
    //初始化
    public static final int STATE_INIT = 0x00000001;
    //预览
    public static final int STATE_PREVIEW = 0x00000002;
    //渲染线程暂停,可能在后台退出
    public static final int STATE_RENDER_STOP = 0x00000003;
    //视频播放
    public static final int STATE_PLAY_VIDEO = 0x00000004;
    //视频播放暂停
    public static final int STATE_PAUSE_VIDEO = 0x00000005;
    //视频播放停止
    public static final int STATE_STOP_VIDEO = 0x00000006;
    //视频录制中
    public static final int STATE_RECORDING = 0x00000007;
    //引擎销毁
    public static final int STATE_DESTROY = 0x00000008;

    //引擎总线监听接口集合
    private List<EngineLifeCycleListener> engineLifeCycleListeners;
    //当前状态
    private int currentState = STATE_DESTROY;

    /**
     * The state starts as STATE_DESTROY from its field initializer, so the first checked
     * transition is compared against destroy.
     */
    private XtcVideoEngineBus() {
        engineLifeCycleListeners = new ArrayList<>();
    }

    /**
     * volatile, so the double-checked lazy creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile XtcVideoEngineBus mInstance;

    public static XtcVideoEngineBus getInstance() {
        if (mInstance == null) {
            synchronized (XtcVideoEngineBus.class) {
                if (mInstance == null) {
                    mInstance = new XtcVideoEngineBus();
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加引擎生命周期监听
     * @param engineLifeCycleListener 生命周期监听
     */
    public synchronized void addEngineLifeCycleListener(EngineLifeCycleListener engineLifeCycleListener) {
        // Null and duplicate listeners (by equals) are ignored, so each listener is called at most
        // once per dispatch.
        if (engineLifeCycleListener != null && !engineLifeCycleListeners.contains(engineLifeCycleListener)) {
            engineLifeCycleListeners.add(engineLifeCycleListener);
        }
    }

    /**
     * 移除引擎生命周期监听
     * @param engineLifeCycleListener 生命周期监听
     */
    public synchronized void removeEngineLifeCycleListener(EngineLifeCycleListener engineLifeCycleListener) {
        if (engineLifeCycleListener != null && engineLifeCycleListeners.contains(engineLifeCycleListener)) {
            engineLifeCycleListeners.remove(engineLifeCycleListener);
        }
    }

    /**
     * 移除所有引擎生命周期监听
     */
    public synchronized void removeAllEngineLifeCycleListener() {
        engineLifeCycleListeners.clear();
    }

    /**
     * 触发引擎生命周期
     * @param state 状态
     * @param object 传参
     */
    public <T> void triggerEngineLifeCycle(int state, T object) {
        // Invalid transitions are rejected here, as in the one-argument overload.
        if (!checkLifeCycle(state)) {
            return;
        }
        dispatchEngineLifeCycle(state, object);
    }

    /**
     * 状态管理
     * @param state 待触发状态
     */
    private boolean checkLifeCycle(int state) {
        //发现异常状态,返回.
        if (state == STATE_STOP_VIDEO && currentState == STATE_PREVIEW) {
            // Stop-video while in preview is the only transition rejected; every other pair
            // passes, including a state repeated.
            return false;
        }
        return true;
    }

    /**
     * 触发引擎生命周期
     * @param state 状态
     */
    public void triggerEngineLifeCycle(int state) {
        if (!checkLifeCycle(state)) {
            return;
        }
        dispatchEngineLifeCycle(state, null);
    }

    /**
     * 分发引擎生命周期
     * @param state 状态
     * @param object 传参
     */
    private synchronized <T> void dispatchEngineLifeCycle(int state, T object) {
        // The state is stored before any listener runs, even when there are no listeners or the
        // payload check below returns early.
        currentState = state;
        LogUtil.i(TAG, "dispatchEngineLifeCycle currentState = " + currentState);
        // Runs under the bus lock, so add and remove calls from other threads wait until the
        // dispatch finishes.
        for (int i = 0; i < engineLifeCycleListeners.size(); i++) {
            EngineLifeCycleListener engineLifeCycleListener = engineLifeCycleListeners.get(i);
            switch (state) {
                case STATE_INIT:
                    engineLifeCycleListener.onEngineInit();
                    break;
                case STATE_PREVIEW:
                    if (!(object instanceof ISurfaceController)){
                        // A payload of the wrong type ends the whole dispatch on the first
                        // listener, so no listener hears of the preview, yet the new state stays
                        // stored.
                        return;
                    }
                    engineLifeCycleListener.onEngineRenderStart(object);
                    break;
                case STATE_RENDER_STOP:
                    engineLifeCycleListener.onEngineRenderStop();
                    break;
                case STATE_PLAY_VIDEO:
                    if (!(object instanceof ISurfaceVideoController)){
                        // Play reuses onEngineRenderStart but needs an ISurfaceVideoController
                        // payload; the one-argument trigger passes null, so play and preview reach
                        // listeners only through the two-argument form.
                        return;
                    }
                    engineLifeCycleListener.onEngineRenderStart(object);
                    break;
                case STATE_PAUSE_VIDEO:
                    // Pause, stop-video and recording have no listener callback; they only change
                    // the stored state.
                    break;
                case STATE_STOP_VIDEO:
                    break;
                case STATE_RECORDING:
                    break;
                case STATE_DESTROY:
                    engineLifeCycleListener.onEngineDestroy();
                    break;
            }
        }
    }

    /**
     * 获取引擎状态值
     * @return 引擎状态值
     */
    public int getCurrentState() {
        return currentState;
    }

    /**
     * 关闭视频引擎,移除所有监听并将状态置为销毁
     */
    public void closeVideoEngine() {
        removeAllEngineLifeCycleListener();//移除所有状态监听
        // Set without the bus lock and without notifying listeners, which were already removed by
        // the line above.
        currentState = STATE_DESTROY;//更新状态信息
    }

    /**
     * Callbacks run on the thread that triggers the state, while the bus lock is held.
     */
    public interface EngineLifeCycleListener {
        //初始化
        void onEngineInit();
        //预览 播放
        void onEngineRenderStart(Object object);
        //暂停 后台
        void onEngineRenderStop();
        //引擎销毁
        void onEngineDestroy();
    }
}
