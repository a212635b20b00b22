/*
 * Adapts the shared goods edit page to relisting. It supplies the title, button and failure texts
 * and an edit tag of "1", and it marks the flow as not an edit. It builds a POST request to the
 * on-shelf endpoint with the edit parameters serialised to JSON. updateDepositText gives
 * business-certified sellers the finish text on the pay button; other sellers see the deposit
 * amount followed by a pay-deposit caption. onCreate copies infoId, from and metric from the
 * arguments into inherited fields.
 */
package com.ralsavex.check.bussiness.restocking.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.ralsavex.check.bussiness.edit.fragment.EditParentFragment;
import com.ralsavex.check.bussiness.edit.vo.DoGoodsEditRequestParamVo;
import com.ralsavex.check.bussiness.restocking.request.DoGoodsOnShelveRequest;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ReqMethod;
import com.ralsavex.netcontroller.interfaces.IRequestDefiner;
import com.ralsavex.zzrouter.annotation.RouteParam;

@RouteParam
public class RestockingParentFragment extends EditParentFragment {
    @Override
    public String getFinishButtonText() {
        return "重新上架";
    }

    @Override
    public String getEditTag() {
        return "1";
    }

    @Override
    public String getTitle() {
        return "重新上架";
    }

    @Override
    protected boolean isEditFlow() {
        return false;
    }

    @Override
    public String getEditFailText() {
        return "重新上架失败，请稍后再试";
    }

    @Override
    public IRequestDefiner buildEditRequest(DoGoodsEditRequestParamVo reqParam) {
        // reqParam must be non-null, since its toJson output becomes the request body.
        return FormRequestEntity.get()
                .setMethod(ReqMethod.POST)
                .addReqParamInfo(DoGoodsOnShelveRequest.class)
                .setRequestBody(reqParam.toJson());
    }

    @Override
    protected void updateDepositText() {
        // A missing money object and an empty deposit string both give null, which is passed to
        // formatPrice as is.
        String depositVal = (editDetail.getRelatedMoneyVo() == null || TextUtils.isEmpty(editDetail.getRelatedMoneyVo().getDepositMoney()))
                ? null : editDetail.getRelatedMoneyVo().getDepositMoney();
        final String deposit = PriceFormatter.formatPrice(depositVal);
        isBusinessCertified = editDetail.getIsBusinessCertified();
        // Certified sellers get the plain finish text, and no deposit spans are built.
        if (editDetail.isBusinessCertified()) {
            payMarginButton.setText(getFinishButtonText());
            return;
        }
        String showText = deposit.replace("¥", "¥ ");
        // Example: if formatPrice returns "¥100", showText is "¥ 100" (length 5) and index is 6.
        // The spans then cover characters 1 to 4, " 100", and leave the ¥ sign unstyled.
        int index = showText.length() + 1;
        String buttonText = String.format("%s   支付保证金", showText);
        SpannableString ss = new SpannableString(buttonText);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(dp20);
        ss.setSpan(styleSpan, 1, index - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(sizeSpan, 1, index - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        payMarginButton.setText(ss);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent, in which case the inherited fields keep whatever values they
        // already had.
        if (getArguments() != null) {
            infoId = getArguments().getString("infoId");
            from = getArguments().getString("from");
            metric = getArguments().getString("metric");
        }
    }
}
