/*
 * Sets a dialog's layout to the fast-transfer/delete/cancel version. The background is black on
 * the "I28" model and the blurred drawable elsewhere. Taps on the transfer, delete and cancel
 * views go to onFastTransfer, onDelete and onCancel of the stored strategy listener. AlbumDialog
 * uses it when fast transfer is enabled and share is not.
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

public class AlbumDialogTransferDeleteStrategy extends AbsAlbumDialogStrategy {
    @Override
    void initView(Dialog dialog, AlbumDialogStrategyListener strategyListener) {
        // Stored so the click handlers can reach it later through getStrategyListener().
        setStrategyListener(strategyListener);
        // Must run before findViewById, since the IDs below exist only in this layout.
        dialog.setContentView(R.layout.layout_album_dialog_transfer_delete);
        RelativeLayout rlBg = (RelativeLayout) dialog.findViewById(R.id.
                rl_dialog_transfer_delete);
        if(WatchModelUtil.isModel("I28")) {
            rlBg.setBackgroundColor(CameraApplication.getAppContext().getResources().getColor(R.color.black));
        }else{
            rlBg.setBackground(CameraApplication.getAppContext().getResources().getDrawable(R.drawable.bg_common_blur));
        }
        ImageView transferView = (ImageView) dialog.findViewById(R.id.
                iv_album_dialog_transfer_delete_view_transfer);
        ImageView deleteView = (ImageView) dialog.findViewById(R.id.
                iv_album_dialog_transfer_delete_view_delete);
        // Cancel is cast to Button here, which must match its type in the transfer/delete layout.
        Button cancelView = (Button) dialog.findViewById(R.id.
                btn_album_dialog_transfer_delete_view_cancel);
        // Each handler forwards one tap unchanged. The dialog stays open unless the listener
        // dismisses it.
        transferView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStrategyListener().onFastTransfer();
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
