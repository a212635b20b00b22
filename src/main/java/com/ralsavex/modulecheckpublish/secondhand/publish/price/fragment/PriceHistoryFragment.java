/*
 * Drives the fixed-price input block of the publish page: a price EditText plus derived texts for
 * security deposit, service fees, expected income and discount tips. Three Rx subscriptions on the
 * EditText report input to the event manager: every text change posts type 2 with the typed price,
 * losing focus posts type 6, and a 300 ms debounced text stream posts type 8. onBindItemView runs
 * once per data set from handleArgs and writes the hint, current price, deposit and fee rows from
 * publishDetail. Its setText calls feed back into the same text-change streams. Service-fee rows
 * are built by a view recycler over serviceFeeLayout.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.fragment;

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
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.common.view.PublishServiceFeeViewRecycler;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.util.PublishTrackUtil;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.PublishServiceFeeVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.RelatedMoneyVo;
import com.ralsavex.modulecheckpublish.util.PriceFormatUtil;
import com.ralsavex.util.device.AppUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Description: 选择价格板块
 */
public class PriceHistoryFragment extends PublishChildFragment {
    private EditText priceEdit;
    private TextView priceFlagText;
    private TextView discountTipText;
    private TextView expectedIncomeText;
    private TextView expectedIncomePriceText;
    private TextView securityDepositText;
    private TextView depositHintText;

    private LinearLayout serviceFeeLayout;
    private PublishServiceFeeViewRecycler serviceFeeRecycler;

    /**
     * Lets the debounced stream ignore its first emission, which is normally the initial text that
     * textChanges emits on subscribe; without it a type-8 event would fire before the user types.
     */
    private boolean firstPriceEmitSkipped = false;
    /**
     * Guards the one-time fill of the sell price in edit mode, so clearing the field later does
     * not refill it on the next bind.
     */
    private boolean shouldAutoFillPrice = true;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_publish_child_fix_price, parent, false);
        initView();
        return mView;
    }

    /**
     * 初始化view
     */
    private void initView() {
        priceEdit = (EditText) mView.findViewById(R.id.price_et);
        securityDepositText = (TextView) mView.findViewById(R.id.security_deposit_tv);
        serviceFeeLayout = (LinearLayout) mView.findViewById(R.id.service_fee_layout);
        expectedIncomeText = (TextView) mView.findViewById(R.id.expected_income_tv);
        expectedIncomePriceText = (TextView) mView.findViewById(R.id.expected_income_price_tv);
        discountTipText = (TextView) mView.findViewById(R.id.discount_tip);
        priceFlagText = (TextView) mView.findViewById(R.id.price_flag_tv);
        depositHintText = (TextView) mView.findViewById(R.id.deposit_hint_tv);

        serviceFeeRecycler = new PublishServiceFeeViewRecycler(getActivity(), serviceFeeLayout);
        TypefaceUtils.applyExtraBoldTypeface(priceEdit);
        TypefaceUtils.applyExtraBoldTypeface(priceFlagText);
        TypefaceUtils.applyExtraBoldTypeface(expectedIncomePriceText);

        RxTextView.textChanges(priceEdit).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence s) {
                // A parse failure yields -1, so only text that parses to exactly 0, such as "0",
                // is replaced by an empty price; "12" or "abc" pass through unchanged.
                int n = AppUtils.getNumberParser().parseInt(s.toString(), -1);
                CharSequence price = s;
                if (n == 0) {
                    price = new SpannableStringBuilder("");
                }
                // Type 2 carries the price as a string, or "" when the input is 0.
                postModifyEvent(2, price.toString());

                // Empty input keeps the smaller 20dp size with 4dp bottom padding only when no
                // lowest price is set. In every other case, including any non-empty text, the
                // field switches to 30dp with no padding.
                if (s == null || s.length() == 0) {
                    if (publishDetail.getLowestPrice() == null || "".equals(publishDetail.getLowestPrice())) {
                        priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        priceEdit.setPadding(0, 0, 0, AppUtils.getDimensionProvider().dp2px(4));
                        return;
                    }
                }

                priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                priceEdit.setPadding(0, 0, 0, 0);
            }
        });

        // skip(1) drops the initial focus state that focusChanges emits on subscribe, so only real
        // focus changes are handled.
        RxView.focusChanges(priceEdit).skip(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(final Boolean hasFocus) {
                if (!hasFocus) {
                    // 失去焦点
                    postModifyEvent(6, hasFocus);
                } else {
                    // Gaining focus only logs a start-of-input tracking event; nothing is posted
                    // to the event manager.
                    if (parentFragment instanceof SHPublishFragment) {
                        PublishTrackUtil.track((SHPublishFragment) parentFragment, "startInputPrice");
                    }
                }
            }
        });

        // Debounced on the main thread, so a burst of typing produces one type-8 event 300 ms
        // after the last change.
        RxTextView.textChanges(priceEdit)
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(final CharSequence priceText) {
                        if (!firstPriceEmitSkipped) {
                            firstPriceEmitSkipped = true;
                            return;
                        }
                        // Type 8 carries a null value; the price itself travels with the type-2
                        // events.
                        postModifyEvent(8, null);
                    }
                });
    }

    @Override
    public void onBindItemView(View view) {
        if (dataReady) {
            dataReady = false;
            if (publishDetail == null) {
                return;
            }

            // Business-certified sellers get no deposit line.
            if (publishDetail.isBusinessCertified()) {
                securityDepositText.setVisibility(View.GONE);
            } else {
                securityDepositText.setVisibility(View.VISIBLE);
            }

            // The hint shows the recommended price with the yuan sign removed: if formatPrice
            // returns "¥199", the hint reads "建议售价 199". Without a recommendation it falls back to
            // a string resource.
            if (!TextUtils.isEmpty(publishDetail.getRecommendedPrice())) {
                String recommendedPriceStr = PriceFormatUtil.formatPrice(publishDetail.getRecommendedPrice());
                priceEdit.setHint("建议售价 " + recommendedPriceStr.replaceAll("\u00a5", ""));
            } else {
                priceEdit.setHint(AppUtils.getAppProvider().getString(R.string.check_publish_publish_fix_price_limit_desc));
            }

            // Writes only when the text differs, which avoids resetting the cursor and re-emitting
            // text-change events on every bind.
            if (!priceEdit.getText().toString().equals(publishDetail.getCurrentPrice())) {
                priceEdit.setText(publishDetail.getCurrentPrice());
            }

            // 编辑模式下当前价格为空时，首次填入售价
            boolean isNewPublish = true;
            // Defaults to new-publish mode when the parent is not an SHPublishFragment.
            if (parentFragment instanceof SHPublishFragment) {
                isNewPublish = ((SHPublishFragment) parentFragment).isNewPublish();
            }

            // In edit mode with no current price, the sell price is filled in once. This setText
            // triggers the text-change streams and so also posts a type-2 event with that price.
            if (!isNewPublish
                    && TextUtils.isEmpty(publishDetail.getCurrentPrice())
                    && shouldAutoFillPrice) {
                shouldAutoFillPrice = false;
                String sellPrice = PriceFormatUtil.formatPrice(publishDetail.getSellPrice());
                priceEdit.setText(sellPrice.replaceAll("\u00a5", ""));
            }

            if (TextUtils.isEmpty(publishDetail.getDisCountText())) {
                discountTipText.setVisibility(View.GONE);
            } else {
                discountTipText.setText(publishDetail.getDisCountText());
                discountTipText.setVisibility(View.VISIBLE);
            }

            RelatedMoneyVo relatedMoneyVo = publishDetail.getRelatedMoneyVo();
            // Fee rows come from relatedMoneyVo when it is present, otherwise from the default
            // product rates.
            List<PublishServiceFeeVo> serviceFeeList = relatedMoneyVo != null ? relatedMoneyVo.getServiceFeeListVo() : publishDetail.getDefaultProductRates();

            // The deposit hint is shown only in edit mode when tip text exists.
            if (!isNewPublish && !TextUtils.isEmpty(publishDetail.getDepositTipText())) {
                depositHintText.setText(publishDetail.getDepositTipText());
                depositHintText.setVisibility(View.VISIBLE);
            }
            addServiceFeeViews(serviceFeeList);

            String depositMoney = null;
            String estimateRevenueMoney = null;
            // Both amounts are taken only when the deposit is non-empty; otherwise both stay null
            // before being passed to formatPrice.
            if (relatedMoneyVo != null) {
                if (!TextUtils.isEmpty(relatedMoneyVo.getDepositMoney())) {
                    depositMoney = relatedMoneyVo.getDepositMoney();
                    estimateRevenueMoney = relatedMoneyVo.getEstimateRevenueMoney();
                }
            }
            depositMoney = PriceFormatUtil.formatPrice(depositMoney);
            estimateRevenueMoney = PriceFormatUtil.formatPrice(estimateRevenueMoney);

            // Builds "保证金" followed by the amount tinted with colorMain. depositMoney must be
            // non-null here, because SpannableString cannot wrap null.
            SpannableStringBuilder securityDepositStr = new SpannableStringBuilder("保证金");
            SpannableString securityDepositPrice = new SpannableString(depositMoney);
            securityDepositPrice.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.colorMain)), 0, securityDepositPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            securityDepositStr.append(securityDepositPrice);
            securityDepositText.setText(securityDepositStr);

            // Shows the formatted estimated revenue, which comes from the same relatedMoneyVo
            // check as the deposit.
            expectedIncomePriceText.setText(estimateRevenueMoney);
        }
    }

    /**
     * Asks the recycler to make serviceFeeLayout hold one child per list entry, then fills each
     * child's title and price. Null entries and missing children are skipped, so those rows keep
     * whatever text they had.
     */
    private void addServiceFeeViews(List<PublishServiceFeeVo> list) {
        serviceFeeRecycler.addViewToParent(serviceFeeLayout, AppUtils.getCollectionUtils().getSize(list));

        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(list); i++) {
            PublishServiceFeeVo bean = AppUtils.getCollectionUtils().getItem(list, i);
            if (bean == null) {
                continue;
            }
            if (serviceFeeLayout.getChildAt(i) == null) {
                continue;
            }
            TextView titleTv = (TextView) serviceFeeLayout.getChildAt(i).findViewById(R.id.title_tv);
            TextView priceTv = (TextView) serviceFeeLayout.getChildAt(i).findViewById(R.id.price_tv);
            String title = nullToEmpty(bean.getName());
            String rate = nullToEmpty(bean.getTip());

            // The title reads "name:tip " followed, when present, by the original tip struck
            // through in half gray. For name "Fee", tip "5%" and origin "8%", it shows "Fee:5% 8%"
            // with "8%" crossed out.
            SpannableStringBuilder sb = new SpannableStringBuilder(title + ":" + rate);
            sb.append(" ");
            if (!TextUtils.isEmpty(bean.getOriginTip())) {
                String oldRate = bean.getOriginTip();
                SpannableString spanOldRate = new SpannableString(oldRate);
                spanOldRate.setSpan(new StrikethroughSpan(), 0, oldRate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanOldRate.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.check_publish_half_gray)), 0, oldRate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(spanOldRate);
            }
            titleTv.setText(sb);

            priceTv.setText(bean.getPrice());
        }
    }

    /**
     * Maps null to "" and returns any other string unchanged.
     */
    public static String nullToEmpty(String str) {
        if (str == null) {
            str = "";
        }
        return str;
    }
}
