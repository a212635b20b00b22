/*
 * Common parent of the detail row fragments; the data helper gives each one its group of module
 * slots through setModuleSlots.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.fragment;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;

import java.util.List;

public abstract class BaseBegBuyDetailFragment extends SectionNekoChild{

	protected List<BegBuyDetailDataHelper.ModuleSlot> moduleSlots;

	public void setModuleSlots(List<BegBuyDetailDataHelper.ModuleSlot> moduleSlots) {
		this.moduleSlots = moduleSlots;
	}
}
