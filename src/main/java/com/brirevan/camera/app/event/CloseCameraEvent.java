/*
 * Carries a request to close the camera as a mutable pair: an integer action code, for which the
 * class defines the constants 0 to 13 below, and a free-text reason string. Both fields can be
 * changed after construction, and toString prints both, for example in logs.
 */
package com.brirevan.camera.app.event;

/**
 * Description   :关闭相机事件
 */

public class CloseCameraEvent {
    /**
     * 关闭相机，因为闹钟
     */
    public static final int ALARM_CLOCK = 0;
    /**
     * 开始工作计划
     */
    public static final int WORK_PLAN_START = 1;
    /**
     * 关闭相机，因为手表高温
     */
    public static final int HIGH_TEMPERATURE = 2;
    /**
     * 关闭相机，因为手表低电量
     */
    public static final int POWER_LOW = 3;
    /**
     * 关闭相机，因为手机打电话
     */
    public static final int PHONE_CALL = 4;
    /**
     * 关闭相机，因为手机视频通话
     */
    public static final int VIDEO_CALL = 5;
    /**
     * 关闭相机，因为手表锁屏
     */
    public static final int SCREEN_OFF = 6;
    /**
     * 关闭相机，因为手表连上充电器
     */
    public static final int POWER_CONNECTED = 7;

    /**
     * 课堂模式关闭相机
     */
    public static final int CLASS_MODE = 8;

    /**
     * 关闭相机，因为手表丢失
     */
    public static final int WATCH_LOSS = 9;

    public static final int POWER_KEY = 10;
    /**
     * 长续航模式关闭相机
     */
    public static final int LONG_BATTERY_LIFE = 11;
    /**
     * Action code 12, kept under the name PHOTO_TAKE_SUCCESS.
     */
    public static final int PHOTO_TAKE_SUCCESS = 12;

    /**
     * Action code 13, distinct from POWER_KEY (10).
     */
    public static final int POWER_KEY_LONG = 13;
    private int action;//行为
    private String closeReson;//关闭原因


    /**
     * The action is not checked against the constants, so any int is accepted and stored as given.
     */
    public CloseCameraEvent(int action, String closeReson) {
        this.action = action;
        this.closeReson = closeReson;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getCloseReson() {
        return closeReson;
    }

    public void setCloseReson(String closeReson) {
        this.closeReson = closeReson;
    }

    @Override
    public String toString() {
        return "CloseCameraEvent{" +
                "action=" + action +
                ", closeReson='" + closeReson + '\'' +
                '}';
    }
}
