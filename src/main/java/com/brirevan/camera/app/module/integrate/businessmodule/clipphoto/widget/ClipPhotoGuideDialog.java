/*
 * Full-screen dialog that plays a frame animation taken from an image view's background and passes
 * a single button's tap to a caller-supplied listener. The constructor sets the layout and looks
 * up the views, so the animation exists before show() stretches the window and starts it.
 * dismiss() stops the animation before the dialog closes.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * description ：裁剪照片引导弹框
 */
public class ClipPhotoGuideDialog extends Dialog {

    private static final String TAG = "ClipPhotoGuideDialog";

    private Context mContext;

    private ImageView mIvGuideGif;

    private AnimationDrawable mAnim;


    private LongHollowButton mTvBottom;

    private OnClickListener mOnClickListener;

    public ClipPhotoGuideDialog(Context context, boolean isForbidSwipe) {
        // isForbidSwipe only chooses between two dialog styles; the two-argument constructor does
        // the rest.
        this(context, isForbidSwipe ?
                R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);

    }

    /**
     * 由默认样式调用
     *
     * @param context the context
     * @param theme   the theme
     */
    public ClipPhotoGuideDialog(Context context, int theme) {
        super(context, theme);
        // The content must be set before initView, because findViewById searches this layout.
        super.setContentView(R.layout.layout_clip_photo_guide_dialog);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mIvGuideGif = (ImageView) findViewById(R.id.iv_clip_photo_guide_dialog_gif);
        // The cast requires the layout to give this image an AnimationDrawable background; any
        // other background type throws at construction.
        mAnim = (AnimationDrawable) mIvGuideGif.getBackground();
        mTvBottom = (LongHollowButton) findViewById(R.id.btn_clip_photo_guide_dialog_i_know);

        mTvBottom.getTv().setText(R.string.i_know_txt);

        mTvBottom.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the dialog stays open; the listener
                // receives this dialog and decides whether to dismiss it.
                if (null != mOnClickListener) {
                    mOnClickListener.onBtnClick(ClipPhotoGuideDialog.this);
                }
            }
        });
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show()");
        // Window sizing runs after super.show(); a null window returns early and the animation
        // never starts.
        super.show();
        // 获取窗口对象
        Window window = getWindow();
        if (window == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        // 设置高度宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Clearing the decor padding, together with MATCH_PARENT width and height, lets the
        // content reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        playGuideAnim();
    }

    private void playGuideAnim() {
        // The running check skips start() when the animation is already playing, for example when
        // show() is called twice.
        if (!mAnim.isRunning()) {
            mAnim.start();
        }
    }

    private void cancelGuideAnim() {
        if (mAnim.isRunning()) {
            mAnim.stop();
        }
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss()");
        // Stopping first keeps frames from cycling after the dialog is gone.
        cancelGuideAnim();
        super.dismiss();
    }

    /**
     * Replaces any earlier listener; passing null makes the button tap do nothing.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * description ： 点击按钮的回调事件
     */
    public interface OnClickListener {
        /**
         * extra : parent 所属的dialog
         */
        void onBtnClick(Dialog parent);

    }

}
