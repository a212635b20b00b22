/*
 * Lets a business-certified seller set the quantity to publish, using a text field and plus and
 * minus buttons. Typing, button taps and binding all write the shared quantity field. Typing
 * parses the text, taps change the value by one and write it back into the field, and each bind
 * writes the detail's current amount. Changes go to the event manager as type 4 after each tap and
 * when the field loses focus. handleArgs hides the section when the detail is not
 * business-certified.
 */
package com.ralsavex.check.bussiness.publish.fragment;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.publish.util.PublishLogger;
import com.ralsavex.check.support.ui.common.ZZEditText;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.util.device.AppUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 数量
 */
public class PublishQuantityFragment extends PublishBaseFragment implements View.OnClickListener {
    private ZZEditText quantityEdit;
    private ZZImageView increaseButton;
    private ZZImageView decreaseButton;

    /**
     * Starts at 1, and typed text that does not parse as an int falls back to 1.
     */
    private int quantity = 1;// 商品数量

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.or, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        quantityEdit = mView.findViewById(R.id.ai);
        increaseButton = mView.findViewById(R.id.aj);
        decreaseButton = mView.findViewById(R.id.ah);

        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        quantityEdit.setText(String.valueOf(quantity));
        // The hint shows the starting value 1 when the field is emptied.
        quantityEdit.setHint(String.valueOf(quantity));

        // 文字改变，解析为数字
        RxTextView.textChanges(quantityEdit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        // Text that is not a SpannableStringBuilder is ignored and leaves quantity
                        // unchanged.
                        if (charSequence instanceof SpannableStringBuilder) {
                            // Empty or non-numeric text gives 1, so clearing the field leaves
                            // quantity at 1 with the minus button disabled.
                            quantity = AppUtils.getNumberParser().parseInt(charSequence.toString(), 1);
                            decreaseButton.setEnabled(quantity > 1);
                        }
                    }
                });
        // 输入框失去焦点，通知数量变化
        RxView.focusChanges(quantityEdit).skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean hasFocus) {
                        if (!hasFocus) {
                            // Losing focus is when a typed quantity is reported; typing alone
                            // sends nothing.
                            notifyModify(4, quantity);
                        }
                        if (hasFocus && parentFragment instanceof  PublishParentFragment) {
                            PublishLogger.logPublishPage((PublishParentFragment)parentFragment, "EditTextClick");
                        }
                    }
                });
        // Minus is enabled only above 1, so tapping cannot take the value below 1.
        if (quantity <= 1) {
            decreaseButton.setEnabled(false);
        } else {
            decreaseButton.setEnabled(true);
        }
    }

    @Override
    public void onBindItemView(View itemView) {
        // Unlike the other sections, the field is reset from getCurrentAmount on every bind, not
        // only after new data arrives.
        if (dataReady) {
            dataReady = false;
        }
        quantityEdit.setText(String.valueOf(publishDetail.getCurrentAmount()));
    }

    @Override
    public void onClick(View v) {
        int isAdd = 0;
        switch (v.getId()) {// 点击加减数量的时候，将数字通知父fragment
            case R.id.aj:
                // Caps the value at 999. A tap at 999 keeps the value and shows a toast, and isAdd
                // is still logged as 1.
                if (quantity < 999) {
                    quantity++;
                } else {
                    ToastMaker.make(AppUtils.getAppProvider().getString(R.string.pq),
                            ToastStyle.ALERT).show();
                }
                isAdd = 1;
                if (parentFragment instanceof PublishParentFragment) {
                    PublishLogger.logPublishPage((PublishParentFragment)parentFragment, "EditBtnClick", "isAdd", "" + isAdd);
                }
                break;
            case R.id.ah:
                // There is no bound check here; the disabled state set below at 1 or less keeps
                // this tap from happening there.
                quantity--;
                if (parentFragment instanceof PublishParentFragment) {
                    // isAdd stays 0 for minus, so the log records "0".
                    PublishLogger.logPublishPage((PublishParentFragment)parentFragment, "EditBtnClick", "isAdd", "" + isAdd);
                }
                break;
        }
        if (quantity <= 1) {
            decreaseButton.setEnabled(false);
        } else {
            decreaseButton.setEnabled(true);
        }
        quantityEdit.setText(String.valueOf(quantity));
        // Every tap reports type 4, even at the 999 cap where the value did not change.
        notifyModify(4, quantity);
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        if (publishDetail != null) {
            // getItemCount returns 0 when hasItems is false, so this section is hidden
            // for details that are not business-certified.
            hasItems = publishDetail.isBusinessCertified();
        }
    }
}
