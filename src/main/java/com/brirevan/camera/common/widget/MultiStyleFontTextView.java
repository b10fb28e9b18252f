/*
 * Draws text with an optional outline. A second, unattached TextView renders the same text with a
 * bold 5-pixel stroke in white, and onDraw paints it first so the normal fill lands on top. The
 * overrides copy text, size, spacing, width and layout params to that copy, and onMeasure and
 * onLayout measure and place it with the same specs and bounds so the two line up. Gravity, max
 * lines, ellipsize and break strategy are copied only once, in init. The outline is drawn only
 * after setM_bDrawSideLine(true).
 */
package com.brirevan.camera.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.camera.common.resource.R;

/**
 * multi font style textview
 *
 */
public class MultiStyleFontTextView extends AppCompatTextView {
    private static final String TAG = "MultiStyleFontTextView";
    private TextView borderText = null;
    private boolean m_bDrawSideLine = false;

    public MultiStyleFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The outline view is created before init, which reads its paint.
        borderText = new TextView(context);
        init();
    }

    public MultiStyleFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context);
        init();
    }

    public MultiStyleFontTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init();
    }

    public void init() {
        TextPaint tp1 = borderText.getPaint();
        tp1.setStrokeWidth(5);
        tp1.setTypeface(Typeface.DEFAULT_BOLD);
        tp1.setStyle(Paint.Style.STROKE);
        borderText.setTextColor(getResources().getColor(R.color.white));
        // COMPLEX_UNIT_PX is used because getTextSize already returns pixels; passing the value as
        // sp would scale it twice.
        borderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        borderText.setGravity(getGravity());
        borderText.setMaxLines(getMaxLines());
        borderText.setEllipsize(getEllipsize());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            borderText.setBreakStrategy(getBreakStrategy());
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        borderText.setLineSpacing(add, mult);
    }

    //set border text
    public void setText(String value) {
        super.setText(value);
        borderText.setText(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence charSequence = borderText.getText();
        // Catches text set through setText overloads other than the String one, which skip the
        // copy. For example, text given in XML reaches the outline here before measuring.
        if (null == charSequence || !charSequence.equals(getText())) {
            borderText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }

    public void setM_bDrawSideLine(boolean mBDrawSideLine) {
        this.m_bDrawSideLine = mBDrawSideLine;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        borderText.setTextSize(size);
    }

    @Override
    public void setWidth(int pixels) {
        super.setWidth(pixels);
        borderText.setWidth(pixels);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (m_bDrawSideLine) {
            // Stroke first, fill second, so the fill covers the inner half of the stroke and only
            // the edge shows.
            borderText.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
