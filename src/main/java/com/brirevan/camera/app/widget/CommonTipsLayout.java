/*
 * Builds a tips panel on a black background from layout_common_tips. It shows a warm-tip text that
 * includes the name from AdminName.getAdminName, or a fallback text when that name is null. It
 * also shows a tip text that reveals a sensitive-description view when tapped, and a two-button
 * bar whose cancel and send taps go to one registered IOnClickCallback.
 */
package com.brirevan.camera.app.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.util.AdminName;
import com.brirevan.ui.widget.button.DoubleFlatButton;

public class CommonTipsLayout extends RelativeLayout{
    private TextView             mWarmTip;
    private DoubleFlatButton     dfbBtn;
    private SensitiveDescView    sensitiveDescView;
    private IOnClickCallback     mOnClickCallback;
    private TextView             tvTip;

    public CommonTipsLayout(Context context) {
        this(context,null);
    }

    public CommonTipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views must be inflated and looked up before initContentData runs, because it writes into
     * mWarmTip; reversing the two calls would dereference a null field.
     */
    public CommonTipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContentView(context);
        initContentData(context);
    }

    private void initContentData(Context context) {
        // A found name is substituted into the warm_tip_content format string, while a null name
        // selects a separate resource that takes no argument.
        String admin = AdminName.getAdminName(context);
        if (admin != null){
            mWarmTip.setText(String.format(context.getString(R.string.warm_tip_content),admin));

        }else{
            mWarmTip.setText(context.getString(R.string.warm_tip_content_admin_name_null));
        }
    }

    private void initContentView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_common_tips, this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_black));
        mWarmTip = (TextView) findViewById(R.id.warm_tip);
        sensitiveDescView = (SensitiveDescView) findViewById(R.id.view_sensitive_desc);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        // Tapping the tip text only makes the description view visible; this class never hides it
        // again.
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sensitiveDescView.setVisibility(View.VISIBLE);
            }
        });
        dfbBtn = (DoubleFlatButton) findViewById(R.id.dfb_btn);
        dfbBtn.getLeftButton().setText(getContext().getString(R.string.cancel_share));
        dfbBtn.getRightButton().setText(getContext().getString(R.string.send));
        dfbBtn.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnClickCallback != null) {
                    mOnClickCallback.onCancel();
                }
            }
        });
        // Confirm listens on the whole right area rather than only the right button, while cancel
        // listens on the left button alone; both taps are ignored until a callback is set.
        dfbBtn.getRightArea().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnClickCallback != null) {
                    mOnClickCallback.onConfirm();
                }
            }
        });
    }

    /**
     * Only one callback is held, so a later call replaces it, and passing null silences both
     * buttons.
     */
    public void setOnClickCallback(IOnClickCallback onClickCallback) {
        this.mOnClickCallback = onClickCallback;
    }

    public interface IOnClickCallback{
        void    onConfirm();
        void    onCancel();
    }
}
