/*
 * Shows an operation tip made of a Lottie guide animation, a "don't show again" checkbox row and a
 * continue button. The checkbox state lives only in mIsDontTipShowAgain: tapping the row flips it
 * and redraws the icon, and the continue button hands the current value to the listener. The
 * overridden setVisibility ties the animation to visibility, so showTip and hideTip start and stop
 * it, and detaching from the window also stops it.
 */
package com.brirevan.camera.app.module.fasttransfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camera.app.R;

/**
 * <p>快传提示View</p>
 *
 */
public class FastTransferOperationTipView extends LinearLayout{

    private static final String TAG = "FastTransferHintView";
    private LottieAnimationView mLottieTip;
    private LinearLayout mLlCheckbox;
    private ImageView mIvCheckbox;
    private Button mBtnContinue;
    private FastTransferOperationTipView.OnClickListener mOnClickListener;

    /**
     * Neither hideTip nor showTip resets this flag, so a choice made once holds for every later
     * showing of the same view instance.
     */
    private boolean mIsDontTipShowAgain = false; // 默认每次都需要提示

    public FastTransferOperationTipView(Context context) {
        this(context, null);
    }

    public FastTransferOperationTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastTransferOperationTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_fast_transfer_tip_real, this, true);

        mLottieTip = findViewById(R.id.lottie_fast_transfer_tip_view_anim);

        mLlCheckbox = findViewById(R.id.ll_fast_transfer_tip_view_checkbox);
        // The whole row is the tap target, so a tap anywhere in it toggles the flag; two taps
        // bring it back to false.
        mLlCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsDontTipShowAgain = !mIsDontTipShowAgain;
                updateCheckboxView(mIsDontTipShowAgain);
            }
        });

        mIvCheckbox = findViewById(R.id.iv_fast_transfer_tip_view_checkbox);

        mBtnContinue = findViewById(R.id.btn_fast_transfer_tip_view_continue);
        mBtnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onContinue(mIsDontTipShowAgain);
                }
            }
        });
    }

    /**
     * 显示提示
     */
    public void showTip() {
        // Redraws the icon from the stored flag before the view becomes visible, so the icon
        // matches the value that continue will report.
        updateCheckboxView(mIsDontTipShowAgain);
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

    /**
     * 根据选项状态，更新Checkbox的展示
     */
    private void updateCheckboxView(boolean isChecked) {
        mIvCheckbox.setImageDrawable(getResources()
                .getDrawable(isChecked? R.drawable.ic_fast_transfer_tip_view_checked
                                : R.drawable.ic_fast_transfer_tip_view_un_checked));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTipAnim();
    }

    /**
     * 当View可见时播放动画，不可见时就取消动画
     */
    @Override
    public void setVisibility(int visibility) {
        // The superclass is updated first, then the animation follows; both INVISIBLE and GONE
        // take the stop branch.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startTipAnim();
        } else {
            stopTipAnim();
        }
    }

    /**
     * 播放提示引导动画
     */
    private void startTipAnim() {
        // This guard means calling showTip on an already visible view does not restart the
        // animation from its beginning.
        if (!mLottieTip.isAnimating()) {
            mLottieTip.playAnimation();
        }
    }

    /**
     * 停止提示引导动画
     */
    private void stopTipAnim() {
        // Cancels only while the animation is running, so repeated hides and the detach call do
        // nothing extra.
        if (mLottieTip.isAnimating()) {
            mLottieTip.cancelAnimation();
        }
    }

    public void setClickListener(FastTransferOperationTipView.OnClickListener clickListener) {
        mOnClickListener = clickListener;
    }

    public interface OnClickListener {
        /**
         * 点击了操作提示View的“继续”按钮
         * @param isDontTipShowAgain 是否"不再显示"选项被选中
         */
        void onContinue(boolean isDontTipShowAgain);

    }
}
