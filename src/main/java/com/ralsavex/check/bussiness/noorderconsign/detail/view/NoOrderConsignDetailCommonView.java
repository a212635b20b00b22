/*
 * Shows a title and an optional subtitle for a common module and, when tapped, opens the module's
 * target URL through the router. bindData resolves the module by using the view's Integer tag as
 * an index into the detail's module list. A tap before any bind, or on a module with an empty
 * target URL, does nothing.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class NoOrderConsignDetailCommonView extends ConstraintLayout implements ConsignDetailItemView {

    private TextView mTitleTv;
    private TextView subTitleTv;

    private NoOrderConsignDetailModuleVo moduleVo;

    public NoOrderConsignDetailCommonView(Context context) {
        this(context, null);
    }

    public NoOrderConsignDetailCommonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoOrderConsignDetailCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.of, this);
        mTitleTv = findViewById(R.id.aav);
        subTitleTv = findViewById(R.id.a9i);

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
    public void bindData(BaseFragment fragment, NoOrderConsignDetailListVo listVo, String detailId) {
        // If the tag is not an Integer, the module bound earlier stays in place.
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(listVo.getConsignDetailModuleVoList(), (int) getTag());
        }

        if (moduleVo != null) {
            mTitleTv.setText(moduleVo.getTitle());
            subTitleTv.setText(moduleVo.getSubTitle());
            // The subtitle is hidden when empty, so the title stands alone.
            subTitleTv.setVisibility(TextUtils.isEmpty(moduleVo.getSubTitle()) ? GONE : VISIBLE);
        }
    }

    public String getModuleId() {
        return NoOrderConsignDetailModuleVo.MODULE_COMMON;
    }
}
