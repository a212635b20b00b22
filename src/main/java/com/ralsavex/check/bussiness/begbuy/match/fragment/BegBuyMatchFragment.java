/*
 * Loads a product's match-request detail for one spuId and size and shows it in a
 * placeholder-wrapped RecyclerView of child components. Those children all share one mutable
 * detail object, detailVo, which onModifyEvent edits by numeric event type. A price or amount
 * change triggers a fee recalculation: success makes a copy of detailVo the rollback point in
 * backupDetailVo, and failure restores that copy and flags the price as rejected. The submit
 * button validates the form, then posts a publish request whose result picks a dialog, a toast, a
 * reload or a navigation. The begBuyId and infoId saved from a successful publish are read later,
 * when a payment-result event arrives, to open the detail page. The event bus and the keyboard
 * layout listener are registered during view creation and removed in onDestroyView.
 */
package com.ralsavex.check.bussiness.begbuy.match.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.begbuy.match.BegBuyMatchTrace;
import com.ralsavex.check.bussiness.begbuy.match.request.BegBuyMatchDetailRequest;
import com.ralsavex.check.bussiness.begbuy.match.request.BegBuyMatchPublishRequest;
import com.ralsavex.check.bussiness.begbuy.match.vo.BegBuyMatchDetailVo;
import com.ralsavex.check.bussiness.begbuy.publish.vo.BegBuyPublishDoRequestVo;
import com.ralsavex.check.bussiness.consign.detail.view.LinkClickableSpan;
import com.ralsavex.check.bussiness.pay.event.PayResultEvent;
import com.ralsavex.check.bussiness.publish.controller.IPublishEventManager;
import com.ralsavex.check.bussiness.publish.event.PublishSubmitEvent;
import com.ralsavex.check.bussiness.publish.fragment.PublishBaseParentFragment;
import com.ralsavex.check.bussiness.publish.holder.PublishInfoHolder;
import com.ralsavex.check.bussiness.publish.request.RelatedMoneyRequest;
import com.ralsavex.check.bussiness.publish.vo.DepositNotEnoughAlertButtonVo;
import com.ralsavex.check.bussiness.publish.vo.DepositNotEnoughAlertInfoVo;
import com.ralsavex.check.bussiness.publish.vo.DialogInfo;
import com.ralsavex.check.bussiness.publish.vo.PublishResultVo;
import com.ralsavex.check.bussiness.publish.vo.RelatedMoneyVo;
import com.ralsavex.check.common.util.PriceFormatUtil;
import com.ralsavex.check.common.util.TextViewStyleUtil;
import com.ralsavex.check.support.eventbus.EventBusHelper;
import com.ralsavex.check.support.page.state.ZZAutoSave;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.neko.child.ChildComponent;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderBinder;
import com.ralsavex.check.support.ui.toast.CheckToast;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.checkorder.base.vo.AddressVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ReqMethod;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.builder.DialogBuilder;
import com.ralsavex.uilib.dialog.builder.DialogCallback;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogParams;
import com.ralsavex.uilib.dialog.entity.DialogCallbackEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.core.UtilExport;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.core.Router;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 匹配求购页面
 */
@RouteParam
public class BegBuyMatchFragment extends PublishBaseParentFragment implements View.OnClickListener, IPublishEventManager, PlaceHolderCallback {

    /**
     * 求购类型
     */
    @ZZAutoSave
    private final String sellType = "3";
    /**
     * 原始的布局文件
     */
    private View mView;
    /**
     * 加载中容器
     */
    private View loadingTarget;

    /**
     * 加载中占位图
     */
    private LottiePlaceHolderLayout placeHolderLayout;
    /**
     * 底部保证金提示
     */
    private ZZTextView depositTipView;
    /**
     * 底部提交按钮
     */
    private ZZTextView submitButton;
    /**
     * Kept in a field so onDestroyView can remove the same listener instance that onViewCreated
     * added to the tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * 商品spuId
     */
    @ZZAutoSave
    @RouteParam(name = "spuId")
    private String spuId;

    /**
     * 型号尺码
     */
    @ZZAutoSave
    @RouteParam(name = "size")
    private String size;

    /**
     * 来源
     */
    @ZZAutoSave
    @RouteParam(name = "from")
    private String from;

    /**
     * 指标
     */
    @ZZAutoSave
    @RouteParam(name = "metric")
    private String metric;

    /**
     * Working copy shared with every child through refreshChildren, so children see edits in
     * place; null means the detail load failed or has not finished, and refreshViews then shows
     * the error placeholder.
     */
    @ZZAutoSave
    private BegBuyMatchDetailVo detailVo;
    /**
     * 备份
     */
    @ZZAutoSave
    private BegBuyMatchDetailVo backupDetailVo;

    /**
     * 完成发布后跳转详情的begBuyId
     */
    @ZZAutoSave
    private String begBuyId;
    /**
     * Set from a successful publish result together with begBuyId; jumpToDetail uses it only when
     * begBuyId is empty.
     */
    @ZZAutoSave
    private String infoId;

    /**
     * 上次计算费用的售价
     */
    @ZZAutoSave
    private transient String lastPrice = "";

    /**
     * 费用计算失败，需要重新计算
     */
    @ZZAutoSave
    private boolean priceRejected = false;

    /**
     *  是否已在弹窗中确认
     */
    private boolean acceptDialog;

    /**
     *  用来区分是否是商铺认证
     */
    private String isBusinessCertified;

    /**
     * 20dp对应的像素值
     */
    private int dp20;

    /**
     * Builds the child list from BegBuyMatchChildFactory, passing this fragment; the parent class
     * then exposes it through getChildren().
     */
    @Override
    protected List<ChildComponent> createChildren() {
        return new BegBuyMatchChildFactory().createChildren(this);
    }

    /**
     * The parent inflates the layout; views are bound and each BaseBegBuyMatchChild gets its
     * fragment reference before any data arrives, so later setData calls have a fragment to reach
     * back to.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initRecyclerView();
        // Size and item are read through the list helper rather than directly on the list; only
        // children of type BaseBegBuyMatchChild receive the fragment.
        List<ChildComponent> children = getChildren();
        for (int i = 0; i < UtilExport.lists().getSize(children); i++) {
            ChildComponent child = UtilExport.lists().getItem(children, i);
            if (child instanceof BaseBegBuyMatchChild) {
                ((BaseBegBuyMatchChild)child).setFragment(this);
            }
        }
        // Registered here and unregistered in onDestroyView, so PublishSubmitEvent and
        // PayResultEvent are handled only while this view exists.
        EventBusHelper.register(this);
        // A fresh start fetches the detail and records a page-show trace; a recreated fragment
        // redraws from the current detailVo without a request, and if detailVo is null the error
        // placeholder appears, from which onRetry reloads.
        if (savedInstanceState == null) {
            loadDetail();
            // 埋点PageShow
            BegBuyMatchTrace.trace(this, "PageShow");
        } else {
            refreshViews();
        }
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 键盘监听
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Filled with the part of the window still visible, so its bottom edge moves up
                // when the soft keyboard covers the screen.
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                mView.getWindowVisibleDisplayFrame(r);

                // Worked example: root height 2000 px and visible bottom 1200 px give 800, which
                // is above 100, so the keyboard counts as open; 0 counts as closed, and any value
                // from 1 to 100 changes nothing.
                int heightDiff = mView.getRootView().getHeight() - r.bottom;
                if (heightDiff == 0) {//键盘隐藏状态
                    onKeyboardChanged(false);
                } else if (heightDiff > 100) {//键盘打开
                    onKeyboardChanged(true);
                }
            }
        };
        // Runs on every global layout pass, so onKeyboardChanged may be called many times with the
        // same value; it only acts on the hidden case.
        mView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal uses the stored listener reference, and unregistering here balances the register
        // call made in onCreateView.
        mView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        //取消注册
        EventBusHelper.unregister(this);
    }

    /**
     * Tells the parent which RecyclerView hosts the child components.
     */
    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View view) {
        return view.findViewById(R.id.a10);
    }

    private void initView() {
        // Pixel size used by updateSubmitButton for the enlarged deposit amount.
        dp20 = UtilExport.dimens().dp2px(20);
        loadingTarget = mView.findViewById(R.id.g4);
        depositTipView = mView.findViewById(R.id.c5);
        submitButton = mView.findViewById(R.id.a0y);
        TextView tvTitle = mView.findViewById(R.id.title);
        tvTitle.setText("匹配求购");

        // The back view and the submit button both route to onClick, which tells them apart by
        // view id.
        mView.findViewById(R.id.qf).setOnClickListener(this);

        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        // Binds the placeholder to the loading container with this fragment as callback, so a
        // retry on the error state comes back through onRetry.
        PlaceHolderBinder.bind(loadingTarget, placeHolderLayout, this);

        submitButton.setOnClickListener(this);
        TextViewStyleUtil.apply(submitButton);
    }

    /**
     * Shows the loading state, then requests the detail for the current spuId, size and from;
     * every outcome ends in refreshViews, which swaps the placeholder to success or error.
     */
    private void loadDetail() {
        placeHolderLayout.showLoading();
        FormRequestEntity.get()
                .addReqParamInfo(BegBuyMatchDetailRequest.class)
                .spuId(spuId)
                .size(size)
                .from(from)
                .send(getCancellable(), new IReqWithEntityCaller<BegBuyMatchDetailVo>() {
                    @Override
                    public void onSuccess(@Nullable BegBuyMatchDetailVo response, IRequestEntity entity) {
                        // A null response leaves detailVo null, so refreshViews shows the error
                        // state rather than the form.
                        detailVo = response;
                        if (detailVo != null) {
                            // The copy becomes the first rollback point for refreshRelatedMoney
                            // failures; later edits to detailVo do not touch it.
                            backupDetailVo = detailVo.copy();
                        }
                        refreshViews();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                        // Failure and error clear detailVo on purpose, so a stale form is replaced
                        // by the error placeholder and its retry.
                        detailVo = null;
                        refreshViews();
                        CheckToast.make("加载失败，请稍后再试", ToastStyle.WARNING).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity entity) {
                        detailVo = null;
                        refreshViews();
                        CheckToast.make("加载失败，请稍后再试", ToastStyle.WARNING).show();
                    }
                });
    }

    /**
     * Recalculates deposit, estimated revenue and service fees for the current price and amount,
     * then redraws the children and the submit button in every path.
     */
    private void refreshRelatedMoney() {
        // With no price entered, no request is made; the view just redraws with whatever fees
        // detailVo already holds.
        if (TextUtils.isEmpty(detailVo.getCurrentPrice())) {
            refreshChildren();
            updateSubmitButton();
            return;
        }
        // Mode is sent as "0" together with the amount and the price converted by toRequestPrice,
        // and the send is tied to the fragment's cancellable.
        FormRequestEntity.get()
                .addReqParamInfo(RelatedMoneyRequest.class)
                .spuId(spuId).mode("0")
                .amount(String.valueOf(detailVo.getCurrentAmount()))
                .price(UtilExport.prices().toRequestPrice(detailVo.getCurrentPrice()))
                .from(from)
                .send(getCancellable(), new IReqWithEntityCaller<RelatedMoneyVo>() {
                    @Override
                    public void onSuccess(@Nullable RelatedMoneyVo response, IRequestEntity entity) {
                        // A null body still counts as success: the fees stay as they were, but the
                        // rejected flag is cleared and a new backup is taken.
                        if (response != null) {
                            detailVo.setDepositMoney(response.getDepositMoney());
                            detailVo.setEstimateRevenueMoney(response.getEstimateRevenueMoney());
                            detailVo.setProductRates(response.getServiceFeeListVo());
                        }
                        // Clearing the flag lets the next submit tap go straight to publishing
                        // instead of recalculating first.
                        priceRejected = false;
                        lastPrice = detailVo.getCurrentPrice();
                        // After a successful calculation, the current state with the new fees
                        // becomes the new rollback point.
                        backupDetailVo = detailVo.copy();
                        refreshChildren();
                        updateSubmitButton();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                        CheckToast.make("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.WARNING).show();
                        // Rolls back every edit made since the last successful load or
                        // calculation, including the price just entered, because the price was
                        // written into detailVo before this request.
                        detailVo = backupDetailVo.copy();
                        // onClick checks this flag and recalculates instead of submitting until a
                        // calculation succeeds.
                        priceRejected = true;
                        refreshChildren();
                        updateSubmitButton();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity entity) {
                        CheckToast.make("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.WARNING).show();
                        detailVo = backupDetailVo.copy();
                        priceRejected = true;
                        refreshChildren();
                        updateSubmitButton();
                    }
                });
    }

    /**
     * Builds the publish body from the fragment fields and detailVo and posts it as JSON; every
     * callback clears the busy state before handling the result.
     */
    private void submitPublish() {
        if (detailVo == null) {
            return;
        }
        // Busy state is raised here and cleared as the first step of onSuccess, onFail and
        // onError.
        setOnBusy(true);
        BegBuyPublishDoRequestVo param = new BegBuyPublishDoRequestVo();
        // acceptDialog becomes "1" only after the user confirms the dialog from showDialogInfo; a
        // missing return address sends a null id.
        param.spuId(spuId).size(size)
                .sellPrice(UtilExport.prices().toRequestPrice(detailVo.getCurrentPrice()))
                .acceptDialog(acceptDialog ? "1" : "0")
                .sellType(sellType)
                .returnAddressId(detailVo.getReturnAddress() == null ? null : detailVo.getReturnAddress().getId())
                .from(from);
        // The body is one JSON string from UtilExport.json(), sent by POST.
        FormRequestEntity.get()
                .setMethod(ReqMethod.POST)
                .addReqParamInfo(BegBuyMatchPublishRequest.class)
                .param(UtilExport.json().toJson(param))
                .send(getCancellable(), new IReqWithEntityCaller<PublishResultVo>() {
                    @Override
                    public void onSuccess(@Nullable PublishResultVo publishResultVo, IRequestEntity entity) {
                        setOnBusy(false);
                        // Branches are checked in order, and the first match wins: missing or
                        // failed result, uncertified, deposit too low, alert dialog, match failed,
                        // then success.
                        if (publishResultVo == null || publishResultVo.isFail()) {
                            CheckToast.make("匹配失败，请稍后再试", ToastStyle.WARNING).show();
                        } else if (publishResultVo.isUncertified()) {
                            // The verify dialog is shown only when alert info is present;
                            // otherwise this branch does nothing beyond the busy reset already
                            // done.
                            if (publishResultVo.getAlertWinInfo() != null) {
                                DialogBuilder.create()
                                        .setDialogType("CheckCommonVerifyModule")
                                        .setParams(new DialogParams()
                                                .setDataResource(publishResultVo.getAlertWinInfo()))
                                        .setConfig(new DialogConfig()
                                                .setCancelable(false)
                                                .setPosition(0))
                                        .setCallback(new DialogCallback() {
                                            @Override
                                            public void onCallback(DialogCallbackEntity zzDialog) {
                                                zzDialog.getPosition();
                                            }
                                        })
                                        .show(getFragmentManager());
                            }
                        } else if (publishResultVo.isDepositNotEnough()) { // 处理保证金不足的逻辑
                            // Either the alert info or its button list may be missing, and every
                            // read below falls back accordingly.
                            DepositNotEnoughAlertInfoVo depositNotEnoughAlertWinInfoVo = publishResultVo.getbDepositNotEnoughAlertWinInfo();
                            List<DepositNotEnoughAlertButtonVo> buttons= depositNotEnoughAlertWinInfoVo == null ? null : depositNotEnoughAlertWinInfoVo.getButtons();
                            // A missing first or second button entry gets the label "取消", so the
                            // dialog always has two labels.
                            String leftButton = UtilExport.lists().getItem(buttons, 0) == null ? "取消" :UtilExport.lists().getItem(buttons, 0).getButtonDesc();
                            String RightButton = UtilExport.lists().getItem(buttons, 1) == null ? "取消" :UtilExport.lists().getItem(buttons, 1).getButtonDesc();
                            DialogBuilder.create()
                                    .setDialogType("CheckTitleContentLeftAndRightTwoBtnType")
                                    .setParams(new DialogParams()
                                            .setContent(depositNotEnoughAlertWinInfoVo == null ? "保证金不足" : depositNotEnoughAlertWinInfoVo.getTip())
                                            .setButtons(new String[]{leftButton, RightButton}))
                                    .setConfig(new DialogConfig()
                                            .setCancelable(false)
                                            .setPosition(0))
                                    .setCallback(new DialogCallback() {
                                        @Override
                                        public void onCallback(DialogCallbackEntity zzDialog) {
                                            // Position 1001 maps to the first button entry and
                                            // 1002 to the second; any other position leaves
                                            // buttonVo null and nothing happens.
                                            int position = zzDialog.getPosition();
                                            DepositNotEnoughAlertButtonVo buttonVo = null;
                                            // Example: tapping the right button gives 1002 and
                                            // picks entry 1; if that entry's type is "1", its jump
                                            // URL is opened.
                                            if ( position == 1001) {
                                                buttonVo = UtilExport.lists().getItem(buttons, 0);
                                            } else if ( position == 1002) {
                                                buttonVo = UtilExport.lists().getItem(buttons, 1);
                                            }
                                            // Only buttons of type "1" navigate; any other type
                                            // just closes the dialog.
                                            if (buttonVo != null && "1".equals(buttonVo.getType())) {
                                                Router.parse(buttonVo.getJumpUrl()).navigate(BegBuyMatchFragment.this);
                                            }
                                        }
                                    })
                                    .show(getFragmentManager());
                        } else if (publishResultVo.needShowAlertDialog()){
                            // 处理可以匹配到求购，出现弹窗的逻辑
                            showDialogInfo(publishResultVo);
                        } else if (publishResultVo.isMatchBegBuyFailed() ){
                            // 处理匹配求购失败的逻辑
                            CheckToast.make(TextUtils.isEmpty(publishResultVo.getPublishedTip()) ? "匹配失败" : publishResultVo.getPublishedTip(), ToastStyle.WARNING).show();
                            // 匹配失败后重新请求数据
                            loadDetail();
                        } else {
                            // The ids are stored before navigating, so a later PayResultEvent can
                            // open the right detail page through jumpToDetail.
                            String jumpUrl = publishResultVo.getJumpUrl();
                            begBuyId = publishResultVo.getBegBuyId();
                            infoId = publishResultVo.getInfoId();
                            // Three outcomes: a supported URL opens at once and this page stays;
                            // any other non-empty URL opens after the 1.5 s loading delay and this
                            // page closes; an empty URL leads to the order page after the delay.
                            if (!TextUtils.isEmpty(jumpUrl)) {
                                if (UtilExport.urls().isSupportedUrl(jumpUrl)) {
                                    Router.parse(jumpUrl).putString("needConfirmPay", toString())
                                            .putBoolean("fromPublish", true)
                                            .putInt("publishType", 1)
                                            .navigate(BegBuyMatchFragment.this);
                                } else {
                                    runAfterLoading(new Runnable() {
                                        @Override
                                        public void run() {
                                            Router.parse(jumpUrl).putString("needConfirmPay", toString())
                                                    .putBoolean("fromPublish", true)
                                                    .putInt("publishType", 1)
                                                    .navigate(BegBuyMatchFragment.this);
                                            // Finishing right after navigating swaps this page for
                                            // the target, using the same exit animation pair as
                                            // jumpToDetail and jumpToOrder.
                                            getActivity().finish();
                                            getActivity().overridePendingTransition(R.anim.ac, R.anim.ag);
                                        }
                                    });
                                }
                            } else {
                                // With no jump URL, the order id from the result decides whether
                                // an order page opens; jumpToOrder finishes the activity either
                                // way.
                                runAfterLoading(new Runnable() {
                                    @Override
                                    public void run() {
                                        jumpToOrder(publishResultVo.getOrderId());
                                    }
                                });
                            }
                        }
                    }

                    // Prefers the server's error message and falls back to the fixed text when
                    // there is none; onError does the same with the request error's message.
                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                        setOnBusy(false);
                        String tip = "匹配失败，请稍后再试";
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                            tip = errorEntity.getRespErrorMsg();
                        }
                        CheckToast.make(tip, ToastStyle.WARNING).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity entity) {
                        setOnBusy(false);
                        String tip = "匹配失败，请稍后再试";
                        if (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) {
                            tip = reqError.getMessage();
                        }
                        CheckToast.make(tip, ToastStyle.WARNING).show();
                    }
                });
    }

    /**
     * Shows the server-supplied confirmation dialog; confirming sets acceptDialog and resubmits,
     * so the second request carries acceptDialog "1".
     */
    private void showDialogInfo(PublishResultVo publishResultVo) {
        if (publishResultVo == null || publishResultVo.getDialogInfo() == null) {
            return;
        }
        DialogInfo dialogInfo = publishResultVo.getDialogInfo();
        String content = dialogInfo.getContent();
        SpannableStringBuilder spannable = null;
        // Text between the first and last "@@" is coloured and made clickable, and the markers are
        // removed.
        if (content.contains("@@")) {
            int start = content.indexOf("@@");
            int end = content.lastIndexOf("@@");
            // Equal indexes mean a single "@@"; then no span is built and the raw content is
            // shown.
            if (end > start) {
                // Worked example with one pair: in "Read @@rules@@ now", start is 5 and end is 12;
                // the stripped text is "Read rules now", and the span 5 to 10 covers "rules".
                String s = content.replaceAll("@@", "");
                spannable = new SpannableStringBuilder(s);
                // end minus the two marker characters maps the closing marker's index back into
                // the stripped string.
                spannable.setSpan(new ForegroundColorSpan(UtilExport.resources().getColor(R.color.du)), start, end - "@@".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new LinkClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (!TextUtils.isEmpty(dialogInfo.getJumpUrl())) {
                            Router.parse(dialogInfo.getJumpUrl()).navigate(BegBuyMatchFragment.this); // 跳转
                        }
                    }
                }, start, end - "@@".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // Plain content is used unless a span was built, in which case the styled text replaces
        // it.
        DialogParams zzDialogParamsVo = new DialogParams();
        if (spannable == null) {
            zzDialogParamsVo.setContent(content);
        } else {
            zzDialogParamsVo.setSpanContent(spannable);
        }
        // Empty cancel or confirm texts from the server fall back to "取消" and "确定".
        String cancel =  TextUtils.isEmpty(dialogInfo.getCancelText()) ?  "取消" : dialogInfo.getCancelText();
        String sure =  TextUtils.isEmpty(dialogInfo.getSureText()) ?  "确定" : dialogInfo.getSureText();
        zzDialogParamsVo
                .setTitle(dialogInfo.getTitle())
                .setButtons(new String[]{cancel, sure});
        DialogBuilder.create()
                .setDialogType("contentDialogWithLink")
                .setParams(zzDialogParamsVo)
                .setConfig(new DialogConfig()
                        .setCancelable(false)
                        .setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onCallback(DialogCallbackEntity zzDialog) {
                        int position = zzDialog.getPosition();
                        // acceptDialog is never set back to false in this class, so once confirmed
                        // it stays "1" for later submits from this fragment instance.
                        if (position == 1002) { // 选择确定
                            acceptDialog = true;
                            submitPublish();
                        }
                    }
                })
                .show(getFragmentManager());
    }

    /**
     * Called after every detail load or restore; the deposit tip and the children update only when
     * detailVo exists.
     */
    private void refreshViews() {
        if (detailVo == null) {
            placeHolderLayout.showError();
        } else {
            placeHolderLayout.showSuccess();
            // Overwrites the route spuId with the one from the loaded detail, so later fee and
            // publish requests use the server's value.
            spuId = String.valueOf(detailVo.getSpuId());
            PublishInfoHolder.update(spuId, sellType);

            // The tip is shown only for business-certified sellers who also have non-empty tip
            // text; in every other case it is hidden.
            if (detailVo.isBusinessCertified() &&!TextUtils.isEmpty(detailVo.getDepositTipText()) ) {
                depositTipView.setVisibility(View.VISIBLE);
                depositTipView.setText(detailVo.getDepositTipText());
            } else {
                depositTipView.setVisibility(View.GONE);
            }
            refreshChildren();
            updateSubmitButton();
        }
    }

    /**
     * Also copies the certification flag into isBusinessCertified; callers make sure detailVo is
     * set before calling this.
     */
    private void updateSubmitButton() {
        String deposit = PriceFormatUtil.format(detailVo.getDepositMoney());
        isBusinessCertified = detailVo.getIsBusinessCertified();
        if (detailVo.isBusinessCertified()) { // 用来区分是否是商铺认证
            String buttonText = "完成发布";
            submitButton.setText(buttonText);
        } else {
            // Example: a deposit reading "¥12.00" becomes "¥ 12.00" (7 chars), and the spans from
            // 1 to 7 bold and enlarge " 12.00" while leaving the symbol at index 0 plain.
            deposit = deposit.replace("¥", "¥ ");
            String buttonText = String.format("%s   支付保证金", deposit);
            SpannableString spannableString = new SpannableString(buttonText);
            // End index deposit.length() stops the styling before the spaces and the fixed label
            // text that follow the amount.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, deposit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(dp20), 1, deposit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            submitButton.setText(spannableString);
        }
    }

    /**
     * A posted PublishSubmitEvent goes through submitPublish directly, skipping the form checks in
     * onClick; submitPublish itself only checks for a null detailVo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PublishSubmitEvent event) {
        submitPublish();
    }

    /**
     * After payment, waits through the 1.5 s loading delay and then opens the detail page chosen
     * from the ids saved by the last successful publish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEvent event) {
        runAfterLoading(new Runnable() {
            @Override
            public void run() {
                jumpToDetail();
            }
        });
    }

    /**
     * 跳转求购详情页
     */
    private void jumpToDetail() {
        // begBuyId takes priority and opens the seller view (isBuyer false); only when it is empty
        // does infoId open the match page with isBuyer true.
        if (!TextUtils.isEmpty(begBuyId)) {
            Router.build().setTradeLine("goods").setPageType("buyingDemandDetail")
                    .setAction("jump").putString("buyDemandId", begBuyId)
                    .putBoolean("isBuyer", false)
                    .putString("from", from)
                    .putString("metric", metric)
                    .open(getContext());
        } else if (!TextUtils.isEmpty(infoId)) { // 匹配求购跳转新页面
            Router.build().setTradeLine("goods").setPageType("matchBuyingDemandDetail")
                    .setAction("jump").putString("infoId", infoId)
                    .putBoolean("isBuyer", true)
                    .putString("from", from)
                    .putString("metric", metric)
                    .open(getContext());
        }
        // The activity finishes even when both ids are empty and no page was opened.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.ac, R.anim.ag);
    }

    /**
     * 跳转到订单
     * @param orderId
     */
    private void jumpToOrder(String orderId) {
        // With an empty order id, nothing opens, but the activity still finishes.
        if(!TextUtils.isEmpty(orderId)) {
            Router.build().setTradeLine("order").setPageType("detail")
                    .setAction("jump").putString("orderId", orderId)
                    .putString("from", from)
                    .putString("metric", metric)
                    .open(getContext());
        }
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.ac, R.anim.ag);
    }

    /**
     * Results are forwarded only to BaseBegBuyMatchChild children, after the parent's own
     * handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<ChildComponent> children = getChildren();
        for (int i = 0; i < UtilExport.lists().getSize(children); i++) {
            ChildComponent child = UtilExport.lists().getItem(children, i);
            if (child instanceof BaseBegBuyMatchChild) {
                child.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Edits are applied by type code; only types 4 and 8 trigger a fee recalculation, so a price
     * set through type 2 stays uncalculated until one of those arrives.
     */
    @Override
    public void onModifyEvent(int type, Object params) {
        switch (type) {
            // Stores the new price text only; non-String params are ignored.
            case 2:
                if (detailVo == null) {
                    return;
                }
                // The price is kept as text so the later checks can test its last character.
                if (params instanceof String) {
                    detailVo.setCurrentPrice((String) params);
                }
                break;
            // Anything other than an AddressVo, including null, clears the return address.
            case 3:
                if (detailVo == null) {
                    return;
                }
                if (params instanceof AddressVo) {
                    detailVo.setReturnAddress((AddressVo) params);
                } else {
                    detailVo.setReturnAddress(null);
                }
                break;
            // Sets the amount when it is an Integer and then always recalculates fees.
            case 4:
                if (detailVo != null && params instanceof Integer) {
                    detailVo.setCurrentAmount((Integer) params);
                }
                // Recalculation runs even when the params are not an Integer, using the amount
                // already held.
                refreshRelatedMoney();
                break;
            case 5:
                if (detailVo == null) {
                    return;
                }
                if (params instanceof Boolean) {
                    detailVo.setAgreedProtocol((Boolean) params);
                }
                break;
            // Validation only: it shows a toast for an empty price, a price not ending in 8, or
            // one above 999999, and changes no state; for example "1238" passes, "1239" fails the
            // ending check, and "1000008" fails the limit.
            case 6:
                if (TextUtils.isEmpty(detailVo.getCurrentPrice())) {
                    CheckToast.make("出价不能为空", ToastStyle.WARNING).show();
                    return;
                } else if (!detailVo.getCurrentPrice().endsWith("8")) {
                    CheckToast.make("出价必须以8结尾", ToastStyle.WARNING).show();
                    return;
                }
                if (!TextUtils.isEmpty(detailVo.getCurrentPrice()) && UtilExport.parses().parseDouble(detailVo.getCurrentPrice()) > 999999) {
                    CheckToast.make("出价不能超过999999元", ToastStyle.WARNING).show();
                    return;
                }
                break;
            // Recalculates fees with the current price and amount without changing any field.
            case 8:
                refreshRelatedMoney();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新组件
     */
    public void refreshChildren() {
        // Every child gets the same detailVo reference, not a copy; the adapter is then refreshed
        // in full.
        for (ChildComponent child : getChildren()) {
            child.setData(detailVo);
        }
        childAdapter.notifyDataSetChanged();
    }

    /**
     * Invoked from the placeholder's error or retry state; it simply repeats the detail request.
     */
    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        loadDetail();
    }

    /**
     * Submit checks run in this order: trace, price present, price ending in 8, price at most
     * 999999, return address with an id, protocol agreed, and fees not rejected; the first failed
     * check shows a toast and stops.
     */
    @Override
    public void onClick(View v) {
        // The click trace is recorded before the null check, so it fires even when no detail has
        // loaded.
        if (v.getId() == R.id.a0y) { // 底部提交
            BegBuyMatchTrace.trace(this, "PublishBtnClicked");
            if (detailVo == null) {
                return;
            }
            String currentPrice = detailVo.getCurrentPrice();
            if (TextUtils.isEmpty(currentPrice)) {
                CheckToast.make("出价不能为空", ToastStyle.WARNING).show();
                return;
            } else if (!currentPrice.endsWith("8")) {
                CheckToast.make("出价必须以8结尾", ToastStyle.WARNING).show();
                return;
            }
            // Compared as a double, so "999998" passes and "1000008" is refused.
            if (UtilExport.parses().parseDouble(currentPrice) > 999999) {
                CheckToast.make("出价不能超过999999元", ToastStyle.WARNING).show();
                return;
            }
            // Both a missing address and one with an empty id block submission.
            if (detailVo.getReturnAddress() == null || TextUtils.isEmpty(detailVo.getReturnAddress().getId())) {
                CheckToast.make("请选择回寄地址", ToastStyle.WARNING).show();
                return;
            }
            if (!detailVo.isAgreedProtocol()) {
                CheckToast.make("请阅读并同意卖家须知", ToastStyle.WARNING).show();
                return;
            }
            // After a failed fee calculation, this tap only starts a new calculation; the user has
            // to tap again to publish once it succeeds.
            if (priceRejected) {
                CheckToast.make("重新计算费用", ToastStyle.WARNING).show();
                refreshRelatedMoney();
                return;
            }
            submitPublish();
        } else if (v.getId() == R.id.qf) { // 返回
            getActivity().finish();
        }
    }

    /**
     * 展示加载1.5秒后关闭加载并执行runnable
     *
     * @param runnable 延时执行的任务
     */
    private void runAfterLoading(final Runnable runnable) {
        // The busy dialog stays up for 1500 ms, and then busy is cleared before the task runs.
        showBusyDialog(true, false);
        // Posting through the root view runs the task on the main thread, which the Router and
        // activity calls in the tasks need.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setOnBusy(false);
                if (runnable != null) {
                    runnable.run();
                }
            }
        }, 1500);
    }

    /**
     * 键盘收起时清除输入框焦点
     */
    public void onKeyboardChanged(boolean isShown) {
        // Only the hidden case is handled, and only an EditText loses focus; other focused views
        // are left alone.
        if (!isShown) {
            View currentFocus = getActivity().getCurrentFocus();
            if (currentFocus instanceof EditText) {
                currentFocus.clearFocus();
            }
        }
    }

    public String getSpuId() {
        return spuId;
    }

    public String getSize() {
        return size;
    }

    public String getFrom() {
        return from;
    }

    public String getMetric() {
        return metric;
    }

    /**
     * Supplies the layout that the parent inflates in onCreateView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.gw;
    }
}
