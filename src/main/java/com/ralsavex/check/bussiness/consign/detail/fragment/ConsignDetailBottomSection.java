/*
 * Builds one card of the consign detail page. createItemView inflates a layout and reflectively
 * creates one view per entry in items, and onBindItemView later hands the order detail and info id
 * to those views. handleArgs stores the data and raises the inherited visible flag, which the next
 * onBindItemView consumes. Views are created only in createItemView, so items set afterwards show
 * up only when the view is created again.
 */
package com.ralsavex.check.bussiness.consign.detail.fragment;

import com.ralsavex.check.bussiness.noorderconsign.detail.view.ConsignDetailItemView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.util.device.AppUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * 寄卖订单详情页中的Section
 */

public class ConsignDetailBottomSection extends AbstractConsignDetailSection {

    /**
     * 订单详情页基础信息对象
     */
    private NoOrderConsignDetailListVo detailVo;
    private String infoId;
    private ViewGroup container;


    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ok, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        container = (ViewGroup) mView.findViewById(R.id.g7);
        // Empties the freshly inflated container so it holds only views built from items, in list
        // order.
        container.removeAllViews();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(items); i++) {
            ConsignDetailModulePager.ModuleItem moduleItemVo = AppUtils.getCollectionUtils().getItem(items, i);
            // Null entries and items without a view class add nothing, so the card can hold fewer
            // views than there are items.
            if (moduleItemVo != null) {
                try {
                    if (moduleItemVo.getViewClass() != null) {
                        // The view class needs an accessible constructor taking a Context. If it
                        // is missing or throws, the stack trace is printed and only that item is
                        // left out.
                        View view = moduleItemVo.getViewClass().getDeclaredConstructor(Context.class).newInstance(getActivity());
                        view.setTag(moduleItemVo.getIndex());
                        container.addView(view);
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

    /**
     * Binds once per handleArgs call, because the visible flag is consumed here. Only children
     * that implement ConsignDetailItemView receive the data.
     */
    @Override
    public void onBindItemView(View view) {
        if (visible) {
            visible = false;
            // visible is already cleared at this point, so a missing detail skips binding until
            // the next handleArgs.
            if (detailVo == null) {
                return;
            }

            for (int i = 0; i < container.getChildCount(); i++) {
                View instanceView = container.getChildAt(i);
                if (instanceView instanceof ConsignDetailItemView) {
                    ((ConsignDetailItemView) instanceView).bindData(getParentFragment(), detailVo, infoId);
                }
            }
        }
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        // Needs at least two arguments: the detail first and a String id second. For example,
        // (detailVo, null) fails the instanceof test, so the old data and the flag stay as they
        // were.
        if (args != null && args.length > 1 && args[0] instanceof NoOrderConsignDetailListVo && args[1] instanceof String) {
            detailVo = (NoOrderConsignDetailListVo) args[0];
            infoId = (String) args[1];
            visible = true;
        }
    }

}
