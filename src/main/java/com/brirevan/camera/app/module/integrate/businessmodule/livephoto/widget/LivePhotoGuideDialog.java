/*
 * Shows a full-screen live photo guide dialog with an animated GIF and a single button. The
 * constructor picks a style, sets the layout and wires the button. The button forwards clicks to a
 * listener registered through setOnClickListener. show() stretches the window to match the screen
 * and then starts the GIF through Glide.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.livephoto.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * 自定义实况提示dialog
 */

public class LivePhotoGuideDialog extends Dialog {

    private static final String TAG = "LivePhotoGuideDialog";
    private ImageView mIvGuideGif;
    private LongHollowButton mTvBottom;
    private Context mContext;
    private OnClickListener mOnClickListener;

    public LivePhotoGuideDialog(Context context, boolean forbidSwipe) {
        // forbidSwipe only chooses between the two dialog styles.
        this(context, forbidSwipe ? R.style.dialog_default_style_forbidSwipe
                : R.style.dialog_default_style);
    }


    public LivePhotoGuideDialog(Context context,int themeResId) {
        super(context, themeResId);
        // The content is set in the constructor so that initView can find its views immediately.
        super.setContentView(R.layout.layout_live_photo_guide_dialog);
        mContext = context;
        initView();
    }

    private void initView(){
        mIvGuideGif = findViewById(R.id.iv_live_photo_guide_dialog_gif);
        mTvBottom = findViewById(R.id.btn_live_photo_guide_dialog_i_know);
        mTvBottom.getTv().setText(R.string.i_know_txt);

        // The dialog never dismisses itself here: the listener receives the dialog and decides
        // what to do, and with no listener set a click does nothing.
        mTvBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             if (mOnClickListener != null){
                 mOnClickListener.onBtnClick(LivePhotoGuideDialog.this);
             }
            }
        });
    }

    @Override
    public void show(){
        LogUtil.i(TAG,"show()");
        // super.show runs first because the window attributes are adjusted after the dialog is
        // showing, making it fill the screen with zero decor padding.
        super.show();
        Window window = getWindow();
        if (window == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);

        // The GIF reloads on every show, but not when the window is null, because that path
        // returns early.
        playGuideGif();
    }

    private void playGuideGif(){
        //播放gif动图
        Glide.with(mContext).load(R.drawable.live_photo_guide).into(mIvGuideGif);
    }

    @Override
    public void dismiss(){
        LogUtil.i(TAG,"dismiss()");
        super.dismiss();
    }

    public void setOnClickListener(OnClickListener ocl){
        mOnClickListener = ocl;
    }

    public interface OnClickListener {
        /**
         * 按钮点击回调
         * @param dialog
         */
        void onBtnClick(Dialog dialog);
    }
}
