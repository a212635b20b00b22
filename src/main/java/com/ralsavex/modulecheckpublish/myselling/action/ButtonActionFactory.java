/*
 * Maps a button's opId to a ButtonAction subclass and builds one bound action per recognized
 * button. Null items and unmapped opIds are skipped. The returned list can therefore be shorter
 * than the input, and its indices need not match the input's.
 */
package com.ralsavex.modulecheckpublish.myselling.action;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ButtonActionFactory {

	/**
	 * Two opIds, infoEdit and onShelfAgain, share RouteButtonAction. Each mapped class needs an
	 * accessible no-argument constructor, because createActions builds it with newInstance.
	 */
	private static Map<String, Class<? extends ButtonAction>> mMap = new HashMap<>();

	static {
		mMap.put("infoOffShelves"     , OffShelvesButtonAction.class);
		mMap.put("infoEdit"           , RouteButtonAction   .class);
		mMap.put("payDeposit"         , PayDepositButtonAction.class);
		mMap.put("infoDelete"         , DeleteButtonAction  .class);
		mMap.put("onShelfAgain"       , RouteButtonAction   .class);
		mMap.put("noWillToSellAnymore", NotSellAnymoreAction.class);
	}

	public static List<ButtonAction> createActions(BaseFragment fragment, List<OrderButtonVo> originalList) {
		List<ButtonAction> actions = new ArrayList<>();
		for (int i = 0; i < AppUtils.getCollectionUtils().getSize(originalList); i++) {
			OrderButtonVo vo = AppUtils.getCollectionUtils().getItem(originalList, i);
			if (vo == null) {
				continue;
			}
			// An unknown opId yields null here and the button gets no action.
			Class<? extends ButtonAction> cls = mMap.get(vo.getOpId());
			if (cls == null) {
				continue;
			}
			// If a class cannot be instantiated, its stack trace is printed and that button is
			// dropped. The remaining buttons are still built.
			try {
				ButtonAction action = cls.newInstance();
				action.bind(fragment, vo);
				actions.add(action);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
		return actions;
	}

}
