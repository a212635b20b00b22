/*
 * Lists the children of the consignment list container, with the operation banner at id 1 before
 * the tab fragment at id 2; NOCListContainerFragment turns them into NekoChild items through
 * createItems.
 */
package com.ralsavex.check.bussiness.noorderconsign.mylist;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;
import com.ralsavex.check.bussiness.noorderconsign.mylist.fragment.NOCListTabFragment;
import com.ralsavex.check.bussiness.noorderconsign.mylist.fragment.OperationBannerItem;

import java.util.ArrayList;
import java.util.List;

public class NOCListPagerProvider extends ItemFactory {

    /**
     * 拿到所有的子Item的信息
     * 不需要的子Item直接在列表中remove即可
     */
    @Override
    public List<ItemInfo> getItemInfos() {
        List<ItemInfo> itemInfos = new ArrayList<>();
        itemInfos.add(new ItemInfo(1, OperationBannerItem.class));
        itemInfos.add(new ItemInfo(2, NOCListTabFragment.class));
        return itemInfos;
    }

}
