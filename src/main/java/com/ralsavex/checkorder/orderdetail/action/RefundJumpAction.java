/*
 * Opens the refund request page (routed as order, refund, jump, the route RequestRefundActivity
 * declares) with the button's order id, then logs a click event only when the host fragment is an
 * OrderDetailParentFragment.
 */
package com.ralsavex.checkorder.orderdetail.action;

import com.ralsavex.checkorder.orderdetail.fragment.OrderDetailParentFragment;
import com.ralsavex.checkorder.util.OrderDetailTrack;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 申请退款
 */
public class RefundJumpAction extends OrderButtonAction {
  @Override
  protected void execute() {
    super.execute();
    String orderId = buttonVo.getData().getOrderId();
    Router.createJumpBus().setTradeLine("order").setPageType("refund").setAction("jump")
        .putString("orderId", orderId).navigate(getFragment());
    if(fragment instanceof OrderDetailParentFragment) {
      OrderDetailTrack.sendOrderDetailEvent((OrderDetailParentFragment) fragment, "ApplyRefundBtnClick");
    }
  }
}
