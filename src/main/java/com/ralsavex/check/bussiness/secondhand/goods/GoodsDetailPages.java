/*
 * Supplies the item list for the second-hand goods detail page as pairs of a number and a class:
 * the header, quality control, wear recommendation and similar goods items.
 */
package com.ralsavex.check.bussiness.secondhand.goods;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;
import com.ralsavex.check.bussiness.secondhand.goods.fragment.GoodsHeaderFragment;
import com.ralsavex.check.bussiness.secondhand.goods.fragment.GoodsWearRecommendAdapter;
import com.ralsavex.check.bussiness.secondhand.goods.fragment.QualityControlFragment;
import com.ralsavex.check.bussiness.secondhand.goods.fragment.SimilarGoodsFragment;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailPages extends ItemFactory{
    @Override
    public List<ItemInfo> getItemInfos() {
        // A new list is built on every call, in ascending number order 10, 15, 30, 40, so a caller
        // may change the returned list without touching later results.
        List<ItemInfo> itemInfos = new ArrayList<>();
        itemInfos.add(new ItemInfo(10, GoodsHeaderFragment.class));
        itemInfos.add(new ItemInfo(15, QualityControlFragment.class));
        itemInfos.add(new ItemInfo(30, GoodsWearRecommendAdapter.class));
        itemInfos.add(new ItemInfo(40, SimilarGoodsFragment.class));
        return itemInfos;
    }
}
