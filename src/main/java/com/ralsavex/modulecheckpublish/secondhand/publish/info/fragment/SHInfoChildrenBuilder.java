/*
 * Lists the four info-page sections, pairing ids 1 through 4 with the SPU card, description,
 * picture and tip fragment classes, in that order.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.info.fragment;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class SHInfoChildrenBuilder extends ItemFactory {
    @Override
    public List<ItemInfo> getItemInfos() {
        // A new list is built on each call, so a caller that changes it does not affect later
        // calls.
        List<ItemInfo> result = new ArrayList<>();
        result.add(new ItemInfo(1, SpuInfoCardFragment.class));
        result.add(new ItemInfo(2, SHInfoDescFragment.class));
        result.add(new ItemInfo(3, SHInfoPicFragment.class));
        result.add(new ItemInfo(4, SHInfoTipFragment.class));
        return result;
    }
}
