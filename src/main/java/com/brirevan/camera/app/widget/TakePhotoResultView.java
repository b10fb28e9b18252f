/*
 * Shows a just-taken photo or GIF at full size, with a share button and an album entry, and
 * reports taps and a right-swipe exit to a listener. Making the view VISIBLE starts the sequence.
 * It starts the save animation, which moves a reveal view toward the album and then plays the
 * album's dot animation. It also schedules a flip of the share icon two seconds later, which turns
 * quick sharing into normal sharing. Any other visibility cancels both. A rightward drag of more
 * than 20 px slides and fades the view off screen, restores it, and then calls quitPhotoPreview.
 */
package com.brirevan.camera.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.integrate.main.widget.AlbumWithDotView;
import com.brirevan.camera.app.module.takephoto.view.EaseCubicInterpolator;
import com.brirevan.camera.app.module.takephoto.view.RevealAnimationLayout;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.NetworkUtils;

/**
 * 拍摄图片结果展示View，由分享区（包含相册）和图片展示区组成
 */

public class TakePhotoResultView extends RelativeLayout {

    private static final String TAG = "TakePhotoResultView";

    /**
     * 普通分享
     */
    public static final int SHARE_NORMAL = 0;
    /**
     * 快捷分享到朋友圈
     */
    public static final int SHARE_QUICK_TO_MOMENT = 1;
    /**
     * Starts as quick sharing to moments. setVisibility(VISIBLE) resets it to this value, the end
     * of the icon flip animation changes it to SHARE_NORMAL, and the share click passes whichever
     * value is current at that moment.
     */
    private int mCurrentShareType = SHARE_QUICK_TO_MOMENT;

    private ImageView mIvPhotoTake;
    private RevealAnimationLayout mViewReveal;
    private ImageView mIvThumb;
    private ImageView mIvShare;
    private AlbumWithDotView mAlbumView;

    private Handler mMainHandler;//执行分享区域图标切换的handler
    private Context mContext;
    private Bitmap mBitmap;
    private String mGifPath;
    /**
     * Data from the last setPhoto call, kept so the share click can hand it to the listener
     * unchanged; each of the three may be null.
     */
    private byte[] srcImageBytes;

    private OnTakePhotoResultListener mOnTakePhotoResultListener;

    public TakePhotoResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakePhotoResultView(Context context) {
        this(context, null);
    }

    public TakePhotoResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        mContext = getContext();

        LayoutInflater.from(getContext()).inflate(R.layout.view_take_photo_result, this, true);
        mIvPhotoTake = (ImageView) findViewById(R.id.iv_photo_take);
        mViewReveal = (RevealAnimationLayout) findViewById(R.id.view_anim_reveal);
        mIvThumb = (ImageView) findViewById(R.id.iv_anim_thumb);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        initShareView();
        mAlbumView = (AlbumWithDotView) findViewById(R.id.view_album);
        initAlbumView();

        // Handles the right-swipe exit for the whole view; see mTouchListener.
        setOnTouchListener(mTouchListener);

        // Main-looper handler, so the delayed share-icon flip runs on the UI thread together with
        // the other view work.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    private void initAlbumView() {
        mAlbumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "onClick: onAlbumClicked");
                if (mOnTakePhotoResultListener != null) {
                    mOnTakePhotoResultListener.onAlbumClicked();
                }
            }
        });
    }

    private void initShareView() {
        mIvShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps stop here with a toast, so the listener is never asked to share
                // without a connection.
                if (!NetworkUtils.isConnected(mContext)){
                    ToastUtil.showShort(mContext, mContext.getString(R.string.network_error));
                    return;
                }
                LogUtil.d(TAG, "onClick: onShareClicked mCurrentShareType: " + mCurrentShareType);
                if (mOnTakePhotoResultListener != null) {
                    // A tap before the flip animation ends (2000 ms delay plus 400 ms of rotation)
                    // reports SHARE_QUICK_TO_MOMENT; a tap after that reports SHARE_NORMAL.
                    mOnTakePhotoResultListener.onShareClicked(mCurrentShareType,srcImageBytes, mBitmap, mGifPath);
                }
            }
        });
    }

    /**
     * 设置拍摄的图片
     */
    public void setPhoto(Bitmap bitmap, byte[] srcImageBytes, String gifPath) {
        LogUtil.d(TAG, "setPhoto() called with: bitmap = [" + bitmap + "], srcImageBytes = [" + srcImageBytes + "], gifPath = [" + gifPath + "]");
        this.mBitmap = bitmap;
        this.srcImageBytes = srcImageBytes;
        this.mGifPath = gifPath;
        // A bitmap wins over a GIF path when both are given. With both null nothing new is
        // displayed, yet the stored fields are still replaced, so a later share sends nulls.
        if (mBitmap != null) {
            setPhoto(bitmap);
        } else if (gifPath != null) {
            setPhoto(gifPath);
        }
    }

    /**
     * 设置拍摄的图片Bitmap
     */
    private void setPhoto(Bitmap bitmap) {
        mIvPhotoTake.setVisibility(VISIBLE);
        mIvPhotoTake.setImageBitmap(bitmap);
        mIvThumb.setImageBitmap(bitmap);
    }

    /**
     * 设置拍摄的图片本地路径
     */
    public void setPhoto(String path) {
        LogUtil.d(TAG, "setPhoto: path: " + path);
        mIvPhotoTake.setVisibility(VISIBLE);
        // The same path is loaded twice with separate requests, once into the full preview and
        // once into the thumbnail used by the save animation, each with its own GIF looping
        // setting.
        Glide.with(mContext).load(path).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's default behaviour for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Only animated results are GifDrawable, and the preview loops them without end.
                // Returning false still lets Glide put the drawable into the view.
                if (resource instanceof GifDrawable) {
                    ((GifDrawable) resource).setLoopCount(GifDrawable.LOOP_FOREVER);
                    ((GifDrawable) resource).start();
                }
                return false;
            }
        }).into(mIvPhotoTake);
        Glide.with(mContext).load(path).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // 0 is Glide's intrinsic loop count, so the thumbnail plays as many times as the
                // GIF itself specifies rather than forever.
                if (resource instanceof GifDrawable) {
                    ((GifDrawable) resource).setLoopCount(0);
                    ((GifDrawable) resource).start();
                }
                return false;
            }
        }).into(mIvThumb);
    }

    /**
     * 隐藏拍摄的图片预览
     */
    public void hidePhotoPreview() {
        mIvPhotoTake.setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // Undoes the previous flip (rotation back to 0, moments icon, quick type), so each
            // showing starts from the same state.
            mIvShare.setRotationY(0);
            mIvShare.setImageResource(R.drawable.ic_share_moment);
            mCurrentShareType = SHARE_QUICK_TO_MOMENT;
            // The flip to normal sharing begins 2000 ms after showing; releaseSwitchShareTypeAnim
            // removes this post if the view is hidden first.
            mMainHandler.postDelayed(switchShareTypeAnimRunnable, 2000);
            startSavePhotoAnim();
        } else {
            // Hiding cancels the running save animation and any pending or running icon flip.
            releaseSavePhotoAnim();
            releaseSwitchShareTypeAnim();
        }
    }

    /**
     * 开启保存图片动效
     */
    private void startSavePhotoAnim() {
        LogUtil.d(TAG, "startSavePhotoAnim: ");
        mViewReveal.setVisibility(VISIBLE);

        //播放移动的动画
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(mViewReveal, "translationX", 0, -127);
        // The reveal view moves from its place by -127 px in X and 148 px in Y, that is, left and
        // down.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(mViewReveal, "translationY", 0, 148);
        //移动X插值器
        EaseCubicInterpolator xInterpolator = new EaseCubicInterpolator(0, 0, .58f, 1);
        //移动Y插值器
        EaseCubicInterpolator yInterpolator = new EaseCubicInterpolator(.42f, 0, 1, 1);
        // X and Y get different easing curves, so the two axes do not progress in step and the
        // path curves instead of running straight.
        translationXAnimator.setInterpolator(xInterpolator);
        translationYAnimator.setInterpolator(yInterpolator);

        AnimatorSet moveAnimatorSet = new AnimatorSet();
        moveAnimatorSet.play(translationXAnimator).with(translationYAnimator);
        // The move runs from 240 ms to 600 ms after start, and the fade below runs from 480 ms to
        // 600 ms. So the view becomes fully transparent exactly when it reaches its end point.
        moveAnimatorSet.setDuration(360);
        moveAnimatorSet.setStartDelay(240);

        //透明动画
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mViewReveal, "alpha", 1, 0);
        alphaAnimator.setDuration(120);
        alphaAnimator.setStartDelay(480);

        // A new set is built on every start and replaces the field, so releaseSavePhotoAnim only
        // cancels the most recent one.
        mSavePhotoAnimatorSet = new AnimatorSet();
        mSavePhotoAnimatorSet.play(moveAnimatorSet).with(alphaAnimator);
        mSavePhotoAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on a normal end and also on cancel, because cancel() of a running set
                // reports onAnimationEnd too. The reveal view is put back and hidden before the
                // album's dot animation plays.
                resetAnimRevealView();
                mAlbumView.playSaveDotAnim();
            }
        });

        // The reveal layout's own animation and the move/fade set start together.
        mViewReveal.startAnimal();
        mSavePhotoAnimatorSet.start();

    }

    /**
     * 重置保存动效view的状态
     */
    private void resetAnimRevealView() {
        // Restores identity transforms and full opacity on both the thumbnail and the reveal view,
        // so the next save animation starts from the origin.
        mIvThumb.setScaleX(1f);
        mIvThumb.setScaleY(1f);
        mIvThumb.setTranslationX(0f);
        mIvThumb.setTranslationY(0f);
        mIvThumb.setAlpha(1f);
        mViewReveal.setTranslationX(0f);
        mViewReveal.setTranslationY(0f);
        mViewReveal.setAlpha(1f);
        mViewReveal.resetState();
        mViewReveal.setVisibility(GONE);
    }

    public void releaseSavePhotoAnim() {
        if (mSavePhotoAnimatorSet != null) {
            // Cancelling a running set fires onAnimationEnd, which starts the dot animation. That
            // is why the dot animation is cancelled after this call, not before.
            mSavePhotoAnimatorSet.cancel();
        }
        mAlbumView.cancelSaveDotAnim();
    }

    public void quitBySlideRightAnim() {
        LogUtil.d(TAG, "quitBySlideRightAnim: ");
        // Reshown so the photo slides out with the rest of the view even after hidePhotoPreview.
        if (mIvPhotoTake.getVisibility() == GONE) {//拍摄的图片预览被隐藏时重新显示
            mIvPhotoTake.setVisibility(VISIBLE);
        }
        // Built once and reused on later exits.
        if (quitSlideRightAnimatorSet == null) {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(TakePhotoResultView.this, "alpha", 1, 0);
            // Given one value, the animator starts from the view's current translationX and ends
            // one screen width to the right. It runs together with the fade from 1 to 0 over 400
            // ms.
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(TakePhotoResultView.this, "translationX",  getResources().getDisplayMetrics().widthPixels);
            quitSlideRightAnimatorSet = new AnimatorSet();
            quitSlideRightAnimatorSet.play(alphaAnimator).with(translationXAnimator);
            quitSlideRightAnimatorSet.setDuration(400);
            quitSlideRightAnimatorSet.addListener(quitSlideRightAnimListener);
        }
        quitSlideRightAnimatorSet.start();
    }

    private void startSwitchShareTypeAnim() {
        LogUtil.d(TAG, "startSwitchShareTypeAnim: ");
        // Created on first use only. Its start value is the rotation at that moment, which
        // setVisibility(VISIBLE) has reset to 0.
        if (mSwitchShareTypeAnimator == null) {
            mSwitchShareTypeAnimator = ObjectAnimator.ofFloat(mIvShare, "rotationY", mIvShare.getRotationY(), 180);
        }
        mSwitchShareTypeAnimator.setDuration(400);
        // Sets normal sharing once the flip ends. cancel() also reports the end, so hiding
        // mid-flip leaves SHARE_NORMAL until the next showing resets it.
        mSwitchShareTypeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentShareType = SHARE_NORMAL;
            }
        });
        // Cleared before each run, so the icon swap below happens once per flip.
        hasRotate = false;
        mSwitchShareTypeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Past 90 degrees the icon is edge-on, so swapping the image there hides the
                // change; the second half of the turn shows the new icon.
                if (value > 90 && !hasRotate) {
                    hasRotate = true;
                    mIvShare.setImageResource(R.drawable.ic_share_quickly_left);
                }
            }
        });
        mSwitchShareTypeAnimator.start();
    }

    public void releaseSwitchShareTypeAnim() {
        if (mSwitchShareTypeAnimator != null) {
            mSwitchShareTypeAnimator.cancel();
        }
        // Also drops the pending delayed start, so a view hidden within 2000 ms never flips.
        mMainHandler.removeCallbacks(switchShareTypeAnimRunnable);
    }

    /**
     * Minimum rightward drag, in screen pixels, before the exit animation starts.
     */
    private int TOUCH_SLOP = 20;
    private boolean hasRotate;
    private AnimatorSet quitSlideRightAnimatorSet;
    private AnimatorSet mSavePhotoAnimatorSet;
    private ObjectAnimator mSwitchShareTypeAnimator;

    /**
     * Raw screen X is used because the view itself moves during the exit, and view-relative X
     * would shift with it.
     */
    private OnTouchListener mTouchListener = new OnTouchListener() {

        private float mTouchDownX;
        private boolean mQuitTriggered;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new gesture records its start point and re-arms the trigger.
                    mTouchDownX = event.getRawX();
                    mQuitTriggered = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: a down at 100 then a move to 125 gives 25 > 20 and starts the exit.
                    // A move to 115 gives 15 and does nothing. Leftward moves give negative values
                    // and never trigger.
                    float moveX = event.getRawX() - mTouchDownX;
                    // Fires once per drag, on the first ACTION_MOVE past 20 px to the right of the
                    // down point.
                    if (moveX > TOUCH_SLOP && !mQuitTriggered) {//向右滑动超过阈值时退出预览
                        mQuitTriggered = true;
                        quitBySlideRightAnim();
                    }
                    break;
            }
            // Every event is consumed, including the DOWN, so this view keeps receiving the MOVE
            // events of the gesture.
            return true;
        }
    };

    private AnimatorListenerAdapter quitSlideRightAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Translation and alpha are undone after the slide, so the view is in place and opaque
            // when it is next shown; then the listener is told to leave the preview.
            setTranslationX(0);//去掉translate,去掉alpha
            setAlpha(1);
            if (mOnTakePhotoResultListener != null) {
                mOnTakePhotoResultListener.quitPhotoPreview();
            }
        }
    };

    //切换分享类型的runnable
    private Runnable switchShareTypeAnimRunnable = new Runnable() {
        @Override
        public void run() {
            startSwitchShareTypeAnim();
        }
    };

    public void setOnTakePhotoResultListener(OnTakePhotoResultListener onTakePhotoResultListener) {
        mOnTakePhotoResultListener = onTakePhotoResultListener;
    }

    /**
     * Answering true for both directions makes a parent ViewPager treat horizontal drags on this
     * view as the child's. The pager then does not take them, and the swipe reaches
     * mTouchListener.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        //直接告诉viewpager，该view可以向水平两边滚动
        return true;
    }

    /**
     * Callbacks to the host; each one is skipped when no listener is set.
     */
    public interface OnTakePhotoResultListener {
        void onAlbumClicked();

        /**
         * shareType is SHARE_NORMAL or SHARE_QUICK_TO_MOMENT. The other arguments are whatever the
         * last setPhoto stored, and any of them may be null.
         */
        void onShareClicked(int shareType, byte[] srcImageBytes, Bitmap bitmap, String gifPath);

        void quitPhotoPreview();
    }
}
