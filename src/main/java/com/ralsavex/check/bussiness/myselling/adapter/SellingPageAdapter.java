/*
 * Pager adapter that shows a list of child fragments as pages and takes each page title from the
 * PageTab at the same index. Both lists are supplied together through updateData, which also tells
 * the pager to refresh.
 */
package com.ralsavex.check.bussiness.myselling.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralsavex.check.bussiness.myselling.fragment.SellingContentChildFragment;
import com.ralsavex.check.bussiness.myselling.model.PageTab;
import com.ralsavex.util.core.UtilExport;

import java.util.List;

public class SellingPageAdapter extends FragmentPagerAdapter {
    /**
     * Matched to fragments by index; a missing tab yields an empty title rather than a failure.
     */
    protected List<PageTab> pageTabs;
    protected List<SellingContentChildFragment> fragments;

    public SellingPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces both lists by reference and then notifies, so the pager picks up the new page count
     * and titles.
     */
    public void updateData(List<PageTab> pageTabs, List<SellingContentChildFragment> fragments) {
        this.pageTabs = pageTabs;
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list alone, so extra tabs without a fragment never
        // show.
        return UtilExport.getListUtil().getSize(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Looks the tab up twice through the list util, which yields null for a missing index; in
        // that case the title is an empty string.
        return UtilExport.getListUtil().getItem(pageTabs, position) == null ? "" : UtilExport.getListUtil().getItem(pageTabs, position).getTabName();
    }
}
