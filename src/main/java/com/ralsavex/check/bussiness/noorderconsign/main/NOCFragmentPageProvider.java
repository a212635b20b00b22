/*
 * Registers three item types for this page with ItemFactory, pairing ids 1, 2 and 3 with the
 * keywords fragment, the hot banner adapter and the hot goods fragment.
 */
package com.ralsavex.check.bussiness.noorderconsign.main;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;
import com.ralsavex.check.bussiness.noorderconsign.main.fragment.HotBannerAdapter;
import com.ralsavex.check.bussiness.noorderconsign.main.fragment.HotGoodsFragment;
import com.ralsavex.check.bussiness.noorderconsign.main.fragment.KeywordsFragment;

import java.util.ArrayList;
import java.util.List;

public class NOCFragmentPageProvider extends ItemFactory {

    @Override
    public List<ItemInfo> getItemInfos() {
        // A new list is built on every call, in id order.
        List<ItemInfo> itemInfos = new ArrayList<>();
        itemInfos.add(new ItemInfo(1, KeywordsFragment.class));
        itemInfos.add(new ItemInfo(2, HotBannerAdapter.class));
        itemInfos.add(new ItemInfo(3, HotGoodsFragment.class));
        return itemInfos;
    }
}
