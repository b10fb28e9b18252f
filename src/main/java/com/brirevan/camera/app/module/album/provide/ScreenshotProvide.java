/*
 * Adds nothing to BaseScreenshotProvide and inherits its behaviour unchanged.
 */
package com.brirevan.camera.app.module.album.provide;

import com.brirevan.utils_screenshot_carry_data.BaseScreenshotProvide;

public class ScreenshotProvide extends BaseScreenshotProvide {

}
