/*
 * Builds a new list of four ItemInfo entries on each call, pairing the integers 1 to 4 with the
 * child fragment classes in this order: price head, fixed price, consign address, seller protocol.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish.fragment;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class ChildFragmentsProvider extends ItemFactory {

    @Override
    public List<ItemInfo> getItemInfos() {
        List<ItemInfo> itemInfos = new ArrayList<>();
        itemInfos.add(new ItemInfo(1, GoodsPriceHeadFragment.class));
        itemInfos.add(new ItemInfo(2, FixPriceFragment.class));
        itemInfos.add(new ItemInfo(3, ConsignAddressFragment.class));
        itemInfos.add(new ItemInfo(4, SellerProtocolFragment.class));
        return itemInfos;
    }
}
