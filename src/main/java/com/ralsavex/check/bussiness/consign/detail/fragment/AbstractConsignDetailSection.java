/*
 * Base for the detail page's sections; holds the module items that each subclass turns into its
 * own child views.
 */
package com.ralsavex.check.bussiness.consign.detail.fragment;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;

import java.util.List;

/**
 * 订单详情页的所有Section的基类
 */

public abstract class AbstractConsignDetailSection extends SectionNekoChild {
    protected List<ConsignDetailModulePager.ModuleItem> items;

    public void setItems(List<ConsignDetailModulePager.ModuleItem> items) {
        this.items = items;
    }
}
