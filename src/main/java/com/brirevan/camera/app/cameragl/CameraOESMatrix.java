package com.brirevan.camera.app.cameragl;

import android.content.Context;
import android.opengl.GLES11Ext;

/**
 * 与 CameraMatrix 相同，输入是相机 SurfaceTexture 的 OES 纹理
 */
public class CameraOESMatrix extends CameraMatrix {

    /**
     * The extension directive has to come before any other code; samplerExternalOES needs it.
     */
    private static final String FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform samplerExternalOES inputTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(inputTexture, textureCoordinate);\n"
                    + "}\n";

    public CameraOESMatrix(Context context) {
        super(context);
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER_OES;
    }

    @Override
    protected int getTextureTarget() {
        // This must match the sampler type in the shader, or the camera texture is bound to a
        // target it does not sample.
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
