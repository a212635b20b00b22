/*
 * Opens the deposit payment page from the data's jump URL after the base logging. It adds a
 * "needConfirmPay" extra holding this action's toString. It then logs a btnId "4" click when in
 * SellingContentChildFragment. Without data it skips navigation but still logs, with an empty
 * infoId.
 */
package com.ralsavex.modulecheckpublish.myselling.action;

import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.myselling.fragment.SellingContentChildFragment;
import com.ralsavex.zzrouter.dispatch.Router;

public class PayDepositButtonAction extends ButtonAction {
	@Override
	protected void execute() {
		super.execute();
		if (buttonVo.getData() != null)
			Router.parseUrl(buttonVo.getData().getJumpUrl()).putString("needConfirmPay", this.toString()).navigate(fragment);
		if (fragment instanceof SellingContentChildFragment) {
			IdentifyLog.logEvent("MySellGoodsPage", "GoodsBtnClick",
					"infoId", buttonVo.getData() != null ? buttonVo.getData().getInfoId() : "",
					"tabId", String.valueOf(((SellingContentChildFragment) fragment).getTabId()),
					"btnId", "4",
					"opId", buttonVo.getOpId()
			);
		}
	}
}
