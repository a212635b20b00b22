/*
 * Supplies the item list that maps the integer keys 1, 2 and 6, in that order, to the classes that
 * render them.
 */
package com.ralsavex.check.bussiness.consign.publish.fragment;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class ConsignEditCellRegistry extends ItemFactory {

	@Override
	public List<ItemInfo> getItemInfos() {
		List<ItemInfo> list = new ArrayList<>();
		list.add(new ItemInfo(1, ConsignPriceFragment.class));
		list.add(new ItemInfo(2, ConsignEditPriceCell.class));
		list.add(new ItemInfo(6, ConsignSellerContractCell.class));
		return list;

	}

}
