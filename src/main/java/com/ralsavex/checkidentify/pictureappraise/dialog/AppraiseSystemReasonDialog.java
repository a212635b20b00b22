/*
 * Turns one AppraiseResultGroupVo into a titled single-choice list of its options plus a free-text
 * note. bindView finds the views and routes submit and close clicks here, initViews fills them
 * from the config data, and onClick reads the checked button's tagged option back on submit.
 * initViews and onClick rely on the fields that bindView sets.
 */
package com.ralsavex.checkidentify.pictureappraise.dialog;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.checkidentify.pictureappraise.dialog.vo.AppraiseReasonData;
import com.ralsavex.checkidentify.pictureappraise.vo.AppraiseResultGroupVo;
import com.ralsavex.checkidentify.pictureappraise.vo.AppraiseSystemReasonItemVo;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;

import java.util.List;

/**
 * 鉴定结果原因弹窗：shows one result group's options (the first one chosen) and a note; submit
 * sends event 1002 with AppraiseReasonData and closes the dialog.
 */
@DialogDataType(name = "CheckOrderAppraiseSystemReasonDialog")
public class AppraiseSystemReasonDialog extends BaseDialogPresenter<AppraiseResultGroupVo> implements View.OnClickListener {

    private TextView titleView;
    private RadioGroup optionsGroup;
    private EditText descInput;
    private TextView submitView;

    @Override
    protected int getLayoutId() {
        return R.layout.check_identify_dialog_appraise_system_reason;
    }

    @Override
    protected void bindView(BaseDialogPresenter presenter, @NonNull View view) {
        titleView = view.findViewById(R.id.tv_reason_title);
        optionsGroup = view.findViewById(R.id.rg_reason_options);
        descInput = view.findViewById(R.id.et_reason_desc);
        submitView = view.findViewById(R.id.tv_reason_submit);
        submitView.setOnClickListener(this);
        view.findViewById(R.id.iv_reason_close).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Without config data the layout stays as inflated and no option exists.
        AppraiseResultGroupVo group = getConfig() == null ? null : getConfig().getData();
        if (group == null) {
            return;
        }
        titleView.setText(group.getGroupName());
        // An empty submit name keeps the layout's own button text.
        if (!TextUtils.isEmpty(group.getGroupSubmitName())) {
            submitView.setText(group.getGroupSubmitName());
        }
        // Clears earlier buttons, so a second call does not add the options twice.
        optionsGroup.removeAllViews();
        List<AppraiseSystemReasonItemVo> options = group.getOptions();
        // A null list shows no options, and null entries are skipped.
        for (int i = 0; options != null && i < options.size(); i++) {
            AppraiseSystemReasonItemVo option = options.get(i);
            if (option == null) {
                continue;
            }
            RadioButton button = new RadioButton(getContext());
            // RadioGroup selects by id, so each button needs a unique one. check() and single
            // choice depend on it.
            button.setId(View.generateViewId());
            button.setText(option.getValueName());
            // The tag carries the option to onClick, where its value id is read.
            button.setTag(option);
            optionsGroup.addView(button);
            // Only the first button added is checked by default.
            if (optionsGroup.getCheckedRadioButtonId() == View.NO_ID) {
                optionsGroup.check(button.getId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reason_submit) {
            AppraiseResultGroupVo group = getConfig() == null ? null : getConfig().getData();
            AppraiseReasonData data = new AppraiseReasonData();
            data.qcChainOrderId = group == null ? null : group.getQcChainOrderId();
            // The field's text as a string, so an untouched field gives an empty note.
            data.checkDesc = descInput.getText().toString();
            // With no button checked the id is NO_ID, nothing is found and result stays null.
            View checked = optionsGroup.findViewById(optionsGroup.getCheckedRadioButtonId());
            if (checked != null && checked.getTag() instanceof AppraiseSystemReasonItemVo) {
                data.result = ((AppraiseSystemReasonItemVo) checked.getTag()).getValueId();
            }
            // The data is sent before release closes the dialog.
            sendData(1002, data);
            release();
        } else if (v.getId() == R.id.iv_reason_close) {
            // Close dismisses the dialog without sending anything.
            release();
        }
    }
}
