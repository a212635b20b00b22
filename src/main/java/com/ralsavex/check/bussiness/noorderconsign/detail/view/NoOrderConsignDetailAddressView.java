/*
 * Shows the address module of a consignment detail: user info, the address line, and either an
 * action area or a copy button. bindData looks up its module by using the view's Integer tag as an
 * index into the detail's module list. It then chooses between a single action built from the
 * module's op id and the copy button, and finally sets its top spacing from its place in the
 * parent. While the view is attached it is registered on the event bus, so activity results reach
 * the actions it created.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.view;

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
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonExtraVo;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.action.ConsignButtonAction;
import com.ralsavex.check.bussiness.noorderconsign.detail.util.ConsignActionFactory;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.checkorder.orderdetail.model.ActivityResultEvent;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoOrderConsignDetailAddressView extends ConstraintLayout implements View.OnClickListener, ConsignDetailItemView {

    private NoOrderConsignDetailModuleVo moduleVo;

    private View rootView;
    private View topDivider;
    private TextView userInfoTv;
    private TextView labelTv;
    private TextView addressTv;
    private TextView copyBtn;
    private View actionLayout;
    private View bottomView;
    private View topView;

    /**
     * Both lists are rebuilt on each bindData that has an op id, and actionList is what the event
     * handler later walks.
     */
    private List<ConsignButtonVo> buttonVoList;
    private List<ConsignButtonAction> actionList;

    /**
     * Pixel sizes are computed once per instance at construction and serve as the margins for the
     * first child and for later children.
     */
    private int dp16 = AppUtils.getDimensionProvider().dp2px(16f);
    private int dp8 = AppUtils.getDimensionProvider().dp2px(8f);
    private Fragment fragment;

    public NoOrderConsignDetailAddressView(Context context) {
        this(context, null);
    }

    public NoOrderConsignDetailAddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoOrderConsignDetailAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root returns this view, so rootView is the whole address card
        // and a click listener on it covers the whole card.
        rootView = inflate(context, R.layout.od, this);

        topDivider = findViewById(R.id.wn);
        userInfoTv = findViewById(R.id.fw);
        labelTv = findViewById(R.id.a18);
        addressTv = findViewById(R.id.a3o);
        copyBtn = findViewById(R.id.ge);
        actionLayout = findViewById(R.id.a4n);
        topView = findViewById(R.id.aeo);
        bottomView = findViewById(R.id.a9);

        copyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ge:
                // These checks make a click before the first bindData do nothing. The copied text
                // is the user info and the address joined by a single space.
                if(moduleVo != null && fragment != null){
                    String addressText = moduleVo.getUserInfo() + " " + moduleVo.getAddressInfo();
                    AppUtil.copyToClipboard(addressText);
                    ToastMaker.make("复制地址成功", ToastStyle.SUCCESS).show();
                }
                break;
        }
    }

    @Override
    public void bindData(BaseFragment fragment, NoOrderConsignDetailListVo listVo, String detailId) {
        // Without an Integer tag the previous moduleVo is kept, so rebinding an untagged view
        // shows the old data.
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(listVo.getConsignDetailModuleVoList(), (int) getTag());
        }
        this.fragment = fragment;

        if (moduleVo != null) {
            userInfoTv.setText(moduleVo.getUserInfo());
            if(TextUtils.isEmpty(moduleVo.getAddressInfo())){
                addressTv.setVisibility(GONE);
            }else{
                addressTv.setVisibility(VISIBLE);
            }
            addressTv.setText(moduleVo.getAddressInfo());
            // A non-empty op id replaces the copy button with the action area. The op id is
            // wrapped in a one-element button list carrying the address id, with the module's
            // order id as the consign id, so the shared action factory handles it like any other
            // button.
            if (!TextUtils.isEmpty(moduleVo.getOpId())) {
                actionLayout.setVisibility(VISIBLE);
                copyBtn.setVisibility(GONE);
                buttonVoList = new ArrayList<>();
                ConsignButtonVo button = new ConsignButtonVo();
                button.setOpId(moduleVo.getOpId());
                ConsignButtonExtraVo buttonExtraVo = new ConsignButtonExtraVo();
                buttonExtraVo.setAddressId(moduleVo.getAddressId());
                buttonExtraVo.setConsignId(moduleVo.getOrderId());
                button.setData(buttonExtraVo);
                buttonVoList.add(button);

                actionList = ConsignActionFactory.createActions((BaseFragment) this.fragment, buttonVoList);

                // Only the first created action is wired, as a click anywhere on the card. If the
                // factory returns no action, the card gets no click action.
                ConsignButtonAction action = AppUtils.getCollectionUtils().getItem(actionList, 0);
                if (action != null) {
                    rootView.setOnClickListener(action);
                }
            } else {
                actionLayout.setVisibility(GONE);
                // Without an op id, the copy button's visibility depends on the sf mobile value
                // alone.
                if (TextUtils.isEmpty(moduleVo.getSfMobile())) {
                    copyBtn.setVisibility(GONE);
                } else {
                    copyBtn.setVisibility(VISIBLE);
                }
            }
        }

        // The first child of the parent gets 8dp margins and no divider, and any later child gets
        // the divider and 16dp margins. The layout params are set again so the changed margins
        // take effect.
        if (getParent() instanceof ViewGroup) {
            View frontView = ((ViewGroup) getParent()).getChildAt(0);
            ConstraintLayout.LayoutParams topLp = (ConstraintLayout.LayoutParams) topView.getLayoutParams();
            ConstraintLayout.LayoutParams bottomLp = (ConstraintLayout.LayoutParams) bottomView.getLayoutParams();
            if (frontView != this) {
                topDivider.setVisibility(VISIBLE);
                topLp.topMargin = dp16;
                bottomLp.topMargin = dp16;
            } else {
                topLp.topMargin = dp8;
                bottomLp.topMargin = dp8;
                topDivider.setVisibility(GONE);
            }

            bottomView.setLayoutParams(bottomLp);
            topView.setLayoutParams(topLp);
        }
    }

    public String getModuleId() {
        return NoOrderConsignDetailModuleVo.MODULE_ADDRESS;
    }


    /**
     * Passes each activity result to every created action, but only while the action area is
     * visible, which happens only after a bind that had an op id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivityResultEvent event) {
        if (actionLayout.getVisibility() == VISIBLE) {
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(actionList); i++) {
                ConsignButtonAction action = AppUtils.getCollectionUtils().getItem(actionList, i);
                if (action != null) {
                    action.onActivityResult(event.getRequestCode(), event.getResultCode(),
                            event.getResultIntent());
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attach and detach, so a view that has left the window no longer
        // receives events.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }
}
