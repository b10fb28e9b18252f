package com.brirevan.camera.app.event;

/**
 * Description   :分享页的结果事件，action 为 1 表示快捷分享成功
 */
public class ShareEvent {
    private int action;

    /**
     * Only 1 (quick share succeeded) is defined. Other values carry no meaning here.
     */
    public ShareEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "ShareEvent{" +
                "action=" + action +
                '}';
    }
}
