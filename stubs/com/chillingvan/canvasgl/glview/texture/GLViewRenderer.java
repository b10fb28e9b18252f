// Stand-in for canvasgl's GLViewRenderer, which no registry serves: the renderer callbacks
// that GLTextureView calls on its GL thread.
package com.chillingvan.canvasgl.glview.texture;

public interface GLViewRenderer {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onDrawFrame();
}
