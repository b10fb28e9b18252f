/*
 * Renders the degree-based sphere mesh into a 320×360 off-screen framebuffer, reads the pixels
 * back into a Bitmap, draws a drawable over it and hands the result to a listener. init must run
 * first. It builds the mesh and program, creates an image texture and a colour texture, and
 * attaches the colour texture to a framebuffer. It then sets depth, culling, blending, viewport,
 * projection and a fixed camera. updateBitmap fills the image texture, rotate accumulates the
 * model matrix, and each draw delivers one composited Bitmap through getCurrentFrameToBitmap. The
 * program, texture and framebuffer ids are static, so instances share them and release zeroes them
 * for all.
 */
package com.brirevan.ui.panorama.shape;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.panorama.R;
import com.brirevan.ui.panorama.ShaderHelper;
import com.brirevan.ui.panorama.TextResourceReader;
import com.brirevan.ui.panorama.TextureHelper;
import com.brirevan.ui.panorama.fbo.FboPanoramaRender;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FboCrystalSphere {

    private static final String TAG = "FboCrystalSphere";
    // Program variables
    private static final String U_MATRIX = "uMatrix";
    private static final String U_TEXTURE_UNIT = "uTextureUnit";
    private static final String A_POSITION = "aPosition";
    private static final int ANGLE_STEP = 5;
    private static final float RADIUS = 0.5F;
    private static final int POSITION_COMPONENT_COUNT = 3;
    private static final int BYTES_PER_FLOAT = 4;
    private static int sProgram;
    private static int mImageTextureId;
    /**
     * Index 0 becomes the image texture and index 1 the framebuffer's colour attachment; release
     * deletes both through this array.
     */
    private static int[] mTextureIds = new int[2];// 两个纹理，一个存放输入图片，一个作为FBO的颜色附着
    private static int mFboTextureId;
    private static int mFboId;
    /**
     * Holds the array returned by configFboId; release passes it to glDeleteFramebuffers.
     */
    private static int[] mFboIds = new int[1];
    private float[] mViewMatrix = new float[16];//相机坐标系
    private float[] mProjectionMatrix = new float[16];// 3D转2D矩阵
    private final float[] mModelMatrix = new float[16];
    private final float[] mMVPMatrix = new float[16];
    private final float[] mTemp = new float[32];
    private FloatBuffer sPositionBuffer;
    private int uTextureUnitLocation;
    private int uMatrixLocation;
    private int aPositionLocation;
    private Resources res;
    /**
     * The off-screen size sets the colour texture storage, the viewport, the projection aspect and
     * the read-back bitmap, so all four change together.
     */
    private int mWidth = 320;
    private int mHeight = 360;
    private FboPanoramaRender.OnFboPanoramaBitmapListener mOnFboPanoramaBitmapListener;
    /**
     * 1 selects a 35° field of view and the pi_preview overlay; any other value selects 33° and
     * pi_ball_grass.
     */
    private int mGenerateMode = 1;

    public void init(Context context, int type, FboPanoramaRender.OnFboPanoramaBitmapListener onFboPanoramaBitmapListener) {
        LogUtil.d(TAG, "init: ");
        this.mOnFboPanoramaBitmapListener = onFboPanoramaBitmapListener;
        res = context.getResources();
        this.mGenerateMode = type;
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
        // The cell loop matches CrystalSphere: two triangles per 5° cell, three floats of
        // (longitude degrees, latitude degrees, RADIUS) per vertex, 46656 floats in all.
        int off = 0;

        // 按照我们的球坐标系的设定，x的取值为[0,360]，y的取值为[0,180]
        // 经度 纬度
        // 0~359,0~179
        for (int x = 0; x < 360; x += ANGLE_STEP) {
            for (int y = 0; y < 180; y += ANGLE_STEP) {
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

        // mFboTextureId has to be assigned before configFboId runs, because that method attaches
        // and sizes whichever texture id it holds.
        mTextureIds = TextureHelper.createTexture(2);
        mImageTextureId = mTextureIds[0];
        mFboTextureId = mTextureIds[1];
        mFboIds = configFboId();
        mFboId = mFboIds[0];

        // Clears to black with zero alpha, so pixels the sphere does not cover read back with zero
        // alpha.
        GLES20.glClearColor(0, 0, 0, 0);
        // enable depth test
        // 深度测试让GL能够正确决定哪些图形应该绘制在其他图形之上
        // 为了防止背对人眼的图形被绘制出来
        // 需要显式启用深度测试
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // 设置绕顶点顺序逆时针方向定义的塑形为正面coull face
        // 剔除所有遮盖型的图形（通常我们无法看见背对着的图形）
        GLES20.glFrontFace(GLES20.GL_CCW);
        // With counter-clockwise as front, triangles whose vertices run clockwise on screen are
        // discarded, so the mesh winding decides which side of each cell is drawn.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);

        // 显式地启动OpenGL中的透明度融合功能
        GLES20.glEnable(GLES20.GL_BLEND);
        // The viewport matches the 320×360 colour texture, so drawing covers the whole off-screen
        // image.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        // 初始化初始位置矩阵, 即原点处的位置
        Matrix.setIdentityM(mModelMatrix, 0);
        // 初始化透视矩阵
        if (type == 1) {
            // Aspect is 320 / 360 ≈ 0.889; near 1 and far 10 bound the depth range in front of the
            // camera, which sits 2 units from the origin.
            Matrix.perspectiveM(mProjectionMatrix, 0, 35, (float) mWidth / (float) mHeight, 1f, 10f);
        } else {
            Matrix.perspectiveM(mProjectionMatrix, 0, 33, (float) mWidth / (float) mHeight, 1f, 10f);
        }
        // 初始化摄像机观察初始位置
        // 摄像机位于(-2,0,0)，看向原点，z轴为上方向
        Matrix.setLookAtM(mViewMatrix, 0,
                -2, 0, 0,
                0f, 0.0f, 0f,
                0f, 0f, 1.0f);
    }

    public void updateBitmap(Bitmap bitmap) {
        LogUtil.d(TAG, "updateBitmap: ");
        // Needs init first, so that mImageTextureId is the id produced by createTexture; the id
        // passed in is replaced by the one returned.
        mImageTextureId = TextureHelper.bindBitmapToTexture(bitmap, mImageTextureId);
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
        // A zero angle changes nothing, and a zero axis cannot be normalised by Matrix.setRotateM,
        // so both return early. Each new rotation multiplies on the left of mModelMatrix through
        // mTemp's two separate halves.
        if (angle == 0.0f) {
            return;
        }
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

    /*
    * 将球体渲染到FBO，读出结果与覆盖图合成后通过监听回调出去
    */
    public void draw() {
        LogUtil.d(TAG, "draw: ");
        GLES20.glUseProgram(sProgram);
        // Binds the FBO first so that the clear applies to the offscreen target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // MVP = projection × view × model, built in two steps through this scratch matrix, which
        // is allocated on every call.
        float[] mMVPMatrixFbo = new float[16];
        Matrix.multiplyMM(mMVPMatrixFbo, 0, mProjectionMatrix, 0, mViewMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mMVPMatrixFbo, 0, mModelMatrix, 0);
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mMVPMatrix, 0);

        //1.绑定FBO作用域(相当于刚分配的空黑画布，作为GPU渲染的目标)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId);
        //2.设置激活纹理0，绑定图片纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mImageTextureId);
        // Sampler 0 matches GL_TEXTURE0, where the image texture is bound.
        GLES20.glUniform1i(uTextureUnitLocation, 0);

        // put left the position at the end, so it is rewound; 46656 floats give 15552 vertices for
        // the draw below.
        sPositionBuffer.position(0);
        GLES20.glVertexAttribPointer(aPositionLocation, POSITION_COMPONENT_COUNT, GLES20.GL_FLOAT, false, 0, sPositionBuffer);
        GLES20.glEnableVertexAttribArray(aPositionLocation);

        //3.GPU将球体渲染到Fbo
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, sPositionBuffer.limit() / POSITION_COMPONENT_COUNT);

        // Runs while the framebuffer is still bound, so the read-back sees the image just drawn,
        // and the listener is called before draw returns.
        getCurrentFrameToBitmap();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(aPositionLocation);
    }

    private int[] configFboId() {
        // mFboId is static, so a framebuffer from an earlier init is reused and the existing
        // mFboIds is returned; once release sets mFboId to 0, a new one is generated.
        if (mFboId == 0) {
            int[] fboId = new int[1];
            //创建一个fbo
            GLES20.glGenFramebuffers(1, fboId, 0);
            //绑定
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId[0]);

            //分配内存
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFboTextureId);
            //fbo的某个attachment
            //把一个fbo关联到一个纹理，那么渲染的画面内容就默认输出到了这个纹理上。
            // mFboTextureId作为颜色附着，分配了内存，画布就分配好了，后续GPU得到的内容直接输出到这个纹理了
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFboTextureId, 0);
            // Allocates mWidth×mHeight RGBA storage with no initial data for the bound texture,
            // which was attached as the colour target just above.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mWidth, mHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Both bindings go back to 0, so draw must bind mFboId itself before rendering into
            // it.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            return fboId;
        } else {
            return mFboIds;
        }

    }

    private void getCurrentFrameToBitmap() {
        LogUtil.d(TAG, "getCurrentFrameToBitmap: ");
        Bitmap bitmapVideo;
        // 320 × 360 × 4 bytes = 460800, four bytes per pixel.
        ByteBuffer buffer = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Reads from the framebuffer draw left bound, starting at the bottom-left corner, so rows
        // arrive bottom-up.
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
        bitmapVideo = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmapVideo.copyPixelsFromBuffer(buffer);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Scaling y by -1 puts the bottom-up rows from glReadPixels into the top-down order a
        // Bitmap uses.
        matrix.postScale(1, -1); //镜像垂直翻转
        Bitmap bitmapFlipped = Bitmap.createBitmap(bitmapVideo, 0, 0, mWidth, mHeight, matrix, true);
        Bitmap bitmapForming;
        if (mGenerateMode == 1) {
            // The overlay is decoded again on every draw, using the mode chosen in init.
            bitmapForming = BitmapFactory.decodeResource(res, R.drawable.pi_preview);
        } else {
            bitmapForming = BitmapFactory.decodeResource(res, R.drawable.pi_ball_grass);
        }
        //  在Canvas上把翻转后的帧和覆盖图绘制在一起
        Bitmap bitmap3 = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap3);
        canvas.drawBitmap(bitmapFlipped, 0, 0, null);
        // The overlay is drawn after the frame at (0,0) and at its decoded size, so its opaque
        // pixels cover the sphere.
        canvas.drawBitmap(bitmapForming, 0, 0, null);
        canvas.save();
        canvas.restore();
        //得到合并拼接的bitmap3
        if (null != mOnFboPanoramaBitmapListener) {
            // bitmap3 is not recycled here, so whoever receives it owns it; only the three
            // intermediate bitmaps are recycled below.
            mOnFboPanoramaBitmapListener.onBitmap(bitmap3);
        }
        bitmapFlipped.recycle();
        bitmapForming.recycle();
        bitmapVideo.recycle();
    }

    public void release() {
        // Each id is deleted only when nonzero and then zeroed, so a second release does nothing.
        // Because the ids are static, this also affects any other instance.
        if (sProgram != 0) {
            GLES20.glDeleteProgram(sProgram);
            sProgram = 0;
        }
        if (mImageTextureId != 0 || mFboTextureId != 0) {
            // Deletes both entries of mTextureIds, the image texture and the framebuffer texture,
            // in one call.
            GLES20.glDeleteTextures(2, mTextureIds, 0);
            mImageTextureId = 0;
            mFboTextureId = 0;
        }
        if (mFboId != 0) {
            GLES20.glDeleteFramebuffers(1, mFboIds, 0);
            mFboId = 0;
        }
    }
}
