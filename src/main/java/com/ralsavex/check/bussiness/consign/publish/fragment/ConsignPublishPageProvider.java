/*
 * Lists the cells of the consign publish page as ItemInfo entries, each pairing a numeric key with
 * a cell class. Key 5, the contract cell, is also the key SellerContractFragment passes to
 * notifyModify.
 */
package com.ralsavex.check.bussiness.consign.publish.fragment;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class ConsignPublishPageProvider extends ItemFactory{

    @Override
    public List<ItemInfo> getItemInfos() {
        List<ItemInfo> infos = new ArrayList<ItemInfo>();
        infos.add(new ItemInfo(1, ConsignPriceFragment.class));
        infos.add(new ItemInfo(2, ConsignPublishPriceCell.class));
        infos.add(new ItemInfo(5, SellerContractFragment.class));
        return infos;
    }
}
