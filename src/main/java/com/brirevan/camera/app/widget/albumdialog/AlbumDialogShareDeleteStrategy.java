/*
 * Sets a dialog's layout to the share/delete/cancel version. The background is black on the "I28"
 * model and the blurred drawable elsewhere. Taps on the share, delete and cancel views go to
 * onShare, onDelete and onCancel of the stored strategy listener.
 */
package com.brirevan.camera.app.widget.albumdialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.R;
import com.brirevan.utils.system.WatchModelUtil;

public class AlbumDialogShareDeleteStrategy extends AbsAlbumDialogStrategy {
    @Override
    void initView(Dialog dialog, AlbumDialogStrategyListener strategyListener) {
        // Stored first, then read back through getStrategyListener() when a click happens.
        setStrategyListener(strategyListener);
        // Must come before the findViewById calls below, which look for views inside this layout.
        dialog.setContentView(R.layout.layout_album_dialog_share_delete);
        RelativeLayout rlBg = (RelativeLayout) dialog.findViewById(R.id.
                rl_dialog_share_delete);
        if(WatchModelUtil.isModel("I28")) {
            rlBg.setBackgroundColor(CameraApplication.getAppContext().getResources().getColor(R.color.black));
        }else{
            rlBg.setBackground(CameraApplication.getAppContext().getResources().getDrawable(R.drawable.bg_common_blur));
        }
        ImageView shareView = (ImageView) dialog.findViewById(R.id.
                iv_album_dialog_share_delete_view_share);
        ImageView deleteView = (ImageView) dialog.findViewById(R.id.
                iv_album_dialog_share_delete_view_delete);
        // The cast must match the layout. Here cancel is a Button, while the delete and share
        // controls are ImageViews.
        Button cancelView = (Button) dialog.findViewById(R.id.
                btn_album_dialog_share_delete_view_cancel);
        // Each handler only forwards the tap. Dismissing the dialog is left to the receiving
        // listener.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStrategyListener().onShare();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStrategyListener().onDelete();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStrategyListener().onCancel();
            }
        });
    }
}
