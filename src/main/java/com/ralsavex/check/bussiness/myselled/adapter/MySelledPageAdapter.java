/*
 * Feeds a pager one SelledContentChildFragment per sold-order tab, and uses the tab names as page
 * titles. setData replaces both lists together and notifies the pager, so getCount, getItem and
 * getPageTitle always read the latest pair.
 */
package com.ralsavex.check.bussiness.myselled.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralsavex.check.bussiness.myselled.fragment.SelledContentChildFragment;
import com.ralsavex.check.bussiness.voucher.vo.PageTab;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class MySelledPageAdapter extends FragmentPagerAdapter {
    protected List<PageTab> tabs;
    protected List<SelledContentChildFragment> fragments;

    public MySelledPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * tabs and fragments are matched by index; the page count follows fragments only.
     */
    public void setData(List<PageTab> tabs, List<SelledContentChildFragment> fragments) {
        this.tabs = tabs;
        this.fragments = fragments;
        // Without this call the pager keeps the old page count and titles.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return AppUtils.getCollectionUtils().getSize(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Looks the tab up twice; a null result gives an empty title rather than a crash.
        return AppUtils.getCollectionUtils().getItem(tabs, position) == null ? "" : AppUtils.getCollectionUtils().getItem(tabs, position).getTabName();
    }
}
