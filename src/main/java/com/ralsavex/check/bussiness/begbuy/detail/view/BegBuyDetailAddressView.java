/*
 * Renders one address module of the detail page: a name line, an optional address line, and either
 * one operation control or a copy button. bind takes its module from the list by the integer held
 * in the view tag. It picks the control from the module's opId and sfMobile and sets the top
 * spacing by whether the view is its parent's first child. In operation mode, handlers built by
 * BegBuyDetailActionFactory are stored, and activity results posted on the event bus reach them
 * while the view is attached.
 */
package com.ralsavex.check.bussiness.begbuy.detail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.begbuy.detail.action.BegBuyDetailActionFactory;
import com.ralsavex.check.bussiness.begbuy.detail.action.BegBuyDetailActionListener;
import com.ralsavex.check.bussiness.begbuy.detail.event.ActivityResultEvent;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.check.common.util.ErrorHandler;
import com.ralsavex.check.support.eventbus.EventBusHelper;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.toast.CheckToast;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.checkorder.orderdetail.vo.OrderButtonExtraVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderButtonVo;
import com.ralsavex.util.api.UtilGetter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BegBuyDetailAddressView extends ConstraintLayout implements View.OnClickListener, BegBuyDetailModuleView {
    /**
     * Both spacings are converted from dp to pixels once per instance. dp16 applies when the view
     * is not first in its parent and dp8 when it is.
     */
    private int dp16 = UtilGetter.getDisplayUtil().dp2px(16.0f);
    private int dp8 = UtilGetter.getDisplayUtil().dp2px(8.0f);

    private View mView;
    private View topDivider;
    private TextView nameTv;
    private TextView extraTv;
    private TextView addressTv;
    private TextView copyBtn;
    private BegBuyDetailModuleVo moduleVo;
    private Fragment fragment;
    private View operationLayout;
    private List<OrderButtonVo> buttonList;
    private List<BegBuyDetailActionListener> handlerList;
    private View footerSpacer;
    private View contentSpacer;

    public BegBuyDetailAddressView(Context context) {
        this(context, null);
    }

    public BegBuyDetailAddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BegBuyDetailAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // With a non-null root, inflate attaches the layout and returns this view, so mView covers
        // the whole module and a listener set on it reacts to taps anywhere inside.
        mView = inflate(context, R.layout.kx, this);
        topDivider = findViewById(R.id.v3);
        nameTv = findViewById(R.id.ft);
        extraTv = findViewById(R.id.zi);
        addressTv = findViewById(R.id.a1w);
        copyBtn = findViewById(R.id.ga);
        operationLayout = findViewById(R.id.a2u);
        contentSpacer = findViewById(R.id.ac5);
        footerSpacer = findViewById(R.id.a9);

        copyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The copy only happens after bind has supplied both a module and a fragment.
        if (v.getId() == R.id.ga && moduleVo != null && fragment != null) {
            // The copied text joins the user line and the address line with a single space, then a
            // success toast is shown.
            ErrorHandler.copyText(moduleVo.getUserInfo() + " " + moduleVo.getAddressInfo());
            CheckToast.make("复制地址成功", ToastStyle.SUCCESS).show();
        }
    }

    @Override
    public void bind(CheckSupportBaseFragment fragment, BegBuyDetailVo moduleListVo, String moduleId) {
        // The tag holds this module's index in the detail's module list. Without an integer tag,
        // moduleVo keeps whatever an earlier bind set, or stays null.
        if (getTag() instanceof Integer) {
            moduleVo = UtilGetter.getListUtil().getItem(moduleListVo.getBegBuyDetailModuleVoList(), (int) getTag());
        }

        this.fragment = fragment;
        if (moduleVo != null) {
            nameTv.setText(moduleVo.getUserInfo());
            // An empty address hides its line, and the text is still assigned just below.
            if (TextUtils.isEmpty(moduleVo.getAddressInfo())) {
                addressTv.setVisibility(GONE);
            } else {
                addressTv.setVisibility(VISIBLE);
            }
            addressTv.setText(moduleVo.getAddressInfo());

            // A non-empty opId switches to operation mode: the copy button is hidden and a
            // one-element button list is built from the opId, the address id and the demand id.
            if (!TextUtils.isEmpty(moduleVo.getOpId())) {
                operationLayout.setVisibility(VISIBLE);
                copyBtn.setVisibility(GONE);

                buttonList = new ArrayList<>();
                OrderButtonVo buttonVo = new OrderButtonVo();
                buttonVo.setOpId(moduleVo.getOpId());
                OrderButtonExtraVo extraVo = new OrderButtonExtraVo();
                extraVo.setAddressId(moduleVo.getAddressId());
                extraVo.setBegBuyId(moduleVo.getBuyDemandId());
                buttonVo.setData(extraVo);
                buttonList.add(buttonVo);

                // The factory maps the button list to handlers. They are kept in handlerList so
                // that onEventMainThread can forward activity results to them.
                handlerList = BegBuyDetailActionFactory.createActions((CheckSupportBaseFragment) this.fragment, buttonList);
                BegBuyDetailActionListener handler = UtilGetter.getListUtil().getItem(handlerList, 0);
                if (handler != null) {
                    // Only the first handler is attached, and it goes on the whole module view
                    // rather than on a separate button.
                    mView.setOnClickListener(handler);
                }

            } else {
                operationLayout.setVisibility(GONE);
                // Without an opId, the copy button appears only when sfMobile is non-empty.
                if (TextUtils.isEmpty(moduleVo.getSfMobile())) {
                    copyBtn.setVisibility(GONE);
                } else {
                    copyBtn.setVisibility(VISIBLE);
                }
            }
        }

        // Spacing depends on whether this view is the first child of its parent
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            View firstView = parent.getChildAt(0);
            ConstraintLayout.LayoutParams contentSpacerLp = (ConstraintLayout.LayoutParams) contentSpacer.getLayoutParams();
            ConstraintLayout.LayoutParams fooerSpacerLp = (ConstraintLayout.LayoutParams) footerSpacer.getLayoutParams();

            // A view that is not first shows the divider and gets 16dp top margins on both
            // spacers. The first child hides the divider and uses 8dp. This branch runs only when
            // the view already has a parent at bind time.
            if (firstView != this) {
                topDivider.setVisibility(VISIBLE);
                contentSpacerLp.topMargin = dp16;
                fooerSpacerLp.topMargin = dp16;
            } else {
                contentSpacerLp.topMargin = dp8;
                fooerSpacerLp.topMargin = dp8;
                topDivider.setVisibility(GONE);
            }
            // Setting the modified params back requests a layout pass so the new margins take
            // effect.
            footerSpacer.setLayoutParams(fooerSpacerLp);
            contentSpacer.setLayoutParams(contentSpacerLp);
        }
    }

    public String getModuleId() {
        return "5";
    }

    // Forwards activity results to the operation handlers
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivityResultEvent event) {
        // Results are forwarded only while the operation layout is visible. bind makes it visible
        // in the same branch that builds handlerList.
        if (operationLayout.getVisibility() == VISIBLE) {
            for (int i = 0; i < UtilGetter.getListUtil().getSize(handlerList); i++) {
                BegBuyDetailActionListener handler = UtilGetter.getListUtil().getItem(handlerList, i);
                if (handler != null) {
                    handler.onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so ActivityResultEvent posts reach this view
        // only while it is attached, and detaching unsubscribes it from the bus.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }
}
