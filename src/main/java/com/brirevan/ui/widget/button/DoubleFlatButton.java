package com.brirevan.ui.widget.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.util.UiCommonUtil;

/**
 * 说明 ：底部左右两个扁平按钮。右按钮放在一个更大的点击区域里，getRightArea 返回该区域。
 */
public class DoubleFlatButton extends LinearLayout {

    private TextView leftButton;
    private TextView rightButton;
    private View rightArea;

    public DoubleFlatButton(Context context) {
        this(context, null);
    }

    public DoubleFlatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleFlatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // The layout is attached to this view, so the ids below are found among its children.
        LayoutInflater.from(context).inflate(R.layout.layout_double_flat_button, this, true);
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton = (TextView) findViewById(R.id.btn_right);
        rightArea = findViewById(R.id.ll_right);
        // A tap anywhere in the right area counts as a tap on the right button.
        rightArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rightButton.performClick();
            }
        });
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    /**
     * Click listeners for the right side go on this button; taps on the surrounding area are
     * passed on to it.
     */
    public TextView getRightButton() {
        return rightButton;
    }

    /**
     * A click listener set on the area replaces the forwarding to the right button.
     */
    public View getRightArea() {
        return rightArea;
    }

    /**
     * Colour resource ids, start to end, of the left button's gradient.
     */
    public void setLeftBgColorIdArray(int[] colorIds) {
        leftButton.setBackground(createGradient(colorIds));
    }

    /**
     * Same as setLeftBgColorIdArray, for the right button.
     */
    public void setRightBgColorIdArray(int[] colorIds) {
        rightButton.setBackground(createGradient(colorIds));
    }

    /**
     * Colours run left to right in array order, each id resolved with this view's context; all
     * corners share one radius.
     */
    private GradientDrawable createGradient(int[] colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = UiCommonUtil.getColor(getContext(), colorIds[i]);
        }
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setCornerRadius(getResources().getDimension(R.dimen.double_flat_btn_small_radii));
        return drawable;
    }
}
