/*
 * A single no-argument callback; BuySpuStepOnePanel fires it when its refresh button is clicked.
 */
package com.ralsavex.check.bussiness.goods.dialog.callback;

/**
 * 刷新事件
 */
public interface RefreshListener {
    void onRefresh();
}
