/*
 * Shows a dialog for picking one of two sell types, "now" and "pre", taken from a
 * SellTypeInfoVoListWrapper. The first two children of the a78 container are filled with each
 * type's name and its fee and delivery text. Tapping a row sends code 1002 with that
 * SellTypeInfoVo and releases the dialog, while the close view sends code 1001 and releases it.
 * Fields marked @ViewId are filled by ViewIdBinder in bindView, and initViews relies on
 * mSellTypeLayout being bound.
 */
package com.ralsavex.check.bussiness.edit.dialog;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.edit.vo.SellTypeInfoVoListWrapper;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.modulecheckpublish.publish.vo.SellTypeInfoVo;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.uilib.dialog.utils.ViewId;
import com.ralsavex.uilib.dialog.utils.ViewIdBinder;

@DialogDataType(name = "selectSellType")

public class SelectSellTypeDialog extends BaseDialogPresenter<SellTypeInfoVoListWrapper> implements View.OnClickListener {
    @ViewId(id = R.id.a78)
    private LinearLayout mSellTypeLayout;
    /**
     * onClick below handles clicks on this view's id, f3.
     */
    @Keep
    @ViewId(id = R.id.f3, needClickListener = true)
    private View mClose;

    @Override
    protected void bindView(BaseDialogPresenter<SellTypeInfoVoListWrapper> sellTypeInfoVoListWrapperBaseDialogPresenter,
                            @NonNull View view) {
        ViewIdBinder.bind(sellTypeInfoVoListWrapperBaseDialogPresenter, view);
    }

    @Override
    protected void initViews() {
        SellTypeInfoVoListWrapper sellTypeInfoVoListWrapper = getConfig().getData();
        SellTypeInfoVo nowSellType = sellTypeInfoVoListWrapper.getNowSellTypeInfo();
        SellTypeInfoVo preSellType = sellTypeInfoVoListWrapper.getPreSellTypeInfo();
        // The layout must hold at least two children in a fixed order: index 0 is the now type and
        // index 1 is the pre type. Each child must contain R.id.title and R.id.l9.
        View nowSellView = mSellTypeLayout.getChildAt(0);
        View preSellView = mSellTypeLayout.getChildAt(1);
        TextView nowTitle = nowSellView.findViewById(R.id.title);
        TextView nowFee = nowSellView.findViewById(R.id.l9);
        TextView preTitle = preSellView.findViewById(R.id.title);
        TextView preFee = preSellView.findViewById(R.id.l9);
        // A null type leaves its row's texts as inflated from the layout, but its click listener
        // below is still set and will send null with code 1002.
        if (nowSellType != null) {
            nowTitle.setText(nowSellType.getSellTypeName());
            nowFee.setText(
                    String.format("手续费：%s    %s", AppUtil.nullToEmpty(nowSellType.getServiceFee()),
                            AppUtil.nullToEmpty(nowSellType.getDeliverTimeDesc())));
        }
        if (preSellType != null) {
            preTitle.setText(preSellType.getSellTypeName());
            preFee.setText(
                    String.format("手续费：%s    %s", AppUtil.nullToEmpty(preSellType.getServiceFee()),
                            AppUtil.nullToEmpty(preSellType.getDeliverTimeDesc())));
        }
        nowSellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the locals read when initViews ran, so it sends those
                // values even if the wrapper changes later.
                sendData(1002, nowSellType);
                release();
            }
        });
        preSellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendData(1002, preSellType);
                release();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the close view's id is handled here; the two rows use their own listeners set in
        // initViews.
        if (view.getId() == R.id.f3) {
            sendCode(1001);
            release();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.hv;
    }
}
