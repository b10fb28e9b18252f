package com.brirevan.camera.app.event;

/**
 * Description   :拍照流程内部的 EventBus 消息
 * type：1 拍照已保存（content 为照片路径），2、3 由 TakePhotoMainActivity 发给拍照页，
 * 5 贴纸再次选择"无"，6 选择了其他贴纸，7 第一次选择"无"
 */
public class EventBusData {
    private int type;
    private String content;

    /**
     * Type codes are plain ints listed above, so senders and receivers must use the same numbers.
     * content is the photo path for type 1.
     */
    public EventBusData(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "EventBusData{" +
                "type=" + type +
                ", content='" + content + '\'' +
                '}';
    }
}
