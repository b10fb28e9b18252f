/*
 * Shared constants for the panorama recording widgets: ShootingLayout scrolls its plane to
 * PREPARE_MOVE_OFFSET, and PreviewView uses the draw height as its scale and the maximum draw
 * width as its scrolling threshold.
 */
package com.brirevan.camera.app.widget.panorama.recoding;

public interface RecodingConstants {

    /**
     * 准备时移动到的相对位置
     */
    int PREPARE_MOVE_OFFSET = -230;

    /**
     * 平面最大移动距离
     */
    int PLANE_MAX_OFFSET = 43;

    /**
     * 平面最大上下移动的角度
     */
    int PLANE_MAX_ANGLE = 25;

    /**
     * 最大变换速率
     */
    float MAX_SPEED = 0.6F;

    /**
     * 迁移的临界角度  处理方向传感器上下翻转， 这个参数慎改！！
     */
    int MIGRATION_ANGLE_THRESHOLD = 5;

    int PREVIEW_INIT_DRAW_WIDTH = 116;
    int PREVIEW_INIT_DRAW_HEIGHT = 132;
    int PREVIEW_ORIGIN_MIN_HEIGHT = 150;
    int PREVIEW_MAX_DRAW_WIDTH = 200;
}
