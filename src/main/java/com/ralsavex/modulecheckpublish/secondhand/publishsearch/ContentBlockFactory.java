/*
 * Builds the item list for the search page, mapping item ids to the fragment classes that show
 * them.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.fragment.BoughtSkuFragment;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.fragment.SearchHistoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：搜索页面Item工厂
 */

public class ContentBlockFactory extends ItemFactory{

	public ContentBlockFactory(){}

	@Override
	public List<ItemInfo> getItemInfos() {
		// A new list is built on each call: id 1 maps to the search history fragment and id 2 to
		// the bought goods fragment.
		List<ItemInfo> itemInfos = new ArrayList<ItemInfo>();

		itemInfos.add(new ItemInfo(1, SearchHistoryFragment.class));
		itemInfos.add(new ItemInfo(2, BoughtSkuFragment.class));

		return itemInfos;
	}
}
