/*
 * Shows the consignment's order name and number, with a button that copies the number, followed by
 * a list of name and content rows. bindData resolves the module record from the Integer tag and
 * fills the views. The click handler then reads the same stored record, so nothing is copied until
 * a record has been bound.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.ConsignInfoItemVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * The view is its own click listener, and only for the copy button.
 */
public class NoOrderConsignDetailInfoView extends ConstraintLayout implements View.OnClickListener, ConsignDetailItemView {
    private TextView orderNameTv;
    private TextView orderIdTv;
    private View copyBtn;
    private LinearLayout otherInfoLayout;
    private NoOrderConsignDetailModuleVo moduleVo;

    public NoOrderConsignDetailInfoView(Context context) {
        this(context, null);
    }

    public NoOrderConsignDetailInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoOrderConsignDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and caches its children; only the copy button is made
     * clickable.
     */
    private void init(Context context) {
        inflate(context, R.layout.oi, this);
        orderNameTv = findViewById(R.id.a05);
        orderIdTv = findViewById(R.id.a06);
        copyBtn = findViewById(R.id.a04);
        otherInfoLayout = findViewById(R.id.a07);
        copyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.a04) {
            // Before any record is bound a tap does nothing, so the clipboard and toast never see
            // a missing record.
            if (moduleVo == null) {
                return ;
            }
            // Copies the order id, then shows a success toast of the order name (empty when null)
            // followed by a fixed suffix.
            AppUtil.copyToClipboard(moduleVo.getOrderId());
            ToastMaker.make(AppUtil.nullToEmpty(moduleVo.getOrderName()) + "已复制", ToastStyle.SUCCESS).show();
        }
    }

    /**
     * The fragment and detailId are not used here; only the tag-selected record drives the
     * content.
     */
    @Override
    public void bindData(BaseFragment fragment, NoOrderConsignDetailListVo data, String detailId) {
        if (getTag() instanceof Integer) {
            this.moduleVo = AppUtils.getCollectionUtils().getItem(data.getConsignDetailModuleVoList(), (int) getTag());
        }
        if (this.moduleVo != null) {
            orderNameTv.setText(moduleVo.getOrderName());
            orderIdTv.setText(moduleVo.getOrderId());
            fillOtherInfos(moduleVo.getOtherInfos());
        }
    }

    /**
     * Rebuilds the list from scratch on each bind. Null items are skipped, and an empty list
     * leaves the container empty but does not hide it.
     */
    private void fillOtherInfos(List<ConsignInfoItemVo> otherInfosList) {
        otherInfoLayout.removeAllViews();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(otherInfosList); i++) {
            ConsignInfoItemVo itemVo = AppUtils.getCollectionUtils().getItem(otherInfosList, i);
            if (itemVo != null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.lq, otherInfoLayout, false);
                TextView mTitleTv = view.findViewById(R.id.aav);
                TextView numberTv = view.findViewById(R.id.aet);
                mTitleTv.setText(itemVo.getName());
                numberTv.setText(itemVo.getContent());
                otherInfoLayout.addView(view);
            }
        }
    }

    /**
     * Returns the consign-info module constant used to pair this view with its records.
     */
    public String getModuleId() {
        return NoOrderConsignDetailModuleVo.MODULE_CONSIGN_INFO;
    }
}
