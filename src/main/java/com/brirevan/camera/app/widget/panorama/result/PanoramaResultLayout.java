/*
 * Shows the panorama result screen: a PAG loading animation plays while the panorama is produced,
 * and then a crystal ball view shows the image with return, album and share buttons. Callers drive
 * it in order. startLoadingAnim starts the animation, and updateCrystalBallBitmap passes in the
 * image path. endLoadingAnim jumps the animation to a final single run, and when that run ends
 * normally the PAG listener calls showPanoramaCrystalBall. reset hides everything and drops the
 * crystal ball. The panorama state is set from outside and read only when the animation starts, to
 * decide whether a hidden layout should be revealed.
 */
package com.brirevan.camera.app.widget.panorama.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.panorama.CrystalBallLayout;
import com.brirevan.ultraframework.os.SystemProperties;

import org.libpag.PAGFile;
import org.libpag.PAGView;

/**
 * Description : 全景结果页视图
 *
 */
public class PanoramaResultLayout extends FrameLayout {
    private static final String TAG = "PanoramaResultLayout";

    private Context mContext;
    private ImageView mIvBgCrystal;
    private TextView mTvLoading;
    private RelativeLayout mRlLoadingAnimView;
    private ImageView mIvAlbum;
    private ImageView mIvShare;
    private ImageView mIvReturn;
    private FrameLayout mRootView;
    private String mFilePath;
    private Bitmap mRenderBitmap;
    private OnPanoramaResultListener mOnPanoramaResultListener;

    /**
     * The only value this class tests is 2, in the delayed reveal inside onAnimationStart; callers
     * set it through updatePanoramaState.
     */
    private int mPanoramaState = 0;     // 全景的状态

    private PAGFile mPagFile;
    private PAGView mPagView;

    private CrystalBallLayout mCrystalBallLayout;

    public PanoramaResultLayout(Context context) {
        this(context, null);
    }

    public PanoramaResultLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PanoramaResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's views children of this one, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_panorama_result, this, true);

        mRootView = findViewById(R.id.rl_root);
        mIvBgCrystal = findViewById(R.id.iv_bg_crystal);
        mIvAlbum = findViewById(R.id.iv_album);
        // Each init call comes right after its view is looked up, because it sets a click listener
        // on that field.
        initAlbumView();
        mIvShare = findViewById(R.id.iv_share);
        initShareView();
        mIvReturn = findViewById(R.id.iv_return);
        initReturnView();
        mRlLoadingAnimView = findViewById(R.id.rl_loading_group);
        initLoadingAnimView();
        mTvLoading = findViewById(R.id.tv_recording);
    }

    private void initReturnView() {
        mIvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crystal ball's slide count is logged first, then control goes to the
                // listener; with no listener set, the click only logs.
                BehaviorEvent.slideCrystalBallEvent(mContext, 1, mCrystalBallLayout.getSlideTimes());
                if (null != mOnPanoramaResultListener) {
                    mOnPanoramaResultListener.onHide();
                }
            }
        });
    }

    private void initShareView() {
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing depends on the system property persist.sys.bindstatus, which defaults to
                // false when absent; without it a toast is shown, and nothing is logged or
                // forwarded.
                if (!SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
                    ToastUtil.showShort(mContext, mContext
                            .getString(R.string.album_no_bind_not_support_share));
                    return;
                }
                BehaviorEvent.slideCrystalBallEvent(mContext, 1, mCrystalBallLayout.getSlideTimes());
                if (null != mOnPanoramaResultListener) {
                    // Passes the path from the last updateCrystalBallBitmap call, or null if none
                    // was made.
                    mOnPanoramaResultListener.onShare(mFilePath);
                }
            }
        });
    }

    private void initAlbumView() {
        mIvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorEvent.slideCrystalBallEvent(mContext, 1, mCrystalBallLayout.getSlideTimes());
                if (null != mOnPanoramaResultListener) {
                    mOnPanoramaResultListener.onAlbum();
                }
            }
        });
    }

    private void initLoadingAnimView() {
        // The PAG view is built in code to fill the loading group, and the file is loaded once
        // here; startLoadingAnim and endLoadingAnim reuse both.
        mPagView = new PAGView(mContext);
        mPagView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRlLoadingAnimView.addView(mPagView);
        mPagFile = PAGFile.Load(mContext.getAssets(), "panorama_loading/loading.pag");

        mPagView.addListener(new PAGView.PAGViewListener() {

            // Set true at every start and false on cancel, so only a run that ends without a
            // cancel reveals the crystal ball.
            boolean isNormalPlay = true;        // 是否是正常播放完整的动画，非取消动画，此标记用于识别水晶球正常的显示，而非通过调用 reset 方法将其取消显示

            @Override
            public void onAnimationStart(PAGView pagView) {
                LogUtil.d(TAG, "onAnimationStart: 动画播放开始， "
                                + "PanoramaResultLayout.getVisibility()： " + getVisibility()
                                + ", panoramaState: " + getPanoramaState()
                        );
                isNormalPlay = true;
                // After reset the loading group is gone, so a late start leaves the layout hidden.
                if (mRlLoadingAnimView.getVisibility() != VISIBLE) {
                    return;
                }
                // The layout is revealed 50 ms later, and only if the state is still 2 then, so a
                // state change within that delay keeps it hidden.
                if (getVisibility() != VISIBLE) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getPanoramaState() != 2) {
                                return;
                            }
                            setVisibility(VISIBLE);
                        }
                    }, 50);
                }
            }

            @Override
            public void onAnimationEnd(PAGView pagView) {
                LogUtil.d(TAG, "onAnimationEnd: 动画播放结束");
                if (isNormalPlay) {
                    showPanoramaCrystalBall();      // 动画结束后，展示水晶球
                }
            }

            @Override
            public void onAnimationCancel(PAGView pagView) {
                isNormalPlay = false;
                LogUtil.d(TAG, "onAnimationCancel: 动画取消");
            }

            @Override
            public void onAnimationRepeat(PAGView pagView) {

            }
        });
    }

    /**
     * 开始处理动效
     */
    public void startLoadingAnim() {
        // Makes the loading text and animation visible and plays the composition with duration
        // 2000000; the repeat count stays -1 until endLoadingAnim replaces it with 1.
        LogUtil.d(TAG, "startLoadingAnim: panoramaState: " + getPanoramaState());
        mTvLoading.setVisibility(VISIBLE);
        mRlLoadingAnimView.setVisibility(VISIBLE);
        mPagFile.setDuration(2000000L);
        mPagView.setComposition(mPagFile);
        mPagView.setRepeatCount(-1);
        mPagView.play();
    }

    /**
     * 停止处理动效
     */
    public void endLoadingAnim() {
        // The text is hidden now, but the animation group stays until showPanoramaCrystalBall. A
        // duration of 2640000 at progress 0.78 starts the run at 2059200, leaving 580800 to play
        // once before onAnimationEnd.
        mTvLoading.setVisibility(GONE);
        mPagFile.setDuration(2640000L);
        mPagView.setRepeatCount(1);
        mPagView.setProgress(0.78);
        mPagView.flush();
    }

    /**
     * 展示全景水晶球View
     */
    public void showPanoramaCrystalBall() {
        LogUtil.d(TAG, "showPanoramaCrystalBall: ");
        mIvBgCrystal.setVisibility(VISIBLE);
        mIvReturn.setVisibility(VISIBLE);
        mIvAlbum.setVisibility(VISIBLE);
        mIvShare.setVisibility(VISIBLE);

        // Any earlier crystal ball is removed first, so the root never holds two of them.
        if (mCrystalBallLayout != null) {
            mRootView.removeView(mCrystalBallLayout);
            mCrystalBallLayout = null;
        }

        mCrystalBallLayout = new CrystalBallLayout(mContext);
        mCrystalBallLayout.setDisplayMode(1);
        // Index 0 puts the crystal ball beneath the other children of the root, so the buttons
        // stay on top of it.
        mRootView.addView(mCrystalBallLayout, 0);
        mCrystalBallLayout.setVisibility(VISIBLE);

        // 设置 bitmap
        mCrystalBallLayout.updateBitmap(mRenderBitmap);

        // The bitmap comes from updateCrystalBallBitmap calls made before any crystal ball
        // existed, and may be null if none was made.
        mTvLoading.setVisibility(GONE);
        mRlLoadingAnimView.setVisibility(GONE);
    }

    /**
     * 根据文件路径，更新数据
     *
     * @param panoramaImageFilePath 合成后的全景图像文件路径
     */
    public void updateCrystalBallBitmap(String panoramaImageFilePath) {
        // decodeFile gives null when the file cannot be decoded; the path is stored anyway, and
        // share passes it on.
        Bitmap bitmap = BitmapFactory.decodeFile(panoramaImageFilePath);
        mFilePath = panoramaImageFilePath;
        // Before the crystal ball exists, the bitmap is kept for showPanoramaCrystalBall; once it
        // exists, the bitmap goes straight to it and mRenderBitmap keeps its older value.
        if (mCrystalBallLayout == null) {
            mRenderBitmap = bitmap;
        } else {
            // 设置 bitmap
            mCrystalBallLayout.updateBitmap(bitmap);
        }
    }

    public void reset() {
        // Hides the loading views before stopping the PAG view, so an onAnimationStart check of
        // the loading group finds it gone. The crystal ball is dropped, so the next
        // showPanoramaCrystalBall builds a new one.
        LogUtil.d(TAG, "reset: ");
        mTvLoading.setVisibility(GONE);
        mRlLoadingAnimView.setVisibility(GONE);
        mPagView.stop();
        setVisibility(GONE);
        mIvReturn.setVisibility(GONE);
        mIvAlbum.setVisibility(GONE);
        mIvShare.setVisibility(GONE);
        mIvBgCrystal.setVisibility(GONE);
        mRootView.removeView(mCrystalBallLayout);
        mCrystalBallLayout = null;
    }

    public void updatePanoramaState(int panoramaState) {
        // Only stores the value; this class never changes the state itself.
        mPanoramaState = panoramaState;
    }

    public int getPanoramaState() {
        return mPanoramaState;
    }

    public interface OnPanoramaResultListener {
        void onAlbum();

        void onShare(String filePath);

        void onHide();
    }

    public void setOnPanoramaResultListener(OnPanoramaResultListener listener) {
        mOnPanoramaResultListener = listener;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Claims horizontal scroll in both directions, so a parent that checks this before taking
        // horizontal drags leaves them to this view and its crystal ball.
        return true;
    }
}
