/*
 * Backs the sticker panel list. Each DbSticker row shows its thumbnail, a selected or normal
 * background, and its download state; status 0, 1 and 2 mean not downloaded, downloading and
 * downloaded. Position 0 is the cancel entry and means no sticker is selected. Download callbacks
 * arrive through notifyDownloadStatus, notifyDownloadProgress and updateStickerFinish, which
 * update the DbSticker in place and call notifyItemChanged with a string payload. The payload
 * overload of onBindViewHolder then redraws only the download views or the background. Clicks
 * update mCurrSelectPosition, call the registered OnClickListener and post EventBus events.
 */
package com.brirevan.camera.app.module.takephoto.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.constant.BeautyConstant;
import com.brirevan.camera.app.event.EventBusData;
import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.camera.app.widget.CircleProgressBar;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 贴纸面板列表适配器
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private static final String TAG = "StickerAdapter";
    /**
     * Payload strings passed to notifyItemChanged and matched in the payload overload of
     * onBindViewHolder, so only part of a row is redrawn.
     */
    private static final String PART_DOWNLOAD_START = "part_download_start";
    private static final String PART_DOWNLOAD_PROGRESS = "part_download_progress";
    private static final String PART_DOWNLOAD_FAIL = "part_download_fail";
    private static final String PART_DOWNLOAD_FINISH = "part_download_finish";
    private static final String PART_REFRESH_BG = "part_refresh_bg";
    /**
     * 默认选中位置
     */
    private static final int NONE_POSITION = 0;
    private Context mContext;
    /**
     * Adapter position of the selected row. 0, which is also the field's initial value, means the
     * cancel entry and no sticker.
     */
    private int mCurrSelectPosition;
    private List<DbSticker> mStickers;
    /**
     * Main-thread handler that delays the background refresh after a download finishes.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    // 贴纸第一次加载缓存
    private Map<String, Bitmap> mStickerCacheMap = new HashMap<>();

    /**
     * When false, item taps return at once without changing the selection; set through
     * enableItemClick.
     */
    private Boolean mItemEnableClick = true;

    /**
     * The list is kept by reference; the download callbacks mutate its DbSticker objects and
     * replace entries in it.
     */
    public StickerAdapter(Context context, List<DbSticker> stickers) {
        this.mContext = context;
        this.mStickers = stickers;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_view, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is read; any further payloads merged into the same bind are not
        // acted on.
        if (payloads == null || payloads.isEmpty()) {
            // 无 payload 时全量绑定
            onBindViewHolder(holder, position);
        } else {
            // 局部刷新
            String payload = (String)payloads.get(0);
            // A position at or beyond the current count, or a payload string that matches none of
            // the constants, leaves the row unchanged.
            if (position < getItemCount()) {
                DbSticker dbSticker = mStickers.get(position);
                LogUtil.i(TAG, "onBindViewHolder: part refresh: payload: " + payload + ", dbSticker: " + dbSticker);
                // PART_DOWNLOAD_FINISH and PART_DOWNLOAD_PROGRESS both go to dealStickerDownload,
                // which chooses what to draw from the sticker's stored status, not from the
                // payload.
                if (PART_DOWNLOAD_START.equals(payload)) {
                    // 开始下载的动画
                    dealStickerStartDownload(holder);
                } else if (PART_DOWNLOAD_FINISH.equals(payload)) {
                    // 下载完成的状态
                    dealStickerDownload(holder, dbSticker, position);
                } else if (PART_DOWNLOAD_PROGRESS.equals(payload)) {
                    // 只更新下载进度
                    dealStickerDownload(holder, dbSticker, position);
                } else if (PART_REFRESH_BG.equals(payload)) {
                    // 贴纸选中/未选中背景色变化
                    dealStickerBgChange(holder, position, dbSticker);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, final int position) {
        // A full bind sets the download indicators, background and image. The row is highlighted
        // only if it is the selected position and its status is 2.
        int selectedPosition = getCurrSelectPosition();
        DbSticker dbSticker = mStickers.get(position);

        // 设置中间下载动画或者下载百分比
        holder.setDownStatus(dbSticker);
        // 设置选中/未选中背景
        holder.setItemBackground(position == selectedPosition, dbSticker);
        // 设置内容
        holder.setIvContent(dbSticker);
    }

    @Override
    public int getItemCount() {
        return mStickers.size();
    }

    /**
     * Returns null while position 0, the cancel entry, is selected.
     */
    public DbSticker getCurrSelectSticker() {
        return getStickerByPosition(mCurrSelectPosition);
    }

    /**
     * Position 0 returns null rather than the cancel entry's DbSticker. Any other position indexes
     * mStickers directly, so an out-of-range value throws.
     */
    private DbSticker getStickerByPosition(int pos){
        DbSticker dbSticker = null;
        if (pos == NONE_POSITION){
            return null; // 取消按钮代表未选中
        } else {
            dbSticker = mStickers.get(pos);
        }

        return dbSticker;
    }

    /**
     * 开始下载
     *
     * @param holder
     */
    private void dealStickerStartDownload(StickerViewHolder holder) {
        holder.playStartDownloadAnim();
    }

    /**
     * 下载时，设置进度显示
     *
     * @param holder
     * @param dbSticker
     */
    private void dealStickerProgress(StickerViewHolder holder, DbSticker dbSticker) {
        holder.setProgress(dbSticker.getProgress());
    }

    /**
     * 贴纸背景色变化
     *
     * @param holder StickerViewHolder
     * @param position
     * @param dbSticker DbSticker
     */
    private void dealStickerBgChange(StickerViewHolder holder, int position, DbSticker dbSticker) {
        holder.setItemBackground(position == getCurrSelectPosition(), dbSticker);
    }

    /**
     * 完全下载完成
     * @param holder StickerViewHolder
     * @param dbSticker DbSticker
     * @param position
     */
    private void dealStickerFinish(StickerViewHolder holder, DbSticker dbSticker, final int position) {
        // 下载完成，刷新成已下载状态
        holder.setDownStatus(dbSticker);
        // After 500 ms the row is rebound with PART_REFRESH_BG, so a selected sticker gets the
        // selected background once its status is 2. The position is captured now, so if the list
        // changes in between, whatever row is then at that index is refreshed.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position, PART_REFRESH_BG);
            }
        }, 500);
    }

    /**
     * 设置贴纸下载状态
     *
     * @param holder StickerViewHolder
     * @param dbSticker DbSticker
     */
    private void dealStickerDownload(StickerViewHolder holder
            , DbSticker dbSticker, int position) {
        // Status 0 falls back to a full bind, status 1 only moves the progress bar, and status 2
        // runs the finish handling. As a result, the delayed background refresh for a finish
        // payload happens only if the stored status is already 2.
        int status = dbSticker.getStatus();
        switch (status) {
            // 未下载
            case 0: {
                onBindViewHolder(holder, position);
                break;
            }
            // 下载中
            case 1: {
                dealStickerProgress(holder, dbSticker);
                break;
            }
            // 下载完成
            case 2: {
                dealStickerFinish(holder, dbSticker, position);
                break;
            }
            default: {
                LogUtil.i(TAG, "setDownStatus: error status. status: " + dbSticker.getStatus());
                break;
            }
        }
    }

    /**
     * Returns the adapter's own list object, not a copy.
     */
    public List<DbSticker> getData(){
        return mStickers;
    }

    /**
     * Linear search by name in which the first match wins, and null is returned when nothing
     * matches. getName() is called on each entry checked, so a null name before the match throws.
     */
    public DbSticker getDbStickerByName(String stickerName) {
        DbSticker sticker = null;
        for (DbSticker dbSticker : mStickers) {
            if (dbSticker.getName().equals(stickerName)) {
                sticker = dbSticker;
                break;
            }
        }
        return sticker;
    }

    /**
     * 获取已下载贴纸的名称
     * @return 贴纸名称列表
     */
    public List<String> getDownloadedStickerName() {
        List<String> downloadedStickerList = new ArrayList<>();

        for (DbSticker dbSticker : mStickers) {
            // Skips the entry named "cancel" and keeps only status 2. For example, cancel, a with
            // status 2 and b with status 1 give the list [a].
            if (!"cancel".equals(dbSticker.getName())
                    && 2 == dbSticker.getStatus()) {
                downloadedStickerList.add(dbSticker.getName());
            }
        }
        return downloadedStickerList;
    }

    public int getCurrSelectPosition() {
        return mCurrSelectPosition;
    }

    /**
     * 通过sticker id获取position
     * @param s DbSticker
     * @return position
     */
    public int getPositionBySticker(DbSticker s) {
        // Compares sticker ids and returns the first matching index, or -1 if there is none.
        int position = 0;
        for (DbSticker dbSticker : mStickers) {
            if (dbSticker.getStickerId() == s.getStickerId()) {
                return position;
            } else {
                position++;
            }
        }
        return -1;
    }

    /**
     * Only stores the value; the caller has to notify the rows whose background changed.
     */
    public void setCurrSelectPosition(int mCurrSelectPosition){
        this.mCurrSelectPosition = mCurrSelectPosition;
    }

    public void setData(List<DbSticker> stickers) {
        // A list that CollectionUtil.isEmpty reports as empty is logged and ignored, and the old
        // data stays.
        if (CollectionUtil.isEmpty(stickers)) {
            LogUtil.w(TAG, "setData: data is empty.");
        } else {
            this.mStickers = stickers;
            notifyDataSetChanged();
        }
    }

    public void changeSelectSticker(DbSticker sticker) {
        int selectPos;
        // A null sticker selects the cancel entry at position 0. A sticker that is not in the list
        // yields -1, which is stored as the selection.
        if (sticker != null) {
            selectPos = getPositionBySticker(sticker);
        } else {
            selectPos = NONE_POSITION;
        }

        int oldSelectPos = getCurrSelectPosition();
        setCurrSelectPosition(selectPos);
        // Clearing the selection rebinds every row. Otherwise the old row gets only a background
        // refresh and the new row gets a full bind.
        if (selectPos == NONE_POSITION) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(oldSelectPos, PART_REFRESH_BG);
            notifyItemChanged(selectPos);
        }
    }

    /**
     * 是否允许子项被点击
     * @param isItemEnableClick 可点击
     */
    public void enableItemClick(boolean isItemEnableClick) {
        this.mItemEnableClick = isItemEnableClick;
    }

    /**
     * Each holder loads the download Lottie animation in its constructor and owns the click
     * handling that drives selection.
     */
    class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLogo;

        RelativeLayout rlItemBackground;


        LottieAnimationView animDownload;

        CircleProgressBar pbBar;

        ImageView ivDownload;

        /**
         * Tags written onto the background view, so setItemBg can tell which drawable is already
         * set.
         */
        private static final String IV_TAG_NORMAL = "iv_tag_normal";
        private static final String IV_TAG_SELECT = "iv_tag_select";

        /**
         * Shown on the progress bar in place of zero or negative progress.
         */
        private static final float MIN_PROGRESS = 0.1f;

        public StickerViewHolder(View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_sticker_view_item_logo);

            rlItemBackground = (RelativeLayout) itemView.findViewById(R.id.rl_item_bk);


            animDownload = (LottieAnimationView) itemView.findViewById(R.id.anim_download);
            pbBar = (CircleProgressBar) itemView.findViewById(R.id.pb_sticker_view_item);
            ivDownload = (ImageView) itemView.findViewById(R.id.iv_sticker_view_item_download);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mItemEnableClick) {
                        return;
                    }

                    // NO_POSITION occurs while the holder has no current adapter position, for
                    // example during a removal.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    int oldSelectedPosition = getCurrSelectPosition();
                    // For position 0 dbSticker is null, and the listener receives that null.
                    DbSticker dbSticker = getStickerByPosition(position);

                    LogUtil.i(TAG, "onClick: position: " + position + ", item: " + dbSticker);
                    // Tapping cancel while cancel is already selected posts event 5 and stops.
                    // Tapping it from another selection posts event 7 and then continues like any
                    // other click with position 0.
                    if (position == NONE_POSITION) {
                        if (getCurrSelectPosition() == NONE_POSITION) {
                            // 已经是‘取消’时再次点击
                            EventBus.getDefault().post(new EventBusData(5, null));
                            return;
                        } else {
                            // 回到默认贴纸，未选中任何贴纸
                            setCurrSelectPosition(NONE_POSITION);
                            EventBus.getDefault().post(new EventBusData(7, null));
                        }
                    }

                    // 设置当前已选贴纸
                    setCurrSelectPosition(position);
                    // The listener fires for any accepted tap, including a sticker that is not
                    // downloaded yet.
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(dbSticker);
                    }

                    // Rows are redrawn only when the selection moved: the old row gets only its
                    // background, the new row a full bind.
                    if (oldSelectedPosition != position) {
                        notifyItemChanged(oldSelectedPosition, PART_REFRESH_BG);
                        notifyItemChanged(position);
                    }

                }
            });

            // The composition is set on animDownload from the load callback, and loop(false) makes
            // each download animation play once.
            LottieComposition.Factory.fromAssetFileName(mContext, "sticker_download.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    animDownload.setComposition(composition);
                    animDownload.loop(false);
                }
            });
            // When the animation starts, the static download icon is hidden and the animated view
            // is shown in its place.
            animDownload.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animDownload.setVisibility(View.VISIBLE);
                    ivDownload.setVisibility(View.GONE);
                }
            });
        }

        void setItemBg(String tag) {
            // The tag check avoids setting the same drawable on every bind. A tag other than the
            // two constants is stored but sets no drawable.
            if (tag.equals(rlItemBackground.getTag())) {
                // 如果和之前状态一样，不设置
                return;
            }

            switch (tag) {
                case IV_TAG_NORMAL :
                    rlItemBackground.setBackgroundResource(R.drawable.filter_normal);
                    break;

                case IV_TAG_SELECT:
                    rlItemBackground.setBackgroundResource(R.drawable.filter_select);
                    break;
            }

            rlItemBackground.setTag(tag);
        }

        void setIvContent(DbSticker dbSticker) {
            // Bitmaps are cached by full path in the adapter-wide mStickerCacheMap, so each file
            // is decoded once until onDestroy clears the cache. A null result from ImageUtils is
            // cached too, and later binds reuse it.
            String stickerPath = BeautyConstant.sStickerPicPath + dbSticker.getImgPath();
            if (mStickerCacheMap.containsKey(stickerPath)) {
                ivLogo.setImageBitmap(mStickerCacheMap.get(stickerPath));
            } else {
                Bitmap bitmap = ImageUtils.getBitmap(new File(BeautyConstant.sStickerPicPath + dbSticker.getImgPath()));
                ivLogo.setImageBitmap(bitmap);
                mStickerCacheMap.put(stickerPath, bitmap);
            }
        }

        void setDownStatus(DbSticker dbSticker) {
            int status = dbSticker.getStatus();
            switch (status) {
                // 未下载
                case 0: {
                    ivDownload.setVisibility(View.VISIBLE);
                    animDownload.setVisibility(View.GONE);
                    // Resetting the animation progress to 0 makes the next start-download
                    // animation begin from its first frame.
                    animDownload.setProgress(0);
                    pbBar.setVisibility(View.GONE);
                    break;
                }
                // 下载中
                case 1: {
                    ivDownload.setVisibility(View.GONE);
                    animDownload.setVisibility(View.GONE);
                    pbBar.setVisibility(View.VISIBLE);
                    setProgress(dbSticker.getProgress());
                    break;
                }
                // 下载完成
                case 2: {
                    ivDownload.setVisibility(View.GONE);
                    animDownload.setVisibility(View.GONE);
                    pbBar.setVisibility(View.GONE);
                    break;
                }
                default: {
                    LogUtil.i(TAG, "setDownStatus: error status. status: " + dbSticker.getStatus());
                    break;
                }
            }
        }

        /**
         * 播放开始下载的动画
         */
        void playStartDownloadAnim(){
            // The progress bar shows 0 at once; the animator listener swaps the icons when
            // playback actually starts.
            animDownload.playAnimation();
            pbBar.setVisibility(View.VISIBLE);
            pbBar.setProgress(0.0f);
        }


        /**
         * 设置进度
         *
         * @param progress 进度值
         */
        void setProgress(float progress) {
            // progress is a fraction, so 0.35 becomes 35. Zero or below is drawn as MIN_PROGRESS,
            // and values above 1 pass through as more than 100.
            float percent = progress * 100;
            if (percent <= 0) {
                pbBar.setProgress(MIN_PROGRESS);
            } else {
                pbBar.setProgress(percent);
            }
        }

        /**
         * 设置item背景
         * @param isSelected bool
         * @param dbSticker DbSticker
         */
        void setItemBackground(boolean isSelected, DbSticker dbSticker) {
            // A selected sticker that is not yet downloaded keeps the normal background.
            if (isSelected && dbSticker.getStatus() == 2) {
                setItemBg(IV_TAG_SELECT);
            } else {
                setItemBg(IV_TAG_NORMAL);
            }


        }
    }

    /**
     * onClick fires for each accepted tap, with null for the cancel entry.
     * loadStickerAfterDownload fires from updateStickerFinish only when the finished sticker is
     * the selected one.
     */
    public interface OnClickListener {
        void onClick(DbSticker item);

        void loadStickerAfterDownload(DbSticker sticker);
    }

    private OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    /**
     * Looks up a sticker by id rather than by name; returns null if no entry matches.
     */
    public DbSticker getSelectSticker(int stickerId) {
        DbSticker sticker = null;
        for (int i = 0; i < mStickers.size(); i++) {
            DbSticker dbSticker = mStickers.get(i);
            if (stickerId == dbSticker.getStickerId()) {
                sticker = dbSticker;
                break;
            }
        }
        return sticker;
    }

    /**
     * The selection is left as it is, and the load callback fires only if the finished sticker
     * is still the selected one. A sticker id that is not found is ignored.
     */
    public void updateStickerFinish(DbSticker sticker) {
        int position = getListPositionByStickerId(sticker.getStickerId());
        if (position == -1) {
            LogUtil.e(TAG, "updateStickerFinish: stickerId is not found in list.");
            return;
        }
        // Replaces the stored entry with the given object, so later binds read its status and
        // progress.
        mStickers.set(position, sticker);
        LogUtil.d(TAG, "updateStickerFinish: position: " + position + ", dbSticker = [" + sticker + "]");
        notifyItemChanged(position, PART_DOWNLOAD_FINISH);
        loadStickerAfterDownload(sticker);
    }

    private void loadStickerAfterDownload(DbSticker finishSticker) {
        DbSticker currSelectSticker = getCurrSelectSticker();
        if (currSelectSticker == null) {
            return;
        }
        if (currSelectSticker.getStickerId() == finishSticker.getStickerId()) {
            if (mOnClickListener != null) {
                mOnClickListener.loadStickerAfterDownload(finishSticker);
            }
        }
    }

    public void notifyDownloadProgress(int stickerId, float progress) {
        int position = getListPositionByStickerId(stickerId);
        if (position == -1) {
            LogUtil.e(TAG, "notifyDownloadStatus: stickerId is not found in list.");
            return;
        }
        // The progress is written onto the stored DbSticker, and the PROGRESS payload bind reads
        // it back through dealStickerDownload. If the stored status is not 1 at that time, the
        // progress bar is not what gets updated.
        DbSticker dbSticker = mStickers.get(position);
        if (dbSticker == null) {
            return;
        }
        dbSticker.setProgress(progress);
        LogUtil.i(TAG, "notifyDownloadProgress: " + String.format(Locale.getDefault(),
                "stickId: %d, stickerName: %s, progress: %f",
                dbSticker.getStickerId(),
                dbSticker.getName(),
                dbSticker.getProgress()));
        notifyItemChanged(position, PART_DOWNLOAD_PROGRESS);
    }

    public void notifyDownloadStatus(int stickerId, int downloadStatus) {
        LogUtil.d(TAG, "notifyDownloadStatus: stickerId = [" + stickerId + "], downloadStatus = [" + downloadStatus + "]");
        int position = getListPositionByStickerId(stickerId);
        if (position == -1) {
            LogUtil.e(TAG, "notifyDownloadStatus: stickerId is not found in list.");
            return;
        }
        DbSticker dbSticker = mStickers.get(position);
        if (dbSticker == null) {
            return;
        }
        // Incoming download codes differ from sticker status values. Code 2 (start) sets status 1
        // and plays the start animation. Code 4 (failure) resets status to 0, shows the network
        // toast and fully rebinds the row. Any other code changes nothing here.
        switch (downloadStatus) {
            //下载开始
            case 2: {
                dbSticker.setStatus(1);
                notifyItemChanged(position, PART_DOWNLOAD_START);
                break;
            }
            //下载失败
            case 4: {
                dbSticker.setStatus(0);
                // 文字提示
                ToastUtil.showShortCover(mContext, mContext.getString(R.string.network_anomaly));
                notifyItemChanged(position);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Skips null entries and returns the first index whose id matches, or -1.
     */
    private int getListPositionByStickerId(int stickerId) {
        for (int i = 0; i < mStickers.size(); i++) {
            DbSticker dbSticker = mStickers.get(i);
            if (dbSticker == null) {
                continue;
            }
            if (dbSticker.getStickerId() == stickerId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears the cached bitmaps and drops the handler. No finish payload may be bound after this,
     * because dealStickerFinish posts through mUiHandler.
     */
    public void onDestroy() {
        mStickerCacheMap.clear();
        mUiHandler = null;
    }
}
