package com.brirevan.camera.app.module.takephoto.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.takephoto.bean.EmoticonTemplate;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 表情模板轮播适配器：图片表情（type 1）显示模板图，已下载的 gif 只在选中项播放；文本表情（type 2）显示文字。
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.CustomViewHolder> {

    private static final String TAG = "TemplateAdapter";
    private static final int TYPE_TEXT = 2;

    private final Context mContext;
    private final int mGifSpeedLevel;
    private final EmoticonDiffUtil mDiffUtil = new EmoticonDiffUtil();
    private final List<EmoticonTemplate> mData = new ArrayList<>();
    private int mScrollPosition;

    public TemplateAdapter(Context context, int gifSpeedLevel) {
        mContext = context;
        mGifSpeedLevel = gifSpeedLevel;
    }

    public void insertData(List<EmoticonTemplate> emoticonTemplates) {
        int start = mData.size();
        mData.addAll(emoticonTemplates);
        notifyItemRangeInserted(start, emoticonTemplates.size());
    }

    public void updateData(final List<EmoticonTemplate> emoticonTemplates) {
        final List<EmoticonTemplate> oldData = new ArrayList<>(mData);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldData.size();
            }

            @Override
            public int getNewListSize() {
                return emoticonTemplates.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return mDiffUtil.areItemsTheSame(oldData.get(oldPosition), emoticonTemplates.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return mDiffUtil.areContentsTheSame(oldData.get(oldPosition), emoticonTemplates.get(newPosition));
            }

            @Override
            public Object getChangePayload(int oldPosition, int newPosition) {
                return mDiffUtil.getChangePayload(oldData.get(oldPosition), emoticonTemplates.get(newPosition));
            }
        });
        mData.clear();
        mData.addAll(emoticonTemplates);
        result.dispatchUpdatesTo(this);
    }

    /**
     * 轮播停下的位置，绑定时只有该项播放 gif
     */
    public void updateScrollPosition(int position) {
        mScrollPosition = position;
    }

    public EmoticonTemplate getCurrentItemEmoticonTemplate(int position) {
        return mData.get(position);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_emoticon_template, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        holder.bind(mData.get(position), position == mScrollPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position, @NonNull List<Object> payloads) {
        // payload 只带变化的字段，按新数据整体重绑
        onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onViewRecycled(@NonNull CustomViewHolder holder) {
        super.onViewRecycled(holder);
        holder.dealPlayGifStatus(false);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mIvTemplate;
        private final TextView mTvTemplate;
        private GifDrawable mGifDrawable;

        CustomViewHolder(View itemView) {
            super(itemView);
            mIvTemplate = itemView.findViewById(R.id.iv_emoticon_template);
            mTvTemplate = itemView.findViewById(R.id.tv_emoticon_template);
        }

        void bind(EmoticonTemplate template, boolean isCurrent) {
            releaseGif();
            if (template.getType() == TYPE_TEXT) {
                mIvTemplate.setVisibility(View.GONE);
                mTvTemplate.setVisibility(View.VISIBLE);
                mTvTemplate.setText(template.getText());
                return;
            }
            mTvTemplate.setVisibility(View.GONE);
            mIvTemplate.setVisibility(View.VISIBLE);
            if (template.getIsThumbnail()) {
                // 还只有缩略图，gif 未下载
                Glide.with(mContext).load(template.getPath()).into(mIvTemplate);
                return;
            }
            try {
                Glide.with(mContext).clear(mIvTemplate);
                mGifDrawable = new GifDrawable(template.getPath());
                mGifDrawable.setSpeed(mGifSpeedLevel);
                mIvTemplate.setImageDrawable(mGifDrawable);
                dealPlayGifStatus(isCurrent);
            } catch (IOException e) {
                LogUtil.e(TAG, "bind: load gif fail " + template.getPath(), e);
                Glide.with(mContext).load(template.getPath()).into(mIvTemplate);
            }
        }

        public void dealPlayGifStatus(boolean isPlay) {
            if (mGifDrawable == null) {
                return;
            }
            if (isPlay) {
                mGifDrawable.start();
            } else {
                mGifDrawable.stop();
            }
        }

        private void releaseGif() {
            if (mGifDrawable != null) {
                mGifDrawable.recycle();
                mGifDrawable = null;
            }
        }
    }
}
