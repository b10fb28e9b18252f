/*
 * Full-screen album preview that pages through a list of PhotoData items, zooms a thumbnail in
 * from its grid cell on entry and back to it on exit, and shows each item by type: type 1 as video
 * with a progress bar, type 2 as a press-and-hold live photo, type 3 (unless sensitive) in a
 * crystal-ball panorama view. setData must come first; it stores the list, index and start bounds
 * and posts the pager adapter setup. startScaleUpAnimation then measures the final bounds and runs
 * the entry zoom, whose end callback starts playback. Paging, deletion, dialogs and focus changes
 * share mIndex, mPhotoDataList and the uiHandler queue, and every exit ends in removeSelf.
 */
package com.brirevan.camera.app.module.album.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.module.album.adapter.AlbumAdapter;
import com.brirevan.camera.app.module.album.adapter.PhotoPagerAdapter;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.album.config.AbsAlbumListConfig;
import com.brirevan.camera.app.module.album.manager.SelectManager;
import com.brirevan.camera.app.module.album.presenter.AlbumPresenter;
import com.brirevan.camera.app.module.fasttransfer.util.TransferUtil;
import com.brirevan.camera.app.module.fasttransfer.view.FastTransferActivity;
import com.brirevan.camera.app.module.video.view.DefaultPlayVideoView;
import com.brirevan.camera.app.module.video.view.LivePhotoVideoView;
import com.brirevan.camera.app.module.video.view.interfaces.widget.IVideoView;
import com.brirevan.camera.app.util.ChatVideoUtil;
import com.brirevan.camera.app.util.HandlerUtil;
import com.brirevan.camera.app.util.ScreenUtils;
import com.brirevan.camera.app.util.ShareUtil;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.camera.app.util.VibrateUtil;
import com.brirevan.camera.app.widget.HackyViewPager;
import com.brirevan.camera.app.widget.NewSlideBackLayout;
import com.brirevan.camera.app.widget.NumTipSeekBar;
import com.brirevan.camera.app.widget.PlayVideoTextureView;
import com.brirevan.camera.app.widget.albumdialog.AlbumDetailDialog;
import com.brirevan.camera.app.widget.albumdialog.AlbumDialog;
import com.brirevan.camera.app.widget.viewpager.ForbidScrollViewPager;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.ui.panorama.CrystalBallLayout;
import com.brirevan.ui.panorama.OnPanoramaCrystalClickListener;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.utils.system.XtcScreenUtils;
import com.brirevan.utils_screenshot_carry_data.ScreenshotCallback;
import com.brirevan.utils_screenshot_carry_data.ScreenshotUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * RelativeLayout that owns every preview child view; the scale of 2 used by the zoom animations
 * pairs with the half-screen thumbnail size set in startScaleUpAnimation, so the thumbnail covers
 * the whole display at the end of the zoom in.
 */
public class PreviewLayout extends RelativeLayout {

    /**
     * Durations in ms: ANIM_DURATION drives the plain entry zoom and the exit, ANIM_DURATION_SP
     * the orientation-aware entry built by jumpZoomAnimation; both entry durations drop to 0 when
     * the caller passes isHectorAnim false.
     */
    public long ANIM_DURATION = 150l;
    public long ANIM_DURATION_SP = 200l;

    private static final String TAG = "PreviewLayout";

    /**
     * Vibration length in ms for a press on the live-photo button.
     */
    private static final int VIBRATOR_TIME = 60;

    /**
     * Used for config type 3 still photos after entry and as the wait between a live video's first
     * frame and showing the video layer.
     */
    private static final long LIVE_PHOTO_THUMB_DELAY_DISMISS_TIME = 200l;

    /**
     * Thumbnail hide delay for a type 0 item entered with isModuleEnter.
     */
    private static final long FIRST_PHOTO_THUMB_DELAY_DISMISS_TIME = 1300;

    /**
     * Delay before the panorama views become visible in showPanoramaView.
     */
    private static final long PHOTO_PANORAMA_DELAY_SHOW_TIME = 200l;

    /**
     * Thumbnail hide delay for type 1 items on module entry and for type 3 items.
     */
    private static final long PHOTO_THUMB_DELAY_DISMISS_TIME = 600l;

    /**
     * Wait between a video's first rendered frame and revealing the video layer.
     */
    private static final long VIDEO_THUMB_DELAY_DISMISS_TIME = 650l;

    /**
     * Period in ms of the progress timer that copies the playback position to the seek bar.
     */
    private static final long PERIOD_TIME = 20;

    /**
     * Thresholds for isOverCurrentView; SLIDE_COUNT_ZERO also serves as the progress timer's
     * initial delay.
     */
    private static final int SLIDE_COUNT_ONE = 1;
    private static final int SLIDE_COUNT_THREE = 3;
    private static final int SLIDE_COUNT_TWO = 2;
    private static final int SLIDE_COUNT_ZERO = 0;
    /**
     * A delay of 0 or less makes hideThumb hide the thumbnail synchronously.
     */
    private static final long PHOTO_THUMB_IMMEDIATELY_DISMISS_TIME = 0;

    private Context mContext;

    /**
     * Same object as mContext, cast in the three-argument constructor, which throws
     * ClassCastException if the context is not an Activity.
     */
    private Activity mActivity;

    private DoubleFlatButton dfbPreview;
    private LottieAnimationView ivLivePhotoView;
    /**
     * Zoom thumbnail drawn above the pager during entry and exit; its pivot is its top-left
     * corner.
     */
    private ImageView mScalableImageView;
    private HackyViewPager mViewPager;
    private NewSlideBackLayout mSlideView;

    private ImageView mIvMore;

    /**
     * Set by notifyRefreshAdapter just before it moves the pager, so the next onPageSelected does
     * not report that page to mPageSelectListener; onPageSelected then clears it.
     */
    private boolean mIsDelete = false;

    private List<PhotoData> mPhotoDataList = new ArrayList<>();

    /**
     * Index of the page on screen; players, dialogs and button handlers read the item at this
     * index, and several methods clamp it to size - 1 after the list shrinks.
     */
    private int mIndex;

    private PhotoPagerAdapter mPhotoPagerAdapter;

    /**
     * Bitmap put back into the thumbnail when the exit zoom starts; refreshed by updateCurBitmap
     * on page change or deletion and cleared when the exit ends.
     */
    private Bitmap curBitmap;

    /**
     * Swipe tracking for the exit: startPosition is the page of the first onPageScrolled while
     * isFirst is true, lastPosition the latest one; startScaleDownAnimation compares and resets
     * all three.
     */
    private int lastPosition;
    private int startPosition;
    private boolean isFirst = true;

    /**
     * Orientation given to setRotation and matched against Configuration.ORIENTATION_* in
     * jumpZoomAnimation.
     */
    private int rotation;

    private AbsAlbumListConfig mAlbumListConfig;
    private OnPageSelectListener mPageSelectListener;
    private OnShareButtonClickListener mShareButtonClickListener;
    private OnPreViewHideClickListener mPreViewHideClickListener;
    private SelectManager mSelectManager;
    private AlbumDialog mAlbumDialog;
    private Vibrator vibrator;

    /**
     * Exit animation; while it runs, playVideo, both live-photo players, onPageSelected and every
     * delayed reveal or hide runnable return early so nothing reappears over the closing view.
     */
    private AnimatorSet scaleDownAnimatorSet;

    /**
     * Main-thread handler created in the two-argument constructor; delayed reveals and hides are
     * posted here, and playVideo, prePlayLiveVideo, playLiveVideo and onDetachedFromWindow clear
     * its whole queue.
     */
    private Handler uiHandler;

    /**
     * Rectangle the thumbnail zooms from and back to; setData, getCurrentItem and
     * updatePhotoDataList replace it with the current item's bounds, which may be null.
     */
    private Rect mStartBounds = new Rect(0, 0, 160, 180);

    /**
     * Overwritten in place by startScaleUpAnimation with this view's visible rect in its own
     * coordinates; the initial size only matters before that layout pass.
     */
    private final Rect mFinalBounds = new Rect(0, 0, 320, 360);

    /**
     * False while the entry or exit AnimatorSet runs; startAnim and startScaleDownAnimation return
     * early when it is false so the two zooms never overlap.
     */
    private boolean isAnimFinished = true;
    /**
     * Both players are created in onSurfaceTextureAvailable and stay null until the texture
     * exists, which is why the play methods check defaultPlayVideoView first.
     */
    private DefaultPlayVideoView defaultPlayVideoView;
    private LivePhotoVideoView livePhotoVideoView;

    /**
     * Last state from onPageScrollStateChanged; while it is 1 (dragging) the delayed video reveal
     * does not show the video layer.
     */
    private int mPageScrollState;
    /**
     * Timer polling the playback position; non-null only while progress updates run.
     */
    private Timer progressTimer;

    private TextView rightButton;
    private TextView leftButton;
    private View videoLayout;
    private PlayVideoTextureView playVideoTextureView;
    private ImageView ivPlayVideoViewSelectSelfMultiple;
    private NumTipSeekBar videoProgressSeekBar;
    private View backgroundView;
    private View panoramaLayout;
    private CrystalBallLayout crystalBallLayout;
    private TextView tvHintCannotSelectVideo;

    /**
     * 页面启动时间戳， 首次启动默认记录为当前页面启动时间，切换页面后更新
     */
    private long startPrewVideoTimeMill;
    /**
     * Start times for the dwell-time logs written on page change and on detach; which one is read
     * depends on whether prePhotoData is type 1.
     */
    private long startPrewPhotoTimeMill;
    /**
     * Item whose viewing time is measured; also read by the screenshot callback and the item click
     * handler, and set by setData and onPageSelected.
     */
    private PhotoData prePhotoData;

    /**
     * Delegates to the three-argument constructor first, which inflates the layout and finds
     * mIvMore, so the config check below can set its visibility; the more button shows only for
     * config type 0.
     */
    public PreviewLayout(Context context, AbsAlbumListConfig albumListConfig) {
        this(context, null, 0);
        mAlbumListConfig = albumListConfig;
        if (mAlbumListConfig.getType() == 0) {
            mIvMore.setVisibility(View.VISIBLE);
        } else {
            mIvMore.setVisibility(View.GONE);
        }
        // Created after inflation; the listeners installed by initView use it only once events
        // arrive.
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Inflates and wires every child view, then caches the vibrator service; mAlbumListConfig is
     * still null at this point.
     */
    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mActivity = (Activity) mContext;
        initView(context);

        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Finds views and installs listeners; mIvMore is looked up last, yet still before the outer
     * constructor reads it.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_preview, this, true);
        backgroundView = findViewById(R.id.background_view);
        // The solid background shows only on screens without rounded corners; it is also the view
        // whose alpha the zoom animations fade.
        if (!XtcScreenUtils.isRoundedCornerScreen()) {
            backgroundView.setVisibility(View.VISIBLE);
        }
        ivLivePhotoView = (LottieAnimationView) findViewById(R.id.iv_live_photo);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mViewPager.setOverScrollMode(OVER_SCROLL_NEVER);
        videoLayout = findViewById(R.id.video_layout);
        tvHintCannotSelectVideo = (TextView) findViewById(R.id.tv_hint_cannot_select_video);
        ivPlayVideoViewSelectSelfMultiple = (ImageView) findViewById(R.id.iv_play_video_select_self_multiple);
        mScalableImageView = (ImageView) findViewById(R.id.scalable_image_view);
        // While the thumbnail is visible it swallows touches so the pager beneath cannot be swiped
        // mid-zoom; once GONE, touches fall through.
        mScalableImageView.setOnTouchListener((v, event) -> {
            if (mScalableImageView.getVisibility() == View.VISIBLE) {
                return true;
            } else {
                return false;
            }
        });
        // A top-left pivot makes scaling grow the image right and down from its X/Y, so the
        // animations place X/Y at the bounds' top-left corner.
        mScalableImageView.setPivotX(0.0f);
        mScalableImageView.setPivotY(0.0f);
        mScalableImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        videoProgressSeekBar = (NumTipSeekBar) findViewById(R.id.play_video_sb_progress);
        initVideoProgressSeekBar();
        initPanoramaView();
        playVideoTextureView = (PlayVideoTextureView) findViewById(R.id.play_video_view);
        // When the texture appears again the existing default player gets a new Surface, while the
        // live-photo player is rebuilt every time; both render into the same PlayVideoTextureView.
        playVideoTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
                LogUtil.d(TAG, "onSurfaceTextureAvailable: defaultPlayVideoView and livePhotoVideoView init");
                if (null == defaultPlayVideoView) {
                    defaultPlayVideoView = new DefaultPlayVideoView(getContext(), playVideoTextureView, surface, new Surface(surface));
                } else {
                    defaultPlayVideoView.setSurface(new Surface(surface));
                }
                livePhotoVideoView = new LivePhotoVideoView(getContext(), playVideoTextureView, surface, new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                LogUtil.d(TAG, "====onSurfaceTextureSizeChanged====" + "width" + width + "========" + "height" + height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView not to release the SurfaceTexture when it is
                // destroyed.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        // Press and hold: ACTION_DOWN vibrates, starts the Lottie button animation and plays the
        // live video of the adapter's current position; release or cancel rewinds the animation to
        // 0 and stops playback. Returning true keeps the later events of the gesture coming here.
        ivLivePhotoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startVibrator();
                        ivLivePhotoView.playAnimation();
                        playLiveVideo(mPhotoPagerAdapter.getPosition());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        ivLivePhotoView.cancelAnimation();
                        ivLivePhotoView.setProgress(0.0f);
                        stopLiveVideo();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        initDfbPreview();
        initSlideView();
        // Select toggle shown over a playing video; it flips the current item's selected flag,
        // redraws the pages, reports the new state and swaps the icon to match.
        ivPlayVideoViewSelectSelfMultiple.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect = !mPhotoDataList.get(mIndex).getSelected();
                mPhotoDataList.get(mIndex).setSelected(isSelect);
                mPhotoPagerAdapter.notifyDataSetChanged();
                mPreViewHideClickListener.selectResult(mIndex, isSelect);
                if (isSelect) {
                    ivPlayVideoViewSelectSelfMultiple.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_selected));
                } else {
                    ivPlayVideoViewSelectSelfMultiple.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_unselected));
                }
            }
        });

        mIvMore = (ImageView) findViewById(R.id.iv_photo_more);
        // Opens the action dialog for the page the adapter reports as current.
        mIvMore.setOnClickListener(v -> showAlertDialog(mPhotoPagerAdapter.getPosition()));
    }

    /**
     * 初始化 水晶球全景预览
     */
    private void initPanoramaView() {
        // Both the return icon and a tap on the crystal ball close the panorama and run the normal
        // exit zoom; a tap also logs how many times the ball was slid.
        panoramaLayout = findViewById(R.id.panorama_layout);
        crystalBallLayout = (CrystalBallLayout) findViewById(R.id.layout_crystal_ball);
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanoramaView();
                exitPreviewLayoutWithAnim();
            }
        });
        crystalBallLayout.setOnPanoramaCrystalClickListener(new OnPanoramaCrystalClickListener() {
            @Override
            public void onClick() {
                LogUtil.d(TAG, "onClick: panoramaCrystalView");

                BehaviorEvent.slideCrystalBallEvent(mContext, 2, crystalBallLayout.getSlideTimes());
                hidePanoramaView();
                exitPreviewLayoutWithAnim();
            }

            @Override
            public void onLongClick() {
                LogUtil.d(TAG, "onLongClick: panoramaCrystalView");
                // Long press freezes paging before the dialog opens; onWindowFocusChanged lifts
                // the freeze when focus returns.
                mViewPager.setForbidScroll(true);
                if (mContext != null) {
                    showAlertDialog(mIndex);
                }
            }
        });
    }

    private void initVideoProgressSeekBar() {
        // The bar only displays progress pushed by the timer, so user input is disabled; rounded
        // screens get extra start and end margins.
        videoProgressSeekBar.setEnabled(false);
        if (XtcScreenUtils.isRoundedCornerScreen()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoProgressSeekBar.getLayoutParams();
            layoutParams.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.i20_num_tip_seek_bar_margin_start));
            layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.i20_num_tip_seek_bar_margin_end));
            videoProgressSeekBar.setLayoutParams(layoutParams);
        }
    }

    private void initSlideView() {
        mSlideView = (NewSlideBackLayout) findViewById(R.id.view_preview_layout_slide);
        // Only onSlideExit acts: a slide-back gesture closes the preview with the same exit zoom
        // as the back button.
        mSlideView.setSlideStateListener(new NewSlideBackLayout.ISlideStateListener() {

            @Override
            public void onScrollRight() {
            }

            @Override
            public void onScrollLeft() {
            }

            @Override
            public void onSlideExit() {
                LogUtil.i(TAG, "onSlideExit.");
                exitPreviewLayoutWithAnim();
            }

        });
        // updateSlideState runs here with mIndex still 0, so slide-back starts enabled until
        // setData supplies the real index.
        mSlideView.setOrientationTakeResultLayoutOrientation(0);
        updateSlideState();
    }

    /**
     * Does nothing when no vibrator service was returned.
     */
    private void startVibrator() {
        if (vibrator == null) {
            return;
        }
        vibrator.vibrate(VIBRATOR_TIME);
    }

    /**
     * Two-button bar: the left button closes with the exit zoom, the right area sends the current
     * item.
     */
    private void initDfbPreview() {
        dfbPreview = (DoubleFlatButton) findViewById(R.id.dfb_preview);
        int[] leftColorArray = new int[] {
                R.color.color_gray_start,
                R.color.color_gray_end
        };
        int[] rightColorArray = new int[] {
                R.color.color_blue_start,
                R.color.color_blue_end
        };
        dfbPreview.setLeftBgColorIdArray(leftColorArray);
        dfbPreview.setRightBgColorIdArray(rightColorArray);


        leftButton = dfbPreview.getLeftButton();
        leftButton.setText(R.string.re_make);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "onClick: user click the back btn.");
                // Disabling the button blocks repeated taps while the exit zoom runs.
                v.setEnabled(false);
                exitPreviewLayoutWithAnim();
            }
        });

        rightButton = dfbPreview.getRightButton();
        rightButton.setText(R.string.send);
        dfbPreview.getRightArea().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                AlbumActivity albumActivity = (AlbumActivity) mContext;
                // mIndex is range-checked because deletions and list updates can leave it past the
                // end.
                if (mIndex < 0 || mIndex >= mPhotoDataList.size()) {
                    LogUtil.w(TAG, "initDfbPreview#onClick: index error. " + mIndex);
                    return;
                }
                PhotoData photoData = mPhotoDataList.get(mIndex);
                LogUtil.d(TAG, "photoPath:" + photoData.getPath());
                // Config type 2 returns the picked file through selectResult; other configs hand
                // the whole item to the share listener.
                if (mAlbumListConfig.getType() == 2) {
                    selectResult(photoData);
                    return;
                }
                if (mShareButtonClickListener != null) {
                    mShareButtonClickListener.onClick(photoData);
                }
            }
        });
    }


    /**
     * Wraps the single path in a list and reports it with the item's type, so the listener gets
     * the same shape as a multi-file pick.
     */
    private void selectResult(PhotoData photoData) {
        LogUtil.d(TAG, "selectResult() called with: photoData = [" + photoData + "]");
        if (mShareButtonClickListener != null) {
            List<String> selectedFile = new ArrayList<>();
            selectedFile.add(photoData.getPath());
            int dataType = photoData.getType();
            mShareButtonClickListener.selectResult(
                    dataType,
                    selectedFile);
        }
        if (photoData.getType() == 2) {
            WatchAccountBase.getAccountWatchId(mContext);
        }
    }

    /**
     * Reports types 2 and 3 as 0 and passes any other type through; e.g. a type 3 item becomes 0
     * while a type 1 item stays 1.
     */
    private int getPhotoTypeForOtherApp(PhotoData photoData) {
        if (photoData.getType() == 2
                || photoData.getType() == 3) {
            return 0;
        } else {
            return photoData.getType();
        }
    }

    public void setSelectManager(SelectManager selectManager) {
        mSelectManager = selectManager;
    }

    /**
     * Returns the tracked index, which onPageSelected updates and deletions clamp.
     */
    public int getPagerPosition() {
        return mIndex;
    }

    /**
     * Entry point before the zoom in; null or empty lists and negative positions are ignored, and
     * position must be below the list size. Stores list and index, starts the dwell clock for the
     * item's kind, takes its bounds as the zoom origin when present and keeps the bitmap for the
     * thumbnail.
     */
    public void setData(final Bitmap bitmap, List<PhotoData> photoDataList, int position) {
        if (photoDataList == null || photoDataList.isEmpty() || position < 0) {
            return;
        }
        mPhotoDataList = photoDataList;
        mIndex = position;
        prePhotoData = mPhotoDataList.get(mIndex);
        LogUtil.i(TAG, "setData: " + prePhotoData);
        if (prePhotoData.getType() == 1) {
            startPrewVideoTimeMill = System.currentTimeMillis();
        } else {
            startPrewPhotoTimeMill = System.currentTimeMillis();
        }

        if (prePhotoData.getBounds() != null) {
            mStartBounds = prePhotoData.getBounds();
        }
        LogUtil.d(TAG, "mStartBounds = " + mStartBounds);
        curBitmap = bitmap;
        updateSlideState();
        // Pager, adapter listeners and the thumbnail at mStartBounds are set up in a posted
        // runnable, so they run after the current main-thread message finishes.
        post(new Runnable() {
            @Override
            public void run() {
                mPhotoPagerAdapter = new PhotoPagerAdapter(mContext, mPhotoDataList);
                mPhotoPagerAdapter.setAlbumListConfig(mAlbumListConfig);
                mPhotoPagerAdapter.setSelectManager(mSelectManager);
                mPhotoPagerAdapter.setOnMediaSelectedListener(mMediaSelectedListener);
                mPhotoPagerAdapter.setOnItemClickListener(onItemClickListener);
                mPhotoPagerAdapter.setItemLongClickListener(onItemLongClickListener);

                mViewPager.setAdapter(mPhotoPagerAdapter);
                mViewPager.setCurrentItem(mIndex);
                mViewPager.addOnPageChangeListener(mPageChangeListener);
                mScalableImageView.setX(mStartBounds.left);
                mScalableImageView.setY(mStartBounds.top);
                mScalableImageView.setImageBitmap(
                        bitmap);
            }
        });
        // The registration lasts until removeSelf unregisters it.
        setScreenshotRegister();
    }

    private void setScreenshotRegister() {
        // Screenshots carry note data only for a type 0 item; any other item, or none, yields an
        // empty string.
        ScreenshotUtils.registerScreenshotCallBack(mActivity, new ScreenshotCallback() {
            @Override
            public String getScreenshotCarryData() {
                if (prePhotoData != null && prePhotoData.getType() == 0) {
                    return ScreenshotUtils.getPhotoNoteData(prePhotoData.getPath());
                }
                return "";
            }
        });
    }

    /**
     * Overrides the texts set in initDfbPreview.
     */
    public void setButtonText(String left, String right) {
        leftButton.setText(left);
        rightButton.setText(right);
    }

    /**
     * Stops the video and its progress timer before zooming out so no frame or seek update appears
     * during the exit.
     */
    private void exitPreviewLayoutWithAnim() {
        stopPlayVideo();
        startScaleDownAnimation();
    }

    /**
     * 判断图片是否为全景图片（宽大于高）
     */
    private boolean isPanoramaPhoto(PhotoData photoData) {
        // Reads only the header (inJustDecodeBounds), so no pixels are allocated; e.g. 4000x1000
        // gives true, 1000x1000 false, and an undecodable file leaves both sizes at -1 and gives
        // false.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoData.getPath(), newOpts);
        return newOpts.outWidth > newOpts.outHeight;
    }

    private void showAlertDialog(final int position) {
        // No dialog for a finishing or destroyed activity or a detached view; those cases return
        // before the vibration.
        if (mActivity.isDestroyed() || mActivity.isFinishing() || !isAttachedToWindow()) {
            LogUtil.w(TAG, "showAlertDialog but activity is not valid.");
            return;
        }
        VibrateUtil.shortVibrate(getContext().getApplicationContext());
        final PhotoData photoData = mPhotoDataList.get(position);
        // Share and fast transfer each require support for the current config (isFromThird) and
        // are turned off for sensitive items; delete and detail are always offered.
        boolean enableShare = ShareUtil.isSupportShare(getContext(), mAlbumListConfig.isFromThird()) && !photoData.isSensitive();
        boolean enableFastTransfer = TransferUtil.isSupportTransfer(getContext(), mAlbumListConfig.isFromThird()) && !photoData.isSensitive();
        AlbumDetailDialog dialog = new AlbumDetailDialog.Builder(getContext())
                .enableFastTransfer(enableFastTransfer)
                .enableShare(enableShare)
                .enableDelete(true)
                .enableOpenDetail(true)
                .setAlbumDialogListener(new AlbumDetailDialog.AlbumDetailDialogListener() {
                    @Override
                    public void onShare(Dialog alertDialog) {
                        LogUtil.d(TAG, "share photo or video ");

                        // Without a network a toast appears and the dialog stays open; otherwise
                        // the presenter shares the item at the dialog's position.
                        if (!NetworkUtils.isConnected(getContext())) {
                            ToastUtil.showShortCover(getContext(), getContext().getString(R.string.network_anomaly));
                            return;
                        }
                        AlbumActivity albumActivity = (AlbumActivity) mContext;
                        albumActivity.getPresenter().sharePhotoOrVideo(position);
                    }

                    @Override
                    public void onFastTransfer(Dialog alertDialog) {
                        LogUtil.i(TAG, "onFastTransfer: position: " + position);
                        // 跳转到快传
                        jumpToFastTransfer(position);
                    }


                    @Override
                    public void onDelete(Dialog alertDialog) {
                        LogUtil.d(TAG, "delete photo,position = " + position);
                        deletePhotoOrVideo(position);
                        DialogUtil.dismissDialog(alertDialog);
                    }

                    @Override
                    public void onCancel(Dialog alertDialog) {
                        LogUtil.d(TAG, "bottom btn click cancel");
                        DialogUtil.dismissDialog(alertDialog);
                    }

                    @Override
                    public void onOpenDetail(Dialog alertDialog) {
                        // Looks the item up again in the presenter's list on a background thread,
                        // returns if that list is now shorter than the position, and starts the
                        // detail screen with the item as JSON under extra_photo_data.
                        HandlerUtil.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                AlbumActivity albumActivity = (AlbumActivity) mContext;
                                AlbumPresenter albumPresenter = (AlbumPresenter) albumActivity.getPresenter();
                                List<PhotoData> photoDataList = albumPresenter.getPhotoDataList();
                                if (position >= photoDataList.size()) {
                                    return;
                                }
                                PhotoData photoData = photoDataList.get(position);

                                Intent intent = new Intent(getContext(), AlbumDetailActivity.class);
                                intent.putExtra("extra_photo_data", JSONUtil.toJSON(photoData));
                                getContext().startActivity(intent);
                            }
                        });
                    }

                })
                .build();
        DialogUtil.showDialog(dialog);
    }

    /**
     * Range-checks the position, so a stale index from the dialog is ignored.
     */
    public void jumpToFastTransfer(int position) {
        if (position < 0 || position >= mPhotoDataList.size()) {
            LogUtil.w(TAG, "jumpToFastTransfer: position >= photoDataList.size.");
            return;
        }
        PhotoData photoData = mPhotoDataList.get(position);
        LogUtil.i(TAG, "jumpToFastTransfer: " + photoData);
        FastTransferActivity.startTransferActivity(mContext, photoData);
    }

    /**
     * Deletes through the presenter, resets the video view and adopts the presenter's list as the
     * new data. An empty list ends the preview; otherwise the pager is rebuilt around the same
     * position and the exit bitmap refreshed.
     */
    private void deletePhotoOrVideo(int position) {
        AlbumActivity albumActivity = (AlbumActivity) mContext;
        albumActivity.getPresenter().deletePhoto(mAlbumListConfig.isFromThird(), position);
        if (null != defaultPlayVideoView) {
            defaultPlayVideoView.resetVideoView();
        }
        mPhotoDataList = ((AlbumPresenter) albumActivity.getPresenter()).getPhotoDataList();
        if (mPhotoDataList.size() == 0) {
            if (mPhotoPagerAdapter != null) {
                mPhotoPagerAdapter.notifyDataSetChanged();
            }
            removeSelf();
        } else {
            notifyRefreshAdapter(position);
            updateCurBitmap();
        }
    }

    /**
     * Clamps a position after a deletion and stores it as mIndex, with its bounds as mStartBounds,
     * which every caller relies on. Example: deleting position 4 of 5 items leaves size 4, so 4
     * becomes 3; deleting position 2 keeps 2, now the following item.
     */
    private int getCurrentItem(int position) {
        int curIndex;
        if (position == mPhotoDataList.size()) {
            curIndex = mPhotoDataList.size() - 1;
        } else {
            curIndex = position;
        }
        mIndex = curIndex;
        mStartBounds = mPhotoDataList.get(mIndex).getBounds();
        LogUtil.d(TAG, "position = " + position + ",curIndex = " + curIndex);
        LogUtil.d(TAG, "startBounds = " + mStartBounds + ",finalBounds = " + mFinalBounds);
        return curIndex;
    }

    /**
     * Replaces the list even when it is empty, in which case nothing else changes. Otherwise
     * mIndex is clamped to the last item, its bounds become the zoom origin, the adapter gets the
     * new list and, with isHectorAnim, the pager jumps without scrolling to position + 1.
     */
    public void updatePhotoDataList(List<PhotoData> photoDataList, boolean isHectorAnim, int position) {
        mPhotoDataList = photoDataList;
        if (CollectionUtil.isEmpty(photoDataList)) {
            return;
        }
        if (mIndex >= photoDataList.size()) {
            mIndex = photoDataList.size() - 1;
        }
        mStartBounds = mPhotoDataList.get(mIndex).getBounds();
        if (mPhotoPagerAdapter != null) {
            mPhotoPagerAdapter.updatePhotoDataList(photoDataList);
            if (isHectorAnim) {
                mViewPager.setCurrentItem(position + 1, false);
            }
        }
    }

    /**
     * Refreshes the exit bitmap: sensitive items get a placeholder drawable at once; others have a
     * thumbnail decoded on the io scheduler, from the thumbnail file for panoramas. A 240x240
     * screen gets 120x120, any other 160x180. With no observeOn, curBitmap is assigned on the io
     * thread.
     */
    public void updateCurBitmap() {
        final PhotoData photoData = mPhotoDataList.get(mIndex);
        if (photoData.isSensitive()) {
            curBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.bg_nsfw);
            return;
        }

        String path = photoData.isPanoramaPhoto() ? photoData.getThumbnailPath() : photoData.getPath();
        Observable.just(path)
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        if (ScreenUtils.getScreenWidth() == 240 && ScreenUtils.getScreenHeight() == 240) {
                            return ChatVideoUtil.getThumnailBitmap(getContext().getApplicationContext(), s, 120,
                                    120);
                        } else {
                            return ChatVideoUtil.getThumnailBitmap(getContext().getApplicationContext(), s, 160,
                                    180);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        LogUtil.d(TAG, "updateCurBitmap path:" + path + " bitmap:" + bitmap);
                        curBitmap = bitmap;
                    }
                });
    }

    /**
     * Attaches a brand-new adapter so the pager rebuilds every page from the shrunk list, then
     * moves to the clamped index with mIsDelete set, and restarts video, live-photo and panorama
     * state for that item.
     */
    private void notifyRefreshAdapter(int position) {
        if (mPhotoPagerAdapter != null) {
            mPhotoPagerAdapter = null;
        }
        mPhotoPagerAdapter = new PhotoPagerAdapter(mContext, mPhotoDataList);
        mPhotoPagerAdapter.setAlbumListConfig(mAlbumListConfig);
        mPhotoPagerAdapter.setSelectManager(mSelectManager);
        mPhotoPagerAdapter.setOnMediaSelectedListener(mMediaSelectedListener);
        mPhotoPagerAdapter.setOnItemClickListener(onItemClickListener);
        mPhotoPagerAdapter.setItemLongClickListener(onItemLongClickListener);
        mViewPager.setAdapter(mPhotoPagerAdapter);
        mIsDelete = true;
        mViewPager.setCurrentItem(getCurrentItem(position));
        playVideo(mIndex);
        dealRefreshIsShowLivePhoto(position);
        dealRefreshIsShowPanoramaPhoto(position);
    }

    /**
     * Shows the live-photo button and preloads the live video for a type 2 item; otherwise hides
     * the button.
     */
    private void dealRefreshIsShowLivePhoto(int position) {
        int curIndex = getCurrentItem(position);
        if (curIndex < 0) {
            LogUtil.w(TAG, "dealRefreshIsShowLivePhoto currentItem <0");
            return;
        }
        if (mPhotoDataList.get(curIndex).getType() == 2) {
            prePlayLiveVideo(curIndex);
            showLivePhotoButton();
        } else {
            hideLivePhotoButton();
        }
    }

    /**
     * Opens the crystal ball only for a non-sensitive type 3 item; any other item hides it.
     */
    private void dealRefreshIsShowPanoramaPhoto(int position) {
        int curIndex = getCurrentItem(position);
        if (curIndex < 0) {
            LogUtil.w(TAG, "dealRefreshIsShowLivePhoto currentItem <0");
            return;
        }
        PhotoData photoData = mPhotoDataList.get(curIndex);
        if (photoData.getType() == 3 && !photoData.isSensitive()) {
            showPanoramaView(photoData);
        } else {
            hidePanoramaView();
        }
    }

    /**
     * 记录进入PreviewLayout前的屏幕方向，用于进入时的缩放动画
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Waits for the next global layout so the view has its real size. mFinalBounds becomes this
     * view's visible rect in its own coordinates, and the thumbnail is sized to half the display
     * each way so a scale of 2 reaches full screen; e.g. 320x360 gives 160x180, doubled to
     * 320x360. The listener removes itself, so it runs once per call.
     */
    public void startScaleUpAnimation(final boolean isHectorAnim, final boolean isModuleEnter) {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtil.d(TAG, "onGlobalLayout");
                Point globalOffset = new Point();
                getGlobalVisibleRect(mFinalBounds, globalOffset);
                mFinalBounds.offset(-globalOffset.x, -globalOffset.y);
                int width = getResources().getDisplayMetrics().widthPixels / 2;
                int height = getResources().getDisplayMetrics().heightPixels / 2;
                LogUtil.d(TAG, "width = " + width + ",height = " + height);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                mScalableImageView.setLayoutParams(params);
                startAnim(isHectorAnim, isModuleEnter);
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Stops whichever player runs before another page takes over; both players are created
     * together, so a null default player means neither exists yet.
     */
    private void resetViewBeforeSelectOtherItem() {
        if (null == defaultPlayVideoView) {
            LogUtil.d(TAG, "resetViewBeforeSelectOtherItem: but defaultPlayVideoView is null.");
            return;
        }
        if (defaultPlayVideoView.isPlaying()) {
            defaultPlayVideoView.stopVideo();
            LogUtil.i(TAG, "dealViewBeforeSelectLivePhoto: stop play video.");
        }

        if (null == livePhotoVideoView) {
            LogUtil.d(TAG, "resetViewBeforeSelectOtherItem: but livePhotoVideoView is null.");
        } else {
            if (livePhotoVideoView.isPlaying()) {
                livePhotoVideoView.stopVideo();
                LogUtil.i(TAG, "resetViewBeforeSelectOtherItem: stop play live photo.");
            }
        }
    }

    /**
     * Entry zoom; ignored while another zoom runs, and the preview closes if there are no start
     * bounds. The module path uses jumpZoomAnimation; otherwise the thumbnail moves from its start
     * bounds to the final bounds, scaling from its current scale to 2, while the background fades
     * in.
     */
    private void startAnim(final boolean isHectorAnim, final boolean isModuleEnter) {
        if (!isAnimFinished) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        LogUtil.d(TAG, "startBounds = " + mStartBounds + ",finalBounds = " + mFinalBounds
                + ", isModuleEnter = " + isModuleEnter);
        if (mStartBounds == null) {
            removeSelf();
            return;
        }
        if (isModuleEnter) {
            jumpZoomAnimation(isHectorAnim, set, rotation);
        } else {
            set.playTogether(
                    ObjectAnimator.ofFloat(backgroundView, View.ALPHA, 0, 1),
                    ObjectAnimator.ofFloat(mScalableImageView, View.X,
                            new float[] {mStartBounds.left, mFinalBounds.left}),
                    ObjectAnimator.ofFloat(mScalableImageView, View.Y,
                            new float[] {mStartBounds.top, mFinalBounds.top}),
                    ObjectAnimator.ofFloat(mScalableImageView,
                            View.SCALE_X,
                            new float[] {2f}),
                    ObjectAnimator.ofFloat(mScalableImageView,
                            View.SCALE_Y,
                            new float[] {2f})
            );
            // A duration of 0 jumps straight to the end values and still fires both listener
            // callbacks.
            set.setDuration(isHectorAnim ? ANIM_DURATION : 0);
        }
        set.addListener(new AnimatorListenerAdapter() {

            // The pager stays hidden under the thumbnail for the whole zoom and is shown again at
            // the end.
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mViewPager.setAlpha(0f);
                mScalableImageView.setVisibility(View.VISIBLE);
                isAnimFinished = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LogUtil.d(TAG, "onAnimationEnd--------->");
                isAnimFinished = true;
                mViewPager.setAlpha(1f);
                // The button bar appears only for config type 2; the exit zoom hides it again.
                if (mAlbumListConfig.getType() == 2) {
                    dfbPreview.setVisibility(View.VISIBLE);
                }

                if (mIndex >= mPhotoDataList.size()) {
                    LogUtil.w(TAG, "onAnimationEnd: index out.");
                    return;
                }

                // Chooses by type how long the thumbnail stays over the pager. Type 0: 200 ms for
                // config 3, 1300 ms on module entry, else at once. Type 1: playback starts, after
                // ANIM_DURATION when isHectorAnim is false, and the thumbnail goes after 600 ms or
                // at once. Type 2 preloads the live video and shows its button.
                PhotoData photoData = mPhotoDataList.get(mIndex);
                hideLivePhotoButton();
                switch (photoData.getType()) {
                    case 0:
                        if (mAlbumListConfig.getType() == 3) {
                            hideThumb(LIVE_PHOTO_THUMB_DELAY_DISMISS_TIME);
                        } else {
                            if (isModuleEnter) {
                                hideThumb(FIRST_PHOTO_THUMB_DELAY_DISMISS_TIME);
                            } else {
                                hideThumb(PHOTO_THUMB_IMMEDIATELY_DISMISS_TIME);
                            }
                        }
                        videoLayout.setVisibility(View.GONE);
                        hidePanoramaView();
                        break;
                    case 1:
                        if (isHectorAnim) {
                            playVideo(mIndex);
                        } else {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playVideo(mIndex);
                                }
                            }, ANIM_DURATION);
                        }
                        if (isModuleEnter) {
                            hideThumb(PHOTO_THUMB_DELAY_DISMISS_TIME);
                        } else {
                            hideThumb(PHOTO_THUMB_IMMEDIATELY_DISMISS_TIME);
                        }
                        break;
                    case 2:
                        prePlayLiveVideo(mIndex);
                        showLivePhotoButton();
                        break;
                    case 3:
                        // A sensitive type 3 item gets no panorama and is handled like a still
                        // photo.
                        if (!photoData.isSensitive()) {
                            hideThumb(PHOTO_THUMB_DELAY_DISMISS_TIME);
                            videoLayout.setVisibility(View.GONE);
                            showPanoramaView(photoData);
                        } else {
                            hidePanoramaView();
                            if (isModuleEnter) {
                                hideThumb(PHOTO_THUMB_DELAY_DISMISS_TIME);
                            } else {
                                hideThumb(PHOTO_THUMB_IMMEDIATELY_DISMISS_TIME);
                            }
                            videoLayout.setVisibility(View.GONE);
                        }
                        break;

                    default:
                        break;
                }
            }

        });
        set.start();
    }

    /**
     * Entry zoom for the module path. The background fades in and the thumbnail scales to 2 while
     * its translation runs to 0 from an orientation-dependent offset: none for portrait, half the
     * screen right and down for landscape, half the screen down for any other value. Example: a
     * 320x360 screen in landscape starts at (160, 180).
     */
    private void jumpZoomAnimation(
            boolean isHectorAnim,
            AnimatorSet set,
            int rotation) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(backgroundView, View.ALPHA, 0, 1);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mScalableImageView, View.SCALE_X, new float[] {2f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mScalableImageView, View.SCALE_Y, new float[] {2f});
        switch (rotation) {
            case Configuration.ORIENTATION_PORTRAIT:
                set.playTogether(
                        alpha,
                        ObjectAnimator.ofFloat(mScalableImageView, View.TRANSLATION_X,
                                new float[] {0, 0}),
                        ObjectAnimator.ofFloat(mScalableImageView, View.TRANSLATION_Y,
                                new float[] {0, 0}),
                        scaleX,
                        scaleY
                );
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                set.playTogether(
                        alpha,
                        ObjectAnimator.ofFloat(mScalableImageView, View.TRANSLATION_X,
                                new float[] {ScreenUtils.getScreenWidth() / 2f, 0}),
                        ObjectAnimator.ofFloat(mScalableImageView, View.TRANSLATION_Y,
                                new float[] {ScreenUtils.getScreenHeight() / 2f, 0}),
                        scaleX,
                        scaleY
                );
                break;
            default:
                set.playTogether(
                        alpha,
                        ObjectAnimator.ofFloat(mScalableImageView, View.TRANSLATION_X,
                                new float[] {0, 0}),
                        ObjectAnimator.ofFloat(mScalableImageView, View.TRANSLATION_Y,
                                new float[] {ScreenUtils.getScreenHeight() / 2f, 0}),
                        scaleX,
                        scaleY
                );
                break;
        }
        set.setDuration(isHectorAnim ? ANIM_DURATION_SP : 0);
    }

    /**
     * Hides both panorama views and calls onPause on the crystal ball.
     */
    private void hidePanoramaView() {
        crystalBallLayout.setVisibility(GONE);
        panoramaLayout.setVisibility(GONE);
        crystalBallLayout.onPause();
    }

    /**
     * Pause and resume act only while the panorama layout is visible, so focus changes do not
     * resume a hidden crystal ball.
     */
    private void pausePanoramaView() {
        LogUtil.d(TAG, "pausePanoramaView: ");
        if (panoramaLayout.getVisibility() != VISIBLE) {
            return;
        }
        crystalBallLayout.onPause();
    }

    private void resumePanoramaView() {
        LogUtil.d(TAG, "resumePanoramaView: ");
        if (panoramaLayout.getVisibility() != VISIBLE) {
            return;
        }
        crystalBallLayout.onResume();
    }

    /**
     * The views appear after PHOTO_PANORAMA_DELAY_SHOW_TIME, but the ball is resumed and given the
     * full-size bitmap at once; decodeFile runs on the calling thread.
     */
    private void showPanoramaView(final PhotoData photoData) {
        LogUtil.d(TAG, "showPanoramaView: ");
        // 全景图片延迟显示
        panoramaLayout.postDelayed(() -> {
            crystalBallLayout.setVisibility(VISIBLE);
            panoramaLayout.setVisibility(VISIBLE);
        }, PHOTO_PANORAMA_DELAY_SHOW_TIME);
        crystalBallLayout.onResume();
        Bitmap bitmap = BitmapFactory.decodeFile(photoData.getPath());
        crystalBallLayout.updateBitmap(bitmap);
    }

    /**
     * Decides whether the exit target drops below the grid cell because the user swiped away from
     * the entry page. With offset = end - start: 0 or less is false, over 3 true, start 1 needs
     * over 2, an even start of 2 or more needs over 1, an odd start of 3 or more is true.
     * Examples: (1, 4) true, (2, 4) true, (0, 2) false, (3, 4) true.
     */
    private boolean isOverCurrentView(int fillPosition, int endPosition) {
        int offset = endPosition - fillPosition;
        if (offset <= SLIDE_COUNT_ZERO) {
            return false;
        } else if (offset > SLIDE_COUNT_THREE) {
            return true;
        } else if (fillPosition == SLIDE_COUNT_ONE && offset > SLIDE_COUNT_TWO) {
            return true;
        } else if (fillPosition / 2 > 0 && fillPosition % 2 == 0 && offset > 1) {
            return true;
        } else if (fillPosition / 2 > 0 && fillPosition % 2 != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exit zoom, ignored while another zoom runs. After a far swipe the target drops by half this
     * view's height, with a default 160x180 rect if no bounds exist, and the swipe tracking
     * resets. The thumbnail then animates from its current state back to the start bounds at scale
     * 1 while the background fades out.
     */
    public void startScaleDownAnimation() {
        if (!isAnimFinished) {
            return;
        }

        if (isOverCurrentView(startPosition, lastPosition)) {
            if (mStartBounds == null) {
                mStartBounds = new Rect(0, 0, 160, 180);
            }
            // Example: a 360 px tall view moves the target top down 180 px; the Rect held in
            // mStartBounds is modified in place.
            mStartBounds.top = mStartBounds.top + getHeight() / 2;
            startPosition = 0;
            lastPosition = 0;
            isFirst = true;
        }
        LogUtil.d(TAG, "startScaleDownAnimation "
                + "startBounds = " + mStartBounds + ",finalBounds = " + mFinalBounds);

        if (null == backgroundView
                || null == mScalableImageView
                || null == mStartBounds) {
            LogUtil.w(TAG, "startScaleDownAnimation on null object");
            return;
        }

        scaleDownAnimatorSet = new AnimatorSet();
        scaleDownAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(backgroundView, View.ALPHA, 1, 0),
                ObjectAnimator.ofFloat(mScalableImageView, View.X,
                        new float[] {mStartBounds.left}),
                ObjectAnimator.ofFloat(mScalableImageView, View.Y,
                        new float[] {mStartBounds.top}),
                ObjectAnimator.ofFloat(mScalableImageView,
                        View.SCALE_X,
                        new float[] {1f}),
                ObjectAnimator.ofFloat(mScalableImageView,
                        View.SCALE_Y,
                        new float[] {1f})
        );
        scaleDownAnimatorSet.setDuration(ANIM_DURATION);
        scaleDownAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // At start the thumbnail, holding the current item's bitmap when one exists,
                // covers a hidden pager; the live-photo button is hidden, and the button bar too
                // for config type 2.
                super.onAnimationStart(animation);
                hideLivePhotoButton();
                isAnimFinished = false;
                if (curBitmap != null) {
                    mScalableImageView.setImageBitmap(curBitmap);
                }
                LogUtil.i(TAG, "mScalableImageView VISIBLE");
                mScalableImageView.setVisibility(View.VISIBLE);
                mViewPager.setAlpha(0f);
                if (mAlbumListConfig.getType() == 2) {
                    dfbPreview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At the end the preview removes itself and drops its bitmap reference.
                isAnimFinished = true;
                mScalableImageView.setVisibility(View.GONE);
                removeSelf();
                if (curBitmap != null) {
                    curBitmap = null;
                }
            }
        });
        scaleDownAnimatorSet.start();
    }

    /**
     * A delay of 0 or less hides the thumbnail now without touching the adapter. A positive delay
     * posts to uiHandler, does nothing if the exit is running, and otherwise also turns on the
     * adapter's check boxes and redraws the pages. A pending hide is dropped if a play method
     * clears uiHandler first.
     */
    private void hideThumb(long delayTimeMills) {
        LogUtil.d(TAG, "hideThumb: " + delayTimeMills);
        if (delayTimeMills <= 0) {
            mScalableImageView.setVisibility(View.GONE);
        } else {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != scaleDownAnimatorSet && scaleDownAnimatorSet.isRunning()) {
                        LogUtil.i(TAG, "hideThumb: beginRenderFirstFrame but scaleDownAnimatorSet.isRunning");
                        return;
                    }
                    mScalableImageView.setVisibility(View.GONE);
                    mPhotoPagerAdapter.isShowCheckBox(true);
                    mPhotoPagerAdapter.notifyDataSetChanged();
                }
            }, delayTimeMills);
        }
    }

    /**
     * Clears the adapter's data, lets the owner remove this view, and unregisters the screenshot
     * callback from setData; called when the exit ends, when a deletion empties the list and when
     * entry has no bounds.
     */
    public void removeSelf() {
        if (mPhotoPagerAdapter != null) {
            mPhotoPagerAdapter.clearData();
        }
        if (mPageSelectListener != null) {
            mPageSelectListener.removeSelf();
        }
        ScreenshotUtils.unRegisterScreenshotCallback(mActivity);
    }

    /**
     * Plays a non-sensitive type 1 item and otherwise only hides the thumbnail. Returns early for
     * an index past the end, before the surface exists, when detached or while exiting. The
     * previous video is stopped and all pending uiHandler work dropped first, so only the newest
     * item's reveal can run.
     */
    private void playVideo(final int index) {
        if (index >= mPhotoDataList.size()) {
            LogUtil.e(TAG, "playVideo but index:" + index + " mPhotoDataList.size:" + mPhotoDataList.size());
            return;
        }
        if (null == defaultPlayVideoView) {
            LogUtil.e(TAG, "playVideo but defaultPlayVideoView is null.");
            return;
        }

        if (!isAttachedToWindow()
                || null != scaleDownAnimatorSet
                && scaleDownAnimatorSet.isRunning()) {
            LogUtil.w(TAG, "playVideo but window is detach.");
            return;
        }
        final PhotoData photoData = mPhotoDataList.get(index);
        // In config type 1 the select icon over the video mirrors the item's selected flag.
        if (mAlbumListConfig.getType() == 1) {
            if (photoData.getSelected()) {
                ivPlayVideoViewSelectSelfMultiple.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_selected));
            } else {
                ivPlayVideoViewSelectSelfMultiple.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_unselected));
            }
        }
        defaultPlayVideoView.stopVideo();
        uiHandler.removeCallbacksAndMessages(null);
        videoLayout.setVisibility(View.GONE);
        if (photoData.getType() == 1
                && !photoData.isSensitive()) {
            defaultPlayVideoView.setCoverView(null);
            // The reveal waits for the first frame plus VIDEO_THUMB_DELAY_DISMISS_TIME; until then
            // the video layer stays hidden by the step above.
            defaultPlayVideoView.playVideo(photoData.getPath(), true, new IVideoView.OnPlayVideoListener() {
                @Override
                public void beginRenderFirstFrame() {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != scaleDownAnimatorSet && scaleDownAnimatorSet.isRunning()) {
                                LogUtil.i(TAG, "beginRenderFirstFrame but scaleDownAnimatorSet.isRunning");
                                return;
                            }
                            LogUtil.i(TAG, "执行400ms后的显示视频工作");
                            // Re-reads mIndex because the user may have paged away during the
                            // delay; the video is shown only if the current item is still a
                            // non-sensitive type 1 and the pager is not being dragged.
                            if (mIndex >= 0 && mIndex < mPhotoDataList.size()) {
                                PhotoData photoData = mPhotoDataList.get(mIndex);
                                if (photoData.getType() == 1
                                        && !photoData.isSensitive()
                                        && mPageScrollState != 1) {
                                    mScalableImageView.setVisibility(View.GONE);
                                    videoLayout.setVisibility(View.VISIBLE);
                                    startUpdatePlayVideoProgress();
                                    dealShowTvHint(1);
                                }
                            }
                        }
                    }, VIDEO_THUMB_DELAY_DISMISS_TIME);
                }

                @Override
                public void onCompletion() {

                }
            }, null);
        } else {
            mScalableImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts the progress loop: the old timer is cancelled, a duration of -1 shows no progress,
     * otherwise the bar's maximum becomes the duration and a Timer polls the position every 20 ms,
     * starting at once.
     */
    private void startUpdatePlayVideoProgress() {
        stopUpdatePlayVideoProgress();
        int totalProgress = defaultPlayVideoView.getDuration();
        LogUtil.d(TAG, "startUpdatePlayVideoProgress duration:" + totalProgress);
        if (totalProgress == -1) {
            LogUtil.i(TAG, "update progress fail");
            return;
        }
        videoProgressSeekBar.setMaxProgress(totalProgress);
        progressTimer = new Timer();
        //每20ms计时一次
        progressTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer's own thread, so seek bar changes and stopping are posted to
                // uiHandler; a position of -1 ends the loop and other negative values are skipped.
                if (defaultPlayVideoView == null) {
                    LogUtil.i(TAG, "defaultPlayVideoView is null");
                } else {
                    final int currentProgress = defaultPlayVideoView.getCurrentPosition();
                    if (currentProgress == -1) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                stopUpdatePlayVideoProgress();
                            }
                        });
                        LogUtil.i(TAG, "update progress fail");
                        return;
                    }
                    if (currentProgress >= 0) {
                        uiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                videoProgressSeekBar.setSelectProgress(currentProgress);
                            }
                        });
                    }
                }

            }
        }, SLIDE_COUNT_ZERO, PERIOD_TIME);
    }

    /**
     * Cancels the timer when one exists and always resets the bar to 0.
     */
    private void stopUpdatePlayVideoProgress() {
        LogUtil.d(TAG, "stopUpdatePlayVideoProgress");
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        videoProgressSeekBar.setSelectProgress(0);
    }

    /**
     * Preloads the live video of a type 2 item without showing it, with the same early returns as
     * playVideo; livePhotoVideoView needs no null check because it is assigned in the same
     * callback as defaultPlayVideoView. An item whose path is already being preloaded returns at
     * once.
     */
    private void prePlayLiveVideo(final int index) {
        if (index >= mPhotoDataList.size()) {
            LogUtil.e(TAG, "playVideo but index:" + index + " mPhotoDataList.size:" + mPhotoDataList.size());
            return;
        }
        if (null == defaultPlayVideoView) {
            LogUtil.e(TAG, "playVideo but defaultPlayVideoView is null.");
            return;
        }
        if (!isAttachedToWindow()
                || null != scaleDownAnimatorSet
                && scaleDownAnimatorSet.isRunning()) {
            LogUtil.w(TAG, "playVideo but window is detach.");
            return;
        }
        final PhotoData livePhotoData = mPhotoDataList.get(index);
        if (!TextUtils.isEmpty(livePhotoData.getLivePhotoVideoPath())
                && livePhotoData.getLivePhotoVideoPath().equals(livePhotoVideoView.getCurrentPrePlayVideoPath())) {
            LogUtil.w(TAG, "curData is prePlaying curData:" + livePhotoData);
            return;
        }
        livePhotoVideoView.stopVideo();
        uiHandler.removeCallbacksAndMessages(null);
        videoLayout.setVisibility(View.GONE);
        if (livePhotoData.getType() == 2) {
            // After the first frame plus LIVE_PHOTO_THUMB_DELAY_DISMISS_TIME the video layer shows
            // if the current item is still type 2; completion stops the live video.
            livePhotoVideoView.prePlayVideo(livePhotoData.getLivePhotoVideoPath(), new IVideoView.OnPlayVideoListener() {
                @Override
                public void beginRenderFirstFrame() {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != scaleDownAnimatorSet && scaleDownAnimatorSet.isRunning()) {
                                LogUtil.i(TAG, "beginRenderFirstFrame but scaleDownAnimatorSet.isRunning");
                                return;
                            }
                            LogUtil.i(TAG, "执行200ms后的显示视频工作");
                            if (mIndex >= 0 && mIndex < mPhotoDataList.size()) {
                                PhotoData photoData = mPhotoDataList.get(mIndex);
                                if (photoData.getType() == 2) {
                                    showLivePhotoVideoLayout();
                                }
                            }
                        }
                    }, LIVE_PHOTO_THUMB_DELAY_DISMISS_TIME);
                }

                @Override
                public void onCompletion() {
                    stopLiveVideo();
                }
            });
        } else {
            mScalableImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the live video while the button is held, with the same early returns as playVideo; it
     * also asks the adapter to restore the page's scale before starting.
     */
    private void playLiveVideo(final int index) {
        if (index >= mPhotoDataList.size()) {
            LogUtil.e(TAG, "playVideo but index:" + index + " mPhotoDataList.size:" + mPhotoDataList.size());
            return;
        }
        if (null == defaultPlayVideoView) {
            LogUtil.e(TAG, "playVideo but defaultPlayVideoView is null.");
            return;
        }
        if (!isAttachedToWindow()
                || null != scaleDownAnimatorSet
                && scaleDownAnimatorSet.isRunning()) {
            LogUtil.w(TAG, "playVideo but window is detach.");
            return;
        }
        final PhotoData livePhotoData = mPhotoDataList.get(index);
        livePhotoVideoView.stopVideo();
        uiHandler.removeCallbacksAndMessages(null);
        videoLayout.setVisibility(View.GONE);
        mPhotoPagerAdapter.restorePhotoViewScale(index);
        if (livePhotoData.getType() == 2) {
            WatchAccountBase.getAccountWatchId(mContext);
            livePhotoVideoView.playVideo(livePhotoData.getLivePhotoVideoPath(), true, new IVideoView.OnPlayVideoListener() {
                @Override
                public void beginRenderFirstFrame() {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != scaleDownAnimatorSet && scaleDownAnimatorSet.isRunning()) {
                                LogUtil.i(TAG, "beginRenderFirstFrame but scaleDownAnimatorSet.isRunning");
                                return;
                            }
                            LogUtil.i(TAG, "执行200ms后的显示视频工作");
                            if (mIndex >= 0 && mIndex < mPhotoDataList.size()) {
                                PhotoData photoData = mPhotoDataList.get(mIndex);
                                if (photoData.getType() == 2) {
                                    showLivePhotoVideoLayout();
                                }
                            }
                        }
                    }, LIVE_PHOTO_THUMB_DELAY_DISMISS_TIME);
                }

                @Override
                public void onCompletion() {

                }
            }, null, new MediaPlayer.OnErrorListener() {
                // Errors are logged and a toast is posted; returning false marks the error as
                // unhandled, so MediaPlayer then calls its completion listener.
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.e(TAG, "playVideo  onError  what:" + what + "  extra:" + extra);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(mContext, mContext.getResources()
                                    .getString(R.string.video_play_failed));
                        }
                    });
                    return false;
                }
            });
        } else {
            mScalableImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the live video; if the player still reports playing the video layer is left as it is,
     * otherwise it is hidden.
     */
    private void stopLiveVideo() {
        if (null != livePhotoVideoView) {
            livePhotoVideoView.stopVideo();
        }
        if (null != livePhotoVideoView && livePhotoVideoView.isPlaying()) {
            LogUtil.i(TAG, "showVideoMask but now video playing return");
            return;
        }
        videoLayout.setVisibility(View.GONE);
    }

    /**
     * Stops the default player, hides the video layer and resets the progress bar.
     */
    private void stopPlayVideo() {
        if (null != defaultPlayVideoView) {
            defaultPlayVideoView.stopVideo();
        }
        videoLayout.setVisibility(View.GONE);
        stopUpdatePlayVideoProgress();
    }

    /**
     * Shows the video layer only while the live player is playing or absent, then applies the
     * live-photo hint and select toggle rules.
     */
    private void showLivePhotoVideoLayout() {
        if (null != livePhotoVideoView && !livePhotoVideoView.isPlaying()) {
            LogUtil.w(TAG, "hideVideoMask but now video not playing return");
            return;
        }
        mScalableImageView.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        dealShowTvHint(2);

    }

    /**
     * Type 1 picks the video hint, any other value the live-photo hint. The hint shows only for
     * config type 3 with at least one item selected; the select toggle is visible and enabled only
     * for config type 1.
     */
    private void dealShowTvHint(int type) {
        if (mAlbumListConfig.getType() == 3
                && mSelectManager.getSelectNum() > 0) {
            tvHintCannotSelectVideo.setText(type == 1 ? getResources().getString(R.string.hint_cannot_select_video)
                    :getResources().getString(R.string.hint_cannot_select_live_photo));
            tvHintCannotSelectVideo.setVisibility(View.VISIBLE);
        } else {
            tvHintCannotSelectVideo.setVisibility(View.GONE);
        }
        if (mAlbumListConfig.getType() == 1) {
            ivPlayVideoViewSelectSelfMultiple.setVisibility(View.VISIBLE);
            ivPlayVideoViewSelectSelfMultiple.setEnabled(true);
        } else {
            ivPlayVideoViewSelectSelfMultiple.setVisibility(View.GONE);
            ivPlayVideoViewSelectSelfMultiple.setEnabled(false);
        }
    }

    /**
     * Losing window focus, e.g. to a dialog, freezes paging and pauses video and panorama;
     * regaining it re-enables paging and resumes both, which lifts the freeze set by the
     * long-press handlers.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        LogUtil.d(TAG, "onWindowFocusChanged:" + hasWindowFocus);
        if (!hasWindowFocus) {
            mViewPager.setForbidScroll(true);
            pauseVideo();
            pausePanoramaView();
        } else {
            mViewPager.setForbidScroll(false);
            continutePlayVideo();
            resumePanoramaView();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.d(TAG, "onAttachedToWindow");
    }


    /**
     * Stops video and timer, dismisses mAlbumDialog, drops pending uiHandler work so no delayed
     * reveal runs on a detached view, and logs how long the last item was viewed as video or
     * photo.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.d(TAG, "onDetachedFromWindow");
        if (null != defaultPlayVideoView) {
            defaultPlayVideoView.stopVideo();
        }
        stopUpdatePlayVideoProgress();
        DialogUtil.dismissDialog(mAlbumDialog);
        uiHandler.removeCallbacksAndMessages(null);
        if (prePhotoData != null) {
            if (prePhotoData.getType() == 1) {
                LogUtil.d("PwrHistorian Camera", "XtcPwrAlbumPreviewVideo:"
                        + (System.currentTimeMillis() - startPrewVideoTimeMill) + "ms");
            } else {
                LogUtil.d("PwrHistorian Camera", "XtcPwrAlbumPreviewPhoto:"
                        + (System.currentTimeMillis() - startPrewPhotoTimeMill) + "ms");
            }
        }
    }

    public void setPageSelectListener(OnPageSelectListener listener) {
        mPageSelectListener = listener;
    }

    public void setOnShareButtonClickListener(OnShareButtonClickListener listener) {
        mShareButtonClickListener = listener;
    }

    public void setOnPreViewHideClickListener(OnPreViewHideClickListener listener) {
        mPreViewHideClickListener = listener;
    }

    public SelectManager getSelectManager() {
        return mSelectManager;
    }

    /**
     * Reports whether the current item is type 1, not whether it is playing right now; an index
     * past the end, including any index on an empty list, gives false.
     */
    public boolean isPlayingVideo() {
        if (mIndex >= mPhotoDataList.size()) {
            LogUtil.e(TAG, "playVideo but index:" + mIndex + " mPhotoDataList.size:" + mPhotoDataList.size());
            return false;
        }
        return
                !CollectionUtil.isEmpty(mPhotoDataList)
                        && mPhotoDataList.get(mIndex).getType() == 1;
    }

    /**
     * Pauses the default player; ignored for an index past the end or before the surface exists.
     */
    public void pauseVideo() {
        if (mIndex >= mPhotoDataList.size()) {
            LogUtil.e(TAG, "pause video but index:" + mIndex + " mPhotoDataList.size:" + mPhotoDataList.size());
            return;
        }
        if (null == defaultPlayVideoView) {
            LogUtil.w(TAG, "pause video but defaultPlayVideoView not init yet.");
            return;
        }
        defaultPlayVideoView.pausePlayVideo();
    }

    /**
     * Resumes playback and the progress loop only when the current item is type 1.
     */
    public void continutePlayVideo() {
        if (mIndex >= mPhotoDataList.size()) {
            LogUtil.e(TAG, "playVideo but index:" + mIndex + " mPhotoDataList.size:" + mPhotoDataList.size());
            return;
        }
        if (null == defaultPlayVideoView) {
            LogUtil.w(TAG, "continutePlayVideo video but defaultPlayVideoView not init yet.");
            return;
        }
        if (mPhotoDataList.get(mIndex).getType() == 1) {
            defaultPlayVideoView.continuePlayVideo();
            startUpdatePlayVideoProgress();
        }
    }

    /**
     * Redraws the pages if an adapter exists.
     */
    public void notifyDataSetChange() {
        if (mPhotoPagerAdapter != null) {
            mPhotoPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示动态照片按钮
     */
    private void showLivePhotoButton() {
        // When isFromThird is true, show and hide both leave the button as it is.
        if (ivLivePhotoView.getVisibility() == View.GONE && !mAlbumListConfig.isFromThird()) {
            ivLivePhotoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏动态照片按钮
     */
    private void hideLivePhotoButton() {
        if (ivLivePhotoView.getVisibility() == View.VISIBLE && !mAlbumListConfig.isFromThird()) {
            ivLivePhotoView.setVisibility(View.GONE);
        }
    }

    private void updateSlideState() {
        // The slide-back exit works only on the first page, index 0.
        mSlideView.setCanSlide(mIndex == 0);
    }

    /**
     * In config type 1 a tap on an item's select box toggles that item; any other tap exits,
     * unless prePhotoData is a non-sensitive panorama, where taps are left to the crystal ball.
     */
    private PhotoPagerAdapter.OnItemClickListener onItemClickListener = new PhotoPagerAdapter.OnItemClickListener() {
        @Override
        public void onClick(View view, int position) {
            LogUtil.i(TAG, "onClick: user click the item.");
            if (view.getId() == R.id.iv_item_select_self_multiple && mAlbumListConfig.getType() == 1) {
                boolean isSelect = !mPhotoDataList.get(position).getSelected();
                mPhotoDataList.get(position).setSelected(isSelect);
                mPhotoPagerAdapter.notifyDataSetChanged();
                mPreViewHideClickListener.selectResult(position, isSelect);
            } else {
                if (prePhotoData != null && prePhotoData.isPanoramaPhoto()) {
                    if (prePhotoData.isPanoramaPhoto() && prePhotoData.isSensitive()) {
                        exitPreviewLayoutWithAnim();
                    }
                } else {
                    exitPreviewLayoutWithAnim();
                }
            }
        }
    };

    /**
     * Long press freezes paging and opens the action dialog for the current page.
     */
    private PhotoPagerAdapter.OnItemLongClickListener onItemLongClickListener = new PhotoPagerAdapter.OnItemLongClickListener() {
        @Override
        public void onLongClick(View view) {
            mViewPager.setForbidScroll(true);
            if (mContext != null) {
                showAlertDialog(mIndex);
            }
        }
    };

    /**
     * Consumes every touch that reaches this layout so none passes to views behind the preview.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Tracks swipe distance, fades the button bar during swipes, and switches players and overlays
     * once a page is selected.
     */
    private ForbidScrollViewPager.OnPageChangeListener mPageChangeListener = new ForbidScrollViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // isFirst captures the page where the first swipe after entry, or after a far-swipe
            // exit reset, began.
            if (isFirst) {
                startPosition = position;
                isFirst = false;
            }
            lastPosition = position;
            if (mAlbumListConfig.isFromThird()) {
                // With isFromThird the bar's alpha follows the swipe: offset 0 gives 1, 0.25 gives
                // 0.5, 0.5 gives 0, 0.75 gives 0.5, so the bar is invisible halfway between pages.
                float alpha = (float) Math.abs(0.5 - positionOffset);
                alpha = alpha * 2;
                dfbPreview.setAlpha(alpha);
            }

            if (mPhotoPagerAdapter != null) {
                mPhotoPagerAdapter.onPageScroll(position);
            }
        }

        // Ignored while detached or exiting. Otherwise it reports the page unless a deletion
        // caused it, updates mIndex, slide state and exit bitmap, stops running players, then sets
        // up the item: sensitive items get no media, type 1 plays, type 2 preloads and shows its
        // button, type 3 opens the crystal ball, others call playVideo, which only hides the
        // thumbnail.
        @Override
        public void onPageSelected(int lastPosition, int position, int totalSize, long timeCost) {
            LogUtil.d(TAG,
                    "mPageChangeListener onPageSelected, position:" + position
                            + " oldPosition:" + lastPosition
                            + " isAttachedToWindow:" + isAttachedToWindow());
            if (!isAttachedToWindow()
                    || null != scaleDownAnimatorSet && scaleDownAnimatorSet.isRunning()) {
                LogUtil.w(TAG, "onPageSelected but window is detach.");
                return;
            }
            if (mPageSelectListener != null && !mIsDelete) {
                mPageSelectListener.onPageSelect(position);
            }
            mIsDelete = false;
            mIndex = position;
            updateSlideState();
            updateCurBitmap();
            resetViewBeforeSelectOtherItem();
            PhotoData photoData = mPhotoDataList.get(mIndex);
            if (photoData.isSensitive()) { // 如果是敏感视频，则不进行播放
                stopPlayVideo();
                hideLivePhotoButton();
                hidePanoramaView();
            } else {
                if (photoData.getType() == 1) {
                    playVideo(position);
                    hideLivePhotoButton();
                    hidePanoramaView();
                } else if (photoData.getType() == 2) {
                    LogUtil.i(TAG, " current data type is livePhoto");
                    showLivePhotoButton();
                    prePlayLiveVideo(position);
                    hidePanoramaView();
                } else if (photoData.getType() == 3) {
                    LogUtil.i(TAG, " current data type is panoramaPhoto");
                    playVideo(position);
                    showPanoramaView(photoData);
                    hideLivePhotoButton();
                } else {
                    playVideo(position);
                    hideLivePhotoButton();
                    hidePanoramaView();
                }
            }
            // Logs how long the previous item was viewed, then makes the new page the measured
            // item and restarts both clocks.
            if (prePhotoData != null) {
                if (prePhotoData.getType() == 1) {
                    LogUtil.d("PwrHistorian Camera", "XtcPwrAlbumPreviewVideo:"
                            + (System.currentTimeMillis() - startPrewVideoTimeMill) + "ms");
                } else {
                    LogUtil.d("PwrHistorian Camera", "XtcPwrAlbumPreviewPhoto:"
                            + (System.currentTimeMillis() - startPrewPhotoTimeMill) + "ms");
                }
            }
            if (position >= 0 && position < mPhotoDataList.size()) {
                prePhotoData = mPhotoDataList.get(position);
                startPrewVideoTimeMill = System.currentTimeMillis();
                startPrewPhotoTimeMill = System.currentTimeMillis();
            }
            // Overscroll is allowed only on the last page.
            if (mPhotoDataList != null && position == mPhotoDataList.size() - 1) {
                mViewPager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

            } else {
                if (mViewPager.getOverScrollMode() != View.OVER_SCROLL_NEVER) {
                    mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }

            }
        }

        // State 1 is dragging: when a drag starts on a non-type-0 item the video layer, live-photo
        // button and crystal ball are hidden, and onPageSelected restores what the new page needs.
        @Override
        public void onPageScrollStateChanged(int state) {
            mPageScrollState = state;
            LogUtil.d(TAG, "mPageChangeListener onPageScrollStateChanged state:" + state);
            if (state == 1
                    && null != mPhotoPagerAdapter
                    && mIndex >= 0 && mIndex <= mPhotoDataList.size() - 1
                    && mPhotoDataList.get(mIndex).getType() != 0) {
                videoLayout.setVisibility(View.GONE);
                hideLivePhotoButton();
                hidePanoramaView();
            }
        }
    };

    /**
     * Forwards a selection made inside a page to the owner and redraws the pages; nothing happens
     * without a listener.
     */
    private final AlbumAdapter.OnMediaSelectedListener mMediaSelectedListener = new AlbumAdapter.OnMediaSelectedListener() {

        @Override
        public void onSelected(View view, int index) {
            if (mPageSelectListener != null) {
                mPageSelectListener.onPhotoSelect(index);
                notifyDataSetChange();
            }
        }
    };

    /**
     * selectResult receives the type and path for config type 2, onClick receives the item for
     * other configs.
     */
    interface OnShareButtonClickListener {

        void selectResult(int fileType, List<String> selectedFile);

        void onClick(PhotoData data);
    }

    /**
     * Called with the index and new state whenever a select toggle flips in config type 1.
     */
    interface OnPreViewHideClickListener {

        //文件是否被选中
        void selectResult(int index, boolean isSelect);
    }

    /**
     * removeSelf must detach this view; onPageSelect gets page changes not caused by deletion;
     * onPhotoSelect gets selections made inside a page.
     */
    interface OnPageSelectListener {

        void removeSelf();

        void onPageSelect(int position);

        void onPhotoSelect(int position);
    }
}
