package com.brirevan.camera.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brirevan.ui.widget.button.DoubleFlatButton;

/**
 * 拍照、录像结果页底部的左右两个按钮，即 ui.widget 的 DoubleFlatButton
 */
public class DoubleButton extends DoubleFlatButton {

    /**
     * Adds no behaviour; every constructor only passes through to DoubleFlatButton.
     */
    public DoubleButton(Context context) {
        super(context);
    }

    public DoubleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
