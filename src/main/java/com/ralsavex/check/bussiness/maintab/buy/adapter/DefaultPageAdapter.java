/*
 * Serves a list of fragments as pages; the state-saving base class holds only nearby pages and
 * saves the state of the others.
 */
package com.ralsavex.check.bussiness.maintab.buy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class DefaultPageAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    protected List<T> items;

    public DefaultPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Stores the caller's list as given, so later changes to that list affect the pages, then asks
     * the pager to refresh its count and pages.
     */
    public void setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return AppUtils.getCollectionUtils().getSize(items);
    }
}
