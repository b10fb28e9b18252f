/*
 * Shows a dialog telling the user a photo could not be recognized, with one button that closes it
 * and notifies a listener. The constructor is package-private, so the dialog is made through
 * Builder. Its build() shows the dialog, applies the screen size to the window, and only then sets
 * the layout and wires the button. The Builder puts the listener on the dialog, and every dismiss
 * clears it.
 */
package com.brirevan.camera.app.module.emoticon.view;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brirevan.camera.app.R;

import java.lang.ref.WeakReference;

/**
 * 照片识别不出来的时候
 */
public class UnrecognizedDialog extends Dialog {

    private static final String TAG = "UnrecognizedDialog";

    private TextView mTvContent;
    private Button mBtnKnow;
    private UnrecognizedDialogListener mUnrecognizedDialogListener;


    UnrecognizedDialog(Context context) {
        super(context, R.style.BackNoTitleDialog);
    }

    private void initView() {
        setContentView(R.layout.dialog_recognize_tip);
        mTvContent = findViewById(R.id.tv_no_recognized_content);
        mBtnKnow = findViewById(R.id.btn_no_recognized);
        init();
    }

    private void init() {
        // One tap closes the dialog and then calls onKnow, so onKnow runs after the dialog is
        // gone.
        mBtnKnow.setOnClickListener((v) -> {
            // The listener is read before dismiss, since dismiss clears it.
            final UnrecognizedDialogListener listener = mUnrecognizedDialogListener;
            dismiss();
            if (listener != null) {
                listener.onKnow();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the listener drops its reference, so a dismissed dialog neither calls nor holds
        // it.
        this.mUnrecognizedDialogListener = null;
    }

    public static final class Builder {

        private final UnrecognizedDialog mUnrecognizedDialog;

        private WeakReference<Context> mContext;
        private int screenWidth;
        private int screenHeight;

        public Builder(Context context) {
            mUnrecognizedDialog = new UnrecognizedDialog(context);
            mContext = new WeakReference<>(context);
        }

        public UnrecognizedDialog.Builder setUnrecognizedDialogListenerListener(UnrecognizedDialogListener listener) {
            mUnrecognizedDialog.mUnrecognizedDialogListener = listener;
            return this;
        }

        public UnrecognizedDialog.Builder setScreenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
            return this;
        }

        public UnrecognizedDialog.Builder setScreenHeight(int screenHeight) {
            this.screenHeight = screenHeight;
            return this;
        }

        public UnrecognizedDialog build() {
            // The window's attributes are replaced by a fresh LayoutParams that holds only the
            // given size; a width or height never set stays 0.
            mUnrecognizedDialog.show();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.height = screenHeight;
            params.width = screenWidth;
            if (mUnrecognizedDialog.getWindow() != null) {
                mUnrecognizedDialog.getWindow().setAttributes(params);
            }
            // The layout is set after show, so the views and the button handler exist only once
            // build() has returned.
            mUnrecognizedDialog.initView();
            return mUnrecognizedDialog;
        }
    }

    public interface UnrecognizedDialogListener {

        void onKnow();
    }

}
