package com.brirevan.camera.app.net.bean;

/**
 * ImNotification 里 android 端的通知内容
 */
public class ImAndroid {
    /**
     * There are no setters or getters. The fields are read here only by toString.
     */
    private String title;
    private String content;

    @Override
    public String toString() {
        return "ImAndroid{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
