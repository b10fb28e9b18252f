package com.brirevan.camera.app.net.bean;

/**
 * 查询手表绑定的平板的请求参数
 */
public class BindPadParam {
    /**
     * The only field in the request. It is null until setWatchId is called.
     */
    private String watchId;

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    @Override
    public String toString() {
        return "BindPadParam{" +
                "watchId='" + watchId + '\'' +
                '}';
    }
}
