package com.brirevan.ui.panorama;

import com.brirevan.log.LogUtil;

import static android.opengl.GLES20.GL_COMPILE_STATUS;
import static android.opengl.GLES20.GL_FRAGMENT_SHADER;
import static android.opengl.GLES20.GL_LINK_STATUS;
import static android.opengl.GLES20.GL_VERTEX_SHADER;
import static android.opengl.GLES20.glAttachShader;
import static android.opengl.GLES20.glCompileShader;
import static android.opengl.GLES20.glCreateProgram;
import static android.opengl.GLES20.glCreateShader;
import static android.opengl.GLES20.glDeleteProgram;
import static android.opengl.GLES20.glDeleteShader;
import static android.opengl.GLES20.glGetProgramInfoLog;
import static android.opengl.GLES20.glGetProgramiv;
import static android.opengl.GLES20.glGetShaderInfoLog;
import static android.opengl.GLES20.glGetShaderiv;
import static android.opengl.GLES20.glLinkProgram;
import static android.opengl.GLES20.glShaderSource;

/**
 * Description : 编译着色器、链接程序的辅助类
 *
 */
public final class ShaderHelper {
    private static final String TAG = "ShaderHelper";

    /**
     * 编译顶点和片段着色器并链接成程序，须在 GL 线程调用；失败返回 0
     */
    public static int buildProgram(String vertexShaderSource, String fragmentShaderSource) {
        int vertexShader = compileShader(GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShader = compileShader(GL_FRAGMENT_SHADER, fragmentShaderSource);
        // Both shaders are compiled before either result is checked.
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = glCreateProgram();
        if (program == 0) {
            LogUtil.w(TAG, "buildProgram: could not create program");
            return 0;
        }
        glAttachShader(program, vertexShader);
        glAttachShader(program, fragmentShader);
        glLinkProgram(program);
        // 链接后着色器对象不再需要
        glDeleteShader(vertexShader);
        glDeleteShader(fragmentShader);

        int[] linkStatus = new int[1];
        glGetProgramiv(program, GL_LINK_STATUS, linkStatus, 0);
        // 0 is GL_FALSE. The failed program is deleted, so callers only ever receive 0 or a linked
        // program.
        if (linkStatus[0] == 0) {
            LogUtil.w(TAG, "buildProgram: link failed: " + glGetProgramInfoLog(program));
            glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compileShader(int type, String shaderCode) {
        int shader = glCreateShader(type);
        if (shader == 0) {
            LogUtil.w(TAG, "compileShader: could not create shader, type: " + type);
            return 0;
        }
        glShaderSource(shader, shaderCode);
        glCompileShader(shader);

        int[] compileStatus = new int[1];
        glGetShaderiv(shader, GL_COMPILE_STATUS, compileStatus, 0);
        // A failed shader is deleted before 0 is returned, so no handle escapes.
        if (compileStatus[0] == 0) {
            LogUtil.w(TAG, "compileShader: compile failed: " + glGetShaderInfoLog(shader));
            glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Static helpers only. The class is never instantiated.
     */
    private ShaderHelper() {

    }
}
