/*
 * Supplies the pages of a full-screen photo preview pager. Each page is a view inflated from
 * vp_item_image and cached by position in mCacheViews until destroyItem empties its slot.
 * displayImage fills the page: it probes the file's pixel size, picks a platform-dependent decode
 * size and loads the picture with Glide, blurred when the item is marked sensitive. Selection
 * controls on each page depend on the album config type and mIsShowCheckBox, and selection numbers
 * come from the SelectManager. setPrimaryItem and onPageScroll together record the on-screen page
 * as currentView, which getItemPosition, restorePhotoViewScale and the primary-item getters rely
 * on.
 */
package com.brirevan.camera.app.module.album.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.album.config.AbsAlbumListConfig;
import com.brirevan.camera.app.module.album.config.DefaultAlbumListConfig;
import com.brirevan.camera.app.module.album.manager.SelectManager;
import com.brirevan.camera.app.module.album.view.SelectNumView;
import com.brirevan.camera.app.widget.BlurTransformation;
import com.brirevan.camera.app.widget.cameraview.core.Size;
import com.brirevan.camera.app.widget.viewpager.PagerAdapter;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.List;

/**
 * <p>图片预览页适配器</p>
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private static final String TAG = "PhotoPagerAdapter";
    private Context context;
    private List<PhotoData> dataList;
    private OnItemTapListener mItemTapListener;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private AlbumAdapter.OnMediaSelectedListener mOnMediaSelectedListener;
    /**
     * Together with setPrimaryItemCount, this makes setPrimaryItem record currentView only once
     * after each onPageScroll reset.
     */
    private boolean hasSetPrimaryItem = false;
    /**
     * Height-to-width ratio above which a page switches to CENTER_CROP when
     * WatchModelUtil.isZhanxun() is true; API25_SCALE is used otherwise.
     */
    private static final double API19_SCALE = 1.0;
    private static final double API25_SCALE = 1.125;
    private int setPrimaryItemCount = 0;
    /**
     * The page view recorded by setPrimaryItem; stays null until the second setPrimaryItem call
     * after construction or the last onPageScroll.
     */
    private View currentView;
    /**
     * Page index written only through setPosition or onPageScroll; ViewHolder.onClick reports this
     * value rather than the tapped page's own index.
     */
    private int position;
    private SelectManager mSelectManager;
    /**
     * Page views keyed by position; destroyItem stores null so the next instantiateItem for that
     * position inflates a fresh view.
     */
    private SparseArray<View> mCacheViews = new SparseArray<>();
    /**
     * Starts with the default config so getType() has a non-null receiver before
     * setAlbumListConfig is called.
     */
    private AbsAlbumListConfig mAlbumListConfig = new DefaultAlbumListConfig();
    private boolean mIsShowCheckBox = false;

    public PhotoPagerAdapter(Context context, List<PhotoData> dataList) {
        super();
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Replaces the list reference without clearing mCacheViews, so a cached view at a position is
     * reused for whatever item now sits there.
     */
    public void updatePhotoDataList(List<PhotoData> photoDatas) {
        this.dataList = photoDatas;
        notifyDataSetChanged();
    }

    public void setSelectManager(SelectManager selectManager) {
        this.mSelectManager = selectManager;
    }

    public void setAlbumListConfig(AbsAlbumListConfig config) {
        this.mAlbumListConfig = config;
    }

    public void setOnMediaSelectedListener(AlbumAdapter.OnMediaSelectedListener listener) {
        this.mOnMediaSelectedListener = listener;
    }

    @Override
    public int getCount() {
        // Logs on every call; dataList must be non-null here, since it is dereferenced directly.
        LogUtil.d(TAG, "size = " + dataList.size());
        return  dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2: 位置已失效需重建，-1: 位置不变
        if (currentView == object) {
            return -2;
        } else {
            return -1;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.d(TAG, "instantiateItem" + position);
        View view;
        final ViewHolder holder;
        // A null slot means the position was never built or was emptied by destroyItem, so a new
        // view and ViewHolder are made.
        if (mCacheViews.get(position) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.vp_item_image, container, false);
            PhotoView photoView = view.findViewById(R.id.iv_photo);
            RelativeLayout ivSensitive = view.findViewById(R.id.rl_sensitive_tip);
            SelectNumView mTvSelect = view.findViewById(R.id.iv_publish_item_select);
            ImageView mIvViewSelectSelfMultiple = view.findViewById(R.id.iv_item_select_self_multiple);
            FrameLayout mIvPublishItemSelectLayout = view.findViewById(R.id.iv_publish_item_select_layout);
            TextView tvHintCannotSelectVideo = view.findViewById(R.id.tv_hint_cannot_select_video);
            // Placeholder shown until the Glide load in displayImage replaces it.
            photoView.setImageResource(R.drawable.ic_self_album_big);
            View clickView = view.findViewById(R.id.view_for_click);
            holder = new ViewHolder(photoView, ivSensitive, clickView, mTvSelect,
                    tvHintCannotSelectVideo, mIvPublishItemSelectLayout, mIvViewSelectSelfMultiple);
            // Listeners are copied into the holder only at inflation, so setters called later do
            // not reach views already cached.
            holder.setmItemLongClickListener(mItemLongClickListener);
            holder.setmItemTapListener(mItemTapListener);
            view.setTag(holder);
        } else {
            view = mCacheViews.get(position);
            holder = (ViewHolder) view.getTag();
        }
        // Both fresh and cached views are added to the container here; a cached view is only
        // returned to the cache after destroyItem has removed it, so it has no parent at this
        // point.
        container.addView(view);
        PhotoData data = dataList.get(position);
        //仅仅支持普通图片(0)和实况(2)
        if (data.getType() == 0
                || data.getType() == 2) {
            // Zoomable items (types 0 and 2) hide the click overlay; every other type disables
            // zoom and shows the overlay so clicks still reach the holder.
            holder.photoView.setEnabled(true);
            holder.clickView.setVisibility(View.GONE);
        } else {
            holder.photoView.setEnabled(false);
            holder.clickView.setVisibility(View.VISIBLE);
        }
        // 多选的判断条件
        boolean isMultiSelectedType = mAlbumListConfig.getType() == 1;
        //判断是否为普通图片或实况
        boolean isPicOrVideo = data.getType() == 0
                || data.getType() == 2;
        //判断是否要展示选择按钮
        if (isMultiSelectedType && isPicOrVideo && mIsShowCheckBox) {
            holder.mIvViewSelectSelfMultiple.setEnabled(true);
            holder.mIvViewSelectSelfMultiple.setVisibility(View.VISIBLE);
        } else {
            holder.mIvViewSelectSelfMultiple.setEnabled(false);
            holder.mIvViewSelectSelfMultiple.setVisibility(View.GONE);
        }


        // displayImage runs before dealMulSelectPhotoView, so in config type 3 dealMaskView's
        // overlay visibility is the one that takes effect.
        displayImage(holder, data);
        dealMulSelectPhotoView(holder, position);
        mCacheViews.put(position, view);
        return view;
    }

    /**
     * Shows the numbered select control only for config type 3; for any other type it hides the
     * control and leaves its click listener and number untouched.
     */
    private void dealMulSelectPhotoView(ViewHolder holder, int position) {
        if (mAlbumListConfig.getType() != 3) {
            holder.ivPublishItemSelectLayout.setVisibility(View.GONE);
            return;
        }
        PhotoData photoData = dataList.get(position);
        if (photoData == null){
            return;
        }
        if (photoData.getType() == 0 &&mIsShowCheckBox) {
            holder.ivPublishItemSelectLayout.setVisibility(View.VISIBLE);
        } else {
            holder.ivPublishItemSelectLayout.setVisibility(View.GONE);
        }
        // The position is stored on the view so the shared click listener can read it back instead
        // of capturing a loop variable.
        holder.ivPublishItemSelectLayout.setTag(position);
        holder.ivPublishItemSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMediaSelectedListener != null) {
                    int pos = (int) v.getTag();
                    LogUtil.i(TAG, "position:" + pos);
                    mOnMediaSelectedListener.onSelected(v, pos);
                }

            }
        });

        // Shown number is the zero-based SelectManager index plus one, so 0 means unselected and
        // the first selected file shows 1; setSelectManager must have been called before this
        // point.
        int index = 0;
        if (photoData.getSelected()) {
            index = mSelectManager.getFileIndex(photoData) + 1;
        }
        holder.mTvSelect.showNum(index);
        dealMaskView(holder, photoData);

    }

    /**
     * Always shows the click overlay and hides the hint first, then reveals the hint only when the
     * SelectManager state is 5.
     */
    public void dealMaskView(ViewHolder holder, PhotoData photoData) {
        int type = mSelectManager.getFileSelectState(photoData);
        holder.clickView.setVisibility(View.VISIBLE);
        holder.tvHintCannotSelectVideo.setVisibility(View.GONE);
        switch (type) {
            case 5:
                holder.tvHintCannotSelectVideo.setVisibility(View.VISIBLE);
                // Items of type 1 get the video hint; any other type gets the live-photo hint.
                String tips = photoData.getType() == 1
                        ? context.getResources().getString(R.string.hint_cannot_select_video)
                        : context.getResources().getString(R.string.hint_cannot_select_live_photo);
                holder.tvHintCannotSelectVideo.setText(tips);
                break;
            default:
                break;
        }
    }

    private void displayImage(ViewHolder holder, final PhotoData data) {
        if (data.isSensitive()) {
            holder.ivSensitive.setVisibility(View.VISIBLE);
        } else {
            holder.ivSensitive.setVisibility(View.GONE);
        }
        // The selected/unselected icon is refreshed only in config type 1; in other types the icon
        // keeps whatever drawable it had.
        if (mAlbumListConfig.getType() == 1) {
            if (data.getSelected()) {
                holder.mIvViewSelectSelfMultiple.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_selected));
            } else {
                holder.mIvViewSelectSelfMultiple.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_unselected));
            }
        }
        String filePath;
        // Panorama items are sized and loaded from their thumbnail rather than the full file.
        if (data.isPanoramaPhoto()) {
            //全景照片
            filePath = data.getThumbnailPath();
        } else {
            filePath = data.getPath();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image dimensions without allocating pixels; if decoding fails
        // BitmapFactory reports -1 for both, which falls into the smallest preview size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        Size previewSize = getPreviewSize(options.outWidth, options.outHeight);
        LogUtil.d(TAG, "reqWidth =" + previewSize.getWidth() + ", reqHeight =" + previewSize.getHeight());
        // Sensitive items load data.getPath() with a blur transformation and no size override;
        // paths ending in .mp4 use different blur arguments than other files.
        if (data.isSensitive()) {
            RequestOptions requestOptions;
            if(data.getPath().endsWith(".mp4")){
                requestOptions = RequestOptions.bitmapTransform(new BlurTransformation(context,30,3));
            }else{
                requestOptions = RequestOptions.bitmapTransform(new BlurTransformation(context,20,2));
            }

            Glide.with(context)
                    .load(data.getPath())
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource instanceof GifDrawable){
                                GifDrawable gifDrawable = (GifDrawable) resource;
                                // Plays an animated result once rather than looping.
                                gifDrawable.setLoopCount(1);//设置播放次数
                                gifDrawable.start();   //播放gif
                            }
                            return false;
                        }
                    })
                    .into(holder.photoView);
        } else {
            // Non-sensitive items are decoded at the platform preview size to bound memory, e.g. a
            // 1500x1600 file on the isGaotong() path loads at 880x990.
            RequestOptions requestOptions = new RequestOptions().override(previewSize.getWidth(), previewSize.getHeight());
            Glide.with(context)
                    .load(filePath)
                    .apply(requestOptions)
                    .into(holder.photoView);
        }


        // Example: a 1200-wide, 1600-high image gives 1.33, above both thresholds, so it is
        // cropped to fill; a 1600x1200 landscape gives 0.75 and keeps its current scale type.
        double scale = options.outHeight / (double) options.outWidth;
        if (WatchModelUtil.isZhanxun()) {
            if (scale > API19_SCALE) {
                // Only CENTER_CROP is ever set here; destroyItem restores FIT_CENTER, so a cached
                // view does not keep the crop after the pager destroys it.
                holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } else {
            if (scale > API25_SCALE) {
                holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

    }

    private Size getPreviewSize(int width, int height) {
        //平台区分设置getQuaPreviewSize和getSprdPreviewSize
        if (WatchModelUtil.isGaotong()) {
            return getQuaPreviewSize(width, height);
        }
        return getSprdPreviewSize(width, height);
    }

    /**
     * Steps up through four sizes only when both dimensions exceed each threshold: 2000x2600
     * returns 960x1080, while 2000x1000 stays at 640x720 because its height fails the first check.
     */
    private Size getQuaPreviewSize(int width, int height) {
        int previewWidth = 640;
        int previewHeight = 720;
        if (width > 640 && height > 720) {
            if (width > 1280 && height > 1440) {
                if (width > 1944 && height > 2592) {
                    previewWidth = 960;
                    previewHeight = 1080;
                } else {
                    previewWidth = 880;
                    previewHeight = 990;
                }
            } else {
                previewWidth = 720;
                previewHeight = 810;
            }
        }
        return new Size(previewWidth, previewHeight);
    }

    /**
     * Every branch yields a square: 480 unless both sides exceed 960, 600 up to 1200, and 960 when
     * both sides exceed 1200; for example 1000x1000 returns 600x600.
     */
    private Size getSprdPreviewSize(int width, int height) {
        int previewWidth = 600;
        int previewHeight = 480;
        if (width > 960 && height > 960) {
            if (width > 1200 && height > 1200) {
                previewWidth = 960;
                previewHeight = 960;
            } else {
                previewWidth = 600;
                previewHeight = 600;
            }
        } else {
            previewWidth = 480;
            previewHeight = 480;
        }
        return new Size(previewWidth, previewHeight);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtil.d(TAG, "destroyItem" + position);
        View view = (View) object;
        container.removeView(view);
        ViewHolder tag = (ViewHolder) view.getTag();
        // Drops the bitmap and resets the scale type so a later reuse starts from a neutral state.
        tag.photoView.setImageBitmap(null);
        tag.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Storing null rather than removing the key forces a fresh inflate for this position next
        // time.
        mCacheViews.put(position, null);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The first call after a reset is skipped and the page passed on the second call becomes
        // currentView; the count starts again only after onPageScroll.
        setPrimaryItemCount++;
        if (!hasSetPrimaryItem &&  setPrimaryItemCount > 1) {
            hasSetPrimaryItem = true;
            currentView = (View) object;
        }
    }


    /**
     * Reloads the recorded page with the item at the given position; does nothing until
     * setPrimaryItem has recorded a view.
     */
    public void restorePhotoViewScale(int position) {
        if (currentView == null) {
            return;
        }
        Object tag = currentView.getTag();

        if (!(tag instanceof ViewHolder)) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) tag;
        displayImage(viewHolder,dataList.get(position));
    }


    /**
     * 获取viewpager当前位置显示的对象
     */
    public View getPrimaryItem() {
        return currentView;
    }

    /**
     * 获取viewpager当前位置显示对象中的imageview
     */
    public ImageView getPrimaryImageView() {
        // Needs currentView to have been recorded by setPrimaryItem first.
        return currentView.findViewById(R.id.iv_photo);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Must be called on each page change so setPrimaryItem records the new page and clicks report
     * the new position.
     */
    public void onPageScroll(int position) {
        setPosition(position);
        hasSetPrimaryItem = false;
        setPrimaryItemCount = 0;
    }

    public void isShowCheckBox(boolean isShowCheckBox){
        mIsShowCheckBox = isShowCheckBox;
    }

    public void setItemTapListener(OnItemTapListener listener) {
        this.mItemTapListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.mItemLongClickListener = itemLongClickListener;
    }

    public void clearData() {
        // Empties the cache so every later instantiateItem inflates a new view.
        mCacheViews.clear();
    }

    public interface OnItemTapListener {
        void onTapItem(ImageView view, float x, float y);
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(View view);
    }

    /**
     * Binds one page's widgets and forwards its gestures: photo taps go to the tap listener,
     * clicks on the photo, overlay or multi-select icon go to the adapter's click listener, and
     * long clicks go to the long-click listener.
     */
    public class ViewHolder implements OnPhotoTapListener, View.OnClickListener, View.OnLongClickListener {
        PhotoView photoView;
        RelativeLayout ivSensitive;
        private View clickView;
        SelectNumView mTvSelect;
        FrameLayout ivPublishItemSelectLayout;
        private TextView tvHintCannotSelectVideo;
        private OnItemTapListener mItemTapListener;
        private OnItemLongClickListener mItemLongClickListener;
        ImageView mIvViewSelectSelfMultiple;

        public ViewHolder(PhotoView photoView, RelativeLayout ivSensitive, View clickView, SelectNumView mTvSelect, TextView tvHintCannotSelectVideo, FrameLayout ivPublishItemSelectLayout, ImageView mIvViewSelectSelfMultiple) {
            this.photoView = photoView;
            this.ivSensitive = ivSensitive;
            this.clickView = clickView;
            this.mTvSelect = mTvSelect;
            this.ivPublishItemSelectLayout = ivPublishItemSelectLayout;
            this.tvHintCannotSelectVideo = tvHintCannotSelectVideo;
            this.mIvViewSelectSelfMultiple = mIvViewSelectSelfMultiple;
            // Long-click handlers are attached only when the config type at construction is not 3.
            if (mAlbumListConfig.getType() != 3) {
                this.photoView.setOnLongClickListener(this);
                this.clickView.setOnLongClickListener(this);
            }
            this.photoView.setOnClickListener(this);
            this.photoView.setOnPhotoTapListener(this);
            this.clickView.setOnClickListener(this);
            this.mIvViewSelectSelfMultiple.setOnClickListener(this);
        }

        public void setmItemTapListener(OnItemTapListener mItemTapListener) {
            this.mItemTapListener = mItemTapListener;
        }

        public void setmItemLongClickListener(OnItemLongClickListener mItemLongClickListener) {
            this.mItemLongClickListener = mItemLongClickListener;
        }

        public PhotoView getPhotoView() {
            return photoView;
        }

        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            if (mItemTapListener != null) {
                mItemTapListener.onTapItem(view, x, y);
            }
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // Reports the adapter's current position field, not the position of the page that
                // owns this holder.
                onItemClickListener.onClick(v, PhotoPagerAdapter.this.position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The config type is checked again because it may have changed after this holder was
            // built.
            if (mItemLongClickListener != null
                    && mAlbumListConfig.getType() != 3) {
                mItemLongClickListener.onLongClick(v);
            }
            // Always consumes the long press, even when no listener is set or the config type is
            // 3.
            return true;
        }
    }

}
