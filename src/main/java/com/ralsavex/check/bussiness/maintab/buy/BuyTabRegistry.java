/*
 * Lists the item kinds that make up the buy tab's list, pairing each child class with an integer
 * id. MainBuyFragment calls the inherited createItems on a new instance to turn this list into
 * child items.
 */
package com.ralsavex.check.bussiness.maintab.buy;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;
import com.ralsavex.check.bussiness.maintab.buy.child.BannerCarouselItem;
import com.ralsavex.check.bussiness.maintab.buy.child.BrandBannerItem;
import com.ralsavex.check.bussiness.maintab.buy.child.DividerItem;
import com.ralsavex.check.bussiness.maintab.buy.child.FeedTabsItem;
import com.ralsavex.check.bussiness.maintab.buy.child.MidBannerItem;
import com.ralsavex.check.bussiness.maintab.buy.child.RecommendCateItem;
import com.ralsavex.check.bussiness.maintab.buy.child.SingleBannerItem;

import java.util.ArrayList;
import java.util.List;

public class BuyTabRegistry extends ItemFactory {
    @Override
    public List<ItemInfo> getItemInfos() {
        List<ItemInfo> list = new ArrayList<>();
        list.add(new ItemInfo(1, BannerCarouselItem.class));
        list.add(new ItemInfo(2, BrandBannerItem.class));
        list.add(new ItemInfo(3, DividerItem.class));
        list.add(new ItemInfo(4, RecommendCateItem.class));
        list.add(new ItemInfo(5, SingleBannerItem.class));
        list.add(new ItemInfo(6, MidBannerItem.class));
        list.add(new ItemInfo(7, FeedTabsItem.class));
        return list;
    }
}
