/*
 * Base for order-detail card modules; it holds the card item list that setCards supplies and
 * subclasses read.
 */
package com.ralsavex.checkorder.orderdetail.fragment;

import com.ralsavex.checkorder.base.neko.adapter.DelegateModule;

import java.util.List;

public abstract class OrderDetailCardBase extends DelegateModule {
    protected List<OrderDetailCardManager.CardItem> cards;

    public void setCards(List<OrderDetailCardManager.CardItem> cards) {
        this.cards = cards;
    }
}
