/*
 * Deletes one photo shown in a preview: it removes the item from storage through AlbumUtil, then
 * drops it from the caller's list in place, so the caller sees the shorter list.
 */
package com.brirevan.camera.app.module.takephoto.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.takephoto.view.IPreviewFragmentView;
import com.brirevan.camera.app.util.AlbumUtil;
import com.brirevan.log.LogUtil;

import java.util.List;

public class PreviewPresenter extends MvpPresenter<IPreviewFragmentView> {

    private static final String TAG = "PreviewPresenter";

    private Context context;

    public PreviewPresenter(Context context) {
    }

    public void deletePhoto(List<PhotoData> items, int currentItem) {
        // An empty or null list or an out-of-range index only logs and returns, leaving both
        // storage and list untouched.
        if (items == null || items.isEmpty() || currentItem < 0 || currentItem >= items.size()) {
            LogUtil.e(TAG, "parameter error!");
            return;
        }
        LogUtil.d(TAG, "delete photo item = " + currentItem);
        PhotoData item = items.get(currentItem);
        // Storage deletion runs before the list entry is removed, while the index still points at
        // the right item.
        AlbumUtil.deleteAlbumItemFromSdcard(item);
        items.remove(currentItem);
    }
}
