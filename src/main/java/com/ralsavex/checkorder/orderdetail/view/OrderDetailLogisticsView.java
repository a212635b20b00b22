/*
 * Shows the latest logistics entry of an order and opens a target page when tapped. bind only
 * stores the fragment and this view's module, found in the order data using the view's Integer tag
 * as the index. The displayed text comes only from CountdownFormatter events delivered through
 * EventBus on the main thread. The view registers for those events when it is built and
 * unregisters when it is detached from the window.
 */
package com.ralsavex.checkorder.orderdetail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.orderdetail.fragment.OrderDetailParentFragment;
import com.ralsavex.checkorder.orderdetail.model.CountdownFormatter;
import com.ralsavex.checkorder.orderdetail.vo.LastOrderTraceVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailModuleVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailVo;
import com.ralsavex.checkorder.util.OrderDetailTrack;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Module: 订单详情物流信息
 *
 */
public class OrderDetailLogisticsView extends ConstraintLayout
        implements OrderDetailBinder {

    private TextView mTitleTv;
    private TextView timeTv;
    private BaseFragment fragment;

    public OrderDetailLogisticsView(Context context) {
        this(context, null);
    }

    public OrderDetailLogisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderDetailLogisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.check_order_order_detail_logistics_view, this);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        // A tap does nothing until bind has found a module with a non-empty target URL. After
        // navigating, it sends the "LogisticInfoClick" event, but only when the fragment is an
        // OrderDetailParentFragment.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moduleVo != null && !TextUtils.isEmpty(moduleVo.getTargetUrl())) {
                    Router.parseUrl(moduleVo.getTargetUrl()).navigate(getContext());

                    // 打点
                    if (fragment instanceof OrderDetailParentFragment) {
                        OrderDetailTrack.sendOrderDetailEvent(((OrderDetailParentFragment) fragment), "LogisticInfoClick");
                    }
                }
            }
        });
        // Registration happens once, at construction, so this view receives events from creation
        // until it is detached.
        EventBusHelper.register(this);
    }

    public String getModuleId() {
        return OrderDetailModuleVo.MODULE_LOGISTICS;
    }

    /**
     * Stays null until a bind finds the module; the click listener checks for null before using
     * it.
     */
    private OrderDetailModuleVo moduleVo = null;
    @Override
    public void bind(BaseFragment fragment, OrderDetailVo orderDetailVo, String orderId) {
        this.fragment = fragment;
        if (getTag() instanceof Integer) {
            this.moduleVo = AppUtils.getCollectionUtils().getItem(orderDetailVo.getOrderDetailModuleVoList(), (Integer) getTag());
        }
    }

    /**
     * @param formatter 物流信息请求接口失败此处做默认展示信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountdownFormatter formatter) {
        LastOrderTraceVo trace = formatter.getLastOrderTrace();
        boolean success = formatter.isSuccess();
        // Three cases are possible: a failed request shows a default title and a failure message,
        // a successful request with no trace shows the same title with "无", and only a success
        // with a trace shows that trace's title and time.
        if (!success) {
            mTitleTv.setText("物流动态");
            timeTv.setText("获取物流动态失败");
        } else if (success && trace == null) {
            mTitleTv.setText("物流动态");
            timeTv.setText("无");
        } else {
            mTitleTv.setText(trace.getTitle());
            timeTv.setText(trace.getTime());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from updating a view that is no longer on screen.
        EventBusHelper.unregister(this);
    }
}
