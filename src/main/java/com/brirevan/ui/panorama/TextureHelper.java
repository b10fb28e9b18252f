/*
 * Creates GL 2D textures with fixed sampling settings and uploads bitmaps into them.
 * bindBitmapToTexture creates a texture when given 0, uploads the bitmap with mipmaps, recycles
 * the bitmap and leaves no texture bound; createTexture makes one or several textures configured
 * the same way. Each call needs a current GL context on the calling thread.
 */
package com.brirevan.ui.panorama;

import android.graphics.Bitmap;

import com.brirevan.log.LogUtil;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glGenTextures;
import static android.opengl.GLES20.glGenerateMipmap;
import static android.opengl.GLES20.glTexParameterf;
import static android.opengl.GLUtils.texImage2D;

/**
 * Description : OpenGL加载纹理的辅助类
 *
 */
public final class TextureHelper {
    private static final String TAG = "TextureHelper";

    /**
     * A textureId of 0 means no texture yet; if creating one still yields 0, the method returns 0
     * without touching the bitmap, and a null or recycled bitmap returns the id unchanged with no
     * upload.
     */
    public static int bindBitmapToTexture(Bitmap bitmap, int textureId) {
        if (textureId == 0) {
            textureId = createTexture();
            LogUtil.d(TAG, "bindBitmapToTexture: textureId: " + textureId);
            if (textureId == 0) {
                return 0;
            }
        }

        if (bitmap == null || bitmap.isRecycled()) {
            LogUtil.d(TAG, "bindBitmapToTexture: bitmap == null");
            return textureId;
        }

        // 2.绑定纹理引用到纹理目标，绑定成功后，所有针对纹理目标的操作都会应用到绑定的纹理上
        glBindTexture(GL_TEXTURE_2D, textureId);

        // 5.将图片绑定到纹理引用上
        LogUtil.d(TAG, "bindBitmapToTexture: texImage2D");
        texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);

        // The bitmap is recycled right after the upload, so callers must not use it again; the
        // texture keeps its own copy.
        bitmap.recycle();

        // 6.生成多级渐远纹理
        glGenerateMipmap(GL_TEXTURE_2D);

        // 7.解除纹理目标绑定
        glBindTexture(GL_TEXTURE_2D, 0);

        return textureId;
    }

    public static int createTexture() {
        // 1.创建一个纹理对象，并通过“int[] textureId”传递纹理id
        int[] textureIdArray = new int[1];
        glGenTextures(1, textureIdArray, 0);

        // 2.绑定纹理引用到纹理目标，绑定成功后，所有针对纹理目标的操作都会应用到绑定的纹理上
        glBindTexture(GL_TEXTURE_2D, textureIdArray[0]);

        // 3.设置过滤方式：缩小时取最近的像素（GL_NEAREST），放大时线性插值（GL_LINEAR）
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

        // 4.设置包装模式（S/T环绕）（S对应X轴，T对应Y轴）【边缘截取】
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        // Nearest filtering when shrinking, with no mipmap level, and clamped edges also meet
        // OpenGL ES 2.0's limits for images whose sides are not powers of two.
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        // 5.解除纹理目标绑定
        glBindTexture(GL_TEXTURE_2D, 0);

        return textureIdArray[0];
    }

    /**
     * Applies the same settings to the requested number of textures at once; 0 gives an empty
     * array, and a negative amount throws when the array is allocated.
     */
    public static int[] createTexture(int amount) {
        // 1.创建纹理对象，并通过“int[] textureId”传递纹理id
        int[] textureIdArray = new int[amount];
        glGenTextures(amount, textureIdArray, 0);

        for (int i = 0; i < textureIdArray.length; i++) {
            // 2.绑定纹理引用到纹理目标，绑定成功后，所有针对纹理目标的操作都会应用到绑定的纹理上
            glBindTexture(GL_TEXTURE_2D, textureIdArray[i]);

            // 3.设置过滤方式：缩小时取最近的像素（GL_NEAREST），放大时线性插值（GL_LINEAR）
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

            // 4.设置包装模式（S/T环绕）（S对应X轴，T对应Y轴）【边缘截取】
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

            // 5.解除纹理目标绑定
            glBindTexture(GL_TEXTURE_2D, 0);
        }

        return textureIdArray;
    }

    private TextureHelper() {

    }
}
