/*
 * Wraps the Android part of an IM notification in one ImAndroid field; toString shows that
 * object's own toString.
 */
package com.brirevan.camera.app.net.bean;

public class ImNotification {
    private ImAndroid android;

    public ImAndroid getAndroid() {
        return android;
    }

    public void setAndroid(ImAndroid android) {
        this.android = android;
    }

    @Override
    public String toString() {
        return "ImNotification{" +
                "android=" + android +
                '}';
    }
}
