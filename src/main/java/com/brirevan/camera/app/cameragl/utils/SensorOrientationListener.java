/*
 * Receives the debounced rotation that SensorEventUtil reports as a Surface rotation constant.
 */
package com.brirevan.camera.app.cameragl.utils;

public interface SensorOrientationListener {
    void switchViewListener(int orientation);
}
