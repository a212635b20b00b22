/*
 * Builds the fixed item list for the appraise page that MainAppraiseFragmentV2 turns into its
 * child sections through createItems. Each call returns a new list of three ItemInfo entries, each
 * pairing an integer with a delegate class.
 */
package com.ralsavex.check.bussiness.maintab.appraise;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;
import com.ralsavex.check.bussiness.maintab.appraise.delegate.AppraiseBannerFragment;
import com.ralsavex.check.bussiness.maintab.appraise.delegate.AppraiseBannerTitleFragment;
import com.ralsavex.check.bussiness.maintab.appraise.delegate.AppraiseIdentifyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 鉴定tab
 */
public class AppraiseItemProvider extends ItemFactory {
    @Override
    public List<ItemInfo> getItemInfos() {
        List<ItemInfo> items = new ArrayList<>();
        // Entries are added in this order, and all three are always present regardless of page
        // data.
        items.add(new ItemInfo(1, AppraiseIdentifyFragment.class));
        items.add(new ItemInfo(2, AppraiseBannerTitleFragment.class));
        items.add(new ItemInfo(3, AppraiseBannerFragment.class));
        return items;
    }
}
