package com.ralsavex.check.bussiness.noorderconsign.detail.fragment;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;

import java.util.List;

public abstract class NoOrderConsignSectionFragment extends SectionNekoChild {
    /**
     * Read when the item view is built, so set it before then.
     */
    protected List<ConsignCardBuilder.CardSpec> actions;

    public void setActions(List<ConsignCardBuilder.CardSpec> actions) {
        this.actions = actions;
    }
}
