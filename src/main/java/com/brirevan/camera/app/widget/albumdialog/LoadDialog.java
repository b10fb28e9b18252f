/*
 * Full-screen loading dialog that outside touches cannot cancel. Its LoadingView animation runs
 * while the dialog is visible: onCreate starts it, later show() calls restart it only when it is
 * not running, and dismiss() stops it.
 */
package com.brirevan.camera.app.widget.albumdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.widget.LoadingView;

/**
 * Loading
 *
 */
public class LoadDialog extends Dialog {

    private LoadingView loadingView;

    public LoadDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_load_dialog);
        setCanceledOnTouchOutside(false);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.startLoadingAnimation(null);
    }

    @Override
    public void show() {
        super.show();
        // loadingView stays null until onCreate, so the null check covers calls made before the
        // layout exists.
        if (loadingView != null && !loadingView.isShowLoadingAnim()) {
            loadingView.startLoadingAnimation(null);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (loadingView != null) {
            loadingView.stopLoadingAnimation();
        }
    }
}
