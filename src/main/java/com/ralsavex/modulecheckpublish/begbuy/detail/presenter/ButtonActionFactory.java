/*
 * Turns the list of buttons on the detail page into bound action objects. A static table maps each
 * opId string to an action class. createActions walks the buttons in order, builds a new instance
 * of the mapped class by reflection, binds it to the fragment and the button, and collects the
 * results.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.presenter;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ButtonActionFactory {

    /**
     * Lookup table from opId to action class; the edit-price and detail opIds both map to
     * JumpUrlAction.
     */
    private static Map<String, Class<? extends BegBuyDetailAddressBase>> mMap = new HashMap<>();

    static {
        mMap.put("cancelBuyingDemand", CancelBuyingDemandAction.class);
        mMap.put("payDepositMoneyByBuyer", PayDepositByBuyerAction.class);
        mMap.put("payDepositMoneyBySeller", PayDepositBySellerAction.class);
        mMap.put("editBuyingDemandPrice", JumpUrlAction.class);
        mMap.put("cancelMatchBuyingDemand", CancelMatchBuyingDemandAction.class);
        mMap.put("buyingDemandDetail", JumpUrlAction.class);
        mMap.put("updateAddress", ChangeAddressPresenter.class);
    }

    /**
     * Returns actions in the same order as the buttons. Null buttons, opIds with no mapping and
     * classes that cannot be instantiated are skipped, so the result can be shorter than the input
     * or empty.
     */
    public static List<BegBuyDetailAddressBase> createActions(BaseFragment fragment, List<OrderButtonVo> buttons) {
        List<BegBuyDetailAddressBase> actionList = new ArrayList<>();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(buttons); i++) {
            OrderButtonVo button = AppUtils.getCollectionUtils().getItem(buttons, i);
            if (button == null) {
                continue;
            }
            Class<? extends BegBuyDetailAddressBase> clazz = mMap.get(button.getOpId());
            if (clazz != null) {
                try {
                    // Reflection needs an accessible no-argument constructor on each mapped class;
                    // each button gets its own instance.
                    BegBuyDetailAddressBase action = clazz.newInstance();
                    action.bind(fragment, button);
                    actionList.add(action);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
        return actionList;
    }
}
