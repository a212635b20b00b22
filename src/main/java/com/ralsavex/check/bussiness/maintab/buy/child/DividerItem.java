/*
 * Builds one thin divider row for the buy page list, and shows it only when the page data has a
 * non-empty banner list. The base class BuyPageEventHandler supplies buyPageVo and the item
 * lifecycle. onPrepareView calls startLoad(1), createItemView builds the line, and getItemCount
 * decides whether the row appears.
 */
package com.ralsavex.check.bussiness.maintab.buy.child;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.support.ui.common.ZZView;
import com.ralsavex.util.device.AppUtils;

public class DividerItem extends BuyPageEventHandler {

    private ZZView dividerView;
    private int dp16 = AppUtils.getDimensionProvider().dp2px(16);

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        dividerView = new ZZView(parent.getContext());
        // ARGB black with an alpha of 0x0C, about 5% opacity, so the line reads as a faint grey.
        dividerView.setBackgroundColor(0x0C000000);
        // The width subtracts 16dp from each side to match the margins below. For a 1080px screen
        // where dp16 is 48px, the line is 984px wide and 0.5dp tall.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                AppUtils.getDeviceInfo().getScreenWidth() - dp16 - dp16,
                AppUtils.getDimensionProvider().dp2px(0.5f));
        layoutParams.leftMargin = dp16;
        layoutParams.rightMargin = dp16;
        layoutParams.bottomMargin = AppUtils.getDimensionProvider().dp2px(10);
        dividerView.setLayoutParams(layoutParams);
        return dividerView;
    }

    @Override
    public boolean isNecessary() {
        return false;
    }

    @Override
    public int getItemCount() {
        // The row appears only when buyPageVo is present and its banner list has entries.
        // Otherwise the count is 0 and no divider is drawn.
        return buyPageVo != null && !AppUtils.getCollectionUtils().isEmpty(buyPageVo.getBannerList()) ? 1 : 0;
    }
}
