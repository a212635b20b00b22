/*
 * Builds one group of order detail modules as plain child views in a single container, and fills
 * them with order data once that data arrives. createView inflates the layout, and initView
 * creates one view per card through its view class's Context constructor. Each view is tagged with
 * its module position. setArgs stores the order data and order id and raises the visible flag.
 * onViewShown then binds every OrderDetailBinder child once and lowers the flag, so later calls do
 * nothing until setArgs supplies new arguments.
 */
package com.ralsavex.checkorder.orderdetail.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.orderdetail.view.OrderDetailBinder;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailVo;
import com.ralsavex.util.device.AppUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * Description : 无卡片样式的订单详情fragment
 */
public class NonCardDetailFragment extends OrderDetailCardBase {

    /**
     * Set only by setArgs, and stays null until valid arguments arrive.
     */
    private OrderDetailVo orderDetailVo;
    private String orderId;
    private ViewGroup moduleContainer;

    @Override
    public void onBind() {
        super.onBind();
        requestLoad(1);
    }

    @Override
    public View createView(ViewGroup container) {
        mView = LayoutInflater.from(container.getContext()).inflate(R.layout.check_order_order_detail_non_card_child, container, false);
        initView();
        return mView;
    }

    private void initView() {
        moduleContainer = mView.findViewById(R.id.container);
        // Clears the container so that recreating the view does not stack a second copy of the
        // modules.
        moduleContainer.removeAllViews();
        // Adds one child per card, in card order, and skips null cards and cards with no view
        // class.
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(cards); i++) {
            OrderDetailCardManager.CardItem card = AppUtils.getCollectionUtils().getItem(cards, i);
            if (card == null || card.getViewClass() == null) {
                continue;
            }
            try {
                // The view class needs a public constructor that takes a Context. If reflection
                // fails, the error is only printed and that module is left out, while the other
                // cards are still added.
                View view = card.getViewClass().getDeclaredConstructor(Context.class).newInstance(getActivity());
                // The tag is the module's position in the full module list, and each view's bind
                // uses it to look up its own OrderDetailModuleVo.
                view.setTag(card.getIndex());
                moduleContainer.addView(view);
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

    @Override
    public void onViewShown(View view) {
        // visible works as a one-shot flag. It is cleared before binding, so showing the view
        // again does not rebind the same data.
        if (!visible) {
            return;
        }
        visible = false;
        // If no valid arguments have been stored yet, the flag is used up and nothing is bound.
        if (orderDetailVo == null) {
            return;
        }
        for (int i = 0; i < moduleContainer.getChildCount(); i++) {
            View child = moduleContainer.getChildAt(i);
            if (child instanceof OrderDetailBinder) {
                ((OrderDetailBinder) child).bind(getFragment(), orderDetailVo, orderId);
            }
        }
    }

    @Override
    public void setArgs(Object... args) {
        super.setArgs(args);
        // Both arguments must be present and typed: (vo, "123") is accepted, while (vo) alone or
        // ("123", vo) keeps the old data and flag.
        if (args == null || args.length <= 1 || !(args[0] instanceof OrderDetailVo) || !(args[1] instanceof String)) {
            return;
        }
        orderDetailVo = (OrderDetailVo) args[0];
        orderId = (String) args[1];
        visible = true;
    }
}
