/*
 * Unchecked camera error that CameraController.uncaughtException turns into an error dispatch.
 */
package com.brirevan.camera.app.widget.cameraview.core;

/**
 * 相机在子线程出错时抛出异常 
 *
 */
public class CameraException extends RuntimeException {

    CameraException(Throwable t) {
        super(t);
    }
}
