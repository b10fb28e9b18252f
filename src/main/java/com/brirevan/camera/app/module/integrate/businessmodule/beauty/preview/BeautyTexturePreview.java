/*
 * Shows the camera preview through a GLTextureView that fills the container given to the
 * constructor, and tracks that view's SurfaceTexture through a TextureView listener. When the
 * texture becomes available or changes size, updateSurfaceTexture stores the reference and size,
 * and then the base class's notifyPreviewAvailable runs. When the texture is destroyed, the
 * reference is cleared and the size is set to 0x0. getSurface and getSurfaceTexture hand out the
 * current texture, and the frame-capture methods copy what the view shows. setRender,
 * requestRender and queueEvent pass straight through to the GL view.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.beauty.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.ViewGroup;

import com.chillingvan.canvasgl.glview.texture.GLTextureView;
import com.chillingvan.canvasgl.glview.texture.GLViewRenderer;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.provider.preview.view.impl.BaseCameraPreview;

/**
 * <p>美颜预览</p>
 * @desc GLTextureView预览View
 */
public class BeautyTexturePreview extends BaseCameraPreview {

    private static final String TAG = "BeautyTexturePreview";

    /**
     * Written only by updateSurfaceTexture from the listener callbacks, so it is null before the
     * first availability callback and after destruction.
     */
    private SurfaceTexture surfaceTexture;
    private GLTextureView textureView;

    public BeautyTexturePreview(Context context, ViewGroup container) {
        super(context, container);

        // The view is built and added to the container here, so creating this object attaches the
        // preview at once.
        textureView = new BeautyTextureView(context);
        textureView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(textureView);

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                LogUtil.i(TAG, "onSurfaceTextureAvailable.");
                updateSurfaceTexture(surface, width, height);
                notifyPreviewAvailable();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // A resize also calls notifyPreviewAvailable, so listeners can be told more than
                // once about the same texture.
                updateSurfaceTexture(surface, width, height);
                notifyPreviewAvailable();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                LogUtil.i(TAG, "onSurfaceTextureDestroyed.");
                // The reference is cleared before returning true, because true lets TextureView
                // release the texture itself; without this, getSurface could wrap a released
                // texture.
                updateSurfaceTexture(null, 0, 0);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    public Surface getSurface() {
        // Each call wraps the current texture in a new Surface, so callers own the result and
        // should release it; before the texture is available or after it is destroyed this returns
        // null.
        SurfaceTexture texture = surfaceTexture;
        return texture == null ? null : new Surface(texture);
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public GLTextureView getView() {
        return textureView;
    }

    /**
     * A TextureView has no SurfaceHolder, so callers must use getSurface or getSurfaceTexture
     * instead.
     */
    @Override
    public SurfaceHolder getSurfaceHolder() {
        return null;
    }

    /**
     * OpenGL的TextureView的texture在TextureView内，截取当前texture成bitmap
     * @return
     */
    @Override
    public Bitmap getCurFrameBitmap() {
        // TextureView.getBitmap returns a new bitmap at the view's size, or null while the surface
        // texture is not available.
        return textureView.getBitmap();
    }

    /**
     * OpenGL的TextureView的texture在TextureView内，截取当前texture成bitmap
     * @param bmp
     * @return
     */
    @Override
    public Bitmap getCurFrameBitmap(Bitmap bmp) {
        // Draws the current frame into the caller's bitmap, scaled to that bitmap's size, and
        // returns it, so it can be reused without a new allocation.
        return textureView.getBitmap(bmp);
    }

    public void setRender(GLViewRenderer render) {
        textureView.setRenderer(render);
    }

    public void requestRender() {
        textureView.requestRender();
    }

    public void queueEvent(Runnable r) {
        textureView.queueEvent(r);
    }

    /**
     * 更新SurfaceTexture引用
     *
     * @param surfaceTexture
     */
    private void updateSurfaceTexture(SurfaceTexture surfaceTexture, int width, int height) {
        // The reference and the size are always updated together, so the size in the base class
        // matches the current texture (0x0 once it is gone).
        this.surfaceTexture = surfaceTexture;
        setSize(width, height);
    }

    @Override
    public int getPreviewType() {
        return 1;
    }

}
