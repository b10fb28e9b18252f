/*
 * Panorama state values: preview 0, recording 1, compound 2.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.panorama;

public interface PanoramaState {
    int PANORAMA_STATE_PREVIEW = 0, PANORAMA_STATE_RECORDING = 1, PANORAMA_STATE_COMPOUND = 2;
}
