/*
 * Base for the consign publish cells. handleArgs keeps a ConsignPublishDetailVo and raises
 * hasPendingData so that the following bind applies it a single time. notifyModify forwards typed
 * change events to the manager given through setEventManager, and does nothing until one is given.
 */
package com.ralsavex.check.bussiness.consign.publish.fragment;

import android.content.Intent;
import android.view.View;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.bussiness.consign.publish.vo.ConsignPublishDetailVo;
import com.ralsavex.modulecheckpublish.publish.controller.IPublishEventManager;

public abstract class ConsignPublishBaseCell extends SectionNekoChild {
	protected View mView;
	protected ConsignPublishDetailVo detailVo;
	protected IPublishEventManager eventManager;
	protected boolean hasPendingData;
	protected boolean showItem = true;

	public void setEventManager(IPublishEventManager eventManager) {
		this.eventManager = eventManager;
	}

	@Override
	public void handleArgs(Object... args) {
		super.handleArgs(args);
		// Any other first argument, or no arguments, keeps the earlier detail vo and pending flag.
		if (args != null && args.length > 0 && args[0] instanceof ConsignPublishDetailVo) {
			detailVo = (ConsignPublishDetailVo) args[0];
			hasPendingData = true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public int getItemCount() {
		// The count is 1 while showItem holds and 0 otherwise, so hiding the cell needs no view
		// changes.
		return showItem ? 1 : 0;
	}

	public void notifyModify(int type, Object value) {
		if (eventManager != null) {
			eventManager.onModifyEvent(type, value);
		}
	}
}
