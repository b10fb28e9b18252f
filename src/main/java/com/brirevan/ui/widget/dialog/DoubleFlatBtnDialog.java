/*
 * A full-screen dialog with an optional title, a two-button row and a bottom text view, all taken
 * from one layout in the constructor. The theme constructor sets the content and looks up the
 * views, so the view fields are filled before any setter runs. initData then copies a bean's title
 * and two string resource IDs onto the title and the left and right buttons. The background
 * setters restyle the root layout, and show() stretches the window to the full screen each time
 * the dialog appears.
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
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.util.UiCommonUtil;
import com.brirevan.utils.ui.WatchBlurUtil;

/**
 * 说明:两个按钮的Dialog
 */
public class DoubleFlatBtnDialog extends Dialog{

    private static final String TAG = "DoubleFlatBtnDialog";

    private TextView tvTitle;
    private TextView tvBottom;
    private DoubleFlatButton btnBottom;

    /**
     * 根布局 RelativeLayout
     */
    private RelativeLayout rlRoot;

    /**
     * 上下文
     */
    private Context mContext;

    public DoubleFlatBtnDialog(Context context, boolean isForbidSwipeStyle) {
        // The boolean only picks between the two style resources passed on to the theme
        // constructor.
        this(context, isForbidSwipeStyle ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
    }

    public DoubleFlatBtnDialog(Context context, int theme) {
        super(context, theme);
        // The content must be set before initView, because findViewById searches the dialog's
        // content; looking the views up first would leave every field null.
        super.setContentView(R.layout.layout_double_flat_button_dialog);
        mContext = context;
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root_normal_dialog);
        tvTitle = (TextView) findViewById(R.id.tv_title_normal_dialog);
        btnBottom = (DoubleFlatButton) findViewById(R.id.btn_bottom);
        tvBottom = (TextView) findViewById(R.id.tv_bottom);
    }

    /**
     * 设置Data
     *
     * @param bean 数据DoubleFlatBtnBean实体类
     */
    public void initData(DoubleFlatBtnBean bean) {
        // bean must be non-null. The title goes through setTitleString so an empty title hides the
        // view. The button texts use setText(int), which reads them as string resource IDs.
        setTitleString(bean.getTitleString());
        btnBottom.getLeftButton().setText(bean.getLeftStringId());
        btnBottom.getRightButton().setText(bean.getRightStringId());
    }

    /**
     * 设置标题，为空时隐藏标题
     *
     * @param title 标题
     */
    public void setTitleString(CharSequence title) {
        LogUtil.d(TAG, "setTitleString = " + title);
        // isEmpty is true for both null and "", so either one hides the title; GONE also removes
        // the space it took in the layout.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public DoubleFlatButton getBottomBtn() {
        return btnBottom;
    }

    public TextView getTvBottom() {
        return tvBottom;
    }

    /**
     * 设置背景为透明色 | 不带背景色
     */
    public void setTransparentBackgroud() {
        if (rlRoot != null) {
            rlRoot.setBackground(null);
        }
    }

    /**
     * 设置虚化背景
     *
     * @param view 截图参考对象
     */
    @Deprecated
    public void setWholeBackgroud(View view) {
        if (rlRoot == null) {
            LogUtil.e(TAG, "rlRoot = null , return !");
            return;
        }
        Resources resources = mContext.getResources();
        Bitmap bitmap = WatchBlurUtil.getBlurBitmap(view, mContext);
        // A failed blur returns null, and the current background is then kept and only a warning
        // is logged.
        if (bitmap != null) {
            rlRoot.setBackground(new BitmapDrawable(resources, bitmap));
        } else {
            LogUtil.w(TAG, "dialog 高斯模糊失败 !");
        }
    }


    /**
     * 设置背景为具体某个颜色
     *
     * @param colorId 资源ID，会通过Context拿到真实颜色值
     */
    public void setWholeBackgroud(int colorId) {
        if (rlRoot != null) {
            // colorId is a color resource ID that is resolved through the Context, not a raw ARGB
            // value.
            rlRoot.setBackgroundColor(UiCommonUtil.getColor(mContext, colorId));
        }
    }

    /**
     * 设置背景为图像
     *
     * @param drawable 图像
     */
    public void setWholeBackgroud(Drawable drawable) {
        if (rlRoot != null) {
            rlRoot.setBackground(drawable);
        }
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show()--");
        super.show();
        Window window = getWindow();
        if (window == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        WindowManager.LayoutParams wl = window.getAttributes();
        // -1 is MATCH_PARENT, so the window fills the screen in both directions. Clearing the
        // decor padding lets the root layout reach the edges.
        wl.width = -1;
        wl.height = -1;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(wl);
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss()");
        super.dismiss();
    }
}
