/*
 * Drives the screen for editing an existing buy request: it loads the request's details, lets
 * child items edit price, quantity, return address, consignment and protocol consent, recalculates
 * the related fees, and submits the edited request. Child items report each edit through
 * onModifyEvent, which updates the shared detailVo and, for fee-relevant edits, calls
 * requestRelatedMoney. originalDetailVo is the last good snapshot; a failed fee recalculation
 * restores it and sets needRecalculate. The publish button runs the checks in onClick before
 * submitPublish, and handlePublishResult routes the server's answer to a toast, a dialog, a retry
 * or navigation.
 */
package com.ralsavex.modulecheckpublish.begbuy.edit.fragment;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.checkorder.base.state.ZZAutoSave;
import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.detail.buydemand.BuyDemandDepositMoneyRequest;
import com.ralsavex.modulecheckpublish.begbuy.detail.event.BegBuyArgs;
import com.ralsavex.modulecheckpublish.begbuy.edit.BegBuyEditTracker;
import com.ralsavex.modulecheckpublish.begbuy.edit.request.BegBuyEditDetailRequest;
import com.ralsavex.modulecheckpublish.begbuy.edit.request.BegBuyEditSubmitRequest;
import com.ralsavex.modulecheckpublish.begbuy.edit.vo.BegBuyEditDetailVo;
import com.ralsavex.modulecheckpublish.begbuy.edit.vo.BegBuyEditDoRequestVo;
import com.ralsavex.modulecheckpublish.begbuy.publish.callback.BegBuyPublishCallback;
import com.ralsavex.modulecheckpublish.begbuy.publish.vo.ConsignInfoVo;
import com.ralsavex.modulecheckpublish.common.event.CommonCheckBase;
import com.ralsavex.modulecheckpublish.common.view.NoUnderlineClickableSpan;
import com.ralsavex.modulecheckpublish.publish.base.PublishBaseParentFragment;
import com.ralsavex.modulecheckpublish.publish.controller.IPublishEventManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.DepositNotEnoughAlertButtonVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.DepositNotEnoughAlertInfoVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.DialogInfo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.PublishResultVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.RelatedMoneyVo;
import com.ralsavex.modulecheckpublish.util.PriceFormatUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ReqMethod;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestDefiner;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderAttacher;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click listener, placeholder retry callback and event manager, so header,
 * button, retry and child-item events all end up in the methods below.
 */
@RouteParam
public class BegBuyEditFragment extends PublishBaseParentFragment implements View.OnClickListener, BegBuyPublishCallback, IPublishEventManager, PlaceHolderCallback {
    /**
     * Becomes true once the user confirms the server's alert dialog and is sent as acceptDialog
     * "1"; nothing here sets it back, so any later submit from this fragment also sends "1".
     */
    private boolean acceptDialog;
    @ZZAutoSave
    protected String spuId;
    @ZZAutoSave
    protected String size;
    @ZZAutoSave
    protected String depositChangeState;
    /**
     * Defaults to "3" and is replaced by the detail's sell type only when that is non-empty;
     * isSpecialSellType compares it with "4".
     */
    @ZZAutoSave
    protected String sellType = "3";
    @ZZAutoSave
    protected String sellNum;
    /**
     * Set from the detail's consign selection and by edit type 9; when true, onClick does not
     * require a return address, and both requests send it as "1" or "0".
     */
    @ZZAutoSave
    private boolean isConsign;
    @ZZAutoSave
    @RouteParam(name = "buyDemandId")
    protected String buyDemandId;
    @ZZAutoSave
    @RouteParam(name = "from")
    protected String from;
    /**
     * The working copy that child items read in refreshChildren and that the edit events change;
     * null means loading failed, and most methods then return early.
     */
    @ZZAutoSave
    protected BegBuyEditDetailVo detailVo;
    /**
     * Snapshot taken after a successful detail load or fee calculation; a failed fee request
     * copies it back over detailVo so the screen drops the edits that were not priced.
     */
    @ZZAutoSave
    protected BegBuyEditDetailVo originalDetailVo;
    @ZZAutoSave
    protected transient String lastCurrentPrice = "";
    @ZZAutoSave
    @RouteParam(name = "metric")
    protected String metric;
    protected View mView;
    protected ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    protected View containerView;
    protected TextView publishBtn;
    protected TextView bailDescView;

    protected CheckOrderLottiePlaceHolderLayout placeHolderLayout;
    /**
     * Set when a fee recalculation fails, so the next publish click recalculates again instead of
     * submitting with stale fees; a successful recalculation clears it.
     */
    @ZZAutoSave
    protected boolean needRecalculate = false;
    /**
     * Pixel size of 20dp, used by updatePayButton to enlarge the deposit amount on the button.
     */
    protected int dp20;

    /**
     * The child item list comes from the page factory with this fragment passed in, so the items
     * can read its getters such as getSpuId and getSellType.
     */
    @Override
    protected List<NekoChild> createChildren() {
        return new BegBuyEditPageFactory().createItems(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; initView must then run before initChildren and the
        // detail request, because they use placeHolderLayout, publishBtn and the other views it
        // looks up.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initChildren();
        List<NekoChild> childrenList = getChildren();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(childrenList); i++) {
            NekoChild nekoChild = AppUtils.getCollectionUtils().getItem(childrenList, i);
            // Only children of type BegBuyEditBaseFragment get this fragment as their event
            // manager; their edits then reach onModifyEvent.
            if (nekoChild instanceof BegBuyEditBaseFragment) {
                ((BegBuyEditBaseFragment) nekoChild).setEventManager(this);
            }
        }
        // Registered here and unregistered in onDestroyView so the account-change and check events
        // below are only delivered while the view exists.
        EventBusHelper.register(this);
        // A fresh start loads the detail from the server and logs the page view; with saved state
        // the views are rebuilt from the fields as they stand, without a new request.
        if (savedInstanceState == null) {
            requestDetail();
            BegBuyEditTracker.trackBuyDemandEvent(this, "PageShow");
        } else {
            refreshViews();
        }
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Compares the root view height with the bottom of the visible window frame on each layout
        // pass to infer whether the soft keyboard is open.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                android.graphics.Rect r = new android.graphics.Rect();
                mView.getWindowVisibleDisplayFrame(r);
                // A height difference above 100px is treated as the soft keyboard being shown
                int heightDiff = mView.getRootView().getHeight() - r.bottom;
                // A difference of exactly zero counts as closed, above 100 as open; values from 1
                // to 100 leave the state unreported.
                if (heightDiff == 0) {
                    onKeyboardVisibilityChanged(false);
                } else if (heightDiff > 100) {
                    onKeyboardVisibilityChanged(true);
                }
            }
        };
        // Removed again in onDestroyView so the listener does not outlive this view.
        mView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mView must still be the view that the listener was added to, which holds because
        // onCreateView assigns it once per view.
        mView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        EventBusHelper.unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_publish_fragment_edit;
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View view) {
        return (RecyclerView) view.findViewById(R.id.publish_recycler);
    }

    /**
     * Looks up the views that later methods use; the placeholder layout is attached over the
     * container so loading, error and success states can cover the list.
     */
    protected void initView() {
        dp20 = AppUtils.getDimensionProvider().dp2px(20.0F);
        containerView = mView.findViewById(R.id.container);
        bailDescView = (TextView) mView.findViewById(R.id.bail_desc_tv);
        publishBtn = (TextView) mView.findViewById(R.id.publish_btn);
        mView.findViewById(R.id.img_head_bar_exit).setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.title)).setText(getTitle());

        placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(getContext());
        // Passing this as the callback makes a retry from the error state call onRetry, which
        // repeats requestDetail.
        PlaceHolderAttacher.attach(containerView, placeHolderLayout, this);

        publishBtn.setOnClickListener(this);
        TypefaceUtils.applyExtraBoldTypeface(publishBtn);
    }

    /**
     * Shows the loading state, then fetches the detail for buyDemandId and from; each outcome ends
     * in refreshViews, which shows the error state when detailVo is null.
     */
    protected void requestDetail() {
        placeHolderLayout.showLoadingState();
        FormRequestEntity.get().addReqParamInfo(BegBuyEditDetailRequest.class)
                .withBuyDemandId(buyDemandId)
                .withFrom(from)
                .send(getCancellable(), new IReqWithEntityCaller<BegBuyEditDetailVo>() {
                    @Override
                    public void onSuccess(@Nullable BegBuyEditDetailVo detailVo, IRequestEntity entity) {
                        // The response replaces detailVo even when it is null; the sell type and
                        // snapshot are only taken from a non-null response.
                        BegBuyEditFragment.this.detailVo = detailVo;
                        if (BegBuyEditFragment.this.detailVo != null) {
                            BegBuyEditFragment.this.sellType = TextUtils.isEmpty(BegBuyEditFragment.this.detailVo.getSellType()) ?
                                    "3" : BegBuyEditFragment.this.detailVo.getSellType();
                            // The snapshot is a copy, so later edits to detailVo do not alter the
                            // rollback state.
                            originalDetailVo = BegBuyEditFragment.this.detailVo.copy();
                        }
                        refreshViews();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                        detailVo = null;
                        refreshViews();
                        ListenerRegistry.showMessage("加载失败，请稍后再试", ToastStyle.DEFAULT);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity entity) {
                        detailVo = null;
                        refreshViews();
                        ListenerRegistry.showMessage("加载失败，请稍后再试", ToastStyle.DEFAULT);
                    }

                });
    }

    /**
     * Asks the server for the deposit, service fee and revenue figures for the current price,
     * amount, consign choice and return address, then pushes them to the child items and the
     * publish button.
     */
    protected void requestRelatedMoney() {
        if (detailVo == null) return;
        // With no price there is nothing to price, so the fee figures are cleared locally and no
        // request is sent.
        boolean needLoading = !TextUtils.isEmpty(detailVo.getCurrentPrice());
        if (!needLoading) {
            detailVo.setRelatedMoneyVo(null);
            refreshChildren();
            updatePayButton();
            return;
        }
        // spuId is the value refreshViews copied from the detail; the price goes through the
        // request-price formatter and the address id is null when no address is set.
        FormRequestEntity.get().addReqParamInfo(BuyDemandDepositMoneyRequest.class)
                .setSpuId(spuId)
                .setSellType(sellType)
                .setIsConsign(isConsign ? "1" : "0")
                .setSellNum(String.valueOf(detailVo.getCurrentAmount()))
                .setSellPrice(AppUtils.getPriceFormatter().toRequestPrice(detailVo.getCurrentPrice()))
                .setAddressId(detailVo.getReturnAddress() != null ? detailVo.getReturnAddress().getId() : null)
                .setFrom(from)
                .send(getCancellable(), new IReqWithEntityCaller<RelatedMoneyVo>() {
                    @Override
                    public void onSuccess(@Nullable RelatedMoneyVo relatedMoneyVo, IRequestEntity entity) {
                        // On success the new figures are attached, and the snapshot is retaken so
                        // a later failure rolls back to this priced state.
                        needRecalculate = false;
                        detailVo.setRelatedMoneyVo(relatedMoneyVo);
                        lastCurrentPrice = detailVo.getCurrentPrice();
                        originalDetailVo = detailVo.copy();
                        refreshChildren();
                        updatePayButton();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                        ListenerRegistry.showMessage("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.DEFAULT);
                        // On failure detailVo becomes a copy of the last snapshot, so the edit
                        // that triggered the request is undone in the UI, and the flag forces a
                        // recalculation before the next submit.
                        detailVo = originalDetailVo.copy();
                        needRecalculate = true;
                        refreshChildren();
                        updatePayButton();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity entity) {
                        ListenerRegistry.showMessage("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.DEFAULT);
                        detailVo = originalDetailVo.copy();
                        needRecalculate = true;
                        refreshChildren();
                        updatePayButton();
                    }

                });
    }

    /**
     * Sends the edited request built by buildPublishRequest with the loading indicator on; every
     * outcome is passed to handlePublishResult, which turns the indicator off.
     */
    protected void submitPublish() {
        if (detailVo == null) {
            return;
        }
        toggleLoading(true);
        buildPublishRequest().send(getCancellable(), new IReqWithEntityCaller<PublishResultVo>() {
            @Override
            public void onSuccess(@Nullable PublishResultVo publishResultVo, IRequestEntity entity) {
                handlePublishResult(publishResultVo, true, null);
            }

            // A failure uses the server's error message when it has one and falls back to
            // getDefaultErrorMsg otherwise.
            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                String msg = (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) ?
                        errorEntity.getRespErrorMsg() : getDefaultErrorMsg();
                handlePublishResult(null, false, msg);
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity entity) {
                toggleLoading(false);
                String msg = (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) ?
                        reqError.getMessage() : getDefaultErrorMsg();
                handlePublishResult(null, false, msg);
            }

        });
    }

    /**
     * Only one branch runs per result, checked in this order: missing or failed result,
     * uncertified account, deposit changed, deposit not enough, alert dialog needed, then normal
     * success; a request failure just shows msg.
     */
    public void handlePublishResult(PublishResultVo publishResultVo, boolean isSuccess, String msg) {
        toggleLoading(false);
        if (isSuccess) {
            // A null result counts as a failure even when the request itself succeeded.
            if (publishResultVo == null || publishResultVo.isFail()) {
                ListenerRegistry.showMessage(getDefaultErrorMsg(), ToastStyle.DEFAULT);
            } else if (publishResultVo.isUncertified()) { // 未认证弹窗
                if (publishResultVo.getAlertWinInfo() != null) {
                    DialogBuilder.create()
                            .setToken("CheckCommonVerifyModule")
                            .setConfig(new DialogConfig()
                                    .setData(publishResultVo.getAlertWinInfo()))
                            .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                            .setCallback(new DialogCallback() {
                                @Override
                                public void onEvent(DialogEvent event) {
                                    event.getPosition();
                                }
                            }).show(getFragmentManager());
                }
            } else if (publishResultVo.isDepositChange()) {
                // When the deposit changed, the fees are recalculated, the server tip or a default
                // text is shown, and depositChangeState is set to "1".
                requestRelatedMoney();
                ListenerRegistry.showMessage(TextUtils.isEmpty(publishResultVo.getPublishedTip()) ? "保证金发生变化" : publishResultVo.getPublishedTip(), ToastStyle.DEFAULT);
                depositChangeState = "1";
            } else if (publishResultVo.isDepositNotEnough()) { //保证金不足

                // The first two buttons from the alert info become the dialog's left and right
                // options; a missing button gets the cancel label.
                final DepositNotEnoughAlertInfoVo alertWinInfo = publishResultVo.getbDepositNotEnoughAlertWinInfo();
                final List<DepositNotEnoughAlertButtonVo> buttons = alertWinInfo == null ? null : alertWinInfo.getButtons();
                String btnLeft = AppUtils.getCollectionUtils().getItem(buttons, 0) == null ? "取消" : AppUtils.getCollectionUtils().getItem(buttons, 0).getButtonDesc();
                String btnRight = AppUtils.getCollectionUtils().getItem(buttons, 1) == null ? "取消" : AppUtils.getCollectionUtils().getItem(buttons, 1).getButtonDesc();
                DialogBuilder.create()
                        .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                        .setConfig(new DialogConfig<>().setContent(alertWinInfo == null ? "保证金不足" : alertWinInfo.getTip()).setOptions(new String[]{btnLeft, btnRight}))
                        .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                        .setCallback(new DialogCallback() {
                            @Override
                            public void onEvent(DialogEvent event) {
                                // Position 1001 maps to the first button and 1002 to the second;
                                // any other position selects no button.
                                int position = event.getPosition();
                                DepositNotEnoughAlertButtonVo buttonVo = null;
                                if (position == 1001) {
                                    buttonVo = AppUtils.getCollectionUtils().getItem(buttons, 0);
                                } else if (position == 1002) {
                                    buttonVo = AppUtils.getCollectionUtils().getItem(buttons, 1);
                                }
                                // Only a button whose type is "1" opens its jump URL; other
                                // buttons just close the dialog.
                                if (buttonVo != null && "1".equals(
                                        buttonVo.getType())) {
                                    Router.parseUrl(buttonVo.getJumpUrl()).navigate(BegBuyEditFragment.this);
                                }
                            }
                        }).show(getFragmentManager());
            } else {
                // An alert dialog from the server goes first; confirming it resubmits with
                // acceptDialog set.
                if (publishResultVo.needShowAlertDialog()) {
                    showDialogInfo(publishResultVo);
                } else {
                    // On a plain success the edit page opens the jump URL with publishType 2 when
                    // deposits are supported and 3 otherwise, and with no URL it just closes.
                    String jumpUrl = publishResultVo.getJumpUrl();
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        Router.parseUrl(jumpUrl)
                                .putString("needConfirmPay", toString())
                                .putBoolean("fromPublish", true)
                                .putInt("publishType", isDepositSupported() ? 2 : 3)
                                .navigate(BegBuyEditFragment.this);
                        // Only a non-web target closes this activity with the slide animation; a
                        // web URL opens on top and leaves the edit page in place.
                        if (!AppUtils.getUrlHelper().isWebUrl(jumpUrl)) {
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                        }
                    } else {
                        getActivity().finish();
                    }
                    // Posts the buy demand id on the event bus after navigating, so subscribers
                    // can react to the edited request.
                    postBegBuyDetailEvent();
                }
            }
        } else {
            ListenerRegistry.showMessage(msg, ToastStyle.DEFAULT);
        }
    }

    /**
     * Shows the server's alert with its title, content and button texts, falling back to cancel
     * and confirm labels when they are empty; the right button resubmits.
     */
    private void showDialogInfo(PublishResultVo publishResultVo) {
        if (publishResultVo == null || publishResultVo.getDialogInfo() == null) return;
        // The marker math below relies on getContent() being non-null. Both indexes come from the
        // unstripped text. Removing the "@@" markers before end shifts it left by their length, so
        // the span runs from start to end - 2 for one pair. Example: "ab@@cd@@ef" gives start=2
        // and end=6, the stripped text is "abcdef", and the span 2..4 covers "cd".
        final DialogInfo dialogInfo = publishResultVo.getDialogInfo();
        String displayContent = dialogInfo.getContent();
        SpannableStringBuilder sb = null;
        // Text between the "@@" markers becomes a colored, clickable link
        if (displayContent.contains("@@")) {
            int start = displayContent.indexOf("@@");
            int end = displayContent.lastIndexOf("@@");
            // A single "@@" gives start equal to end, so no span is made and the text is shown
            // with the marker as is.
            if (end > start) {
                // Text between the first and last marker pair is linked; any markers in between
                // are stripped as well, which shortens spanEnd by 2 for each pair before end.
                int spanEnd = displayContent.substring(0, end).replaceAll("@@", "").length();
                String plainContent = displayContent.replaceAll("@@", "");
                sb = new SpannableStringBuilder(plainContent);
                sb.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.check_publish_deep_purple)), start, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.setSpan(new NoUnderlineClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (!TextUtils.isEmpty(dialogInfo.getJumpUrl())) {
                            Router.parseUrl(dialogInfo.getJumpUrl()).navigate(BegBuyEditFragment.this);
                        }
                    }
                }, start, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // Plain content is used when no link span was built, spanned content otherwise.
        DialogConfig dialogConfig = new DialogConfig<>();
        if (sb == null) {
            dialogConfig.setContent(displayContent);
        } else {
            dialogConfig.setContentSpanned(sb);
        }
        String btnLeft = TextUtils.isEmpty(dialogInfo.getCancelText()) ? "取消" : dialogInfo.getCancelText();
        String btnRight = TextUtils.isEmpty(dialogInfo.getSureText()) ? "确定" : dialogInfo.getSureText();
        dialogConfig.setTitle(dialogInfo.getTitle())
                .setOptions(new String[]{btnLeft, btnRight});
        DialogBuilder.create()
                .setToken("contentDialogWithLink")
                .setConfig(dialogConfig)
                .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        int position = event.getPosition();
                        // Only the right-hand button, position 1002, accepts the dialog; any other
                        // position leaves the draft unsent.
                        if (position == 1002) {
                            acceptDialog = true;
                            submitPublish();
                        }
                    }
                }).show(getFragmentManager());
    }

    /**
     * The event carries only the buy demand id.
     */
    private void postBegBuyDetailEvent() {
        BegBuyArgs args = new BegBuyArgs();
        args.setBegBuyId(buyDemandId);
        EventBusHelper.post(args);
    }

    /**
     * Copies the loaded detail into the screen: sets the fields used by the fee request, fixes the
     * starting amount, shows the deposit tip, refreshes the child items and seeds the fee figures
     * from the detail's own values.
     */
    protected void refreshViews() {
        if (detailVo == null) {
            placeHolderLayout.showErrorState();
            return;
        }

        // spuId, size and sellNum are taken from the detail here, so requestRelatedMoney depends
        // on this having run first.
        sellNum = detailVo.getSellNum();
        spuId = String.valueOf(detailVo.getSpuId());
        size = detailVo.getSize();

        // isConsign is only updated when consign info exists; otherwise it keeps its current
        // value.
        if (detailVo.getConsignInfo() != null) {
            isConsign = ConsignInfoVo.TYPE_SELECTED.equals(detailVo.getConsignInfo().getSelect());
        }
        // The sell amount is parsed with 1 as the fallback and raised to at least 1, so "0" or a
        // negative number gives an amount of 1.
        int sellNum = AppUtils.getNumberParser().parseInt(detailVo.getSellNum(), 1);
        if (sellNum < 1) sellNum = 1;
        detailVo.setCurrentAmount(sellNum);
        placeHolderLayout.showSuccessState();
        if (detailVo.isBusinessCertified() && !TextUtils.isEmpty(detailVo.getDepositTipText())) {
            bailDescView.setVisibility(View.VISIBLE);
            bailDescView.setText(detailVo.getDepositTipText());
        } else {
            bailDescView.setVisibility(View.GONE);
        }
        refreshChildren();
        // The fee figures start from the values in the detail response, so the pay button can
        // compare deposits before any recalculation.
        RelatedMoneyVo relatedMoneyVo = new RelatedMoneyVo();
        relatedMoneyVo.setServiceFeeMoney(detailVo.getServiceFeeMoney());
        relatedMoneyVo.setDepositMoney(detailVo.getDepositMoney());
        relatedMoneyVo.setEstimateRevenueMoney(detailVo.getEstimateRevenueMoney());
        relatedMoneyVo.setServiceFeeListVo(detailVo.getServiceFeeListVo());
        detailVo.setRelatedMoneyVo(relatedMoneyVo);
        // The deposit-changed toast only appears when isDepositSupported is true and the detail
        // reports a change.
        if (isDepositSupported() && detailVo.isDepositMoneyChanged()) {
            ListenerRegistry.showMessage("保证金发生变化", ToastStyle.DEFAULT);
        }
        updatePayButton();
    }

    /**
     * Chooses between a "pay deposit" label with the formatted amount and the plain finish-edit
     * label, depending on whether payment is needed and the deposit differs.
     */
    protected void updatePayButton() {
        String deposit = null;
        if (detailVo.getRelatedMoneyVo() != null && !TextUtils.isEmpty(detailVo.getRelatedMoneyVo().getDepositMoney())) {
            deposit = detailVo.getRelatedMoneyVo().getDepositMoney();
        }
        deposit = PriceFormatUtil.formatPrice(deposit);
        // The deposit counts as unchanged only when the server reported no change, fee figures
        // exist and their deposit equals the detail's original deposit.
        boolean isDepositSame = (!detailVo.isDepositMoneyChanged() && detailVo.getRelatedMoneyVo() != null)
                && AppUtils.getToolUtils().isEqual(detailVo.getRelatedMoneyVo().getDepositMoney(), detailVo.getDepositMoney());
        if (detailVo.needPay() && !isDepositSame) {
            // A space is put after the yuan sign; for a formatted "¥30" this gives "¥ 30", and the
            // spans below cover indexes 1 to 4, the space and "30".
            deposit = deposit.replace("\u00a5", "\u00a5 ");
            SpannableString spannableString = new SpannableString(String.format("%s   支付定金", deposit));
            // Bold and the 20dp size apply to the same range, leaving the yuan sign and the
            // trailing text at the normal style.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, deposit.length() + 1 - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(dp20), 1, deposit.length() + 1 - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            publishBtn.setText(spannableString);
        } else {
            publishBtn.setText("完成编辑");
        }
    }


    /**
     * After an account change this edit page closes and the detail page of the same request opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        jumpToBuyDemandDetail();
    }

    /**
     * The detail page is only opened when a buy demand id exists, but this activity is closed
     * either way.
     */
    private void jumpToBuyDemandDetail() {
        if (!TextUtils.isEmpty(buyDemandId)) {
            Router.createJumpBus()
                    .setTradeLine("goods")
                    .setPageType("buyingDemandDetail")
                    .setAction("jump")
                    .putString("buyDemandId", buyDemandId)
                    .putString("from", from)
                    .putInt("publishType", 1)
                    .putString("metric", metric)
                    .navigate(getContext());
        }
        getActivity().finish();
        getActivity().overridePendingTransition(com.ralsavex.modulecheckpublish.R.anim.slide_in_from_right,
                com.ralsavex.modulecheckpublish.R.anim.slide_out_to_left);
    }

    /**
     * A check event triggers a submit, without running the checks in onClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonCheckBase event) {
        submitPublish();
    }

    /**
     * Handles edits from the child items by type code: 2 price, 3 return address, 4 amount, 5
     * protocol consent, 6 price check, 8 recalculate, 9 consignment.
     */
    @Override
    public void onModifyEvent(int type, Object data) {
        switch (type) {
            // A new price is stored without recalculating; fees for it are fetched when type 8
            // arrives.
            case 2:
                if (detailVo == null || !(data instanceof String)) return;
                detailVo.setCurrentPrice((String) data);
                break;
            // Any data that is not an AddressVo clears the address, and the fees are recalculated
            // even when detailVo is null, where requestRelatedMoney returns early.
            case 3:
                if (detailVo != null) {
                    if (data instanceof AddressVo) {
                        detailVo.setReturnAddress((AddressVo) data);
                    } else {
                        detailVo.setReturnAddress(null);
                    }
                }
                requestRelatedMoney();
                break;
            // The amount is kept both as the int used by the fee request and as the sellNum
            // string.
            case 4:
                if (detailVo != null && data instanceof Integer) {
                    detailVo.setCurrentAmount((Integer) data);
                    detailVo.setSellNum(String.valueOf((Integer) data));
                }
                requestRelatedMoney();
                break;
            case 5:
                if (detailVo == null || !(data instanceof Boolean)) return;
                detailVo.setAgreedProtocol((Boolean) data);
                break;
            // Runs the same price checks as the publish button, empty, not ending in 8, above
            // 999999, and only shows a message; nothing is stored.
            case 6:
                if (detailVo == null) break;
                if (TextUtils.isEmpty(detailVo.getCurrentPrice())) {
                    ListenerRegistry.showMessage("出价不能为空", ToastStyle.DEFAULT);
                    break;
                }
                if (!detailVo.getCurrentPrice().endsWith("8")) {
                    ListenerRegistry.showMessage("出价必须以8结尾", ToastStyle.DEFAULT);
                    break;
                }
                if (!TextUtils.isEmpty(detailVo.getCurrentPrice()) && AppUtils.getNumberParser().parseDouble(detailVo.getCurrentPrice()) > 999999) {
                    ListenerRegistry.showMessage("出价不能超过999999元", ToastStyle.DEFAULT);
                    break;
                }
                break;
            // Recalculates using whatever price is currently set; an empty price clears the fee
            // figures.
            case 8:
                requestRelatedMoney();
                break;
            // Non-boolean data is ignored; otherwise the consign choice changes what the fee
            // request sends.
            case 9:
                if (detailVo == null || !(data instanceof Boolean)) {
                    return;
                }
                isConsign = (boolean) data;
                requestRelatedMoney();
                break;
            default:
                break;
        }
    }

    /**
     * Hands the shared detailVo to each child item, then redraws the whole list.
     */
    public void refreshChildren() {
        for (NekoChild child : getChildren()) {
            child.handleArgs(detailVo);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Retrying from any placeholder state repeats the full detail request.
     */
    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        requestDetail();
    }

    /**
     * The publish button checks, in order, price present, price ending in 8, price at most 999999,
     * return address unless consigning, protocol accepted, and fees current; the first failing
     * check shows a message and stops.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.publish_btn) {
            BegBuyEditTracker.trackBuyDemandEvent(this, "PublishBtnClicked");
            if (detailVo == null) {
                return;
            }
            String currentPrice = detailVo.getCurrentPrice();
            if (TextUtils.isEmpty(currentPrice)) {
                ListenerRegistry.showMessage("出价不能为空", ToastStyle.DEFAULT);
                return;
            }
            // The rule is on the price text as entered, so "88" passes and "80" fails.
            if (!currentPrice.endsWith("8")) {
                ListenerRegistry.showMessage("出价必须以8结尾", ToastStyle.DEFAULT);
                return;
            }
            if (AppUtils.getNumberParser().parseDouble(currentPrice) > 999999) {
                ListenerRegistry.showMessage("出价不能超过999999元", ToastStyle.DEFAULT);
                return;
            }
            // With consignment chosen the address check is skipped; otherwise an address without
            // an id counts as missing.
            if (!isConsign && (detailVo.getReturnAddress() == null || TextUtils.isEmpty(detailVo.getReturnAddress().getId()))) {
                ListenerRegistry.showMessage("请选择回寄地址", ToastStyle.DEFAULT);
                return;
            }
            if (!detailVo.isAgreedProtocol()) {
                ListenerRegistry.showMessage("请阅读并同意求购须知", ToastStyle.DEFAULT);
                return;
            }
            // After a failed recalculation the click only retries the fee request; the user must
            // click again to submit.
            if (needRecalculate) {
                ListenerRegistry.showMessage("重新计算费用", ToastStyle.DEFAULT);
                requestRelatedMoney();
                return;
            }
            submitPublish();
        } else if (vId == R.id.img_head_bar_exit) {
            getActivity().finish();
        }
    }

    /**
     * When the keyboard closes, focus is cleared from an EditText.
     */
    public void onKeyboardVisibilityChanged(boolean keyboardOpen) {
        if (!keyboardOpen) {
            final View currentFocus = getActivity().getCurrentFocus();
            if (currentFocus instanceof EditText) {
                currentFocus.clearFocus();
            }
        }
    }

    /**
     * Builds the POST submit request whose single parameter is the JSON of the edited fields;
     * detailVo must be non-null, which submitPublish checks.
     */
    public IRequestDefiner buildPublishRequest() {
        BegBuyEditDoRequestVo doRequestVo = new BegBuyEditDoRequestVo();
        doRequestVo.buyDemandId(buyDemandId)
                .returnAddressId(detailVo.getReturnAddress() == null ? null : detailVo.getReturnAddress().getId())
                .isConsign(isConsign ? "1" : "0")
                .sellPrice(AppUtils.getPriceFormatter().toRequestPrice(detailVo.getCurrentPrice()))
                .acceptDialog(acceptDialog ? "1" : "0")
                .sellType(sellType)
                .from(from);

        // The do-request object is serialized whole, so a null address id or from value is passed
        // to the JSON converter as it is.
        String doParam = AppUtils.getJsonUtil().toJson(doRequestVo);

        return FormRequestEntity.get().setMethod(ReqMethod.POST)
                .addReqParamInfo(BegBuyEditSubmitRequest.class)
                .withDoRequest(doParam);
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

    public String getBegBuyId() {
        return buyDemandId;
    }

    public String getMetric() {
        return metric;
    }

    /**
     * Sell type "4" counts as special.
     */
    @Override
    public boolean isSpecialSellType() {
        return "4".equals(sellType);
    }

    public String getDefaultErrorMsg() {
        return "编辑失败，请稍后再试";
    }

    /**
     * Always true here; it chooses publishType 2 on success and allows the deposit-changed toast
     * in refreshViews.
     */
    protected boolean isDepositSupported() {
        return true;
    }

    public String getTitle() {
        return "编辑求购";
    }
}
