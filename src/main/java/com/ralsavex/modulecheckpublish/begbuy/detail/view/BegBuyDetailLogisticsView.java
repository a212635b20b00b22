/*
 * Renders the logistics section as a clickable row whose text is filled by an event bus subscriber
 * rather than by bind. bind only records the parent fragment and picks the module using the view's
 * Integer tag as the index; the click handler reads both later. The view subscribes as soon as it
 * is constructed and unsubscribes when detached from its window.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.detail.event.LastOrderTraceResult;
import com.ralsavex.modulecheckpublish.begbuy.detail.fragment.BegBuyDetailParentFragment;
import com.ralsavex.modulecheckpublish.begbuy.detail.support.BegBuyDetailTracker;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.LastOrderTraceVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Logistics module: the title and time come from LastOrderTraceResult, not from bind, and a tap
 * opens the module's target URL.
 */
public class BegBuyDetailLogisticsView extends ConstraintLayout implements BegBuyDetailSectionView {

	private TextView mTitleTv;
	private TextView timeText;
	/**
	 * Set only by bind; used to report the click when it is the detail parent fragment.
	 */
	private BaseFragment parentFragment;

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
		inflate(context, R.layout.check_publish_begbuy_detail_logistics_view, this);
		mTitleTv = findViewById(R.id.title_tv);
		timeText = findViewById(R.id.time_tv);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a bound module or with an empty target URL, a tap does nothing, and no
				// event is reported.
				if (moduleVo != null && !TextUtils.isEmpty(moduleVo.getTargetUrl())) {
					Router.parseUrl(moduleVo.getTargetUrl()).navigate(getContext());
					// The tracking event is sent only for the detail parent fragment, and only
					// after navigation was started.
					if (parentFragment instanceof BegBuyDetailParentFragment) {
						BegBuyDetailTracker.reportFragmentEvent((BegBuyDetailParentFragment) parentFragment,
								"LogisticInfoClick");
					}
				}
			}
		});
		// Registering here means events can arrive before bind; the handler does not touch
		// moduleVo, so that order is fine.
		EventBusHelper.register(this);
	}

	@Override
	public void bind(BaseFragment parentFragment, BegBuyDetailVo begBuyDetailVo, String buyDemandId) {
		this.parentFragment = parentFragment;
		// When the tag is not an Integer, moduleVo keeps its earlier value.
		if (getTag() instanceof Integer) {
			this.moduleVo = AppUtils.getCollectionUtils().getItem(begBuyDetailVo.getBegBuyDetailModuleVoList(), (int) getTag());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LastOrderTraceResult event) {
		LastOrderTraceVo traceVo = event.getLastOrderTrace();
		boolean isSuccess = event.isSuccess();
		// Three outcomes: failure shows a fixed title with a failure message, success without data
		// shows the fixed title with a placeholder, and success with data shows the trace's own
		// title and time.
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
		// Pairs with the registration in init so the bus drops this view once it leaves the
		// window.
		EventBusHelper.unregister(this);
	}

	public String getModuleId() {
		return BegBuyDetailModuleVo.MODULE_LOGISTICS;
	}
}
