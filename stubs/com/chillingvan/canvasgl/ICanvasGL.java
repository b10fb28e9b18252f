// Stand-in for canvasgl's ICanvasGL (com.chillingvan.canvasgl), which no registry serves:
// the canvas handed to GLTextureView.onGLDraw. No member of it is called by the project.
package com.chillingvan.canvasgl;

public interface ICanvasGL {
}
