/*
 * Shows the receiver name and address from the address module and offers one of two actions.
 * Without an opId, the view can copy the address text. With an opId, bind turns the opId,
 * addressId and orderId into a one-button list. The button factory makes an action from that list,
 * and the first action handles taps on the whole view. While the view is attached to a window it
 * listens on the event bus for activity results and passes them to those actions. A divider line
 * and larger top margins are used unless this view is the first child of its parent.
 */
package com.ralsavex.checkorder.orderdetail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.order.OrderButtonExtraVo;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.orderdetail.action.OrderButtonAction;
import com.ralsavex.checkorder.orderdetail.action.OrderButtonActionFactory;
import com.ralsavex.checkorder.orderdetail.model.ActivityResultEvent;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailModuleVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailVo;
import com.ralsavex.checkorder.util.StatusBarUtil;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 地址模块
 */
public class OrderDetailAddressView extends ConstraintLayout implements View.OnClickListener, OrderDetailBinder {

    private Fragment fragment;
    private View mView;
    private View dividerLine;
    private TextView consigneeTv;
    private TextView phoneTv;
    private TextView addressTv;
    private TextView copyAddressTv;
    private View rightArrow;
    private OrderDetailModuleVo moduleVo;
    private List<OrderButtonVo> buttonVoList;
    private List<OrderButtonAction> actionList;
    private View addressFlagIv;
    private View userInfoLayout;
    /**
     * These are pixel sizes of 16dp and 8dp, worked out once per view and used as top margins in
     * bind.
     */
    private int dp16 = AppUtils.getDimensionProvider().dp2px(16f);
    private int dp8 = AppUtils.getDimensionProvider().dp2px(8f);

    public OrderDetailAddressView(Context context) {
        this(context, null);
    }

    public OrderDetailAddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderDetailAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mView = inflate(context, R.layout.check_order_order_detail_address_view, this);
        dividerLine = findViewById(R.id.line_0);
        consigneeTv = findViewById(R.id.consignee);
        phoneTv = findViewById(R.id.phone_number);
        addressTv = findViewById(R.id.receiver_address);
        copyAddressTv = findViewById(R.id.copy_address);
        rightArrow = findViewById(R.id.right_arrow);
        userInfoLayout = findViewById(R.id.user_info_layout);
        addressFlagIv = findViewById(R.id.address_flag_iv);
        copyAddressTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Copying needs both the module and the fragment from bind. It copies the user info and
        // the address info joined by one space, such as "Name 138" + " " + "Road 1".
        if (v.getId() == R.id.copy_address && moduleVo != null && fragment != null) {
            StatusBarUtil.copyToClipboard(moduleVo.getUserInfo() + " " + moduleVo.getAddressInfo());
            StatusBarUtil.showToast("复制地址成功", ToastStyle.SUCCESS);
        }
    }

    @Override
    public void bind(BaseFragment fragment, OrderDetailVo orderDetailVo, String orderId) {
        if (getTag() instanceof Integer) {
            // The tag is the module's list position set when the view is created. If the tag is
            // missing, the module from the previous bind is kept.
            moduleVo = AppUtils.getCollectionUtils().getItem(orderDetailVo.getOrderDetailModuleVoList(), (Integer) getTag());
        }
        this.fragment = fragment;
        if (moduleVo != null) {
            consigneeTv.setText(moduleVo.getUserInfo());
            // The address line is hidden when it is empty, but its text is always set.
            if (TextUtils.isEmpty(moduleVo.getAddressInfo())) {
                addressTv.setVisibility(View.GONE);
            } else {
                addressTv.setVisibility(View.VISIBLE);
            }
            addressTv.setText(moduleVo.getAddressInfo());
            // Without an opId there is no arrow. The copy button then depends on sfMobile, not on
            // whether any address text exists.
            if (TextUtils.isEmpty(moduleVo.getOpId())) {
                rightArrow.setVisibility(View.GONE);
                if (TextUtils.isEmpty(moduleVo.getSfMobile())) {
                    copyAddressTv.setVisibility(View.GONE);
                } else {
                    copyAddressTv.setVisibility(View.VISIBLE);
                }
            } else {
                rightArrow.setVisibility(View.VISIBLE);
                copyAddressTv.setVisibility(View.GONE);
                // With an opId, the copy button is hidden, and the code builds a one-element
                // button list only to get an action from the factory.
                buttonVoList = new ArrayList<>();
                OrderButtonVo buttonVo = new OrderButtonVo();
                buttonVo.setOpId(moduleVo.getOpId());
                OrderButtonExtraVo extraVo = new OrderButtonExtraVo();
                extraVo.setAddressId(moduleVo.getAddressId());
                extraVo.setOrderId(moduleVo.getOrderId());
                buttonVo.setData(extraVo);
                buttonVoList.add(buttonVo);
                actionList = OrderButtonActionFactory.createActions((BaseFragment) this.fragment, buttonVoList);
                OrderButtonAction action = AppUtils.getCollectionUtils().getItem(actionList, 0);
                if (action != null) {
                    // mView is this view itself, because inflate with a root returns the root, so
                    // the whole address area becomes the tap target.
                    mView.setOnClickListener(action);
                }
            }
        }
        if (getParent() instanceof ViewGroup) {
            // 第一个子元素没有横线
            View first = ((ViewGroup) getParent()).getChildAt(0);
            LayoutParams userLp = (LayoutParams) userInfoLayout.getLayoutParams();
            LayoutParams addressFlagLp = (LayoutParams) addressFlagIv.getLayoutParams();
            // The first child gets no divider and 8dp margins, and any later position gets the
            // divider and 16dp margins.
            if (first != OrderDetailAddressView.this) {
                dividerLine.setVisibility(View.VISIBLE);
                userLp.topMargin = dp16;
                addressFlagLp.topMargin = dp16;
            } else {
                userLp.topMargin = dp8;
                addressFlagLp.topMargin = dp8;
                dividerLine.setVisibility(View.GONE);
            }
            // Assigning the params again applies the changed margins.
            addressFlagIv.setLayoutParams(addressFlagLp);
            userInfoLayout.setLayoutParams(userLp);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivityResultEvent activityResultEvent) {

        // Results are passed on only while the arrow is showing, which means the last bind had an
        // opId and built actions.
        if (rightArrow.getVisibility() == View.VISIBLE) {
            for (int j = 0; j < AppUtils.getCollectionUtils().getSize(actionList); j++) {
                OrderButtonAction action = AppUtils.getCollectionUtils().getItem(actionList, j);
                if (null != action) {
                    action.onActivityResult(activityResultEvent.getRequestCode(), activityResultEvent.getResultCode(), activityResultEvent.getResultIntent());
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach ties event delivery to the time the
        // view is in a window.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }

    /**
     * Returns the same constant used as this view's key in the card manager's map.
     */
    public String getModuleId() {
        return OrderDetailModuleVo.MODULE_ADDRESS;
    }
}
