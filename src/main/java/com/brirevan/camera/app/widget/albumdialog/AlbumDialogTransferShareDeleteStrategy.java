/*
 * Sets a dialog's layout to the four-button version with fast transfer, share, delete and cancel.
 * The background is black on the "I28" model and the blurred drawable elsewhere. Each of the four
 * ImageViews forwards its tap to the matching strategy-listener callback. AlbumDialog uses it when
 * both share and fast transfer are enabled.
 */
package com.brirevan.camera.app.widget.albumdialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.R;
import com.brirevan.utils.system.WatchModelUtil;

public class AlbumDialogTransferShareDeleteStrategy extends AbsAlbumDialogStrategy {
    @Override
    void initView(Dialog dialog, AlbumDialogStrategyListener strategyListener) {
        // Stored before the handlers are attached. Each handler calls getStrategyListener() at
        // click time rather than capturing the parameter.
        setStrategyListener(strategyListener);
        // setContentView comes first because the lookups below search this layout's views.
        dialog.setContentView(R.layout.layout_album_dialog_transfer_share_delete);
        RelativeLayout rlBg = (RelativeLayout) dialog.findViewById(R.id.
                rl_dialog_transfer_share_delete);
        if(WatchModelUtil.isModel("I28")) {
            rlBg.setBackgroundColor(CameraApplication.getAppContext().getResources().getColor(R.color.black));
        }else{
            rlBg.setBackground(CameraApplication.getAppContext().getResources().getDrawable(R.drawable.bg_common_blur));
        }
        ImageView transferView = (ImageView) dialog.findViewById(R.id.
                iv_album_dialog_transfer_share_delete_view_transfer);
        ImageView shareView = (ImageView) dialog.findViewById(R.id.
                iv_album_dialog_transfer_share_delete_view_share);
        ImageView deleteView = (ImageView) dialog.findViewById(R.id.
                iv_album_dialog_transfer_share_delete_view_delete);
        // All four controls, including cancel, are ImageViews in this layout, so the casts differ
        // from the Button used in the two three-button layouts.
        ImageView cancelView = (ImageView) dialog.findViewById(R.id.
                iv_album_dialog_transfer_share_delete_view_cancel);
        // Only forwards the tap. Any dismissal is done by the listener behind AlbumDialog.
        transferView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStrategyListener().onFastTransfer();
            }
        });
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
