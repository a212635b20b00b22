/*
 * Shows the title and subtitle of a general module, and opens the module's target URL through
 * Router when the view is tapped. bind picks its module from the full module list using the list
 * position stored in the view's tag.
 */
package com.ralsavex.checkorder.orderdetail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailModuleVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class OrderDetailCommonView extends ConstraintLayout implements OrderDetailBinder {

    private TextView mTitleTv;
    private TextView subTitleTv;
    private OrderDetailModuleVo moduleVo;

    public OrderDetailCommonView(Context context) {
        this(context, null);
    }

    public OrderDetailCommonView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public OrderDetailCommonView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.check_order_order_detail_common_view, this);
        mTitleTv = findViewById(R.id.title_tv);
        subTitleTv = findViewById(R.id.sub_title_tv);
        // The listener reads moduleVo when the tap happens, so it follows the latest bind. Before
        // any bind, or when the URL is empty, a tap does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moduleVo != null && !TextUtils.isEmpty(moduleVo.getTargetUrl())) {
                    Router.parseUrl(moduleVo.getTargetUrl()).navigate(getContext());
                }
            }
        });
    }

    @Override
    public void bind(BaseFragment fragment, OrderDetailVo orderDetailVo, String orderId) {
        Object tag = getTag();
        if (tag instanceof Integer) {
            // If the tag is not an Integer, the module from the previous bind is kept.
            moduleVo = AppUtils.getCollectionUtils().getItem(orderDetailVo.getOrderDetailModuleVoList(), (int) tag);
        }
        if (moduleVo != null) {
            mTitleTv.setText(moduleVo.getTitle());
            subTitleTv.setText(moduleVo.getSubTitle());
            // The subtitle text is always set, but the line is hidden when that text is empty.
            subTitleTv.setVisibility(TextUtils.isEmpty(moduleVo.getSubTitle()) ? GONE : VISIBLE);
        }
    }

    /**
     * Returns the same constant used as this view's key in the card manager's map.
     */
    public String getModuleId() {
        return OrderDetailModuleVo.MODULE_COMMON;
    }
}
