/*
 * Serves prebuilt content fragments and their tab titles to a ViewPager. Both lists are supplied
 * together through setData and kept by reference, so later changes to those lists show up in the
 * pager only after the next notifyDataSetChanged.
 */
package com.ralsavex.check.bussiness.maintab.discover.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralsavex.check.bussiness.maintab.discover.fragment.DiscoverContentFragment;
import com.ralsavex.check.bussiness.maintab.discover.vo.DiscoverTab;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class DiscoverPageAdapter extends FragmentPagerAdapter {

    protected List<DiscoverTab> tabs;
    protected List<DiscoverContentFragment> fragments;

    public DiscoverPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists are replaced together and the pager is notified, so it asks again for the count
     * and the pages.
     */
    public void setData(List<DiscoverTab> tabs, List<DiscoverContentFragment> fragments) {
        this.tabs = tabs;
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions come from the pager within getCount, which is the size of the fragment list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return AppUtils.getCollectionUtils().getSize(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to an empty title when no tab exists at this position.
        return AppUtils.getCollectionUtils().getItem(tabs, position) == null ?
                "" : AppUtils.getCollectionUtils().getItem(tabs, position).getTabName();
    }
}
