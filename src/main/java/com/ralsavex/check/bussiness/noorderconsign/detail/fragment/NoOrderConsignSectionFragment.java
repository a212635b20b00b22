/*
 * Base for detail sections. It holds the card specs that subclasses turn into child views when
 * their view is created.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.fragment;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;

import java.util.List;

public abstract class NoOrderConsignSectionFragment extends SectionNekoChild {
    protected List<ConsignCardBuilder.CardSpec> cardSpecs;

    public void setCardSpecs(List<ConsignCardBuilder.CardSpec> cardSpecs) {
        this.cardSpecs = cardSpecs;
    }
}
