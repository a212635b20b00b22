/*
 * Takes a goods item off the shelves once the user picks one of two reasons. The menu's title
 * comes from a string resource. After the base click logging, it adds a my-selling log event when
 * hosted in SellingContentChildFragment and shows a bottom single-select menu. The chosen position
 * maps to an off-shelve request's offType. A true result posts the detail refresh event.
 */
package com.ralsavex.modulecheckpublish.myselling.action;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.myselling.fragment.SellingContentChildFragment;
import com.ralsavex.modulecheckpublish.myselling.request.OffShelveGoodsRequest;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;

/**
 * 下架商品
 */
public class OffShelvesButtonAction extends ButtonAction {
	@Override
	protected void execute() {
		super.execute();
		if (fragment instanceof SellingContentChildFragment) {
			// Like the not-selling action, this logs btnId "2", the opId and the fragment's tab
			// id. The two buttons are therefore told apart only by opId.
			IdentifyLog.logEvent("MySellGoodsPage", "GoodsBtnClick",
					"infoId", buttonVo.getData() == null ? "" : buttonVo.getData().getInfoId(),
					"tabId", String.valueOf(((SellingContentChildFragment) fragment).getTabId()),
					"btnId", "2",
					"opId", buttonVo.getOpId()
			);
		}
		// A null fragment ends here, after both log events, since the dialog and request need it.
		if (fragment == null) {
			return;
		}
		String[] data = new String[]{"不想卖了", "已在其它平台卖出"};
		DialogBuilder.create().setToken("CheckBottomSingleSelectMenuDialog")
				.setConfig(new DialogConfig()
						.setData(data)
						.setTitle(AppUtils.getAppProvider().getString(R.string.check_publish_tips_confirm_off_shelves_goods))
				)
				.setStyle(new DialogButtonConfig().setCancelable(true).setPosition(1))
				.setCallback(new DialogCallback() {
					@Override
					public void onEvent(DialogEvent event) {
						if (event == null) {
							return;
						}
						// Example: the first reason is position 0 and becomes offType "1"; the
						// second is position 1 and becomes "2". Other positions are ignored.
						if (event.getPosition() == 0
								|| event.getPosition() == 1) {
							fragment.toggleLoading(true);
							FormRequestEntity.get()
									.addReqParamInfoWithType(OffShelveGoodsRequest.class)
									.setInfoId(buttonVo.getData() == null ? "" : buttonVo.getData().getInfoId())
									.setOffType("" + (event.getPosition() + 1))
									.offShelveGoods(fragment.getCancellable(), new ResultCallback<Boolean>() {
										@Override
										public void onResult(Boolean ret) {
											// Loading is turned off on every result. Only true
											// triggers postSellingRefresh.
											fragment.toggleLoading(false);
											if (ret) {
												postSellingRefresh();
											}
										}
									});
						}
					}
				}).show(fragment.getFragmentManager());
	}
}
