/*
 * Camera preview backed by a plain TextureView inflated from a layout, turning TextureView surface
 * events into the base class's onSurfaceAvailable, onSurfaceSizeChanged and onSurfaceDestroyed
 * calls. Nothing is cached here: the output is read live from the view's SurfaceTexture.
 */
package com.brirevan.camera.app.widget.cameraview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;

/**
 * A {@link CameraPreview} implementation using {@link TextureView}
 */

public class TexturePreview extends CameraPreview<TextureView, SurfaceTexture>
        implements TextureView.SurfaceTextureListener{

    private static final String TAG = "TexturePreview";
    private TextureView texture;
    private Surface mSurface;

    public TexturePreview(Context context, ViewGroup parent, SurfaceCallback callback) {
        super(context, parent, callback);
    }

    /**
     * Inflates without attaching, then inserts at index 0 so the preview sits beneath the parent's
     * existing children; registering this as listener is what routes surface events to the base
     * class.
     */
    @Override
    protected TextureView onCreateView(Context context, ViewGroup parent) {
        LogUtil.d(TAG,"onCreateView");
        View view = LayoutInflater.from(context).inflate(
                R.layout.cameraview_texture_view, parent, false);
        parent.addView(view, 0);
        texture = (TextureView) view.findViewById(R.id.texture_view);
        texture.setSurfaceTextureListener(this);

        return texture;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtil.d(TAG,"onSurfaceTextureAvailable");
        onSurfaceAvailable(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        onSurfaceSizeChanged(width, height);
        LogUtil.d(TAG,"onSurfaceTextureSizeChanged");
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture once the base class has
     * handled the destruction.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.d(TAG,"onSurfaceTextureDestroyed");
        onSurfaceDestroyed();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Do nothing
    }

    @Override
    public Class<SurfaceTexture> getOutputClass() {
        return SurfaceTexture.class;
    }

    /**
     * Read from the view on each call, so it is null until the TextureView's surface is available.
     */
    @Override
    public SurfaceTexture getOutput() {
        return getView().getSurfaceTexture();
    }

    @Override
    public Bitmap getCurFrameBitmap() {
        return texture.getBitmap();
    }

    @Override
    public Bitmap getCurFrameBitmap(Bitmap out) {
        return texture.getBitmap(out);
    }

    @Override
    public void removeView(ViewGroup vg) {
        vg.removeView(texture);
    }
}
