/*
 * Renders the price entry of the consign edit page and reports changes upward through
 * notifyModify. initView binds the views and subscribes three RxBinding streams on the input:
 * every text change reports type 2 and resizes the field, losing focus reports type 6, and a 300
 * ms debounced text stream reports type 8. onBindItemView applies each handleArgs payload once,
 * filling in the hint, the price, a one-time sell-price prefill, the discount, the deposit tip,
 * the fees, the deposit and the estimated revenue. addServiceFees writes one fee per reused
 * container row.
 */
package com.ralsavex.check.bussiness.consign.publish.fragment;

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

public class ConsignEditPriceCell extends ConsignEditBaseCell {

	private ZZEditText priceInput;
	private ZZTextView depositText;
	private LinearLayout feeContainer;
	private ZZTextView labelText;
	private ZZTextView revenueText;
	private ZZTextView discountText;
	private ZZTextView unitText;
	private ZZTextView depositTipText;

	private PublishServiceFeeViewRecycler feeRecycler;

	/**
	 * Flips to true on the first debounced emission, and stays true for the life of the cell.
	 */
	private boolean firstChangeSkipped = false;
	/**
	 * Cleared the first time a bind sees an empty current price, so the sell-price prefill happens
	 * at most once per cell even if data arrives again.
	 */
	private boolean sellPricePrefillPending = true;

	@Override
	public void onPrepareView() {
		super.onPrepareView();
		startLoad(1);
	}

	@Override
	public View createItemView(ViewGroup parent) {
		// initView must run right after inflation, because every field lookup and every
		// subscription depends on mView.
		mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.os, parent, false);
		initView();
		return mView;
	}

	private void initView() {
		priceInput = mView.findViewById(R.id.a1q);
		depositText = mView.findViewById(R.id.a6v);
		feeContainer = mView.findViewById(R.id.a7s);
		labelText = mView.findViewById(R.id.l0);
		revenueText = mView.findViewById(R.id.ky);
		discountText = mView.findViewById(R.id.jx);
		unitText = mView.findViewById(R.id.a1r);
		depositTipText = mView.findViewById(R.id.h2);
		feeRecycler = new PublishServiceFeeViewRecycler(getActivity(), feeContainer);

		TypefaceUtils.applyExtraBoldTypeface(priceInput);
		TypefaceUtils.applyExtraBoldTypeface(unitText);
		TypefaceUtils.applyExtraBoldTypeface(revenueText);

		com.jakewharton.rxbinding.widget.RxTextView.textChanges(priceInput).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<CharSequence>() {
			@Override
			public void call(CharSequence charSequence) {
				onPriceTextChanged(charSequence);
			}

			// The parse falls back to -1, so text it can't read is reported as typed, while "0"
			// reports "" and "25" reports "25"; the field is resized after reporting.
			public void onPriceTextChanged(CharSequence text) {
				// 输入为 0 时按空价格上报
				CharSequence modifyText = AppUtils.getNumberParser().parseInt(text.toString(), -1) == 0
						? new SpannableStringBuilder("") : text;
				notifyModify(2, modifyText.toString());
				// An empty field shows its hint at 20dip with 4dp bottom padding when there is no
				// lowest price, and otherwise at 30dip with no padding, the same as typed text.
				if (text == null || text.length() == 0) {
					if (detailVo.getLowestPrice() == null || "".equals(detailVo.getLowestPrice())) {
						priceInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
						priceInput.setPadding(0, 0, 0, AppUtils.getDimensionProvider().dp2px(4));
					} else {
						priceInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
						priceInput.setPadding(0, 0, 0, 0);
					}

				} else {
					priceInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					priceInput.setPadding(0, 0, 0, 0);
				}
			}
		});

		// skip(1) drops the focus state that focusChanges emits on subscription, and only a loss
		// of focus reports type 6, carrying false.
		com.jakewharton.rxbinding.view.RxView.focusChanges(priceInput).skip(1).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Boolean>() {
			@Override
			public void call(Boolean hasFocus) {
				onFocusChanged(hasFocus);
			}

			public void onFocusChanged(Boolean hasFocus) {
				if (!hasFocus) {
					notifyModify(6, hasFocus);
				}
			}
		});

		// This stream is set up with 300 ms and reports type 8 without a value. Its first emission
		// is swallowed through firstChangeSkipped.
		com.jakewharton.rxbinding.widget.RxTextView.textChanges(priceInput).debounce(300, TimeUnit.MILLISECONDS, rx.android.schedulers.AndroidSchedulers.mainThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.functions.Action1<CharSequence>() {
					@Override
					public void call(CharSequence charSequence) {
						onPriceTextChanged(charSequence);
					}

					public void onPriceTextChanged(CharSequence text) {
						// RxTextView.textChanges emits the current text as soon as it is
						// subscribed, so the value skipped here is that initial text rather than a
						// user edit.
						if (!firstChangeSkipped) {
							firstChangeSkipped = true;
						} else {
							notifyModify(8, null);
						}
					}
				});
	}

	@Override
	public void onBindItemView(View itemView) {
		// Clearing the flag before the null check means a null detail vo also uses up the pending
		// bind.
		if (hasPendingData) {
			hasPendingData = false;
			if (detailVo == null) {
				return;
			}
			depositText.setVisibility(View.GONE);
			if (detailVo.getLowestPrice() != null && !"".equals(detailVo.getLowestPrice())) {
				priceInput.setHint(AppUtils.getPriceFormatter().formatPrice(detailVo.getLowestPrice()));
			} else {
				priceInput.setHint(AppUtils.getAppProvider().getString(R.string.mz));
			}

			// setText fires both text streams again, reporting type 2 and restarting the debounce,
			// so it is only called when the value differs.
			if (!priceInput.getText().toString().equals(detailVo.getCurrentPrice())) {
				priceInput.setText(detailVo.getCurrentPrice());
			}

			// 首次绑定且未填写价格时，用售价预填（格式化结果为占位符时跳过）
			if (TextUtils.isEmpty(detailVo.getCurrentPrice()) && sellPricePrefillPending) {
				sellPricePrefillPending = false;
				String sellPrice = PriceFormatter.formatPrice(detailVo.getSellPrice());
				if (!"¥---".equals(sellPrice)) {
					// The "¥" signs are stripped from the formatted sell price, so "¥199" becomes
					// "199", and this setText reports type 2 like a typed value.
					priceInput.setText(sellPrice.replaceAll("¥", ""));
				}
			}

			if (TextUtils.isEmpty(detailVo.getDisCountText())) {
				discountText.setVisibility(View.GONE);
			} else {
				discountText.setText(detailVo.getDisCountText());
				discountText.setVisibility(View.VISIBLE);
			}

			List<PublishServiceFeeVo> serviceFeeVo = null;

			// Fees come from the related money vo when one is present, and otherwise from the
			// default product rates; without that vo the deposit and revenue stay null before
			// formatting.
			RelatedMoneyVo relatedMoneyVo = detailVo.getRelatedMoneyVo();
			if (relatedMoneyVo != null) {
				serviceFeeVo = relatedMoneyVo.getServiceFeeListVo();
			} else {
				serviceFeeVo = detailVo.getDefaultProductRates();
			}

			if (!TextUtils.isEmpty(detailVo.getDepositTipText())) {
				depositTipText.setText(detailVo.getDepositTipText());
				depositTipText.setVisibility(View.VISIBLE);
			}

			addServiceFees(serviceFeeVo);
			String revenueMoney = null;
			String depositMoney = null;
			if (relatedMoneyVo != null) {
				depositMoney = relatedMoneyVo.getDepositMoney();
				revenueMoney = relatedMoneyVo.getEstimateRevenueMoney();
			}
			depositMoney = PriceFormatter.formatPrice(depositMoney);
			revenueMoney = PriceFormatter.formatPrice(revenueMoney);

			SpannableStringBuilder depositStr = new SpannableStringBuilder("保证金");
			SpannableString span = new SpannableString(depositMoney);
			span.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.dq)),
					0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			depositStr.append(span);
			depositText.setText(depositStr);
			revenueText.setText(revenueMoney);
		}

	}

	/**
	 * Passes the list size to the recycler, then fills container child i from list entry i; a null
	 * entry or a missing child skips that row and leaves its old text.
	 */
	private void addServiceFees(List<PublishServiceFeeVo> serviceFeeList) {
		feeRecycler.addViewToParent(feeContainer, AppUtils.getCollectionUtils().getSize(serviceFeeList));
		for (int i = 0; i < AppUtils.getCollectionUtils().getSize(serviceFeeList); i++) {
			PublishServiceFeeVo feeVo = AppUtils.getCollectionUtils().getItem(serviceFeeList, i);
			if (feeVo != null && feeContainer.getChildAt(i) != null) {
				android.widget.TextView feeName = (android.widget.TextView) feeContainer.getChildAt(i).findViewById(R.id.aav);
				android.widget.TextView feeValue = feeContainer.getChildAt(i).findViewById(R.id.a20);

				String name = AppUtil.emptyIfNull(feeVo.getName());
				String tip = AppUtil.emptyIfNull(feeVo.getTip());

				// The label is name:tip plus a space, then the origin tip, struck through in
				// R.color.g9 when present. For example, "Fee", "5%" and "8%" give "Fee:5% 8%" with
				// "8%" crossed out.
				SpannableStringBuilder span = new SpannableStringBuilder(name + ":" + tip);
				span.append(" ");
				if (!TextUtils.isEmpty(feeVo.getOriginTip())) {
					SpannableString originTip = new SpannableString(feeVo.getOriginTip());
					originTip.setSpan(new StrikethroughSpan(), 0, originTip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					originTip.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.g9)), 0,
							originTip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					span.append(originTip);
				}
				feeName.setText(span);
				feeValue.setText(feeVo.getPrice());
			}
		}
	}
}
