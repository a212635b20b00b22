/*
 * Edit section for the fixed price. It has an EditText whose changes are pushed to the event
 * manager, plus read-only rows for deposit, service fees, discount tip and expected income that
 * are filled from the detail VO. initView wires three Rx streams on the price field: every change
 * reports action 2 and resizes the field, loss of focus reports action 6, and a debounced change
 * reports action 8. onBindItemView runs once per new args: it sets the hint and current price, may
 * prefill the price from the sell price, and renders fee rows through a view recycler.
 */
package com.ralsavex.modulecheckpublish.begbuy.edit.fragment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.common.view.PublishServiceFeeViewRecycler;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.PublishServiceFeeVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.RelatedMoneyVo;
import com.ralsavex.modulecheckpublish.util.PriceFormatUtil;
import com.ralsavex.util.device.AppUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PublishFixPriceFragment extends BegBuyEditBaseFragment {
    private EditText priceEt;
    private TextView priceFlagTv;
    private PublishServiceFeeViewRecycler serviceFeeViewRecycler;
    private LinearLayout serviceFeeLayout;
    private TextView securityDepositTv;
    private TextView depositHintTv;
    private TextView expectedIncomeTv;
    private TextView expectedIncomePriceTv;
    private TextView discountTip;
    /**
     * Set once the debounced stream's first value is dropped. That value is the text RxTextView
     * emits on subscribe, so no action 8 is reported before any edit.
     */
    private boolean firstPriceEmitSkipped = false;
    /**
     * Allows the sell-price prefill only once per fragment instance, even if later binds again
     * carry an empty current price.
     */
    private boolean shouldAutoFillPrice = true;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.check_publish_publish_child_fix_price, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        priceEt = mView.findViewById(R.id.price_et);
        securityDepositTv = mView.findViewById(R.id.security_deposit_tv);
        serviceFeeLayout = mView.findViewById(R.id.service_fee_layout);
        expectedIncomeTv = mView.findViewById(R.id.expected_income_tv);
        expectedIncomePriceTv = mView.findViewById(R.id.expected_income_price_tv);
        discountTip = mView.findViewById(R.id.discount_tip);
        priceFlagTv = mView.findViewById(R.id.price_flag_tv);
        depositHintTv = mView.findViewById(R.id.deposit_hint_tv);
        // The recycler manages the fee rows inside serviceFeeLayout; renderServiceFees resizes it
        // on each bind.
        serviceFeeViewRecycler = new PublishServiceFeeViewRecycler(getActivity(), serviceFeeLayout);

        TypefaceUtils.applyExtraBoldTypeface(priceEt);
        TypefaceUtils.applyExtraBoldTypeface(priceFlagTv);
        TypefaceUtils.applyExtraBoldTypeface(expectedIncomePriceTv);

        // Also runs for the initial text emitted on subscribe, so the field is sized before any
        // typing.
        RxTextView.textChanges(priceEt)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        // a price of 0 is reported as empty
                        CharSequence price = charSequence;
                        // Text that fails to parse falls back to -1 and is forwarded as typed;
                        // only text that parses to 0, e.g. "0", is turned into an empty string.
                        if (
                                AppUtils.getNumberParser()
                                        .parseInt(charSequence.toString(), -1) == 0
                        ) {
                            price = new SpannableStringBuilder("");
                        }

                        // Action 2 carries the price as a string, so the manager receives "" when
                        // 0 is entered.
                        notifyModified(2, price.toString());

                        // Sizing follows the raw text, not the zero-stripped price: a typed 0
                        // counts as non-empty and gets the 30dp style.
                        if (charSequence == null || charSequence.length() == 0) {
                            // An empty field shows the hint chosen in onBindItemView. A
                            // lowest-price hint keeps 30dp with no padding, while the
                            // limit-description hint is drawn at 20dp with 4dp bottom padding.
                            if (detailVo.getLowestPrice() != null && !"".equals(detailVo.getLowestPrice())) {
                                priceEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                                priceEt.setPadding(0, 0, 0, 0);
                            } else {
                                priceEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                                priceEt.setPadding(0, 0, 0, AppUtils.getDimensionProvider()
                                        .dp2px(4.0F));
                            }


                        } else {
                            priceEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                            priceEt.setPadding(0, 0, 0, 0);
                        }
                    }
                });


        // skip(1) drops the focus state emitted on subscribe, so only real changes pass, and
        // action 6 is sent only on losing focus.
        RxView.focusChanges(priceEt)
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (!aBoolean) {
                            notifyModified(6, aBoolean);
                        }
                    }
                });


        // Only the last change in a burst is reported as action 8, with no payload, after 300 ms
        // without typing; for example, typing 1, 2, 3 quickly yields one event after the 3.
        RxTextView.textChanges(priceEt)
                .debounce(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        if (!firstPriceEmitSkipped) {
                            firstPriceEmitSkipped = true;
                            return;
                        }
                        notifyModified(8, null);
                    }
                });
    }


    @Override
    public void onBindItemView(View view) {
        if (!pendingBind) {
            return;
        }
        pendingBind = false;
        if (detailVo == null) {
            return;
        }

        // The deposit row is shown only when the detail says payment is needed.
        if (!detailVo.needPay()) {
            securityDepositTv.setVisibility(View.GONE);
        } else {
            securityDepositTv.setVisibility(View.VISIBLE);
        }


        // Uses the formatted lowest price as the hint when present, otherwise a generic limit
        // description; the empty-field sizing in initView follows the same test.
        if (detailVo.getLowestPrice() != null && !"".equals(detailVo.getLowestPrice())) {
            priceEt.setHint(AppUtils.getPriceFormatter().formatPrice(detailVo.getLowestPrice()));
        } else {
            priceEt.setHint(AppUtils.getAppProvider().getString(R.string.check_publish_publish_fix_price_limit_desc));
        }

        // Skips setText when the text already matches, since each setText fires the text streams
        // and would report action 2 again.
        if (!priceEt.getText().toString().equals(detailVo.getCurrentPrice())) {
            priceEt.setText(detailVo.getCurrentPrice());
        }

        // 页面初始化时初始化数据
        if (TextUtils.isEmpty(detailVo.getCurrentPrice()) && shouldAutoFillPrice) {
            shouldAutoFillPrice = false;
            // Prefills only when the formatted sell price is not "¥---", and strips the currency
            // sign so the field holds the number alone, e.g. "¥128" becomes "128". This setText
            // also reports action 2.
            String sellPrice = PriceFormatUtil.formatPrice(detailVo.getSellPrice());
            if (!"¥---".equals(sellPrice)) {
                priceEt.setText(sellPrice.replaceAll("¥", ""));
            }
        }

        // An empty discount text hides the tip instead of leaving stale text visible.
        if (TextUtils.isEmpty(detailVo.getDisCountText())) {
            discountTip.setVisibility(View.GONE);
        } else {
            discountTip.setText(detailVo.getDisCountText());
            discountTip.setVisibility(View.VISIBLE);
        }

        RelatedMoneyVo relatedMoneyVo = detailVo.getRelatedMoneyVo();

        List<PublishServiceFeeVo> serviceFeeVos;
        String depositMoney = null, estimateRevenueMoney = null;
        // Without related-money data, fees fall back to the default product rates and both amounts
        // stay null until formatted.
        if (relatedMoneyVo != null) {
            serviceFeeVos = relatedMoneyVo.getServiceFeeListVo();
            depositMoney = relatedMoneyVo.getDepositMoney();
            estimateRevenueMoney = relatedMoneyVo.getEstimateRevenueMoney();
        } else {
            serviceFeeVos = detailVo.getDefaultProductRates();
        }

        // This hint is only made visible here and is never hidden, so an empty tip leaves its
        // layout visibility as it was.
        if (!TextUtils.isEmpty(detailVo.getDepositTipText())) {
            depositHintTv.setText(detailVo.getDepositTipText());
            depositHintTv.setVisibility(View.VISIBLE);
        }

        // Both amounts are formatted even when null, so the rows show whatever PriceFormatUtil
        // returns for a missing amount.
        depositMoney = PriceFormatUtil.formatPrice(depositMoney);
        estimateRevenueMoney = PriceFormatUtil.formatPrice(estimateRevenueMoney);

        renderServiceFees(serviceFeeVos);

        // Builds the deposit label followed by the amount in the main color, e.g. 定金 plus a
        // colored "¥50".
        SpannableStringBuilder account = new SpannableStringBuilder("定金");
        SpannableString moneyStr = new SpannableString(depositMoney);
        moneyStr.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider()
                .getColor(R.color.colorMain)), 0, moneyStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        account.append(moneyStr);

        securityDepositTv.setText(account);
        expectedIncomePriceTv.setText(estimateRevenueMoney);
        expectedIncomeTv.setText(detailVo.getEstimateRevenueMoneyDesc());
    }

    /**
     * First sizes the recycled rows to the list, then fills row i from item i. A null item or
     * missing child row is skipped and keeps its earlier text; a null list yields whatever size
     * getSize reports for it.
     */
    private void renderServiceFees(List<PublishServiceFeeVo> feeVos) {
        serviceFeeViewRecycler.addViewToParent(serviceFeeLayout, AppUtils.getCollectionUtils().getSize(feeVos));
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(feeVos); i++) {
            PublishServiceFeeVo vo = AppUtils.getCollectionUtils().getItem(feeVos, i);
            if (vo == null || serviceFeeLayout.getChildAt(i) == null) {
                continue;
            }
            TextView titleTv = serviceFeeLayout.getChildAt(i).findViewById(R.id.title_tv);
            TextView priceTv = serviceFeeLayout.getChildAt(i).findViewById(R.id.price_tv);

            String name = ListenerRegistry.safeString(vo.getName());
            String tip = ListenerRegistry.safeString(vo.getTip());
            // The title reads name:tip and a space, then the origin tip (when present) struck
            // through in gray, e.g. "Fee:5% 8%" with 8% struck.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(name + ":" + tip);
            stringBuilder.append(" ");
            if (!TextUtils.isEmpty(vo.getOriginTip())) {
                SpannableString originTip = new SpannableString(vo.getOriginTip());
                originTip.setSpan(new StrikethroughSpan(), 0, originTip.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                originTip.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color
                        .check_publish_half_gray)), 0, originTip.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.append(originTip);
            }
            titleTv.setText(stringBuilder);
            // The price column shows the item's price string as given, without PriceFormatUtil.
            priceTv.setText(vo.getPrice());
        }
    }
}
