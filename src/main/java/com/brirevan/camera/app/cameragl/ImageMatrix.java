package com.brirevan.camera.app.cameragl;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * 把处理好的纹理画到屏幕上；打开滤镜时画面略提亮、增加饱和度
 */
public class ImageMatrix {

    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n"
                    + "attribute vec4 inputTextureCoordinate;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "void main() {\n"
                    + "    gl_Position = position;\n"
                    + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                    + "}\n";

    /**
     * gray uses BT.601 luma weights. A mix factor of 1.15 pushes color 15% further from gray, then
     * ×1.05 brightens. For (0.6, 0.4, 0.2), gray is 0.437 and red becomes (0.437 +
     * 1.15×0.163)×1.05 ≈ 0.656.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform sampler2D inputTexture;\n"
                    + "uniform float filterOpen;\n"
                    + "void main() {\n"
                    + "    vec4 color = texture2D(inputTexture, textureCoordinate);\n"
                    + "    float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                    + "    vec3 filtered = clamp(mix(vec3(gray), color.rgb, 1.15) * 1.05, 0.0, 1.0);\n"
                    + "    gl_FragColor = vec4(mix(color.rgb, filtered, filterOpen), color.a);\n"
                    + "}\n";

    private boolean mIsFilterOpen;

    private int mProgram;
    private int mPositionHandle;
    private int mTextureCoordHandle;
    private int mTextureHandle;
    private int mFilterHandle;

    /**
     * 前后摄的镜像由传入的纹理坐标决定，这里不区分
     */
    public ImageMatrix(Context context, int cameraFacing) {
    }

    public void openFilter(boolean open) {
        mIsFilterOpen = open;
    }

    public void init() {
        mProgram = OpenglUtil.loadProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "position");
        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        mTextureHandle = GLES20.glGetUniformLocation(mProgram, "inputTexture");
        mFilterHandle = GLES20.glGetUniformLocation(mProgram, "filterOpen");
    }

    public void onDrawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Nothing is drawn before init() or after a failed link.
        if (mProgram == 0) {
            return;
        }
        GLES20.glUseProgram(mProgram);
        // The buffer's position is an offset for GL reads; callers may have moved it, so it is
        // rewound.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mTextureCoordHandle);
        // Only 0 or 1, so the shader's mix yields either the original or the fully filtered color.
        GLES20.glUniform1f(mFilterHandle, mIsFilterOpen ? 1.0f : 0.0f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mTextureHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void destroy() {
        // Only the program is freed; the textures and buffers passed in belong to the caller.
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
