/*
 * Shows album media as a grid of thumbnails followed by two footer rows, and feeds Glide's
 * ListPreloader the items and sizes to load ahead of scrolling. Each bind loads the thumbnail
 * through Glide, then draws a selection overlay chosen by the album config type, and finally draws
 * a media badge, where the video length is computed on an io thread and posted back to the main
 * thread. The photo list, config and SelectManager are shared adapter state that callers replace
 * through setters. Taps on selection controls are reported to OnMediaSelectedListener with the
 * holder's current adapter position. Binding in config type 3, and any payload rebind, reads the
 * SelectManager, so it must be set first.
 */
package com.brirevan.camera.app.module.album.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.brirevan.bigdata.collector.utils.CollectionUtil;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.album.config.AbsAlbumListConfig;
import com.brirevan.camera.app.module.album.manager.SelectManager;
import com.brirevan.camera.app.module.album.view.SelectNumView;
import com.brirevan.camera.app.util.ChatVideoUtil;
import com.brirevan.camera.app.util.ScreenUtils;
import com.brirevan.camera.app.widget.BlurTransformation;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * adapter for preload image and show the image quickly
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ListPreloader.PreloadSizeProvider<PhotoData>, ListPreloader.PreloadModelProvider<PhotoData> {

    private static final String TAG = "AlbumAdapter";

    /**
     * View type ids; the values only need to differ from each other.
     */
    private static final int TYPE_IMAGE = 10;

    private static final int TYPE_FOOT = 20;

    /**
     * Replaced by the constructor and by updatePhotoData with the caller's list reference, so
     * changes the caller makes to that list show up here.
     */
    private List<PhotoData> dataList = new ArrayList<>();

    private Context mContext;

    private LayoutInflater inflater;

    private OnRecyclerItemClickListener itemClickListener;

    private OnRecyclerItemLongClickListener itemLongClickListener;

    private AbsAlbumListConfig mAlbumListConfig;

    private SelectManager mSelectManager;

    private OnMediaSelectedListener mOnMediaSelectedListener;

    /**
     * dataList must not be null, since getItemCount and getItemViewType call size() on it.
     */
    public AlbumAdapter(Context context, List<PhotoData> dataList, AbsAlbumListConfig albumListConfig) {
        mContext = context;
        this.dataList = dataList;
        mAlbumListConfig = albumListConfig;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must be set before any holder binds in config type 3 or receives a payload rebind, because
     * dealThirdMultipleGetView and dealThirdMultipleGetMaskView call it with no null check.
     */
    public void setSelectManager(SelectManager selectManager) {
        mSelectManager = selectManager;
    }

    public void setOnMediaSelectedListener(OnMediaSelectedListener onMediaSelectedListener) {
        mOnMediaSelectedListener = onMediaSelectedListener;
    }

    /**
     * Passing isNotify as false lets the caller send finer change notifications itself. The new
     * list is used by the next bind either way.
     */
    public void updatePhotoData(List<PhotoData> datas, boolean isNotify) {
        dataList = datas;
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(OnRecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnRecyclerItemLongClickListener longClickListener) {
        itemLongClickListener = longClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown view types fall back to a photo holder.
        switch (viewType) {
            case TYPE_IMAGE:
                return new ImageViewHolder(inflater.inflate(R.layout.item_photo_image_layout, parent, false)
                        , itemClickListener, itemLongClickListener);
            case TYPE_FOOT:
                return new FootViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_award_foot, parent, false));
            default:
                return new ImageViewHolder(inflater.inflate(R.layout.item_photo_image_layout, parent, false)
                        , itemClickListener, itemLongClickListener);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With 10 photos, positions 0 to 9 are images and positions 10 and 11, the two extra rows
        // counted by getItemCount, are footers.
        return position >= dataList.size() ? TYPE_FOOT : TYPE_IMAGE;
    }

    /**
     * A bind that carries payloads only refreshes the number badge and mask through
     * dealThirdMultipleGetView, for any config type, and leaves the thumbnail as it is. Footers
     * are skipped by the instanceof check.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (CollectionUtil.isEmpty(payloads)) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof ImageViewHolder) {
                dealThirdMultipleGetView((ImageViewHolder) holder, position);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_IMAGE) {
            ImageViewHolder imageHolder = ((ImageViewHolder) holder);
            displayImage(dataList.get(position), imageHolder.ivPhoto);
            // Types 0 and 2 hide all selection controls, 3 shows a numbered badge, 4 shows a check
            // icon, and 1 and 5 show a corner toggle with a mask. Any other value leaves the
            // overlays as the holder's previous bind left them.
            switch (mAlbumListConfig.getType()) {
                case 0:
                case 2:
                    dealSingleView(imageHolder, position);
                    break;
                case 3:
                    dealThirdMultipleGetView(imageHolder, position);
                    break;
                case 4:
                    dealThirdMultipleDeleteView(imageHolder, position);
                    break;
                case 1:
                case 5:
                    dealSelfMultipleView(imageHolder, position);
                    break;
                default:
                    break;
            }
            // Runs after the mode handling, so the sensitive icon and media badge are set on every
            // image bind whatever the mode.
            dealSignView(imageHolder, position);
        }
    }

    private void dealSignView(ImageViewHolder holder, int position) {
        if (position >= dataList.size()) {
            return;
        }
        PhotoData photoData = dataList.get(position);
        if (photoData.isSensitive()) {
            holder.ivSensitive.setVisibility(View.VISIBLE);
        } else {
            holder.ivSensitive.setVisibility(View.GONE);
        }
        // The path stored as the tag lets the async duration result check that this recycled view
        // still shows the same item.
        holder.tvPhotoIdentify.setTag(photoData.getPath());
        // Only type 1 gets text, via an async lookup. Types 2 and 3 show an icon instead, and
        // unknown types leave both views as the last bind set them.
        switch (photoData.getType()) {
            case 0:
                holder.tvPhotoIdentify.setVisibility(View.GONE);
                holder.photoSignIv.setVisibility(View.GONE);
                break;
            case 1:
                // The text view's visibility is not changed here. A recycled view keeps its old
                // state until the async result arrives, or keeps it for good if the result is
                // dropped or fails.
                dealVideoLengthSignViewAsync(holder.tvPhotoIdentify, photoData.getPath());
                holder.photoSignIv.setVisibility(View.GONE);
                break;
            case 2:
                holder.tvPhotoIdentify.setVisibility(View.GONE);
                holder.photoSignIv.setVisibility(View.VISIBLE);
                holder.photoSignIv.setImageResource(R.drawable.ic_photo_live);
                break;
            case 3:
                holder.tvPhotoIdentify.setVisibility(View.GONE);
                holder.photoSignIv.setVisibility(View.VISIBLE);
                holder.photoSignIv.setImageResource(R.drawable.ic_photo_crystal_ball);
                break;
            default:
                break;
        }
    }


    private void dealVideoLengthSignViewAsync(TextView textView, String path) {
        // The emitted empty string is ignored. It only starts the chain so that the map step runs
        // on the io scheduler.
        Observable.just("")
                .map(s -> {
                    String time;
                    // Integer division truncates, so a length of 999 gives 0 and 75500 gives 75.
                    long videoDuration = ChatVideoUtil.getVideoLength(path) / 1000;
                    LogUtil.d(TAG, "dealSignView: videoTime: " + videoDuration);
                    // A zero result is raised to 1 so very short clips read "0:01" rather than
                    // "0:00".
                    if (videoDuration == 0) {
                        videoDuration = 1;
                    }
                    // The duration is shown as minutes and seconds. Single-digit seconds get a
                    // leading zero: 7 becomes "0:07", 42 becomes "0:42" and 75 becomes "1:15".
                    long minutes = videoDuration / 60;
                    long seconds = videoDuration % 60;
                    // A single-digit string means seconds is below 10, which is the case that gets
                    // the leading zero.
                    if (String.valueOf(seconds).length() == 1) {
                        time = minutes + ":0" + seconds;
                    } else {
                        time = minutes + ":" + seconds;
                    }
                    return time;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the text view is left unchanged.
                        LogUtil.e(TAG, "dealVideoLengthSignViewAsync#onError: ", e);
                    }

                    @Override
                    public void onNext(String o) {
                        // If the holder was rebound to another path while the length was being
                        // read, the tag no longer matches and the stale result is dropped.
                        if (!textView.getTag().equals(path)) {
                            LogUtil.d(TAG, "dealVideoLengthSignViewAsync#onNext: tag 不匹配，本次结果不做处理");
                            return;
                        }
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(o);
                    }
                });


    }

    /**
     * Resets all four selection overlays so that each mode starts from a hidden state on a
     * recycled holder and shows only its own controls.
     */
    private void hideDifferentiationView(ImageViewHolder holder) {
        holder.ivPublishItemSelectLayout.setVisibility(View.GONE);
        holder.rlAlbumSelectSelfMultiple.setVisibility(View.GONE);
        holder.mViewMask.setVisibility(View.GONE);
        holder.ivAlbumSelect.setVisibility(View.GONE);
    }

    private void dealSingleView(ImageViewHolder holder, int position) {
        // Mode 4 gives ivPhoto a click listener, which makes it clickable. Clearing that here lets
        // taps reach the item view's own click handler again when a recycled holder is shown in
        // single mode.
        holder.ivPhoto.setClickable(false);
        hideDifferentiationView(holder);
    }

    /**
     * In this mode a tap on the photo itself toggles selection, in place of the item click.
     */
    private void dealThirdMultipleDeleteView(final ImageViewHolder ivHolder, int position) {
        if (position >= dataList.size()) {
            return;
        }
        PhotoData data = dataList.get(position);
        hideDifferentiationView(ivHolder);
        ivHolder.ivAlbumSelect.setVisibility(View.VISIBLE);
        if (data.getSelected()) {
            ivHolder.ivAlbumSelect.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_album_seclected));
        } else {
            ivHolder.ivAlbumSelect.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_album_select_normal));
        }
        // The listener reads the position at tap time through dealSelectOnclick, so the position
        // captured at bind time is not used.
        ivHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealSelectOnclick(ivHolder);
            }
        });
    }

    /**
     * Selection is toggled through the corner layout, and selected items also get a tinted mask
     * over the thumbnail.
     */
    private void dealSelfMultipleView(final ImageViewHolder ivHolder, int position) {
        LogUtil.d(TAG, "dealSelfMultipleView: ");
        if (position >= dataList.size()) {
            return;
        }
        PhotoData data = dataList.get(position);
        hideDifferentiationView(ivHolder);
        ivHolder.rlAlbumSelectSelfMultiple.setVisibility(View.VISIBLE);
        if (data.getSelected()) {
            ivHolder.ivAlbumSelectSelfMultiple.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_selected));
            ivHolder.mViewMask.setVisibility(View.VISIBLE);
            ivHolder.mViewMask.setBackground(mContext.getResources().getDrawable(R.color.select_mask_selected_self_multiple));
        } else {
            ivHolder.ivAlbumSelectSelfMultiple.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_unselected));
            ivHolder.mViewMask.setVisibility(View.GONE);
        }
        ivHolder.rlAlbumSelectSelfMultiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealSelectOnclick(ivHolder);
            }
        });
    }

    private void dealThirdMultipleGetView(ImageViewHolder ivHolder, int position) {
        if (position >= dataList.size()) {
            return;
        }
        PhotoData data = dataList.get(position);
        hideDifferentiationView(ivHolder);
        // The numbered selection control is shown only for media type 0; for other types it stays
        // hidden but its listener is still set.
        ivHolder.ivPublishItemSelectLayout.setVisibility(data.getType() == 0 ? View.VISIBLE : View.GONE);
        ivHolder.ivPublishItemSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealSelectOnclick(ivHolder);
            }
        });
        // The badge shows a 1-based order. For example, a file at index 2 in the SelectManager
        // shows 3, and 0 is passed for an unselected item.
        ivHolder.mTvSelect.showNum(data.getSelected() ? mSelectManager.getFileIndex(data) + 1 : 0);
        dealThirdMultipleGetMaskView(ivHolder, data);
    }

    /**
     * States 3 and 4 clear the mask and states 5 and 6 show the cannot-select mask. Any other
     * state keeps the mask hidden, as the earlier hideDifferentiationView call left it.
     */
    private void dealThirdMultipleGetMaskView(ImageViewHolder holder, PhotoData data) {
        int curState = mSelectManager.getFileSelectState(data);
        switch (curState) {
            case 3:
            case 4:
                holder.mViewMask.setVisibility(View.GONE);
                break;
            case 5:
            case 6:
                holder.mViewMask.setVisibility(View.VISIBLE);
                holder.mViewMask.setBackground(mContext.getResources().getDrawable(R.color.select_mask_cannot_select));
                break;
            default:
                break;
        }
    }

    private void dealSelectOnclick(ImageViewHolder ivHolder) {
        if (mOnMediaSelectedListener != null) {
            // The live adapter position accounts for inserts and removals since binding.
            // NO_POSITION, which a holder reports while it is being removed, is ignored.
            int pos = ivHolder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                // ivAlbumSelect is passed as the view whichever control was tapped.
                mOnMediaSelectedListener.onSelected(ivHolder.ivAlbumSelect, pos);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The two extra positions are the footer rows that getItemViewType reports for indices at
        // or past the list size.
        return dataList.size() + 2;
    }

    private void displayImage(PhotoData data, ImageView imageView) {
        RequestOptions options;
        // The suffix test has no dot, so any path ending in "gif" skips both the memory and the
        // disk cache.
        if (data.getPath().endsWith("gif")) {
            options = new RequestOptions().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_selfie_album_default);
        } else {
            options = new RequestOptions()
                    .placeholder(R.drawable.ic_selfie_album_default);
        }
        // Only an exact 240 by 240 screen gets the smaller 120 by 120 decode size. Every other
        // screen uses 160 by 180.
        if (ScreenUtils.getScreenWidth() == 240
                && ScreenUtils.getScreenHeight() == 240) {
            options.override(120, 120);
        } else {
            options.override(160, 180);
        }
        // Sensitive items apply blurRequestOptions instead of options, so the placeholder, size
        // override and gif cache settings above are not used for them.
        if (data.isSensitive()) {
            RequestOptions blurRequestOptions;
            // Paths ending in ".mp4" get different BlurTransformation arguments from all other
            // files.
            if (data.getPath().endsWith(".mp4")) {
                blurRequestOptions = RequestOptions.bitmapTransform(new BlurTransformation(mContext, 30, 3));
            } else {
                blurRequestOptions = RequestOptions.bitmapTransform(new BlurTransformation(mContext, 18, 1));
            }
            Glide.with(mContext).load(data.getPath()).apply(blurRequestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide go on with its normal handling of the failure on
                    // the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (resource instanceof GifDrawable) {
                        GifDrawable drawable = (GifDrawable) resource;
                        // Animated results play through once and then stop, instead of looping.
                        drawable.setLoopCount(1);
                        drawable.start();
                    }
                    // Returning false lets Glide still set the drawable on the image view.
                    return false;
                }
            }).into(imageView);
        } else {
            Glide.with(mContext).load(data.getPath()).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (resource instanceof GifDrawable) {
                        GifDrawable drawable = (GifDrawable) resource;
                        drawable.setLoopCount(1);
                        drawable.start();
                    }
                    return false;
                }
            }).into(imageView);
        }

    }


    public void updateAlbumListConfig(AbsAlbumListConfig albumListConfig) {
        mAlbumListConfig = albumListConfig;
    }

    /**
     * Supplies one model per adapter position for ListPreloader.
     */
    @Override
    public List<PhotoData> getPreloadItems(int position) {
        // footer positions have no photo to preload
        if (position >= dataList.size()) {
            return Collections.emptyList();
        }
        return Collections.singletonList(dataList.get(position));
    }

    @Override
    public RequestBuilder getPreloadRequestBuilder(PhotoData item) {
        // Uses the same 160 by 180 override as the thumbnail request on screens other than 240 by
        // 240, but without the placeholder, gif cache settings or blur.
        RequestOptions options = new RequestOptions()
                .override(160, 180);
        return Glide.with(mContext).load(item.getPath())
                .apply(options);
    }

    /**
     * Reports the same fixed size for every item, matching getPreloadRequestBuilder.
     */
    @Override
    public int[] getPreloadSize(PhotoData item, int adapterPosition, int perItemPosition) {
        return new int[]{160, 180};
    }

    /**
     * Declared as an inner class because its constructor reads the adapter's mAlbumListConfig.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {

        private ImageView ivPhoto;

        private ImageView ivSensitive;
        private ImageView photoSignIv;
        private TextView tvPhotoIdentify;

        private OnRecyclerItemClickListener itemClickListener;

        private OnRecyclerItemLongClickListener itemLongClickListener;

        /**
         * Besides showing the mode 4 check icon, this view is passed to OnMediaSelectedListener on
         * every selection tap.
         */
        ImageView ivAlbumSelect;

        ImageView ivAlbumSelectSelfMultiple;

        RelativeLayout rlAlbumSelectSelfMultiple;

        private final FrameLayout ivPublishItemSelectLayout;
        private final SelectNumView mTvSelect;
        private final View mViewMask;

        public ImageViewHolder(View itemView, OnRecyclerItemClickListener listener, OnRecyclerItemLongClickListener longClickListener) {
            super(itemView);
            itemClickListener = listener;
            itemLongClickListener = longClickListener;
            itemView.setOnClickListener(this);
            // The config type is read when the holder is created, so a later updateAlbumListConfig
            // does not add or remove long-click handling on holders that already exist.
            if (mAlbumListConfig.getType() != 3) {
                itemView.setOnLongClickListener(this);
            }
            ivPhoto = itemView.findViewById(R.id.thumb_iv);
            ivSensitive = itemView.findViewById(R.id.iv_sensitive);
            photoSignIv = itemView.findViewById(R.id.iv_photo_sign);
            ivAlbumSelect = itemView.findViewById(R.id.iv_album_select);
            mTvSelect = itemView.findViewById(R.id.iv_publish_item_select);
            ivPublishItemSelectLayout = itemView.findViewById(R.id.iv_publish_item_select_layout);
            mViewMask = itemView.findViewById(R.id.view_publish_item_mask);
            ivAlbumSelectSelfMultiple = itemView.findViewById(R.id.iv_album_select_self_multiple);
            rlAlbumSelectSelfMultiple = itemView.findViewById(R.id.rl_album_select_self_multiple);
            tvPhotoIdentify = itemView.findViewById(R.id.tv_photo_identify);
        }

        @Override
        public void onClick(View view) {
            // Taps on a holder that is being removed are logged and ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                LogUtil.d(TAG, "onClick but get position exception:" + getAdapterPosition());
                return;
            }
            if (itemClickListener != null) {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    itemClickListener.click(view, pos);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    itemLongClickListener.click(v, pos);
                    // Stops the parent from intercepting the rest of this touch gesture once a
                    // long press is handled.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            // The long press is consumed even when no listener is set or the position is invalid,
            // so it never falls through as a plain click.
            return true;
        }
    }

    /**
     * Footers carry no data, and onBindViewHolder does nothing for them.
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the view that was tapped and its current adapter position.
     */
    public interface OnRecyclerItemClickListener {
        void click(View view, int position);
    }

    public interface OnRecyclerItemLongClickListener {
        void click(View view, int position);
    }

    /**
     * v is the holder's ivAlbumSelect view and p is the current adapter position of the tapped
     * item.
     */
    public interface OnMediaSelectedListener {
        void onSelected(View v, int p);
    }
}
