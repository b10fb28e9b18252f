/*
 * Plays a capture animation on a full-screen overlay window. The captured bitmap flashes in and
 * shrinks, then slides toward the bottom-right corner and fades while a dimmed background fades
 * out. startAnimation attaches the overlay through WindowManager and chains a drop-in animator and
 * a drop-out animator in an AnimatorSet. When the set ends, it removes the overlay and clears the
 * images. Both animators drive the same shared views, so the drop-out begins from the scale the
 * drop-in leaves, and a new call ends any running set first.
 */
package com.brirevan.camera.app.module.snapshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.ScreenUtils;

/**
 * 快照效果处理工具类
 */
public class SnapShotHelper {
    private static final String TAG = "SnapShotHelper";
    /**
     * Kept for the screen size lookup made when the drop-out animation is built.
     */
    private Context mContext;

    private View mSnapShotLayout;
    private ImageView ivBackground;
    /**
     * Parent of the three photo views; all scaling, fading and translation is applied to it rather
     * than to the images.
     */
    private View mSnapShotPhotoLayout;
    private ImageView ivSnapshotPhoto;
    private ImageView ivSnapshotPhoto2;
    private ImageView ivSnapshotPhoto3;
    private ImageView ivScreenshotFlash;

    private WindowManager.LayoutParams mWindowLayoutParams;

    private WindowManager mWindowManager;
    private AnimatorSet mSnapshotAnimation;

    /**
     * The full-screen dimming reaches half opacity at the end of the drop-in.
     */
    private static final float BACKGROUND_ALPHA = 0.5f;
    private static final float SNAPSHOT_SCALE = 1.0f;

    private static final int SNAPSHOT_FLASH_TO_PEAK_DURATION = 130;
    private static final int SNAPSHOT_DROP_IN_DURATION = 430;
    private static final int SNAPSHOT_DROP_OUT_DELAY = 500;
    private static final int SNAPSHOT_DROP_OUT_DURATION = 430;
    private static final int SNAPSHOT_DROP_OUT_SCALE_DURATION = 370;
    /**
     * The drop-in shrinks the photo from 1.0 to 0.725, and the drop-out continues from 0.725 down
     * to 0.45.
     */
    private static final float SNAPSHOT_DROP_IN_MIN_SCALE = 0.725f;
    private static final float SNAPSHOT_DROP_OUT_MIN_SCALE = 0.45f;

    public SnapShotHelper(Context context) {
        this.mContext = context;
        // Inflated without a parent, because WindowManager attaches it as a window of its own.
        mSnapShotLayout = LayoutInflater.from(context).inflate(R.layout.layout_snap_shot, null);

        ivBackground = mSnapShotLayout.findViewById(R.id.snap_shot_background);
        mSnapShotPhotoLayout = mSnapShotLayout.findViewById(R.id.snap_shot_photo_layout);
        ivSnapshotPhoto = mSnapShotLayout.findViewById(R.id.snap_shot_photo);
        ivSnapshotPhoto2 = mSnapShotLayout.findViewById(R.id.snap_shot_photo_2);
        ivSnapshotPhoto3 = mSnapShotLayout.findViewById(R.id.snap_shot_photo_3);
        ivScreenshotFlash = mSnapShotLayout.findViewById(R.id.snap_shot_flash);

        mSnapShotLayout.setFocusable(true);
        // Returning true consumes every touch, so nothing underneath the overlay reacts while it
        // is shown.
        mSnapShotLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // A translucent, full-screen application window that lays out over the whole screen and
        // shows over the lock screen; hardware acceleration backs the hardware layer used while
        // animating.
        mWindowLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, 0, 0,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void startAnimation(Bitmap bitmap) {
        ivSnapshotPhoto.setImageBitmap(bitmap);
        ivSnapshotPhoto2.setImageBitmap(bitmap);
        ivSnapshotPhoto3.setImageBitmap(bitmap);

        mSnapShotLayout.requestFocus();
        // Listeners are removed before end, so ending the old set does not run its end listener,
        // which would remove the overlay and clear the bitmaps that were just set.
        if (mSnapshotAnimation != null) {
            mSnapshotAnimation.removeAllListeners();
            mSnapshotAnimation.end();
        }

        // A view can be added to WindowManager only while detached, so a still-attached overlay is
        // removed before it is added again.
        if (mSnapShotLayout.getParent() != null) {
            mWindowManager.removeView(mSnapShotLayout);
        }
        LogUtil.d(TAG, "addView mSnapShotLayout");
        mWindowManager.addView(mSnapShotLayout, mWindowLayoutParams);

        ValueAnimator flashAndDropInAnimation = createScreenshotDropInAnimation();
        ValueAnimator dropOutAnimation = createScreenshotDropOutAnimation();

        mSnapshotAnimation = new AnimatorSet();
        // Total time is 430 ms of drop-in, a 500 ms delay, then 430 ms of drop-out, about 1.36 s.
        mSnapshotAnimation.playSequentially(flashAndDropInAnimation, dropOutAnimation);
        // 动画完成清除view
        mSnapshotAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.d(TAG, "removeView mSnapShotLayout");
                mWindowManager.removeView(mSnapShotLayout);
                ivSnapshotPhoto.setImageBitmap(null);
                ivSnapshotPhoto2.setImageBitmap(null);
                ivSnapshotPhoto3.setImageBitmap(null);
            }
        });
        // Posted so that it runs after the overlay has been attached, letting the photo layout be
        // built as a hardware layer before the set starts; the drop-out end listener turns the
        // layer off again.
        mSnapShotLayout.post(new Runnable() {
            @Override
            public void run() {
                mSnapShotPhotoLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                mSnapShotPhotoLayout.buildLayer();
                mSnapshotAnimation.start();
            }
        });

    }

    private ValueAnimator createScreenshotDropInAnimation() {
        // 130 / 430 ≈ 0.30, so the flash peaks about 30% of the way in and, at twice that, ends
        // near 0.60.
        final float flashPeakDurationPct = ((float) SNAPSHOT_FLASH_TO_PEAK_DURATION)
                / SNAPSHOT_DROP_IN_DURATION;
        final float flashDurationPct = 2f * flashPeakDurationPct;
        final Interpolator flashAlphaInterpolator = new Interpolator() {
            @Override
            public float getInterpolation(float x) {
                // Flash the flash view in and out quickly
                if (x <= flashDurationPct) {
                    // Half a sine period: 0 at x = 0, 1 at x ≈ 0.30 and 0 again at x ≈ 0.60; later
                    // frames return 0.
                    return (float) Math.sin(Math.PI * (x / flashDurationPct));
                }
                return 0;
            }
        };
        final Interpolator scaleAlphaInterpolator = new Interpolator() {
            @Override
            public float getInterpolation(float x) {
                // We start scaling when the flash is at it's peak
                if (x < flashPeakDurationPct) {
                    // Before the flash peak, this keeps the scale at 1 and the background
                    // transparent.
                    return 0;
                }
                // At x = 1 this yields 1, so the photo finishes the drop-in at scale 0.725 and the
                // background at alpha 0.5.
                return (x - flashDurationPct) / (1f - flashDurationPct);
            }
        };

        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(SNAPSHOT_DROP_IN_DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resets every property, so a set that was ended early cannot leave stale alpha,
                // scale or translation from the previous run.
                ivBackground.setAlpha(0f);
                ivBackground.setVisibility(View.VISIBLE);

                mSnapShotPhotoLayout.setAlpha(0f);
                mSnapShotPhotoLayout.setTranslationX(0f);
                mSnapShotPhotoLayout.setTranslationY(0f);
                mSnapShotPhotoLayout.setScaleX(SNAPSHOT_SCALE);
                mSnapShotPhotoLayout.setScaleY(SNAPSHOT_SCALE);
                mSnapShotPhotoLayout.setVisibility(View.VISIBLE);

                ivScreenshotFlash.setAlpha(0f);
                ivScreenshotFlash.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flash is hidden once the drop-in finishes; the drop-out never touches it.
                ivScreenshotFlash.setVisibility(View.GONE);
            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float t = (Float) animation.getAnimatedValue();

                final float scaleT = (SNAPSHOT_SCALE - (1f - SNAPSHOT_DROP_IN_MIN_SCALE)
                        * scaleAlphaInterpolator
                        .getInterpolation(t));

                ivBackground.setAlpha(BACKGROUND_ALPHA * scaleAlphaInterpolator.getInterpolation(t));
                // Photo alpha follows raw progress linearly and reaches full opacity at the end of
                // the drop-in.
                mSnapShotPhotoLayout.setAlpha(t);
                mSnapShotPhotoLayout.setScaleX(scaleT);
                mSnapShotPhotoLayout.setScaleY(scaleT);
                ivScreenshotFlash.setAlpha(flashAlphaInterpolator.getInterpolation(t));

            }
        });

        return anim;
    }

    private ValueAnimator createScreenshotDropOutAnimation() {
        // 370 / 430 ≈ 0.86, so scale and photo alpha finish at 86% of the drop-out, while
        // translation and the background fade keep running to the end.
        final float dropInPct = ((float) SNAPSHOT_DROP_OUT_SCALE_DURATION)
                / SNAPSHOT_DROP_OUT_DURATION;

        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        // The photo rests at its drop-in size for 500 ms before moving off.
        anim.setStartDelay(SNAPSHOT_DROP_OUT_DELAY);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ivBackground.setVisibility(View.GONE);
                mSnapShotPhotoLayout.setVisibility(View.GONE);

                // Releases the hardware layer that was enabled before start, once the photo is
                // hidden.
                mSnapShotPhotoLayout.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });

        final Interpolator scaleInterpolator = new Interpolator() {
            @Override
            public float getInterpolation(float x) {
                if (x < dropInPct) {
                    // Decelerate, and scale the input accordingly
                    return (float) (1f - Math.pow(1f - (x / dropInPct), 2f));
                }
                return 1f;
            }
        };

        // Read once when the animator is built, so the target is the screen's bottom-right corner
        // as sized at that moment.
        final PointF finalPos = new PointF(ScreenUtils.getScreenWidth(mContext),
                ScreenUtils.getScreenHeight(mContext));

        anim.setDuration(SNAPSHOT_DROP_OUT_DURATION);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float t = (Float) animation.getAnimatedValue();
                // Runs from 0.725 at t = 0 down to 0.45 once the interpolator reaches 1.
                final float scaleT = (SNAPSHOT_DROP_IN_MIN_SCALE - (SNAPSHOT_DROP_IN_MIN_SCALE - SNAPSHOT_DROP_OUT_MIN_SCALE)
                        * scaleInterpolator.getInterpolation(t));

                // The background fades linearly from 0.5 to 0 across the whole drop-out.
                ivBackground.setAlpha(BACKGROUND_ALPHA * (1f - t));
                mSnapShotPhotoLayout.setAlpha(1f - scaleInterpolator.getInterpolation(t));
                mSnapShotPhotoLayout.setScaleX(scaleT);
                mSnapShotPhotoLayout.setScaleY(scaleT);
                // Linear slide: at t = 0.5 the photo is offset by half the screen width and half
                // the screen height.
                mSnapShotPhotoLayout.setTranslationX(t * finalPos.x);
                mSnapShotPhotoLayout.setTranslationY(t * finalPos.y);

            }
        });

        return anim;
    }

}
