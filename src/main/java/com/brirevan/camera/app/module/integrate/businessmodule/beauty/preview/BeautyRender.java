/*
 * Runs the camera preview for a beauty-camera screen through OpenGL, with optional native beauty
 * and sticker processing. The renderer callbacks drive the work: onSurfaceCreated builds the
 * shader helpers and quad buffers, onSurfaceChanged builds the camera texture, the SurfaceTexture
 * and the 360x320 render targets and starts the SDK, and onDrawFrame draws each frame. In the
 * usual path each frame goes from the camera texture into an offscreen texture, then through the
 * SDK when it started, then to the screen. onPreviewFrame hands each NV21 frame to background face
 * detection and asks for a redraw. textureLock guards the state shared between setup, the SDK step
 * in drawing and teardown.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.beauty.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.chillingvan.canvasgl.glview.texture.GLViewRenderer;
import com.megvii.beautify.jni.BeaurifyJniSdk;
import com.brirevan.camera.app.cameragl.CameraMatrix;
import com.brirevan.camera.app.cameragl.CameraOESMatrix;
import com.brirevan.camera.app.cameragl.IRequestRenderListener;
import com.brirevan.camera.app.cameragl.ImageMatrix;
import com.brirevan.camera.app.cameragl.OpenglUtil;
import com.brirevan.camera.app.cameragl.RenderMessageBean;
import com.brirevan.camera.app.cameragl.utils.CaptureUtil;
import com.brirevan.camera.app.cameragl.utils.LandMarkMatrix;
import com.brirevan.camera.app.cameragl.utils.NV21Matrix;
import com.brirevan.camera.app.cameragl.utils.Util;
import com.brirevan.camera.app.module.beauty.data.EnumBeautyValue;
import com.brirevan.camera.app.module.beauty.util.BeautyUtil;
import com.brirevan.camera.app.module.sticker.BeaurifySdkManager;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.WatchModelUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BeautyRender implements GLViewRenderer {

    private static final String TAG = "BeautyRender";
    private static final int FACE_DETECT_BALANCE_PARAM = 8;
    /**
     * Shared by setup, the SDK step in drawNormalFrame and onDestroy, so the SDK and its textures
     * are never used while being rebuilt or released; onSurfaceChanged calls notifyAll on it once
     * setup ends.
     */
    public final static Object textureLock = new Object();
    private static boolean USE_OES_TEXTURE = true;
    /**
     * Draws a plain 2D camera texture into the offscreen target; used when not in OES mode and in
     * the HAL test path.
     */
    private CameraMatrix mCameraMatrix;
    /**
     * Draws the final texture to the screen with the quad in mVertexBuffer and the texture
     * coordinates in mTextureBuffer.
     */
    private ImageMatrix mImageMatrix;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;
    private boolean mCameraChange = false;
    private SurfaceTexture mSurfaceTexture;
    private float[] mtx = new float[16];
    private int[] mOutTextureId;
    private CameraOESMatrix mCameraOESMatrix;
    private boolean isProcessing;
    /**
     * Picks which of the mOutTextureId entries receives the SDK output; swapIndex flips it between
     * 0 and 1.
     */
    private int current_out_tex_idx = 0;
    private CaptureUtil mCaptureUtil = new CaptureUtil();
    private int[] mFrontTexture;
    private int[] mOES_Texture;
    private boolean drawCamera = false;
    private Context mContext;
    private int mWidth;
    private int mHeight;
    private IRequestRenderListener requestRenderListener;
    private LandMarkMatrix mLandMarkMatrix = new LandMarkMatrix();
    private volatile RenderMessageBean messageBean = RenderMessageBean.getInstance();
    private NV21Matrix nv21Matrix = new NV21Matrix();
    /**
     * Buffer that nativeGetPoints fills with landmark points while landmark debugging is on.
     */
    private int[] frontPoints = new int[162];
    private boolean isReleased = false;
    /**
     * Offscreen render size, 360 wide and 320 high, used for the framebuffers, the SDK output
     * textures and capture.
     */
    private int sRenderH = 320;
    private int sRenderW = 360;
    private boolean isStopPreview = false;
    private byte[] halTestData;
    private byte[] yuv;
    /**
     * Read when onSurfaceCreated builds the ImageMatrix and again when onSurfaceChanged sets
     * rotation, so setCameraFacing must be called before those callbacks to affect them.
     */
    private int mCameraFacing;

    private OnTextureCreateListener mTextureCreateListener;
    private OnCameraListener mCameraListener;
    /**
     * Set from the result of initSdk; while false, drawing skips the SDK step and shows the camera
     * texture unprocessed.
     */
    private boolean isInitSticker = false;//美颜是否初始化成功

    public BeautyRender(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSurfaceCreated() {
        synchronized (textureLock) {
            long begin = System.currentTimeMillis();
            mCameraMatrix = new CameraMatrix(mContext);
            mImageMatrix = new ImageMatrix(mContext, mCameraFacing);
            mImageMatrix.openFilter(true);
            mCameraOESMatrix = new CameraOESMatrix(mContext);

            // Direct buffers in native byte order are needed because GL reads the vertex data
            // straight from native memory; 4 is the byte size of a float.
            mVertexBuffer = ByteBuffer.allocateDirect(OpenglUtil.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            LogUtil.i(TAG, "onSurfaceCreated: nativeOrder: " + ByteOrder.nativeOrder());
            mVertexBuffer.put(OpenglUtil.CUBE).position(0);

            mTextureBuffer = ByteBuffer.allocateDirect(OpenglUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mTextureBuffer.put(OpenglUtil.TEXTURE_NO_ROTATION).position(0);

            LogUtil.i(TAG, "onSurfaceCreated: spend time : " + (System.currentTimeMillis() - begin) + " ms.");
        }
    }

    /**
     * OES mode uses the camera's external texture through a SurfaceTexture; the HAL test flag
     * forces the 2D texture path even when OES is enabled.
     */
    private boolean isOESMode() {
        return USE_OES_TEXTURE && !Util.isTestHAL;
    }

    private void swapIndex() {
        if (current_out_tex_idx == 0){
            current_out_tex_idx = 1;
        } else {
            current_out_tex_idx = 0;
        }
    }

    public void openFilter(boolean openFilter) {
        if (mImageMatrix != null){
            mImageMatrix.openFilter(openFilter);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        synchronized (textureLock) {
            long begin = System.currentTimeMillis();
            LogUtil.i(TAG, "surface changed width:" + width + " height:" + height);
            mWidth = width;
            mHeight = height;
            // Fixed at 360x320, the same frame size that dealwithFrame passes to face detection.
            messageBean.width = 360L;
            messageBean.height = 320L;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            // Replaces the default texture coordinates with ones chosen for the current camera
            // facing.
            float[] textures = OpenglUtil.getRotation(mCameraFacing);
            mTextureBuffer.clear();
            mTextureBuffer.put(textures).position(0);

            if (isOESMode()) {
                mOES_Texture = CameraMatrix.getOESTexture();
                // Any earlier SurfaceTexture is released before a new one is made, so a surface
                // change does not leave the old one alive.
                if (mSurfaceTexture != null) {
                    LogUtil.i(TAG, "SurfaceTexture  is not null be ready to release");
                    mSurfaceTexture.release();
                    mSurfaceTexture = null;
                }
                mSurfaceTexture = new SurfaceTexture(mOES_Texture[0]);
                LogUtil.i(TAG, "SurfaceTexture creates successfullly");
            } else {
                // In 2D mode the texture is given 360x320 RGBA storage with no data; updateTexture
                // later fills it from NV21 frames.
                mFrontTexture = CameraMatrix.get2DTextureID();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrontTexture[0]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, sRenderW, sRenderH,
                        0,GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                    mSurfaceTexture = null;
                }
                mSurfaceTexture = new SurfaceTexture(10);
            }

            // The listener receives the new SurfaceTexture each time the surface changes, not only
            // the first time.
            if (mTextureCreateListener != null) {
                mTextureCreateListener.onTextureCreate(mSurfaceTexture);
            }

            // An identity matrix is passed as the texture transform, so no transform from the
            // SurfaceTexture is applied.
            Matrix.setIdentityM(mtx, 0);
            if (isOESMode()) {
                // updateTexImage throws if no frame has arrived yet or the context is wrong; the
                // error is only logged so setup carries on.
                try {
                    mSurfaceTexture.updateTexImage();
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                }
                mCameraOESMatrix.init(CameraUtils.isFrontCameraByFacing(mCameraFacing));
                mCameraOESMatrix.initCameraFrameBuffer(sRenderW, sRenderH);
                mCameraOESMatrix.onOutputSizeChanged(sRenderW, sRenderH);
                mCameraOESMatrix.setTextureTransformMatrix(mtx);
            } else {
                mCameraMatrix.init(CameraUtils.isFrontCameraByFacing(mCameraFacing));
                mCameraMatrix.initCameraFrameBuffer(sRenderW, sRenderH);
                mCameraMatrix.onOutputSizeChanged(sRenderW, sRenderH);
                mCameraMatrix.setTextureTransformMatrix(mtx);
            }
            mImageMatrix.init();
            // Creates the SDK output textures at render size; drawNormalFrame writes into the
            // entry picked by current_out_tex_idx.
            mOutTextureId = OpenglUtil.initTextureID(sRenderW, sRenderH);
            isInitSticker = BeaurifySdkManager.getInstance(mContext).initSdk(sRenderW, sRenderH, getAngle());
            int angle = getAngle();
            LogUtil.i(TAG, "onSurfaceChanged:" + Thread.currentThread().getId() + " angle:" + angle);
            // The viewport is the full surface, while the quad is then resized by sceenAutoFit so
            // the 360x320 image fills it.
            GLES20.glViewport(0, 0, width, height);
            sceenAutoFit(mWidth, mHeight, 360, 320, angle);
            textureLock.notifyAll();
        }
    }

    @Override
    public void onDrawFrame() {
        // Returns early until onSurfaceCreated has built the screen drawer.
        if (mImageMatrix == null) {
            return;
        }

        if (Util.isDebuging) {
            messageBean.traceFps("onDrawFrame");
            messageBean.traceStart("onDrawFrame_All");
        }
        if (Util.isTestHAL){
            drawTestHALFrame();
        } else {
            drawNormalFrame();
        }

        if (Util.isDebuging) {
            messageBean.traceEnd("onDrawFrame_All");
        }
    }

    /**
     * Per-frame path: draw the camera texture into an offscreen texture, run the SDK on it if it
     * started, then bind the default framebuffer and draw to the screen at surface size.
     */
    public void drawNormalFrame() {
        BeaurifyJniSdk mBeaurifyInstance = BeaurifyJniSdk.preViewInstance();
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        int mCameraTexture = 0;
        // Without an OES texture the camera texture id stays 0 and is passed on as is.
        if (mOES_Texture != null) {
            mCameraTexture = mCameraOESMatrix.onDrawToTexture(mOES_Texture[0]);
        }

        //美颜贴纸部分
        synchronized (textureLock) {
            if (isInitSticker) {
                mBeaurifyInstance.nativeProcessTexture(mCameraTexture, mOutTextureId[current_out_tex_idx]);
                mCameraTexture = mOutTextureId[current_out_tex_idx];
            }
        }

        // Framebuffer 0 is the window surface; the viewport must go back to screen size because
        // the offscreen draw used the render size.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, mWidth, mHeight);

        mImageMatrix.onDrawFrame(mCameraTexture, mVertexBuffer, mTextureBuffer);

        try {
            // Latching the next camera frame after drawing makes it the content of the OES texture
            // on the next onDrawFrame.
            if (isOESMode()) {
                mSurfaceTexture.updateTexImage();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "mSurfaceTexture updateTexImage failed:" + e.toString());
        }
    }

    /**
     * Test path: draws the 2D texture filled by updateTexture with an identity transform, with no
     * SDK step.
     */
    public void drawTestHALFrame() {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        Matrix.setIdentityM(mtx, 0);
        mCameraMatrix.setTextureTransformMatrix(mtx);
        int mCameraTexture = mCameraMatrix.onDrawToTexture(mFrontTexture[0]);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, mWidth, mHeight);
        mImageMatrix.onDrawFrame(mCameraTexture, mVertexBuffer, mTextureBuffer);
    }

    /**
     * Does GL work, so it must run on the render thread; dealwithFrame queues it there. In OES
     * mode it does nothing, since frames arrive through the SurfaceTexture.
     */
    private void updateTexture(byte[] data) {
        if (!isOESMode()) {
            nv21Matrix.setOutputSize(sRenderW, sRenderH);
            nv21Matrix.renderNv21(data, mFrontTexture[0], 360, 320,
                    CameraUtils.isFrontCameraByFacing(mCameraFacing));
        }
    }

    public void setRequestRenderListener(IRequestRenderListener requestRenderListener) {
        this.requestRenderListener = requestRenderListener;
    }

    /**
     * Crops the center so the image fills the screen: the axis that overflows gets a negative
     * ratio that pushes its quad edges past the viewport. For a 360x360 screen and a 360x320
     * source at angle 0, 360*360 > 360*320, so mid = 360/320*360 = 405 and ratioX = (360-405)/360
     * = -0.125; at angle 90 the sizes swap to 320x360 and ratioY = -0.125 instead.
     */
    public void sceenAutoFit(int screenWidth, int screenHeight, int tmpW, int tmpH, int angle) {
        if (angle == 90 || angle == 270) {
            int temp = tmpW;
            tmpW = tmpH;
            tmpH = temp;
        }

        float ratioX = 0;
        float ratioY = 0;

        if (tmpW * screenHeight > screenWidth * tmpH) { //中心铺满计算
            float mid = ((float) screenHeight) / tmpH;
            mid = tmpW * mid;
            ratioX = (screenWidth - mid) / screenWidth;
        } else {
            float mid = ((float) screenWidth) / tmpW;
            mid = tmpH * mid;
            ratioY = (screenHeight - mid) / screenHeight;
        }

        // Shifts the x of vertices 0 and 2 by +ratioX and -ratioX and the y of vertices 0-1 and
        // 2-3 by +ratioY and -ratioY, keeping the same vertex order as OpenglUtil.CUBE.
        float CUBE[] = {
                OpenglUtil.CUBE[0] + ratioX, OpenglUtil.CUBE[1] + ratioY,
                OpenglUtil.CUBE[2] - ratioX, OpenglUtil.CUBE[3] + ratioY,
                OpenglUtil.CUBE[4] + ratioX, OpenglUtil.CUBE[5] - ratioY,
                OpenglUtil.CUBE[6] - ratioX, OpenglUtil.CUBE[7] - ratioY,
        };

        mVertexBuffer.clear();
        mVertexBuffer.put(CUBE).position(0);
    }

    /**
     * Downscales an NV21 frame by keeping every rate-th sample; the new size goes out through
     * tmpData and the result is a shared array reused across calls. For w=360, h=320, rate=2 the
     * output is 180x160, 28800 Y bytes plus 14400 VU bytes, 43200 in all.
     */
    public byte[] scaleUV420(byte[] NV21, int w, int h, int rate, int[] tmpData) {
        LogUtil.e("debuguser", "data length is " + NV21.length);
        int newW = w / rate;
        int newH = h / rate;
        // 宽高取偶数
        if (newW % 2 == 1) {
            newW += 1;
        }
        if (newH % 2 == 1) {
            newH += 1;
        }
        tmpData[0] = newW;
        tmpData[1] = newH;

        // The buffer is only reallocated when the needed size changes, so each call overwrites the
        // array returned by the previous one.
        if (yuv != null) {
            if (yuv.length != newW * newH + newW * newH / 2) {
                yuv = new byte[newW * newH + newW * newH / 2];
            }
        } else {
            yuv = new byte[newW * newH + newW * newH / 2];
        }
        int i = 0;
        // Y
        for (int y = 0; y < h; y += rate) {
            for (int x = 0; x < w; x += rate) {
                yuv[i] = NV21[y * w + x];
                i++;
            }
        }
        // VU
        int uv = w * h;
        i = newW * newH;
        for (int y = 0; y < h / 2; y += rate) {
            for (int x = 0; x < w; x += rate * 2) {
                if (i < yuv.length) {
                    yuv[i] = NV21[uv + y * w + x];
                    i += 1;
                }
                if (i < yuv.length) {
                    yuv[i] = NV21[uv + y * w + x + 1];
                    i += 1;
                }

            }
        }
        return yuv;
    }

    /**
     * Captures from the first SDK output texture at render size.
     */
    public void takePicture(boolean needWatermark, Runnable mRunnable) {
        int id = mOutTextureId[0];
        mCaptureUtil.takePicture(id, sRenderW, sRenderH, 320, 360, needWatermark, mRunnable);
    }

    //将 bytebuffer 图片上下翻转
    private void reverseBuf(ByteBuffer buf, int mWidth, int mHeight) {
        long temTime = System.currentTimeMillis();
        byte[] temBuf = new byte[mWidth * 4];
        for (int i = 0; i < mHeight / 2; i++) {
            buf.get(temBuf);
            System.arraycopy(buf.array(), buf.limit() - buf.position(), buf.array(), buf.position() - temBuf.length, temBuf.length);
            System.arraycopy(temBuf, 0, buf.array(), buf.limit() - buf.position(), temBuf.length);
        }
        buf.rewind();
        LogUtil.d(TAG, "reverseBuf took " + (System.currentTimeMillis() - temTime) + "ms");
    }

    public Buffer readToBuffer() {
        // glReadPixels returns rows bottom-up, so the buffer is flipped to top-down before it
        // becomes a bitmap.
        ByteBuffer buf = ByteBuffer.allocateDirect(mWidth * mHeight * 4);//4表示RGBA
        buf.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        reverseBuf(buf, mWidth, mHeight);
        return buf;
    }

    /**
     * 将buffer中的像素复制到bitmap
     */
    public Bitmap getBitmap(Buffer buffer) {
        // ARGB_8888 uses 4 bytes per pixel, matching the RGBA buffer from readToBuffer, so the
        // buffer must hold mWidth*mHeight*4 bytes.
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    public void save(Bitmap bmp, String path) {
        FileOutputStream fos = null;
        // PNG is lossless, so the quality of 100 has no effect; failures are only printed, and the
        // stream is closed in finally on every path.
        try {
            fos = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Sends the frame to two places: the texture upload queued on the render thread and face
     * detection on a background thread. Both run after this method returns and read the array as
     * it is then.
     */
    private void dealwithFrame(byte[] data) {
        if (requestRenderListener != null) {
            requestRenderListener.runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    updateTexture(data);
                }
            });
        }

        // Scale from the 360x320 detection frame to the render size; with the render size at
        // 360x320 both are 1.0.
        double xScale = sRenderW / 360.0;
        double yScale = sRenderH / 320.0;

        onDectBeauty(data, xScale, yScale, 360, 320);

        // When landmark debugging is on, the points are read at once, so they can come from an
        // earlier detection and not this frame.
        if (Util.isDebugingLandMark) {
            BeaurifyJniSdk mInstance = BeaurifyJniSdk.preViewInstance();
            mInstance.nativeGetPoints(frontPoints);
            mLandMarkMatrix.setPoints(frontPoints);
        }
    }

    public void onPreviewFrame(byte[] data) {
        dealwithFrame(data);
        requestRenderListener.startRequestRender();
    }

    /**
     * Orientation defaults to 0 when there is no camera listener; the rotation is worked out on
     * the calling thread and only detection moves to the background.
     */
    private void onDectBeauty(final byte[] data, final double xScale, final double yScale, final int cameraWidth, final int cameraHeight) {
        int orientation = 0;
        if (mCameraListener != null){
            orientation = mCameraListener.getCurrentOrientation();
        }
        int deviceDegree = getRotation(orientation, getAngle());
        final int faceDegreeBalance = 0;
        final int rotation = deviceDegree;
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                BeaurifyJniSdk mBeaurifyJniSdk = BeaurifyJniSdk.preViewInstance();
                mBeaurifyJniSdk.detectFaceOrientation(data, xScale, yScale, cameraWidth, cameraHeight, faceDegreeBalance, rotation);
            }
        });
    }

    /**
     * Maps the device orientation code and camera angle to the rotation used for detection, with a
     * separate table for the I13 model. In the other table code 0 returns the camera angle, code 3
     * returns 360 minus it (90 becomes 270), code 2 returns 180, and any other code returns 0.
     */
    private int getRotation(int orientation, int deviceangle) {
        if (WatchModelUtil.isModel("I13")) {
            switch (orientation) {
                case 0:
                    return deviceangle;
                case 1:
                    return 90;
                case 2:
                    return 270;
                default:
                    return 0;
            }
        } else {
            switch (orientation) {
                case 0:
                    return deviceangle;
                case 3:
                    return 360-deviceangle;
                case 2:
                    return 180;
                default:
                    return 0;
            }
        }
    }

    /**
     * Makes GL delete calls, so it must run on the thread that owns the GL context; each array is
     * set to null so a second call skips it.
     */
    public void deleteTextures() {
        LogUtil.i(TAG, "onSurfaceChanged: queueEvent:" + Thread.currentThread().getId());
        if (mCameraMatrix != null) {
            mCameraMatrix.destroyFramebuffers();
            mCameraMatrix.destroy();
        }

        if (mCameraOESMatrix != null) {
            mCameraOESMatrix.destroyFramebuffers();
            mCameraOESMatrix.destroy();
        }

        if (mImageMatrix != null) {
            mImageMatrix.destroy();
        }

        if (mOutTextureId != null) {
            GLES20.glDeleteTextures(1, mOutTextureId, 0);
            mOutTextureId = null;
        }

        if (mFrontTexture != null) {
            GLES20.glDeleteTextures(1, mFrontTexture, 0);
            mFrontTexture = null;
        }
        if (mOES_Texture != null) {
            GLES20.glDeleteTextures(1, mOES_Texture, 0);
            mOES_Texture = null;
        }
    }

    /**
     * Releases the SurfaceTexture and the SDK under the lock and clears isInitSticker, so later
     * frames skip the SDK step until onSurfaceChanged starts it again.
     */
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy.");
        synchronized (textureLock) {
            long addTime = System.currentTimeMillis();
            //release surfaceTexture
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
            BeaurifySdkManager.getInstance(mContext).release();
            isInitSticker = false;
            LogUtil.i(TAG, "onDestroy  nativeReleaseResources cost time " + (System.currentTimeMillis() - addTime));
        }
    }

    /**
     * 初始化美颜数据
     */
    public void initBeautyParam(int level) {
        updateBeautyParam(level);
        openFilter(level != 0);
        LogUtil.i(TAG, "initBeautyParam finish. level: " + level);
    }

    public void updateBeautyParam(int level){
        // Level values come from BeautyUtil; the SDK parameter ids used here are 3 for brightness,
        // 4 for denoise, 1 for eye enlarging and 6 for face thinning.
        EnumBeautyValue beautyValue = BeautyUtil.getBeautyValueByLevel(level);
        LogUtil.i(TAG, "updateBeautyParam: value: " + beautyValue);
        BeaurifyJniSdk sdk = BeaurifyJniSdk.preViewInstance();
        sdk.nativeSetBeautyParam(3, beautyValue.BRIGHTNESS);
        sdk.nativeSetBeautyParam(4, beautyValue.DENOISE);
        sdk.nativeSetBeautyParam(1, beautyValue.ENLARGE_EYE);
        sdk.nativeSetBeautyParam(6, beautyValue.THIN_FACE);
    }

    /**
     * 设置摄像头朝向
     * @param cameraFacing
     */
    public void setCameraFacing(int cameraFacing){
        this.mCameraFacing = cameraFacing;
    }

    /**
     * Returns 0 when no camera listener is set, which also sets the SDK init angle and the fit
     * rotation.
     */
    public int getAngle() {
        int angle = 0;
        if (mCameraListener != null) {
            angle = mCameraListener.getCameraAngle();
        }
        return angle;
    }

    public void setTextureCreateListener(OnTextureCreateListener textureCreateListener) {
        mTextureCreateListener = textureCreateListener;
    }

    public void setCameraListener(OnCameraListener listener){
        mCameraListener = listener;
    }

    /**
     * Called from onSurfaceChanged with each newly created SurfaceTexture.
     */
    public interface OnTextureCreateListener {
        void onTextureCreate(SurfaceTexture surfaceTexture);
    }

    /**
     * Supplies the camera angle used for SDK setup and screen fitting, and the orientation code
     * read by getRotation.
     */
    public interface OnCameraListener {
        int getCameraAngle();
        int getCurrentOrientation();
    }

    public SurfaceTexture getSurfaceTexture(){
        return mSurfaceTexture;
    }

    public boolean isInitSticker(){
        return isInitSticker;
    }
}
