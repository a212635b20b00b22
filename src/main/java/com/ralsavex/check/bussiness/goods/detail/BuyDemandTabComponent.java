/*
 * Connects the sell and buy buttons of the goods detail page to their flows. bind finds both
 * buttons and makes this section their click listener, and onClick sends each one to
 * openSellDialog or openBuyPage with tab 0. The sell path sends a user who is not logged in to the
 * login page, passing the tab in a LoginPassParamsForDetailSaleEvent under the key TARGET. A
 * logged-in user instead gets size dialog parameters loaded asynchronously, filled from the
 * fragment's state and shown. The buy path records the click and hands the login check and dialog
 * to the fragment.
 */
package com.ralsavex.check.bussiness.goods.detail;

import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.goods.dialog.SellDialogHelper;
import com.ralsavex.check.bussiness.goods.fragment.DetailParentFragment;
import com.ralsavex.check.bussiness.goods.model.ChooseSizeDialogParamsOfSell;
import com.ralsavex.check.bussiness.goods.model.LoginPassParamsForDetailSaleEvent;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 出售购买Tab组件
 */
public class BuyDemandTabComponent extends DetailSection implements View.OnClickListener {

    private TextView sellButton;
    private TextView buyButton;
    private View bottomBar;

    @Override
    public void bind(DetailParentFragment fragment, View view) {
        // super.bind must run first because it sets mView, fragment and mRecyclerView, which the
        // lookups below read.
        super.bind(fragment, view);

        // init view
        sellButton = (TextView) mView.findViewById(R.id.ni);
        buyButton = (TextView) mView.findViewById(R.id.nh);
        sellButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nh:
                openBuyPage(0);
                break;

            case R.id.ni:
                openSellDialog(0);
                break;

            default:
                break;
        }
    }

    /**
     * The tab is carried through unchanged, either to the login route or, through setTabId, into
     * the dialog parameters.
     */
    public void openSellDialog(final int tab) {
        trackClick("SellBtnClick");
        clearSelection(bottomBar);
        // A user who is not logged in gets the login jump with request code 32769, and the method
        // returns without loading any size data.
        if (!LoginSession.getInstance().haveLogged()) {
            Router.createJumpBus()
                    .setTradeLine("core")
                    .setPageType("login")
                    .setAction("jump")
                    .setRequestCode(32769)
                    .putSerializable("TARGET",
                            new LoginPassParamsForDetailSaleEvent(tab))
                    .startFromFragment(fragment);
            return;
        }

        // The parameters arrive later through the callback, so the dialog opens after this method
        // has returned; a null result ends the flow without a dialog.
        SellDialogHelper.loadSizeDialogParams(fragment, getSpuId(), new ResultCallback<ChooseSizeDialogParamsOfSell>() {
            @Override
            public void onResult(ChooseSizeDialogParamsOfSell sell) {
                if (sell == null) {
                    return;
                }
                // The minimum price is the SPU price from the fragment's current goods detail, so
                // the detail and its SPU detail must be present when the callback runs.
                sell.setMinPrice(fragment.getGoodsDetail().getSpuDetail().getSpuPrice());
                sell.setSelectedSize(getSelectedSize());
                sell.setFrom(getFrom());
                sell.setMetric(getMetric());
                sell.setTabId(tab);
                fragment.showSellSizeDialog(sell);
            }
        });
    }

    public void openBuyPage(int tab) {
        trackClick("BuyBtnClick");
        // The fragment does the login check itself; this passes 1 as its first argument together
        // with the tab.
        fragment.checkLoginAndShowBuyDialog(1, tab);
    }

    private void clearSelection(View v) {
    }

    public void reset() {
    }
}
