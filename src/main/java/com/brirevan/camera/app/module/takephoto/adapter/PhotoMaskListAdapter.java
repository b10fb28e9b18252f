/*
 * Shows PhotoMask thumbnails in a RecyclerView that appears to loop. getItemCount reports a huge
 * count and onBindViewHolder wraps the position with a modulo, so scrolling repeats the same
 * masks. Glide loads each mask's small resource id into the item's ImageView. setPhotoMaskList
 * only swaps the list reference and calls no notify method, so the caller must notify the adapter
 * before the change appears.
 */
package com.brirevan.camera.app.module.takephoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.takephoto.bean.PhotoMask;

import java.util.ArrayList;
import java.util.List;

public class PhotoMaskListAdapter extends RecyclerView.Adapter<PhotoMaskListAdapter.ViewHolder> {

    private List<PhotoMask> photoMaskList = new ArrayList<>();
    private Context context;

    public PhotoMaskListAdapter(Context context) {
        this.context = context;
    }

    public void setPhotoMaskList(List<PhotoMask> photoMaskList) {
        // The list is kept by reference, so later edits made by the caller show up on the next
        // bind.
        this.photoMaskList = photoMaskList;
    }

    @Override
    public PhotoMaskListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.photo_mask_item, parent ,false);
        PhotoMaskListAdapter.ViewHolder viewHolder = new PhotoMaskListAdapter.ViewHolder(view);
        return viewHolder;
    }

    /**
     * Only called when the list is non-empty, because getItemCount reports zero for an empty list.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 列表循环显示
        PhotoMask photoMask = photoMaskList.get(position % photoMaskList.size());
        // With three masks, position 7 binds mask 7 % 3 = 1, so the three thumbnails repeat in
        // order.
        ImageView imageView = holder.mImageView;
        // Glide is tied to the context given to the constructor, not to the item view's context.
        Glide.with(context).load(photoMask.getMaskSmallResId()).into(imageView);
    }

    @Override
    public int getItemCount() {
        // Reports Integer.MAX_VALUE (zero when empty) so the list can scroll for a very long way;
        // actual content comes from position % size.
        return photoMaskList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Finds the thumbnail view and the background view in photo_mask_item once, so binding does
     * not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mImageView;
        public View bgIv;

        public ViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.mask_item_small_iv);
            bgIv = view.findViewById(R.id.bg_iv);
        }
    }
}
