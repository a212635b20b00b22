/*
 * Shows a title and an optional subtitle for one common module, and opens the module's target URL
 * through the router when tapped. bind finds the module by the view's tag index in the detail's
 * module list.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class BegBuyDetailCommonView extends ConstraintLayout implements BegBuyDetailSectionView {

	private BegBuyDetailModuleVo moduleVo;
	private TextView mTitleTv;
	private TextView subTitleTv;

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

	private void init(Context context){
		inflate(context, R.layout.check_publish_order_detail_common_view, this);
		mTitleTv = findViewById(R.id.title_tv);
		subTitleTv = findViewById(R.id.sub_title_tv);
		// The listener reads moduleVo when clicked, so it does nothing before a bind and always
		// uses the module bound last; an empty target URL also makes the tap do nothing.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(moduleVo != null && !TextUtils.isEmpty(moduleVo.getTargetUrl())){
					Router.parseUrl(moduleVo.getTargetUrl()).navigate(getContext());
				}
			}
		});
	}

	@Override
	public void bind(BaseFragment parentFragment, BegBuyDetailVo detailVo, String buyDemandId) {
		// A tag that is not an Integer keeps whichever module was bound before.
		if(getTag() instanceof Integer){
			moduleVo = AppUtils.getCollectionUtils().getItem(detailVo.getBegBuyDetailModuleVoList(), (int) getTag());
		}
		if (moduleVo != null) {
			mTitleTv.setText(moduleVo.getTitle());
			subTitleTv.setText(moduleVo.getSubTitle());
			// An empty subtitle hides its text view, so the title stands alone.
			subTitleTv.setVisibility(TextUtils.isEmpty(moduleVo.getSubTitle())?GONE:VISIBLE);
		}
	}

	public String getModuleId() {
		return BegBuyDetailModuleVo.MODULE_COMMON;
	}
}
