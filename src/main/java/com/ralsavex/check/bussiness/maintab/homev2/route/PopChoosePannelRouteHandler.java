/*
 * Route handler that opens the entry dialog through EntryDialogLauncher when invoked with the
 * action popChoosePannel. It uses the fragment given at construction. Any other action value does
 * nothing.
 */
package com.ralsavex.check.bussiness.maintab.homev2.route;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.modulecheckpublish.secondhand.entry.helper.EntryDialogLauncher;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.vo.InvokeRoute;
import com.ralsavex.zzrouter.vo.RouteBus;

public class PopChoosePannelRouteHandler extends InvokeRoute {

	private BaseFragment fragment;


	/**
	 * constructor
	 *
	 * @param module   module
	 * @param action   action
	 */
	public PopChoosePannelRouteHandler(BaseFragment fragment, String module, String action) {
		super(module, action);
		this.fragment = fragment;
	}

	/**
	 * action name
	 */
	@RouteParam(name = "action")
	private String action;

	@Override
	public void onInvoke(@NonNull Context context, @NonNull RouteBus routeBus) {
		if ("popChoosePannel".equals(action)) {
			EntryDialogLauncher.loadAndShow(fragment);
		}
	}
}
