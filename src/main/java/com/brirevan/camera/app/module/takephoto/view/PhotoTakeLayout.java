/*
 * Shows a just-taken photo, either a bitmap or a GIF path loaded through Glide, with a bottom
 * two-button bar, an optional crop frame with a rotating tip, a share shortcut icon and emoticon
 * send/edit buttons. Clicks become calls on OnPhotoTakeListener or OnEmoticonListener that carry
 * the current bytes, bitmap and GIF path, and the action taken is recorded in mBehaviorState for
 * callers to read. Saving runs one of three exit animations chosen by mQuitType; each rebuilds
 * slideOutAnimatorSet and reports through dealSlideOutAnimStart and dealSlideOutAnimEnd, which
 * also restore the image and the button bar. Callers set the share, other-app, clip, voice and
 * sticker flags before setPhoto, because setPhoto reads them to choose between auto-saving and
 * showing the buttons. mEmoticonBtnValid gates every button click and all touch handling.
 */
package com.brirevan.camera.app.module.takephoto.view;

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
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.constant.BeautyConstant;
import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.helper.ClipRect;
import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.helper.ClipRectView;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.camera.app.widget.DoubleButton;
import com.brirevan.camera.app.widget.NewSlideBackLayout;
import com.brirevan.camera.app.widget.SwitchTextView;
import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.system.WatchModelUtil;

/**
 * 说明：拍照后照片预览界面
 * {@link PhotoTakeLayout} 类完成拍照后，图片预览页面的控件的展示、图片的展示，“再来一张”、“保存”动画
 * 的执行
 */
public class PhotoTakeLayout extends NewSlideBackLayout implements View.OnClickListener {

    private static final String TAG = "PhotoTakeLayout";

    /**
     * 布局中图片控件
     */
    ImageView ivPhotoTake;

    /**
     * 底部双按钮布局
     */
    private DoubleButton dfbButtons;

    /**
     * “再来一张”、“保存” 动作监听
     */
    private OnPhotoTakeListener mPhotoTakeListener;

    /**
     * 表情“发送”、“编辑”操作监听
     */
    private OnEmoticonListener mEmoticonListener;

    /**
     * 保存/分享快捷方式
     */
    private ImageView mIvShare;

    /**
     * 快速分享到动态
     */
    public static final int SHARE_QUICK_TO_MOMENT = 1;
    /**
     * 普通分享
     */
    public static final int SHARE_NORMAL = 0;
    /**
     * 提示文字显示完后延迟隐藏的时间
     */
    private static final long HIDE_TIPS_DELAY_TIME = 5000;
    /**
     * 提示文字隐藏动画时长
     */
    private static final long HIDE_TIPS_TIME = 500;

    /**
     * 当前分享类型
     */
    private int mCurrentShareType = SHARE_NORMAL;

    /**
     * 标记当前行为状态
     */
    private int mBehaviorState = BEHAVIOR_STATE_NONE;

    /**
     * 无行为状态
     */
    public static final int BEHAVIOR_STATE_NONE = 0;
    /**
     * 分享状态
     */
    public static final int BEHAVIOR_STATE_SHARE = 1;
    /**
     * 照片保存到本地
     */
    public static final int BEHAVIOR_STATE_SAVE = 2;
    /**
     * 取消状态
     */
    public static final int BEHAVIOR_STATE_CANCEL = 3;

    /**
     * 语音拍摄标记
     */
    private boolean mIsVoiceTake = false;

    /**
     * 退出时使用的动画类型，默认为向右滑出动画
     */
    private int mQuitType = QUIT_TYPE_SLIDE_RIGHT;
    /**
     * 退出时使用快速透明退出动画
     */
    public static final int QUIT_TYPE_NONE_ANIM = 0;
    /**
     * 退出时使用向右滑出动画
     */
    public static final int QUIT_TYPE_SLIDE_RIGHT = 1;
    /**
     * 退出时使用缩小向左滑出动画
     */
    public static final int QUIT_TYPE_SCALE_LEFT = 2;

    /**
     * 退出动画集合
     */
    AnimatorSet slideOutAnimatorSet;

    /**
     * 保存动画的平移属性动画
     */
    private ObjectAnimator transXAnim, transYAnim;

    /**
     * 是否支持分享
     */
    private boolean isSupportShare = false;
    /**
     * 是否是开了贴纸
     */
    private boolean isStickerOpened = false;
    /**
     * 照片组合成GIF展示
     */
    private String mGifPath;
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 是否是从外部应用跳转过来的，用于区分直接“保存”和“分享”。
     */
    private boolean isJumpFromOtherApp;

    /**
     * 裁图预览
     */
    private boolean isFromClipPhoto;

    /**
     * Crop frame; its tap, press and release callbacks drive the button bar in initClipRectView,
     * and it is shown or hidden only through needClip.
     */
    private ClipRectView clipRectView;
    /**
     * Rotating tip text, filled and shown only by showStvTip and faded out by hideStvTip.
     */
    private SwitchTextView stvTip;

    /**
     * Raw image bytes passed unchanged to every listener callback; replaced by setPhoto,
     * setEmoticonPhoto and updatePhoto.
     */
    private byte[] srcImageBytes;

    /**
     * May be null or recycled when a GIF path is shown instead, and is passed as the clip bitmap
     * argument of the callbacks.
     */
    private Bitmap mBitmap;

    /**
     * 当前方向，用于保存动画的方向判断
     */
    private int mCurrentOrientation;
    /**
     * Makes the share icon image swap happen only once per flip, on the first frame past 90
     * degrees.
     */
    private boolean hasRotate;

    public void setStickerOpened(boolean stickerOpened) {
        isStickerOpened = stickerOpened;
    }

    /**
     * Besides storing the flag, recolors the left button: green when sharing is supported, gray
     * otherwise, while the right button stays blue. The flag is read again at click time in
     * initDfbButtons to decide between share and cancel.
     */
    public void setSupportShare(boolean supportShare) {
        isSupportShare = supportShare;
        int[] GRAY_GRADIENT = {R.color.color_gray_start, R.color.color_gray_end};
        int[] BLUE_GRADIENT = {R.color.color_blue_start, R.color.color_blue_end};
        int[] YELLOW_GRADIENT = {R.color.color_yellow_start, R.color.color_yellow_end};
        int[] GREEN_GRADIENT = {R.color.green_start, R.color.green_end};
        if(isSupportShare){
            setButtonColor(GREEN_GRADIENT, BLUE_GRADIENT);
        }else{
            setButtonColor(GRAY_GRADIENT, BLUE_GRADIENT);
        }
    }

    /**
     * SHARE_QUICK_TO_MOMENT after the icon becomes visible on integrated devices, back to
     * SHARE_NORMAL once the flip animation ends.
     */
    public int getCurrentShareType() {
        return mCurrentShareType;
    }

    /**
     * Last action set by the click handlers; cleared by resetBehaviorState or overwritten by
     * updateBehaviorState.
     */
    public int getBehaviorState() {
        return mBehaviorState;
    }

    public PhotoTakeLayout(Context context) {
        this(context, null);
    }

    public PhotoTakeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The views must be looked up before each init step because those steps dereference them;
     * mViewReveal is assigned here even though its field is declared at the end of the class.
     */
    public PhotoTakeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Attaching to this makes the inflated views children of this layout, so findViewById
        // below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_take_photo, this, true);
        mViewReveal = findViewById(R.id.view_photo_take_layout_reveal);
        ivPhotoTake = findViewById(R.id.iv_photo_take);
        initIvPhotoTake();
        initDfbButtons();
        initEmoticonButtons();
        // Tapping the photo toggles the bottom button bar.
        ivPhotoTake.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPhoto();
            }
        });
        mIvShare = findViewById(R.id.iv_share);
        initShareBtn();
        clipRectView = findViewById(R.id.clip_rect_view);
        initClipRectView();

        // The tip view is only looked up here; its texts are set later, when needClip(true) calls
        // showStvTip.
        stvTip = findViewById(R.id.stv_tip);
    }

    /**
     * 配置情绪编辑相关布局样式。
     */
    public void emoticonTakeLayout(String style, int orientation) {
        // The existing LayoutParams are changed in place. Outside the fixed portrait default
        // template, margins scale with the screen: on a 320x360 display, left and right are
        // 320/5=64, top is 72-30=42 and bottom is 72+30=102.
        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) ivPhotoTake.getLayoutParams();
        DisplayMetrics metric = getResources().getDisplayMetrics();
        if (orientation == 1
                && TextUtils.equals(style, "default_template")) {
            LP.setMargins(52, 64, 52, 104);
        } else {
            LP.setMargins(metric.widthPixels / 5,
                    metric.heightPixels / 5 - metric.heightPixels / 12,
                    metric.widthPixels / 5,
                    metric.heightPixels / 5 + metric.heightPixels / 12);
        }
        // After the black emoticon background is set, the image is made non-clickable, so tapping
        // it no longer toggles the button bar.
        mViewReveal.setBackground(getResources().getDrawable(R.drawable.bg_black_emoticon));
        ivPhotoTake.setClickable(false);
    }

    /**
     * Only VISIBLE and INVISIBLE are toggled; while the bar is GONE during an exit animation, a
     * tap leaves it hidden.
     */
    private void onClickPhoto(){
        if(dfbButtons.getVisibility() == VISIBLE){
            hideDbButton();
        }else if(dfbButtons.getVisibility() == INVISIBLE){
            showDbButton();
        }
    }

    /**
     * 展示顶部提示文字
     */
    private void showStvTip() {
        // 裁图预览插入tip
        String[] texts = SwitchTipManager.getInstance(mContext).getClipModulePreviewTipTexts();
        // With no texts, nothing is shown and the SwitchTipManager notifications at the end are
        // skipped too.
        if (texts == null || texts.length <= 0) {
            return;
        }

        stvTip.setTexts(texts);
        stvTip.setShowAnimListener(new SwitchTextView.IShowTextAnimCallBack() {
            @Override
            public void onAnimationEnd(int position) {
                if (stvTip == null) {
                    return;
                }

                int contentLength = stvTip.getContentLength();
                // A position at or past the content length means the last text has been shown; the
                // tip then stops and fades out after HIDE_TIPS_DELAY_TIME (5000 ms) plus the 500
                // ms fade.
                if (position >= contentLength) {
                    // 停止滑动
                    stvTip.stop();
                    // 开始继续计时
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 5s后隐藏
                            hideStvTip();
                        }
                    }, HIDE_TIPS_DELAY_TIME);

                }
            }
        });
        // Alpha is reset because hideStvTip leaves the view at alpha 0.
        stvTip.setAlpha(1F);
        stvTip.setVisibility(VISIBLE);

        // SwitchTipManager is notified only after the tip has actually been shown.
        SwitchTipManager.getInstance(mContext).clipDragToSize();
        SwitchTipManager.getInstance(mContext).clipMoveToPosition();
    }

    /**
     * 隐藏提示文字View
     */
    private void hideStvTip() {
        // Fades over HIDE_TIPS_TIME, then sets GONE so the faded view no longer takes space.
        ObjectAnimator animator = ObjectAnimator.ofFloat(stvTip, "alpha", 1F, 0F).setDuration(HIDE_TIPS_TIME);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                stvTip.setVisibility(GONE);
            }
        });
        animator.start();
    }

    /**
     * 初始化clipRectView
     */
    private void initClipRectView() {
        // Maps crop-frame gestures to the bar: a single click toggles it, a press hides it and a
        // release shows it again after a delay; plain moves are ignored.
        clipRectView.setOnClipListener(new ClipRectView.OnClipListener() {
            @Override
            public void onSingleClick() {
                PhotoTakeLayout.this.onClickPhoto();
            }

            @Override
            public void onMoveDown() {
                PhotoTakeLayout.this.hideDbButton();
            }

            @Override
            public void onMoveUp() {
                PhotoTakeLayout.this.dealClipMoveUp();
            }

            @Override
            public void onMove() {

            }
        });
    }

    /**
     * 处理ClipRectView的MoveUp事件，延迟执行
     */
    private void dealClipMoveUp() {
        // The touch state is read when the 500 ms delay ends, not at release, so touching the
        // frame again (state 0 or 2) in that window keeps the bar hidden.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int touchState = clipRectView.getTouchState();
                if (touchState == 0
                        || touchState == 2) {
                    // 处于这两种触摸状态时不显示按钮
                    return;
                }

                PhotoTakeLayout.this.showDbButton();
            }
        }, 500);
    }

    /**
     * Tapping the share icon counts as a cancel: it records BEHAVIOR_STATE_CANCEL and calls
     * onLeftClicked, just like the left button when sharing is not offered.
     */
    private void initShareBtn() {
        if (ModuleUtils.isQuickShareSwitchOpen(mContext) && isSupportShare) {
            mIvShare.setVisibility(VISIBLE);
        }
        mIvShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBehaviorState = BEHAVIOR_STATE_CANCEL;
                if (mPhotoTakeListener != null) {
                    mPhotoTakeListener.onLeftClicked();
                } else {
                    LogUtil.d(TAG, "mPhotoTakeListener is null!");
                }
            }
        });
        mIvShare.setVisibility(GONE);
    }

    /**
     * 根据可见性调整分享按钮的样式与切换动画。
     */
    public void dealShareBtnOnVisibilityChange(int visibility) {
        // 不支持集成的设备
        if (!FuncUtil.supportCameraIntegrate()) {
            // Devices without camera integrate always get the plain icon, no flip and
            // SHARE_NORMAL, and no delayed flip is scheduled.
            mIvShare.setRotationY(0);
            mIvShare.setImageResource(R.drawable.ic_share_quickly);
            mCurrentShareType = SHARE_NORMAL;
            return;
        }

        // When shown, the icon starts as the moment type and flips to normal 2000 ms later through
        // switchShareTypeAnimRunnable. Any other visibility cancels both the pending flip and a
        // running one.
        if (visibility == View.VISIBLE) {
            mIvShare.setRotationY(0);
            mIvShare.setImageResource(R.drawable.ic_share_moment);
            mCurrentShareType = SHARE_QUICK_TO_MOMENT;
            mMainHandler.postDelayed(switchShareTypeAnimRunnable, 2000);
        } else {
            releaseSwitchShareTypeAnim();
        }
    }

    /**
     * 设置退出动画类型
     */
    public void setQuitType(int quitType) {
        // Read by startSlideOutAnimation. A value other than the three QUIT_TYPE constants starts
        // no animation, so onStartAnim and onEndAnim are not called and the bar stays GONE.
        mQuitType = quitType;
    }

    /**
     * 初始化快速透明退出动画
     */
    void initQuickQuitAnim() {
        // The image fades from 1 to 0 in 100 ms; dealSlideOutAnimEnd restores its alpha afterward.
        ObjectAnimator bgOutAnim = ObjectAnimator.ofFloat(ivPhotoTake, ALPHA, 1, 0);
        slideOutAnimatorSet = new AnimatorSet();
        slideOutAnimatorSet.play(bgOutAnim);
        slideOutAnimatorSet.setDuration(100);
        slideOutAnimatorSet.addListener(mDefaultSlideOutAnimListener);
    }

    /**
     * 初始化滑动退出动画，拍照后点击保存按钮时使用
     */
    void initSlideRightAnim() {
        // These locals shadow the transXAnim field, so building this animation leaves the
        // save-animation translators untouched.
        ObjectAnimator scaleXAnim, scaleYAnim, transXAnim;
        scaleXAnim = ObjectAnimator.ofFloat(ivPhotoTake, SCALE_X, 0.5f);
        scaleYAnim = ObjectAnimator.ofFloat(ivPhotoTake, SCALE_Y, 0.5f);
        DisplayMetrics metric = getResources().getDisplayMetrics();
        // For example, a 320 px wide screen gives a 240 px slide to the right.
        transXAnim = ObjectAnimator.ofFloat(ivPhotoTake, View.TRANSLATION_X, metric.widthPixels * 3 / 4);
        slideOutAnimatorSet = new AnimatorSet();
        // AnimatorSet.setDuration applies 200 ms to each child: the image shrinks to half size for
        // 200 ms, then slides for 200 ms, about 400 ms in total.
        slideOutAnimatorSet.play(scaleXAnim).with(scaleYAnim).before(transXAnim);
        slideOutAnimatorSet.setDuration(200);
        slideOutAnimatorSet.addListener(mDefaultSlideOutAnimListener);
    }

    /**
     * 初始化保存时的平移与渐隐退出动画
     */
    private void initSlideLeftAnim() {
        // Needs transXAnim and transYAnim already built by one of the savePhoto*AnimParame
        // methods, as savePhotoAnim does. Both parts end at 600 ms: the translation runs from 240
        // to 600 ms and the background fade from 480 to 600 ms.
        AnimatorSet aniSet1 = new AnimatorSet();
        aniSet1.play(transXAnim).with(transYAnim);
        aniSet1.setDuration(360);
        aniSet1.setStartDelay(240);

        ObjectAnimator bgOutAnim = ObjectAnimator.ofFloat(mViewReveal, ALPHA, 1f, 0.f);
        bgOutAnim.setDuration(120);
        bgOutAnim.setStartDelay(480);

        slideOutAnimatorSet = new AnimatorSet();
        slideOutAnimatorSet.play(aniSet1).with(bgOutAnim);
        // An Animator cancel also delivers onAnimationEnd, so the resets below run even when
        // cancelSlideOutAnimation stops this set early.
        slideOutAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                dealSlideOutAnimStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dealSlideOutAnimEnd();
                // The reveal view is moved back and made opaque again so the next preview starts
                // from its home position.
                mViewReveal.setTranslationX(0);
                mViewReveal.setTranslationY(0);
                mViewReveal.setAlpha(1.f);
                mViewReveal.resetState();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 处理第一帧动画的监听
     */
    void dealSlideOutAnimStart() {
        // Forwards the start of every exit animation to the listener.
        if (mPhotoTakeListener != null) {
            mPhotoTakeListener.onStartAnim();
        } else {
            LogUtil.d(TAG, "mPhotoTakeListener is null!");
        }
    }

    /**
     * 处理最后一帧动画的监听
     */
    void dealSlideOutAnimEnd() {
        // Clears the scale, translation and alpha left by any exit style, so the next photo
        // appears at full size in place.
        ivPhotoTake.setScaleX(1);
        ivPhotoTake.setScaleY(1);
        ivPhotoTake.setTranslationX(0);
        ivPhotoTake.setTranslationY(0);
        ivPhotoTake.setAlpha(1);

        // 动画结束后，重新显示底部按钮
        dfbButtons.setVisibility(VISIBLE);

        // 通知动画结束
        if (mPhotoTakeListener != null) {
            mPhotoTakeListener.onEndAnim();
        } else {
            LogUtil.d(TAG, "mPhotoTakeListener is null!");
        }
    }

    public ImageView getIvPhotoTake() {
        return ivPhotoTake;
    }

    /**
     * 双操作按钮是否在显示中
     *
     * @return boolean
     */
    public boolean getDoubleButtonVisibility() {
        // True only when the bar is VISIBLE.
        return dfbButtons != null && dfbButtons.getVisibility() != GONE && dfbButtons.getVisibility() != INVISIBLE;
    }

    private void initIvPhotoTake() {
        // Devices that match either check crop the photo to fill the view; all others fit the
        // whole photo inside it.
        if (WatchModelUtil.isGaotong() || FuncUtil.supportCameraChangePreviewSize()) {
            ivPhotoTake.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            ivPhotoTake.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }


    private Button mSendBtn, mEditBtn;

    private void initEmoticonButtons() {
        mSendBtn = findViewById(R.id.btn_send);
        mEditBtn = findViewById(R.id.btn_edit);

        mSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isJumpFromOtherApp is passed as the isOnlySave argument; nothing happens while
                // mEmoticonBtnValid is false.
                if (mEmoticonListener != null && mEmoticonBtnValid) {
                    mEmoticonListener.onSendClicked(isJumpFromOtherApp, srcImageBytes, mBitmap, mGifPath);
                }
            }
        });

        mEditBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmoticonListener != null && mEmoticonBtnValid) {
                    mEmoticonListener.onEditClicked();
                }
            }
        });
    }

    /**
     * Cleared by setBtnNotClick and set by setBtnClickable. It gates send and edit, both bottom
     * buttons and onTouchEvent.
     */
    private boolean mEmoticonBtnValid = true;

    /**
     * With sending enabled, the bar is hidden at once (alpha 0, INVISIBLE), so a tap on the photo
     * can still slide it back in. The edit button is shown in both cases.
     */
    public void isWeiChatEmoticonType(boolean openSend) {
        if (openSend) {
            mSendBtn.setVisibility(VISIBLE);
            //是否开启发送，控制底部双按钮滑出界面。
            hideDbButtonWithOutAnim();
        } else {
            mSendBtn.setVisibility(GONE);
        }
        mEditBtn.setVisibility(VISIBLE);
    }

    /**
     * Defaults: gray left labelled re-make, blue right labelled save; setSupportShare and
     * setButtonColor can recolor them later.
     */
    private void initDfbButtons() {
        dfbButtons = findViewById(R.id.btn_take_photo_layout);
        int[] GRAY_GRADIENT = {R.color.color_gray_start, R.color.color_gray_end};
        int[] BLUE_GRADIENT = {R.color.color_blue_start, R.color.color_blue_end};
        dfbButtons.setLeftBgColorIdArray(GRAY_GRADIENT);
        dfbButtons.setRightBgColorIdArray(BLUE_GRADIENT);
        TextView leftButton = dfbButtons.getLeftButton();
        leftButton.setText(getContext().getString(R.string.re_make));
        TextView rightView = dfbButtons.getRightButton();
        rightView.setText(getContext().getString(R.string.save));
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: the device bind property first (toast and stop when
                // unbound), then mEmoticonBtnValid, then the fast double-click guard.
                if (!SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
                    ToastUtil.showShort(mContext, mContext.getString(R.string.album_no_bind_not_support_share));
                    return;
                }
                if (!mEmoticonBtnValid) {
                    return;
                }
                if (SystemUtil.isFastDoubleShortClick()) {
                    LogUtil.d(TAG, "onClick: 点击太频繁");
                    return;
                }

                //判断是否进行分享操作
                if (isSupportShare && !isJumpFromOtherApp) {
                    mBehaviorState = BEHAVIOR_STATE_SHARE;
                    if (mPhotoTakeListener != null) {
                        mPhotoTakeListener.onShareClicked(SHARE_NORMAL, srcImageBytes, mBitmap, mGifPath);
                    } else {
                        LogUtil.d(TAG, "mPhotoTakeListener is null!");
                    }
                } else {
                    mBehaviorState = BEHAVIOR_STATE_CANCEL;
                    LogUtil.d(TAG, "user click cancle!");
                    if (mPhotoTakeListener != null) {
                        mPhotoTakeListener.onLeftClicked();
                    } else {
                        LogUtil.d(TAG, "mPhotoTakeListener is null!");
                    }
                }
            }
        });

        dfbButtons.getRightArea().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mEmoticonBtnValid) {
                    return;
                }
                // The save area disables itself against repeated saves; setVisibility(VISIBLE)
                // enables it again for the next photo.
                v.setEnabled(false);
                mBehaviorState = BEHAVIOR_STATE_SAVE;
                if (mPhotoTakeListener != null) {
                    mPhotoTakeListener.onRightClicked(isJumpFromOtherApp, srcImageBytes, mBitmap, mGifPath);
                    // When opened from another app, only the listener runs and no exit animation
                    // starts here.
                    if (!isJumpFromOtherApp) {
                        // 仅进行保存，执行动画，分享代码处理
                        startSlideOutAnimation();
                    }
                } else {
                    LogUtil.d(TAG, "mPhotoTakeListener is null!");
                }
            }
        });
    }

    public void setIsJumpFromOtherApp(boolean jumpFromOtherApp) {
        isJumpFromOtherApp = jumpFromOtherApp;
    }

    public void refreshShareUI() {
        boolean isQuickShareSwitchOpen = ModuleUtils.isQuickShareSwitchOpen(mContext);
        boolean isUseSticker = mIsVoiceTake || isStickerOpened;
        // 判断是否显示分享的条件之一
        //      1. 是否外部workmode跳转
        //      2. 是否开启快速分享了
        //      3. 是否支持分享操作
        //      4. 是否使用语音和贴纸参数
        if (!isJumpFromOtherApp && isQuickShareSwitchOpen && isSupportShare && !isUseSticker) {
            mIvShare.setVisibility(VISIBLE);
        } else {
            mIvShare.setVisibility(GONE);
        }
        mIvShare.setVisibility(GONE);
    }

    public void setFromClipPhoto(boolean fromClipPhoto) {
        isFromClipPhoto = fromClipPhoto;
    }

    public void setVoiceTake(boolean voiceTake) {
        mIsVoiceTake = voiceTake;
    }

    public boolean isVoiceTake(){
        return mIsVoiceTake;
    }

    /**
     * The tip is shown only when the frame is turned on; turning it off leaves any visible tip
     * alone.
     */
    public void needClip(boolean needClip) {
        clipRectView.setVisibility(needClip ? VISIBLE : GONE);

        if (needClip) {
            showStvTip();
        }
    }

    /**
     * Posting defers the call until clipRectView runs its queued work. The array must hold at
     * least four values and is read only when the runnable runs, so changes made before then are
     * seen.
     */
    public void setClipRect(final float[] coordinate) {
        clipRectView.post(new Runnable() {
            @Override
            public void run() {
                clipRectView.setClipRect(coordinate[0], coordinate[1], coordinate[2], coordinate[3]);
            }
        });
    }

    /**
     * 清除裁剪框
     */
    public void clearClipRect() {
        // Cleared only while the frame is visible.
        if (clipRectView != null && clipRectView.getVisibility() == VISIBLE) {
            LogUtil.d(TAG, "clearClipRect: set null");
            clipRectView.setClipRect(null);
        }
    }

    public ClipRect getClipRect() {
        return clipRectView.getClipRect();
    }

    /**
     * Replaces only the bytes; the shown image, bitmap and GIF path stay as they are, and later
     * callbacks carry the new bytes.
     */
    public void updatePhoto(byte[] bytes) {
        srcImageBytes = bytes;
    }

    /**
     * 设置展示照片
     */
    public void setPhoto(Bitmap bitmap, byte[] bytes, String gifPath, int orientation, int type) {
        // Returns early only when there is neither a usable bitmap nor a GIF path, and then no
        // field is changed.
        if (bitmap == null || bitmap.isRecycled()) {
            if (gifPath == null) {
                return;
            }
        }
        this.mBitmap = bitmap;
        srcImageBytes = bytes;
        mGifPath = gifPath;

        // Resized when type is not 1 or a GIF is shown: orientation 1 or 2 gives 360x320 and 0
        // gives 320x360, with fresh params that carry no margins; any other orientation keeps the
        // current params.
        if (1 != type || mGifPath != null) {

            if (2 == orientation) {
                ivPhotoTake.setLayoutParams(new FrameLayout.LayoutParams(360, 320));
            }

            if (1 == orientation) {
                ivPhotoTake.setLayoutParams(new FrameLayout.LayoutParams(360, 320));
            }

            if (orientation == 0) {
                ivPhotoTake.setLayoutParams(new FrameLayout.LayoutParams(320, 360));
            }
        }

        // A live bitmap is preferred; otherwise the GIF path is loaded through Glide.
        if (bitmap != null && !bitmap.isRecycled()) {
            setPhoto(bitmap);
        } else {
            setPhoto(gifPath);
        }

        // Auto-save applies only to a voice shot that is not from another app, not from clip
        // preview and has no sticker path; every other case shows the bar at once without
        // animation.
        if (mIsVoiceTake && !isJumpFromOtherApp && TextUtils.isEmpty(BeautyConstant.sCurrentStickerPath) && !isFromClipPhoto) {
            autoSaveByVoiceTake();
        } else {
            showDbButtonWithOutAnim();
        }
    }

    /**
     * Unlike setPhoto, the fields are assigned before the null check, so even an early return
     * replaces the stored bitmap, bytes and path.
     */
    public void setEmoticonPhoto(Bitmap bitmap, byte[] bytes, String gifPath) {
        this.mBitmap = bitmap;
        srcImageBytes = bytes;
        mGifPath = gifPath;
        if ((bitmap == null || bitmap.isRecycled())) {
            if (gifPath == null) {
                return;
            }
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            ivPhotoTake.setVisibility(VISIBLE);
            RoundedBitmapDrawable rbDrawable;
            // A live bitmap is shown as a drawable with 12 px rounded corners.
            rbDrawable = RoundedBitmapDrawableFactory.create(getResources(), mBitmap);
            rbDrawable.setAntiAlias(true);
            rbDrawable.setCornerRadius(12);

            ivPhotoTake.setImageDrawable(rbDrawable);
        } else {
            ivPhotoTake.setVisibility(VISIBLE);
            // The GIF path gets center crop and 12 px corners. onLoadFinish fires only on a
            // successful load, and returning false lets Glide place the drawable in the view
            // itself.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .transform(new RoundedCorners(12));

            Glide.with(mContext).load(gifPath).apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            LogUtil.d(TAG, "onLoadFailed!");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (mEmoticonListener != null) {
                                LogUtil.d(TAG, "setEmoticonPhoto Gif load finish!");
                                mEmoticonListener.onLoadFinish();
                            }
                            return false;
                        }
                    })
                    .into(ivPhotoTake);
        }

        // A voice shot keeps the bar hidden and clears the flag, so the next photo shows the bar
        // normally.
        if (mIsVoiceTake && !isJumpFromOtherApp) {
            // 语音拍摄时只复位标记，不显示底部按钮
            mIsVoiceTake = false;
        } else {
            showDbButtonWithOutAnim();
        }
    }

    /**
     * In clip preview, a bitmap narrower than 320 or shorter than 360 is fitted whole; a 300x400
     * bitmap, for example, gets FIT_CENTER because its width is below 320. The parameter shadows
     * the field.
     */
    private void setPhoto(Bitmap mBitmap) {
        if (isFromClipPhoto) {
            if (mBitmap.getWidth() < 320 || mBitmap.getHeight() < 360) {
                ivPhotoTake.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                ivPhotoTake.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        ivPhotoTake.setVisibility(VISIBLE);
        ivPhotoTake.setImageBitmap(mBitmap);
    }

    /**
     * 设置Glide展示
     */
    public void setPhoto(String path) {
        LogUtil.d(TAG, "setPhoto: path: " + path);
        ivPhotoTake.setVisibility(VISIBLE);
        Glide.with(mContext).load(path).into(ivPhotoTake);
    }

    /**
     * 语音拍摄的时候自动保存拍摄的图片
     */
    private void autoSaveByVoiceTake() {
        // Even with no listener, the bar is hidden and the exit animation still runs; clearing the
        // flag keeps later photos from auto-saving.
        if (mPhotoTakeListener != null) {
            mPhotoTakeListener.onRightClicked(false, srcImageBytes, mBitmap, mGifPath);
        }
        dfbButtons.setVisibility(GONE);
        startSlideOutAnimation();
        mIsVoiceTake = false;
    }

    /**
     * 直接保存当前照片
     */
    public void savePhoto() {
        // Only notifies the listener: no animation, and mBehaviorState is left unchanged.
        if (mPhotoTakeListener != null) {
            mPhotoTakeListener.onRightClicked(false, srcImageBytes, mBitmap, mGifPath);
        }
    }

    /**
     * 设置底部按钮文本
     *
     * @param left  左
     * @param right 右
     */
    public void setButtonText(String left, String right) {
        dfbButtons.getLeftButton().setText(left);
        dfbButtons.getRightButton().setText(right);
    }

    /**
     * 设置底部按钮颜色
     *
     * @param left  左
     * @param right 右
     */
    public void setButtonColor(int[] left, int[] right) {
        dfbButtons.setLeftBgColorIdArray(left);
        dfbButtons.setRightBgColorIdArray(right);
    }

    /**
     * 同步内部的 BehaviorState 状态
     */
    public void updateBehaviorState(int state) {
        mBehaviorState = state;
    }

    @Override
    public void setVisibility(int visibility) {
        // Showing the view re-enables both buttons, including the save area disabled by its own
        // click. The crop frame scrolls horizontally only while this view is visible.
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            dfbButtons.getLeftButton().setEnabled(true);
            dfbButtons.getRightArea().setEnabled(true);
        } else {
            setIsAgain();
        }
        if(clipRectView!=null){
            clipRectView.setCanScrollHorizontally(visibility == VISIBLE);
        }
    }

    /**
     * 复位当前行为状态
     */
    public void resetBehaviorState() {
        LogUtil.d(TAG, "resetBehaviorState:");
        mBehaviorState = BEHAVIOR_STATE_NONE;
    }

    /**
     * Receives the actions and exit-animation events of this preview.
     */
    public interface OnPhotoTakeListener {

        /**
         * The first argument is isJumpFromOtherApp for the save button, and false from
         * autoSaveByVoiceTake and savePhoto.
         */
        void onRightClicked(boolean isOnlySave, byte[] mSrcImageBytes, Bitmap mClipBitmap, String gifPath);

        void onShareClicked(int shareType, byte[] mSrcImageBytes, Bitmap mClipBitmap, String gifPath);

        void onLeftClicked();

        /**
         * onStartAnim and onEndAnim fire at the start and end of each exit animation, through
         * dealSlideOutAnimStart and dealSlideOutAnimEnd.
         */
        void onEndAnim();

        void onStartAnim();
    }

    /**
     * 情绪编辑回调接口。
     */
    public interface OnEmoticonListener {
        void onSendClicked(boolean isOnlySave, byte[] mSrcImageBytes, Bitmap mClipBitmap, String gifPath);

        void onEditClicked();

        void onLoadFinish();
    }

    public void setPhotoTakeListener(OnPhotoTakeListener listener) {
        mPhotoTakeListener = listener;
    }

    public void setEmoticonListener(OnEmoticonListener listener) {
        this.mEmoticonListener = listener;
    }

    /**
     * The bar is GONE first and set VISIBLE again in dealSlideOutAnimEnd. Each call replaces
     * slideOutAnimatorSet, so cancelSlideOutAnimation and isSlideOutAnimationShow always refer to
     * the latest set.
     */
    public void startSlideOutAnimation() {
        dfbButtons.setVisibility(GONE);
        switch (mQuitType) {
            case QUIT_TYPE_SLIDE_RIGHT:
                initSlideRightAnim();
                slideOutAnimatorSet.start();
                break;
            case QUIT_TYPE_SCALE_LEFT:
                savePhotoAnim();
                break;
            case QUIT_TYPE_NONE_ANIM:
                initQuickQuitAnim();
                slideOutAnimatorSet.start();
                break;
        }
        LogUtil.d(TAG, "startSlideOutAnimation: QuitType: " + mQuitType);
    }

    private void savePhotoAnim() {
        // Matching orientations slide by (-127, +148). Otherwise current 0 with target 1, current
        // 1 with a target other than 0, and current 2 with target 0 use the clockwise (+127, +148)
        // offsets; the other pairs among 0 to 2 use anticlockwise (-127, -148). A mismatched
        // current value outside 0 to 2 starts nothing.
        if (mCurrentOrientation == mOrientation) {//方向一致
            savePhotoAnimParame();
            startSavaPhotoAnim();
        } else {
            switch (mCurrentOrientation) {
                case 0:
                    if (mOrientation == 1) {
                        savePhotoClockwiseRotateAnimParame();
                    } else {
                        savePhotoAnticlockwiseRotateAnimParame();
                    }
                    startSavaPhotoAnim();
                    break;
                case 1:
                    if (mOrientation == 0) {
                        savePhotoAnticlockwiseRotateAnimParame();
                    } else {
                        savePhotoClockwiseRotateAnimParame();
                    }
                    startSavaPhotoAnim();
                    break;
                case 2:
                    if (mOrientation == 0) {
                        savePhotoClockwiseRotateAnimParame();
                    } else {
                        savePhotoAnticlockwiseRotateAnimParame();
                    }
                    startSavaPhotoAnim();
                    break;
            }
        }
    }

    private void savePhotoAnticlockwiseRotateAnimParame() {
        // The X and Y translators are always created together, so checking X alone is enough
        // before the old pair is cancelled and replaced.
        if (transXAnim != null) {
            transXAnim.cancel();
            transYAnim.cancel();
        }
        transXAnim = ObjectAnimator.ofFloat(mViewReveal, TRANSLATION_X, 0, -127);
        transYAnim = ObjectAnimator
                .ofFloat(mViewReveal, TRANSLATION_Y, 0, -148);
        // X and Y get EaseCubicInterpolator instances with different parameters, so the two axes
        // do not follow the same timing curve.
        transXAnim.setInterpolator(new EaseCubicInterpolator(0, 0, 0.58f, 1));
        transYAnim.setInterpolator(new EaseCubicInterpolator(0.42f, 0, 1, 1));
    }

    private void savePhotoClockwiseRotateAnimParame() {
        if (transXAnim != null) {
            transXAnim.cancel();
            transYAnim.cancel();
        }
        transXAnim = ObjectAnimator.ofFloat(mViewReveal, TRANSLATION_X, 0, 127);
        transYAnim = ObjectAnimator
                .ofFloat(mViewReveal, TRANSLATION_Y, 0, 148);
        transXAnim.setInterpolator(new EaseCubicInterpolator(0, 0, 0.58f, 1));
        transYAnim.setInterpolator(new EaseCubicInterpolator(0.42f, 0, 1, 1));
    }

    /**
     * initSlideLeftAnim must run after the translation parameters are set, since it reads
     * transXAnim and transYAnim.
     */
    private void startSavaPhotoAnim() {
        initSlideLeftAnim();
        mViewReveal.startAnimal();
        slideOutAnimatorSet.start();
    }

    private void savePhotoAnimParame() {
        if (transXAnim != null) {
            transXAnim.cancel();
            transYAnim.cancel();
        }
        transXAnim = ObjectAnimator.ofFloat(mViewReveal, TRANSLATION_X, 0, -127);
        transYAnim = ObjectAnimator.ofFloat(mViewReveal, TRANSLATION_Y, 0, 148);
        transXAnim.setInterpolator(new EaseCubicInterpolator(0, 0, 0.58f, 1));
        transYAnim.setInterpolator(new EaseCubicInterpolator(0.42f, 0, 1, 1));
    }

    /**
     * Cancelling also delivers onAnimationEnd to the set's listeners, so the image is restored and
     * onEndAnim is still sent.
     */
    public void cancelSlideOutAnimation() {
        if (slideOutAnimatorSet != null) {
            slideOutAnimatorSet.cancel();
        }
    }

    public boolean isSlideOutAnimationShow() {
        if (slideOutAnimatorSet != null) {
            return slideOutAnimatorSet.isRunning();
        }
        return false;
    }

    /**
     * Compared only with mOrientation in savePhotoAnim to choose the save-animation direction.
     */
    public void setCurrentOrientation(int orientation){
        mCurrentOrientation = orientation;
    }

    /**
     * 通用Listener，动画开始和结束时分发回调
     */
    AnimatorListenerAdapter mDefaultSlideOutAnimListener = new AnimatorListenerAdapter() {
        // Shared by the quick and slide-right exits; the slide-left exit has its own listener that
        // also resets the reveal view.
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            dealSlideOutAnimEnd();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            dealSlideOutAnimStart();
        }

    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While buttons are disabled, returning false skips the superclass touch handling
        // entirely, not just the button clicks.
        if (!mEmoticonBtnValid) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏底部的双操作按钮
     */
    private void hideDbButton(){
        // Any running show animation is cancelled first so two animators never drive the bar at
        // once. The slide starts from the current translation, so an interrupted show continues
        // from where it stopped, and ends at the bar's measured height.
        cancelButtonShowAnim();
        ObjectAnimator transYAnim = ObjectAnimator.ofFloat(dfbButtons, TRANSLATION_Y, dfbButtons.getTranslationY(), dfbButtons.getMeasuredHeight());
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(dfbButtons, ALPHA, 1, 0);
        mHideBtnAnim = new AnimatorSet();
        mHideBtnAnim.play(transYAnim).with(alphaAnim);
        mHideBtnAnim.setDuration(300);
        mHideBtnAnim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE, so onClickPhoto can bring the bar back.
                dfbButtons.setVisibility(INVISIBLE);
            }
        });
        mHideBtnAnim.start();
    }
    private AnimatorSet mHideBtnAnim;
    private void cancelButtonHideAnim(){
        if(mHideBtnAnim == null){
            return;
        }
        mHideBtnAnim.cancel();
    }


    /**
     * 隐藏底部的双操作按钮
     */
    private void hideDbButtonWithOutAnim(){
        // Instant hide: alpha 0 and INVISIBLE, with the translation left where it is.
        dfbButtons.setTranslationY(dfbButtons.getTranslationY());
        dfbButtons.setAlpha(0);
        dfbButtons.setVisibility(INVISIBLE);
    }

    /**
     * 显示底部的双操作按钮
     */
    private void showDbButtonWithOutAnim(){
        // Resets both the translation and the alpha, since an earlier hide may have left the bar
        // shifted down and transparent.
        dfbButtons.setTranslationY(0);
        dfbButtons.setAlpha(1);
        dfbButtons.setVisibility(VISIBLE);
    }

    /**
     * 显示底部的双操作按钮
     */
    private void showDbButton(){
        // The fade always restarts from alpha 0, while the slide starts from the current offset;
        // VISIBLE is set on start so the animation can be seen.
        cancelButtonHideAnim();
        ObjectAnimator transYAnim = ObjectAnimator.ofFloat(dfbButtons, TRANSLATION_Y, dfbButtons.getTranslationY(), 0);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(dfbButtons, ALPHA, 0, 1);
        mShowBtnAnim = new AnimatorSet();
        mShowBtnAnim.play(transYAnim).with(alphaAnim);
        mShowBtnAnim.setDuration(300);
        mShowBtnAnim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                dfbButtons.setVisibility(VISIBLE);
            }
        });
        mShowBtnAnim.start();
    }
    private AnimatorSet mShowBtnAnim;
    private void cancelButtonShowAnim(){
        if(mShowBtnAnim == null){
            return;
        }
        mShowBtnAnim.cancel();
    }

    /**
     * Posted with a 2000 ms delay by dealShareBtnOnVisibilityChange and removed again by
     * releaseSwitchShareTypeAnim.
     */
    private Runnable switchShareTypeAnimRunnable = new Runnable() {
        @Override
        public void run() {
            startSwitchShareTypeAnim();
        }
    };

    private void startSwitchShareTypeAnim(){
        LogUtil.d(TAG, "startSwitchShareTypeAnim: ");
        // The animator is created once, from the rotation at that moment to 180 degrees, and later
        // runs reuse those values. dealShareBtnOnVisibilityChange resets the rotation to 0 before
        // each new run.
        if(mSwitchShareTypeAnimator == null){
            mSwitchShareTypeAnimator = ObjectAnimator.ofFloat(mIvShare, ROTATION_Y, mIvShare.getRotationY(), 180);
        }
        mSwitchShareTypeAnimator.setDuration(400);
        mSwitchShareTypeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 归零动画执行结束了,视为点击结果类型为normal类型
                mCurrentShareType = SHARE_NORMAL;
            }
        });
        // Reset before each start so the image swap below can happen once per run.
        hasRotate = false;
        mSwitchShareTypeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // Past 90 degrees the icon's back faces the viewer, so the image is swapped at
                // that moment to the normal-share one.
                if (value > 90 && !hasRotate) {
                    // 翻转一半时替换图片
                    hasRotate = true;
                    mIvShare.setImageResource(R.drawable.ic_share_quickly_left);
                }
            }
        });
        mSwitchShareTypeAnimator.start();
    }

    /**
     * Stops both a running flip and a pending delayed one; the rotation is not reset here.
     */
    public void releaseSwitchShareTypeAnim() {
        if (mSwitchShareTypeAnimator != null) {
            mSwitchShareTypeAnimator.cancel();
        }
        mMainHandler.removeCallbacks(switchShareTypeAnimRunnable);
    }

    /**
     * 禁用按钮点击，并给图片加上白色遮罩
     */
    public void setBtnNotClick() {
        // Blocks all gated clicks and touches and covers the photo with a white mask;
        // setBtnClickable removes the mask and enables them again.
        this.mEmoticonBtnValid = false;
        ivPhotoTake.setBackgroundResource(R.drawable.bg_white_mask);
    }

    public void setBtnClickable() {
        this.mEmoticonBtnValid = true;
        ivPhotoTake.setBackgroundResource(0);
    }

    /**
     * Bound to the main looper, so delayed runnables posted here run on the UI thread whatever
     * thread posts them; like the other field initializers, it is set before the constructor body
     * runs.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ObjectAnimator mSwitchShareTypeAnimator;

    /**
     * RevealAnimationLayout
     */
    RevealAnimationLayout mViewReveal;
}
