package com.ralsavex.check.bussiness.goods.dialog.callback;

import com.ralsavex.check.bussiness.goods.dialog.vo.OpBtnVo;
import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;

/**
 * Adds size, cancel and op-button events to the refresh callback.
 */
public interface BuyDemandListener extends RefreshListener {
    void onSizeSelected(int pos, ISizePrice size);
    void onCancel();
    void onOpButtonSelected(OpBtnVo vo);
}
