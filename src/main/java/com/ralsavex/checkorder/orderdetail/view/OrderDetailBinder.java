/*
 * One method: each module view gets the fragment, the full detail and the order id, and takes what
 * it needs from the detail.
 */
package com.ralsavex.checkorder.orderdetail.view;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailVo;

/**
 * A module view of the order detail page; bound with the whole detail and picks its own module.
 */
public interface OrderDetailBinder {
    void bind(BaseFragment fragment, OrderDetailVo orderDetailVo, String orderId);
}
