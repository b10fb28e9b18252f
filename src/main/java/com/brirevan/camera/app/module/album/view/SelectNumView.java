/*
 * Text view that shows a selection count as a centered number on an enabled background. When the
 * count is zero or less, it shows blank text on an empty background. The one- and two-argument
 * constructors chain to the three-argument one, which calls init. init renders the starting count
 * of 0.
 */
package com.brirevan.camera.app.module.album.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.brirevan.camera.app.R;

/**
 * 照片选择个数展示View
 *
 */
public class SelectNumView extends AppCompatTextView{
    private static final String TAG = "SelectNumView";
    private int mNum=0;
    /**
     * A count equal to this value is drawn by showNum as the unselected state.
     */
    public static final int UNCHECKED=0;

    public SelectNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SelectNumView(Context context) {
        this(context,null);
    }

    public SelectNumView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        showNum(mNum);
    }

    public void showNum(int num) {
        mNum=num;
        // Negative counts are treated like zero, so showNum(-1) shows blank text with the none
        // background; any count of 1 or more shows its digits.
        if (num<=0) {
            setText("");
            setBackground(getResources().getDrawable(R.drawable.bg_select_num_none));
        }else {
            setText(num+"");
            setBackground(getResources().getDrawable(R.drawable.bg_select_num_enable));
        }
    }


}
