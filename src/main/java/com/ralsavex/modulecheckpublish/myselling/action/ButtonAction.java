/*
 * Turns a click on an order or goods button into an action. bind stores the hosting fragment and
 * the button's VO, and must run before any click. If either the VO or its data is null, onClick
 * does nothing. When the data carries alert info, onClick shows a two-button confirm dialog and
 * defers to execute. Otherwise it calls execute at once. Subclasses call super.execute first,
 * which logs the click, and may call postSellingRefresh to post a change event for the item's info
 * id.
 */
package com.ralsavex.modulecheckpublish.myselling.action;

import android.support.annotation.CallSuper;
import android.view.View;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.order.AlertInfoVo;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.sellingdetail.event.DetailInfoChangedEvent;
import com.ralsavex.modulecheckpublish.sellingdetail.fragment.SellingDetailParentFragment;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;

public abstract class ButtonAction implements View.OnClickListener {
	/**
	 * 点击事件所对应的按钮VO
	 */
	protected OrderButtonVo buttonVo;

	/**
	 * 用于Toggle界面的菊花动画和其他操作
	 */
	protected BaseFragment fragment;

	/**
	 * Both fields are replaced together, so an action can be rebound to another button or
	 * fragment.
	 */
	public void bind(BaseFragment fragment, OrderButtonVo buttonVo) {
		this.fragment = fragment;
		this.buttonVo = buttonVo;
	}

	@Override
	public void onClick(View v) {
		if (buttonVo == null || buttonVo.getData() == null) {
			return;
		}
		AlertInfoVo alertVo = buttonVo.getData().getAlertInfo();
		// With alert info present, execute runs only from the dialog callback. The dialog's
		// options are the cancel text first, then the sure text.
		if (alertVo != null) {
			DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType")
					.setConfig(new DialogConfig()
							.setTitle(alertVo.getTitle())
							.setContent(alertVo.getContent())
							.setOptions(new String[]{alertVo.getCancelText(), alertVo.getSureText()}))
					.setStyle(new DialogButtonConfig()
							.setPosition(0))
					.setCallback(new DialogCallback() {
						@Override
						public void onEvent(DialogEvent event) {
							super.onEvent(event);
							// only the confirm button runs the action
							if (event.getPosition() == 1002) {
								execute();
							}
						}
					}).show(fragment.getFragmentManager());
		} else {
			execute();
		}
	}

	/**
	 * 子类复写这句话 ， 并且点击时只会触发这个 函数
	 */
	@CallSuper
	protected void execute() {
		// Nothing is logged when buttonVo is null. Inside SellingDetailParentFragment the metric
		// and infoId come from the fragment. Anywhere else the infoId comes from the data, or ""
		// when the data is null.
		if (fragment instanceof SellingDetailParentFragment && buttonVo != null) {
			IdentifyLog.logEvent("SellGoodsPage", "BtnClick", "buttonOpId", buttonVo.getOpId(),
					"metric", ((SellingDetailParentFragment) fragment).getMetric(),
					"infoId", ((SellingDetailParentFragment) fragment).getInfoId()
			);
		} else if (buttonVo != null) {
			IdentifyLog.logEvent("SellGoodsPage", "BtnClick", "buttonOpId", buttonVo.getOpId(),
					"infoId", buttonVo.getData() == null ? "" : buttonVo.getData().getInfoId()
			);
		}
	}

	/**
	 * 用于同步详情页的数据变化
	 */
	protected void postSellingRefresh() {
		// No event is posted without data, because the event needs its info id.
		if (buttonVo == null || buttonVo.getData() == null) {
			return;
		}
		// The event carries only the info id. Listeners must reload anything else themselves.
		DetailInfoChangedEvent e = new DetailInfoChangedEvent();
		e.setInfoId(buttonVo.getData().getInfoId());
		EventBusHelper.post(e);
	}

	public BaseFragment getFragment() {
		return fragment;
	}

}
