package com.brirevan.camera.app.net.bean;

/**
 * IM广播的data：外层只包着一条消息
 */
public class ImMessageData {
    /**
     * getMessage returns null when the data carries no message.
     */
    private ImMessage message;

    public ImMessage getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ImMessageData{" +
                "message=" + message +
                '}';
    }
}
