/*
 * Pages through one SellingContentChildFragment per tab. setData replaces the tab and fragment
 * lists together and refreshes the pager. The page count follows the fragments list, while titles
 * are taken from tabs at the same index. A missing tab yields an empty title.
 */
package com.ralsavex.modulecheckpublish.myselling.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralsavex.modulecheckpublish.myselling.fragment.SellingContentChildFragment;
import com.ralsavex.modulecheckpublish.myselling.model.PageTab;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

@SuppressWarnings("ALL")
public class SellingPageAdapter extends FragmentPagerAdapter {
	protected List<PageTab> tabs;
	protected List<SellingContentChildFragment> fragments;

	public SellingPageAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setData(List<PageTab> tabs, List<SellingContentChildFragment> fragments) {
		this.tabs = tabs;
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// This is a plain get, so the position must be within the fragments list.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return AppUtils.getCollectionUtils().getSize(fragments);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A null tab or an out-of-range position gives an empty title instead of failing.
		return AppUtils.getCollectionUtils().getItem(tabs, position) == null ? "" : AppUtils.getCollectionUtils().getItem(tabs, position).getTabName();
	}

}
