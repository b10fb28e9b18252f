/*
 * Sets a dialog's layout to the delete-only version with a cancel control. The background is black
 * on the "I28" model and the blurred drawable elsewhere. Taps on the two ImageViews go to onCancel
 * and onDelete of the stored strategy listener.
 */
package com.brirevan.camera.app.widget.albumdialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.R;
import com.brirevan.utils.system.WatchModelUtil;

public class AlbumDialogSingleDeleteStrategy extends AbsAlbumDialogStrategy{
    @Override
    void initView(Dialog dialog, AlbumDialogStrategyListener strategyListener) {
        // The handlers below read the listener through getStrategyListener() at click time, so it
        // is stored before they are set.
        setStrategyListener(strategyListener);
        // Has to precede the lookups, which search the view tree of this layout.
        dialog.setContentView(R.layout.layout_album_dialog_single_delete);
        RelativeLayout rlBg = (RelativeLayout) dialog.findViewById(R.id.
                rl_dialog_delete);
        if(WatchModelUtil.isModel("I28")) {
            rlBg.setBackgroundColor(CameraApplication.getAppContext().getResources().getColor(R.color.black));
        }else{
            rlBg.setBackground(CameraApplication.getAppContext().getResources().getDrawable(R.drawable.bg_common_blur));
        }
        // In this layout cancel is an ImageView, unlike the Button used in the share/delete and
        // transfer/delete layouts.
        final ImageView cancelView = (ImageView)
                dialog.findViewById(R.id.iv_album_dialog_single_delete_view_cancel);
        final ImageView deleteView = (ImageView)
                dialog.findViewById(R.id.iv_album_dialog_single_delete_view_delete);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStrategyListener().onCancel();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStrategyListener().onDelete();
            }
        });
    }
}
