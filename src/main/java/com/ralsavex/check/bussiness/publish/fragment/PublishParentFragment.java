/*
 * Drives the seller's publish form. It loads a publish detail for the route's spuId, sellType,
 * size and from, hands that one PublishDetailVo to every child section, and turns the children's
 * edit events into state changes and server recalculations of the deposit. publishDetailBackup
 * holds the last copy the server confirmed, so a failed recalculation can roll the form back. The
 * pay button checks price, address and agreement, may first ask for a low-price confirmation or
 * let PublishAlertManager show an alert, and then posts the publish request. The server's reply
 * picks one follow-up: an error toast, a verification dialog, a deposit-shortfall dialog, a
 * confirm dialog that resubmits with acceptance, or navigation away that finishes the activity.
 */
package com.ralsavex.check.bussiness.publish.fragment;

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

import com.ralsavex.check.R;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.bussiness.publish.request.CalculatedRelateMoneyRequest;
import com.ralsavex.check.bussiness.publish.request.DoGoodsPublishRequest;
import com.ralsavex.check.bussiness.publish.request.GoodsPublishDetailRequest;
import com.ralsavex.check.bussiness.publish.util.PublishAlertManager;
import com.ralsavex.check.bussiness.publish.util.PublishLogger;
import com.ralsavex.check.bussiness.publish.vo.DepositNotEnoughAlertButtonVo;
import com.ralsavex.check.bussiness.publish.vo.DepositNotEnoughAlertInfoVo;
import com.ralsavex.check.bussiness.publish.vo.DialogInfo;
import com.ralsavex.check.bussiness.publish.vo.DoGoodsPublishRequestParamVo;
import com.ralsavex.check.bussiness.publish.vo.PublishDetailVo;
import com.ralsavex.check.bussiness.publish.vo.PublishResultVo;
import com.ralsavex.check.bussiness.publish.vo.PublishType;
import com.ralsavex.check.bussiness.publish.vo.RelatedMoneyVo;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.checkorder.base.state.ZZAutoSave;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.modulecheckpublish.common.event.CommonCheckBase;
import com.ralsavex.modulecheckpublish.common.view.NoUnderlineClickableSpan;
import com.ralsavex.modulecheckpublish.publish.base.PublishBaseParentFragment;
import com.ralsavex.modulecheckpublish.publish.controller.IPublishEventManager;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ReqMethod;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布参数填写页
 */
@RouteParam
public class PublishParentFragment extends PublishBaseParentFragment implements View.OnClickListener, IPublishEventManager, PlaceHolderCallback {
    /**
     * Editable detail shared with every child through notifyChildren. It is null until a load
     * succeeds and is set back to null when a load fails, which refreshView shows as the error
     * state.
     */
    @ZZAutoSave
    private PublishDetailVo publishDetail;
    /**
     * Copy of publishDetail taken after each successful load and each successful recalculation.
     * requestRelatedMoney restores from it when a recalculation fails, which also discards the
     * edit that triggered it.
     */
    @ZZAutoSave
    private PublishDetailVo publishDetailBackup;
    @ZZAutoSave
    @RouteParam(name = "spuId")
    private String spuId;
    @ZZAutoSave
    @RouteParam(name = "metric")
    private String metric;
    /**
     * Set from a publish response and read by jumpAfterPublish to open the on-sale detail page. It
     * stays unset until a non-null response arrives.
     */
    @ZZAutoSave
    private String infoId;
    @ZZAutoSave
    @RouteParam(name = "sellType")
    private String sellType;

    @ZZAutoSave
    @RouteParam(name = "size")
    private String size;

    @ZZAutoSave
    @RouteParam(name = "from")
    private String from;
    /**
     * Refreshed from publishDetail each time updatePayButton runs, so getIsBusinessCertified
     * reports the state of the last drawn button.
     */
    @ZZAutoSave
    private String isBusinessCertified;

    /**
     * Updated to the current price after each successful recalculation.
     */
    @ZZAutoSave
    private transient String lastPrice = "";
    /**
     * Set when a recalculation fails and cleared when one succeeds. While it is set, the pay
     * button starts a new recalculation instead of publishing, so it never submits with figures
     * from before the rollback.
     */
    @ZZAutoSave
    private boolean needRecalcDeposit = false;
    private View mView;
    private ZZTextView payButton;
    private ZZTextView depositTipView;
    private LottiePlaceHolderLayout placeHolderLayout;
    private View placeholderTarget;
    /**
     * Pixel size for the deposit amount on the pay button, computed once in initView.
     */
    private int dp20;
    /**
     * Kept so that onDestroyView removes the same listener instance that onViewCreated added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Turned on when the user confirms the server's alert in showDialogInfo. Once set, this and
     * every later submit send acceptDialog=1, because this class never resets it.
     */
    private boolean acceptDialog;

    @Override
    protected List<NekoChild> createChildren() {
        // The factory receives this fragment, so the children it builds can be tied to this page.
        PublishFragmentListFactory factory = new PublishFragmentListFactory();
        return factory.createItems(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before loadPublishDetail or refreshView, because both use the
        // placeHolderLayout that initView creates.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initChildren();
        List<NekoChild> children = getChildren();
        // Gives each PublishBaseFragment child this fragment as its event manager, so its edits
        // come back through onModifyEvent. Children of other types are left alone.
        for (int i = 0, count = AppUtils.getCollectionUtils().getSize(children); i < count; i++) {
            NekoChild child = AppUtils.getCollectionUtils().getItem(children, i);
            if (child instanceof PublishBaseFragment) {
                ((PublishBaseFragment) child).setEventManager(this);
            }
        }
        // Registered here and unregistered in onDestroyView, so the subscribers below only fire
        // while the view exists.
        EventBusHelper.register(this);
        // A fresh creation fetches the detail and logs the page show. A recreation from saved
        // state redraws from the current fields instead of loading again, and does not log the
        // show again.
        if (savedInstanceState == null) {
            loadPublishDetail();
            PublishLogger.logPublishPage(this, "PageShow");
        } else {
            refreshView();
        }
        // Requested on every view creation. onClick later lets PublishAlertManager show this alert
        // in place of a direct submit.
        PublishAlertManager.requestAlert(spuId, sellType);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Detects the soft keyboard from the gap between the root view's height and the bottom of
        // the visible frame. With a 2000 px root, a bottom of 2000 gives 0 (hidden) and a bottom
        // of 1200 gives 800 (shown). Gaps from 1 to 100 px trigger neither case.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect= new Rect();
                mView.getWindowVisibleDisplayFrame(rect);
                int diff = mView.getRootView().getHeight() - rect.bottom;
                if (diff == 0) {
                    onKeyboardVisibilityChanged(false);
                } else if (diff > 100) {
                    onKeyboardVisibilityChanged(true);
                }
            }
        };

        mView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        EventBusHelper.unregister(this);
    }

    @Override
    @Nullable
    protected RecyclerView findRecyclerView(View view) {
        return view.findViewById(R.id.a2q);
    }

    /**
     * Binds the pay button, deposit tip and placeholder. It wires clicks for the pay button and
     * for the view whose click finishes the activity, and attaches the placeholder so its retries
     * reach onRetry.
     */
    private void initView() {
        dp20 = AppUtils.getDimensionProvider().dp2px(20.0F);
        placeholderTarget = mView.findViewById(R.id.g7);
        depositTipView = mView.findViewById(R.id.c5);
        payButton = mView.findViewById(R.id.a2o);
        mView.findViewById(R.id.rg).setOnClickListener(this);
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        PlaceHolderUtil.attach(placeholderTarget, placeHolderLayout, this);
        payButton.setOnClickListener(this);
        TypefaceUtils.applyExtraBoldTypeface(payButton);
    }

    /**
     * Shows the loading state, then fetches the detail for the route parameters. Every outcome
     * ends in refreshView, which shows the form for a non-null result and the error state
     * otherwise; from the error state, onRetry loads again.
     */
    private void loadPublishDetail() {
        placeHolderLayout.showLoadingState();
        // String.valueOf turns a null size into the text "null" rather than leaving it null.
        FormRequestEntity.get().addReqParamInfo(GoodsPublishDetailRequest.class)
                .setSpuId(spuId)
                .setSellType(sellType)
                .setSize(String.valueOf(size))
                .setFrom(from)
                .send(getCancellable(), new IReqWithEntityCaller<PublishDetailVo>() {
                    @Override
                    public void onSuccess(@Nullable PublishDetailVo publishDetailVo, IRequestEntity requestEntity) {
                        PublishParentFragment.this.publishDetail = publishDetailVo;
                        if (PublishParentFragment.this.publishDetail != null) {
                            // The backup is taken only when a detail arrived, so a failed reload
                            // keeps the earlier backup.
                            PublishParentFragment.this.publishDetailBackup = PublishParentFragment.this.publishDetail.copy();
                        }
                        refreshView();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        // Clearing the detail makes refreshView show the error state with its
                        // retry. The fail and error callbacks do the same.
                        PublishParentFragment.this.publishDetail = null;
                        refreshView();
                        ToastMaker.make("加载失败，请稍后再试", ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        PublishParentFragment.this.publishDetail = null;
                        refreshView();
                        ToastMaker.make("加载失败，请稍后再试", ToastStyle.ALERT).show();
                    }
                });
    }

    /**
     * Asks the server for the deposit, service fee and estimated revenue for the current price and
     * amount, and expects publishDetail to be non-null. With no price, it clears the figures
     * locally and skips the request. On success it stores the figures, clears needRecalcDeposit
     * and takes a new backup. On failure it restores the last backup, which also undoes the price
     * or amount just changed, and sets needRecalcDeposit.
     */
    private void requestRelatedMoney() {
        if (TextUtils.isEmpty(publishDetail.getCurrentPrice())) {
            publishDetail.setRelatedMoneyVo(null);
            notifyChildren();
            updatePayButton();
            return;
        }
        FormRequestEntity.get().addReqParamInfo(CalculatedRelateMoneyRequest.class)
                .setSpuId(spuId)
                .setSellType(sellType)
                .setSellNum(String.valueOf(publishDetail.getCurrentAmount()))
                .setSellPrice(AppUtils.getPriceFormatter().toRequestPrice(publishDetail.getCurrentPrice()))
                .setFrom(from)
                .send(getCancellable(), new IReqWithEntityCaller<RelatedMoneyVo>() {
                    @Override
                    public void onSuccess(@Nullable RelatedMoneyVo relatedMoneyVo, IRequestEntity requestEntity) {

                        PublishParentFragment.this.needRecalcDeposit = false;
                        PublishParentFragment.this.publishDetail.setRelatedMoneyVo(relatedMoneyVo);
                        PublishParentFragment.this.lastPrice = PublishParentFragment.this.publishDetail.getCurrentPrice();
                        // Backing up after the figures are stored keeps this price paired with its
                        // matching deposit for any later rollback.
                        PublishParentFragment.this.publishDetailBackup = PublishParentFragment.this.publishDetail.copy();
                        notifyChildren();
                        updatePayButton();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        ToastMaker.make("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.ALERT).show();
                        PublishParentFragment.this.publishDetail = PublishParentFragment.this.publishDetailBackup.copy();
                        PublishParentFragment.this.needRecalcDeposit = true;
                        notifyChildren();
                        updatePayButton();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        ToastMaker.make("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.ALERT).show();
                        PublishParentFragment.this.publishDetail = PublishParentFragment.this.publishDetailBackup.copy();
                        PublishParentFragment.this.needRecalcDeposit = true;
                        notifyChildren();
                        updatePayButton();
                    }
                });

    }

    /**
     * Does nothing unless the detail, its calculated figures and a return address are all present.
     * It shows loading, builds the parameters from the current detail and the last calculated
     * deposit, service fee and revenue, and posts them as JSON. Each callback turns loading off
     * first.
     */
    private void submitPublish() {
        if (publishDetail == null || publishDetail.getRelatedMoneyVo() == null || publishDetail.getReturnAddress() == null) {
            return;
        }
        toggleLoading(true);
        RelatedMoneyVo relatedMoneyVo = publishDetail.getRelatedMoneyVo();
        DoGoodsPublishRequestParamVo param = new DoGoodsPublishRequestParamVo();
        // originSellNum is always sent as 0. The price goes through the same toRequestPrice
        // conversion used for recalculation.
        param.setSpuId(String.valueOf(spuId))
                .setSize(size)
                .setSellPrice(AppUtils.getPriceFormatter().toRequestPrice(publishDetail.getCurrentPrice()))
                .setReturnAddressId(publishDetail.getReturnAddress().getId())
                .setSellNum(String.valueOf(publishDetail.getCurrentAmount()))
                .setOriginSellNum("0")
                .setSellType(String.valueOf(sellType))
                .setDepositMoney(relatedMoneyVo.getDepositMoney())
                .setServiceFeeMoney(relatedMoneyVo.getServiceFeeMoney())
                .setEstimateRevenueMoney(relatedMoneyVo.getEstimateRevenueMoney())
                .setFrom(from);
        // This parameter is only added after the user has confirmed the server's alert dialog.
        if (acceptDialog) {
            param.setAcceptDialog("1");
        }
        FormRequestEntity.get()
                .setMethod(ReqMethod.POST)
                .addReqParamInfo(DoGoodsPublishRequest.class)
                .setDoGoodsPublishRequest(param.toJson())
                .send(getCancellable(), new IReqWithEntityCaller<PublishResultVo>() {
                    @Override
                    public void onSuccess(@Nullable PublishResultVo publishResultVo, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        if (publishResultVo != null) {
                            // infoId is kept even when the result reports failure, so a later
                            // jumpAfterPublish can still use it.
                            infoId = publishResultVo.getInfoId();
                        }
                        // The checks run in order: failure, uncertified, deposit shortfall, server
                        // alert, then navigation. Only the first match runs.
                        if (publishResultVo == null || publishResultVo.isFail()) {
                            ToastMaker.make("发布失败，请稍后再试", ToastStyle.ALERT).show();
                        } else {
                            // For an uncertified result, a non-cancellable verification dialog is
                            // built from the server's data. If no dialog data came back, nothing
                            // further happens.
                            if (publishResultVo.isUncertified()) {
                                if (publishResultVo.getAlertWinInfo() != null) {
                                    DialogBuilder.create().setToken("CheckCommonVerifyModule")
                                            .setConfig(new DialogConfig().setData(publishResultVo.getAlertWinInfo()))
                                            .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                                            .setCallback(new DialogCallback() {
                                                @Override
                                                public void onEvent(DialogEvent event) {
                                                   int pos = event.getPosition();
                                                }
                                            }).show(getFragmentManager());
                                }
                            } else if (publishResultVo.isDepositNotEnough()) { //保证金不够弹窗
                                // Either button may be missing. A missing button's label falls
                                // back to 取消, and a missing tip falls back to 保证金不足.
                                final DepositNotEnoughAlertInfoVo depositNotEnoughAlertWinInfo = publishResultVo.getbDepositNotEnoughAlertWinInfo();
                                List<DepositNotEnoughAlertButtonVo> buttons = depositNotEnoughAlertWinInfo == null ? null : depositNotEnoughAlertWinInfo.getButtons();

                                final DepositNotEnoughAlertButtonVo leftBtn = AppUtils.getCollectionUtils().getItem(buttons, 0) == null? null : AppUtils.getCollectionUtils().getItem(buttons, 0);
                                final DepositNotEnoughAlertButtonVo rightBtn = AppUtils.getCollectionUtils().getItem(buttons, 1) == null? null : AppUtils.getCollectionUtils().getItem(buttons, 1);
                                //左按钮
                                String leftButtonDesc = AppUtils.getCollectionUtils().getItem(buttons, 0) == null ? "取消" : AppUtils.getCollectionUtils().getItem(buttons, 0).getButtonDesc();
                                //右按钮
                                String rightButtonDesc = AppUtils.getCollectionUtils().getItem(buttons, 1) == null ? "取消" : AppUtils.getCollectionUtils().getItem(buttons, 1).getButtonDesc();
                                DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType").setConfig(
                                        new DialogConfig().setContent(depositNotEnoughAlertWinInfo == null ? "保证金不足" : depositNotEnoughAlertWinInfo.getTip())
                                                .setOptions(new String[]{leftButtonDesc, rightButtonDesc}))
                                        .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                                        .setCallback(new DialogCallback() {
                                            @Override
                                            public void onEvent(DialogEvent event) {
                                                int pos = event.getPosition();
                                                //保证金不足弹窗内容跳转
                                                DepositNotEnoughAlertButtonVo buttonVoForClick = null;
                                                // Position 1001 maps to the left button and 1002 to
                                                // the right one. A click navigates to the button's
                                                // jumpUrl only when that button exists and its type
                                                // is "1".
                                                if (1001 == pos && leftBtn != null) {
                                                    buttonVoForClick = leftBtn;
                                                } else if (1002 == pos && rightBtn != null) {
                                                    buttonVoForClick = rightBtn;
                                                }
                                                if (buttonVoForClick != null && "1".equals(buttonVoForClick.getType())) {
                                                    Router.parseUrl(buttonVoForClick.getJumpUrl()).navigate(PublishParentFragment.this);
                                                }
                                            }
                                        }).show(getFragmentManager());
                            } else if (publishResultVo.needShowAlertDialog()) {
                                // Confirming this dialog calls submitPublish again with
                                // acceptDialog set.
                                showDialogInfo(publishResultVo);
                            } else {
                                // Navigates to the returned jumpUrl with extras marking it as
                                // coming from publish. For a non-web URL the activity also
                                // finishes with its exit animation; for a web URL the activity
                                // keeps running.
                                String jumpUrl = publishResultVo.getJumpUrl();
                                if (!TextUtils.isEmpty(jumpUrl)) {
                                    Router.parseUrl(jumpUrl)
                                            .putString("needConfirmPay", toString())
                                            .putBoolean("fromPublish", true)
                                            .putInt("publishType", PublishType.TYPE_PUBLISH)
                                            .navigate(PublishParentFragment.this);
                                    if (!AppUtils.getUrlHelper().isWebUrl(jumpUrl)) {
                                        getActivity().finish();
                                        getActivity().overridePendingTransition(R.anim.ag, R.anim.ak);
                                    }
                                } else {
                                    // With no jumpUrl, this opens the on-sale detail page when
                                    // infoId is known, and closes the page in either case.
                                    jumpAfterPublish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        // Shows the server's error message when there is one, and a generic
                        // publish-failed text otherwise.
                        ToastMaker.make(errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg()) ? errorEntity.getRespErrorMsg() : "发布失败，请稍后再试", ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        ToastMaker.make(error != null && !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "发布失败，请稍后再试", ToastStyle.ALERT).show();
                    }
                });
    }

    /**
     * Builds the server's alert for a result that needs confirmation. The segment between the @@
     * markers becomes a colored, clickable link, and the right option marks acceptance and
     * resubmits.
     */
    private void showDialogInfo(PublishResultVo publishResultVo) {
        if (publishResultVo == null || publishResultVo.getDialogInfo() == null) {
            return;
        }
        final DialogInfo dialogInfo = publishResultVo.getDialogInfo();
        String content = dialogInfo.getContent();
        SpannableStringBuilder spannableStringBuilder = null;
        // The span runs from the first @@ to the last, with positions measured after the markers
        // are removed. For "Tap @@here@@ now", startIndex is 4 and endIndex is 10. The prefix "Tap
        // @@here" shrinks to length 8 without markers, so "here" (4 to 8) in "Tap here now" gets
        // the color and the click. A lone @@ gives equal indexes, so no span is made and the
        // marker stays in the text.
        if (content.contains("@@")) {
            int startIndex = content.indexOf("@@");
            int endIndex = content.lastIndexOf("@@");
            if (endIndex > startIndex) {
                int spanEnd = content.substring(0, endIndex).replaceAll("@@", "").length();
                content = content.replaceAll("@@", "");
                spannableStringBuilder = new SpannableStringBuilder(content);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.fc)), startIndex, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The click opens the dialog's jumpUrl only when one was sent.
                spannableStringBuilder.setSpan(new NoUnderlineClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (!TextUtils.isEmpty(dialogInfo.getJumpUrl())) {
                            Router.parseUrl(dialogInfo.getJumpUrl()).navigate(PublishParentFragment.this);
                        }
                    }
                }, startIndex, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        DialogConfig config = new DialogConfig();
        if (spannableStringBuilder == null) {
            config.setContent(content);
        } else {
            config.setContentSpanned(spannableStringBuilder);
        }
        // Empty button texts fall back to 取消 and 确定.
        String leftText = TextUtils.isEmpty(dialogInfo.getCancelText())? "取消": dialogInfo.getCancelText();
        String rightText = TextUtils.isEmpty(dialogInfo.getSureText())? "确定": dialogInfo.getSureText();
        config.setTitle(dialogInfo.getTitle())
                .setOptions(new String[]{leftText, rightText})
                ;

        DialogBuilder.create().setToken("contentDialogWithLink").setConfig(
                config)
                .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        int pos = event.getPosition();
                        // Only position 1002 acts; any other position changes nothing.
                        switch(pos) {
                            case 1002:
                                acceptDialog = true;
                                submitPublish();
                                break;
                            default:
                                break;
                        }
                    }
                }).show(getFragmentManager());
    }

    /**
     * Switches the placeholder to the error state when there is no detail. Otherwise it shows the
     * form, shows the deposit tip only for a business-certified seller with tip text, and pushes
     * the detail to the children and the pay button.
     */
    private void refreshView() {
        if (publishDetail == null) {
            placeHolderLayout.showErrorState();
            return;
        }
        placeHolderLayout.showSuccessState();
        if (publishDetail.isBusinessCertified() && !TextUtils.isEmpty(publishDetail.getDepositTipText())) {
            depositTipView.setVisibility(View.VISIBLE);
            depositTipView.setText(publishDetail.getDepositTipText());
        } else {
            depositTipView.setVisibility(View.GONE);
        }
        notifyChildren();
        updatePayButton();
    }

    /**
     * Certified sellers see a plain finish label. Other sellers see the formatted deposit followed
     * by 支付保证金, with the amount bold and sized to dp20. For a formatted deposit of ¥12, the
     * replace gives ¥ 12 (length 4) and the text becomes "¥ 12   支付保证金". Both spans then cover
     * index 1 up to 4, which is the space and the digits, so the currency sign is not styled.
     */
    private void updatePayButton() {
        String depositMoney = publishDetail.getRelatedMoneyVo() == null || TextUtils.isEmpty(publishDetail.getRelatedMoneyVo().getDepositMoney()) ? null : publishDetail.getRelatedMoneyVo().getDepositMoney();
        String formattedDeposit = PriceFormatter.formatPrice(depositMoney);
        isBusinessCertified = publishDetail.getIsBusinessCertified();
        if (publishDetail.isBusinessCertified()) {
            payButton.setText("完成发布");
        } else {
            formattedDeposit = formattedDeposit.replace("¥", "¥ ");
            SpannableString spannableString = new SpannableString(String.format("%s   支付保证金", formattedDeposit));
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, 1 + formattedDeposit.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(dp20), 1, 1 + formattedDeposit.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            payButton.setText(spannableString);
        }
    }

    /**
     * An account change skips any further publish steps and leaves through jumpAfterPublish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        jumpAfterPublish();
    }

    /**
     * This event retries the publish with the current detail, subject to submitPublish's own
     * checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonCheckBase event) {
        submitPublish();
    }

    /**
     * Opens the on-sale detail for the published infoId when it is known, passing along the route
     * metric. The activity finishes with its exit animation in both cases.
     */
    private void jumpAfterPublish() {
        if (!TextUtils.isEmpty(infoId)) {
            Router.createJumpBus()
                    .setTradeLine("goods")
                    .setPageType("onsaledetail")
                    .setAction("jump")
                    .putString("infoId", infoId)
                    .putBoolean("fromPublish", true)
                    .putInt("publishType", PublishType.TYPE_PUBLISH)
                    .putString("metric", metric)
                    .navigate(getContext());
        }
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.ag, R.anim.ak);
    }

    /**
     * Receives edits from the children, keyed by event type. Types 2, 3 and 5 only store the
     * price, return address or agreement. Type 4 stores the amount and recalculates, and type 8
     * recalculates for the stored values. Type 6 only checks the price and shows a toast for the
     * first rule it breaks. Payloads of the wrong class are ignored, except for type 3, where they
     * clear the address.
     */
    @Override
    public void onModifyEvent(int eventType, Object extraData) {
        switch (eventType) {
            case 2:
                if (publishDetail != null) {
                    if (extraData instanceof String) {
                        publishDetail.setCurrentPrice((String) extraData);
                    }
                }
                break;
            case 3:
                if (publishDetail != null) {
                    if (extraData instanceof AddressVo) {
                        publishDetail.setReturnAddress((AddressVo)extraData);
                    } else {
                        publishDetail.setReturnAddress(null);
                    }
                }
                break;
            case 4:
                if (publishDetail != null) {
                    if (extraData instanceof Integer) {
                        publishDetail.setCurrentAmount((Integer) extraData);
                    }
                }
                // Recalculation runs even when the payload was not an Integer, using the amount
                // already stored.
                requestRelatedMoney();
                break;
            case 5:
                if (publishDetail != null) {
                    if (extraData instanceof Boolean) {
                        publishDetail.setAgreedProtocol((Boolean) extraData);
                    }
                }
                break;
            case 6:
                // These are the same price rules the pay button applies: not empty, ending in 8,
                // and no more than 999999.
                if (TextUtils.isEmpty(publishDetail.getCurrentPrice())) {
                    ToastMaker.make("出价不能为空", ToastStyle.ALERT).show();
                    return;
                }
                if (!publishDetail.getCurrentPrice().endsWith("8")) {
                    ToastMaker.make("出价必须以8结尾", ToastStyle.ALERT).show();
                    return;
                }
                if (!TextUtils.isEmpty(publishDetail.getCurrentPrice()) && AppUtils.getNumberParser().parseDouble(publishDetail.getCurrentPrice()) > 999999) {
                    ToastMaker.make("出价不能超过999999元", ToastStyle.ALERT).show();
                    return;
                }
                break;
            case 8:
                requestRelatedMoney();
                break;
        }
    }

    /**
     * Hands the same detail object to every child, then redraws the whole list. Callers run it
     * after each change to publishDetail.
     */
    public void notifyChildren() {
        for (NekoChild child : getChildren()) {
            child.handleArgs(publishDetail);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State retryState) {
        // A retry from the placeholder reloads the detail from scratch.
        loadPublishDetail();
    }

    @Override
    public void onClick(View v) {
        // The checks run in order and stop at the first failure with a toast: a price is present,
        // it ends in 8, it is at most 999999, a return address with an id is set, the agreement is
        // accepted, and no recalculation is pending. A pending recalculation is started instead of
        // publishing.
        if (v.getId() == R.id.a2o) {
            PublishLogger.logPublishPage(this, "PayMarginBtnClick");
            if (publishDetail == null) {
                return;
            }
            String currentPrice = publishDetail.getCurrentPrice();
            if (TextUtils.isEmpty(currentPrice)) {
                ToastMaker.make("出价不能为空", ToastStyle.ALERT).show();
                return;
            }
            if (!currentPrice.endsWith("8")) {
                ToastMaker.make("出价必须以8结尾", ToastStyle.ALERT).show();
                return;
            }
            if (AppUtils.getNumberParser().parseDouble(currentPrice) > 999999) {
                ToastMaker.make("出价不能超过999999元", ToastStyle.ALERT).show();
                return;
            }
            if (publishDetail.getReturnAddress() == null || TextUtils.isEmpty(publishDetail.getReturnAddress().getId())) {
                ToastMaker.make("请选择回寄地址", ToastStyle.ALERT).show();
                return;
            }
            if (!publishDetail.isAgreedProtocol()) {
                ToastMaker.make("请阅读并同意卖家须知", ToastStyle.ALERT).show();
                return;
            }
            if (needRecalcDeposit) {
                ToastMaker.make("重新计算保证金", ToastStyle.ALERT).show();
                requestRelatedMoney();
                return;
            }

            // lowerLimit is the lowest price times the rate, divided by 10000 and then by 100, cut
            // to an int. With lowestPrice 10000 and rate 5000, this gives 10000 × 5000 / 10000 /
            // 100 = 50, so a price of 50 or less asks for confirmation first.
            int lowerLimit = (int) (AppUtils.getNumberParser().parseInt(publishDetail.getLowestPrice()) * 1F * AppUtils.getNumberParser().parseInt(publishDetail.getLowestSellPriceRate()) / 10000 / 100);
            // At or below the limit, a dialog showing the formatted lowest price publishes only on
            // position 1002, and PublishAlertManager is not consulted. Above the limit,
            // PublishAlertManager may show its alert, and publishing goes ahead directly only when
            // it shows none.
            if (!TextUtils.isEmpty(publishDetail.getCurrentPrice()) && AppUtils.getNumberParser().parseDouble(publishDetail.getCurrentPrice()) <= lowerLimit) {
                final String lowestPriceStr = PriceFormatter.formatPrice(publishDetail.getLowestPrice());
                DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType").setConfig(
                        new DialogConfig().setContent(String.format(AppUtils.getAppProvider().getString(R.string.pp), lowestPriceStr))
                                .setOptions(new String[]{"取消", "确认"}))
                        .setStyle(new DialogButtonConfig().setPosition(0))
                        .setCallback(new DialogCallback() {
                            @Override
                            public void onEvent(DialogEvent event) {
                                int pos = event.getPosition();
                                switch (pos) {
                                    case 1002:
                                        submitPublish();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show(getFragmentManager());
            } else if (!PublishAlertManager.showAlertIfNeeded(getFragmentManager())) {
                submitPublish();
            }
        } else if (v.getId() == R.id.rg) {
            // The other wired view closes the page without publishing.
            getActivity().finish();
        }
    }

    /**
     * When the keyboard hides, focus is cleared from a focused EditText. A shown keyboard changes
     * nothing.
     */
    public void onKeyboardVisibilityChanged(boolean showed) {
        if (!showed) {
            View focused = getActivity().getCurrentFocus();
            if (focused instanceof EditText) {
                focused.clearFocus();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jf;
    }

    public String getSpuId() {
        return spuId;
    }

    public String getSize() {
        return size;
    }

    public String getSellType() {
        return sellType;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Returns the value last copied by updatePayButton, which is null before the first draw.
     */
    public String getIsBusinessCertified() {
        return isBusinessCertified;
    }

    public String getMetric() { return metric; };
}
