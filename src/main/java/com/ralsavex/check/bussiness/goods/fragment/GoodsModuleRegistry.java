/*
 * Lists the detail page's modules, pairing each fragment class with a number in an ItemInfo.
 */
package com.ralsavex.check.bussiness.goods.fragment;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 包含详情所有module
 */
public class GoodsModuleRegistry extends ItemFactory {
    @Override
    public List<ItemInfo> getItemInfos() {
        // Builds a fresh list on every call, so a caller may change it without affecting later
        // calls.
        List<ItemInfo> AllItems = new ArrayList<>();
        AllItems.add(new ItemInfo(10, GoodsInfoFragment.class));
        AllItems.add(new ItemInfo(20, QualityControlFragment.class));
        AllItems.add(new ItemInfo(30, SpuParamsFragment.class));
        AllItems.add(new ItemInfo(40, BuyHistoryFragment.class));
        AllItems.add(new ItemInfo(50, ServiceInfoFragment.class));
        // Numbers rise in steps of ten, and 55 places SecondHandModuleFragment between the entries
        // at 50 and 60.
        AllItems.add(new ItemInfo(55, SecondHandModuleFragment.class));
        AllItems.add(new ItemInfo(60, GoodsStoryFragment.class));
        AllItems.add(new ItemInfo(70, GoodsExtendImageFragment.class));
        AllItems.add(new ItemInfo(90, RelatedProductsFragment.class));
        return AllItems;
    }
}
