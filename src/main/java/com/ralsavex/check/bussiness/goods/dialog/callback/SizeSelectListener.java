/*
 * A callback carrying a tapped grid position and its ISizePrice item, as forwarded by
 * SizePanelView.
 */
package com.ralsavex.check.bussiness.goods.dialog.callback;

import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;

/**
 * 尺码选择事件
 */
public interface SizeSelectListener {
    void onSizeSelected(int pos, ISizePrice sizePrice);
}
