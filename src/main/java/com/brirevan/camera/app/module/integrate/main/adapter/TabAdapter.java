/*
 * Shows a row of mCount dot items, where the item at mCurrentIndex uses the current-point drawable
 * and all the others use the normal one. setItemCount does not notify, while setCurrentIndex
 * rebinds every item, so setting the count before the index refreshes both.
 */
package com.brirevan.camera.app.module.integrate.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirevan.camera.app.R;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabHolder> {

    private int mCurrentIndex;

    private int mCount;

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false);
        return new TabHolder(view);
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        // E.g. a count of 3 and an index of 1 gives normal, current, normal; an index outside 0 to
        // count-1 leaves every dot normal.
        holder.updateIv(position == mCurrentIndex);
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    public void setItemCount(int count) {
        this.mCount = count;
    }

    public void setCurrentIndex(int currentIndex) {
        this.mCurrentIndex = currentIndex;
        notifyDataSetChanged();
    }

    class TabHolder extends RecyclerView.ViewHolder {

        private ImageView mTabView;

        public TabHolder(View view) {
            super(view);
            mTabView = view.findViewById(R.id.iv_tab_item_tab);
        }

        void updateIv(boolean isCurrent) {
            if (isCurrent) {
                mTabView.setImageDrawable(mTabView.getResources().getDrawable(R.drawable.ic_tab_current_point));
            } else {
                mTabView.setImageDrawable(mTabView.getResources().getDrawable(R.drawable.ic_tab_normal_point));
            }
        }
    }
}
