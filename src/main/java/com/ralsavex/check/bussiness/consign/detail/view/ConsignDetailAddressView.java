/*
 * Shows the consignee's contact and address lines for one module, plus a logistics entry, and lets
 * the address be copied or acted on. bindData picks the module by the view's Integer tag. It then
 * chooses between a pending-logistics block and a logistics entry based on the hosting
 * ConsignDetailFragment, and either wires an operation handler built by ConsignButtonFactory or
 * shows a copy button. While attached to a window, the view is registered on the event bus. There
 * it receives activity results to pass to its handlers, and trace results that fill in the
 * logistics title and time.
 */
package com.ralsavex.check.bussiness.consign.detail.view;

import com.ralsavex.check.bussiness.noorderconsign.detail.view.ConsignDetailItemView;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.consign.detail.fragment.ConsignDetailFragment;
import com.ralsavex.check.bussiness.consign.detail.handler.ConsignButtonHandler;
import com.ralsavex.check.bussiness.consign.detail.model.ConsignOrderTraceModel;
import com.ralsavex.check.bussiness.consign.detail.util.ConsignButtonFactory;
import com.ralsavex.check.bussiness.consign.detail.util.ConsignTracker;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonExtraVo;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.checkorder.orderdetail.model.ActivityResultEvent;
import com.ralsavex.checkorder.orderdetail.vo.LastOrderTraceVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收货地址 和 联系人 可编辑
 *
 */
public class ConsignDetailAddressView extends ConstraintLayout implements View.OnClickListener,
        ConsignDetailItemView {
    /**
     * This is the inflated root; it takes the operation handler as its click listener when the
     * module carries an op id.
     */
    private View mView;
    private TextView userInfoTv;
    private TextView addressInfoTv;
    private TextView copyAddressView;
    private View opContainerView;
    private TextView userInfoCopyTv;
    private TextView addressInfoCopyTv;
    private NoOrderConsignDetailModuleVo moduleVo;
    private List<ConsignButtonVo> buttonVos;
    /**
     * Holds the handlers created in bindData for the single operation button; activity results are
     * forwarded to them.
     */
    private List<ConsignButtonHandler> buttonActions;
    private Fragment fragment;
    private View pendingLogisticView;
    private View logisticEntryView;
    private View dividerView;
    private TextView mTitleTv;
    private TextView logisticTimeTv;
    private View logisticInfoView;

    public ConsignDetailAddressView(Context context) {
        this(context, null);
    }

    public ConsignDetailAddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsignDetailAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mView = inflate(context, R.layout.g5, this);
        dividerView = findViewById(R.id.wn);
        userInfoTv = findViewById(R.id.fx);
        addressInfoTv = findViewById(R.id.a3p);
        opContainerView = findViewById(R.id.a4n);
        userInfoCopyTv = findViewById(R.id.fy);
        addressInfoCopyTv = findViewById(R.id.a3q);
        copyAddressView  = findViewById(R.id.gf);
        pendingLogisticView = findViewById(R.id.aep);
        logisticEntryView = findViewById(R.id.vs);
        logisticInfoView = findViewById(R.id.x8);
        mTitleTv = findViewById(R.id.aav);
        logisticTimeTv = findViewById(R.id.aa1);

        // Only the copy button and the logistics info row get this listener. In operation mode, a
        // click on the whole view goes to the handler instead.
        copyAddressView.setOnClickListener(this);
        logisticInfoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gf:
                // Nothing is copied until bindData has run with a module and a fragment. The
                // copied text is the user info and the address joined by one space.
                if (moduleVo == null || fragment == null) {
                    return;
                }
                AppUtil.copyToClipboard(moduleVo.getUserInfo() + " " + moduleVo.getAddressInfo());
                ToastMaker.make("复制地址成功", ToastStyle.SUCCESS).show();
                break;
            case R.id.x8:
                // Opens the target URL of the fragment's own module, not this view's module, and
                // records a "LogisticInfoClick" event. When the fragment has no module, nothing
                // happens.
                if (fragment instanceof ConsignDetailFragment && ((ConsignDetailFragment) fragment).getModuleVo() != null) {
                    Router.parseUrl(((ConsignDetailFragment) fragment).getModuleVo().getTargetUrl()).navigate(getContext());
                    if (fragment instanceof ConsignDetailFragment) {
                        ConsignTracker.trackFragmentEvent((ConsignDetailFragment) fragment, "LogisticInfoClick");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void bindData(BaseFragment fragment, NoOrderConsignDetailListVo consignDetailVo, String detailId) {
        // If the tag is not an Integer, moduleVo keeps whatever an earlier bind set, which may be
        // null. If the tag is an Integer, consignDetailVo must not be null.
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(consignDetailVo.getConsignDetailModuleVoList(), (Integer) getTag());
        }
        this.fragment = fragment;
        // The logistics entry appears only when the host is a ConsignDetailFragment whose module
        // is present; any other host gets the pending-logistics block.
        if (this.fragment instanceof ConsignDetailFragment
                && ((ConsignDetailFragment) this.fragment).getModuleVo() != null) {
            pendingLogisticView.setVisibility(GONE);
            logisticEntryView.setVisibility(VISIBLE);
        } else {
            pendingLogisticView.setVisibility(VISIBLE);
            logisticEntryView.setVisibility(GONE);
        }
        if (moduleVo != null) {
            userInfoTv.setText(moduleVo.getUserInfo());
            userInfoCopyTv.setText(moduleVo.getUserInfo());
            addressInfoTv.setText(moduleVo.getAddressInfo());
            addressInfoCopyTv.setText(moduleVo.getAddressInfo());
            // A non-empty op id switches to operation mode. The copy button hides, and one button
            // is built carrying this module's op id, address id and info id for
            // ConsignButtonFactory to turn into handlers.
            if (!TextUtils.isEmpty(moduleVo.getOpId())) {
                opContainerView.setVisibility(VISIBLE);
                copyAddressView.setVisibility(GONE);
                buttonVos = new ArrayList<>();
                ConsignButtonVo buttonVo = new ConsignButtonVo();
                buttonVo.setOpId(moduleVo.getOpId());
                ConsignButtonExtraVo extraVo = new ConsignButtonExtraVo();
                extraVo.setAddressId(moduleVo.getAddressId());
                extraVo.setInfoId(moduleVo.getInfoId());
                buttonVo.setData(extraVo);
                buttonVos.add(buttonVo);
                buttonActions = ConsignButtonFactory.createActions(fragment, buttonVos);

                // Only the first handler is wired. If the factory returns none, the view keeps any
                // earlier click listener.
                ConsignButtonHandler handler = AppUtils.getCollectionUtils().getItem(buttonActions, 0);
                if (handler != null) {
                    mView.setOnClickListener(handler);
                }
            } else {
                opContainerView.setVisibility(GONE);
                // Without an op id, the copy button shows only when getSfMobile is non-empty.
                if (TextUtils.isEmpty(moduleVo.getSfMobile())) {
                    copyAddressView.setVisibility(GONE);
                } else {
                    copyAddressView.setVisibility(VISIBLE);
                }
            }
        }
        // The divider is hidden only when this view is the first child of its parent, so stacked
        // modules get a separator between them. With no ViewGroup parent, the divider's visibility
        // is left as it is.
        if (getParent() instanceof ViewGroup) {
            if (((ViewGroup) getParent()).getChildAt(0) != this) {
                dividerView.setVisibility(VISIBLE);
            } else {
                dividerView.setVisibility(GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivityResultEvent event) {
        // Results are forwarded only in operation mode; each non-null handler gets the request
        // code, the result code and the intent.
        if (opContainerView.getVisibility() == VISIBLE) {
            for (int index = 0; index < AppUtils.getCollectionUtils().getSize(buttonActions); index++) {
                ConsignButtonHandler handler = AppUtils.getCollectionUtils().getItem(buttonActions, index);
                if (handler != null) {
                    handler.onActivityResult(event.getRequestCode(), event.getResultCode(), event.getResultIntent());
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach ties the event subscriptions to the
        // time the view is in a window.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConsignOrderTraceModel model) {
        // A failed fetch shows a fixed failure text, and a success with no trace shows a
        // placeholder. Only a present trace fills in its own title and time.
        boolean success = model.isSuccess();
        LastOrderTraceVo lastOrderTrace = model.getLastOrderTrace();
        if (!success) {
            mTitleTv.setText("物流动态");
            logisticTimeTv.setText("获取物流动态失败");
        } else if (lastOrderTrace == null) {
            mTitleTv.setText("物流动态");
            logisticTimeTv.setText("无");
        } else {
            mTitleTv.setText(lastOrderTrace.getTitle());
            logisticTimeTv.setText(lastOrderTrace.getTime());
        }
    }

    /**
     * Returns the fixed module id constant for this view type.
     */
    public String getModuleId() {
        return NoOrderConsignDetailModuleVo.MODULE_ADDRESS;
    }
}
