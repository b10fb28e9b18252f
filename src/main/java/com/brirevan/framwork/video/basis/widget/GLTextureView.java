package com.brirevan.framwork.video.basis.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * 以TextureView为载体的GL渲染View，用法同GLSurfaceView：自带GL线程、渲染模式、queueEvent
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "GLTextureView";
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    private final List<SurfaceTextureListener> surfaceTextureListeners = new ArrayList<>();
    private int eglContextClientVersion = 2;
    private boolean needDepth;
    private int renderMode = RENDERMODE_CONTINUOUSLY;
    private Renderer renderer;
    private GLThread glThread;

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        eglContextClientVersion = version;
    }

    public void setEGLConfigChooser(boolean needDepth) {
        this.needDepth = needDepth;
    }

    /**
     * 设置renderer后启动GL线程，surface可用时开始渲染
     */
    public void setRenderer(Renderer renderer) {
        if (glThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        this.renderer = renderer;
        glThread = new GLThread();
        glThread.start();
        if (isAvailable()) {
            glThread.onSurfaceCreated(getSurfaceTexture(), getWidth(), getHeight());
        }
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        if (glThread != null) {
            glThread.requestRender();
        }
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void requestRender() {
        if (glThread != null) {
            glThread.requestRender();
        }
    }

    /**
     * 在GL线程执行，未设置renderer时丢弃
     */
    public void queueEvent(Runnable r) {
        if (glThread != null) {
            glThread.queueEvent(r);
        }
    }

    public void onResume() {
        if (glThread != null) {
            glThread.setPaused(false);
        }
    }

    public void onPause() {
        if (glThread != null) {
            glThread.setPaused(true);
        }
    }

    /**
     * 本View自身监听SurfaceTexture，外部监听通过add加入
     */
    public void addSurfaceTextureListener(SurfaceTextureListener listener) {
        surfaceTextureListeners.add(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (renderer != null && glThread == null) {
            glThread = new GLThread();
            glThread.start();
            if (isAvailable()) {
                glThread.onSurfaceCreated(getSurfaceTexture(), getWidth(), getHeight());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (glThread != null) {
            glThread.requestExit();
            glThread = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (glThread != null) {
            glThread.onSurfaceCreated(surface, width, height);
        }
        for (SurfaceTextureListener listener : surfaceTextureListeners) {
            listener.onSurfaceTextureAvailable(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (glThread != null) {
            glThread.onSurfaceChanged(width, height);
        }
        for (SurfaceTextureListener listener : surfaceTextureListeners) {
            listener.onSurfaceTextureSizeChanged(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (glThread != null) {
            glThread.onSurfaceDestroyed();
        }
        for (SurfaceTextureListener listener : surfaceTextureListeners) {
            listener.onSurfaceTextureDestroyed(surface);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        for (SurfaceTextureListener listener : surfaceTextureListeners) {
            listener.onSurfaceTextureUpdated(surface);
        }
    }

    /**
     * GL线程：持有EGL环境，按渲染模式调用renderer
     */
    private class GLThread extends Thread {
        private final Object lock = new Object();
        private final List<Runnable> eventQueue = new ArrayList<>();
        private SurfaceTexture surfaceTexture;
        private int width;
        private int height;
        private boolean sizeChanged;
        private boolean surfaceCreatedCalled;
        private boolean requestRender = true;
        private boolean paused;
        private boolean exit;

        private EGL10 egl;
        private EGLDisplay eglDisplay = EGL10.EGL_NO_DISPLAY;
        private EGLConfig eglConfig;
        private EGLContext eglContext = EGL10.EGL_NO_CONTEXT;
        private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;

        GLThread() {
            super("GLTextureView-GLThread");
        }

        void onSurfaceCreated(SurfaceTexture surfaceTexture, int width, int height) {
            synchronized (lock) {
                this.surfaceTexture = surfaceTexture;
                this.width = width;
                this.height = height;
                sizeChanged = true;
                requestRender = true;
                lock.notifyAll();
            }
        }

        void onSurfaceChanged(int width, int height) {
            synchronized (lock) {
                this.width = width;
                this.height = height;
                sizeChanged = true;
                requestRender = true;
                lock.notifyAll();
            }
        }

        void onSurfaceDestroyed() {
            synchronized (lock) {
                surfaceTexture = null;
                lock.notifyAll();
            }
        }

        void requestRender() {
            synchronized (lock) {
                requestRender = true;
                lock.notifyAll();
            }
        }

        void queueEvent(Runnable r) {
            synchronized (lock) {
                eventQueue.add(r);
                lock.notifyAll();
            }
        }

        void setPaused(boolean paused) {
            synchronized (lock) {
                this.paused = paused;
                requestRender = true;
                lock.notifyAll();
            }
        }

        void requestExit() {
            synchronized (lock) {
                exit = true;
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            try {
                guardedRun();
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "GLThread interrupted", e);
            } finally {
                releaseEgl();
            }
        }

        private void guardedRun() throws InterruptedException {
            while (true) {
                Runnable event = null;
                boolean draw = false;
                boolean changed = false;
                int w;
                int h;
                SurfaceTexture texture;
                synchronized (lock) {
                    while (true) {
                        if (exit) {
                            return;
                        }
                        if (!eventQueue.isEmpty()) {
                            event = eventQueue.remove(0);
                            break;
                        }
                        boolean ready = surfaceTexture != null && !paused && width > 0 && height > 0;
                        if (ready && (requestRender || renderMode == RENDERMODE_CONTINUOUSLY)) {
                            draw = true;
                            requestRender = false;
                            changed = sizeChanged;
                            sizeChanged = false;
                            break;
                        }
                        if (surfaceTexture == null && eglSurface != EGL10.EGL_NO_SURFACE) {
                            break;
                        }
                        lock.wait();
                    }
                    w = width;
                    h = height;
                    texture = surfaceTexture;
                }
                if (event != null) {
                    event.run();
                    continue;
                }
                if (texture == null) {
                    destroySurface();
                    continue;
                }
                if (draw) {
                    if (!makeCurrent(texture)) {
                        continue;
                    }
                    GL10 gl = (GL10) eglContext.getGL();
                    if (!surfaceCreatedCalled) {
                        renderer.onSurfaceCreated(gl, eglConfig);
                        surfaceCreatedCalled = true;
                    }
                    if (changed) {
                        renderer.onSurfaceChanged(gl, w, h);
                    }
                    renderer.onDrawFrame(gl);
                    egl.eglSwapBuffers(eglDisplay, eglSurface);
                }
            }
        }

        /**
         * 首次绘制时创建EGL环境，surface变化后重建window surface
         */
        private boolean makeCurrent(SurfaceTexture texture) {
            if (egl == null) {
                egl = (EGL10) EGLContext.getEGL();
                eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                egl.eglInitialize(eglDisplay, new int[2]);
                int[] configSpec = {
                        EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, needDepth ? 16 : 0,
                        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfig = new int[1];
                if (!egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, numConfig) || numConfig[0] <= 0) {
                    LogUtil.e(TAG, "eglChooseConfig fail");
                    return false;
                }
                eglConfig = configs[0];
                int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, eglContextClientVersion, EGL10.EGL_NONE};
                eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attribs);
            }
            if (eglSurface == EGL10.EGL_NO_SURFACE) {
                eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, texture, null);
                if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                    eglSurface = EGL10.EGL_NO_SURFACE;
                    LogUtil.e(TAG, "eglCreateWindowSurface fail");
                    return false;
                }
            }
            return egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        }

        private void destroySurface() {
            if (egl != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(eglDisplay, eglSurface);
                eglSurface = EGL10.EGL_NO_SURFACE;
            }
        }

        private void releaseEgl() {
            if (egl == null) {
                return;
            }
            destroySurface();
            egl.eglDestroyContext(eglDisplay, eglContext);
            egl.eglTerminate(eglDisplay);
            egl = null;
        }
    }
}
