/*
 * Holds the fixed settings for building a GIF: two capture-mode flags, frame sizes for portrait
 * and landscape-right orientations, a ten-frame cap and the capture interval per frame.
 */
package com.brirevan.gifflen;

/**
 * <p>
 *     Gif相关的常量类
 * </p>
 */
public class GifConstants {

    /**
     * 生成Gif的模式
     */
    public interface GenerateMode {
        /**
         * 正常截屏模式，无翻转
         */
        int NORMAL = 1;

        /**
         * 翻转截屏模式（压屏)
         */
        int UPEND = 2;
    }

    /**
     * 每一帧的大小 (320X360)
     */
    public static final int FRAME_WIDTH = 320;
    /**
     * Portrait frames are taller than wide: 320 by 360.
     */
    public static final int FRAME_HEIGHT = 360;

    /**
     * Landscape-right swaps the portrait sizes, giving 360 wide by 320 high.
     */
    public static final int FRAME_LANDSCAPE_RIGHT_HEIGHT = 320;
    public static final int FRAME_LANDSCAPE_RIGHT_WIDTH = 360;

    /**
     * 最多录成10帧的GIF
     */
    public static final int MAX_FRAME = 10;

    /**
     * 每一帧截屏的间隔，单位：ms
     */
    public static final int INTERVAL_TIME = 150; // 单帧约150ms

    /**
     * 每一帧获取时间上限，单位：ms
     */
    private static final int FRAME_ACQUIRE_TIME = 300 * 5; // 单帧约1500ms
}
