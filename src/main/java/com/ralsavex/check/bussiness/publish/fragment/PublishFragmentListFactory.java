/*
 * Lists the five publish page sections, each paired with an id from 1 to 5, in this order: price
 * info, service fee, address, quantity, seller contract.
 */
package com.ralsavex.check.bussiness.publish.fragment;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class PublishFragmentListFactory extends ItemFactory {

    @Override
    public List<ItemInfo> getItemInfos() {
        List<ItemInfo> list = new ArrayList<>();
        list.add(new ItemInfo(1, PublishPriceInfoFragment.class));
        list.add(new ItemInfo(2, PublishServiceFeeFragment.class));
        list.add(new ItemInfo(3, PublishAddressFragment.class));
        list.add(new ItemInfo(4, PublishQuantityFragment.class));
        list.add(new ItemInfo(5, PublishSellerContractFragment.class));
        return list;
    }
}
