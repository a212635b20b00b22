/*
 * Lets the user set a quantity through a text field and plus and minus buttons. onPrepareView
 * takes the lower bound from the parent fragment's type. Bind loads the sell number from the
 * detail, clamped to that bound. Both buttons and a loss of focus send code 4 with the current
 * quantity through notifyModify. The section appears only for business-certified details, because
 * handleArgs sets hasItems from that flag.
 */
package com.ralsavex.check.bussiness.edit.fragment;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.edit.tracking.PublishPageTracker;
import com.ralsavex.check.bussiness.restocking.fragment.RestockingParentFragment;
import com.ralsavex.check.support.ui.common.ZZEditText;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.util.device.AppUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class EditQuantityFragment extends EditBaseFragment implements View.OnClickListener {
    private ZZEditText quantityEdit;
    private ZZImageView increaseView;
    private ZZImageView decreaseView;
    private int quantity = 1;
    private int minQuantity = 1;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);

        // Only an EditParentFragment parent allows zero; a restocking parent or any other parent
        // keeps the minimum at 1.
        if (getParentFragment() instanceof RestockingParentFragment) {
            minQuantity = 1;
        } else if (getParentFragment() instanceof EditParentFragment) {
            minQuantity = 0;
        } else {
            minQuantity = 1;
        }
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.or, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        quantityEdit = (ZZEditText) mView.findViewById(R.id.ai);
        increaseView = (ZZImageView) mView.findViewById(R.id.aj);
        decreaseView = (ZZImageView) mView.findViewById(R.id.ah);

        increaseView.setOnClickListener(this);
        decreaseView.setOnClickListener(this);

        quantityEdit.setText(String.valueOf(quantity));
        quantityEdit.setHint(String.valueOf(quantity));

        RxTextView.textChanges(quantityEdit).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                onQuantityTextChanged(charSequence);
            }

            public void onQuantityTextChanged(CharSequence text) {
                // Only text emitted as a SpannableStringBuilder updates the count, and text that
                // does not parse gives 1. Typed values are not checked against the minimum or the
                // 999 cap, and they are not reported until focus is lost.
                if (text instanceof SpannableStringBuilder) {
                    quantity = AppUtils.getNumberParser().parseInt(text.toString(), 1);
                }
            }
        });

        RxView.focusChanges(quantityEdit).skip(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                onQuantityFocusChanged(aBoolean);
            }

            // A loss of focus reports the quantity as code 4. A gain of focus is only tracked as a
            // click on the field, and only when the parent is an EditParentFragment.
            public void onQuantityFocusChanged(Boolean hasFocus) {
                if (!hasFocus) {
                    notifyModify(4, quantity);
                }

                if (hasFocus && parentFragment instanceof EditParentFragment) {
                    PublishPageTracker.trackPage(((EditParentFragment) parentFragment), "EditTextClick");
                }
            }
        });

        // Before the first bind, the button state follows the starting quantity of 1; bind works
        // it out again against minQuantity.
        if (quantity <= 1) {
            decreaseView.setEnabled(false);
        } else {
            decreaseView.setEnabled(true);
        }
    }

    @Override
    public void onBindItemView(View view) {
        // Unlike the other sections, this bind does not stop when nothing is pending, so each bind
        // resets the count from the detail and replaces any unsent typing.
        if (dataPending) {
            dataPending = false;
        }

        int sellNum = AppUtils.getNumberParser().parseInt(detailVo.getSellNum());
        // Sell numbers below the minimum are raised to it. For example, "0" under a restocking
        // parent becomes 1, while under EditParentFragment it stays 0 with the minus button
        // disabled.
        quantity = sellNum < minQuantity ? minQuantity : sellNum;
        quantityEdit.setText(String.valueOf(quantity));
        if (quantity <= minQuantity) {
            decreaseView.setEnabled(false);
        } else {
            decreaseView.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aj) {
            // The count stops at 999. Pressing plus at that value shows an alert toast and leaves
            // the count unchanged, but the count is still reported below.
            if (quantity < 999) {
                quantity++;
            } else {
                ToastMaker.make(AppUtils.getAppProvider().getString(R.string.pq), ToastStyle.ALERT).show();
            }

            if (parentFragment instanceof EditParentFragment) {
                PublishPageTracker.trackPage(((EditParentFragment) parentFragment), "EditBtnClick", "isAdd", "1");
            }
        } else if (v.getId() == R.id.ah) {
            // The decrement stops at the minimum, since typed input does not refresh the button.
            if (quantity > minQuantity) {
                quantity--;
            }
            if (parentFragment instanceof EditParentFragment) {
                PublishPageTracker.trackPage(((EditParentFragment) parentFragment), "EditBtnClick", "isAdd", "0");
            }
        }

        // The button state, the field text and the code 4 report are refreshed after every click
        // on either button, including a plus press at the cap.
        if (quantity <= minQuantity) {
            decreaseView.setEnabled(false);
        } else {
            decreaseView.setEnabled(true);
        }

        quantityEdit.setText(String.valueOf(quantity));
        notifyModify(4, quantity);
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        if (detailVo != null) {
            hasItems = detailVo.isBusinessCertified();
        }
    }
}
