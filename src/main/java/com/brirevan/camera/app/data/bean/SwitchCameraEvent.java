/*
 * Carries a hall open (0) or close (1) action as an event; the constructor accepts any int, and
 * only toString exposes the stored value.
 */
package com.brirevan.camera.app.data.bean;

/**
 * description : 翻盖开合事件
 */

public class SwitchCameraEvent {
    public static int HALL_OPEN = 0;
    public static int HALL_CLOSE = 1;

    private int hallAction;

    public SwitchCameraEvent(int hallAction) {
        this.hallAction = hallAction;
    }

    @Override
    public String toString() {
        return "SwitchCameraEvent{" +
                "hallAction=" + hallAction +
                '}';
    }
}
