/*
 * Read-only view of one size entry: its size label, its price as a String, and a list of OpBtnVo
 * buttons.
 */
package com.ralsavex.check.bussiness.goods.interfaces;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.goods.dialog.vo.OpBtnVo;

import java.util.List;

@Keep
public interface ISizePrice {

    List<OpBtnVo> getButtons();

    String getSize();

    String getPrice();
}
