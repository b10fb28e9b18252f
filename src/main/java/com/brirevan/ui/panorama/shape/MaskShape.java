/*
 * Draws a textured rectangle that covers the viewport using a bitmap drawable. init builds the
 * quad and texture-coordinate buffers and the program with its locations, then loads
 * pi_ball_grass. setDisplayMode swaps in another drawable, and onSurfaceChanged sets the viewport
 * and the orthographic matrix. draw renders the quad as a four-vertex triangle strip on texture
 * unit 1.
 */
package com.brirevan.ui.panorama.shape;

import android.content.Context;
import android.graphics.BitmapFactory;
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

public class MaskShape {
    private static final String TAG = "MaskShape";
    private static final String U_MATRIX = "uMatrix";
    private static final String U_TEXTURE_UNIT = "uTextureUnit";
    private static final String A_POSITION = "aPosition";
    private static final String A_TEXTURE_COORDINATES = "aTextureCoordinates";
    private static final int POSITION_COMPONENT_COUNT = 2;// vec2
    private static final int COORDINATES_COMPONENT_COUNT = 2;
    private static final int BYTES_PER_FLOAT = 4;
    /**
     * Static, so every instance uploads into and draws the same texture id.
     */
    private static int mTextureId;
    /**
     * Holds zeros until onSurfaceChanged fills it, so onSurfaceChanged must run before draw or
     * every vertex maps to (0,0,0,0).
     */
    private final float[] mProjectionMatrix = new float[16];
    private int mProgram;
    private FloatBuffer mVertexData;// 用来保存当前物体渲染时需要的数据（因此叫mVertexData）
    private FloatBuffer mTextureCoordinatesData;
    private Context mContext;
    private int uMatrixLocation;
    // u代表uniform
    private int uTextureUnitLocation;
    // a代表attribute
    private int aPositionLocation;
    private int aTextureCoordinatesLocation;

    public void init(Context context) {

        LogUtil.d(TAG, "init: ");
        this.mContext = context;
        // The strip order bottom-left, top-left, bottom-right, top-right gives the triangles
        // (BL,TL,BR) and (TL,BR,TR), which together cover the -1..1 square.
        float[] VERTEX_DATA = {
                -1.0F, -1.0F, // 左下
                -1.0F, 1.0F, //左上
                //前两个数字用来定义当前点的x, y
                1.0F, -1.0F, //右下
                1.0F, 1.0F};//右上
        // V is flipped against the positions: bottom-left samples (0,1) and top-left samples
        // (0,0), so the first uploaded row of the bitmap appears at the top of the quad.
        float[] TEXTURE_COORDINATES_DATA = {
                //增加texture坐标
                0f, 1f,
                0f, 0f,
                1f, 1f,
                1f, 0f
        };
        // 将点坐标存入到mVertexData中
        mVertexData = ByteBuffer.allocateDirect(VERTEX_DATA.length * BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexData.put(VERTEX_DATA);
        // 将纹理坐标值存入到mTextureCoordinatesData中
        mTextureCoordinatesData = ByteBuffer.allocateDirect(TEXTURE_COORDINATES_DATA.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureCoordinatesData.put(TEXTURE_COORDINATES_DATA);
        // 创建mask的program
        mProgram = ShaderHelper.buildProgram(TextResourceReader.readTextFromResource(mContext.getResources(), R.raw.mask_vertex_shader),
                TextResourceReader.readTextFromResource(mContext.getResources(), R.raw.texture_fragment_shader));
        GLES20.glUseProgram(mProgram);
        // 获取uniform的位置
        uMatrixLocation = GLES20.glGetUniformLocation(mProgram, U_MATRIX);
        uTextureUnitLocation = GLES20.glGetUniformLocation(mProgram, U_TEXTURE_UNIT);
        // 获取attribute的位置
        aPositionLocation = GLES20.glGetAttribLocation(mProgram, A_POSITION);
        aTextureCoordinatesLocation = GLES20.glGetAttribLocation(mProgram, A_TEXTURE_COORDINATES);
        // 载入纹理
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled = false keeps the drawable at its stored pixel size instead of scaling it for
        // screen density.
        options.inScaled = false;
        mTextureId = TextureHelper.bindBitmapToTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pi_ball_grass, options), mTextureId);
    }

    public void setDisplayMode(int displayMode) {
        // Returns when init has not run, because decoding the resources needs mContext.
        if (null == mContext) return;
        LogUtil.d(TAG, "setDisplayMode: " + "type: " + displayMode);
        // 2 selects pi_ball_grass, the same image init loads; any other value selects
        // pi_ball_technology.
        if (displayMode == 2) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            mTextureId = TextureHelper.bindBitmapToTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pi_ball_grass, options), mTextureId);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            mTextureId = TextureHelper.bindBitmapToTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pi_ball_technology, options), mTextureId);
        }
    }


    public void onSurfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // With bounds -1..1 on every axis, x and y pass through unchanged and z is negated; the
        // quad already spans clip space, so it fills whatever viewport is set.
        Matrix.orthoM(mProjectionMatrix, 0, -1, 1, -1, 1, -1, 1);
    }

    public void draw() {
        LogUtil.d(TAG, "draw: ");
        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mProjectionMatrix, 0);

        // Uses unit 1 and sets the sampler to 1 to match, while the sphere classes bind their
        // textures to unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLES20.glUniform1i(uTextureUnitLocation, 1);

        mVertexData.position(0);
        GLES20.glVertexAttribPointer(aPositionLocation, POSITION_COMPONENT_COUNT, GLES20.GL_FLOAT, false, 0, mVertexData);
        GLES20.glEnableVertexAttribArray(aPositionLocation);


        mTextureCoordinatesData.position(0);
        GLES20.glVertexAttribPointer(aTextureCoordinatesLocation, COORDINATES_COMPONENT_COUNT, GLES20.GL_FLOAT, false, 0, mTextureCoordinatesData);
        GLES20.glEnableVertexAttribArray(aTextureCoordinatesLocation);

        // Four vertices as GL_TRIANGLE_STRIP give the two triangles set up in init, each vertex
        // using two floats of position and two of texture coordinates.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
