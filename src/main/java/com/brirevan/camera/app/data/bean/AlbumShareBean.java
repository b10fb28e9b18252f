/*
 * Holds two share requests, one for chat and one for the moments feed, so a caller can prepare
 * both and pass them on together. Neither is required; each stays null until its setter runs.
 */
package com.brirevan.camera.app.data.bean;

import com.brirevan.shareapi.share.communication.SendMessageToXTC;

/**
 * @description:封装相册分享请求
 */
public class AlbumShareBean {
    private SendMessageToXTC.Request chatShareQuest; //聊天
    private SendMessageToXTC.Request momentShareQuest;//亲友圈

    public SendMessageToXTC.Request getChatShareQuest() {
        return chatShareQuest;
    }

    public void setChatShareQuest(SendMessageToXTC.Request chatShareQuest) {
        this.chatShareQuest = chatShareQuest;
    }

    public SendMessageToXTC.Request getMomentShareQuest() {
        return momentShareQuest;
    }

    public void setMomentShareQuest(SendMessageToXTC.Request momentShareQuest) {
        this.momentShareQuest = momentShareQuest;
    }
}
