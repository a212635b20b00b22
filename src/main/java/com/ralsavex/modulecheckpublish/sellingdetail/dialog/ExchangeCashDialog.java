/*
 * Shows a cash-out confirmation built from a RenewAlertInfoVo: a title, optional top and bottom
 * tips, a list of name/content rows and a total fee. bindView looks up the views and routes the
 * two operate buttons and the close button to onClick. initViews then fills those views from
 * getConfig().getData(), so bindView must have run first or the fields are still null. Each click
 * sends its own code and then releases the dialog.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.dialog;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.ConsignInfoItemVo;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.RenewAlertInfoVo;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 寄卖变现确认弹窗
 *
 */
@DialogDataType(name = "exchangeCash")
public class ExchangeCashDialog extends BaseDialogPresenter<RenewAlertInfoVo> implements View.OnClickListener {

    protected TextView titleText;

    protected TextView topText;

    protected TextView bottomText;

    protected LinearLayout middleLayout;

    protected TextView operateOneButton;
    protected TextView operateTwoButton;

    protected ImageView closeButton;
    protected TextView totalPriceTitle;
    /**
     * Receives the extra-bold typeface in bindView and getTotalFee() in initViews; totalPriceTitle
     * is only looked up here.
     */
    protected TextView totalPriceValue;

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
        // All three clickable views share this listener, and onClick tells them apart by view id.
        operateOneButton.setOnClickListener(this);
        operateTwoButton = v.findViewById(R.id.common_dialog_operate_two_btn);
        operateTwoButton.setOnClickListener(this);

        closeButton = v.findViewById(R.id.common_dialog_close_btn);
        closeButton.setOnClickListener(this);

        totalPriceTitle = v.findViewById(R.id.total_price_title);
        totalPriceValue = v.findViewById(R.id.total_price_value);

        // The typeface is applied once when the views are bound, so initViews only has to set the
        // text.
        TypefaceUtils.applyExtraBoldTypeface(totalPriceValue);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_publish_dialog_exchange_cash;
    }

    /**
     * 设置显示的数据
     */
    @Override
    protected void initViews() {
        // With no config or no data, the method returns before any setText call, and the views
        // keep whatever the layout file defines.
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

        // TextUtils.isEmpty treats null and "" alike, so either value hides the tip; setText still
        // runs so the view never keeps older text.
        topText.setVisibility(TextUtils.isEmpty(topTip) ? View.GONE : View.VISIBLE);
        topText.setText(topTip);

        bottomText.setVisibility(TextUtils.isEmpty(bottomTip) ? View.GONE : View.VISIBLE);
        bottomText.setText(bottomTip);

        addMiddleTips(middleList);

        // The fee string is shown exactly as it arrives, with no formatting here.
        totalPriceValue.setText(renewAlertInfoVo.getTotalFee());

        if (!AppUtils.getToolUtils().isEmpty("我再想想", false) && !AppUtils.getToolUtils().isEmpty("确认变现", false)) {
            operateOneButton.setText("我再想想");
            operateTwoButton.setText("确认变现");
        } else if (!AppUtils.getToolUtils().isEmpty("我再想想", false) && AppUtils.getToolUtils().isEmpty("确认变现", false)) {
            operateOneButton.setText("我再想想");
            operateTwoButton.setVisibility(View.GONE);
        } else if (AppUtils.getToolUtils().isEmpty("我再想想", false) && !AppUtils.getToolUtils().isEmpty("确认变现", false)) {
            operateTwoButton.setText("确认变现");
            operateOneButton.setVisibility(View.GONE);
        }
    }

    /**
     * 添加中间列表的tip
     * @param list tip列表
     */
    private void addMiddleTips(List<ConsignInfoItemVo> list){
        // Visibility depends only on whether the list is null or empty, not on how many rows are
        // built; a list holding only null items leaves the section visible but empty.
        middleLayout.setVisibility(AppUtils.getCollectionUtils().isEmpty(list) ? View.GONE : View.VISIBLE);
        // Clearing first means a second initViews call rebuilds the rows instead of appending
        // duplicates.
        middleLayout.removeAllViews();
        // The size and items come through the collection helper, and null entries are skipped: [a,
        // null, b] yields two rows.
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(list); i++) {
            ConsignInfoItemVo consignInfoItemVo = AppUtils.getCollectionUtils().getItem(list, i);
            if (consignInfoItemVo == null) {
                continue;
            }

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // With attachToRoot false, inflate returns the row itself while taking layout params
            // from middleLayout, and addView below attaches it exactly once.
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
        // Close sends 1000, the first button 1001 and the second 1002, so a listener can tell
        // which control dismissed the dialog; each path releases the dialog after sending.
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
