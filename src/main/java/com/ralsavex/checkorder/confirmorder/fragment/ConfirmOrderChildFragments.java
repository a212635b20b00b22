/*
 * Lists the four child modules of the order confirmation page: address, goods, payment info and
 * agreement, with ids 1 to 4. A fresh list is built on every call.
 */
package com.ralsavex.checkorder.confirmorder.fragment;

import com.ralsavex.checkorder.base.neko.ModuleFactory;
import com.ralsavex.checkorder.base.neko.ModuleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认下单页面的子模块
 */
public class ConfirmOrderChildFragments extends ModuleFactory {
    @Override
    public List<ModuleInfo> getModuleInfos() {
        List<ModuleInfo> infoList = new ArrayList<>();
        infoList.add(new ModuleInfo(1, ConfirmOrderAddressFragment.class));
        infoList.add(new ModuleInfo(2, ConfirmOrderGoodsFragment.class));
        infoList.add(new ModuleInfo(3, PayInfoFragment.class));
        infoList.add(new ModuleInfo(4, AgreementFragment.class));
        return infoList;
    }

}
