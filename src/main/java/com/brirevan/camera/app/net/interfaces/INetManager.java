/*
 * Declares one setup hook, initNet, for implementers to run.
 */
package com.brirevan.camera.app.net.interfaces;

public interface INetManager {
    void initNet();
}
