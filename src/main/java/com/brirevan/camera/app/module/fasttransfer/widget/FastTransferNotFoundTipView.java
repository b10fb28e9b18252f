package com.brirevan.camera.app.module.fasttransfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirevan.camera.app.R;
import com.brirevan.ui.widget.button.LongSolidButton;

/**
 * <p>快传提示View</p>
 *
 */
public class FastTransferNotFoundTipView extends RelativeLayout{

    private static final String TAG = "FastTransferHintView";
    private FastTransferNotFoundTipView.OnClickListener mOnClickListener;

    public FastTransferNotFoundTipView(Context context) {
        this(context, null);
    }

    public FastTransferNotFoundTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastTransferNotFoundTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById call below can reach the button.
        LayoutInflater.from(context).inflate(R.layout.layout_fast_transfer_not_found_pad_real, this, true);

        LongSolidButton iKnowBtn = findViewById(R.id.btn_fast_transfer_space_not_enough_view_i_know);
        iKnowBtn.getTv().setText(R.string.i_know_txt);
        //监听"我知道了"按钮
        iKnowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setClickListener may be called at any point
                // after construction; with no listener set, the tap is ignored.
                if (mOnClickListener != null) {
                    mOnClickListener.onClickIKnow();
                }
            }
        });
    }


    /**
     * 显示提示
     */
    public void showTip() {
        setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏提示
     */
    public void hideTip() {
        setVisibility(View.GONE);
    }

    /**
     * 当前是否显示提示
     */
    public boolean isShowingTip() {
        return getVisibility() == View.VISIBLE;
    }

    public void setClickListener(FastTransferNotFoundTipView.OnClickListener clickListener) {
        mOnClickListener = clickListener;
    }

    public interface OnClickListener {
        /**
         * 点击了提示View的"我知道了"按钮
         */
        void onClickIKnow();

    }
}
