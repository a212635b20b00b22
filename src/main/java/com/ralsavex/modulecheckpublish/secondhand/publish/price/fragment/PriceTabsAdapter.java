/*
 * Supplies a fixed list of four entries that pair the ids 1 to 4 with the four price fragment
 * classes, in list order.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.fragment;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class PriceTabsAdapter extends ItemFactory {
    @Override
    public List<ItemInfo> getItemInfos() {
        // A new list is built on every call, so a caller may change the returned list without
        // affecting later calls.
        List<ItemInfo> list = new ArrayList<>();
        list.add(new ItemInfo(1, PriceSetFragment.class));
        list.add(new ItemInfo(2, PriceHistoryFragment.class));
        list.add(new ItemInfo(3, PriceSuggestFragment.class));
        list.add(new ItemInfo(4, PriceDetailFragment.class));
        return list;
    }
}
