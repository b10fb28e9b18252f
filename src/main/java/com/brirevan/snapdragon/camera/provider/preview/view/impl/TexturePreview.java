package com.brirevan.snapdragon.camera.provider.preview.view.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.ViewGroup;

import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.provider.preview.enums.Preview;

/**
 * 以 TextureView 实现的相机预览，创建时加入 container
 */
public class TexturePreview extends BaseCameraPreview {
    private static final String TAG = "TexturePreview";

    private final TextureView mTextureView;
    private SurfaceTexture mSurfaceTexture;

    public TexturePreview(Context context, ViewGroup container) {
        super(context, container);
        mTextureView = new TextureView(context);
        mTextureView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added at once; the listener below fires only after the view is attached and has a
        // surface.
        container.addView(mTextureView);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                LogUtil.i(TAG, "onSurfaceTextureAvailable: " + width + "x" + height);
                // Texture and size are stored before notifying, so the callback reads the new
                // ones.
                updateSurfaceTexture(surface, width, height);
                notifyPreviewAvailable();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // A size change notifies again, so the callback may run more than once for one
                // surface.
                updateSurfaceTexture(surface, width, height);
                notifyPreviewAvailable();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                LogUtil.i(TAG, "onSurfaceTextureDestroyed.");
                // A zero size stops later notifies until a new texture arrives.
                updateSurfaceTexture(null, 0, 0);
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    private void updateSurfaceTexture(SurfaceTexture surfaceTexture, int width, int height) {
        mSurfaceTexture = surfaceTexture;
        setSize(width, height);
    }

    @Override
    public Surface getSurface() {
        // Makes a new Surface on every call, which the caller owns. The texture is null before it
        // is available and after it is destroyed.
        return new Surface(mSurfaceTexture);
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return null;
    }

    @Override
    public TextureView getView() {
        return mTextureView;
    }

    @Override
    public int getPreviewType() {
        return Preview.TEXTURE_VIEW;
    }

    @Override
    public Bitmap getCurFrameBitmap() {
        // Null when the surface texture is not available.
        return mTextureView.getBitmap();
    }

    @Override
    public Bitmap getCurFrameBitmap(Bitmap bitmap) {
        return mTextureView.getBitmap(bitmap);
    }
}
