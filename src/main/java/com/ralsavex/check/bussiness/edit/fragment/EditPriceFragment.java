/*
 * Shows the price editor of an edit page with its deposit, estimated revenue, discount text and
 * service-fee rows. The base class's handleArgs stores the detail object and marks it pending, and
 * onBindItemView then fills the views once per pending detail. Three listeners on the price field
 * report back through notifyModify: each text change sends code 2 with the price, losing focus
 * sends code 6, and each debounced edit after the first sends code 8. The flags firstChangeSkipped
 * and needsInitialPrice each switch only once per fragment instance.
 */
package com.ralsavex.check.bussiness.edit.fragment;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.publish.vo.PublishServiceFeeVo;
import com.ralsavex.check.bussiness.publish.vo.RelatedMoneyVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.common.ZZEditText;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.modulecheckpublish.common.view.PublishServiceFeeViewRecycler;
import com.ralsavex.util.device.AppUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class EditPriceFragment extends EditBaseFragment {
    private ZZEditText priceEdit;
    private ZZTextView depositView;
    private LinearLayout feeContainer;
    private ZZTextView depositLabelView;
    private ZZTextView revenueView;
    private ZZTextView discountView;
    private ZZTextView lowestPriceView;
    private PublishServiceFeeViewRecycler feeViewRecycler;
    private ZZTextView depositTipView;
    private boolean firstChangeSkipped = false;
    private boolean needsInitialPrice = true;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.os, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        priceEdit = (ZZEditText) mView.findViewById(R.id.a1q);
        depositView = (ZZTextView) mView.findViewById(R.id.a6v);
        feeContainer = (LinearLayout) mView.findViewById(R.id.a7s);
        depositLabelView = (ZZTextView) mView.findViewById(R.id.l0);
        revenueView = (ZZTextView) mView.findViewById(R.id.ky);
        discountView = (ZZTextView) mView.findViewById(R.id.jx);
        lowestPriceView = (ZZTextView) mView.findViewById(R.id.a1r);
        depositTipView = (ZZTextView) mView.findViewById(R.id.h2);
        feeViewRecycler = new PublishServiceFeeViewRecycler(getActivity(), feeContainer);

        TypefaceUtils.applyExtraBoldTypeface(priceEdit);
        TypefaceUtils.applyExtraBoldTypeface(lowestPriceView);
        TypefaceUtils.applyExtraBoldTypeface(revenueView);

        // Reports every text change as code 2. A text the parser reads as 0 is sent as an empty
        // string; any other text, including one that fails to parse (default -1), is sent as
        // typed.
        RxTextView.textChanges(priceEdit).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                onPriceTextChanged(charSequence);
            }

            public void onPriceTextChanged(CharSequence text) {
                CharSequence priceText = text;
                if (AppUtils.getNumberParser().parseInt(text.toString(), -1) == 0) {
                    priceText = new SpannableStringBuilder("");
                }
                notifyModify(2, priceText.toString());

                // The large 30dp size is used when the field has input or shows a lowest-price
                // hint, so that hint also appears large. Only an empty field with the fallback
                // hint drops to 20dp with a 4dp bottom padding.
                if (text != null && text.length() != 0) {
                    priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                    priceEdit.setPadding(0, 0, 0,0);
                } else  if (detailVo.getLowestPrice() != null && !"".equals(detailVo.getLowestPrice())) {
                    priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                    priceEdit.setPadding(0, 0, 0,0);
                } else {
                    priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    priceEdit.setPadding(0, 0, 0, AppUtils.getDimensionProvider().dp2px(4f));
                }
            }
        });

        // skip(1) drops the focus state that RxBinding emits on subscribe, so only real focus
        // changes count. Only a loss of focus is reported, as code 6 with false.
        RxView.focusChanges(priceEdit).skip(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {

            @Override
            public void call(Boolean aBoolean) {
                onPriceFocusChanged(aBoolean);
            }

            public void onPriceFocusChanged(Boolean hasFocus) {
                if (!hasFocus) {
                    notifyModify(6, hasFocus);
                }
            }
        });

        // the first emission is skipped, later changes ask for a refresh
        RxTextView.textChanges(priceEdit).debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                onPriceDebounced(charSequence);
            }

            public void onPriceDebounced(CharSequence text) {
                // The flag is never reset, so only the first debounced value after creation is
                // dropped. Every later 300 ms pause in typing sends code 8 with no value.
                if (!firstChangeSkipped) {
                    firstChangeSkipped = true;
                    return;
                }

                notifyModify(8, null);
            }
        });
    }

    @Override
    public void onBindItemView(View view) {
        // Bind work runs once per detail handed to handleArgs. Clearing dataPending first means
        // that rebinding the same row does not overwrite what the user typed.
        if (!dataPending) {
            return;
        }
        dataPending = false;

        if (detailVo == null) {
            return;
        }

        if (detailVo.isBusinessCertified()) {
            depositView.setVisibility(View.GONE);
        } else {
            depositView.setVisibility(View.VISIBLE);
        }

        if (detailVo.getLowestPrice() != null && !"".equals(detailVo.getLowestPrice())) {
            priceEdit.setHint(AppUtils.getPriceFormatter().formatPrice(detailVo.getLowestPrice()));
        } else {
            priceEdit.setHint(AppUtils.getAppProvider().getString(R.string.mz));
        }
        // Text is set only when it differs, because setText fires the text listeners above and
        // would send another code 2 and, after the debounce, a code 8.
        if (!priceEdit.getText().toString().equals(detailVo.getCurrentPrice())) {
            priceEdit.setText(detailVo.getCurrentPrice());
        }

        // The first time a bind finds no current price, the field is filled from the sell price
        // with the currency sign removed; for example, a formatted "¥120" becomes "120".
        if (TextUtils.isEmpty(detailVo.getCurrentPrice()) && needsInitialPrice) {
            needsInitialPrice = false;
            String sellPrice = PriceFormatter.formatPrice(detailVo.getSellPrice());
            sellPrice = sellPrice.replaceAll("¥", "");
            priceEdit.setText(sellPrice);
        }

        if (TextUtils.isEmpty(detailVo.getDisCountText())) {
            discountView.setVisibility(View.GONE);
        } else {
            discountView.setText(detailVo.getDisCountText());
            discountView.setVisibility(View.VISIBLE);
        }

        RelatedMoneyVo relatedMoneys = detailVo.getRelatedMoneyVo();
        List<PublishServiceFeeVo> list = null;
        // A present RelatedMoneyVo is used even if its fee list is null. The default product rates
        // are used only when it is absent.
        if (relatedMoneys != null) {
            list = relatedMoneys.getServiceFeeListVo();
        } else {
            list = detailVo.getDefaultProductRates();
        }

        // This branch only shows the tip; nothing in this method hides it again.
        if (!TextUtils.isEmpty(detailVo.getDepositTipText())) {
            depositTipView.setText(detailVo.getDepositTipText());
            depositTipView.setVisibility(View.VISIBLE);
        }

        addServiceFeeViews(list);

        String deposit = null;
        String estimate = null;
        // Deposit and revenue are taken together, and only when a deposit amount is present.
        // Otherwise both stay null, so the revenue is formatted from null even if the response
        // carries one.
        if (relatedMoneys != null && !TextUtils.isEmpty(relatedMoneys.getDepositMoney())) {
            deposit = relatedMoneys.getDepositMoney();
            estimate = relatedMoneys.getEstimateRevenueMoney();
        }

        deposit = PriceFormatter.formatPrice(deposit);
        estimate = PriceFormatter.formatPrice(estimate);

        // The deposit line is the fixed label followed by the formatted amount, with only the
        // amount coloured.
        SpannableStringBuilder sb = new SpannableStringBuilder("保证金");
        SpannableString str = new SpannableString(deposit);
        str.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.dq)),
                0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(str);

        depositView.setText(sb);
        revenueView.setText(estimate);
    }

    /**
     * Asks the recycler to prepare one child row per list item in feeContainer, then fills row i
     * from item i.
     */
    private void addServiceFeeViews(List<PublishServiceFeeVo> list) {
        feeViewRecycler.addViewToParent(feeContainer, AppUtils.getCollectionUtils().getSize(list));

        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(list); i++) {
            PublishServiceFeeVo item = AppUtils.getCollectionUtils().getItem(list, i);
            // A null item or a missing child row leaves that row as it was, and the loop goes on
            // when the child count falls short of the list.
            if (item == null || feeContainer.getChildAt(i) == null) {
                continue;
            }

            TextView nameText = (TextView) feeContainer.getChildAt(i).findViewById(R.id.aav);
            TextView priceText = (TextView) feeContainer.getChildAt(i).findViewById(R.id.a20);

            String name = AppUtil.emptyIfNull(item.getName());
            String summary = AppUtil.emptyIfNull(item.getTip());

            // Builds "name:tip " and then appends the original tip, struck through and coloured.
            // For name "Fee", tip "5%" and origin tip "8%", the row reads "Fee:5% 8%" with "8%"
            // crossed out.
            SpannableStringBuilder builder = new SpannableStringBuilder(name + ":" + summary);
            builder.append(" ");

            if (!TextUtils.isEmpty(item.getOriginTip())) {
                SpannableString strikethrough = new SpannableString(item.getOriginTip());
                strikethrough.setSpan(new StrikethroughSpan(), 0,
                        strikethrough.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                strikethrough.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.g9)),
                        0, strikethrough.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(strikethrough);
            }

            nameText.setText(builder);
            priceText.setText(item.getPrice());
        }
    }
}
