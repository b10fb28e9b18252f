/*
 * Builds a sphere mesh once and draws it textured with a projection matrix supplied by the caller.
 * Rotations are accumulated into a model matrix. init creates the vertex buffer, the shader
 * program and the attribute and uniform locations, then uploads whatever bitmap the bitmap field
 * holds. updateBitmap stores a bitmap for init to upload, or uploads it straight away once
 * isFinishInit is set. draw multiplies the projection by the model matrix and issues one triangle
 * draw over the whole mesh. sProgram and mTextureId are static, so every instance shares them and
 * overwrites them.
 */
package com.brirevan.ui.panorama.shape;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.panorama.R;
import com.brirevan.ui.panorama.ShaderHelper;
import com.brirevan.ui.panorama.TextResourceReader;
import com.brirevan.ui.panorama.TextureHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CrystalSphere {

    private static final String TAG = "CrystalSphere";
    // Program variables
    private static final String U_MATRIX = "uMatrix";
    private static final String U_TEXTURE_UNIT = "uTextureUnit";
    private static final String A_POSITION = "aPosition";
    private static final int ANGLE_STEP = 5;
    private static final float RADIUS = 0.5F;
    private static final int POSITION_COMPONENT_COUNT = 3;
    private static final int BYTES_PER_FLOAT = 4;
    private static int sProgram;
    private static int mTextureId;
    private final float[] mModelMatrix = new float[16];
    private final float[] mMVPMatrix = new float[16];
    /**
     * Two 4x4 slots: entries 0..15 take the new rotation and 16..31 take the product, so
     * Matrix.multiplyMM never writes over an input it is still reading.
     */
    private final float[] mTemp = new float[32];
    private FloatBuffer sPositionBuffer;
    private int uTextureUnitLocation;
    private int uMatrixLocation;
    private int aPositionLocation;
    private Resources res;
    private Bitmap bitmap;

    /**
     * Set only at the end of init; updateBitmap uses it to choose between storing the bitmap and
     * uploading it.
     */
    private boolean isFinishInit = false;

    public CrystalSphere() {
        // 初始化初始位置矩阵, 即原点处的位置
        Matrix.setIdentityM(mModelMatrix, 0);
    }

    public void init(Context context) {
        LogUtil.d(TAG, "init: ");
        res = context.getResources();
        // 球坐标系
        // (0,180)——————————————————(360,180)
        // |                              |
        // |                              |
        // |                              |
        // |——————————————————————————————|
        // |                              |
        // |                              |
        // |                              |
        // (0,0)————————————————————(360,0)
        // 用以存储球上所有的点
        float[] vertex = new float[(360 / ANGLE_STEP) * (180 / ANGLE_STEP) * 2 * 3 * 3];
        // The array holds 72 longitude steps × 36 latitude steps × 2 triangles × 3 vertices × 3
        // floats = 46656 floats, and off ends at exactly that count.
        int off = 0;

        // 按照我们的球坐标系的设定，x的取值为[0,360]，y的取值为[0,180]
        // 经度 纬度
        // 0~359,0~179
        for (int x = 0; x < 360; x += ANGLE_STEP) {
            for (int y = 0; y < 180; y += ANGLE_STEP) {
                // Each 5° cell becomes two triangles that share its diagonal. Each stored triple
                // is (longitude degrees, latitude degrees, RADIUS) rather than a Cartesian point.
                // For x=0, y=0 the triangles are (0,0),(0,5),(5,5) and (5,5),(5,0),(0,0); the last
                // cells reach x+5=360 and y+5=180.
                vertex[off++] = x; // 第一个三角形的第一个顶点
                vertex[off++] = y;
                vertex[off++] = RADIUS;

                vertex[off++] = x; // 第一个三角形的第二个顶点
                vertex[off++] = y + ANGLE_STEP;
                vertex[off++] = RADIUS;

                vertex[off++] = x + ANGLE_STEP; // 第一个三角形的第三个顶点
                vertex[off++] = y + ANGLE_STEP;
                vertex[off++] = RADIUS;

                vertex[off++] = x + ANGLE_STEP; // 第二个三角形的第一个顶点
                vertex[off++] = y + ANGLE_STEP;
                vertex[off++] = RADIUS;

                vertex[off++] = x + ANGLE_STEP; // 第二个三角形的第二个顶点
                vertex[off++] = y;
                vertex[off++] = RADIUS;

                vertex[off++] = x; // 第二个三角形的第三个顶点
                vertex[off++] = y;
                vertex[off++] = RADIUS;

            }
        }

        // glVertexAttribPointer reads this direct, native-order buffer from client memory; after
        // put its position sits at off, so draw must rewind it.
        sPositionBuffer = ByteBuffer.allocateDirect(off * BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
        sPositionBuffer.put(vertex, 0, off);


        sProgram = ShaderHelper.buildProgram(TextResourceReader.readTextFromResource(res, R.raw.sphere_vertex_shader),
                TextResourceReader.readTextFromResource(res, R.raw.texture_fragment_shader));
        GLES20.glUseProgram(sProgram);

        // attribute
        aPositionLocation = GLES20.glGetAttribLocation(sProgram, A_POSITION);
        // uniform
        uTextureUnitLocation = GLES20.glGetUniformLocation(sProgram, U_TEXTURE_UNIT);
        // uniform
        uMatrixLocation = GLES20.glGetUniformLocation(sProgram, U_MATRIX);
        // Uploads the bitmap stored by an earlier updateBitmap call; the id passed in is replaced
        // by the one returned.
        mTextureId = TextureHelper.bindBitmapToTexture(bitmap, mTextureId);

        isFinishInit = true;
    }

    /**
     * 旋转我们的物体
     *
     * @param angle 旋转角度
     * @param x     旋转轴的x分量
     * @param y     旋转轴的y分量
     * @param z     旋转轴的z分量
     */
    public void rotate(float angle, float x, float y, float z) {
        // A zero axis has no direction for Matrix.setRotateM, so the method returns and
        // mModelMatrix stays as it was. Otherwise each new rotation is multiplied on the left of
        // the accumulated matrix, so it turns the sphere about fixed axes rather than the
        // already-rotated ones.
        if (x == 0 && y == 0 && z == 0) {
            return;
        }
        // 计算当前方向角度下的旋转矩阵
        Matrix.setRotateM(mTemp, 0, angle, x, y, z);
        // 将旋转矩阵和当前物体方位矩阵融合
        Matrix.multiplyMM(mTemp, 16, mTemp, 0, mModelMatrix, 0);
        // 将融合后的矩阵存储到模型矩阵中
        System.arraycopy(mTemp, 16, mModelMatrix, 0, 16);
    }

    public void updateBitmap(Bitmap bitmap) {

        // Before init there is no program or texture yet, so the bitmap is only stored and init
        // uploads it.
        if (isFinishInit) {
            mTextureId = TextureHelper.bindBitmapToTexture(bitmap, mTextureId);
        } else {
            this.bitmap = bitmap;
        }
    }

    /**
     * 使用当前纹理绘制球体
     *
     * @param mProjectionMatrix 透视矩阵，摄像机相关
     */
    public void draw(float[] mProjectionMatrix) {
        GLES20.glUseProgram(sProgram);
        // MVP = projection × model; no view matrix is applied here, so any camera transform must
        // already be part of mProjectionMatrix.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mModelMatrix, 0);
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mMVPMatrix, 0);

        // 激活纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        // The sampler is set to 0 to match the GL_TEXTURE0 unit activated above.
        GLES20.glUniform1i(uTextureUnitLocation, 0);

        // The limit stays at 46656 floats, so the draw below covers 46656 / 3 = 15552 vertices.
        sPositionBuffer.position(0);
        GLES20.glVertexAttribPointer(aPositionLocation, POSITION_COMPONENT_COUNT, GLES20.GL_FLOAT, false, 0, sPositionBuffer);
        GLES20.glEnableVertexAttribArray(aPositionLocation);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, sPositionBuffer.limit() / POSITION_COMPONENT_COUNT);
        // Disabling the array after the draw stops it from staying enabled for other programs that
        // use the same attribute location.
        GLES20.glDisableVertexAttribArray(aPositionLocation);
    }
}
