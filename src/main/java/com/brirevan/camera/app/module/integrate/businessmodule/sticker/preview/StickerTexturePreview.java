/*
 * Turns a GLTextureView into a camera preview that draws through the effect engine and runs face
 * recognition. initTexturePreview stores the owner's StickerPreviewRenderHandle and starts the
 * TextureViewController with this object as its callback. addPreviewView then attaches the view to
 * the parent and starts recognition. The controller calls back through the handle methods here,
 * which pass each call on to the stored handle or return a default while none is stored.
 * handleNewPreviewTexture records the texture that getSurface and getSurfaceTexture return, and
 * onDestroy releases effects, the controller and recognition.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.sticker.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.ViewGroup;

import com.chillingvan.canvasgl.glview.texture.GLViewRenderer;
import com.brirevan.camera.app.util.HandlerUtil;
import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult;
import com.brirevan.common.effect.data.bean.smart.config.FaceRecognitionConfig;
import com.brirevan.common.effect.data.component.ComponentServices;
import com.brirevan.common.effect.data.component.interfaces.IVideoSmartService;
import com.brirevan.common.effect.data.interfaces.RenderCallback;
import com.brirevan.framwork.video.basis.bus.XtcVideoEngineBus;
import com.brirevan.framwork.video.basis.camera.config.PreviewConfig;
import com.brirevan.framwork.video.basis.widget.GLTextureView;
import com.brirevan.framwork.video.basis.window.interfaces.ICameraRenderHandle;
import com.brirevan.framwork.video.basis.window.surface.TextureViewController;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.provider.preview.view.impl.BaseCameraPreview;
import com.brirevan.video.effect.sdk.XtcEffectRenderContext;

import java.nio.ByteBuffer;

public class StickerTexturePreview extends BaseCameraPreview implements RenderCallback,
    IVideoSmartService.FaceRecognitionStateListener, ICameraRenderHandle {

    private static final String TAG = "StickerTexturePreview";
    private GLTextureView textureView;
    private TextureViewController viewController;
    private Context context;
    private SurfaceTexture surfaceTexture;

    private StickerPreviewRenderHandle stickerPreviewRenderHandle;
    private OnTextureCreateListener mTextureCreateListener;

    /**
     * Written only by the recognition service callbacks and read through isStartFaceRecognition.
     */
    private boolean isStartFaceRecognition = false;
    /**
     * Never cleared, not even by onDestroy, so initTexturePreview does its work at most once for
     * each instance.
     */
    private boolean isInitSurface = false;
    /**
     * Set on the calling thread right after the addView is posted, so a repeat call returns before
     * the first post has even run and the view is never added twice.
     */
    private boolean isAddSurface = false;
    /**
     * Null until handleFaceRecognition first runs; each call replaces the whole array.
     */
    private FaceRecognitionResult[] faceRecognitionResults;
    private ViewGroup parent;

    public interface OnTextureCreateListener {
        void onTextureCreate(SurfaceTexture surfaceTexture);
    }

    /**
     * Supplied by the owner through initTexturePreview; each method of the same name in this class
     * passes its call on to it.
     */
    public interface StickerPreviewRenderHandle {
        void handleRenderFrameSize(int width, int height);

        Size handleGetCurrentPreviewSize();

        void handleNewPreviewTexture(SurfaceTexture surfaceTexture);

        int handleGetCameraRotation();

        PreviewConfig handlePreviewData();

        boolean handleIsCameraFront();
    }

    public StickerTexturePreview(Context context, ViewGroup parent) {
        super(context, parent);
        this.context = context;
        this.parent = parent;
        // The view and its controller are created here but not attached; addPreviewView adds the
        // view to the parent.
        textureView = new GLTextureView(context);
        textureView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewController = new TextureViewController(textureView);
        textureView.addSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                LogUtil.i(TAG, "onSurfaceTextureAvailable.");
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                LogUtil.i(TAG, "onSurfaceTextureDestroyed.");
                // Per the TextureView contract, returning true lets the view release the
                // SurfaceTexture itself after this callback.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * 初始化纹理预览回调
     */
    public void initTexturePreview(StickerPreviewRenderHandle stickerPreviewRenderHandle) {
        // A second call is ignored even when it passes a different handle.
        if (isInitSurface) {
            return;
        }

        if (stickerPreviewRenderHandle == null) {
            // A null handle leaves the flag unset, so a later call with a real handle can still
            // initialise.
            return;
        }
        this.stickerPreviewRenderHandle = stickerPreviewRenderHandle;
        PreviewConfig previewConfig = stickerPreviewRenderHandle.handlePreviewData();
        LogUtil.i(TAG, "initTexturePreview");
        // The handle must return a non-null PreviewConfig here; its fps value goes to the
        // controller as the preview frame rate.
        viewController.initSurface(context, this, this, previewConfig.getPreviewFps());
        isInitSurface = true;
    }

    public void addPreviewView() {
        if (isAddSurface) {
            return;
        }
        // addView is posted to the UI thread, so the view may appear only after this method
        // returns.
        HandlerUtil.runOnUIThread(() -> parent.addView(textureView));

        isAddSurface = true;
        // This object is registered before recognition starts, so the start and stop callbacks
        // update isStartFaceRecognition.
        ComponentServices.getInstance().getVideoSmartService().setFaceRecognitionStateListener(this);
        ComponentServices.getInstance().getVideoSmartService().startFaceRecognition();
        // 启动Preview
        XtcVideoEngineBus.getInstance().triggerEngineLifeCycle(2);
    }

    /**
     * 释放特效、预览与人脸识别
     */
    public void onDestroy() {
        // Before initTexturePreview has succeeded, this returns without releasing anything.
        if (!isInitSurface) {
            return;
        }
        XtcEffectRenderContext.get().releaseAllEffect();
        viewController.onDestroy();

        ComponentServices.getInstance().getVideoSmartService().releaseFaceRecognition();
        XtcVideoEngineBus.getInstance().triggerEngineLifeCycle(8);
    }


    /**
     * CameraRender 相关实现
     */
    @Override
    public Surface getSurface() {
        // Creates a new Surface on every call; the caller owns each one. Before the texture is
        // available this returns null.
        SurfaceTexture texture = surfaceTexture;
        return texture == null ? null : new Surface(texture);
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return null;
    }

    public void setRender(GLViewRenderer glViewRenderer) {

    }

    @Override
    public GLTextureView getView() {
        return textureView;
    }

    @Override
    public int getPreviewType() {
        return 1;
    }

    /**
     * TextureView.getBitmap copies the frame now on screen, and returns null while no surface
     * texture is available.
     */
    @Override
    public Bitmap getCurFrameBitmap() {
        return textureView.getBitmap();
    }

    @Override
    public Bitmap getCurFrameBitmap(Bitmap bmp) {
        // This version draws the frame into the given bitmap at that bitmap's size instead of
        // allocating a new one.
        return textureView.getBitmap(bmp);
    }

    public void requestRender() {
        textureView.requestRender();
    }

    public void queueEvent(Runnable runnable) {
        textureView.queueEvent(runnable);
    }

    /**
     * RenderCallback 相关回调
     */
    public void setTextureCreateListener(OnTextureCreateListener onTextureCreateListener) {
        this.mTextureCreateListener = onTextureCreateListener;
    }

    @Override
    public void onRenderCreated() {
        LogUtil.i(TAG, "onRenderCreated");
        if (mTextureCreateListener != null) {
            // The listener gets the surfaceTexture field as it stands, which stays null until
            // handleNewPreviewTexture has run.
            mTextureCreateListener.onTextureCreate(surfaceTexture);
        }

        // 绑定特效预览
        XtcVideoEngineBus.getInstance().triggerEngineLifeCycle(2, viewController);
    }

    @Override
    public void onRenderFrame() {
        // Each frame the effect pipeline produces asks the view for a redraw.
        requestRender();
    }

    @Override
    public void onRendererDone(ByteBuffer byteBuffer, int i, int i1) {
    }

    @Override
    public void onStartFaceRecognition() {
        LogUtil.i(TAG, "onStartFaceRecognition");
        isStartFaceRecognition = true;
    }

    @Override
    public void onStopFaceRecognition() {
        LogUtil.i(TAG, "onStopFaceRecognition");
        isStartFaceRecognition = false;
    }

    public void handleFaceRecognition(final byte[] yuvData,
                                      final int width, int height, final FaceRecognitionConfig config) {
        // The engine reads the result back through handleFaceInfoData, so it gets the latest
        // array, which can be older than the current frame.
        faceRecognitionResults = ComponentServices.getInstance().getVideoSmartService().
            handleFaceRecognition(yuvData, width, height, config);
    }

    public boolean isStartFaceRecognition() {
        return isStartFaceRecognition;
    }

    public void switchCamera() {
        LogUtil.i(TAG, "switchCamera");
        // 切换Preview
        viewController.switchCamera(() -> null);
    }

    @Override
    public PreviewConfig handlePreviewData() {
        // Until a handle is stored, these methods answer with defaults: a null config here, a
        // no-op for the frame size, a 0x0 size, rotation 0, and false for a front camera.
        if (stickerPreviewRenderHandle == null) {
            return null;
        }
        return stickerPreviewRenderHandle.handlePreviewData();
    }

    @Override
    public void handleRenderFrameSize(int width, int height) {
        if (stickerPreviewRenderHandle == null) {
            return;
        }
        stickerPreviewRenderHandle.handleRenderFrameSize(width, height);
    }

    @Override
    public Size handleGetCurrentPreviewSize() {
        if (stickerPreviewRenderHandle == null) {
            return new Size(0, 0);
        }
        return stickerPreviewRenderHandle.handleGetCurrentPreviewSize();
    }

    @Override
    public void handleNewPreviewTexture(SurfaceTexture surfaceTexture) {
        // The texture is kept even when no handle is stored, so getSurface and getSurfaceTexture
        // still work after an early callback.
        this.surfaceTexture = surfaceTexture;
        if (stickerPreviewRenderHandle == null) {
            return;
        }
        stickerPreviewRenderHandle.handleNewPreviewTexture(surfaceTexture);
    }

    @Override
    public int handleGetCameraRotation() {
        if (stickerPreviewRenderHandle == null) {
            return 0;
        }
        return stickerPreviewRenderHandle.handleGetCameraRotation();
    }

    @Override
    public boolean handleIsCameraFront() {
        if (stickerPreviewRenderHandle == null) {
            return false;
        }
        return stickerPreviewRenderHandle.handleIsCameraFront();
    }

    @Override
    public FaceRecognitionResult[] handleFaceInfoData() {
        // May be null if recognition has not produced a result yet.
        return faceRecognitionResults;
    }
}
