/*
 * Serves a list of NOCListContentChildFragment pages, with titles from a parallel list of PageTab
 * entries. setData replaces both lists together and then tells the pager to refresh. The page
 * count follows the fragment list alone, so the tab list only supplies titles.
 */
package com.ralsavex.check.bussiness.noorderconsign.mylist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralsavex.check.bussiness.noorderconsign.mylist.fragment.NOCListContentChildFragment;
import com.ralsavex.check.bussiness.voucher.vo.PageTab;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class NOCListPageAdapter extends FragmentPagerAdapter {
    protected List<PageTab> tabs;
    protected List<NOCListContentChildFragment> fragments;

    public NOCListPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<PageTab> tabs, List<NOCListContentChildFragment> fragments) {
        this.tabs = tabs;
        this.fragments = fragments;
        // Without this notify the pager would keep its old count and pages after the lists change.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Called only for positions below getCount, so fragments must already be set by setData.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return AppUtils.getCollectionUtils().getSize(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab lookup runs twice, and when it yields null the title is an empty string.
        return AppUtils.getCollectionUtils().getItem(tabs, position) == null ? "" : AppUtils.getCollectionUtils().getItem(tabs, position).getTabName();
    }
}
