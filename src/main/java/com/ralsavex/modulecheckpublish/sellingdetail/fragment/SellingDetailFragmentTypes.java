/*
 * Supplies the selling-detail page's item list: getItemInfos pairs the numeric ids 1, 3 and 4 with
 * the header, address and deposit child classes, in that order.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.fragment;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂单详情页类，布局效果处理类
 */
public class SellingDetailFragmentTypes extends ItemFactory {


    @Override
    public List<ItemInfo> getItemInfos() {
        // Each call builds a new list, so a caller that edits the result does not change what the
        // next call returns.
        final List<ItemInfo> list = new ArrayList<>();
        list.add(new ItemInfo(1, SellingDetailHeaderChild.class));//头部
        list.add(new ItemInfo(3, SellingDetailAddressChild.class));//写快递地址
        list.add(new ItemInfo(4, SellingDetailDepositChild.class));//保证金 以及在线支付
        return list;
    }


}
