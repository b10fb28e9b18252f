/*
 * Holder for a photo mask item inflated by BaseHolder from a parent and layout id. Only the small
 * thumbnail view is looked up; maskBigIv is not set by the constructor.
 */
package com.brirevan.camera.app.module.takephoto.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirevan.camera.app.R;
import com.brirevan.ui.widget.recycler.BaseHolder;

/**
 * 照片面具的holder
 */
public class PhotoMaskViewHolder extends BaseHolder {
    public ImageView maskSmallIv;
    public ImageView maskBigIv;

    public PhotoMaskViewHolder(ViewGroup parent, int layoutId){
        super(parent, layoutId);
        maskSmallIv = getView(R.id.mask_item_small_iv);
    }

}
