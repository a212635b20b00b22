/*
 * Price section of the buy-request publish page: the user types a fixed price and the section
 * shows deposit, discount, service-fee rows and expected income from the shared detail object.
 * Three Rx subscriptions on the price field feed the event manager: every text change sends the
 * text as event 2, losing focus sends event 6, and a 300 ms debounced change sends event 8.
 * onBindItemView then redraws from whatever the detail object holds, writing the price back into
 * the field only when it differs.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish.fragment;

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

/**
 * Each row shown by the service fee recycler holds a title_tv and a price_tv.
 */
public class FixPriceFragment extends BegBuyBaseFragment {
    private EditText priceEdit;
    private TextView securityDepositView; // 保证金文本
    private TextView expectedIncomeView; // 预计收益
    private TextView expectedIncomeDesc; // 预计收益文案
    private TextView discountTipView; // 折扣文案
    private TextView priceFlagView; // 价格符号

    private LinearLayout serviceFeeLayout;
    private PublishServiceFeeViewRecycler serviceFeeRecycler;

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

    private void initView() {
        priceEdit = mView.findViewById(R.id.price_et);
        securityDepositView = mView.findViewById(R.id.security_deposit_tv);

        serviceFeeLayout = mView.findViewById(R.id.service_fee_layout);
        expectedIncomeDesc = mView.findViewById(R.id.expected_income_tv);
        expectedIncomeView = mView.findViewById(R.id.expected_income_price_tv);
        discountTipView = mView.findViewById(R.id.discount_tip);
        priceFlagView = mView.findViewById(R.id.price_flag_tv);

        serviceFeeRecycler = new PublishServiceFeeViewRecycler(getActivity(), serviceFeeLayout);
        TypefaceUtils.applyExtraBoldTypeface(priceEdit);
        TypefaceUtils.applyExtraBoldTypeface(priceFlagView);
        TypefaceUtils.applyExtraBoldTypeface(expectedIncomeView);
        // Runs on every edit; a value that parses to 0, such as "0" or "00", is sent as an empty
        // price, while non-numeric text parses to -1 and passes through unchanged.
        RxTextView.textChanges(priceEdit).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence s) {
                CharSequence temp = s;
                if (AppUtils.getNumberParser().parseInt(s.toString(), -1) == 0) {
                    temp = new SpannableStringBuilder("");
                }
                notifyModify(2, temp.toString());
                // The field keeps the large 30dp size whenever it shows text or a lowest-price
                // hint; only the default hint gets 20dp with a 4dp bottom padding.
                if (s != null && s.length() != 0) {
                    priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                    priceEdit.setPadding(0, 0, 0, 0);
                } else if (detailVo.getLowestPrice() != null && !"".equals(detailVo.getLowestPrice())) {
                    priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                    priceEdit.setPadding(0, 0, 0, 0);
                } else {
                    priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    priceEdit.setPadding(0, 0, 0, AppUtils.getDimensionProvider().dp2px(4));
                }
            }
        });

        // skip(1) drops the current focus state that RxBinding emits on subscribe, so only real
        // focus changes arrive, and only a loss of focus is reported.
        RxView.focusChanges(priceEdit).skip(1).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean hasFocus) {
                        if (!hasFocus) {
                            notifyModify(6, hasFocus);
                        }
                    }
                });

        // 需要300ms防抖的实时计算
        RxTextView.textChanges(priceEdit).debounce(300, TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence s) {
                        notifyModify(8, null);
                    }
                });
    }

    @Override
    public void onBindItemView(View view) {
        if (!dataReady) {
            return;
        }
        dataReady = false;
        if (detailVo == null) {
            return;
        }

        // 保证金
        if (!detailVo.needPay()) {
            securityDepositView.setVisibility(View.GONE);
        } else {
            securityDepositView.setVisibility(View.VISIBLE);
        }

        // 最低价
        if (detailVo.getLowestPrice() != null && !"".equals(detailVo.getLowestPrice())) {
            priceEdit.setHint(AppUtils.getPriceFormatter().formatPrice(detailVo.getLowestPrice()));
        } else {
            priceEdit.setHint(AppUtils.getAppProvider().getString(R.string.check_publish_publish_fix_price_limit_desc));
        }

        // 填写的价格
        if (!priceEdit.getText().toString().equals(detailVo.getCurrentPrice())) {
            priceEdit.setText(detailVo.getCurrentPrice());
        }

        // 折扣文案
        if (TextUtils.isEmpty(detailVo.getDisCountText())) {
            discountTipView.setVisibility(View.GONE);
        } else {
            discountTipView.setText(detailVo.getDisCountText());
            discountTipView.setVisibility(View.VISIBLE);
        }

        // 服务费
        RelatedMoneyVo relatedMoneyVo = detailVo.getRelatedMoneyVo();

        // Without computed money data the default product rates are listed instead; the deposit
        // and revenue values then stay null.
        List<PublishServiceFeeVo> fees = relatedMoneyVo == null ? detailVo.getDefaultProductRates()
                : relatedMoneyVo.getServiceFeeListVo();
        refreshServiceFees(fees);

        String moneyAdvance = null;
        String moneyEstimateRevenue = null;
        if (relatedMoneyVo != null) {
            // 保证金
            moneyAdvance = relatedMoneyVo.getDepositMoney();
            // 预计收益
            moneyEstimateRevenue = relatedMoneyVo.getEstimateRevenueMoney();
        }

        String depositText = PriceFormatUtil.formatPrice(moneyAdvance);
        // 收益
        String revenueText = PriceFormatUtil.formatPrice(moneyEstimateRevenue);
        // Builds the deposit line as the fixed label followed by the formatted amount coloured
        // with colorMain.
        SpannableStringBuilder ssb = new SpannableStringBuilder("定金");
        SpannableString ss = new SpannableString(depositText);
        ss.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.colorMain)),
                0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(ss);
        securityDepositView.setText(ssb);
        expectedIncomeView.setText(revenueText);
        expectedIncomeDesc.setText(detailVo.getEstimateRevenueMoneyDesc());
    }


    /**
     * Prepares one row per fee and fills each row's title and value; null fee entries and
     * positions with no child view are skipped.
     */
    private void refreshServiceFees(List<PublishServiceFeeVo> fees) {
        serviceFeeRecycler.addViewToParent(serviceFeeLayout, AppUtils.getCollectionUtils().getSize(fees));
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(fees); i++) {
            PublishServiceFeeVo vo = AppUtils.getCollectionUtils().getItem(fees, i);
            if (null == vo) {
                continue;
            }
            if (null == serviceFeeLayout.getChildAt(i)) {
                continue;
            }
            TextView feeName = serviceFeeLayout.getChildAt(i).findViewById(R.id.title_tv);
            TextView feeValue = serviceFeeLayout.getChildAt(i).findViewById(R.id.price_tv);

            String title = ListenerRegistry.safeString(vo.getName());
            String content = ListenerRegistry.safeString(vo.getTip());
            // The title reads name, a colon, the tip and a space, followed by the original tip
            // struck through in gray when present; with name Service, tip 5% and original 8% it
            // shows "Service:5% 8%" with 8% crossed out.
            SpannableStringBuilder result = new SpannableStringBuilder(title + ":" + content);
            result.append(" ");

            if (!TextUtils.isEmpty(vo.getOriginTip())) {
                //  小灰划线
                SpannableString origin = new SpannableString(vo.getOriginTip());
                origin.setSpan(new StrikethroughSpan(), 0, origin.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                origin.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R
                                .color.check_publish_half_gray)), 0, origin.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                result.append(origin);
            }

            feeName.setText(result);
            feeValue.setText(vo.getPrice());
        }
    }
}
