/*
 * Shows the latest logistics trace as a title and status line and opens a target page when tapped.
 * bindData only stores the fragment and the tag-selected record. The text itself arrives later as
 * LastTraceModel events on the main thread, so content and click target come from two separate
 * sources. The view joins the event bus when it is constructed and leaves it when it is detached
 * from the window.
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
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.noorderconsign.detail.fragment.NoOrderConsignDetailFragment;
import com.ralsavex.check.bussiness.noorderconsign.detail.model.LastTraceModel;
import com.ralsavex.check.bussiness.noorderconsign.detail.util.ConsignEventTracker;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.checkorder.orderdetail.vo.LastOrderTraceVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds no text of its own after bindData; until an event arrives, the layout's default text stays
 * on screen.
 */
public class NoOrderConsignDetailLogisticsView extends ConstraintLayout implements ConsignDetailItemView {
    private TextView mTitleTv;
    private TextView statusTv;
    private BaseFragment fragment;
    private NoOrderConsignDetailModuleVo moduleVo;

    public NoOrderConsignDetailLogisticsView(Context context) {
        this(context, null);
    }

    public NoOrderConsignDetailLogisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoOrderConsignDetailLogisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The whole view is clickable, not a child. The handler reads the stored record at tap time,
     * so a rebind changes where the tap goes.
     */
    private void init(Context context) {
        inflate(context, R.layout.oj, this);
        mTitleTv = findViewById(R.id.aav);
        statusTv = findViewById(R.id.aa1);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no record or an empty target URL a tap does nothing and is not tracked.
                if (null == moduleVo || TextUtils.isEmpty(moduleVo.getTargetUrl())) {
                    return;
                }
                Router.parseUrl(moduleVo.getTargetUrl()).navigate(getContext());
                // The click is tracked only when the host is a NoOrderConsignDetailFragment.
                if (fragment instanceof NoOrderConsignDetailFragment) {
                    ConsignEventTracker.track((NoOrderConsignDetailFragment) fragment, "LogisticInfoClick");
                }
            }
        });
        // Registering at construction means events can update the text before bindData has run.
        EventBusHelper.register(this);
    }

    @Override
    public void bindData(BaseFragment fragment, NoOrderConsignDetailListVo data, String detailId) {
        this.fragment = fragment;
        if (getTag() instanceof Integer) {
            this.moduleVo = AppUtils.getCollectionUtils().getItem(data.getConsignDetailModuleVoList(), (int) getTag());
        }
    }

    // 订阅消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LastTraceModel model) {
        // Three cases: a failed fetch shows a fixed title with a failure message, a successful
        // fetch without a trace shows the same title with a "none" text, and only a trace from a
        // successful fetch supplies its own title and time.
        LastOrderTraceVo lastOrderTraceVo = model.getLastOrderTrace();
        boolean isSucToGetData = model.isSuccess();

        if (!isSucToGetData) {
            mTitleTv.setText("物流动态");
            statusTv.setText("获取物流动态失败");
        } else if (isSucToGetData && lastOrderTraceVo == null) {
            mTitleTv.setText("物流动态");
            statusTv.setText("无");
        } else {
            mTitleTv.setText(lastOrderTraceVo.getTitle());
            statusTv.setText(lastOrderTraceVo.getTime());
        }
    }

    /**
     * Leaves the bus on detach so a removed view no longer receives trace events.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }

    /**
     * Returns the logistics module constant used to match this view to its records.
     */
    public String getModuleId() {
        return NoOrderConsignDetailModuleVo.MODULE_LOGISTICS;
    }
}
