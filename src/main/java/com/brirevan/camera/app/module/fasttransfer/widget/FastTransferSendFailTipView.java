package com.brirevan.camera.app.module.fasttransfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brirevan.camera.app.R;
import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * <p>快传发送失败提示View</p>
 *
 */
public class FastTransferSendFailTipView extends LinearLayout{

    private static final String TAG = "FastTransferSendFailTipView";
    /**
     * These are the codes that showSendFailView accepts to choose which layout it inflates.
     */
    public static final int TYPE_SPACE_NOT_ENOUGH = 1; //空间不足类型
    public static final int TYPE_DISCONNECT = 2; //连接断开类型

    private FastTransferSendFailTipView.OnClickListener mOnClickListener;

    public FastTransferSendFailTipView(Context context) {
        this(context, null);
    }

    public FastTransferSendFailTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastTransferSendFailTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示发送失败的提示View
     * @param type 发送失败的类型，
     */
    public void showSendFailView(int type) {

        // The layout of an earlier call is removed first, so the button found below is the one of
        // the layout just inflated.
        removeAllViews();
        switch (type) {
            case TYPE_SPACE_NOT_ENOUGH:
                initSpaceNotEnoughView();
                break;
            // TYPE_DISCONNECT and every unknown value share this branch, so a type of 0 or 3 also
            // shows the disconnect tip.
            case TYPE_DISCONNECT:
            default:
                initDisconnectView();
                break;
        }

        setVisibility(View.VISIBLE);
    }

    /**
     * 当前是否显示失败提示
     */
    public boolean isShowingTip() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏发送失败的提示View
     */
    public void hideTip() {
        setVisibility(View.GONE);
    }

    /**
     * 初始化空间不足提示的View
     */
    private void initSpaceNotEnoughView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_fast_transfer_space_not_enough, this, true);

        // Both layouts must contain a button with this id, because initDisconnectView looks it up
        // by the same id.
        LongHollowButton iKnowBtn = findViewById(R.id.btn_fast_transfer_send_fail_i_know);
        iKnowBtn.getTv().setText(R.string.i_know_txt);
        //监听"我知道了"按钮
        iKnowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the tip is shown still
                // receives the tap; with none set, the tap is ignored.
                if (mOnClickListener != null) {
                    mOnClickListener.onClickIKnow();
                }
            }
        });

    }

    /**
     * 初始化连接断开提示的View
     */
    private void initDisconnectView() {
        // The layout is inflated into this view with attachToRoot true, so the button lookup below
        // searches the new children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_fast_transfer_disconnect, this, true);

        LongHollowButton iKnowBtn = findViewById(R.id.btn_fast_transfer_send_fail_i_know);
        iKnowBtn.getTv().setText(R.string.i_know_txt);
        //监听"我知道了"按钮
        iKnowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClickIKnow();
                }
            }
        });
    }

    /**
     * 添加点击事件的监听
     */
    public void setClickListener(FastTransferSendFailTipView.OnClickListener clickListener) {
        mOnClickListener = clickListener;
    }

    public interface OnClickListener {
        /**
         * 点击了发送失败提示View的"我知道了"
         */
        void onClickIKnow();

    }
}
