/*
 * Turns the server's list of order buttons into click actions. A static table maps each op id to
 * an action class. createActions creates one instance per known op id, binds it to the fragment
 * and its button data, and returns the actions in input order. Null items and unknown op ids are
 * skipped, so the result can be shorter than the input.
 */
package com.ralsavex.checkorder.orderdetail.action;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderButtonActionFactory {
    /**
     * This table is filled once in the static block and only read afterwards. Several op ids share
     * a class, and that class then tells them apart by op id.
     */
    private static Map<String, Class<? extends OrderButtonAction>> mMap = new HashMap<>();

    static {
        // Each op id string must match exactly what the server sends. A key that is missing here
        // means the button gets no action.
        mMap.put("payNow", PayAction.class);
        // The buyer and seller cancel ids use the same class. CancelOrderAction picks the request
        // type by comparing the op id.
        mMap.put("cancelOrderFromBuyer", CancelOrderAction.class);
        mMap.put("modifyBuyerAddress", ModifyAddressAction.class);
        mMap.put("modifySellerAddress", ModifyAddressAction.class);
        mMap.put("requestRefund", RefundJumpAction.class);
        mMap.put("checkExpress", JumpAction.class);
        mMap.put("refundNow", RefundSubmitAction.class);
        mMap.put("confirmBuy", SubmitAction.class);
        mMap.put("checkDefect", JumpAction.class);
        mMap.put("checkMoneyGoto", JumpAction.class);
        mMap.put("confirmReceipt", ConfirmReceiptAction.class);
        mMap.put("cancelOrderFromSeller", CancelOrderAction.class);
        mMap.put("createExpress", JumpAction.class);
        mMap.put("makePhoneCall", MakePhoneCallAction.class);
        mMap.put("updateExpress", JumpAction.class);
        mMap.put("confirmSellerAddress", ConfirmAddressAction.class);
        mMap.put("checkMoneyProgress", JumpAction.class);
        mMap.put("orderDetail", JumpAction.class);
    }

    public static List<OrderButtonAction> createActions(BaseFragment fragment, List<OrderButtonVo> list) {
        List<OrderButtonAction> actions = new ArrayList<>();
        // Size and item lookups go through the shared collection helper instead of the list's own
        // methods.
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(list); i++) {
            OrderButtonVo vo = AppUtils.getCollectionUtils().getItem(list, i);
            if (null != vo) {
                // An op id with no mapped class, including a null one, leaves that button without
                // an action.
                Class<? extends OrderButtonAction> clazz = mMap.get(vo.getOpId());
                if (null != clazz) {
                    try {
                        // Reflection needs a public no-argument constructor. Every action here
                        // relies on the implicit default constructor.
                        OrderButtonAction action = clazz.newInstance();
                        action.bind(fragment, vo);
                        actions.add(action);
                    } catch (IllegalAccessException e) {
                        // A class that cannot be instantiated is logged and skipped, and the
                        // remaining buttons are still processed.
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return actions;
    }
}
