/*
 * Shows a consignment-renewal prompt: a title, optional top and bottom tips and a list of
 * name/content rows taken from a RenewAlertInfoVo, with two operate buttons and a close button.
 * bindView finds the views and attaches the click listener, and initViews fills them from the
 * config data, relying on the fields bindView assigned. A click reports a code through sendCode
 * and then releases the dialog.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.dialog;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.ConsignInfoItemVo;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.RenewAlertInfoVo;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 寄卖续期弹窗
 *
 */
@DialogDataType(name = "renewConsign")
public class RenewConsignDialog extends BaseDialogPresenter<RenewAlertInfoVo> implements View.OnClickListener {

    protected TextView titleText;

    protected TextView topText;

    protected TextView bottomText;

    protected LinearLayout middleLayout;

    protected TextView operateOneButton;
    protected TextView operateTwoButton;

    protected ImageView closeButton;

    /**
     * 找到view
     */
    @Override
    protected void bindView(BaseDialogPresenter presenter, @NonNull View v) {
        titleText = v.findViewById(R.id.common_dialog_title_text);
        topText = v.findViewById(R.id.common_dialog_top_text);
        bottomText = v.findViewById(R.id.common_dialog_bottom_text);
        middleLayout = v.findViewById(R.id.common_dialog_middle_layout);

        operateOneButton = v.findViewById(R.id.common_dialog_operate_one_btn);
        // Both operate buttons and the close button use this same listener, and onClick dispatches
        // on the clicked view's id.
        operateOneButton.setOnClickListener(this);
        operateTwoButton = v.findViewById(R.id.common_dialog_operate_two_btn);
        operateTwoButton.setOnClickListener(this);

        closeButton = v.findViewById(R.id.common_dialog_close_btn);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every id looked up in bindView, since the listener calls run
        // directly on the results.
        return R.layout.check_publish_dialog_consign_renew;
    }

    /**
     * 设置显示的数据
     */
    @Override
    protected void initViews() {
        // A missing config or missing data leaves the layout's own defaults on screen, because
        // nothing below runs.
        if (getConfig() == null) {
            return;
        }

        RenewAlertInfoVo renewAlertInfoVo = getConfig().getData();
        if (renewAlertInfoVo == null) {
            return;
        }

        String title = renewAlertInfoVo.getTitle();
        String topTip = renewAlertInfoVo.getTopTip();
        String bottomTip = renewAlertInfoVo.getBottomTip();
        List<ConsignInfoItemVo> middleList = renewAlertInfoVo.getMiddleTipList();

        titleText.setText(title);

        // Null and empty tips are both hidden; the text is still assigned, so a hidden view
        // carries no stale content.
        topText.setVisibility(TextUtils.isEmpty(topTip) ? View.GONE : View.VISIBLE);
        topText.setText(topTip);

        bottomText.setVisibility(TextUtils.isEmpty(bottomTip) ? View.GONE : View.VISIBLE);
        bottomText.setText(bottomTip);

        // Unlike the cash-out dialog, no total fee is shown; only the tip rows follow the texts.
        addMiddleTips(middleList);

        if (!AppUtils.getToolUtils().isEmpty("取消", false) && !AppUtils.getToolUtils().isEmpty("确定", false)) {
            operateOneButton.setText("取消");
            operateTwoButton.setText("确定");
        } else if (!AppUtils.getToolUtils().isEmpty("取消", false) && AppUtils.getToolUtils().isEmpty("确定", false)) {
            operateOneButton.setText("取消");
            operateTwoButton.setVisibility(View.GONE);
        } else if (AppUtils.getToolUtils().isEmpty("取消", false) && !AppUtils.getToolUtils().isEmpty("确定", false)) {
            operateTwoButton.setText("确定");
            operateOneButton.setVisibility(View.GONE);
        }
    }

    /**
     * 添加中间列表的tip
     * @param list tip列表
     */
    private void addMiddleTips(List<ConsignInfoItemVo> list){
        // The section is hidden only when the list is null or empty; null items inside a non-empty
        // list are skipped below without changing this.
        middleLayout.setVisibility(AppUtils.getCollectionUtils().isEmpty(list) ? View.GONE : View.VISIBLE);
        // Rows from an earlier call are dropped, so calling initViews again does not stack
        // duplicate entries.
        middleLayout.removeAllViews();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(list); i++) {
            // Items are fetched by index through the collection helper; for a list [x, null] the
            // loop runs twice and adds one row.
            ConsignInfoItemVo consignInfoItemVo = AppUtils.getCollectionUtils().getItem(list, i);
            if (consignInfoItemVo == null) {
                continue;
            }

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The row is inflated against middleLayout for its layout params but not attached,
            // because addView attaches it afterwards; attaching here would make inflate return the
            // parent instead of the row.
            View itemView = inflater.inflate(R.layout.check_publish_item_renew_fee, middleLayout, false);
            TextView name = itemView.findViewById(R.id.tv_name);
            TextView value = itemView.findViewById(R.id.tv_value);

            name.setText(consignInfoItemVo.getName());
            value.setText(consignInfoItemVo.getContent());
            middleLayout.addView(itemView);
        }
    }

    /**
     * 关闭及操作按钮点击事件
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // The codes are 1000 for close, 1001 for the first button and 1002 for the second, and
        // sendCode is called before release() on every path.
        if (v.getId() == R.id.common_dialog_operate_one_btn) {
            sendCode(1001);
            release();

        } else if (v.getId() == R.id.common_dialog_operate_two_btn) {
            sendCode(1002);
            release();
        } else if (v.getId() == R.id.common_dialog_close_btn) {
            sendCode(1000);
            release();
        }
    }
}
