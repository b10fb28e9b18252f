/*
 * Shows a snapping carousel of emoticon templates above a finish button, and lets the user drag
 * the whole panel right from its left edge to dismiss it. When the carousel comes to rest, the
 * centred position goes to the load listener and the adapter, and GIF playback moves from the old
 * item to the new one. A rightward drag that starts in the left eighth of the width first scrolls
 * this view's content and fades it. On release, the content either animates off through the
 * Scroller and computeScroll, or springs back. initData must run before data calls or any carousel
 * scroll, because it creates the adapter those paths use.
 */
package com.brirevan.camera.app.module.takephoto.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.takephoto.adapter.TemplateAdapter;
import com.brirevan.camera.app.module.takephoto.bean.EmoticonTemplate;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.widget.discrete.DiscreteScrollLayoutManager;
import com.brirevan.camera.app.widget.discrete.ScrollbarDiscreteRecyclerView;
import com.brirevan.camera.app.widget.discrete.transform.Pivot;
import com.brirevan.camera.app.widget.discrete.transform.ScaleTransformer;
import com.brirevan.log.LogUtil;

import java.util.List;

public class EmoticonEditLayout extends RelativeLayout
{

    private static final String TAG = "EmoticonEditLayout";

    private static final String EMPTY = "";

    /**
     * Doubles as the first adapter index: initData scrolls to it, and getPosition falls back to it
     * when there is no carousel.
     */
    private static final int NO_POSITION = 0;

    /**
     * 表情模板选择粘滞度
     */
    private static final int RV_FLING_THRESHOLD = 2800;

    private final Context mContext;

    private OnEmoticonEditListener mEmoticonEditListener;

    private final ScrollbarDiscreteRecyclerView mRvTemplate;

    private final Button mBtnFinish;

    private TemplateAdapter mTemplateAdapter;

    /**
     * Position whose holder was last told to play, so the next idle can stop it.
     */
    private int mCurrentGifPlayPosition = NO_POSITION;

    private ILoadTemplateListener mLoadTemplateListener;

    /**
     * Set by upEvent when a release passes one third of the width; computeScroll only hides or
     * resets the view once the animation ends with this flag true.
     */
    private boolean isFinish = false;
    /**
     * Only ever set to true here, by hideView and by any non-visible setVisibility, including the
     * GONE that computeScroll applies. After that, a finished exit restores the view instead of
     * hiding it.
     */
    private boolean isAgain = false;
    /**
     * True once an edge drag is recognised; onInterceptTouchEvent then returns it to take the
     * gesture from the children.
     */
    private boolean isSliding = false;
    /**
     * Caps the drag alpha, so alpha falls to 0.9 as soon as dragging moves the view.
     */
    private static final float TRANSLATION_MIN_ALPHA = 0.9F;
    /**
     * Drives the exit and spring-back animations, which computeScroll steps frame by frame.
     */
    private Scroller scroller = new Scroller(getContext());
    /**
     * Always this view, so scrolling it moves all children; a negative scrollX means the content
     * sits to the right.
     */
    private ViewGroup contentView;
    /**
     * Raw X of the previous move, used to scroll by increments.
     */
    private float lastX;
    /**
     * Raw X at ACTION_DOWN, the origin for the edge test and total drag distance.
     */
    private float downX;
    private int touchSlop;
    /**
     * Cached in onLayout and zero before the first layout, when the edge test only passes for a
     * touch at raw X 0 or less.
     */
    private int viewWidth;

    public EmoticonEditLayout(Context context)
    {
        this(context, null);
    }

    public EmoticonEditLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public EmoticonEditLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        contentView = this;
        mContext = context;
        // Attaches the inflated children to this view, so the findViewById calls below can find
        // them.
        LayoutInflater.from(mContext).inflate(R.layout.layout_emotion_template_show, this, true);
        mRvTemplate = (ScrollbarDiscreteRecyclerView) findViewById(R.id.production_emoticon_template);
        mBtnFinish = (Button) findViewById(R.id.btn_finish);
        // Debounced so rapid taps reach onFinishClick only once.
        mBtnFinish.setOnClickListener(v -> {
            if (SystemUtil.isFastDoubleShortClick()) {
                LogUtil.d(TAG, "点击编辑预览完成太频繁!");
                return;
            }
            if (null != mEmoticonEditListener) {
                mEmoticonEditListener.onFinishClick();
            }
        });
        // Items away from the centre shrink to 85% of full size.
        mRvTemplate.setItemTransformer(new ScaleTransformer.Builder().setMaxScale(1.0f).setMinScale(0.85f).setPivotX(
                Pivot.X.CENTER).build());
        mRvTemplate.setSlideOnFling(true);
        mRvTemplate.setSlideOnFlingThreshold(RV_FLING_THRESHOLD);
        // Keeps one off-screen item view cached.
        mRvTemplate.setItemViewCacheSize(1);
        mRvTemplate.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.d(TAG, "onScrollStateChanged: newState = [" + newState + "]");
                // Order on idle: the load listener and adapter get the new position before
                // playback switches.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    if (null != mLoadTemplateListener) {
                        mLoadTemplateListener.loadTemplate(getPosition());
                    }
                    int currentGifPlayPosition = getPosition();
                    mTemplateAdapter.updateScrollPosition(currentGifPlayPosition);
                    DiscreteScrollLayoutManager layoutManager = (DiscreteScrollLayoutManager) mRvTemplate.getLayoutManager();
                    // If the old item is no longer laid out, findViewByPosition returns null and
                    // nothing is stopped.
                    View lastView = layoutManager.findViewByPosition(mCurrentGifPlayPosition);
                    if (null != lastView) {
                        TemplateAdapter.CustomViewHolder lastCustomViewHolder = (TemplateAdapter.CustomViewHolder) mRvTemplate.findContainingViewHolder(lastView);
                        if (null != lastCustomViewHolder) {
                            lastCustomViewHolder.dealPlayGifStatus(false);
                        }
                    }
                    View currentView = layoutManager.findViewByPosition(currentGifPlayPosition);
                    // Returning here leaves mCurrentGifPlayPosition at the old value. Example:
                    // settling from 2 to 3 with item 3 not laid out stops 2 and keeps 2 recorded.
                    if (null == currentView) {
                        return;
                    }
                    TemplateAdapter.CustomViewHolder currentCustomViewHolder = (TemplateAdapter.CustomViewHolder) mRvTemplate.findContainingViewHolder(currentView);
                    if (null != currentCustomViewHolder) {
                        currentCustomViewHolder.dealPlayGifStatus(true);
                    }
                    mCurrentGifPlayPosition = currentGifPlayPosition;
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // viewWidth only changes when the layout bounds change.
        if (changed) {
            viewWidth = getWidth();
        }
    }

    public void initData(final int gifSpeedLevel) {
        DiscreteScrollLayoutManager discreteScrollLayoutManager = (DiscreteScrollLayoutManager) mRvTemplate.getLayoutManager();
        mRvTemplate.setLayoutManager(discreteScrollLayoutManager);
        mRvTemplate.setVisibility(VISIBLE);
        mRvTemplate.scrollToPosition(NO_POSITION);
        mBtnFinish.setVisibility(VISIBLE);
        // A new adapter replaces the old one on each call, discarding any data inserted earlier.
        mTemplateAdapter = new TemplateAdapter(mContext, gifSpeedLevel);
        mRvTemplate.setAdapter(mTemplateAdapter);
        LogUtil.d(TAG, "EmoticonEditLayout initView!");
    }

    public void hideScrollbar()
    {
        mRvTemplate.setScrollbarVisible(false);
    }

    public void showScrollbar()
    {
        mRvTemplate.setScrollbarVisible(true);
    }

    /**
     * Hides the UI and drops both listeners; the adapter and its data remain.
     */
    public void destroy() {
        mBtnFinish.setVisibility(GONE);
        mRvTemplate.setVisibility(GONE);
        clearView();
        unregisterLoadTemplateListener();
        setEmoticonEditListener(null);
    }

    public void registerLoadTemplateListener(ILoadTemplateListener listener)
    {
        mLoadTemplateListener = listener;
    }

    public void unregisterLoadTemplateListener()
    {
        mLoadTemplateListener = null;
    }

    public void insertData(List<EmoticonTemplate> emoticonTemplates) {
        mTemplateAdapter.insertData(emoticonTemplates);
    }

    public void updateData(List<EmoticonTemplate> emoticonTemplates) {
        mTemplateAdapter.updateData(emoticonTemplates);
    }

    public int getPosition() {
        return null == mRvTemplate ? NO_POSITION : mRvTemplate.getCurrentItem();
    }

    public String getPositionText() {
        // Text of the template under the current carousel item, or EMPTY before initData.
        return null == mTemplateAdapter ? EMPTY : mTemplateAdapter.getCurrentItemEmoticonTemplate(getPosition()).getText();
    }

    public boolean isLoadFinish()
    {
        // True before initData, or when the current template is not flagged as a thumbnail.
        return null == mTemplateAdapter ||
                !mTemplateAdapter.getCurrentItemEmoticonTemplate(getPosition()).getIsThumbnail();
    }

    public void setEmoticonEditListener(final OnEmoticonEditListener listener)
    {
        this.mEmoticonEditListener = listener;
    }

    public void clearView()
    {
        mRvTemplate.setVisibility(GONE);
        mRvTemplate.clearAnimation();
        clearAnimation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {//事件拦截
        // Children get the gesture until a move qualifies as an edge drag.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                lastX = downX;
                isSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                InterceptEvent(ev);
                break;
        }
        return isSliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {//是否消耗事件
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Reached when no child consumed the gesture, so the edge check also has to run
                // here before any scrolling.
                if (isSliding) {
                    MoveEvent(event);
                } else {
                    InterceptEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                upEvent();
                break;
            default:
        }
        // Always consumes, to keep receiving the rest of the gesture.
        return true;
    }

    private void upEvent() {
        // Integer third of the width. Example: width 1080 gives 360, so scrollX -400 exits and
        // -300 springs back.
        if (Math.abs(contentView.getScrollX()) > viewWidth / 3) {
            isFinish = true;
            scrollRight();
        } else {
            isFinish = false;
            scrollOrigin();
        }
    }

    private void InterceptEvent(MotionEvent event) {
        float currentX = event.getRawX();
        // Requires a rightward move beyond touch slop from a down in the left eighth. Example:
        // width 1080 gives an edge of 135.
        if (currentX - downX > touchSlop && downX <= viewWidth * 0.125) {
            isSliding = true;
            if (null == mEmoticonEditListener) {
                return;
            }
            mEmoticonEditListener.onShowResultPreview();
        }
    }

    private void MoveEvent(MotionEvent event) {
        float currentX = event.getRawX();
        // distanceX is the total drag from the down point, and scrollX is the step since the last
        // move. A finger moving right gives a negative step, which scrollBy turns into a shift of
        // the content to the right.
        float distanceX = currentX - downX;
        float scrollX = lastX - currentX;
        lastX = currentX;
        // lastX is already updated, so motion outside 0 to viewWidth is dropped, not applied
        // later.
        if (distanceX >= 0 && distanceX <= viewWidth && isSliding) {
            contentView.scrollBy(Math.round(scrollX), 0);
            // Example: a 540 px drag on a 1080 px view gives a ratio of 0.5, so progressToAlpha
            // returns 0.75 and the alpha becomes 0.675.
            float ratio = distanceX / getWidth();
            updateViewAlpha(progressToAlpha(ratio));
        }
    }

    private float progressToAlpha(float ratio) {
        return 1 - (ratio * ratio);
    }

    private void scrollRight() {//右滑退出
        if (null != mEmoticonEditListener) {
            mEmoticonEditListener.onRightSlideExit();
        }
        // scrollX is negative while dragged. Example: width 1080 and scrollX -400 give delta 680,
        // so the content animates from -400 to -1080 over 680 ms.
        final int delta =
                viewWidth + contentView.getScrollX();// 视图向右移动viewWidth，值为正数
        scroller.startScroll(contentView.getScrollX(), 0, -delta, 0,
                Math.abs(delta));
        // Triggers computeScroll to start stepping the Scroller.
        postInvalidate();
    }

    public void setIsAgain() {
        isAgain = true;
    }

    @Override
    public void setVisibility(int visibility) {
        // Becoming visible resets scroll and alpha; anything else marks isAgain.
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            setIsAgain();
        } else {
            scrollToZero();
        }
    }

    public void hideView() {
        // Jumps the content a full width to the right, with no animation.
        int distanceX = viewWidth;
        contentView.scrollTo(-distanceX, 0);
        setIsAgain();
    }

    @Override
    public void computeScroll() {
        // The Scroller reports its final offset and becomes finished in the same call, so the end
        // check below still runs on the last frame.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        contentView.scrollTo(scroller.getCurrX(), scroller
                .getCurrY());
        postInvalidate();
        if (scroller.isFinished() && isFinish) {
            if (!isAgain) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                scrollToZero();
            }
        }
    }

    private void scrollOrigin() {
        // Example: scrollX -200 gives delta 200, returning to 0 over 200 ms. Alpha resets at once
        // rather than animating.
        int delta = -contentView.getScrollX();
        scroller.startScroll(contentView.getScrollX(), 0,
                delta, 0, Math.abs(delta));
        resetAlpha();
        postInvalidate();
        if (null != mEmoticonEditListener) {
            mEmoticonEditListener.onHideResultPreview();
        }
    }

    public void scrollToZero() {
        if (contentView != null) {
            contentView.scrollTo(0, 0);
        }
        resetAlpha();
    }

    private void updateViewAlpha(float alpha) {
        setAlpha(alpha * TRANSLATION_MIN_ALPHA);
    }

    private void resetAlpha() {
        setAlpha(1.0f);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Ignores direction: while visible it reports that it can scroll both ways.
        return getVisibility() == View.VISIBLE;
    }

}
