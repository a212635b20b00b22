/*
 * Defines the request for the home tab list, typed to HomeTabVo; its URL is AppConfig's open API
 * base plus a fixed path.
 */
package com.ralsavex.check.bussiness.maintab.homev2.request;

import com.ralsavex.check.bussiness.maintab.homev2.vo.HomeTabVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class HomeTabListRequest extends ITypeableRequestDefiner<HomeTabVo> {
	@Override
	public String url() {
		return AppConfig.openApiBase + "zzggoodslogic/getCheckHomeTabList";
	}
}
