/*
 * Integer codes for camera states; all eight values differ, with INIT at -1 and the rest from 0 to
 * 6.
 */
package com.brirevan.camera.app.module.integrate.data;

public interface CameraStateConstant {

    int INIT = -1;

    int LONGSHOT = 5;

    int FOCUSING = 2;

    int CAPTURE_ING = 6;

    int IDLE = 1;

    int PREVIEW_STOPPED = 0;

    int SNAPSHOT_IN_PROGRESS = 3;

    int SWITCHING_CAMERA = 4;
}
