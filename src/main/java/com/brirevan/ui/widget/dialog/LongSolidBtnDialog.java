/*
 * Shows a full-screen dialog with a title and a single long solid button, built from
 * layout_long_solid_button_dialog. The constructor inflates the layout and looks up the root,
 * title and button once, and every setter and getter then uses those cached views. initData or
 * setTitleString fills the text, the setWholeBackgroud overloads swap the root background, and
 * show makes the window full screen.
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
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnBean;
import com.brirevan.ui.widget.util.UiCommonUtil;
import com.brirevan.utils.ui.WatchBlurUtil;

public class LongSolidBtnDialog extends Dialog {

	private static final String TAG = "LongSolidBtnDialog";

	private Context mContext;
	
	private RelativeLayout rlRoot;
	private TextView tvTitle;
	private LongSolidButton tvBottom;

	/**
	 * true selects the forbidSwipe dialog style, and false selects the default one.
	 */
	public LongSolidBtnDialog(Context context, boolean forbidSwipe) {
		this(context, forbidSwipe ? R.style.dialog_default_style_forbidSwipe
				: R.style.dialog_default_style);
	}

	public LongSolidBtnDialog(Context context, int theme) {
		super(context, theme);
		// The layout is set before initView so that findViewById can resolve the ids.
		super.setContentView(R.layout.layout_long_solid_button_dialog);
		this.mContext=context;

		initView();
	}

	private void initView() {
		rlRoot = (RelativeLayout) findViewById(R.id.rl_root_normal_dialog);
		tvTitle = (TextView) findViewById(R.id.tv_title_normal_dialog);
		tvBottom = (LongSolidButton) findViewById(R.id.btn_bottom);
	}

	/**
	 * 设置显示内容
	 */
	public void initData(LongSolidBtnBean data) {
		// A null data argument throws here. A null or empty title hides the title view.
		setTitleString(data.getTitleString());
		tvBottom.getTv().setText(data.getBtnStringId());
	}

	public void setTitleString(CharSequence titleString) {
		LogUtil.d(TAG, "setTitleString = " + titleString);
		// For example, "" or null gives GONE, while "Done" gives VISIBLE with that text.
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

	public LongSolidButton getBottomBtn() {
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
		// When no blurred bitmap is returned, the existing background is kept and a warning is
		// logged.
		Bitmap blurBitmap = WatchBlurUtil.getBlurBitmap(activity, mContext);
		if (blurBitmap != null) {
			rlRoot.setBackground(new BitmapDrawable(res, blurBitmap));
		}else{
			LogUtil.w(TAG, "dialog 高斯模糊失败 !");
		}
	}

	public void setWholeBackgroud(int colorId) {
		// The id is turned into a colour value through UiCommonUtil using the stored context.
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
		// The window is resized only after showing. If getWindow returns null, the dialog stays at
		// its default size.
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
        // Removing the decor padding lets the MATCH_PARENT layout reach every screen edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
	}

	@Override
	public void dismiss() {
		LogUtil.i(TAG, "dismiss()");
		super.dismiss();
	}
}
