/*
 * Shows the price section of the match page. It covers a read-only price field, the service fee
 * rows, the discount tip, the deposit line and the expected income. Every text change in the price
 * field, including ones made in code, goes to the event manager as modify event type 2, and the
 * field's text size and padding change between the empty and filled states. onBindItemView fills
 * everything from BegBuyMatchDetailVo once per handleArgs. Because of this, setting the price text
 * during the bind also fires a type 2 event with the price shown.
 */
package com.ralsavex.modulecheckpublish.begbuy.match.fragment;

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

import com.jakewharton.rxbinding.widget.RxTextView;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.common.view.PublishServiceFeeViewRecycler;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.PublishServiceFeeVo;
import com.ralsavex.modulecheckpublish.util.PriceFormatUtil;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * @ClassName: BegBuyMatchPriceFragment
 */
public class BegBuyMatchPriceFragment extends BegBuyMatchBaseFragment {

    private LinearLayout serviceFeeLayout;
    private PublishServiceFeeViewRecycler serviceFeeViewRecycler;
    private TextView discountTipTv;
    private EditText priceEt;
    private TextView priceFlagTv;

    private TextView securityDepositTv;
    private TextView expectedIncomePriceTv;
    private TextView expectedIncomeTv;

    private boolean priceEditing = false;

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
        priceEt = mView.findViewById(R.id.price_et);
        // The price field is disabled, so its value comes only from the bound detail and never
        // from typing.
        priceEt.setEnabled(false);
        securityDepositTv = mView.findViewById(R.id.security_deposit_tv);
        serviceFeeLayout = mView.findViewById(R.id.service_fee_layout);
        expectedIncomeTv = mView.findViewById(R.id.expected_income_tv);
        expectedIncomePriceTv = mView.findViewById(R.id.expected_income_price_tv);
        discountTipTv = mView.findViewById(R.id.discount_tip);
        priceFlagTv = mView.findViewById(R.id.price_flag_tv);

        serviceFeeViewRecycler = new PublishServiceFeeViewRecycler(getActivity(), serviceFeeLayout);
        TypefaceUtils.applyExtraBoldTypeface(priceEt);
        TypefaceUtils.applyExtraBoldTypeface(priceFlagTv);
        TypefaceUtils.applyExtraBoldTypeface(expectedIncomePriceTv);
        // textChanges also emits the current text when it subscribes, so an initial type 2 event
        // is sent with the field's starting text.
        RxTextView.textChanges(priceEt)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        updatePriceStyle(charSequence);
                    }

                    public void updatePriceStyle(CharSequence s) {
                        // a price of 0 is reported as empty, the text size still follows the typed text
                        CharSequence price = AppUtils.getNumberParser().parseInt(s.toString(), -1) == 0
                                ? new SpannableStringBuilder("") : s;

                        dispatchModifyEvent(2, price.toString());
                        if (s == null || s.length() == 0) {
                            // An empty field shows the hint. When a lowest price exists, the hint
                            // is a formatted price shown at 30dp like a real value. Otherwise it
                            // is the limit text at 20dp with 4dp bottom padding.
                            if (matchDetailVo.getLowestPrice() != null && !"".equals(matchDetailVo.getLowestPrice())) {
                                priceEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
                                priceEt.setPadding(0, 0, 0, 0);
                            } else {
                                priceEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                                priceEt.setPadding(0, 0, 0, AppUtils.getDimensionProvider().dp2px(4f));
                            }
                        } else {
                            priceEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
                            priceEt.setPadding(0, 0, 0, 0);
                        }

                    }
                });
    }

    @Override
    public void onBindItemView(View view) {
        // As in the address section, the bind runs only once after each handleArgs.
        if (!dataReady) {
            return;
        }
        dataReady = false;
        if (matchDetailVo == null) {
            return;
        }
        // Sellers who pass isBusinessCertified have the deposit line hidden, although its text is
        // still filled below.
        if (matchDetailVo.isBusinessCertified()) {
            securityDepositTv.setVisibility(View.GONE);
        } else {
            securityDepositTv.setVisibility(View.VISIBLE);
        }

        String depositMoney = matchDetailVo.getDepositMoney();
        String estimateRevenueMoney = matchDetailVo.getEstimateRevenueMoney();
        // 价格相关
        if (matchDetailVo.getLowestPrice() != null && !"".equals(matchDetailVo.getLowestPrice())) {
            priceEt.setHint(AppUtils.getPriceFormatter().formatPrice(matchDetailVo.getLowestPrice()));
        } else {
            priceEt.setHint(AppUtils.getAppProvider().getString(R.string.check_publish_publish_fix_price_limit_desc));
        }

        //价格回显用户选择的价格
        if (!priceEt.getText().toString().equals(matchDetailVo.getCurrentPrice())) {
            priceEt.setText(matchDetailVo.getCurrentPrice());
        }

        if (TextUtils.isEmpty(matchDetailVo.getCurrentPrice())) {
            // With no current price, the formatted sell price is shown without the "¥" sign. This
            // overrides the empty text set just above and fires its own type 2 event.
            String price = PriceFormatUtil.formatPrice(matchDetailVo.getSellPrice());
            priceEt.setText(price.replaceAll("¥", ""));
        }

        if (TextUtils.isEmpty(matchDetailVo.getDisCountText())) {
            discountTipTv.setVisibility(View.GONE);
        } else {
            discountTipTv.setText(matchDetailVo.getDisCountText());
            discountTipTv.setVisibility(View.VISIBLE);
        }

        // 服务费列表
        fillServiceFeeList(matchDetailVo.getProductRates());

        //保证金		预计收益
        depositMoney = PriceFormatUtil.formatPrice(depositMoney);
        estimateRevenueMoney = PriceFormatUtil.formatPrice(estimateRevenueMoney);

        // Builds "保证金" followed by the formatted deposit amount in the main color. The span covers
        // only the amount.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("保证金");
        SpannableString depositMoneySpanString = new SpannableString(depositMoney);
        depositMoneySpanString.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.colorMain)), 0, depositMoneySpanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(depositMoneySpanString);
        securityDepositTv.setText(spannableStringBuilder);
        expectedIncomePriceTv.setText(estimateRevenueMoney);
        expectedIncomeTv.setText(matchDetailVo.getEstimateRevenueMoneyDesc());
    }

    private void fillServiceFeeList(List<PublishServiceFeeVo> serviceFeeList) {
        // addViewToParent is given the list size, and a null list counts as zero. The loop then
        // fills rows by index.
        serviceFeeViewRecycler.addViewToParent(serviceFeeLayout, AppUtils.getCollectionUtils().getSize(serviceFeeList));
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(serviceFeeList); i++) {
            PublishServiceFeeVo publishServiceFeeVo = AppUtils.getCollectionUtils().getItem(serviceFeeList, i);
            // Null entries and indexes with no child row are skipped, so those rows keep their
            // previous content.
            if (publishServiceFeeVo == null) {
                continue;
            }
            if (serviceFeeLayout.getChildAt(i) == null) {
                continue;
            }
            TextView tv_title = serviceFeeLayout.getChildAt(i).findViewById(R.id.title_tv);
            TextView tv_price = serviceFeeLayout.getChildAt(i).findViewById(R.id.price_tv);
            String name = ListenerRegistry.safeString(publishServiceFeeVo.getName());
            String tip = ListenerRegistry.safeString(publishServiceFeeVo.getTip());
            // The title reads "name:tip " and, when an original tip exists, adds it in gray with a
            // strikethrough. Missing name or tip values go through ListenerRegistry.safeString.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name + ":" + tip);
            spannableStringBuilder.append(" ");
            if (!TextUtils.isEmpty(publishServiceFeeVo.getOriginTip())) {
                SpannableString spannableString = new SpannableString(publishServiceFeeVo.getOriginTip());
                spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.check_publish_half_gray)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString);
            }
            tv_title.setText(spannableStringBuilder);
            tv_price.setText(publishServiceFeeVo.getPrice());
        }
    }


}
