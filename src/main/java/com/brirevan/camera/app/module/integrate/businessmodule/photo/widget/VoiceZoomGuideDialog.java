/*
 * Shows a dialog whose content is a VoiceZoomTipView and, once shown, stretches its window to fill
 * the screen. The layout is inflated in the constructor, so the tip view exists before
 * setMaxZoomRatio or any click can reach it. A press on the tip view's confirm button goes to the
 * listener set with setOnClickListener, which receives this dialog so it can dismiss it.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.photo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.widget.VoiceZoomTipView;
import com.brirevan.log.LogUtil;

public class VoiceZoomGuideDialog extends Dialog {

    private static final String TAG = "VoiceZoomGuideDialog";
    private VoiceZoomTipView mVoiceZoomTipView;
    private OnClickListener mOnClickListener;
    private Context mContext;

    /**
     * A true forbidSwipe picks the forbidSwipe dialog style, and false picks the default style.
     */
    public VoiceZoomGuideDialog(Context context, boolean forbidSwipe) {
        this(context,
                (forbidSwipe) ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
    }

    public VoiceZoomGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The content view has to be set before initView, because findViewById on a dialog finds
        // nothing until a layout is set, and the listener setup would then fail on null.
        setContentView(R.layout.layout_voice_zoom_guide_dialog);
        mContext = context;
        initView();
    }

    private void initView() {
        mVoiceZoomTipView = (VoiceZoomTipView) findViewById(R.id.view_voice_zoom_guide_dialog);
        mVoiceZoomTipView.setSureBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the click happens, so it may be set after
                // construction; with none set the click does nothing.
                if (mOnClickListener != null) {
                    mOnClickListener.onBtnClick(VoiceZoomGuideDialog.this);
                }
            }
        });
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show()");
        super.show();
        // The size change comes after super.show(). With no window it only logs and keeps the
        // theme's default size.
        Window window = getWindow();
        if (window == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        View decorView = window.getDecorView();
        // Clearing the decor padding and setting both dimensions to MATCH_PARENT lets the content
        // reach the screen edges.
        decorView.setPadding(0, 0, 0, 0);
        window.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss()");
        super.dismiss();
    }

    public void setMaxZoomRatio(int maxZoomRatio) {
        mVoiceZoomTipView.setMaxZoomRatio(maxZoomRatio);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        /**
         * The dialog is passed back so the handler can dismiss or inspect it without keeping its
         * own reference.
         */
        void onBtnClick(Dialog dialog);
    }
}
