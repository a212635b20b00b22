/*
 * Builds tracking parameters as a flat key/value list that always starts with tabId, appends the
 * caller's pairs and hands the list to LegoUtil. trackFragment fixes the page type to homePageV2
 * and takes the tab id from the fragment.
 */
package com.ralsavex.check.bussiness.maintab.homev2.track;

import com.ralsavex.check.bussiness.maintab.homev2.item.fragment.HomeItemFragment;
import com.ralsavex.check.common.lego.LegoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTrack {

	public static void trackFragment(HomeItemFragment homeItemFragment, String action,
			String... pairs) {
		track("homePageV2", action, homeItemFragment.getTabId(), pairs);
	}

	public static void track(String pageType, String action, String tabId, String... pairs) {
		List<String> paramList = new ArrayList<>();
		paramList.add("tabId");
		paramList.add(tabId);
		// A null varargs array is skipped. Pairs are appended exactly as given, in key, value
		// order.
		if (pairs != null) {
			paramList.addAll(Arrays.asList(pairs));
		}
		String[] array = new String[paramList.size()];
		paramList.toArray(array);
		LegoUtil.trackWithParams(pageType, action, array);
	}

}
