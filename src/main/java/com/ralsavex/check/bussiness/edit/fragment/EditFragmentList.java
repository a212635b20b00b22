/*
 * Builds the ordered list of items for the goods-edit page, pairing each integer key with the
 * fragment class that renders that item.
 */
package com.ralsavex.check.bussiness.edit.fragment;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class EditFragmentList extends ItemFactory {
    @Override
    public List<ItemInfo> getItemInfos() {
        // A new list is built on every call. Entries keep insertion order rather than key order,
        // so key 5 (delivery method) comes before key 4 (quantity).
        List<ItemInfo> itemInfos = new ArrayList<>();
        itemInfos.add(new ItemInfo(1, EditSpecFragment.class));
        itemInfos.add(new ItemInfo(2, EditPriceFragment.class));
        itemInfos.add(new ItemInfo(3, EditReturnAddressFragment.class));
        // 发货方式
        itemInfos.add(new ItemInfo(5, SellTypeFragment.class));
        // 库存
        itemInfos.add(new ItemInfo(4, EditQuantityFragment.class));
        // 平台守约
        itemInfos.add(new ItemInfo(6, SellerContractFragment.class));
        return itemInfos;
    }
}
