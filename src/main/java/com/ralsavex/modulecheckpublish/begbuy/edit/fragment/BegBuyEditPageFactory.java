/*
 * Builds the ordered list of section children for the edit page: GoodsPriceHeadFragment,
 * PublishFixPriceFragment, ConsignAddressFragment and ProtocolFragment. Each class is paired with
 * an integer from 1 to 4 in the order it is added.
 */
package com.ralsavex.modulecheckpublish.begbuy.edit.fragment;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;
import com.ralsavex.modulecheckpublish.begbuy.publish.fragment.GoodsPriceHeadFragment;

import java.util.ArrayList;
import java.util.List;

public class BegBuyEditPageFactory extends ItemFactory {
    @Override
    public List<ItemInfo> getItemInfos() {
        List<ItemInfo> infos = new ArrayList<>();
        infos.add(new ItemInfo(1, GoodsPriceHeadFragment.class));
        infos.add(new ItemInfo(2, PublishFixPriceFragment.class));
        infos.add(new ItemInfo(3, ConsignAddressFragment.class));
        infos.add(new ItemInfo(4, ProtocolFragment.class));
        return infos;
    }
}
