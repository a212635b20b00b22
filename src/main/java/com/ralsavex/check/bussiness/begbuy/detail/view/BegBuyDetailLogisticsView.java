package com.ralsavex.check.bussiness.begbuy.detail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.begbuy.detail.event.LogisticsTraceEvent;
import com.ralsavex.check.bussiness.begbuy.detail.fragment.BegBuyDetailParentFragment;
import com.ralsavex.check.bussiness.begbuy.detail.util.BegBuyTraceUtil;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.check.support.eventbus.EventBusHelper;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.checkorder.orderdetail.vo.LastOrderTraceVo;
import com.ralsavex.util.core.Utils;
import com.ralsavex.zzrouter.core.Router;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Logistics module: the title and time come from LogisticsTraceEvent, not from bindData, and a tap
 * opens the module's target URL.
 */
public class BegBuyDetailLogisticsView extends ConstraintLayout implements BegBuyDetailModuleView {

	private TextView mTitleTv;
	private TextView timeText;
	private CheckSupportBaseFragment parentFragment;

	private BegBuyDetailModuleVo moduleVo;

	public BegBuyDetailLogisticsView(Context context) {
		this(context, null);
	}

	public BegBuyDetailLogisticsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BegBuyDetailLogisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.l3, this);
		mTitleTv = findViewById(R.id.a9x);
		timeText = findViewById(R.id.a93);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no module or an empty URL the tap does nothing; the click is traced only
				// when the parent is a BegBuyDetailParentFragment.
				if (moduleVo != null && !TextUtils.isEmpty(moduleVo.getTargetUrl())) {
					Router.build(moduleVo.getTargetUrl()).navigate(getContext());
					if (parentFragment instanceof BegBuyDetailParentFragment) {
						BegBuyTraceUtil.trace((BegBuyDetailParentFragment) parentFragment,
								"LogisticInfoClick");
					}
				}
			}
		});
		// Registered once at construction and unregistered on detach, so events arrive only
		// between those two points.
		EventBusHelper.register(this);
	}

	@Override
	public void bindData(CheckSupportBaseFragment parentFragment, BegBuyDetailVo begBuyDetailVo, String stateSource) {
		this.parentFragment = parentFragment;
		if (getTag() instanceof Integer) {
			this.moduleVo = Utils.list().getItem(begBuyDetailVo.getBegBuyDetailModuleVoList(), (int) getTag());
		}
	}

	/**
	 * MAIN thread mode keeps the TextView updates on the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LogisticsTraceEvent event) {
		LastOrderTraceVo traceVo = event.getLastOrderTraceVo();
		boolean isSuccess = event.isSuccess();
		// Failure, success without data, and success with data each set both fields; traceVo is
		// read only in the last case.
		if (!isSuccess) {
			mTitleTv.setText("物流动态");
			timeText.setText("获取物流动态失败");
		} else if (isSuccess && traceVo == null) {
			//返回成功 但是数据缺失
			mTitleTv.setText("物流动态");
			timeText.setText("无");
		} else {
			mTitleTv.setText(traceVo.getTitle());
			timeText.setText(traceVo.getTime());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBusHelper.unregister(this);
	}

	public String getModuleId() {
		return "8";
	}
}
