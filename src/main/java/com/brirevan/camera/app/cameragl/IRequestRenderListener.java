/*
 * Asks a renderer for a redraw or hands it work to run on its render thread.
 */
package com.brirevan.camera.app.cameragl;

public interface IRequestRenderListener {
    void startRequestRender();

    void runOnRenderThread(Runnable runnable);
}
