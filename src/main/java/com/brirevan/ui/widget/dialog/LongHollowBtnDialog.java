/*
 * Shows a full-screen dialog with a title and a single long hollow button, built from
 * layout_long_hollow_button_dialog. The constructor inflates the layout and caches the root, title
 * and button views once, so every later setter and getter works on those views. Callers fill the
 * text with initData or setTitleString, may replace the root background, and then call show, which
 * stretches the window to fill the screen.
 */
package com.brirevan.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.button.LongHollowButton;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongHollowBtnBean;
import com.brirevan.ui.widget.util.UiCommonUtil;
import com.brirevan.utils.ui.WatchBlurUtil;

/**
 * Describe :无图标对话框 的 长按钮对话框
 */
public class LongHollowBtnDialog extends Dialog {

    private static final String TAG = "LongHollowBtnDialog";

    private Context mContext;

    private RelativeLayout rlRoot;
    private TextView tvTitle;
    private LongHollowButton tvBottom;

    /**
     * forbidSwipe only chooses the style: true gives dialog_default_style_forbidSwipe, false gives
     * dialog_default_style.
     */
    public LongHollowBtnDialog(Context context, boolean forbidSwipe) {
        this(context, forbidSwipe ? R.style.dialog_default_style_forbidSwipe
                : R.style.dialog_default_style);
    }

    public LongHollowBtnDialog(Context context, int theme) {
        super(context, theme);
        // The content must be set before initView, or the lookups below would find no views.
        super.setContentView(R.layout.layout_long_hollow_button_dialog);
        this.mContext = context;

        initView();
    }

    private void initView() {
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root_normal_dialog);
        tvTitle = (TextView) findViewById(R.id.tv_title_normal_dialog);
        tvBottom = (LongHollowButton) findViewById(R.id.btn_bottom);
    }

    /**
     * 设置显示内容
     */
    public void initData(LongHollowBtnBean data) {
        // data must not be null. An empty title hides the title view instead of leaving a blank
        // line.
        setTitleString(data.getTitleString());
        tvBottom.getTv().setText(data.getBtnStringId());
    }

    public void setTitleString(CharSequence titleString) {
        LogUtil.d(TAG, "setTitleString = " + titleString);
        // TextUtils.isEmpty treats null and "" alike, so both give GONE. A title such as "Saved"
        // makes the view VISIBLE and shows that text.
        if (TextUtils.isEmpty(titleString)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleString);
        }
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    /**
     * Returns the cached button so callers can attach click handling, since this class sets none
     * itself.
     */
    public LongHollowButton getBottomBtn() {
        return tvBottom;
    }

    public void setTransparentBackgroud() {
        if (rlRoot != null)
            rlRoot.setBackground(null);
    }

    @Deprecated
    public void setWholeBackgroud(View activity) {
        if (rlRoot == null) {
            LogUtil.e(TAG, "rlRoot = null , return !");
            return;
        }

        Resources res = mContext.getResources();
        // The blur is taken from the given view. If no bitmap comes back, the current root
        // background stays and only a warning is logged.
        Bitmap blurBitmap = WatchBlurUtil.getBlurBitmap(activity, mContext);
        if (blurBitmap != null) {
            rlRoot.setBackground(new BitmapDrawable(res, blurBitmap));
        } else {
            LogUtil.w(TAG, "dialog 高斯模糊失败 !");
        }
    }

    public void setWholeBackgroud(int colorId) {
        // colorId is resolved through UiCommonUtil.getColor against the context stored at
        // construction.
        if (rlRoot != null)
            rlRoot.setBackgroundColor(UiCommonUtil.getColor(mContext, colorId));
    }

    public void setWholeBackgroud(Drawable drawable) {
        if (rlRoot != null)
            rlRoot.setBackground(drawable);
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show()");
        // The sizing below runs after super.show(), so it applies to the window as it is shown.
        super.show();
        // 这里让dialog全屏
        Window window = getWindow();
        if (window == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Zero decor padding plus MATCH_PARENT for width and height makes the content cover the
        // whole screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss()");
        super.dismiss();
    }
}
