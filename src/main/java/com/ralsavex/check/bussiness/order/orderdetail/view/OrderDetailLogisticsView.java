/*
 * Shows the logistics module of an order detail. Its title and text come from LogisticsEvent,
 * delivered on the main thread, while bindData only stores the page and module. A tap opens the
 * module's target URL through Router and, when the page is an OrderDetailFragment, records a
 * LogisticInfoClick trace. The view registers with TaskExecutor in initView and unregisters when
 * detached from the window.
 */
package com.ralsavex.check.bussiness.order.orderdetail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.order.util.OrderDetailHelper;
import com.ralsavex.check.bussiness.order.util.OrderTraceUtil;
import com.ralsavex.check.bussiness.order.orderdetail.event.LogisticsEvent;
import com.ralsavex.check.bussiness.order.orderdetail.fragment.OrderDetailFragment;
import com.ralsavex.check.bussiness.order.orderdetail.vo.LastOrderTraceVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderDetailModuleVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderDetailVo;
import com.ralsavex.check.support.event.TaskExecutor;
import com.ralsavex.check.support.page.PageHost;
import com.ralsavex.zzrouter.api.Router;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Module:   OrderDetailLogisticsView
 * <p>
 * 订单详情物流模块信息
 */

public class OrderDetailLogisticsView extends ConstraintLayout implements OrderDetailStateBinder {

    /**
     * 物流标题
     */
    private TextView titleText;
    /**
     * 物流内容
     */
    private TextView subtitleText;
    /**
     * 此模块的数据
     */
    private OrderDetailModuleVo moduleVo;

    /**
     * 页面
     */
    private PageHost page;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public OrderDetailLogisticsView(Context context) {
        this(context, null);
    }


    /**
     * 构造
     *
     * @param context 上下文
     * @param attrs   attrs
     */
    public OrderDetailLogisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造
     *
     * @param context  上下文
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public OrderDetailLogisticsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化View
     *
     * @param context 上下文
     */
    private void initView(Context context) {
        inflate(context, R.layout.he, this);

        titleText = findViewById(R.id.a2p);
        subtitleText = findViewById(R.id.a1w);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both navigation and tracing are skipped when there is no module or no target
                // URL.
                if (moduleVo == null || TextUtils.isEmpty(moduleVo.getTargetUrl())) {
                    //无跳转信息
                    return;
                }
                Router.fromUrl(moduleVo.getTargetUrl()).navigate(getContext());

                // Tracing happens only after navigating, and only for an OrderDetailFragment page.
                if (page instanceof OrderDetailFragment) {
                    OrderTraceUtil.trace((OrderDetailFragment) page,"LogisticInfoClick");
                }

            }
        });

        // 初始化模块的时候就注册事件
        TaskExecutor.register(this);
    }

    @Override
    public void bindData(PageHost page, OrderDetailVo orderDetailVo, String sourceFrom) {
        this.page = page;
        // The module is used only for the tap target URL; the shown texts are set by
        // onEventMainThread.
        this.moduleVo = OrderDetailHelper.getModule(orderDetailVo, getModuleId());

        // 物流信息的数据在事件那里
    }

    /**
     * 事件
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogisticsEvent event) {
        // Three outcomes are handled: a failed request shows a fixed title and a failure message,
        // a successful request with no trace shows the fixed title and a placeholder, and
        // otherwise the trace's title and time are shown.
        LastOrderTraceVo traceVo = event.getTraceVo(); // 轨迹数据
        boolean isSuccess = event.isSuccess();

        // 接口请求失败
        if (!isSuccess) {
            titleText.setText("物流动态");
            subtitleText.setText("获取物流动态失败");
            return;
        }

        // 接口返回为空
        if (isSuccess && traceVo == null) {
            titleText.setText("物流动态");
            subtitleText.setText("无");
            return;
        }

        // 接口正常返回
        titleText.setText(traceVo.getTitle());
        // The second line shows the trace's time.
        subtitleText.setText(traceVo.getTime());

    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here pairs with the registration done in initView.
        super.onDetachedFromWindow();
        // 销毁模块的时候也注销事件
        TaskExecutor.unregister(this);
    }

    public String getModuleId() {
        // Key passed to OrderDetailHelper.getModule to select this view's module.
        return "8";
    }
}
