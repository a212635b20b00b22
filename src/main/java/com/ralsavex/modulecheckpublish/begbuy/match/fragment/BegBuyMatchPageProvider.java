/*
 * Declares the match page as four sections in fixed order: head, price, address and protocol. Each
 * is an ItemInfo pairing a number from 1 to 4 with its fragment class, and a fresh list is built
 * on each call.
 */
package com.ralsavex.modulecheckpublish.begbuy.match.fragment;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * page provider
 */
public class BegBuyMatchPageProvider extends ItemFactory {
    @Override
    public List<ItemInfo> getItemInfos() {
        List<ItemInfo> itemInfos = new ArrayList<>();
        itemInfos.add(new ItemInfo(1, BegBuyMatchHeadFragment.class));
        itemInfos.add(new ItemInfo(2, BegBuyMatchPriceFragment.class));
        itemInfos.add(new ItemInfo(3, BegBuyMatchAddressFragment.class));
        itemInfos.add(new ItemInfo(4, BegBuyMatchProtocolFragment.class));
        return itemInfos;
    }
}
