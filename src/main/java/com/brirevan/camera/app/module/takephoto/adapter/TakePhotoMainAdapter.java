/*
 * Feeds a pager with a caller-supplied list of fragments: setFragmentList swaps the list, and
 * getItem and getCount read it directly, so before a list is set there are zero pages.
 */
package com.brirevan.camera.app.module.takephoto.adapter;

import android.support.v4.app.FragmentManager;

import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.camera.app.widget.viewpager.FragmentPagerAdapter;

import java.util.List;

public class TakePhotoMainAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public TakePhotoMainAdapter(FragmentManager fm) {
        super(fm);
    }


    public void setFragmentList(List<BaseFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public BaseFragment getItem(int position) {
        if (fragments != null) {
            // The position must be below getCount, because List.get throws for any index outside
            // the list.
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (fragments != null) {
            return fragments.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves, so slot 2 always reports id 2 whatever fragment
        // sits there.
        return position;
    }

}
