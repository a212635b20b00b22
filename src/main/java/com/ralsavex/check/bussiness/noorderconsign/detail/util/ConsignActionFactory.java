/*
 * Turns a list of ConsignButtonVo button descriptions into bound action objects. A static table
 * maps each button's op id to an action class. createActions walks the list in order and creates
 * one instance of the mapped class per entry by reflection. It binds that instance to the fragment
 * and its data, then adds it to the result. Entries that are null, carry an unmapped op id or
 * cannot be created are skipped, so the result can be shorter than the input.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.util;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.action.ChangeAddressAction;
import com.ralsavex.check.bussiness.noorderconsign.detail.action.ConsignButtonAction;
import com.ralsavex.check.bussiness.noorderconsign.detail.action.JumpUrlAction;
import com.ralsavex.check.bussiness.noorderconsign.detail.action.OnlyMsgConsignAction;
import com.ralsavex.check.bussiness.noorderconsign.detail.action.RenewConsignAction;
import com.ralsavex.check.bussiness.noorderconsign.detail.action.RenewConsignAltAction;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsignActionFactory {
    /**
     * Keys are op ids from ConsignButtonVo.getOpId; several ids share JumpUrlAction, which then
     * acts on the bound data.
     */
    private static Map<String, Class<? extends ConsignButtonAction>> mMap = new HashMap<>();

    static {
        mMap.put("deliver2Pt", JumpUrlAction.class);
        mMap.put("cancelConsign", RenewConsignAction.class);
        mMap.put("confirmConsign", RenewConsignAltAction.class);
        mMap.put("consignUpdateLogistics", JumpUrlAction.class);
        mMap.put("consignUpdateAddress", ChangeAddressAction.class);
        mMap.put("consignConfirmAddress", OnlyMsgConsignAction.class);
        mMap.put("checkNoOrderConsignDetail", JumpUrlAction.class);
    }

    public static List<ConsignButtonAction> createActions(BaseFragment parent, List<ConsignButtonVo> dataList) {
        List<ConsignButtonAction> list = new ArrayList<>();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(dataList); i++) {
            ConsignButtonVo data = AppUtils.getCollectionUtils().getItem(dataList, i);
            if (data == null) {
                continue;
            }
            // An op id with no entry in the table yields no action.
            Class<? extends ConsignButtonAction> clazz = mMap.get(data.getOpId());
            if (clazz == null) {
                continue;
            }
            try {
                // Class.newInstance needs an accessible no-argument constructor on each mapped
                // class; when it fails, the exception is printed and that button is dropped.
                ConsignButtonAction target = clazz.newInstance();
                // Each action is bound before it is added, so every returned action already holds
                // its fragment and data.
                target.bind(parent, data);
                list.add(target);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        return list;
    }
}
