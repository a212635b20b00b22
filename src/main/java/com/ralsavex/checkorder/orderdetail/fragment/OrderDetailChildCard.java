/*
 * A card module that builds one child view per configured card item by reflection, then binds
 * order data into those views. setArgs stores the order and its id and raises the visible flag.
 * onViewShown consumes that flag and binds every OrderDetailBinder child once.
 */
package com.ralsavex.checkorder.orderdetail.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailVo;
import com.ralsavex.checkorder.orderdetail.view.OrderDetailBinder;
import com.ralsavex.util.device.AppUtils;

import java.lang.reflect.InvocationTargetException;

public class OrderDetailChildCard extends OrderDetailCardBase {
    private OrderDetailVo orderDetailVo;
    private String orderId;
    private ViewGroup cardContainer;

    @Override
    public void onBind() {
        super.onBind();
        requestLoad(1);
    }

    @Override
    public View createView(ViewGroup parent) {
        // initView reads cards, so setCards must have been called before the view is created;
        // otherwise the loop sees size zero and the container stays empty.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_order_order_detail_card_child, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        cardContainer = mView.findViewById(R.id.container);
        // Clears any views left over from an earlier build so the cards are not added twice.
        cardContainer.removeAllViews();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(cards); i++) {
            OrderDetailCardManager.CardItem cardItem = AppUtils.getCollectionUtils().getItem(cards, i);
            if (cardItem != null) {
                try {
                    if (cardItem.getViewClass() != null) {
                        // Each card's view class needs a constructor that takes a Context. If
                        // reflection fails, the stack trace is printed, that card is skipped and
                        // the loop goes on.
                        View view = cardItem.getViewClass().getDeclaredConstructor(Context.class).newInstance(getActivity());
                        // The card's index is stored as the view tag, so a child view can be
                        // matched back to its CardItem.
                        view.setTag(cardItem.getIndex());
                        cardContainer.addView(view);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onViewShown(View view) {
        // visible is raised only by a valid setArgs call, so the children are bound at most once
        // per setArgs; a later show with no new args returns here.
        if (!visible) {
            return;
        }
        visible = false;
        // The flag is still consumed when there is no order data, so a later show will not bind
        // until setArgs supplies data again.
        if (orderDetailVo == null) {
            return;
        }
        for (int i = 0; i < cardContainer.getChildCount(); i++) {
            View childView = cardContainer.getChildAt(i);
            // Only children that implement OrderDetailBinder receive the order; other card views
            // are left as built.
            if (childView instanceof OrderDetailBinder) {
                ((OrderDetailBinder) childView).bind(getFragment(), orderDetailVo, orderId);
            }
        }
    }


    @Override
    public void setArgs(Object... args) {
        super.setArgs(args);
        // Expects exactly the pair (OrderDetailVo, String) that the parent fragment sends; any
        // other shape leaves the stored data and the flag unchanged.
        if (args != null && args.length > 1
                && args[0] instanceof OrderDetailVo
                && args[1] instanceof String) {
            orderDetailVo = (OrderDetailVo) args[0];
            orderId = (String) args[1];
            visible = true;
        }
    }
}
