/*
 * Follows the same flow as the card section, inflating a different layout: card specs become
 * reflectively created child views in a container. Data from handleArgs is pushed into the
 * ConsignDetailItemView children only on the first bind after it arrives, because that bind clears
 * the inherited visible flag.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.ConsignDetailItemView;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.util.device.AppUtils;

import java.lang.reflect.InvocationTargetException;

public class ConsignDetailPanelFragment extends NoOrderConsignSectionFragment {
    private NoOrderConsignDetailListVo consignDetailList;
    private String consignId;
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

    /**
     * Removing the old views first keeps a second view creation from duplicating cards. Null
     * specs, null view classes and classes that cannot be built from a Context are skipped, and
     * the exceptions are printed.
     */
    private void initView() {
        container = (ViewGroup) mView.findViewById(R.id.g7);
        container.removeAllViews();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(cardSpecs); i++) {
            ConsignCardBuilder.CardSpec card = AppUtils.getCollectionUtils().getItem(cardSpecs, i);
            if (card == null) {
                continue;
            }

            try {
                if (card.getViewClass() != null) {
                    View cardView = card.getViewClass()
                            .getDeclaredConstructor(Context.class).newInstance(getActivity());
                    cardView.setTag(Integer.valueOf(card.getIndex()));
                    container.addView(cardView);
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

    @Override
    public void onBindItemView(View view) {
        // Each handleArgs allows only one bind. visible is cleared even when no list is held, and
        // with no list nothing is bound.
        if (!visible) {
            return;
        }
        visible = false;
        if (consignDetailList == null) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof ConsignDetailItemView) {
                ((ConsignDetailItemView) child).bindData(getParentFragment(), consignDetailList, consignId);
            }
        }
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        // Data is taken only when args[0] is the detail list and args[1] is the id string. In any
        // other case the earlier state is kept.
        if (args == null || args.length <= 1) {
            return;
        }
        if (args[0] instanceof NoOrderConsignDetailListVo && args[1] instanceof String) {
            consignDetailList = (NoOrderConsignDetailListVo) args[0];
            consignId = (String) args[1];
            visible = true;
        }
    }

}
