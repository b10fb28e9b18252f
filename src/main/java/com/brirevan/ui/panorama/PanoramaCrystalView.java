/*
 * Shows a textured sphere on a GL texture view, turns touch drags into rotations of it, and plays
 * a wheel sound while it spins. Each touch reaches the touch listener, which passes it to
 * PanoramaGestureRecognizer first and then handles down and up itself. The recognizer's callbacks
 * work out an offset for each scroll step, pass it to rotate(), and request a frame, because the
 * GL thread draws only on request. A horizontal drag spins the sphere and then coasts to a stop in
 * startFling. A vertical drag is damped by the accumulated mCurrentOffsetY and is animated back
 * toward zero after every lift. The GL callbacks set up state, build the projection and view
 * matrices when the size changes, and draw each requested frame.
 */
package com.brirevan.ui.panorama;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.glview.texture.GLTextureView;
import com.chillingvan.canvasgl.glview.texture.GLViewRenderer;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.panorama.audio.AudioPlayerManager;
import com.brirevan.ui.panorama.shape.CrystalSphere;

import static android.opengl.GLES20.GL_BACK;
import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_CCW;
import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_CULL_FACE;
import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;
import static android.opengl.GLES20.GL_DEPTH_TEST;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glCullFace;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glFrontFace;
import static android.opengl.GLES20.glViewport;

public class PanoramaCrystalView extends GLTextureView implements GLViewRenderer {

    private static final String TAG = "PanoramaCrystalView";

    /**
     * Cap on the absolute value of mCurrentOffsetY: as the accumulated vertical offset nears it,
     * each new vertical step shrinks, and at or beyond it each step becomes zero (see
     * generateOffsetY).
     */
    private static final float MAX_OFFSET = 0.5F;

    /**
     * A value of 1 selects a 35° field of view and any other value selects 33°; it is read only in
     * onSurfaceChanged, so a change takes effect after the next surface size change.
     */
    private int mDisplayMode = 2;

    private CrystalSphere mCrystalSphere;

    /**
     * Holds the one coast or return animation; startFling cancels the previous animation before
     * replacing it, and onScroll ignores drags while it runs.
     */
    private ValueAnimator mFlingAnimator;

    private OnPanoramaCrystalClickListener mOnPanoramaCrystalClickListener;

    /**
     * Written in onSurfaceChanged and multiplied with the projection in onDrawFrame, both on the
     * GL thread.
     */
    private float[] mViewMatrix = new float[16];

    private float[] mProjectionMatrix = new float[16];

    private PanoramaGestureRecognizer mGestureRecognizer;

    /**
     * Per-touch state: the first two are reset on ACTION_DOWN, while mCurrentIsHorizontalSlip is
     * decided on the first scroll step and kept after the lift so that the next ACTION_DOWN knows
     * whether to stop a horizontal coast.
     */
    private boolean mCurrentExistFling = false;
    private boolean isFirstOnScroll = true;
    private boolean mCurrentIsHorizontalSlip = false;
    /**
     * Counts touches that produced at least one scroll step; reset by updateBitmap and read
     * through getSlideTimes.
     */
    private int mSlideTimes = 0;
    /**
     * Set on every dispatched event and returned by canScrollHorizontally.
     */
    private boolean mCanScrollHorizontally = false;

    /**
     * 当前累积的Y轴滑动量
     */
    private float mCurrentOffsetY = 0.0F;

    /**
     * 记录上一次动画的值，用于计算这一次的滑动量
     */
    private float mLastAnimValue = 1.0F;

    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // 手势识别
            mGestureRecognizer.onTouchEvent(event);

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mCurrentExistFling = false;
                    isFirstOnScroll = true;
                    // A new touch stops only a horizontal coast; a vertical return keeps running,
                    // and onScroll swallows drags until it ends.
                    if (mCurrentIsHorizontalSlip) {
                        cancelFlingAnimation();
                    }
                    break;
                // The recognizer runs before this switch, so on a lift after a fling, onFling has
                // already set mCurrentExistFling by the time this case reads it.
                case MotionEvent.ACTION_UP:
                    LogUtil.d(TAG, "onTouch: mIsFling: " + mCurrentExistFling);
                    if (!mCurrentExistFling) {
                        LogUtil.d(TAG, "onTouch: 抬手，，，，停止播放音效");
                        // A lift without a fling starts a 300 ms return with no horizontal spin,
                        // which brings mCurrentOffsetY back toward zero and pauses the sound.
                        startFling(0, 300);
                    }
                    break;
                default:
                    break;
            }

            // 接管处理所有事件，将event传递给识别器
            return true;
        }
    };

    public PanoramaCrystalView(Context context) {
        super(context);
        init();
    }

    public PanoramaCrystalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onGLDraw(ICanvasGL canvasGL) {
    }

    protected void init() {
        super.init();

        mCrystalSphere = new CrystalSphere();
        setOnTouchListener(mTouchListener);
        initGestureRecognizer();
    }

    @Override
    protected void createGLThread() {
        // Version 2 matches the GLES20 calls used here; because frames are drawn only on request,
        // every rotation and every bitmap update below calls requestRender().
        glThreadBuilder.setEglContextClientVersion(2);
        // 0：仅在请求时渲染
        glThreadBuilder.setRenderMode(0);
        super.createGLThread();
    }

    private void initGestureRecognizer() {
        mGestureRecognizer = new PanoramaGestureRecognizer(getContext(),
                new PanoramaGestureRecognizer.Listener() {

                    // The last horizontal step, or zero after a vertical step; onFling uses it as
                    // the starting spin per frame.
                    float mLastOffsetX = 0;

                    @Override
                    public boolean onScroll(float currentX, float currentY, float distanceX, float distanceY) {
                        // Drags during a running animation are consumed without rotating, so they
                        // cannot fight the coast or the vertical return.
                        if (mFlingAnimator != null && mFlingAnimator.isRunning()) {
                            LogUtil.d(TAG, "onScroll: 正在滑动中");
                            return true;
                        }

                        if (isFirstOnScroll) {
                            isFirstOnScroll = false;
                            // The direction is decided once per touch from whichever axis moved
                            // more on the first step; a tie counts as vertical.
                            mCurrentIsHorizontalSlip = Math.abs(distanceX) > Math.abs(distanceY);
                            if (mCurrentIsHorizontalSlip) {
                                LogUtil.d(TAG, "onScroll: 开始播放音效");
                                AudioPlayerManager.getInstance(getContext()).play(R.raw.wheel_rotation, true);
                            }
                            mSlideTimes++;
                        }

                        // X、Y偏移比例，distance是像素距离，距离越大偏移量越大
                        float offsetX = -distanceX / getWidth() * 2.5F;
                        // distanceX and distanceY are previous minus current position, so a
                        // rightward drag gives a negative distanceX and a positive offsetX.
                        // Example: a 40 px vertical step on an 800 px high view gives 40 / 800 *
                        // 2.5 = 0.125 before damping.
                        float offsetY = distanceY / getHeight() * 2.5F;
                        // Damping is applied before the axis choice below, so on a horizontal drag
                        // it is computed and then discarded.
                        offsetY = generateOffsetY(offsetY);

                        // Only one component survives, so the angle below is the absolute value of
                        // that offset in radians, and its sign is carried by the axis (0, offsetY,
                        // offsetX): Z, the view's up axis, for horizontal drags and Y for vertical
                        // ones.
                        if (mCurrentIsHorizontalSlip) {
                            offsetY = 0;
                        } else {
                            offsetX = 0;
                        }


                        // 滑动角度
                        float verticalSlidingAngle = (float) Math.sqrt(offsetY * offsetY + offsetX * offsetX);

                        // 角度，旋转轴X，旋转轴Y，旋转轴Z
                        rotate((float) Math.toDegrees(verticalSlidingAngle), 0, offsetY, offsetX);

                        requestRender();

                        // mCurrentOffsetY is the running vertical total that generateOffsetY damps
                        // against and that startFling later takes back.
                        mLastOffsetX = offsetX;
                        mCurrentOffsetY += offsetY;

                        return true;
                    }

                    @Override
                    public boolean onFling(float velocityX, float velocityY) {
                        if (mCurrentIsHorizontalSlip) {
                            // A horizontal fling coasts from the last step's offset over 1000 ms;
                            // the fling velocity itself is not used.
                            startFling(mLastOffsetX, 1000);
                        } else {
                            startFling(0, 300);
                        }

                        mCurrentExistFling = true;
                        return true;
                    }

                    @Override
                    public boolean onSingleClick() {
                        if (mOnPanoramaCrystalClickListener != null) {
                            mOnPanoramaCrystalClickListener.onClick();
                        }
                        return true;
                    }

                    @Override
                    public void onLongClick() {
                        if (mOnPanoramaCrystalClickListener != null) {
                            mOnPanoramaCrystalClickListener.onLongClick();
                        }
                    }
                });
    }

    /**
     * Starts the animation that coasts horizontally from lastX and returns the vertical offset
     * toward zero. A linear value runs from 1 to 0 over the given duration in ms. On each frame
     * the sphere spins by lastX * value and takes back the share of the starting vertical total by
     * which the value dropped. Example: with lastX 0.1 and a total of 0.3, a frame at value 0.75
     * after 1.0 spins 0.075 rad and moves Y by -0.3 * 0.25 = -0.075.
     */
    private void startFling(float lastX, int duration) {
        LogUtil.d(TAG, "startFling() called with: lastX = [" + lastX + "], duration = [" + duration + "]");
        cancelFlingAnimation();

        final float lastOffsetX = lastX;
        // Captured once at the start, so the updates to mCurrentOffsetY made during the animation
        // do not change the size of each vertical step.
        final float totalOffsetY = mCurrentOffsetY;

        // Must match the animator's start value of 1, or the first frame would take back the wrong
        // share.
        mLastAnimValue = 1.0F;
        mFlingAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
        mFlingAnimator.setDuration(duration);
        mFlingAnimator.setInterpolator(new LinearInterpolator());
        mFlingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // 这里的offset是从lastX衰减到0的
                float offsetX = lastOffsetX * value;
                float offsetY = generateOffsetY(value, totalOffsetY);

                // 滑动角度
                float verticalSlidingAngle = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
                rotate((float) Math.toDegrees(verticalSlidingAngle), 0, offsetY, offsetX);
                requestRender();

                // Keeps the running total in step, so it reaches zero once the animated value has
                // fallen by a total of 1.
                mCurrentOffsetY += offsetY;

                // The linear animator's last frame reports exactly 0, and that frame pauses the
                // sound.
                if (value == 0) {
                    LogUtil.d(TAG, "onAnimationUpdate: 惯性滑动结束，，，停止播放音效");
                    AudioPlayerManager.getInstance(getContext()).pause();
                }
            }
        });

        // A non-zero lastX means a horizontal coast, so the sound plays; zero means only a
        // vertical return.
        if (lastOffsetX != 0) {
            LogUtil.d(TAG, "startFling: 水平惯性滑动，，播放音效");
            AudioPlayerManager.getInstance(getContext()).play(R.raw.wheel_rotation, true);
        } else {
            LogUtil.d(TAG, "startFling: 竖直回正。。。停止播放音效");
            AudioPlayerManager.getInstance(getContext()).pause();
        }

        mFlingAnimator.start();
    }

    /**
     * Does nothing before the first animation has been created.
     */
    private void cancelFlingAnimation() {
        if (mFlingAnimator != null) {
            mFlingAnimator.cancel();
        }
    }

    /**
     * Scales a vertical step by how much room is left under MAX_OFFSET. Example: with
     * mCurrentOffsetY at 0.25 the factor is (0.5 - 0.25) / 0.5 = 0.5, so a 0.1 step becomes 0.05;
     * at 0.5 or beyond, in either direction, the step is 0.
     */
    private float generateOffsetY(float offsetY) {
        float factor = (MAX_OFFSET - Math.abs(mCurrentOffsetY)) / MAX_OFFSET;
        return factor <= 0 ? 0 : factor * offsetY;
    }

    /**
     * Returns this frame's share of the vertical return, which is -total times the drop in the
     * animated value since the previous frame, and then records the current value; the drops add
     * up to 1 over a full animation, so the steps add up to -total.
     */
    private float generateOffsetY(float value, float totalOffsetY) {
        float offsetY = -totalOffsetY * (mLastAnimValue - value);
        mLastAnimValue = value;
        return offsetY;
    }

    @Override
    public void onSurfaceCreated() {
        LogUtil.d(TAG, "onSurfaceCreated: ");
        // Runs on the GL thread once the surface exists, so the sphere's setup has a current
        // context.
        mCrystalSphere.init(getContext());

        // 设置清屏颜色
        glClearColor(0, 0, 0, 1);

        // 开启深度测试
        glEnable(GL_DEPTH_TEST);

        // 指定面的正反
        glFrontFace(GL_CCW);

        // 开启背面剪裁
        glEnable(GL_CULL_FACE);
        // 指定剪裁的面
        glCullFace(GL_BACK);

        // 打开混合模式
        glEnable(GL_BLEND);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        LogUtil.d(TAG, "onSurfaceChanged: width: " + width + ", height: " + height);
        // 设置视口
        glViewport(0, 0, width, height);

        float fovy;
        // Example: a 1080 x 1920 surface gives an aspect ratio of 0.5625.
        float fYAspect = (float) width / (float) height;
        if (mDisplayMode == 1) {
            fovy = 35.0F;
        } else {
            fovy = 33.0F;
        }
        // The near plane at 1 and the far plane at 10 bracket the origin, which lies 2 units from
        // the eye set below.
        Matrix.perspectiveM(mProjectionMatrix, 0, fovy, fYAspect, 1, 10);

        float eyeX, eyeY, eyeZ;                      // 视点位置
        float lookX, lookY, lookZ;                 // 观察点位置
        float upX, upY, upZ;                          // 观察者头顶方向

        // The eye sits 2 units along -X, looks at the origin and has Z as up, so horizontal drags
        // spin about Z and vertical ones about Y, which lies across the screen.
        eyeX = -2.0f;
        eyeY = 0.0f;
        eyeZ = 0.0f;
        lookX = 0.0f;
        lookY = 0.0f;
        lookZ = 0.0f;
        upX = 0.0f;
        upY = 0.0f;
        upZ = 1.0f;

        Matrix.setLookAtM(mViewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);
    }

    @Override
    public void onDrawFrame() {
        LogUtil.d(TAG, "onDrawFrame: ");
        // 清除深度缓冲与颜色缓冲
        glClear(GL_DEPTH_BUFFER_BIT | GL_COLOR_BUFFER_BIT);

        // 总变换矩阵
        float[] mMVPMatrix = new float[16];

        // 计算总变换矩阵：投影矩阵乘以视图矩阵
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);

        // Only projection times view is passed here; rotations from rotate() are handed to
        // mCrystalSphere separately.
        mCrystalSphere.draw(mMVPMatrix);
    }

    private void rotate(float angle, float x, float y, float z) {
        // The angle is the length of the axis vector, so a zero angle means an all-zero axis, and
        // the call is skipped.
        if (angle == 0) {
            return;
        }

        mCrystalSphere.rotate(angle, x, y, z);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Touches in the four 50 px corners, other than a lift, are not handled, and the parent
        // may intercept them.
        // The checks use fixed pixel bounds (x < 50 or > 270, y < 50 or > 310), not the view size.
        if (isInScrollArea(motionEvent) && motionEvent.getActionMasked() != MotionEvent.ACTION_UP) {
            LogUtil.d(TAG, "dispatchTouchEvent: isInScrollArea: true");
            mCanScrollHorizontally = false;
            return false;
        } else {
            mCanScrollHorizontally = true;
            // Outside the corners the parent is asked not to intercept, so it cannot take over
            // this drag, and canScrollHorizontally reports true.
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(motionEvent);
        }
    }

    /**
     * A touch exactly on 50, 270 or 310 counts as outside the corners, because every comparison is
     * strict.
     */
    private boolean isInScrollArea(MotionEvent motionEvent) {
        if (motionEvent.getX() < 50 && motionEvent.getY() < 50) {
            return true;
        }

        if (motionEvent.getX() < 50 && motionEvent.getY() > 310) {
            return true;
        }

        if (motionEvent.getX() > 270 && motionEvent.getY() < 50) {
            return true;
        }

        if (motionEvent.getX() > 270 && motionEvent.getY() > 310) {
            return true;
        }

        return false;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return mCanScrollHorizontally;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding stops the animation and the sound; showing the view again restarts neither.
        if (visibility != VISIBLE) {
            cancelFlingAnimation();
            AudioPlayerManager.getInstance(getContext()).stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.d(TAG, "onAttachedToWindow: ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.d(TAG, "onDetachedFromWindow: ");
        // The shared audio manager is released on detach, not just paused.
        AudioPlayerManager.getInstance(getContext()).release();
    }

    public void updateBitmap(final Bitmap bitmap) {
        // The upload runs on the GL thread, where the context is current, while mSlideTimes below
        // is reset at once on the calling thread, before the upload happens.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "queueEvent: updateBitmap ");
                mCrystalSphere.updateBitmap(bitmap);
                requestRender();
            }
        });

        mSlideTimes = 0;
    }


    public void setDisplayMode(int displayMode) {
        mDisplayMode = displayMode;
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume: ");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause: ");
        // The sound is paused before the GL view itself pauses.
        AudioPlayerManager.getInstance(getContext()).pause();
        super.onPause();
    }

    /**
     * Number of touches with at least one scroll step since the last updateBitmap.
     */
    public int getSlideTimes() {
        return mSlideTimes;
    }

    public void setOnPanoramaCrystalClickListener(OnPanoramaCrystalClickListener listener) {
        mOnPanoramaCrystalClickListener = listener;
    }
}
