/*
 * Base class for the album dialog layouts. Each subclass fills a given Dialog in initView and
 * keeps the listener through setStrategyListener. Its click handlers later read that listener back
 * with getStrategyListener().
 */
package com.brirevan.camera.app.widget.albumdialog;

import android.app.Dialog;

public abstract class AbsAlbumDialogStrategy {

    private AlbumDialogStrategyListener mStrategyListener;

    public void setStrategyListener(AlbumDialogStrategyListener strategyListener) {
        mStrategyListener = strategyListener;
    }

    public AlbumDialogStrategyListener getStrategyListener() {
        return mStrategyListener;
    }

    /**
     * Package-private, so only classes in this package can call it. Implementations call
     * setContentView on the dialog, so this must run before the dialog looks up any view.
     */
    abstract void initView(Dialog dialog, AlbumDialogStrategyListener strategyListener);

    public interface AlbumDialogStrategyListener {
        void onShare();

        void onFastTransfer();

        void onDelete();

        void onCancel();
    }
}
