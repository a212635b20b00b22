/*
 * Feeds the neko item factory with four ItemInfo entries, in list order, pairing ids 1 to 4 with
 * the spu card, description, picture upload and optional picture fragment classes.
 */
package com.ralsavex.checkidentify.pictureappraise.fragment;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 鉴定fragment生成器，供neko框架使用
 */

public class AppraiseFragmentProvider extends ItemFactory {

    @Override
    public List<ItemInfo> getItemInfos() {
        List<ItemInfo> itemInfos = new ArrayList<>();
        itemInfos.add(new ItemInfo(1, SpuInfoCardFragment.class));
        itemInfos.add(new ItemInfo(2, DescriptionFragment.class));
        itemInfos.add(new ItemInfo(3, PictureUploadFragment.class));
        itemInfos.add(new ItemInfo(4, OptionalPictureFragment.class));
        return itemInfos;
    }
}
