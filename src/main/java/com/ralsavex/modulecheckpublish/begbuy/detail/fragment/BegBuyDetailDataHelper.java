/*
 * Turns the flat module list of a beg-buy detail into row groups and makes one child fragment per
 * group. buildRows walks the list set through setBegBuyDetailModuleVoList, splits groups at blank
 * modules whose height is not "0", drops button-bar modules and maps each other module id to a
 * section view class. createFragments uses the non-card fragment for a group holding the state
 * view and the card fragment for any other group, then gives each fragment its slots. The find
 * methods scan a list they are given for the first module with one id.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.fragment;

import android.view.View;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.modulecheckpublish.begbuy.detail.view.BegBuyDetailAddressView;
import com.ralsavex.modulecheckpublish.begbuy.detail.view.BegBuyDetailCommonView;
import com.ralsavex.modulecheckpublish.begbuy.detail.view.BegBuyDetailDepositView;
import com.ralsavex.modulecheckpublish.begbuy.detail.view.BegBuyDetailGoodsView;
import com.ralsavex.modulecheckpublish.begbuy.detail.view.BegBuyDetailInfoView;
import com.ralsavex.modulecheckpublish.begbuy.detail.view.BegBuyDetailLogisticsView;
import com.ralsavex.modulecheckpublish.begbuy.detail.view.BegBuyDetailStateView;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.util.device.AppUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BegBuyDetailDataHelper extends ItemFactory {

	private List<List<ModuleSlot>> rowGroups;

	/**
	 * One parsed height per separator, in order, so entry n is the gap that closed group n.
	 */
	private List<Integer> rowHeights;

	/**
	 * One module to show: the view class to build and the module's position in the full module
	 * list, which section views later use as their tag and lookup index.
	 */
	public class ModuleSlot{
		private Class<? extends View> viewClass;

		private int index;

		public Class<? extends View> getViewClass() {
			return viewClass;
		}

		public void setViewClass(Class<? extends View> viewClass) {
			this.viewClass = viewClass;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}

	private List<BegBuyDetailModuleVo> begBuyDetailModuleVoList;

	/**
	 * Maps a module id to its section view class; an id missing here yields a slot with a null
	 * class, and the fragments skip that slot.
	 */
	private static final Map<String, Class<? extends View>> viewClassByModuleId = new HashMap<>();

	static {
		viewClassByModuleId.put(BegBuyDetailModuleVo.MODULE_STATE, BegBuyDetailStateView.class);
		viewClassByModuleId.put(BegBuyDetailModuleVo.MODULE_ADDRESS, BegBuyDetailAddressView.class);
		viewClassByModuleId.put(BegBuyDetailModuleVo.MODULE_COMMON, BegBuyDetailCommonView.class);
		viewClassByModuleId.put(BegBuyDetailModuleVo.MODULE_ORDERINFO, BegBuyDetailInfoView.class);
		viewClassByModuleId.put(BegBuyDetailModuleVo.MODULE_GOODS, BegBuyDetailGoodsView.class);
		viewClassByModuleId.put(BegBuyDetailModuleVo.MODULE_LOGISTICS, BegBuyDetailLogisticsView.class);
		viewClassByModuleId.put(BegBuyDetailModuleVo.MODULE_DEPOSIT, BegBuyDetailDepositView.class);
	}

	public void setBegBuyDetailModuleVoList(List<BegBuyDetailModuleVo> begBuyDetailModuleVoList) {
		this.begBuyDetailModuleVoList = begBuyDetailModuleVoList;
	}

	private List<List<ModuleSlot>> buildRows() {
		// Both lists are rebuilt on each call, so the groups follow the module list as it is at
		// that moment.
		rowGroups = new ArrayList<>();
		rowHeights = new ArrayList<>();
		List<ModuleSlot> currentRowSlots = new ArrayList<>();
		for (int i = 0; i < AppUtils.getCollectionUtils().getSize(begBuyDetailModuleVoList); i++) {
			BegBuyDetailModuleVo moduleVo = AppUtils.getCollectionUtils().getItem(begBuyDetailModuleVoList, i);
			if (moduleVo == null) {
				continue;
			}

			// 分隔模块：结束当前分组并记录其高度
			if (BegBuyDetailModuleVo.MODULE_BLANK.equals(moduleVo.getModuleId()) && !"0".equals(moduleVo.getHeight())) {
				// A separator at the start, or two in a row, adds an empty group; only the
				// trailing group is checked for emptiness. Example: [STATE, BLANK "12", ADDRESS,
				// BUTTONBAR, COMMON] gives the groups [STATE at 0] and [ADDRESS at 2, COMMON at
				// 4], with heights [12].
				rowGroups.add(currentRowSlots);
				currentRowSlots = new ArrayList<>();
				rowHeights.add(AppUtils.getNumberParser().parseInt(moduleVo.getHeight()));
				continue;
			}

			// 跳过某些模块
			if (isSkippedModule(moduleVo.getModuleId())) {
				continue;
			}

			// A blank module with height "0" is not a separator and reaches this point, where it
			// gets its slot from the map like any other id.
			ModuleSlot slot = new ModuleSlot();
			slot.setViewClass(viewClassByModuleId.get(moduleVo.getModuleId()));
			// i counts every entry, including nulls, separators and skipped modules, so the index
			// matches the position in the module list.
			slot.setIndex(i);
			currentRowSlots.add(slot);
		}
		if (!AppUtils.getCollectionUtils().isEmpty(currentRowSlots)) {
			rowGroups.add(currentRowSlots);
		}
		return rowGroups;
	}

	@Override
	public List<ItemInfo> getItemInfos() {
		return null;
	}

	public List<NekoChild> createFragments(ParentFragment fragment, Object... objects) {
		List<NekoChild> fragments = new ArrayList<>();
		List<List<ModuleSlot>> rowModules = buildRows();
		// i counts groups, including any whose fragment could not be built, so the positions
		// passed to init can skip a number.
		int i = 0;
		for (List<ModuleSlot> row: rowModules) {
			boolean hasState = false;
			Object rowFragment = null;
			try {
				for (ModuleSlot slot : row) {
					// This compares class identity rather than using instanceof, so only a slot
					// built for the state module matches.
					if (slot != null && slot.getViewClass() == BegBuyDetailStateView.class) {
						hasState = true;
						break;
					}
				}
				// 含状态模块的分组不使用卡片样式
				if (hasState) {
					Constructor constructor = BegBuyDetailNonCardFragment.class.getConstructor();
					rowFragment = constructor.newInstance();
				}else{
					Constructor constructor = BegBuyDetailCardFragment.class.getConstructor();
					rowFragment = constructor.newInstance();
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			// rowFragment stays null if reflection failed, and that row is then left out.
			if (rowFragment instanceof BaseBegBuyDetailFragment) {
				BaseBegBuyDetailFragment subFragment = (BaseBegBuyDetailFragment) rowFragment;
				// init gets the parent, the group position and the caller's extra objects as
				// given; the slots are set after it.
				subFragment.init(fragment, i, objects);
				subFragment.setModuleSlots(row);
				fragments.add(subFragment);
			}
			i++;
		}
		return fragments;
	}

	private boolean isSkippedModule(String moduleId) {
		return BegBuyDetailModuleVo.MODULE_BUTTONBAR.equals(moduleId);
	}

	/**
	 * Returns the first button-bar module, or null if there is none; it scans the list passed in,
	 * not the stored field.
	 */
	public BegBuyDetailModuleVo findButtonBarModule(List<BegBuyDetailModuleVo> begBuyDetailModuleVoList) {
		for (int i = 0; i < AppUtils.getCollectionUtils().getSize(begBuyDetailModuleVoList); i++) {
			BegBuyDetailModuleVo moduleVo = AppUtils.getCollectionUtils().getItem(begBuyDetailModuleVoList, i);
			if (moduleVo != null && BegBuyDetailModuleVo.MODULE_BUTTONBAR.equals(moduleVo.getModuleId())) {
				return moduleVo;
			}
		}
		return null;
	}

	/**
	 * Same scan as above, for the first state module.
	 */
	public BegBuyDetailModuleVo findStateModule(List<BegBuyDetailModuleVo> begBuyDetailModuleVoList) {
		for (int i = 0; i < AppUtils.getCollectionUtils().getSize(begBuyDetailModuleVoList); i++) {
			BegBuyDetailModuleVo moduleVo = AppUtils.getCollectionUtils().getItem(begBuyDetailModuleVoList, i);
			if (moduleVo != null && BegBuyDetailModuleVo.MODULE_STATE.equals(moduleVo.getModuleId())) {
				return moduleVo;
			}
		}
		return null;
	}

	/**
	 * Same scan again, for the first goods module.
	 */
	public BegBuyDetailModuleVo findGoodsModule(List<BegBuyDetailModuleVo> begBuyDetailModuleVoList) {
		for (int i = 0; i < AppUtils.getCollectionUtils().getSize(begBuyDetailModuleVoList); i++) {
			BegBuyDetailModuleVo moduleVo = AppUtils.getCollectionUtils().getItem(begBuyDetailModuleVoList, i);
			if (moduleVo != null && BegBuyDetailModuleVo.MODULE_GOODS.equals(moduleVo.getModuleId())) {
				return moduleVo;
			}
		}
		return null;
	}
}
