/*
 * Base for home module adapters: it holds the module slots passed to setItems and builds layout
 * params that make an item span both grid columns.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.fragment;

import android.support.v7.widget.StaggeredGridLayoutManager;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;

import java.util.List;

/**
 * 模块适配器基类
 */
public abstract class ModuleBaseAdapter extends SectionNekoChild {

    protected List<HomeItemFragmentFactory.HomeItemModuleSlot> items;

    public void setItems(List<HomeItemFragmentFactory.HomeItemModuleSlot> items) {
        this.items = items;
    }

    /**
     * @return 占满全屏宽的params
     */
    public StaggeredGridLayoutManager.LayoutParams createFullSpanParams() {
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        // A full-span item takes the whole row, and HeaderFooterAdapter then gives it only the top
        // offset at position 0.
        params.setFullSpan(true);
        return params;
    }
}
