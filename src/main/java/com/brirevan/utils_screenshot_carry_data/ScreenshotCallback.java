package com.brirevan.utils_screenshot_carry_data;

/**
 * 截屏时提供当前界面要随截图携带的数据
 */
public interface ScreenshotCallback {

    /**
     * May return null; the provider passes the value through unchanged as carry_data.
     */
    String getScreenshotCarryData();
}
