/*
 * Cycles a TextSwitcher through a list of texts read from XML or passed to setTexts, optionally in
 * shuffled order. start posts animRunnable after duration ms; each run moves to the next index,
 * wrapping to 0, shows that text and posts itself again, and stop removes the pending post. The
 * overridden setText counts every text shown in showTextTimes. getHasShowRounds divides that count
 * by the list length, and the in-animation listener passes it to IShowTextAnimCallBack. Making the
 * view visible restarts the cycle from the first text; hiding or detaching it stops the cycle.
 */
package com.brirevan.camera.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <p>轮流播放的文字</p>
 */
public class SwitchTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final String TAG = "SwitchTextView";

    /**
     * Delay in milliseconds between two texts when the XML sets no duration.
     */
    private final int DEFAULT_DURATION = 3000;
    private int duration;
    private int textPosition = 0;
    private float textSize;
    private int textColor;

    private final float DEFAULT_TEXT_SIZE = 15f;
    private IShowTextAnimCallBack mShowTextAnimCallBack;

    private CharSequence[] textContents;
    /**
     * 是否要进行洗牌
     */
    private boolean shuffleTexts;
    /**
     * Counts every setText call, including the first text set in the constructor and the null set
     * on hiding; it is reset to 0 only when the view is made visible.
     */
    private int showTextTimes;

    public interface IShowTextAnimCallBack {
        void onAnimationEnd(int showTextTimes);
    }

    public SwitchTextView(Context context) {
        this(context, null);
    }

    public SwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchTextView);

        duration = typedArray.getInteger(R.styleable.SwitchTextView_duration, DEFAULT_DURATION);
        // getDimension returns pixels and makeView applies the size with COMPLEX_UNIT_PX, so the
        // fallback of 15 means 15 px.
        textSize = typedArray.getDimension(R.styleable.SwitchTextView_swtv_textSize, DEFAULT_TEXT_SIZE);
        textColor = typedArray.getColor(R.styleable.SwitchTextView_textColor, ContextCompat.getColor(context, R.color.color_cccccc));
        textContents = typedArray.getTextArray(R.styleable.SwitchTextView_texts);

        shuffleTexts = typedArray.getBoolean(R.styleable.SwitchTextView_shuffle_texts, false);
        if (shuffleTexts) {
            // getShuffleTexts returns null for an empty array, so an empty texts attribute ends up
            // as null.
            textContents = getShuffleTexts(textContents);
        }

        typedArray.recycle();

        // The factory must be set before the first setText, which relies on the TextViews built by
        // makeView.
        setFactory(this);
        if (textContents != null && textContents.length > 0) {
            setText(textContents[textPosition]);
        }
        // Only an in-animation present at this point gets the listener; one set later through
        // setInAnimation does not report to the callback.
        setInAnimationListener();
    }

    public void setTextColor(int textColor) {
        // A color of -1 leaves the current color unchanged.
        if (textColor == -1) {
            return;
        }
        this.textColor = textColor;
        // The switcher's TextViews already exist, so the new color is applied to each of them.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(textColor);
        }
    }

    public void setShowAnimListener(IShowTextAnimCallBack listener) {
        mShowTextAnimCallBack = listener;
    }

    /**
     * 入场动画的监听
     */
    private void setInAnimationListener() {
        Animation inAnimation = getInAnimation();
        if (inAnimation == null) {
            LogUtil.w(TAG, "setShowAnimListener: inAnimation is null.");
            return;
        }
        inAnimation.setAnimationListener(new AnimatorListenAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mShowTextAnimCallBack != null) {
                    // Called after each text's in-animation ends, with the count at that moment.
                    mShowTextAnimCallBack.onAnimationEnd(showTextTimes);
                }
            }
        });
    }

    public void setShuffleTexts(boolean shuffleTexts) {
        // Affects only later setTexts calls; the current list keeps its order.
        this.shuffleTexts = shuffleTexts;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    public void setVisibility(int visibility) {
        switch (visibility) {
            case VISIBLE:
                // The count restarts at 0 and the setText below makes it 1, so a fresh cycle
                // counts from its first text.
                showTextTimes = 0;
                if (textContents != null && textContents.length > 0) {
                    textPosition = 0;
                    setText(textContents[textPosition]);
                    updateTextStyle(textPosition);
                }
                // Calling stop before start leaves only one pending post, so repeated VISIBLE
                // calls do not speed up the cycle.
                stop();
                start();
                break;
            case GONE:
            case INVISIBLE:
                // Clearing the text also increments showTextTimes.
                setText(null);
                stop();
                break;
            default:
                break;
        }
        super.setVisibility(visibility);
    }

    public void start() {
        // With no text or a single text nothing is posted, so the view stays static.
        if (textContents != null && textContents.length > 1) {
            postDelayed(animRunnable, duration);
        }
    }

    public void stop() {
        removeCallbacks(animRunnable);
    }

    public void setTexts(CharSequence[] texts) {
        if (shuffleTexts) {
            textContents = getShuffleTexts(texts);
        } else {
            textContents = texts;
        }
        // Keeps textPosition in range for the new list; for example, position 4 with 3 new texts
        // becomes 0. The shown text changes only on the next runnable run or VISIBLE call.
        if (textPosition >= texts.length) {
            textPosition = 0;
        }
    }

    public int getContentLength() {
        return textContents.length;
    }

    public int getHasShowRounds() {
        if (textContents == null || textContents.length == 0) {
            return 0;
        }
        // Integer division gives whole rounds: 7 texts shown from a list of 3 makes 2 rounds.
        return showTextTimes / textContents.length;
    }

    private CharSequence[] getShuffleTexts(CharSequence[] texts) {
        if (texts == null || texts.length == 0) {
            return null;
        }
        List<CharSequence> strings = Arrays.asList(texts);
        // Arrays.asList is backed by texts, so the shuffle also reorders the passed array; copying
        // into resultList keeps the returned array separate from it.
        Collections.shuffle(strings);
        List<CharSequence> resultList = new ArrayList<>(strings);
        // A CharSequence array, so styled texts are kept as they are.
        CharSequence[] temp = new CharSequence[resultList.size()];
        return resultList.toArray(temp);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // 加阴影
        textView.setShadowLayer(4, 0, 2, getResources().getColor(R.color.tip_shadow));
        return textView;
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(text);
        showTextTimes++;
    }

    private final Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            if (textContents != null && textContents.length > 0) {
                // Advances with wrap-around: with 3 texts, index 2 goes back to 0.
                textPosition = ((textPosition == textContents.length - 1) ?
                        0 : textPosition + 1);
                updateTextStyle(textPosition);
                setText(textContents[textPosition]);
                // Reposting from inside run keeps the cycle going until stop removes it.
                start();
            }
        }
    };

    /**
     * Its body is empty, so calling it has no effect unless a subclass overrides it.
     */
    public void updateTextStyle(int pos) {

    }

    public float getTextSize() {
        return this.textSize;
    }
}
