/*
 * Takes a goods item off sale after the user picks a reason. It adds a second log event when
 * hosted in SellingContentChildFragment. It then shows a bottom single-select menu of two reasons
 * with an empty title. A pick sends an off-shelve request and, on success, posts the refresh
 * event. The flow matches OffShelvesButtonAction except for the title.
 */
package com.ralsavex.modulecheckpublish.myselling.action;

import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.myselling.fragment.SellingContentChildFragment;
import com.ralsavex.modulecheckpublish.myselling.request.OffShelveGoodsRequest;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;

/**
 * 不想卖了
 */
public class NotSellAnymoreAction extends ButtonAction {
	@Override
	protected void execute() {
		super.execute();
		if (fragment instanceof SellingContentChildFragment) {
			// This event uses btnId "2" and the tab id from the hosting fragment.
			IdentifyLog.logEvent("MySellGoodsPage", "GoodsBtnClick",
					"infoId", buttonVo.getData() == null ? "" : buttonVo.getData().getInfoId(),
					"tabId", String.valueOf(((SellingContentChildFragment) fragment).getTabId()),
					"btnId", "2",
					"opId", buttonVo.getOpId()
			);
		}
		// The dialog needs the fragment's manager and the request needs its cancellable.
		if (fragment == null) {
			return;
		}
		String[] data = new String[]{"不想卖了", "已在其它平台卖出"};
		DialogBuilder.create().setToken("CheckBottomSingleSelectMenuDialog")
				.setConfig(new DialogConfig()
						.setData(data)
						.setTitle("")
				)
				.setStyle(new DialogButtonConfig().setCancelable(true).setPosition(1))
				.setCallback(new DialogCallback() {
					@Override
					public void onEvent(DialogEvent event) {
						if (event == null) {
							return;
						}
						// The offType is the chosen position plus one. Position 0 ("不想卖了") sends
						// "1", and position 1 ("已在其它平台卖出") sends "2". Any other position sends no
						// request.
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
											// Loading is hidden whatever the result. The detail
											// refresh is posted only when the server returns true.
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
