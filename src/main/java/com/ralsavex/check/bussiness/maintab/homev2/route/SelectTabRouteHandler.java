/*
 * Route handler that turns a selectTab route into a TabSelectEvent carrying the route's tabId and
 * posts it on the event bus. Nothing is posted for any other action, or when tabId is null or
 * empty.
 */
package com.ralsavex.check.bussiness.maintab.homev2.route;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.maintab.homev2.event.TabSelectEvent;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.vo.InvokeRoute;
import com.ralsavex.zzrouter.vo.RouteBus;

public class SelectTabRouteHandler extends InvokeRoute {

	/**
	 * constructor
	 *
	 * @param module module
	 * @param action action
	 */
	public SelectTabRouteHandler(String module, String action) {
		super(module, action);
	}

	/**
	 * action name
	 */
	@RouteParam(name = "action")
	private String action;

	/**
	 * 页签id
	 */
	@RouteParam(name = "tabId")
	private String tabId;

	@Override
	public void onInvoke(@NonNull Context context, @NonNull RouteBus routeBus) {
		// TextUtils.isEmpty covers both a null and an empty tabId, so subscribers never get an
		// event without an id.
		if ("selectTab".equals(action) && !TextUtils.isEmpty(tabId)) {
			EventBusHelper.post(new TabSelectEvent(tabId));
		}
	}
}
