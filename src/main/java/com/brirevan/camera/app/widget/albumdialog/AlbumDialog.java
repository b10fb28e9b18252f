/*
 * Full-screen dialog with fixed buttons. Its layout comes from one of four strategy classes,
 * chosen from the Builder's share and fast-transfer flags. The strategy wires its buttons to
 * mStrategyListener. That listener forwards each no-argument callback to the caller's
 * AlbumDialogListener together with this dialog. Builder.build() must set the mode before initView
 * reads it.
 */
package com.brirevan.camera.app.widget.albumdialog;

import android.app.Dialog;
import android.content.Context;

import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;

public class AlbumDialog extends Dialog {
    private static final String TAG = "AlbumDialog";

    /**
     * Mode codes that initView maps to a strategy. SINGLE_DELETE_MODE is the starting value.
     */
    private static final int SINGLE_DELETE_MODE = 1;
    private static final int SHARE_DELETE_MODE = 2;
    private static final int TRANSFER_DELETE_MODE = 3;
    private static final int TRANSFER_SHARE_DELETE_MODE = 4;
    private AlbumDialogListener mListener;
    private int mDialogMode = SINGLE_DELETE_MODE;
    /**
     * Adapts the strategy callbacks, which take no arguments, to AlbumDialogListener by adding
     * this dialog. It calls mListener without a null check, so setAlbumDialogListener must be
     * called before any button is tapped.
     */
    private AbsAlbumDialogStrategy.AlbumDialogStrategyListener mStrategyListener = new AbsAlbumDialogStrategy.AlbumDialogStrategyListener() {
                @Override
                public void onShare() {
                    mListener.onShare(AlbumDialog.this);
                }

                @Override
                public void onFastTransfer() {
                    mListener.onFastTransfer(AlbumDialog.this);
                }

                @Override
                public void onDelete() {
                    mListener.onDelete(AlbumDialog.this);
                }

                @Override
                public void onCancel() {
                    mListener.onCancel(AlbumDialog.this);
                }
            };

    AlbumDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    /**
     * Picks the strategy for the current mode. An unknown mode falls back to single delete. The
     * strategy object is not kept after this call; its click handlers hold it instead.
     */
    private void initView() {
        AbsAlbumDialogStrategy strategy;
        switch (mDialogMode) {
            case SINGLE_DELETE_MODE:
                strategy = new AlbumDialogSingleDeleteStrategy();
                break;
            case SHARE_DELETE_MODE:
                strategy = new AlbumDialogShareDeleteStrategy();
                break;
            case TRANSFER_DELETE_MODE:
                strategy = new AlbumDialogTransferDeleteStrategy();
                break;
            case TRANSFER_SHARE_DELETE_MODE:
                strategy = new AlbumDialogTransferShareDeleteStrategy();
                break;
            default:
                strategy = new AlbumDialogSingleDeleteStrategy();
                break;
        }
        strategy.initView(this, mStrategyListener);
    }

    public static final class Builder {
        private boolean isEnableShare;
        private boolean isEnableFastTransfer;
        private boolean isEnableDelete;
        private final AlbumDialog mAlbumDialog;

        public Builder(Context context) {
            mAlbumDialog = new AlbumDialog(context);
        }

        /**
         * 显示分享
         */
        public Builder enableShare(boolean enableShare) {
            isEnableShare = enableShare;
            return this;
        }

        /**
         * 显示快速传输
         */
        public Builder enableFastTransfer(boolean enableFastTransfer) {
            isEnableFastTransfer = enableFastTransfer;
            return this;
        }

        /**
         * 显示删除
         */
        public Builder enableDelete(boolean enableDelete) {
            isEnableDelete = enableDelete;
            return this;
        }

        public Builder setAlbumDialogListener(
                AlbumDialogListener listener) {
            mAlbumDialog.mListener = listener;
            return this;
        }

        /**
         * initMode runs first because initView switches on mDialogMode.
         */
        public AlbumDialog build() {
            initMode();
            mAlbumDialog.initView();
            return mAlbumDialog;
        }

        /**
         * Fast transfer is checked before share. For example, share=true with transfer=false gives
         * SHARE_DELETE_MODE, and both true gives TRANSFER_SHARE_DELETE_MODE. isEnableDelete is
         * only logged and never changes the mode, since every layout has a delete button.
         */
        private void initMode() {
            LogUtil.i(TAG, "initMode: isEnableDelete: " + isEnableDelete
                    + ", isEnableShare: " + isEnableShare + ", isEnableFastTransfer: "
                    + isEnableFastTransfer);
            if (isEnableFastTransfer && isEnableShare) {
                mAlbumDialog.mDialogMode = TRANSFER_SHARE_DELETE_MODE;
            } else if (isEnableFastTransfer) {
                mAlbumDialog.mDialogMode = TRANSFER_DELETE_MODE;
            } else if (isEnableShare) {
                mAlbumDialog.mDialogMode = SHARE_DELETE_MODE;
            } else {
                mAlbumDialog.mDialogMode = SINGLE_DELETE_MODE;
            }
        }
    }

    public interface AlbumDialogListener {
        void onShare(Dialog dialog);

        void onFastTransfer(Dialog dialog);

        void onDelete(Dialog dialog);

        void onCancel(Dialog dialog);
    }

}
