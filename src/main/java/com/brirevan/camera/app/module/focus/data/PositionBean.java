package com.brirevan.camera.app.module.focus.data;

/**
 * 屏幕上的一个点（对焦点、对焦区域中心点），坐标原点为左上角
 */
public class PositionBean {

    private int x;
    private int y;

    /**
     * Mutable: every holder of the same instance sees setX/setY changes.
     */
    public PositionBean(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
