package com.brirevan.ui.panorama.fbo;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.panorama.shape.FboCrystalSphere;

/**
 * 离屏渲染全景水晶球：在调用线程建立 EGL 环境，由 FboCrystalSphere 渲染到 FBO。
 * updateBitmap 和每次 rotate 都同步渲染一帧，帧通过 OnFboPanoramaBitmapListener 回调出去。
 * init、updateBitmap、rotate、release 须在同一线程调用。
 */
public class FboPanoramaRender {
    private static final String TAG = "FboPanoramaRender";

    private final Context mContext;
    private final FboCrystalSphere mFboCrystalSphere = new FboCrystalSphere();
    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;

    public interface OnFboPanoramaBitmapListener {
        void onBitmap(Bitmap bitmap);
    }

    public FboPanoramaRender(Context context) {
        mContext = context;
    }

    /**
     * @param type 1：预览样式（35 度视角、pi_preview 覆盖图）；其他：草地样式
     */
    public void init(int type, OnFboPanoramaBitmapListener listener) {
        // The context must be current on this thread before the sphere creates its GL objects.
        initEgl();
        mFboCrystalSphere.init(mContext, type, listener);
    }

    public void updateBitmap(Bitmap bitmap) {
        mFboCrystalSphere.updateBitmap(bitmap);
        mFboCrystalSphere.draw();
    }

    public void rotate(float angle, float x, float y, float z) {
        mFboCrystalSphere.rotate(angle, x, y, z);
        mFboCrystalSphere.draw();
    }

    public void release() {
        // The sphere goes first, while its context is still current, so its GL objects are freed
        // in that context.
        mFboCrystalSphere.release();
        if (mEglDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context and surface from this thread before destroying them.
            EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
            EGL14.eglDestroyContext(mEglDisplay, mEglContext);
            EGL14.eglTerminate(mEglDisplay);
        }
        // Reset, so a second release skips the EGL teardown.
        mEglDisplay = EGL14.EGL_NO_DISPLAY;
        mEglContext = EGL14.EGL_NO_CONTEXT;
        mEglSurface = EGL14.EGL_NO_SURFACE;
    }

    /**
     * GLES 2.0 上下文和 1x1 的 pbuffer，实际绘制目标是 FBO
     */
    private void initEgl() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version to version[0] and the minor to version[1].
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            LogUtil.e(TAG, "initEgl: eglInitialize failed");
            return;
        }
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, 16,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Success with zero configs means nothing matched, which also ends setup.
        if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
            LogUtil.e(TAG, "initEgl: eglChooseConfig failed");
            EGL14.eglTerminate(display);
            return;
        }
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        // On failure everything made here is undone and the fields keep their EGL_NO_* values, so
        // release skips EGL.
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            LogUtil.e(TAG, "initEgl: eglMakeCurrent failed");
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
            return;
        }
        // The fields are set only once the context is current, so release sees all three or none.
        mEglDisplay = display;
        mEglContext = context;
        mEglSurface = surface;
    }
}
