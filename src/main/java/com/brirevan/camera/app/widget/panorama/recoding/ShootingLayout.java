/*
 * Moves an inflated plane layer and plays two Lottie shooting animations during panorama
 * recording. The layer is positioned only through setScrollX and setScrollY, so negative values
 * shift its content right or down. The prepare animator, updateShootingOffset and the finish
 * animator all write mPlaneAbsoluteOffsetX, so the finish slide starts wherever the last write
 * left the plane. prepare slides the layer in, startShooting starts both animations looping,
 * finishShootingAnim slides the layer out, and reset hides the animations.
 */
package com.brirevan.camera.app.widget.panorama.recoding;

import static com.brirevan.camera.app.widget.panorama.recoding.RecodingConstants.PREPARE_MOVE_OFFSET;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.util.CameraOrientationUtils;
import com.brirevan.log.LogUtil;

public class ShootingLayout extends FrameLayout {
    private static final String TAG = "ShootLayout";
    /**
     * 上下会左右移动
     */
    private RelativeLayout mMovingLayout;
    private PlaneView mPlaneView;
    private LottieAnimationView mShootingView;
    private LottieAnimationView mShootExplodeView;

    /**
     * Last applied scroll, kept so that an update passing -1 for one axis can reapply that axis's
     * previous value.
     */
    private int mPlaneAbsoluteOffsetX = 0;
    private int mPlaneAbsoluteOffsetY = 0;

    private Context mContext;

    private ValueAnimator mPrepareAnimator;
    private ValueAnimator mFinishPlaneAnimator;


    public ShootingLayout(Context context) {
        this(context, null);
    }

    public ShootingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ShootingLayout(Context context,
                          AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_shooting, this, true);
        mMovingLayout = findViewById(R.id.layout_move);
        mPlaneView = findViewById(R.id.view_plane);
        mShootingView = findViewById(R.id.lav_shooting);
        mShootExplodeView = findViewById(R.id.lav_shoot_explode);
    }

    private void initPrepareAnimator() {
        // The animation ends at PREPARE_MOVE_OFFSET, the same base updateShootingOffset measures X
        // from, so shooting updates continue from the prepared position.
        mPrepareAnimator = ValueAnimator.ofInt(0, PREPARE_MOVE_OFFSET);
        mPrepareAnimator.setDuration(500);
        mPrepareAnimator.setInterpolator(new LinearInterpolator());
        mPrepareAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPlaneAbsoluteOffsetX = (int) animation.getAnimatedValue();
                LogUtil.d(TAG, "onAnimationUpdate: mOffsetX: " + mPlaneAbsoluteOffsetX);
                mMovingLayout.setScrollX(mPlaneAbsoluteOffsetX);
            }
        });
    }

    /**
     * 开始准备拍摄动画
     * 平面从屏幕外移入屏幕
     */
    public void prepare() {
        // The animator is built once and reused, so repeated prepare calls replay the same 500 ms
        // slide.
        if (mPrepareAnimator == null) {
            initPrepareAnimator();
        }
        LogUtil.d(TAG, "startPrepareAnim: ");
        // Scroll is zeroed so each slide begins from rest, even after reset has left X at
        // PREPARE_MOVE_OFFSET.
        mMovingLayout.setScrollY(0);
        mMovingLayout.setScrollX(0);
        mPlaneView.setVisibility(VISIBLE);
        mPrepareAnimator.start();
    }

    /**
     * 开始拍摄
     */
    public void startShooting() {
        // Only this method sets looping; showShootingView just resumes playback.
        mShootingView.setVisibility(VISIBLE);
        mShootingView.loop(true);
        mShootingView.playAnimation();
        mShootExplodeView.setVisibility(VISIBLE);
        mShootExplodeView.loop(true);
        mShootExplodeView.playAnimation();
    }

    /**
     * 隐藏拍摄图标
     */
    public void hideShootingView() {
        // Only visible views are cancelled, so a repeated call does nothing.
        if (mShootingView.getVisibility() == VISIBLE) {
            mShootingView.cancelAnimation();
            mShootingView.setVisibility(GONE);
        }

        if (mShootExplodeView.getVisibility() == VISIBLE) {
            mShootExplodeView.cancelAnimation();
            mShootExplodeView.setVisibility(GONE);
        }
    }

    /**
     * 显示拍摄图标
     */
    public void showShootingView() {
        // Restarts views hidden by hideShootingView; views that are already visible keep running
        // uninterrupted.
        if (mShootingView.getVisibility() == GONE) {
            mShootingView.playAnimation();
            mShootingView.setVisibility(VISIBLE);
        }

        if (mShootExplodeView.getVisibility() == GONE) {
            mShootExplodeView.playAnimation();
            mShootExplodeView.setVisibility(VISIBLE);
        }
    }

    /**
     * 更新动画的偏移值
     *
     * @param offsetX 相对控件X坐标偏移量
     * @param offsetY 相对控件Y坐标偏移量
     */
    public void updateShootingOffset(int offsetX, int offsetY) {
        // -1 on either axis keeps its last value, so -1 can never be applied as a real offset; for
        // X, offsetX 20 gives -230 - 20 = -250, shifting the layer 20 pixels further right.
        if (offsetX != -1) {
            // 相对 PREPARE_MOVE_OFFSET 的偏移
            mPlaneAbsoluteOffsetX = PREPARE_MOVE_OFFSET - offsetX;
        }

        if (offsetY != -1) {
            mPlaneAbsoluteOffsetY = offsetY;
        }

        mMovingLayout.setScrollX(mPlaneAbsoluteOffsetX);
        mMovingLayout.setScrollY(mPlaneAbsoluteOffsetY);

        // The explode animation follows only the vertical movement; its X scroll is left
        // unchanged.
        mShootExplodeView.setScrollY(mPlaneAbsoluteOffsetY);
    }

    private void initFinishShootAnimator() {
        // A new animator is built on each finish so it starts from the plane's current X, sliding
        // to -450 over 400 ms.
        mFinishPlaneAnimator = ValueAnimator.ofInt(mPlaneAbsoluteOffsetX, -450);
        mFinishPlaneAnimator.setDuration(400);
        mFinishPlaneAnimator.setInterpolator(new LinearInterpolator());
        mFinishPlaneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPlaneAbsoluteOffsetX = (int) animation.getAnimatedValue();
                LogUtil.d(TAG, "onAnimationUpdate: mOffsetX: " + mPlaneAbsoluteOffsetX);
                mMovingLayout.setScrollX(mPlaneAbsoluteOffsetX);
            }
        });
    }

    /**
     * 完成动画；平面移出
     */
    public void finishShootingAnim() {
        LogUtil.d(TAG, "finishShootingAnim: ");
        initFinishShootAnimator();
        mFinishPlaneAnimator.start();
    }

    public void reset() {
        mShootingView.cancelAnimation();
        mShootingView.setVisibility(GONE);
        mShootExplodeView.cancelAnimation();
        mShootExplodeView.setVisibility(GONE);
        // Y scroll is left as it is; prepare zeroes both axes before sliding.
        mMovingLayout.setScrollX(PREPARE_MOVE_OFFSET); // 准备开始就移动到该位置
    }

    public void setOrientation(int orientation) {
        // Only the explode view is reoriented.
        CameraOrientationUtils.setPanoramaRecordShootingLayoutOrientationParams(mShootExplodeView, orientation);
    }
}
