package com.brirevan.ui.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.ui.widget.R;

/**
 * 说明 ：长条空心按钮，文字由 getTv 设置，点击监听设在整个按钮上
 */
public class LongHollowButton extends FrameLayout {

    private TextView tv;

    public LongHollowButton(Context context) {
        this(context, null);
    }

    public LongHollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongHollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_hollow_btn, this, true);
        // Looked up once and kept for getTv.
        tv = (TextView) findViewById(R.id.tv_long_hollow_btn);
    }

    /**
     * Setting a click listener on this view makes only the text area react, not the whole button.
     */
    public TextView getTv() {
        return tv;
    }
}
