/*
 * Defines the brand list request: a fixed path under the open API base, with the response read as
 * a list of BrandResp groups.
 */
package com.ralsavex.modulecheckpublish.selectbrand.request;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.modulecheckpublish.selectbrand.vo.BrandResp;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

import java.util.List;

public class BrandListRequest extends ITypeableRequestDefiner<List<BrandResp>> {
	@Override
	public String url() {
		return AppConfig.openApiBase + "zzggoodslogic/listGroupFirstLetterCategory";
	}

	public BrandListRequest withParentId(String parentId) {
		if (entity != null) {
			// A null parent id is sent as empty; with no entity, nothing is added.
			entity.addBody("parentId", parentId == null ? "" : parentId);
		}
		return this;
	}
}
