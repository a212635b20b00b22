package com.ralsavex.modulecheckpublish.myselling.action;

import com.ralsavex.zzrouter.dispatch.Router;

/**
 * Navigates from the bound fragment to the data's jump URL after base logging. It passes null as
 * the URL when there is no data.
 */
public class RouteButtonAction extends ButtonAction {
	@Override
	protected void execute() {
		super.execute();
		Router.parseUrl(buttonVo.getData() == null ? null : buttonVo.getData().getJumpUrl()).navigate(getFragment());
	}
}
