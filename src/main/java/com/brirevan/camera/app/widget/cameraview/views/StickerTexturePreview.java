/*
 * Hosts a GLTextureView as a full-size camera preview inside the parent, hands GL surface setup to
 * a TextureViewController, and feeds camera frames to the video-smart face-recognition service.
 * The constructor already adds the view and starts face recognition. initTexturePreview must then
 * be called with a StickerPreviewRenderHandle, because the render-handle callbacks (facing,
 * rotation, preview size, config, frame size) are forwarded to it and fall back to defaults while
 * it is null. When the render side delivers a preview SurfaceTexture, it becomes this preview's
 * output and is reported to the handle and to onSurfaceAvailable. Frames reach onPreviewFrame,
 * whose recognition results are kept for handleFaceInfoData to return.
 */
package com.brirevan.camera.app.widget.cameraview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.TextureView;
import android.view.ViewGroup;

import com.chillingvan.canvasgl.glview.texture.GLViewRenderer;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.HandlerUtil;
import com.brirevan.camera.app.widget.cameraview.core.CameraView;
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
import com.brirevan.video.effect.sdk.XtcEffectRenderContext;

import java.nio.ByteBuffer;

public class StickerTexturePreview extends CameraPreview<GLTextureView, SurfaceTexture> implements RenderCallback
        , IVideoSmartService.FaceRecognitionStateListener, ICameraRenderHandle {

    private static final String TAG = "StickerTexturePreview";

    private GLTextureView textureView;
    private TextureViewController viewController;

    /**
     * Set and cleared by the face-recognition state callbacks; onPreviewFrame drops every frame
     * while this is false.
     */
    private boolean isStartFaceRecognition = false;

    /**
     * Makes initTexturePreview run its setup at most once, and lets onDestroy do nothing if setup
     * never happened.
     */
    private boolean isInitSurface = false;

    /**
     * Keeps addPreviewView from adding the texture view to the parent twice, since the constructor
     * already calls it.
     */
    private boolean isAddSurface = false;

    /**
     * One config object reused for every frame; onPreviewFrame overwrites its angles, flip and
     * data adapter each time.
     */
    private FaceRecognitionConfig faceRecognitionConfig = new FaceRecognitionConfig();

    private CameraView.RenderListener mRenderListener;

    public interface StickerPreviewRenderHandle {
        PreviewConfig handlePreviewData();

        /**
         * 注册(拿到用以接收来自相机预览数据的SurfaceTexture）
         */
        void handleNewPreviewTexture(SurfaceTexture surfaceTexture);

        /**
         * 当前摄像机是否前置摄像头（是:true 否：false）
         */
        boolean handleIsCameraFront();

        /**
         * 当前预览的尺寸(相机)
         */
        Size handleGetCurrentPreviewSize();

        /**
         * 当前相机预览角度
         */
        int handleGetCameraRotation();

        /**
         * 处理帧的宽度高度
         *
         * @param width  当前视图的宽
         * @param height 前视图的高
         */
        void handleRenderFrameSize(int width, int height);
    }

    /**
     * Null until initTexturePreview receives a non-null handle; until then the forwarding methods
     * return 0, a 0x0 size, false or null, or do nothing.
     */
    private StickerPreviewRenderHandle stickerPreviewRenderHandle;

    private ViewGroup parent;

    private Context context;

    /**
     * Holds the array from the most recent handleFaceRecognition call, returned unchanged by
     * handleFaceInfoData; null before any frame is processed.
     */
    private FaceRecognitionResult[] faceRecognitionResults;

    /**
     * Set only by handleNewPreviewTexture and returned by getOutput, so getOutput yields null
     * before the render side supplies a texture.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * mView is assigned directly from the view built here, after addPreviewView, so construction
     * alone attaches the view and starts face recognition.
     */
    public StickerTexturePreview(Context context, ViewGroup parent, SurfaceCallback callback) {
        super(context, parent, callback);
        this.context = context;
        this.parent = parent;

        textureView = new GLTextureView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textureView.setLayoutParams(layoutParams);

        viewController = new TextureViewController(textureView);

        // This listener only logs; surface availability is instead reported through
        // handleNewPreviewTexture.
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
                // Returning true lets the TextureView release the SurfaceTexture itself after this
                // callback.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addPreviewView();
        mView = textureView;
    }

    /**
     * Reads the preview config from the handle only for its frame rate. If renderHandle is null,
     * the method returns without setting isInitSurface, so a later call with a handle can still
     * initialize.
     */
    public void initTexturePreview(StickerPreviewRenderHandle renderHandle) {
        if (isInitSurface){
            return;
        }
        if (renderHandle == null) {
            return;
        }
        this.stickerPreviewRenderHandle = renderHandle;
        PreviewConfig previewConfig = renderHandle.handlePreviewData();
        LogUtil.i(TAG, "initTexturePreview");
        viewController.initSurface(context, this, this, previewConfig.getPreviewFps());

        isInitSurface = true;
    }

    public void addPreviewView() {
        if(isAddSurface){
            return;
        }
        // Only the addView is posted to the UI thread; the flag and the recognition start below
        // run at once on the calling thread, possibly before the view is attached.
        HandlerUtil.runOnUIThread(() -> parent.addView(textureView));
        isAddSurface = true;
        ComponentServices.getInstance().getVideoSmartService().setFaceRecognitionStateListener(this);
        ComponentServices.getInstance().getVideoSmartService().startFaceRecognition();
        XtcVideoEngineBus.getInstance().triggerEngineLifeCycle(2);
    }

    /**
     * Releases all effects, the view controller and face recognition, but only when
     * initTexturePreview has completed.
     */
    public void onDestroy(){
        if (!isInitSurface){
            return;
        }
        LogUtil.d(TAG, "onDestroy: ");
        XtcEffectRenderContext.get().releaseAllEffect();
        viewController.onDestroy();
        ComponentServices.getInstance().getVideoSmartService().releaseFaceRecognition();

        XtcVideoEngineBus.getInstance().triggerEngineLifeCycle(8);
    }

    /**
     * Hands back the view created in the constructor instead of building a new one.
     */
    @Override
    protected GLTextureView onCreateView(Context context, ViewGroup parent) {
        return textureView;
    }

    @Override
    public Class<SurfaceTexture> getOutputClass() {
        return SurfaceTexture.class;
    }

    @Override
    public SurfaceTexture getOutput() {
        return surfaceTexture;
    }

    @Override
    public Bitmap getCurFrameBitmap() {
        return textureView.getBitmap();
    }

    @Override
    public Bitmap getCurFrameBitmap(Bitmap out) {
        return textureView.getBitmap(out);
    }

    public void requestRender() {
        textureView.requestRender();
    }

    /**
     * Hands the runnable to the GL view's event queue rather than running it on the caller's
     * thread.
     */
    public void queueEvent(Runnable r) {
        textureView.queueEvent(r);
    }

    public void setRenderListener(CameraView.RenderListener listener) {
        this.mRenderListener = listener;
    }

    /**
     * Notifies the optional render listener, then passes the view controller to the engine bus.
     */
    @Override
    public void onRenderCreated() {
        LogUtil.i(TAG, "onRenderCreated");
        if (mRenderListener != null) {
            mRenderListener.onRenderSuccess();
        }

        XtcVideoEngineBus.getInstance().triggerEngineLifeCycle(2, viewController);

    }

    /**
     * Each frame the renderer reports triggers another render request on the GL view.
     */
    @Override
    public void onRenderFrame() {
        requestRender();
    }

    public void setRender(GLViewRenderer gLViewRenderer) {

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

    /**
     * Stores whatever array the service returns, replacing the previous results even when the new
     * value is null.
     */
    public void handleFaceRecognition(byte[] image, int width, int height, FaceRecognitionConfig config) {
        faceRecognitionResults = ComponentServices.getInstance().getVideoSmartService().handleFaceRecognition(image, width, height, config);
    }

    public boolean isStartFaceRecognition() {
        return isStartFaceRecognition;
    }

    public void switchCamera() {
        LogUtil.i(TAG, "switchCamera");
        viewController.switchCamera(() -> null);
    }

    @Override
    public void onRendererDone(ByteBuffer byteBuffer, int i, int i1) {

    }

    @Override
    public FaceRecognitionResult[] handleFaceInfoData() {
        return faceRecognitionResults;
    }

    @Override
    public int handleGetCameraRotation() {
        if (stickerPreviewRenderHandle == null) {
            return 0;
        }
        return stickerPreviewRenderHandle.handleGetCameraRotation();
    }

    @Override
    public Size handleGetCurrentPreviewSize() {
        if (stickerPreviewRenderHandle == null) {
            return new Size(0,0);
        }
        return stickerPreviewRenderHandle.handleGetCurrentPreviewSize();
    }

    @Override
    public boolean handleIsCameraFront() {
        if (stickerPreviewRenderHandle == null) {
            return false;
        }
        return stickerPreviewRenderHandle.handleIsCameraFront();
    }

    /**
     * Ignored until a render handle exists. Otherwise stores the texture for getOutput, passes it
     * to the handle, and reports the surface as available with a fixed 360x320 size instead of the
     * view's measured size.
     */
    @Override
    public void handleNewPreviewTexture(SurfaceTexture st) {
        LogUtil.d(TAG, "handleNewPreviewTexture: surfaceTexture: " + st);
        if (stickerPreviewRenderHandle == null) {
            return;
        }
        surfaceTexture = st;
        stickerPreviewRenderHandle.handleNewPreviewTexture(surfaceTexture);
        onSurfaceAvailable(360, 320);
    }

    @Override
    public PreviewConfig handlePreviewData() {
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

    /**
     * Does nothing unless recognition has started. Angles are derived from the camera's facing
     * alone (rotation argument 0), and front-camera output is flipped on Y.
     */
    public void onPreviewFrame(byte[] data, final int width, final int height, int cameraId) {
        //开启人脸
        if(!isStartFaceRecognition()){
            return;
        }

        boolean isCameraFront = CameraUtils.isFrontCameraByFacing(cameraId);
        int inAngle = CameraOrientationUtils.getStickerRotate(isCameraFront, 0);
        int outAngle = CameraOrientationUtils.getStickerOutRotate(isCameraFront, 0);

        faceRecognitionConfig.setInAngle(inAngle);
        faceRecognitionConfig.setOutAngle(outAngle);
        faceRecognitionConfig.setOutputFlip(isCameraFront ? FaceRecognitionConfig.FlipType.Companion.getFLIP_Y()
                : FaceRecognitionConfig.FlipType.Companion.getFLIP_NONE());
        // A new adapter is built per frame so it captures this frame's size; the display size is
        // fixed at 320x360.
        faceRecognitionConfig.setFaceRecognitionDataAdapter(new FaceRecognitionConfig.FaceRecognitionDataAdapter() {
            @Override
            public int[] getDisplayPreviewSize() {
                return new int[]{320, 360};
            }

            @Override
            public int[] getFramePreviewSize() {
                return new int[]{width, height};
            }
        });

        // Dimensions are passed swapped: a 640x480 frame goes to recognition as width 480, height
        // 640, while the adapter still reports {640, 480}.
        handleFaceRecognition(data, height, width, faceRecognitionConfig);

    }
}
