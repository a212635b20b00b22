/*
 * Shows a title and a subtitle for one module of the detail page, and on a tap navigates to the
 * module's target URL through RouteBus. bind finds the module by the integer index in the view tag
 * and stores it. The click listener set in init reads that stored module, so taps before any bind
 * do nothing.
 */
package com.ralsavex.check.bussiness.begbuy.detail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.util.api.UtilGetter;
import com.ralsavex.zzrouter.core.RouteBus;

public class BegBuyDetailCommonView extends ConstraintLayout implements BegBuyDetailModuleView {
    private TextView mTitleTv;
    private TextView subtitleTv;
    private BegBuyDetailModuleVo moduleVo;

    public BegBuyDetailCommonView(Context context) {
        this(context, null);
    }

    public BegBuyDetailCommonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BegBuyDetailCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.kz, this);
        mTitleTv = findViewById(R.id.a9x);
        subtitleTv = findViewById(R.id.a7l);
        // The whole view is the tap target. Navigation happens only when a module is bound and its
        // targetUrl is non-empty, using the view's own context.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moduleVo != null && !TextUtils.isEmpty(moduleVo.getTargetUrl())) {
                    RouteBus.fromUrl(moduleVo.getTargetUrl()).navigate(getContext());
                }
            }
        });
    }

    @Override
    public void bind(CheckSupportBaseFragment fragment, BegBuyDetailVo moduleListVo, String moduleId) {

        // The tag holds the module's position in the list. A non-integer tag leaves any previously
        // bound module in place.
        if (getTag() instanceof Integer) {
            moduleVo = UtilGetter.getListUtil().getItem(moduleListVo.getBegBuyDetailModuleVoList(), (int) getTag());
        }
        if (moduleVo != null) {
            mTitleTv.setText(moduleVo.getTitle());
            subtitleTv.setText(moduleVo.getSubTitle());
            // The subtitle text is set first, and the line is then hidden when that text is empty
            // so it takes no space.
            if (TextUtils.isEmpty(moduleVo.getSubTitle())) {
                subtitleTv.setVisibility(GONE);
            } else {
                subtitleTv.setVisibility(VISIBLE);
            }
        }
    }

    public String getModuleId() {
        return "4";
    }
}
