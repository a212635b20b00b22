/*
 * Builds one detail section from a container that holds one child view per card spec, each created
 * reflectively through its Context constructor when the view is made. The parent hands over the
 * detail list and consign id through handleArgs, which sets the inherited visible flag. The next
 * onBindItemView uses up that flag, so data goes into the child views once per handleArgs call
 * rather than on every bind.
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

public class ConsignDetailCardFragment extends NoOrderConsignSectionFragment {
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
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.g7, parent, false);
        initView();
        return mView;
    }

    /**
     * The container is cleared first so that making the view again does not stack duplicate cards.
     * A null spec or a null view class is skipped. A class with no usable Context constructor is
     * also skipped, with its exception printed, and the loop moves on to the next spec.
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
        // The flag is cleared before the null check, so a bind with no data still uses up the
        // pending refresh.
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
        // Expects the detail list and then the consign id. Fewer arguments, or the wrong types,
        // leave the earlier data and the flag unchanged.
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
