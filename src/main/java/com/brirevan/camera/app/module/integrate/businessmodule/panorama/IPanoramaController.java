/*
 * Declares panorama controller operations beyond ICommonController: starting and stopping capture,
 * reopening or switching the camera, and vibrating.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.panorama;

import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.ICommonController;

public interface IPanoramaController extends ICommonController {

    void startCapture();

    void stopCapture(boolean isCompound, int panoramaSaveRotate);

    void onReopenCameraTask();

    void onSwitchCamera();

    void playVibrate();

}
