package com.brirevan.camera.app.cameragl;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 把相机画面（2D 纹理）画到离屏帧缓冲里，得到给美颜处理的 RGBA 纹理；前摄画面左右镜像
 */
public class CameraMatrix {

    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n"
                    + "attribute vec4 inputTextureCoordinate;\n"
                    + "uniform mat4 textureTransform;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "void main() {\n"
                    + "    gl_Position = position;\n"
                    + "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform sampler2D inputTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(inputTexture, textureCoordinate);\n"
                    + "}\n";

    /**
     * u is reversed relative to TEXTURE_BACK: the vertex at (-1,-1) samples u=1, which mirrors the
     * front camera left-right.
     */
    private static final float[] TEXTURE_FRONT = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    private static final float[] TEXTURE_BACK = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    protected final Context mContext;

    /**
     * 0 means init() has not run or linking failed; onDrawToTexture then returns its input
     * unchanged.
     */
    private int mProgram;
    private int mPositionHandle;
    private int mTextureCoordHandle;
    private int mTransformHandle;
    private int mTextureHandle;

    private final FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;
    /**
     * Identity until setTextureTransformMatrix; the vertex shader multiplies every texture
     * coordinate by it.
     */
    private float[] mTransformMatrix = new float[16];

    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;
    private int mOutputWidth;
    private int mOutputHeight;

    public CameraMatrix(Context context) {
        mContext = context;
        mVertexBuffer = toBuffer(OpenglUtil.CUBE);
        android.opengl.Matrix.setIdentityM(mTransformMatrix, 0);
    }

    /**
     * Direct and in native order because GL reads the memory from native code. At 4 bytes per
     * float, 8 floats take 32 bytes. The position is reset to 0 so reading starts at the first
     * value.
     */
    static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * 片元着色器的采样方式，OES 纹理的子类换成 samplerExternalOES
     */
    protected String getFragmentShader() {
        return FRAGMENT_SHADER_2D;
    }

    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    public void init(boolean isFront) {
        mProgram = OpenglUtil.loadProgram(VERTEX_SHADER, getFragmentShader());
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "position");
        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        mTransformHandle = GLES20.glGetUniformLocation(mProgram, "textureTransform");
        mTextureHandle = GLES20.glGetUniformLocation(mProgram, "inputTexture");
        // Facing is fixed here; switching camera needs another init().
        mTextureBuffer = toBuffer(isFront ? TEXTURE_FRONT : TEXTURE_BACK);
    }

    public void initCameraFrameBuffer(int width, int height) {
        // The old objects are freed first, so calling again on a size change leaks nothing.
        destroyFramebuffers();
        mFrameBuffers = new int[1];
        mFrameBufferTextures = new int[1];
        GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
        GLES20.glGenTextures(1, mFrameBufferTextures, 0);
        OpenglUtil.bindTexture2D(mFrameBufferTextures[0]);
        // null data allocates storage without uploading pixels. Drawing uses the viewport from
        // onOutputSizeChanged, not this width and height, so when they differ the texture is only
        // partly covered.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0], 0);
        // Unbinding here keeps later GL calls from writing into this texture or framebuffer.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void setTextureTransformMatrix(float[] matrix) {
        // The caller's array is kept, not copied, so later changes to it apply on the next draw.
        mTransformMatrix = matrix;
    }

    /**
     * 把 textureId 画到帧缓冲，返回帧缓冲的纹理；帧缓冲未创建时原样返回 textureId
     */
    public int onDrawToTexture(int textureId) {
        if (mFrameBuffers == null || mProgram == 0) {
            return textureId;
        }
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glUseProgram(mProgram);
        // Two floats per vertex, matching CUBE and both texture coordinate arrays; four vertices
        // form one triangle strip.
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(mTextureCoordHandle);
        GLES20.glUniformMatrix4fv(mTransformHandle, 1, false, mTransformMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The target comes from the subclass; a texture bound to the wrong target cannot be
        // sampled.
        GLES20.glBindTexture(getTextureTarget(), textureId);
        // The sampler reads texture unit 0, the unit selected above.
        GLES20.glUniform1i(mTextureHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle);
        GLES20.glBindTexture(getTextureTarget(), 0);
        // Restores the default framebuffer so later draws go to the screen, not this texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mFrameBufferTextures[0];
    }

    /**
     * Safe to call repeatedly; it needs the GL context current on this thread.
     */
    public void destroyFramebuffers() {
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(1, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
    }

    public void destroy() {
        // Only the program is freed; framebuffers need destroyFramebuffers().
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    /**
     * 给相机 SurfaceTexture 用的 OES 纹理
     */
    public static int[] getOESTexture() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        // External OES textures accept only linear or nearest filtering and clamp-to-edge
        // wrapping.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texture;
    }

    /**
     * 上传 NV21 帧用的 2D 纹理
     */
    public static int[] get2DTextureID() {
        // No storage is allocated here; pixels must be uploaded before this texture is sampled.
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        OpenglUtil.bindTexture2D(texture[0]);
        return texture;
    }
}
