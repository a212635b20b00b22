/*
 * Runs a screen for entering and publishing a purchase bid for one item: it loads the bid detail
 * from the server, passes it to child list items, recalculates the deposit whenever an input
 * changes, and submits the bid. Child fragments report edits through onModifyEvent, which updates
 * the shared detailVo and may call requestRelatedMoney. Every redraw goes through refreshChildren
 * and updatePublishButton, so detailVo must be non-null before either is called. detailBackup
 * holds the last detail the server confirmed, and a failed recalculation rolls back to it.
 * Submission results can lead to a dialog, a resubmit, a route to another page, or closing the
 * activity.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish.fragment;

import android.app.Activity;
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
import com.ralsavex.modulecheckpublish.begbuy.publish.PublishTracker;
import com.ralsavex.modulecheckpublish.begbuy.publish.request.BuyerDemandDetailRequest;
import com.ralsavex.modulecheckpublish.begbuy.publish.request.SubmitDemandRequest;
import com.ralsavex.modulecheckpublish.begbuy.publish.callback.BegBuyPublishCallback;
import com.ralsavex.modulecheckpublish.begbuy.publish.vo.BegBuyPublishDetailVo;
import com.ralsavex.modulecheckpublish.begbuy.publish.vo.BegBuyPublishDoRequestVo;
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
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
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
 * Route parameters fill the fields marked with RouteParam. The fields marked with ZZAutoSave are
 * the ones this screen keeps when it is recreated; it redraws from them instead of loading again.
 */
@RouteParam
public class BegBuyPublishFragment extends PublishBaseParentFragment
        implements View.OnClickListener, BegBuyPublishCallback, IPublishEventManager, PlaceHolderCallback {
    private View container;
    private CheckOrderLottiePlaceHolderLayout placeHolderLayout;
    private TextView depositTipView;
    private TextView publishButton;
    private View mView;
    /**
     * Pixel size for 20dp, computed once in initView and used as the absolute text size of the
     * deposit amount on the publish button.
     */
    private int dp20Px;
    /**
     * Kept in a field so onDestroyView can remove the same listener instance that onViewCreated
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    @RouteParam(name = "spuId")
    @ZZAutoSave
    private String spuId;

    @RouteParam(name = "size")
    @ZZAutoSave
    private String size;

    /**
     * Defaults to "3" when the route gives no value; isSpecialSellType compares this against "4",
     * and both load requests send it.
     */
    @RouteParam(name = "sellType")
    @ZZAutoSave
    private String sellType = "3";

    /**
     * Set only from a successful publish result. finishAndJumpToDetail uses it to decide whether
     * to open the detail page, and postDetailRefreshEvent sends it out.
     */
    @ZZAutoSave
    private String begBuyId;
    /**
     * The working copy that child items edit through onModifyEvent; null means the load failed or
     * has not finished, and most methods return early in that case.
     */
    @ZZAutoSave
    private BegBuyPublishDetailVo detailVo;
    /**
     * Snapshot taken after a successful load or recalculation; requestRelatedMoney restores
     * detailVo from it when the recalculation fails.
     */
    @ZZAutoSave
    private BegBuyPublishDetailVo detailBackup;
    @RouteParam(name = "infoId")
    @ZZAutoSave
    private String infoId;

    /**
     * Records the price that the last successful deposit calculation was based on.
     */
    @ZZAutoSave
    private transient String previousPrice = "";

    /**
     * Set when a deposit recalculation fails, so that the next publish click recalculates instead
     * of submitting figures the server never confirmed.
     */
    @ZZAutoSave
    private boolean needRecalculate = false;

    @RouteParam(name = "from")
    @ZZAutoSave
    private String from;

    @RouteParam(name = "metric")
    @ZZAutoSave
    private String metric;

    /**
     * Sent as "1" or "0" in both the deposit request and the submit request. When true, onClick
     * does not require a return address.
     */
    @ZZAutoSave
    private boolean isConsign;

    /**
     * Sent as acceptDialog; it becomes true only after the user confirms the alert from
     * showDialogInfo, and then the submit is sent again. It is not auto-saved, so recreation
     * resets it.
     */
    private boolean dialogAccepted;

    /**
     * True only when sellType is exactly "4"; a null sellType gives false.
     */
    @Override
    public boolean isSpecialSellType() {
        return "4".equals(sellType);
    }

    @Override
    protected List<NekoChild> createChildren() {
        return new ChildFragmentsProvider().createItems(this);
    }

    /**
     * Builds the views first, then the children, because the children need the event manager set
     * before the detail reaches them. A fresh start fetches the detail and tracks a page view,
     * while a recreated screen redraws from the fields it already holds.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initChildren();
        // Only children of type BegBuyBaseFragment get this fragment as their event manager, so
        // their edits arrive in onModifyEvent.
        List<NekoChild> children = getChildren();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(children); i++) {
            NekoChild child = AppUtils.getCollectionUtils().getItem(children, i);
            if (child instanceof BegBuyBaseFragment) {
                ((BegBuyBaseFragment) child).setPublishEventManager(this);
            }
        }
        // Registration here is paired with the unregister in onDestroyView, and it makes both
        // Subscribe methods below active while the view exists.
        EventBusHelper.register(this);
        if (savedInstanceState == null) {
            loadDetail();
            PublishTracker.track(this, "PageShow");
        } else {
            refreshUi();
        }
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // a gap of more than 100px below the visible frame means the soft keyboard is shown
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mView.getWindowVisibleDisplayFrame(r);
                int screenHeight = mView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                // Example: a root height of 2000 and a visible bottom of 1200 give 800, which
                // counts as shown. A gap from 1 to 100 changes nothing, and only an exact 0 counts
                // as hidden.
                if (keypadHeight == 0) {
                    onKeyboardChanged(false);
                } else if (keypadHeight > 100) {
                    onKeyboardChanged(true);
                }
            }
        };
        mView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Undoes what onCreateView and onViewCreated set up, so the global layout listener and the
     * event subscriptions do not outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        EventBusHelper.unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_publish_fragment_publish;
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View view) {
        return view.findViewById(R.id.publish_recycler);
    }

    /**
     * Must run before loadDetail or refreshUi, because both use placeHolderLayout and the views
     * found here.
     */
    private void initView() {
        dp20Px = AppUtils.getDimensionProvider().dp2px(20);
        container = mView.findViewById(R.id.container);
        depositTipView = mView.findViewById(R.id.bail_desc_tv);
        publishButton = mView.findViewById(R.id.publish_btn);
        ((TextView) mView.findViewById(R.id.title)).setText("出价求购");
        mView.findViewById(R.id.img_head_bar_exit).setOnClickListener(this);
        placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(getContext());
        // Attaching the placeholder to the container routes retry taps to onRetry, which loads the
        // detail again.
        PlaceHolderAttacher.attach(container, placeHolderLayout, this);
        publishButton.setOnClickListener(this);
        TypefaceUtils.applyExtraBoldTypeface(publishButton);
    }

    /**
     * Shows the loading state and fetches the detail for the current route parameters. Each
     * outcome ends in refreshUi, which shows either the content or the error state, depending on
     * whether detailVo is null.
     */
    private void loadDetail() {
        placeHolderLayout.showLoadingState();
        FormRequestEntity.get()
                .addReqParamInfo(BuyerDemandDetailRequest.class)
                .setInfoId(infoId)
                .setSellType(sellType)
                .setSpuId(spuId)
                .setSize(size)
                .setFrom(from)
                .send(getCancellable(), new IReqWithEntityCaller<BegBuyPublishDetailVo>() {
                    @Override
                    public void onSuccess(@Nullable BegBuyPublishDetailVo data, IRequestEntity requestEntity) {
                        detailVo = data;
                        if (detailVo != null) {
                            // Takes the first rollback snapshot, so a failed deposit recalculation
                            // has a confirmed state to return to.
                            detailBackup = detailVo.copy();
                        }
                        refreshUi();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity error, IRequestEntity requestEntity) {
                        detailVo = null;
                        refreshUi();
                        ListenerRegistry.showMessage("加载失败，请稍后再试", ToastStyle.ALERT);
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        detailVo = null;
                        refreshUi();
                        ListenerRegistry.showMessage("加载失败，请稍后再试", ToastStyle.ALERT);
                    }
                });
    }

    /**
     * Asks the server for the deposit and related amounts for the current price, amount, address
     * and consign flag, and stores the answer in detailVo. It does nothing until a detail is
     * loaded.
     */
    private void requestRelatedMoney() {
        if (detailVo == null) {
            return;
        }
        // With no price there is nothing to calculate, so the old amounts are cleared locally and
        // no request is sent.
        if (TextUtils.isEmpty(detailVo.getCurrentPrice())) {
            detailVo.setRelatedMoneyVo(null);
            refreshChildren();
            updatePublishButton();
            return;
        }
        // The price is converted to its request format, and the address id is sent as null when no
        // return address is chosen.
        FormRequestEntity.get()
                .addReqParamInfo(BuyDemandDepositMoneyRequest.class)
                .setSpuId(spuId)
                .setSellType(sellType)
                .setIsConsign(isConsign ? "1" : "0")
                .setSellNum(String.valueOf(detailVo.getCurrentAmount()))
                .setSellPrice(AppUtils.getPriceFormatter().toRequestPrice(detailVo.getCurrentPrice()))
                .setAddressId(detailVo.getReturnAddress() != null ? detailVo.getReturnAddress().getId() : null)
                .setFrom(from)
                .send(getCancellable(), new IReqWithEntityCaller<RelatedMoneyVo>() {
                    @Override
                    public void onSuccess(@Nullable RelatedMoneyVo data, IRequestEntity requestEntity) {
                        // A confirmed result clears the retry flag and becomes the new rollback
                        // snapshot through detailBackup.
                        needRecalculate = false;
                        detailVo.setRelatedMoneyVo(data);
                        previousPrice = detailVo.getCurrentPrice();
                        detailBackup = detailVo.copy();
                        refreshChildren();
                        updatePublishButton();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity error, IRequestEntity requestEntity) {
                        ListenerRegistry.showMessage("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.ALERT);
                        // Discards the edit that caused this request by restoring the last
                        // confirmed snapshot, then flags that the next publish click must
                        // recalculate first.
                        detailVo = detailBackup.copy();
                        needRecalculate = true;
                        refreshChildren();
                        updatePublishButton();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        ListenerRegistry.showMessage("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.ALERT);
                        detailVo = detailBackup.copy();
                        needRecalculate = true;
                        refreshChildren();
                        updatePublishButton();
                    }
                });
    }

    /**
     * Sends the bid as one JSON body and acts on the result. It is reached from a publish click
     * after validation, from a CommonCheckBase event, and from confirming the alert in
     * showDialogInfo.
     */
    private void submitPublish() {
        if (detailVo == null) {
            return;
        }
        // Every callback below turns the loading state off again before doing anything else.
        toggleLoading(true);
        RelatedMoneyVo relatedMoneyVo = detailVo.getRelatedMoneyVo();

        BegBuyPublishDoRequestVo requestVo = new BegBuyPublishDoRequestVo();

        // Builds the request from the route fields plus the edited price and address; acceptDialog
        // tells the server whether the user already confirmed its alert.
        requestVo.infoId(infoId)
                .spuId(spuId)
                .size(size)
                .returnAddressId(detailVo.getReturnAddress() == null ? null : detailVo.getReturnAddress().getId())
                .isConsign(isConsign ? "1" : "0")
                .sellPrice(AppUtils.getPriceFormatter().toRequestPrice(detailVo.getCurrentPrice()))
                .acceptDialog(dialogAccepted ? "1" : "0")
                .sellType(sellType)
                .from(from);

        FormRequestEntity.get()
                .setMethod(ReqMethod.POST)
                .addReqParamInfo(SubmitDemandRequest.class)
                .setDoRequest(AppUtils.getJsonUtil().toJson(requestVo))
                .send(getCancellable(), new IReqWithEntityCaller<PublishResultVo>() {
                    @Override
                    public void onSuccess(@Nullable PublishResultVo data, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        // A null result or one marked as failed only shows a toast. Otherwise
                        // exactly one branch runs: uncertified, deposit not enough, alert needed,
                        // or success.
                        if (data != null && !data.isFail()) {
                            // The uncertified branch shows the server's verification dialog, as a
                            // dialog that cannot be cancelled, and only when alert data is
                            // present.
                            if (data.isUncertified()) {
                                if (data.getAlertWinInfo() != null) {
                                    DialogBuilder.create()
                                            .setToken("CheckCommonVerifyModule")
                                            .setConfig(new DialogConfig()
                                                    .setData(data.getAlertWinInfo()))
                                            .setStyle(new DialogButtonConfig().setCancelable(false)
                                                    .setPosition(0))
                                            .setCallback(new DialogCallback() {
                                                @Override
                                                public void onEvent(DialogEvent dialogEvent) {
                                                    int which = dialogEvent.getPosition();
                                                }
                                            }).show(getFragmentManager());
                                }
                            } else if (data.isDepositNotEnough()) {
                                // If the alert info or its buttons are missing, the dialog falls
                                // back to default content and labels, one for each missing button.
                                DepositNotEnoughAlertInfoVo infoVo = data.getbDepositNotEnoughAlertWinInfo();
                                List<DepositNotEnoughAlertButtonVo> buttonVoList = null;
                                if (infoVo != null) {
                                    buttonVoList = infoVo.getButtons();
                                }
                                final List<DepositNotEnoughAlertButtonVo> buttons = buttonVoList;
                                // Missing entries fall back to the same default label, so a list
                                // with one button shows that button's text and the default text.
                                String btn1 = ((AppUtils.getCollectionUtils().getItem(buttons, 0)) == null) ? "取消" : AppUtils.getCollectionUtils().getItem(buttons,
                                        0).getButtonDesc();
                                String btn2 = ((AppUtils.getCollectionUtils().getItem(buttons, 1)) == null) ? "取消" : AppUtils.getCollectionUtils().getItem(buttons,
                                        1).getButtonDesc();
                                DialogBuilder.create()
                                        .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                                        .setConfig(new DialogConfig<>()
                                                .setContent(infoVo == null ? "保证金不足" : infoVo.getTip())
                                                .setOptions(new String[]{btn1, btn2}))
                                        .setStyle(new DialogButtonConfig().setCancelable(false)
                                                .setPosition(0))
                                        .setCallback(new DialogCallback() {
                                            @Override
                                            public void onEvent(DialogEvent dialogEvent) {
                                                int which = dialogEvent.getPosition();
                                                DepositNotEnoughAlertButtonVo buttonVo = null;
                                                // The dialog reports 1001 for its first option and
                                                // 1002 for its second. Each maps to the button at
                                                // the same list index, and any other position leaves
                                                // buttonVo null.
                                                if (which == 1001) {
                                                    buttonVo = AppUtils.getCollectionUtils().getItem(buttons, 0);
                                                } else if (which == 1002) {
                                                    buttonVo = AppUtils.getCollectionUtils().getItem(buttons, 1);
                                                }
                                                // Only buttons whose type is "1" open their jump
                                                // URL; other types just close the dialog.
                                                if (buttonVo != null && "1".equals(buttonVo.getType())) {
                                                    Router.parseUrl(buttonVo.getJumpUrl()).navigate(BegBuyPublishFragment.this);
                                                }
                                            }
                                        }).show(getFragmentManager());
                            } else if (data.needShowAlertDialog()) {
                                showDialogInfo(data);
                            } else {
                                // Success path: keep the new id, route to the URL from the server
                                // if there is one, and finish the activity unless that URL is a
                                // web URL.
                                begBuyId = data.getBegBuyId();
                                String jumpUrl = data.getJumpUrl();
                                if (!TextUtils.isEmpty(jumpUrl)) {
                                    Router.parseUrl(jumpUrl)
                                            .putString("needConfirmPay", toString())
                                            .putBoolean("fromPublish", true)
                                            .putInt("publishType", 1)
                                            .navigate(BegBuyPublishFragment.this);
                                    // A web URL leaves this activity open; any other target closes
                                    // it, with the slide transition.
                                    if (!AppUtils.getUrlHelper().isWebUrl(jumpUrl)) {
                                        getActivity().finish();
                                        //退出发布过渡动画效果
                                        getActivity().overridePendingTransition(
                                                R.anim.slide_in_from_right, R.anim.slide_out_to_left
                                        );
                                    }
                                } else {
                                    getActivity().finish();
                                }
                                // Runs after the jump or finish, so listeners get the new begBuyId
                                // either way.
                                postDetailRefreshEvent();
                            }
                        } else {
                            ListenerRegistry.showMessage("发布失败，请稍后再试", ToastStyle.ALERT);
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity error, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        ListenerRegistry.showMessage((error == null || TextUtils.isEmpty(error.getRespErrorMsg()))
                                ? "发布失败，请稍后再试" : error.getRespErrorMsg(), ToastStyle.ALERT);
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        ListenerRegistry.showMessage((error == null || TextUtils.isEmpty(error.getMessage()))
                                ? "发布失败，请稍后再试" : error.getMessage(), ToastStyle.ALERT);
                    }
                });
    }

    /**
     * Shows the server's confirmation dialog, turning the part of the content marked with "@@"
     * into a colored, clickable link. Confirming it sets dialogAccepted and submits again.
     */
    private void showDialogInfo(PublishResultVo data) {
        if (data == null || data.getDialogInfo() == null) {
            return;
        }
        final DialogInfo dialogInfo = data.getDialogInfo();
        String content = dialogInfo.getContent();
        SpannableStringBuilder spannableStringBuilder = null;
        // the text between the first and the last "@@" becomes a colored link
        if (content.contains("@@")) {
            int start = content.indexOf("@@");
            int end = content.lastIndexOf("@@");
            // Needs two separate markers. Example: "ab@@cd@@ef" gives start 2 and end 6. The shown
            // text is "abcdef" and the span covers 2 to 4, which is "cd". The end is shifted by the
            // length of the markers removed before it.
            if (end > start) {
                // With more than two markers, inner ones are removed too. For "a@@b@@c@@d", start
                // is 1, end is 7, and "a@@b@@c" becomes "abc", so spanEnd is 3 and the link covers
                // "bc" of "abcd".
                int spanEnd = content.substring(0, end).replaceAll("@@", "").length();
                final String plainContent = content.replaceAll("@@", "");
                spannableStringBuilder = new SpannableStringBuilder(plainContent);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider()
                        .getColor(R.color.check_publish_deep_purple)), start, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new NoUnderlineClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if (!TextUtils.isEmpty(dialogInfo.getJumpUrl())) {
                            Router.parseUrl(dialogInfo.getJumpUrl()).navigate(BegBuyPublishFragment.this);
                        }
                    }
                }, start, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // When there are no usable markers, such as a single "@@", the raw content is shown,
        // markers included.
        DialogConfig config = new DialogConfig<>();
        if (spannableStringBuilder == null) {
            config.setContent(dialogInfo.getContent());
        } else {
            config.setContentSpanned(spannableStringBuilder);
        }
        // Empty button texts from the server fall back to default cancel and confirm labels.
        String text1 = TextUtils.isEmpty(dialogInfo.getCancelText()) ? "取消" : dialogInfo.getCancelText();
        String text2 = TextUtils.isEmpty(dialogInfo.getSureText()) ? "确定" : dialogInfo.getSureText();
        config.setTitle(dialogInfo.getTitle())
                .setOptions(new String[]{text1, text2});
        DialogBuilder.create()
                .setToken("contentDialogWithLink")
                .setConfig(config)
                .setStyle(new DialogButtonConfig().setCancelable(false)
                        .setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent dialogEvent) {
                        int which = dialogEvent.getPosition();
                        // Only the second option, 1002, resubmits. The first option just closes
                        // the dialog, and dialogAccepted stays false.
                        if (which == 1002) {
                            dialogAccepted = true;
                            submitPublish();
                        }
                    }
                }).show(getFragmentManager());
    }

    /**
     * Posts BegBuyArgs carrying the new begBuyId on the event bus, so subscribers elsewhere can
     * refresh that bid's detail.
     */
    private void postDetailRefreshEvent() {
        BegBuyArgs begBuyArgs = new BegBuyArgs();
        begBuyArgs.setBegBuyId(begBuyId);
        EventBusHelper.post(begBuyArgs);
    }

    /**
     * The single redraw entry point after a load: it picks the placeholder state, then updates the
     * tip, the children and the button.
     */
    private void refreshUi() {
        if (detailVo == null) {
            placeHolderLayout.showErrorState();
            return;
        }
        placeHolderLayout.showSuccessState();
        // Overwrites the route value with the id from the loaded detail, so later deposit and
        // submit requests use the server's id.
        spuId = String.valueOf(detailVo.getSpuId());
        // The deposit tip is shown only for a certified business with a non-empty tip text.
        if (detailVo.isBusinessCertified() && !TextUtils.isEmpty(detailVo.getDepositTipText())) {
            depositTipView.setVisibility(View.VISIBLE);
            depositTipView.setText(detailVo.getDepositTipText());
        } else {
            depositTipView.setVisibility(View.GONE);
        }
        refreshChildren();
        updatePublishButton();
    }

    /**
     * Requires a non-null detailVo; every caller either checks this first or sits in a path where
     * it was already checked.
     */
    private void updatePublishButton() {
        RelatedMoneyVo relatedMoneyVo = detailVo.getRelatedMoneyVo();
        // The deposit text is formatted from the related amounts, or from null when none have been
        // calculated yet.
        String bailText = PriceFormatUtil.formatPrice(relatedMoneyVo != null && !TextUtils.isEmpty(relatedMoneyVo.getDepositMoney()) ?
                relatedMoneyVo.getDepositMoney() : null);
        // When no payment is needed, the button shows a fixed label and the deposit is not shown.
        if (!detailVo.needPay()) {
            publishButton.setText("完成发布");
        } else {
            // Adds a space after the yuan sign. For example, a formatted "¥100" becomes "¥ 100",
            // so the span from index 1 to 5 covers " 100" and leaves the sign unstyled.
            bailText = bailText.replace("\u00a5", "\u00a5 ");
            SpannableString price = new SpannableString(String.format("%s   支付定金", bailText));
            // Both spans use the same range, so only the amount is bold and sized to dp20Px; the
            // label after the spaces keeps the button's style.
            price.setSpan(new StyleSpan(Typeface.BOLD), 1, bailText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            price.setSpan(new AbsoluteSizeSpan(dp20Px), 1, bailText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            publishButton.setText(price);
        }
    }

    /**
     * Any account change leaves this screen through finishAndJumpToDetail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        finishAndJumpToDetail();
    }

    /**
     * Opens the bid detail page only if a publish already produced begBuyId; the activity is
     * finished in both cases.
     */
    private void finishAndJumpToDetail() {
        if (!TextUtils.isEmpty(begBuyId)) {
            Router.createJumpBus()
                    .setTradeLine("goods")
                    .setPageType("buyingDemandDetail")
                    .setAction("jump")
                    .putString("buyDemandId", begBuyId)
                    .putString("from", from)
                    .putInt("publishType", 1)
                    .putString("metric", metric)
                    .navigate(getContext());
        }
        getActivity().finish();
        //退出发布过渡动画效果
        getActivity().overridePendingTransition(
                R.anim.slide_in_from_right, R.anim.slide_out_to_left
        );
    }

    /**
     * Submits directly when this event arrives, without the validation steps that onClick runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonCheckBase event) {
        submitPublish();
    }

    /**
     * Receives edits from child items. The event code decides how object is read, and each case
     * checks the object's type before it writes into detailVo.
     */
    @Override
    public void onModifyEvent(int event, Object object) {
        switch (event) {
            // Code 9 takes a Boolean for the consign flag and then recalculates the deposit.
            case 9:
                if (detailVo != null && object instanceof Boolean) {
                    isConsign = (boolean) object;
                    requestRelatedMoney();
                }
                break;
            // Code 2 only stores the price. It sends no request, so the deposit is recalculated
            // later through code 8 or another edit.
            case 2:
                if (detailVo != null && object instanceof String) {
                    detailVo.setCurrentPrice((String) object);
                }
                break;
            // Code 3 sets the return address, clearing it when object is not an AddressVo, and
            // then recalculates. The recalculation returns at once if no detail is loaded.
            case 3:
                if (detailVo != null) {
                    if (object instanceof AddressVo) {
                        detailVo.setReturnAddress((AddressVo) object);
                    } else {
                        detailVo.setReturnAddress(null);
                    }
                }
                requestRelatedMoney();
                break;
            // Code 4 takes an Integer amount. Code 5 only stores whether the protocol is agreed,
            // which onClick checks before submitting.
            case 4:
                if (detailVo != null && object instanceof Integer) {
                    detailVo.setCurrentAmount((int) object);
                }
                requestRelatedMoney();
                break;
            case 5:
                if (detailVo != null && object instanceof Boolean) {
                    detailVo.setAgreedProtocol((boolean) object);
                }
                break;
            // Code 6 runs the same first three price checks as onClick and shows a toast for the
            // first one that fails. It does not submit.
            case 6:
                if (detailVo == null) {
                    break;
                }
                if (TextUtils.isEmpty(detailVo.getCurrentPrice())) {
                    ListenerRegistry.showMessage("出价不能为空", ToastStyle.ALERT);
                    return;
                }
                if (!detailVo.getCurrentPrice().endsWith("8")) {
                    ListenerRegistry.showMessage("出价必须以8结尾", ToastStyle.ALERT);
                    return;
                }
                if (!TextUtils.isEmpty(detailVo.getCurrentPrice()) && AppUtils.getNumberParser().parseDouble(detailVo.getCurrentPrice())
                        > 999999) {
                    ListenerRegistry.showMessage("出价不能超过999999元", ToastStyle.ALERT);
                    return;
                }
                break;
            // Code 8 triggers a recalculation with the current detail values.
            case 8:
                requestRelatedMoney();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the same detailVo to every child, including null, and then redraws the whole list.
     */
    public void refreshChildren() {
        for (NekoChild child : getChildren()) {
            child.handleArgs(detailVo);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by the placeholder after a failed load; it repeats the same request as the first
     * load.
     */
    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        loadDetail();
    }

    /**
     * The publish button runs its checks in a fixed order and toasts the first one that fails. For
     * example, "1288" passes the price checks, "1280" fails the ending check, and "1000008" fails
     * the 999999 limit.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.publish_btn) {
            PublishTracker.track(this, "PublishBtnClicked");
            if (detailVo == null) {
                return;
            }
            String currentPrice = detailVo.getCurrentPrice();
            if (TextUtils.isEmpty(currentPrice)) {
                ListenerRegistry.showMessage("出价不能为空", ToastStyle.ALERT);
                return;
            }
            if (!currentPrice.endsWith("8")) {
                ListenerRegistry.showMessage("出价必须以8结尾", ToastStyle.ALERT);
                return;
            }
            if (AppUtils.getNumberParser().parseDouble(currentPrice) > 999999) {
                ListenerRegistry.showMessage("出价不能超过999999元", ToastStyle.ALERT);
                return;
            }
            // A return address with a non-empty id is required only when the bid is not consigned.
            if (!isConsign && (detailVo.getReturnAddress() == null
                    || TextUtils.isEmpty(detailVo.getReturnAddress().getId()))) {
                ListenerRegistry.showMessage("请选择收货地址", ToastStyle.ALERT);
                return;
            }
            if (!detailVo.isAgreedProtocol()) {
                ListenerRegistry.showMessage("请阅读并同意求购须知", ToastStyle.ALERT);
                return;
            }
            // A pending failed recalculation is retried first instead of submitting. The user has
            // to press publish again once it succeeds.
            if (needRecalculate) {
                ListenerRegistry.showMessage("重新计算费用", ToastStyle.ALERT);
                requestRelatedMoney();
                return;
            }
            submitPublish();
        } else if (v.getId() == R.id.img_head_bar_exit) {
            getActivity().finish();
        }
    }

    /**
     * Clears focus from a focused text field when the keyboard hides; showing the keyboard changes
     * nothing.
     */
    public void onKeyboardChanged(boolean show) {
        if (!show) {
            Activity activity = getActivity();
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus instanceof EditText) {
                currentFocus.clearFocus();
            }
        }
    }

    /**
     * Getters for the route values, so other classes can read this screen's spuId, size, from and
     * metric. spuId may already hold the loaded detail's id.
     */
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
}
