// Stand-in for canvasgl's GLTextureView (com.chillingvan.canvasgl), which no registry serves.
// Only the members the project calls. The canvas drawing is a renderer, so this is a plain
// stand-in: the renderer callbacks, queued events and render requests run in order on one
// "GLThread" once the surface is available, but no EGL context is made for them.
package com.chillingvan.canvasgl.glview.texture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.TextureView;

import com.chillingvan.canvasgl.ICanvasGL;

public abstract class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    protected GLThreadBuilder glThreadBuilder;
    private SurfaceTextureListener surfaceTextureListener;
    private GLViewRenderer renderer;
    private HandlerThread glThread;
    private Handler glHandler;
    private boolean paused;
    private int width;
    private int height;

    public GLTextureView(Context context) {
        super(context);
        init();
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        if (glThreadBuilder == null) {
            glThreadBuilder = new GLThreadBuilder();
        }
        super.setSurfaceTextureListener(this);
    }

    /**
     * Never called in this stub, whereas canvasgl's GLTextureView draws each frame through it.
     */
    protected abstract void onGLDraw(ICanvasGL canvasGL);

    /**
     * The view's own listener drives the GL thread; an outside listener is told afterwards.
     */
    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        surfaceTextureListener = listener;
    }

    public void setRenderer(GLViewRenderer renderer) {
        this.renderer = renderer;
    }

    protected void createGLThread() {
        glThread = new HandlerThread("GLThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        final GLViewRenderer target = currentRenderer();
        glHandler.post(() -> {
            if (target != null) {
                target.onSurfaceCreated();
                target.onSurfaceChanged(width, height);
            }
        });
        requestRender();
    }

    private GLViewRenderer currentRenderer() {
        if (renderer != null) {
            return renderer;
        }
        return this instanceof GLViewRenderer ? (GLViewRenderer) this : null;
    }

    public void requestRender() {
        if (glHandler == null || paused) {
            return;
        }
        final GLViewRenderer target = currentRenderer();
        glHandler.post(() -> {
            if (target != null) {
                target.onDrawFrame();
            }
            if (glThreadBuilder.renderMode == RENDERMODE_CONTINUOUSLY) {
                requestRender();
            }
        });
    }

    public void queueEvent(Runnable r) {
        if (glHandler != null) {
            glHandler.post(r);
        }
    }

    public void onResume() {
        paused = false;
        requestRender();
    }

    public void onPause() {
        paused = true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.width = width;
        this.height = height;
        createGLThread();
        if (surfaceTextureListener != null) {
            surfaceTextureListener.onSurfaceTextureAvailable(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        this.width = width;
        this.height = height;
        final GLViewRenderer target = currentRenderer();
        queueEvent(() -> {
            if (target != null) {
                target.onSurfaceChanged(width, height);
            }
        });
        if (surfaceTextureListener != null) {
            surfaceTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (glThread != null) {
            glThread.quitSafely();
            glThread = null;
            glHandler = null;
        }
        return surfaceTextureListener == null || surfaceTextureListener.onSurfaceTextureDestroyed(surface);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (surfaceTextureListener != null) {
            surfaceTextureListener.onSurfaceTextureUpdated(surface);
        }
    }

    /**
     * Settings for the GL thread, read when it is created.
     */
    public static class GLThreadBuilder {
        private int eglContextClientVersion = 2;
        private int renderMode = RENDERMODE_WHEN_DIRTY;

        /**
         * Stored but never read here; canvasgl uses it to create the EGL context.
         */
        public GLThreadBuilder setEglContextClientVersion(int version) {
            eglContextClientVersion = version;
            return this;
        }

        public GLThreadBuilder setRenderMode(int renderMode) {
            this.renderMode = renderMode;
            return this;
        }
    }
}
