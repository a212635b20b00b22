/*
 * Shows the asking price input, the service fee lines, the deposit and the estimated revenue.
 * Three subscriptions on the price input feed the event manager. Every text change sends the price
 * string as type 2, losing focus sends type 6, and typing followed by a 300ms pause sends type 8.
 * onBindItemView fills the hint, current price, discount, fee lines and deposit text once per data
 * delivery. PublishServiceFeeViewRecycler supplies the fee rows in serviceFeeContainer, and
 * setServiceFees fills them by index.
 */
package com.ralsavex.check.bussiness.publish.fragment;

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

/**
 * 服务费项
 */
public class PublishServiceFeeFragment extends PublishBaseFragment {
    private ZZEditText priceInput;
    private ZZTextView titleText, discountText, originalPriceText, depositText;

    private LinearLayout serviceFeeContainer;
    /**
     * setServiceFees calls addViewToParent with the fee count, then reads the container's children
     * by index.
     */
    private PublishServiceFeeViewRecycler serviceFeeRecycler;
    private ZZTextView revenueText;// 预计收益

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.os, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        priceInput = mView.findViewById(R.id.a1q);
        depositText = mView.findViewById(R.id.a6v);
        serviceFeeContainer = mView.findViewById(R.id.a7s);
        titleText = mView.findViewById(R.id.l0);
        revenueText = mView.findViewById(R.id.ky);
        discountText = mView.findViewById(R.id.jx);
        originalPriceText = mView.findViewById(R.id.a1r);

        serviceFeeRecycler = new PublishServiceFeeViewRecycler(getActivity(), serviceFeeContainer);

        TypefaceUtils.applyExtraBoldTypeface(priceInput);
        TypefaceUtils.applyExtraBoldTypeface(originalPriceText);
        TypefaceUtils.applyExtraBoldTypeface(revenueText);
        // 先把价格监听起来
        RxTextView.textChanges(priceInput).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        // Text parsed as 0 is sent as an empty string, so "0" is reported like a
                        // cleared field. Other text, including text the parser turns into -1, is
                        // sent unchanged.
                        CharSequence originPrice = charSequence;
                        int price = AppUtils.getNumberParser()
                                .parseInt(originPrice.toString(), -1);
                        if (price == 0) {
                            originPrice = new SpannableStringBuilder("");
                        }
                        notifyModify(2, originPrice.toString());
                        // Non-empty text is shown at 30dp with no padding.
                        if (charSequence != null && charSequence.length() != 0) {
                            priceInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                            priceInput.setPadding(0, 0, 0, 0);
                        } else {
                            // With no lowest price the hint is the R.string.mz text set in
                            // onBindItemView, shown at 20dp with 4dp bottom padding; a
                            // lowest-price hint stays at 30dp.
                            if (publishDetail.getLowestPrice() == null || "".equals(publishDetail.getLowestPrice())) {
                                priceInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                                priceInput.setPadding(0, 0, 0,
                                        AppUtils.getDimensionProvider().dp2px(4F));
                            } else {
                                priceInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                                priceInput.setPadding(0, 0, 0, 0);
                            }
                        }
                    }
                });
        RxView.focusChanges(priceInput)
                .skip(1)// 第一次获取焦点不响应
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean hasFocus) {
                        // Only focus loss is reported, always with the value false.
                        if (!hasFocus) {
                            notifyModify(6, hasFocus);
                        }
                    }
                });

        // A second subscription on the same text. Each change restarts the 300ms timer, so a burst
        // of typing yields a single type 8 event after the pause, and the text itself is not sent.
        RxTextView.textChanges(priceInput).
                debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()) // 停顿300ms以上才上报
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        notifyModify(8, null);
                    }
                });
    }

    @Override
    public void onBindItemView(View itemView) {
        if (dataReady) {
            dataReady = false;
            if (publishDetail == null) {
                return;
            }
            // Business-certified sellers get no deposit line.
            if (publishDetail.isBusinessCertified()) {
                depositText.setVisibility(View.GONE);
            } else {
                depositText.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(publishDetail.getLowestPrice()) ) {
                priceInput.setHint(AppUtils.getPriceFormatter().formatPrice(publishDetail.getLowestPrice()));
            } else {
                priceInput.setHint(AppUtils.getAppProvider().getString(R.string.mz));
            }

            // The text is replaced only when it differs. A replacement still fires both text
            // subscriptions, sending type 2 at once and type 8 after the pause.
            if (!priceInput.getText().toString().equals(publishDetail.getCurrentPrice())) {
                priceInput.setText(publishDetail.getCurrentPrice());
            }
            if (TextUtils.isEmpty(publishDetail.getDisCountText())) {
                discountText.setVisibility(View.GONE);
            } else {
                discountText.setText(publishDetail.getDisCountText());
                discountText.setVisibility(View.VISIBLE);
            }

            RelatedMoneyVo vo = publishDetail.getRelatedMoneyVo();
            // Fee lines come from the related money data when it exists, otherwise from the
            // default product rates.
            setServiceFees(vo != null ? vo.getServiceFeeListVo() : publishDetail.getDefaultProductRates());

            String deposit = null;
            String estimate = null;
            // Deposit and estimate are taken together, and only when the deposit is non-empty;
            // otherwise both stay null before formatting, even if an estimate exists.
            if (vo != null && !TextUtils.isEmpty(vo.getDepositMoney())) {
                deposit = vo.getDepositMoney();
                estimate = vo.getEstimateRevenueMoney();
            }
            deposit = PriceFormatter.formatPrice(deposit);
            estimate = PriceFormatter.formatPrice(estimate);

            // The deposit line is the fixed label followed by the formatted deposit, colored with
            // R.color.dq over its full length.
            SpannableStringBuilder sb = new SpannableStringBuilder("保证金");
            SpannableString string = new SpannableString(deposit);
            string.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.dq)), 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(string);
            depositText.setText(sb);
            revenueText.setText(estimate);
        }
    }

    /**
     * 设置服务费项
     */
    private void setServiceFees(List<PublishServiceFeeVo> list) {
        // The recycler gets the fee count before the loop fills rows; any index with no child view
        // is skipped, as is a null entry.
        serviceFeeRecycler.addViewToParent(serviceFeeContainer, AppUtils.getCollectionUtils().getSize(list));
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(list); i++) {
            PublishServiceFeeVo serviceFeeVo = AppUtils.getCollectionUtils().getItem(list, i);
            if (serviceFeeVo != null) {
                if (serviceFeeContainer.getChildAt(i) == null) continue;
                TextView nameText = serviceFeeContainer.getChildAt(i).findViewById(R.id.aav);
                TextView priceText = serviceFeeContainer.getChildAt(i).findViewById(R.id.a20);

                String name = AppUtil.emptyIfNull(serviceFeeVo.getName());
                String tip = AppUtil.emptyIfNull(serviceFeeVo.getTip());
                // Each row reads name, colon, tip and a space, then the originTip struck through
                // in R.color.g9 when present. Name "Fee", tip "5%" and originTip "8%" give "Fee:5%
                // 8%" with "8%" struck. A null tip becomes empty and shows "Fee: ".
                SpannableStringBuilder sb = new SpannableStringBuilder(name + ":" + tip);
                sb.append(" ");

                if (!TextUtils.isEmpty(serviceFeeVo.getOriginTip())) {
                    SpannableString string = new SpannableString(serviceFeeVo.getOriginTip());
                    string.setSpan(new StrikethroughSpan(), 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    string.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.g9)), 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    sb.append(string);
                }
                nameText.setText(sb);
                // The price goes unchanged into its own text view.
                priceText.setText(serviceFeeVo.getPrice());
            }
        }
    }
}
