/*
 * Lists a module's fee lines under its title. bindData picks the module by the view's Integer tag,
 * and addItemRows then rebuilds the row container. It adds one name/value row per non-null item,
 * followed by a total row whose value is formatted as a price and set in extra-bold.
 */
package com.ralsavex.check.bussiness.consign.detail.view;

import com.ralsavex.check.bussiness.noorderconsign.detail.view.ConsignDetailItemView;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.ConsignInfoItemVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class ConsignDetailFeeView extends ConstraintLayout implements ConsignDetailItemView {
    private LinearLayout itemContainer;
    private TextView mTitleTv;
    private NoOrderConsignDetailModuleVo moduleVo;

    public ConsignDetailFeeView(Context context) {
        this(context, null);
    }

    public ConsignDetailFeeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsignDetailFeeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.g9, this);
        itemContainer = findViewById(R.id.a0a);
        mTitleTv = findViewById(R.id.wa);
    }

    @Override
    public void bindData(BaseFragment fragment, NoOrderConsignDetailListVo consignDetailVo, String detailId) {
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(consignDetailVo.getConsignDetailModuleVoList(), (Integer) getTag());
        }
        if (moduleVo != null) {
            mTitleTv.setText(moduleVo.getTitle());
            // The items and the total come from the same module, and either may be absent.
            addItemRows(moduleVo.getItems(), moduleVo.getTotal());
        }
    }

    /**
     * Example: two items, one of them null, plus a total produce two rows: the non-null item, then
     * the total.
     */
    private void addItemRows(List<ConsignInfoItemVo> infoItemVos, ConsignInfoItemVo total) {
        // Clearing first means a rebind replaces the rows instead of appending duplicates.
        itemContainer.removeAllViews();
        for (int index = 0; index < AppUtils.getCollectionUtils().getSize(infoItemVos); index++) {
            ConsignInfoItemVo infoItemVo = AppUtils.getCollectionUtils().getItem(infoItemVos, index);
            if (infoItemVo != null) {
                // Inflating with attachToRoot false takes layout params from the container, but
                // the row is only placed by the later addView.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.l8, itemContainer, false);
                TextView nameTv = itemView.findViewById(R.id.aav);
                TextView valueTv = itemView.findViewById(R.id.aet);
                nameTv.setText(infoItemVo.getName());
                valueTv.setText(infoItemVo.getContent());
                itemContainer.addView(itemView);
            }
        }

        // The total row is always last, and only it gets price formatting and the bold face;
        // ordinary rows show their content as given.
        if (total != null) {
            View totalView = LayoutInflater.from(getContext()).inflate(R.layout.l8, itemContainer, false);
            TextView nameTv = totalView.findViewById(R.id.aav);
            TextView valueTv = totalView.findViewById(R.id.aet);
            nameTv.setText(total.getName());
            valueTv.setText(PriceFormatter.formatPriceSpan(total.getContent(), 15, 19));
            TypefaceUtils.applyExtraBoldTypeface(valueTv);
            itemContainer.addView(totalView);
        }
    }

    /**
     * Returns the same key that maps to this class in ConsignDetailModulePager's table.
     */
    public String getModuleId() {
        return "6";
    }
}
