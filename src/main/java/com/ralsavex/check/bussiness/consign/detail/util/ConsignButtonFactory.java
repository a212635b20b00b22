/*
 * Turns a list of button descriptions into bound handler objects. Each ConsignButtonVo's op id
 * looks up a handler class in a static table; a fresh instance is created reflectively, bound to
 * the fragment and the vo, and collected in input order. Null entries, unknown op ids and classes
 * that fail to instantiate are skipped, so the result can be shorter than the input but is never
 * null.
 */
package com.ralsavex.check.bussiness.consign.detail.util;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.bussiness.consign.detail.handler.ChangeAddressButtonHandler;
import com.ralsavex.check.bussiness.consign.detail.handler.ConsignButtonHandler;
import com.ralsavex.check.bussiness.consign.detail.handler.JumpButtonHandler;
import com.ralsavex.check.bussiness.consign.detail.handler.RenewButtonHandler;
import com.ralsavex.check.bussiness.consign.detail.handler.ShipButtonHandler;
import com.ralsavex.check.bussiness.consign.detail.handler.TakeDownButtonHandler;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取ConsignButtonHandler的工厂类
 */
public class ConsignButtonFactory {
    /**
     * One class per op id, several ids share JumpButtonHandler, and every class listed must have
     * an accessible no-arg constructor because newInstance is used.
     */
    private static Map<String, Class<? extends ConsignButtonHandler>> mMap = new HashMap<>();

    static {
        mMap.put("retrieveConsign", JumpButtonHandler.class);
        mMap.put("publishConsign", JumpButtonHandler.class);
        mMap.put("offShelveConsign", TakeDownButtonHandler.class);
        mMap.put("editConsign", JumpButtonHandler.class);
        mMap.put("renewConsign", RenewButtonHandler.class);
        mMap.put("viewDetail", JumpButtonHandler.class);
        //立即发货
        mMap.put("deliveryNow",ShipButtonHandler.class);
        //修改退回地址
        mMap.put("modifySendBackAddress", ChangeAddressButtonHandler.class);
    }

    public static List<ConsignButtonHandler> createActions(BaseFragment fromFragment, List<ConsignButtonVo> mConsignButtonList) {
        List<ConsignButtonHandler> list = new ArrayList<>();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(mConsignButtonList); i++) {
            ConsignButtonVo consignButtonVo = AppUtils.getCollectionUtils().getItem(mConsignButtonList,i);
            if (null != consignButtonVo){
                // Example: "renewConsign" yields RenewButtonHandler, while an op id not in the
                // table yields null and the button is left out.
                Class<? extends ConsignButtonHandler> aClass = mMap.get(consignButtonVo.getOpId());
                if (null != aClass){
                    try {
                        // Each button gets a new handler instance, and bind runs before add, so
                        // every returned handler is already bound.
                        ConsignButtonHandler consignButtonHandler = aClass.newInstance();
                        consignButtonHandler.bind(fromFragment,consignButtonVo);
                        list.add(consignButtonHandler);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return list;
    }
}
