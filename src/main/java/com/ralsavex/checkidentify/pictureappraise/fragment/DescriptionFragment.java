/*
 * Supplies the free-text description row of the appraisal form. It binds once from the shared page
 * data and uses the page's default content as the input hint. It caps input at 200 characters with
 * an alert. On submit it copies the typed text into the shared order request before the base check
 * runs.
 */
package com.ralsavex.checkidentify.pictureappraise.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.R;
import com.ralsavex.uilib.common.ZZScrollEditText;
import com.ralsavex.uilib.crouton.ToastBuilder;
import com.ralsavex.uilib.crouton.ToastStyle;

public class DescriptionFragment extends AppraiseBaseFragment {
    private View mView;
    private ZZScrollEditText descriptionInput;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_identify_layout_pap_child_info_desc, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        descriptionInput = mView.findViewById(R.id.et_input_desc);
    }

    @Override
    public void onBindItemView(View mView) {
        // The visible flag is consumed here. Later binds by the adapter return early, so the focus
        // and text listeners are not added a second time until the flag is set again.
        if (!visible) {
            return;
        }
        visible = false;
        if (spuModelPage == null) {
            itemVisible = false;
            return;
        }
        itemVisible = true;
        descriptionInput.setHint(spuModelPage.getDefaultContent());
        descriptionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    com.dortefen.lego.clientlog.LegoClientLog.trace(AppConfig.getContext(), "IdentifyPublish", "DESCRIPTIONCLK");
                }
            }
        });
        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                String text = s.toString().trim();
                int maxLength = 200;
                // The trimmed length is compared, so trailing spaces do not count. Typing a 201st
                // character cuts the field back to its first 200, moves the cursor to the end and
                // shows the alert. The setText call reruns this watcher, which then finds 200 and
                // stops.
                if (text != null && text.length() > maxLength) {
                    descriptionInput.setText(s.subSequence(0, maxLength));
                    descriptionInput.setSelection(maxLength);
                    ToastBuilder.make(String.format("描述不能超过%s个字", maxLength), ToastStyle.ALERT).show();
                }
            }
        });

    }

    @Override
    protected boolean canSubmit() {
        orderRequest.setContent(descriptionInput.getText().toString());
        return super.canSubmit();
    }
}
