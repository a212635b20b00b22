/*
 * Shows the deposit state, its description and its price as one list item, which exists only while
 * the deposit is valid. handleArgs takes the deposit from the detail object and flags a change
 * when the reference differs. getItemCount reports one item or none based on Deposit.isInvalid.
 * onBindItemView fills the views once per change. The price is first formatted to a string and
 * then turned into styled text.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.Deposit;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.SellingDetailVo;
import com.ralsavex.modulecheckpublish.util.PriceFormatUtil;
import com.ralsavex.util.device.AppUtils;

public class SellingDetailDepositChild extends SectionNekoChild {
    private TextView depositStateText;
    private TextView depositDescText;
    private TextView depositPriceText;
    private View mView;

    private Deposit deposit;
    /**
     * Set by handleArgs and cleared on the next bind, so the views are only rewritten after new
     * data arrives.
     */
    private boolean dataChanged;

    @Override
    public int getItemCount() {
        // The count follows the deposit currently held. It changes inside handleArgs and takes
        // effect when the parent refreshes the adapter.
        return !Deposit.isInvalid(deposit) ? 1 : 0;
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);

        // args[0] 是 SellingDetailVo
        if (args != null && args.length > 0 && args[0] instanceof SellingDetailVo) {
            Deposit newDeposit = ((SellingDetailVo) args[0]).getDeposit();
            // A reference check, so an equal but newly built deposit object still triggers a
            // redraw.
            if (newDeposit != deposit) {
                deposit = newDeposit;
                dataChanged = true;
            }
        }
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        mView = inflater.inflate(R.layout.check_publish_selling_detail_child_bail, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        depositStateText = mView.findViewById(R.id.bail_state_tv);
        depositDescText = mView.findViewById(R.id.bail_state_desc_tv);
        depositPriceText = mView.findViewById(R.id.bail_price_tv);
        // The bold typeface is applied once when the view is created, not on every bind.
        TypefaceUtils.applyExtraBoldTypeface(depositPriceText);
    }

    @Override
    public void onBindItemView(View itemView) {
        if (dataChanged) {
            // The flag is cleared before the null check. A null deposit uses up the change and
            // leaves the views showing their earlier values.
            dataChanged = false;

            if (deposit != null) {
                depositStateText.setText(deposit.getDepositText());
                depositDescText.setText(deposit.getDepositDesc());
                String priceText = PriceFormatUtil.formatPrice(deposit.getDepositPrice());
                // The string from formatPrice is turned into a Spanned by the app-wide price
                // formatter before it is shown.
                depositPriceText.setText(AppUtils.getPriceFormatter().toSpanned(priceText, 15, 20));
            }
        }
    }
}
