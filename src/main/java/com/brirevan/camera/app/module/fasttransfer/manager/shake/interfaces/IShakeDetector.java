/*
 * Contract for a shake source: start and stop sensing, and add or remove callbacks typed by
 * SimpleShakeDetector's nested Listener.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.shake.interfaces;

import com.brirevan.camera.app.module.fasttransfer.manager.shake.SimpleShakeDetector;

public interface IShakeDetector {
    void start();
    void stop();
    void registerOnShakeListener(SimpleShakeDetector.Listener listener);
    void unregisterOnShakeListener(SimpleShakeDetector.Listener listener);
}
