/*
 * ItemFactory that lists two entries, each pairing a number with a class: 1 with
 * SellingOperationViewHolder and 2 with SoldListFragment. A new list is built on every call, so a
 * caller that changes it affects no other caller.
 */
package com.ralsavex.modulecheckpublish.myselling;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;
import com.ralsavex.modulecheckpublish.myselling.fragment.SellingOperationViewHolder;
import com.ralsavex.modulecheckpublish.myselling.fragment.SoldListFragment;

import java.util.ArrayList;
import java.util.List;

public class MySellingTabProvider extends ItemFactory {

    @Override
    public List<ItemInfo> getItemInfos() {
        List<ItemInfo> infoList = new ArrayList<>();
        infoList.add(new ItemInfo(1, SellingOperationViewHolder.class));
        infoList.add(new ItemInfo(2, SoldListFragment.class));
        return infoList;
    }

}
