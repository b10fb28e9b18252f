package com.brirevan.camera.app.cameragl;

import android.hardware.Camera;
import android.opengl.GLES20;

import com.brirevan.log.LogUtil;

/**
 * OpenGL 工具：全屏顶点、纹理坐标、纹理和着色器程序的创建
 */
public class OpenglUtil {
    private static final String TAG = "OpenglUtil";

    /**
     * 全屏矩形的顶点（triangle strip）
     */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * 与 CUBE 对应的纹理坐标（纹理原点在左上）
     */
    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * 左右镜像的纹理坐标
     */
    private static final float[] TEXTURE_FLIP_HORIZONTAL = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
    };

    /**
     * 上屏用的纹理坐标：前摄画面左右镜像，像照镜子
     */
    public static float[] getRotation(int cameraFacing) {
        // Returns a copy, so a caller that edits the array cannot change the shared constants.
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? TEXTURE_FLIP_HORIZONTAL.clone() : TEXTURE_NO_ROTATION.clone();
    }

    /**
     * 两张 RGBA 输出纹理，美颜结果轮流写入
     */
    public static int[] initTextureID(int width, int height) {
        int[] textures = new int[2];
        // Both textures share one size; they must be recreated when the size changes.
        GLES20.glGenTextures(2, textures, 0);
        for (int texture : textures) {
            bindTexture2D(texture);
            // null data allocates storage without uploading pixels.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
        return textures;
    }

    /**
     * 绑定 2D 纹理并设置线性过滤、边缘截取
     */
    static void bindTexture2D(int texture) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Linear filtering without mipmaps and clamp-to-edge wrapping let GLES 2.0 sample
        // non-power-of-two camera sizes.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * 编译链接着色器程序，失败返回 0
     */
    static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) {
            // 0 means failure; callers treat program 0 as not ready and skip drawing.
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // Shaders can be deleted once linked; the program keeps them alive until it is deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] == 0) {
            LogUtil.e(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        // Returns 0 when compilation fails, after logging the info log.
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            LogUtil.e(TAG, "compile shader failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
