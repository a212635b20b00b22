/*
 * Shows one module's title as a tappable row. bindData picks the module by the view's Integer tag
 * and sets the title, and a click anywhere on the view opens the module's target URL through
 * Router.
 */
package com.ralsavex.check.bussiness.consign.detail.view;

import com.ralsavex.check.bussiness.noorderconsign.detail.view.ConsignDetailItemView;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class ConsignDetailCommonView extends ConstraintLayout implements ConsignDetailItemView {
    private TextView mTitleTv;
    private NoOrderConsignDetailModuleVo moduleVo;

    public ConsignDetailCommonView(Context context) {
        this(context, null);
    }

    public ConsignDetailCommonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsignDetailCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.g8, this);
        mTitleTv = findViewById(R.id.aav);
        // The listener reads moduleVo at click time, so it follows the latest bind. Clicks before
        // any bind, or with an empty target URL, do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moduleVo != null && !TextUtils.isEmpty(moduleVo.getTargetUrl())) {
                    Router.parseUrl(moduleVo.getTargetUrl()).navigate(getContext());
                }
            }
        });
    }

    @Override
    public void bindData(BaseFragment fragment, NoOrderConsignDetailListVo consignDetailVo, String detailId) {
        // With a non-Integer tag, the previous module stays in place. With an Integer tag,
        // consignDetailVo must not be null.
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(consignDetailVo.getConsignDetailModuleVoList(), (Integer) getTag());
        }
        if (moduleVo != null) {
            mTitleTv.setText(moduleVo.getTitle());
        }
    }

    public String getModuleId() {
        return NoOrderConsignDetailModuleVo.MODULE_COMMON;
    }
}
