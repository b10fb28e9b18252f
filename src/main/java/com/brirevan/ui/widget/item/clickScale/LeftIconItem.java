package com.brirevan.ui.widget.item.clickScale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.ui.widget.R;

/**
 * 说明 ：左图标右文字的列表项，按下时缩小，松开恢复
 */
public class LeftIconItem extends RelativeLayout {

    private static final float PRESSED_SCALE = 0.95f;

    private ImageView imageView;
    private TextView textView;

    public LeftIconItem(Context context) {
        this(context, null);
    }

    public LeftIconItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftIconItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_left_icon, this, true);
        imageView = (ImageView) findViewById(R.id.iv_click_scale_left_icon);
        textView = (TextView) findViewById(R.id.tv_click_scale_left_icon);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Inside this class the bare name OnClickListener means the nested interface, so
     * View.OnClickListener is written out in full.
     */
    public void setClickListener(final OnClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        float scale = pressed ? PRESSED_SCALE : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }

    public interface OnClickListener {
        void onClick(View view);
    }
}
