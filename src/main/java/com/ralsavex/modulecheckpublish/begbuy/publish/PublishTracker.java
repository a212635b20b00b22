/*
 * Sends publish-page analytics events through IdentifyLog as one flat array of alternating keys
 * and values. Every event carries from, spuId, size, a fixed mode of publish and metric, then any
 * extra pairs the caller passes.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish;

import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.begbuy.publish.fragment.BegBuyPublishFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PublishTracker {
	public static void track(BegBuyPublishFragment fragment, String type, String... pairs) {
		// Takes the common fields from the fragment and uses the page name BuyDemand.
		track("BuyDemand", type, fragment.getFrom(), fragment.getSpuId(), fragment.getSize(), fragment.getMetric(), pairs);
	}

	/**
	 * 统一埋点封装
	 */
	public static void track(String page, String type, String from, String spuId, String size, String metric, String... pairs) {
		List<String> params = new ArrayList<>();
		params.add("from"); params.add(from);
		params.add("spuId"); params.add(spuId);
		params.add("size"); params.add(size);
		params.add("mode"); params.add("publish");
		params.add("metric"); params.add(metric);
		if (pairs != null) {
			// Extra pairs are appended unchanged, so callers must supply them as key, value, key,
			// value to keep the array aligned.
			params.addAll(Arrays.asList(pairs));
		}
		String[] args = new String[params.size()];
		params.toArray(args);
		IdentifyLog.logEvent(page, type, args);
	}
}
