/*
 * Deletes the bound goods item after the base click logging. It shows loading and sends a delete
 * request with the info id, or "" without data. Loading is hidden on every result, and the refresh
 * event is posted only on true.
 */
package com.ralsavex.modulecheckpublish.myselling.action;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.modulecheckpublish.myselling.request.DeleteGoodsRequest;
import com.ralsavex.netcontroller.entity.FormRequestEntity;

public class DeleteButtonAction extends ButtonAction {
	@Override
	protected void execute() {
		super.execute();
		// Without a fragment there is no loading toggle or cancellable for the request, so nothing
		// is sent.
		if (fragment == null) {
			return;
		}
		fragment.toggleLoading(true);
		FormRequestEntity.get().addReqParamInfoWithType(DeleteGoodsRequest.class)
				.setInfoId(buttonVo.getData() == null ? "" : buttonVo.getData().getInfoId())
				.deleteGoods(fragment.getCancellable(), new ResultCallback<Boolean>() {
					@Override
					public void onResult(Boolean ret) {
						fragment.toggleLoading(false);
						if (ret) {
							postSellingRefresh();
						}
					}
				});
	}
}
