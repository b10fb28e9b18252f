/*
 * Lists share targets in a RecyclerView, one row per integer in shareTypeCount, where each integer
 * is one of the TYPE_SHARE_* codes and also serves as the view type. onBindViewHolder turns each
 * code into an icon and a label; the Christmas vlog row uses the name given to setActivityName
 * when there is one. A click on a row checks whether that target is switched on, then hands the
 * code to the OnClickListener; otherwise a forbidden toast is shown. The setters only replace
 * fields, so the caller must notify the adapter afterwards.
 */
package com.brirevan.camera.app.module.integrate.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.ui.widget.item.clickScale.LeftIconItem;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {

    public static final int TYPE_SHARE_TIME_MEMORY = 0;

    public static final int TYPE_SHARE_MOMENT = 1;

    public static final int TYPE_SHARE_WEICHAT = 2;

    public static final int TYPE_SHARE_YOUTUBE = 3;

    public static final int TYPE_SHARE_INSTAGRAM = 4;

    public static final int TYPE_SHARE_FACEBOOK = 5;

    public static final int TYPE_SHARE_CHRISTMAS_VLOG = 6;

    /**
     * Label for the Christmas vlog row; while null, the row shows the default_activity_name
     * string.
     */
    private String mActivityName;

    /**
     * Ordered share codes, one per row, so row i shows the code at index i and a repeated code
     * gives a repeated row. The setter stores the caller's list itself, so later edits to it by
     * the caller show up after a notify.
     */
    private List<Integer> shareTypeCount = new ArrayList<>();

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false);
        ShareHolder holder = new ShareHolder(parent.getContext(), view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ShareHolder holder, int position) {
        // Switches on the stored code, not the position; a code outside 0 to 6 hits default and
        // leaves the recycled holder showing whatever it had before.
        switch (getItemViewType(position)) {
            case TYPE_SHARE_TIME_MEMORY:
                holder.updateView(R.drawable.ic_timememory, R.string.timememory_app_name);
                break;
            case TYPE_SHARE_MOMENT:
                holder.updateView(R.drawable.ic_moment, R.string.moment_scene);
                break;
            case TYPE_SHARE_WEICHAT:
                holder.updateView(R.drawable.ic_weichat, R.string.wei_chat_app_name);
                break;
            case TYPE_SHARE_YOUTUBE:
                holder.updateView(R.drawable.ic_youtube, R.string.app_name_youtube);
                break;
            case TYPE_SHARE_INSTAGRAM:
                holder.updateView(R.drawable.ic_instagram, R.string.app_name_instagram);
                break;
            case TYPE_SHARE_FACEBOOK:
                holder.updateView(R.drawable.ic_facebook, R.string.app_name_facebook);
                break;
            case TYPE_SHARE_CHRISTMAS_VLOG:
                if (mActivityName == null) {
                    holder.updateView(R.drawable.ic_christmas_vlog, R.string.default_activity_name);
                } else {
                    holder.updateView(R.drawable.ic_christmas_vlog, mActivityName);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The code itself is the view type, e.g. the list [2, 5] gives types 2 and 5; every type
        // inflates the same item_share layout.
        return shareTypeCount.get(position);
    }

    @Override
    public int getItemCount() {
        return shareTypeCount.size();
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the RecyclerView changes only
     * once the caller notifies it.
     */
    public void setShareTypeCount(List<Integer> shareTypeCount) {
        this.shareTypeCount = shareTypeCount;
    }

    public void setActivityName(String activityName) {
        this.mActivityName = activityName;
    }

    class ShareHolder extends RecyclerView.ViewHolder {

        LeftIconItem itemRoot;

        ImageView ivLeftIcon;

        TextView tvRightContent;

        private Context context;

        public ShareHolder(Context context, View view) {
            super(view);
            this.context = context;
            itemRoot = view.findViewById(R.id.item_share);
            ivLeftIcon = itemRoot.getImageView();
            tvRightContent = itemRoot.getTextView();
            itemRoot.setClickListener(new LeftIconItem.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time, because the holder may have been rebound
                    // to another row since it was created.
                    int position = getAdapterPosition();

                    // A switched-off target and a null listener both go to the else branch, so
                    // with no listener set every click shows the forbidden toast.
                    if (getSupportStateByPosition(position) && onClickListener != null) {
                        onClickListener.onItemClick(getShareTypeByPosition(position));
                    } else {
                        ToastUtil.showShort(context, context.getString(R.string.string_app_forbidden_by_parents));
                    }
                }
            });
        }

        /**
         * Sets a label string directly; here the parameter named context is the label text, not
         * the holder's Context field.
         */
        private void updateView(int iconResId, String context) {
            ivLeftIcon.setImageResource(iconResId);
            tvRightContent.setText(context);
        }

        private void updateView(int iconResId, int contextResId) {
            ivLeftIcon.setImageResource(iconResId);
            tvRightContent.setText(context.getString(contextResId));
        }

        private int getShareTypeByPosition(int position) {
            return shareTypeCount.get(position);
        }

        /**
         * Only the moment and time memory codes depend on switches read through ModuleUtils; every
         * other code counts as supported.
         */
        private boolean getSupportStateByPosition(int position) {
            int state = shareTypeCount.get(position);
            switch (state) {
                case TYPE_SHARE_MOMENT:
                    return ModuleUtils.isMomentShareFunSwitchOpen(context);
                case TYPE_SHARE_TIME_MEMORY:
                    return ModuleUtils.isTimeMemoryShareFunSwitchOpen(context);
                default:
                    return true;
            }
        }
    }

    public interface OnClickListener {

        void onItemClick(int shareType);
    }
}
