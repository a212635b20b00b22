/*
 * Runs a page where a seller matches an existing buy request for a product. It loads the request
 * detail, lets child sections edit the price, quantity, return address and agreement, recalculates
 * fees, and submits the match. The route fields identify the product and the source. The
 * server-loaded detailVo is the one model that all children share: they report edits back through
 * onModifyEvent and get the whole model again through notifyChildren. Fee recalculation keeps a
 * rollback copy in savedDetailVo, so a failed request brings back the last good values. Submission
 * passes client-side checks in onClick, then a POST whose result leads to a dialog, a reload or
 * navigation to the next page.
 */
package com.ralsavex.modulecheckpublish.begbuy.match.fragment;

import android.content.Intent;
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
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.match.BegBuyMatchTracker;
import com.ralsavex.modulecheckpublish.begbuy.match.request.BegBuyDoMatchRequest;
import com.ralsavex.modulecheckpublish.begbuy.match.request.BegBuySellerDetailRequest;
import com.ralsavex.modulecheckpublish.begbuy.match.vo.BegBuyMatchDetailVo;
import com.ralsavex.modulecheckpublish.begbuy.publish.vo.BegBuyPublishDoRequestVo;
import com.ralsavex.modulecheckpublish.common.event.CommonCheckBase;
import com.ralsavex.modulecheckpublish.common.view.NoUnderlineClickableSpan;
import com.ralsavex.modulecheckpublish.publish.base.PublishBaseParentFragment;
import com.ralsavex.modulecheckpublish.publish.controller.IPublishEventManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.request.CalculatedRelateMoneyRequest;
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
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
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
 * Acts as the event manager for its child sections, the click handler for the header exit and
 * publish button, and the retry target of the placeholder laid over the container.
 */
@RouteParam
public class BegBuyMatchFragment extends PublishBaseParentFragment implements View.OnClickListener,
        IPublishEventManager, PlaceHolderCallback {

    /**
     * Filled from the route and kept across state saves. refreshViews replaces it with the spu id
     * of the loaded detail, so later fee and publish requests use the server's value.
     */
    @RouteParam(name = "spuId")
    @ZZAutoSave
    private String spuId;

    @RouteParam(name = "size")
    @ZZAutoSave
    private String size;

    @RouteParam(name = "from")
    @ZZAutoSave
    private String from;

    @RouteParam(name = "metric")
    @ZZAutoSave
    private String metric;

    /**
     * Sent only as the sell type of the publish request; the fee request sends its own fixed value
     * instead.
     */
    @ZZAutoSave
    private final String sellType = "3";
    /**
     * Working model that onModifyEvent edits in place and that goes to every child. Null means
     * nothing is loaded, which refreshViews shows as the error state.
     */
    @ZZAutoSave
    private BegBuyMatchDetailVo detailVo;
    /**
     * Snapshot of detailVo taken after the last successful load or fee calculation. A failed fee
     * request restores detailVo from it, which also undoes the edit that started that request.
     */
    @ZZAutoSave
    private BegBuyMatchDetailVo savedDetailVo;
    @ZZAutoSave
    private transient String cachedPrice = "";
    /**
     * True after a fee request fails. While it is set, the publish button asks for a recalculation
     * instead of submitting.
     */
    @ZZAutoSave
    private boolean priceStale = false;
    /**
     * Sent as 1 when true. It is set only when the user confirms the alert dialog, and unlike its
     * neighbours it is not marked for auto-save.
     */
    private boolean acceptDialog;
    /**
     * Set from a successful publish result. openDemandDetail uses it before infoId when it picks
     * which page to open.
     */
    @ZZAutoSave
    private String begBuyId;
    @ZZAutoSave
    private String infoId;
    private View mView;
    private View container;
    private CheckOrderLottiePlaceHolderLayout placeHolderLayout;
    private TextView depositTipView;
    private TextView publishButton;
    /**
     * 20dp in pixels, used as the text size of the deposit amount on the publish button.
     */
    private int dp20;
    private String isBusinessCertified;
    /**
     * Kept so that onDestroyView removes the same listener that onViewCreated added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    @Override
    protected List<NekoChild> createChildren() {
        return new BegBuyMatchPageProvider().createItems(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutId. initView must run before loadDetail
        // or refreshViews, because both use placeHolderLayout.
        this.mView = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initChildren();
        List<NekoChild> children = getChildren();
        // Children that are BegBuyMatchBaseFragment get this fragment as their event manager, and
        // their edits arrive in onModifyEvent.
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(children); i++) {
            NekoChild child = AppUtils.getCollectionUtils().getItem(children, i);
            if (child instanceof BegBuyMatchBaseFragment) {
                ((BegBuyMatchBaseFragment) child).setEventManager(this);
            }
        }
        // Registered here and unregistered in onDestroyView, so the subscriber methods below fire
        // only while the view exists.
        EventBusHelper.register(this);
        // A first start fetches the detail and records a page view. After recreation the
        // auto-saved detailVo is drawn again without a network call, and a null one shows the
        // error state.
        if (savedInstanceState == null) {
            loadDetail();
            BegBuyMatchTracker.trackMatchEvent(this, "PageShow");
        } else {
            refreshViews();
        }
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keyboard height is the root view's height minus the bottom of the visible frame; for
        // example, a 2000 px root with a visible bottom at 1200 gives 800, which counts as shown.
        // Zero counts as hidden, and gaps from 1 to 100 px are ignored, so small insets do not
        // change the state.
        this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                mView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = mView.getRootView().getHeight();
                int keyboardHeight = screenHeight - rect.bottom;
                if (keyboardHeight == 0) {
                    onKeyboardStateChanged(false);
                } else if (keyboardHeight > 100) {
                    onKeyboardStateChanged(true);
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
    protected int getLayoutId() {
        return R.layout.check_publish_fragment_publish;
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View view) {
        return view.findViewById(R.id.publish_recycler);
    }

    private void initView() {
        dp20 = AppUtils.getDimensionProvider().dp2px(20);

        container = mView.findViewById(R.id.container);
        depositTipView = mView.findViewById(R.id.bail_desc_tv);
        publishButton = mView.findViewById(R.id.publish_btn);
        TextView titleTv = mView.findViewById(R.id.title);
        titleTv.setText("匹配求购");
        mView.findViewById(R.id.img_head_bar_exit).setOnClickListener(this);
        placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(getContext());
        // Lays the placeholder over the container with this fragment as its callback, so its retry
        // comes back to onRetry.
        PlaceHolderAttacher.attach(container, placeHolderLayout, this);
        publishButton.setOnClickListener(this);
        TypefaceUtils.applyExtraBoldTypeface(publishButton);
    }

    /**
     * Fetches the detail for the current spuId, size and from. Success replaces detailVo and its
     * rollback copy. Failure or error clears detailVo, so refreshViews shows the retryable error
     * state, and then a toast appears.
     */
    private void loadDetail() {
        placeHolderLayout.showLoadingState();
        FormRequestEntity.get().addReqParamInfo(BegBuySellerDetailRequest.class)
                .setSpuId(spuId)
                .setSize(size)
                .setFrom(from)
                .send(getCancellable(), new IReqWithEntityCaller<BegBuyMatchDetailVo>() {
                    @Override
                    public void onSuccess(@Nullable BegBuyMatchDetailVo loadedDetail, IRequestEntity iRequestEntity) {
                        handleDetail(loadedDetail, iRequestEntity);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                        detailVo = null;
                        refreshViews();
                        ListenerRegistry.showMessage("加载失败，请稍后再试", ToastStyle.DEFAULT);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                        detailVo = null;
                        refreshViews();
                        ListenerRegistry.showMessage("加载失败，请稍后再试", ToastStyle.DEFAULT);
                    }

                    public void handleDetail(@Nullable BegBuyMatchDetailVo loadedDetail, IRequestEntity iRequestEntity) {
                        detailVo = loadedDetail;
                        // A null body leaves savedDetailVo as it was, and refreshViews then shows
                        // the error state.
                        if (detailVo != null) {
                            savedDetailVo = detailVo.copy();
                        }
                        refreshViews();
                    }
                });

    }

    /**
     * Recalculates the deposit, estimated revenue and fee lines for the current price and amount.
     * With no price it only redraws. On failure it rolls detailVo back to savedDetailVo and marks
     * the price stale.
     */
    private void requestRelatedMoney() {
        if (TextUtils.isEmpty(detailVo.getCurrentPrice())) {
            notifyChildren();
            updatePublishButton();
            return;
        }
        // The price goes through the formatter's request format before it is sent, and the amount
        // is sent as its decimal string.
        FormRequestEntity.get().addReqParamInfo(CalculatedRelateMoneyRequest.class)
                .setSpuId(spuId)
                .setSellType("0")
                .setSellNum(String.valueOf(detailVo.getCurrentAmount()))
                .setSellPrice(AppUtils.getPriceFormatter().toRequestPrice(detailVo.getCurrentPrice()))
                .setFrom(from)
                .send(getCancellable(), new IReqWithEntityCaller<RelatedMoneyVo>() {
                    @Override
                    public void onSuccess(@Nullable RelatedMoneyVo relatedMoneyVo, IRequestEntity iRequestEntity) {
                        handleRelatedMoney(relatedMoneyVo, iRequestEntity);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                        ListenerRegistry.showMessage("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.DEFAULT);
                        // Brings back the values from the last successful load or calculation, so
                        // the shown price and fees match each other again.
                        detailVo = savedDetailVo.copy();
                        priceStale = true;
                        notifyChildren();
                        updatePublishButton();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                        ListenerRegistry.showMessage("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.DEFAULT);
                        detailVo = savedDetailVo.copy();
                        priceStale = true;
                        notifyChildren();
                        updatePublishButton();
                    }

                    public void handleRelatedMoney(@Nullable RelatedMoneyVo relatedMoneyVo, IRequestEntity iRequestEntity) {
                        // The returned fees go into the detail, which then becomes the new rollback
                        // point. cachedPrice records the price the fees were calculated for.
                        if (relatedMoneyVo != null) {
                            detailVo.setDepositMoney(relatedMoneyVo.getDepositMoney());
                            detailVo.setEstimateRevenueMoney(relatedMoneyVo.getEstimateRevenueMoney());
                            detailVo.setProductRates(relatedMoneyVo.getServiceFeeListVo());
                        }
                        priceStale = false;
                        cachedPrice = detailVo.getCurrentPrice();
                        savedDetailVo = detailVo.copy();
                        notifyChildren();
                        updatePublishButton();
                    }
                });
    }

    /**
     * Builds the publish body from the route values and the current detail, sends it as JSON in a
     * POST, and branches on the result. It is reached from the publish button, from a
     * CommonCheckBase event, and after the user confirms the alert dialog, which is when
     * acceptDialog goes out as 1.
     */
    private void submitPublish() {
        if (detailVo == null) {
            return;
        }
        toggleLoading(true);
        BegBuyPublishDoRequestVo requestVo = new BegBuyPublishDoRequestVo();
        // A missing return address is sent as a null id.
        requestVo.spuId(spuId)
                .size(size)
                .sellPrice(AppUtils.getPriceFormatter().toRequestPrice(detailVo.getCurrentPrice()))
                .acceptDialog(acceptDialog ? "1" : "0")
                .sellType(sellType)
                .returnAddressId(detailVo.getReturnAddress() == null ? null : detailVo.getReturnAddress().getId())
                .from(from);
        FormRequestEntity.get().setMethod(ReqMethod.POST)
                .addReqParamInfo(BegBuyDoMatchRequest.class)
                .setDoRequest(AppUtils.getJsonUtil().toJson(requestVo))
                .send(getCancellable(), new IReqWithEntityCaller<PublishResultVo>() {
                    @Override
                    public void onSuccess(@Nullable PublishResultVo resultVo, IRequestEntity iRequestEntity) {
                        handleResult(resultVo, iRequestEntity);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                        toggleLoading(false);
                        // Shows the server's message when there is one, otherwise a generic
                        // failure toast.
                        ListenerRegistry.showMessage(responseErrorEntity != null && !TextUtils.isEmpty(
                                responseErrorEntity.getRespErrorMsg()) ? responseErrorEntity.getRespErrorMsg() : "匹配失败，请稍后再试",
                                ToastStyle.DEFAULT);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                        toggleLoading(false);
                        ListenerRegistry.showMessage(reqError != null && !TextUtils.isEmpty(reqError.getMessage()) ? reqError.getMessage() : "匹配失败，请稍后再试",
                                ToastStyle.DEFAULT);
                    }

                    public void handleResult(@Nullable PublishResultVo resultVo, IRequestEntity iRequestEntity) {
                        toggleLoading(false);
                        // The branches are tried in order, so a result flagged both as uncertified
                        // and as short on deposit shows only the verification dialog.
                        if (resultVo == null || resultVo.isFail()) {
                            ListenerRegistry.showMessage("匹配失败，请稍后再试", ToastStyle.DEFAULT);
                            return;
                        }
                        // Without alert info, the uncertified case ends with the loading hidden
                        // and no message.
                        if (resultVo.isUncertified()) {
                            if (resultVo.getAlertWinInfo() != null) {
                                DialogBuilder.create()
                                        .setToken("CheckCommonVerifyModule")
                                        .setConfig(
                                                new DialogConfig().setData(resultVo.getAlertWinInfo())
                                        )
                                        .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                                        .setCallback(new DialogCallback() {
                                            @Override
                                            public void onEvent(DialogEvent event) {
                                                event.getPosition();
                                            }
                                        }).show(getFragmentManager());
                            }
                        } else if (resultVo.isDepositNotEnough()) {
                            // A button label falls back to cancel when the server leaves that
                            // button out. The buttons list is kept for the click handler.
                            DepositNotEnoughAlertInfoVo notEnoughAlertInfoVo = resultVo.getbDepositNotEnoughAlertWinInfo();
                            List<DepositNotEnoughAlertButtonVo> buttons = notEnoughAlertInfoVo == null
                                    ? null : notEnoughAlertInfoVo.getButtons();
                            String left = "取消";
                            String right = "取消";
                            if (AppUtils.getCollectionUtils().getItem(buttons, 0) != null) {
                                left = AppUtils.getCollectionUtils().getItem(buttons, 0).getButtonDesc();
                            }
                            if (AppUtils.getCollectionUtils().getItem(buttons, 1) != null) {
                                right = AppUtils.getCollectionUtils().getItem(buttons, 1).getButtonDesc();
                            }
                            DialogBuilder.create()
                                    .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                                    .setConfig(
                                            new DialogConfig<>().setContent(notEnoughAlertInfoVo == null ? "保证金不足" : notEnoughAlertInfoVo.getTip())
                                                    .setOptions(new String[]{left, right})
                                    )
                                    .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                                    .setCallback(new DialogCallback() {
                                        @Override
                                        public void onEvent(DialogEvent event) {
                                            int position = event.getPosition();
                                            DepositNotEnoughAlertButtonVo buttonVo = null;
                                            // Position 1001 selects the first server button and
                                            // 1002 the second. Only a button of type 1 navigates
                                            // to its jump URL; any other choice does nothing more
                                            // here.
                                            if (position == 1001) {
                                                buttonVo = AppUtils.getCollectionUtils().getItem(buttons, 0);
                                            } else if (position == 1002) {
                                                buttonVo = AppUtils.getCollectionUtils().getItem(buttons, 1);
                                            }
                                            if (buttonVo != null && "1".equals(buttonVo.getType())) {
                                                Router.parseUrl(buttonVo.getJumpUrl()).navigate(BegBuyMatchFragment.this);
                                            }
                                        }
                                    }).show(getFragmentManager());
                        } else if (resultVo.needShowAlertDialog()) {
                            // Shows the server's alert through showDialogInfo; confirming it
                            // submits again with acceptDialog set.
                            showDialogInfo(resultVo);
                        } else if (resultVo.isMatchBegBuyFailed()) {
                            ListenerRegistry.showMessage(TextUtils.isEmpty(resultVo.getPublishedTip()) ? "匹配失败" : resultVo.getPublishedTip(), ToastStyle.DEFAULT);
                            // Reloads the detail after a failed match so the page shows current
                            // data.
                            loadDetail();
                        } else {
                            String jumpUrl = resultVo.getJumpUrl();
                            // Both ids are stored for openDemandDetail, which runs when an
                            // AccountChangedEvent arrives.
                            begBuyId = resultVo.getBegBuyId();
                            infoId = resultVo.getInfoId();
                            if (!TextUtils.isEmpty(jumpUrl)) {
                                // Web pages open at once and this page stays. Any other target
                                // opens after the loading delay, and this activity then finishes
                                // with a slide transition.
                                if (AppUtils.getUrlHelper().isWebUrl(jumpUrl)) {
                                    Router.parseUrl(jumpUrl).putString("needConfirmPay", toString())
                                            .putBoolean("fromPublish", true)
                                            .putInt("publishType", 1)
                                            .navigate(BegBuyMatchFragment.this);
                                } else {
                                    runAfterLoading(new Runnable() {
                                        @Override
                                        public void run() {
                                            Router.parseUrl(jumpUrl).putString("needConfirmPay", toString())
                                                    .putBoolean("fromPublish", true)
                                                    .putInt("publishType", 1)
                                                    .navigate(BegBuyMatchFragment.this);
                                            getActivity().finish();
                                            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                                        }
                                    });
                                }
                            } else {
                                // Without a jump URL the order detail opens after the delay.
                                // openOrderDetail finishes this activity even when the order id is
                                // empty.
                                runAfterLoading(new Runnable() {
                                    @Override
                                    public void run() {
                                        openOrderDetail(resultVo.getOrderId());
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Shows the server's alert with optional link text. The title comes from the dialog info, and
     * empty button labels fall back to cancel and confirm.
     */
    private void showDialogInfo(PublishResultVo resultVo) {
        if (resultVo == null || resultVo.getDialogInfo() == null) {
            return;
        }
        DialogInfo dialogInfo = resultVo.getDialogInfo();
        String content = dialogInfo.getContent();
        SpannableStringBuilder builder = null;
        // Text between the first and last "@@" is coloured and made clickable. With "see @@rules@@
        // now", prefix is 4 and postfix is 11. After the markers are removed the text is "see
        // rules now", and the span covers [4, 9), which is "rules". The end leaves out every
        // marker before postfix. A single "@@" leaves postfix equal to prefix, so the text is
        // shown unstyled with the marker still in it.
        if (content.contains("@@")) {
            int prefix = content.indexOf("@@");
            int postfix = content.lastIndexOf("@@");
            if (postfix > prefix) {
                int spanEnd = content.substring(0, postfix).replaceAll("@@", "").length();
                content = content.replaceAll("@@", "");
                builder = new SpannableStringBuilder(content);
                builder.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.check_publish_deep_purple)),
                        prefix,
                        spanEnd,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new NoUnderlineClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (!TextUtils.isEmpty(dialogInfo.getJumpUrl())) {
                            Router.parseUrl(dialogInfo.getJumpUrl()).navigate(BegBuyMatchFragment.this);
                        }
                    }
                }, prefix, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // Plain content is used when there are no paired markers, and spanned content otherwise.
        DialogConfig<String> config = new DialogConfig<>();
        if (builder == null) {
            config.setContent(content);
        } else {
            config.setContentSpanned(builder);
        }

        String cancel = TextUtils.isEmpty(dialogInfo.getCancelText()) ?
                "取消" : dialogInfo.getCancelText();
        String sure = TextUtils.isEmpty(dialogInfo.getSureText()) ?
                "确定" : dialogInfo.getSureText();
        config.setTitle(dialogInfo.getTitle()).setOptions(new String[]{cancel, sure});
        DialogBuilder.create()
                .setToken("contentDialogWithLink")
                .setConfig(config)
                .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        int position = event.getPosition();
                        // 点击确定后接受提示并重新提交
                        if (position == 1002) {
                            acceptDialog = true;
                            submitPublish();
                        }
                    }
                }).show(getFragmentManager());
    }

    /**
     * Draws the page from detailVo: the error state when it is null, otherwise the success state,
     * the deposit tip for certified sellers who have tip text, then the children and the button.
     */
    private void refreshViews() {
        if (detailVo == null) {
            placeHolderLayout.showErrorState();
            return;
        }
        placeHolderLayout.showSuccessState();
        spuId = String.valueOf(detailVo.getSpuId());
        if (detailVo.isBusinessCertified() && !TextUtils.isEmpty(detailVo.getDepositTipText())) {
            depositTipView.setVisibility(View.VISIBLE);
            depositTipView.setText(detailVo.getDepositTipText());
        } else {
            depositTipView.setVisibility(View.GONE);
        }
        notifyChildren();
        updatePublishButton();
    }

    private void updatePublishButton() {
        // Certified sellers see a plain finish label; others see the deposit amount before the pay
        // label. isBusinessCertified records the raw detail value on each call.
        String depositMoney = PriceFormatUtil.formatPrice(detailVo.getDepositMoney());
        isBusinessCertified = detailVo.getIsBusinessCertified();
        if (detailVo.isBusinessCertified()) {
            publishButton.setText("完成发布");
        } else {
            // A space is put after the currency sign. If the formatter gives ¥100, the text
            // becomes ¥ 100 (5 characters), and the bold and size spans cover [1, 5): the space
            // and the digits, with the sign left at normal size.
            depositMoney = depositMoney.replace("¥", "¥ ");
            SpannableString ss = new SpannableString(String.format("%s   支付保证金", depositMoney));
            ss.setSpan(new StyleSpan(Typeface.BOLD),
                    1,
                    depositMoney.length() + 1 - 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(dp20),
                    1,
                    depositMoney.length() + 1 - 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            publishButton.setText(ss);
        }
    }

    /**
     * Any CommonCheckBase event posted while the view exists submits the match again with the
     * current state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonCheckBase event) {
        submitPublish();
    }

    /**
     * Waits through the loading delay before it leaves for the demand detail page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        runAfterLoading(new Runnable() {
            @Override
            public void run() {
                openDemandDetail();
            }
        });
    }

    /**
     * Opens the seller-side demand page when begBuyId is set, or else the buyer-side match page
     * when infoId is set. The activity finishes in every case, even when neither id is set.
     */
    private void openDemandDetail() {
        if (!TextUtils.isEmpty(begBuyId)) {
            Router.createJumpBus().setTradeLine("goods").setPageType("buyingDemandDetail").setAction("jump")
                    .putString("buyDemandId", begBuyId)
                    .putBoolean("isBuyer", false)
                    .putString("from", from)
                    .putString("metric", metric)
                    .navigate(getContext());
        } else if (!TextUtils.isEmpty(infoId)) {
            Router.createJumpBus().setTradeLine("goods").setPageType("matchBuyingDemandDetail").setAction("jump")
                    .putString("infoId", infoId)
                    .putBoolean("isBuyer", true)
                    .putString("from", from)
                    .putString("metric", metric)
                    .navigate(getContext());
        }
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Opens the order detail only for a non-empty id, but always finishes this activity with the
     * slide transition.
     */
    private void openOrderDetail(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            Router.createJumpBus().setTradeLine("order").setPageType("detail").setAction("jump")
                    .putString("orderId", orderId)
                    .putString("from", from)
                    .putString("metric", metric)
                    .navigate(getContext());
        }
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Passes each result on to the BegBuyMatchBaseFragment children, so a child that started
     * another screen gets its answer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<NekoChild> children = getChildren();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(children); i++) {
            NekoChild child = AppUtils.getCollectionUtils().getItem(children, i);
            if (child instanceof BegBuyMatchBaseFragment) {
                child.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Applies edits from the child sections to detailVo in place. Event 2 sets the price without
     * recalculating fees. 3 sets or clears the return address. 4 sets the amount and recalculates.
     * 5 records the agreement. 6 runs the price checks and only shows a toast. 8 recalculates for
     * the current values. Any other code is ignored.
     */
    @Override
    public void onModifyEvent(int event, Object args) {
        switch (event) {
            case 2:
                if (detailVo != null && args instanceof String) {
                    detailVo.setCurrentPrice((String) args);
                }

                break;
            case 3:
                if (detailVo != null) {
                    // Any argument that is not an address, null included, clears the address.
                    if (args instanceof AddressVo) {
                        detailVo.setReturnAddress((AddressVo) args);
                    } else {
                        detailVo.setReturnAddress(null);
                    }
                }
                break;
            case 4:
                if (detailVo != null && args instanceof Integer) {
                    detailVo.setCurrentAmount((Integer) args);
                }
                requestRelatedMoney();
                break;
            case 5:
                if (detailVo != null && args instanceof Boolean) {
                    detailVo.setAgreedProtocol((Boolean) args);
                }
                break;
            case 6:
                if (TextUtils.isEmpty(detailVo.getCurrentPrice())) {
                    ListenerRegistry.showMessage("出价不能为空", ToastStyle.DEFAULT);
                    return;
                }
                // Same checks in the same order as onClick: a non-empty price, a last character of
                // 8, then a value of at most 999999.
                if (!detailVo.getCurrentPrice().endsWith("8")) {
                    ListenerRegistry.showMessage("出价必须以8结尾", ToastStyle.DEFAULT);
                    return;
                }
                if (!TextUtils.isEmpty(detailVo.getCurrentPrice())
                        && AppUtils.getNumberParser().parseDouble(detailVo.getCurrentPrice()) > 999999) {
                    ListenerRegistry.showMessage("出价不能超过999999元", ToastStyle.DEFAULT);
                    return;
                }
                break;
            case 8:
                requestRelatedMoney();
                break;
        }
    }

    /**
     * Gives every child the same detailVo, not only the BegBuyMatchBaseFragment ones, then redraws
     * the whole list.
     */
    public void notifyChildren() {
        for (NekoChild child : getChildren()) {
            child.handleArgs(detailVo);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Retry from the placeholder repeats the full detail load from the loading state.
     */
    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        loadDetail();
    }

    /**
     * The checks run in order and stop at the first failure with a toast: a loaded detail, a
     * non-empty price ending in 8, a price of at most 999999, a return address with an id, and
     * agreement. A stale price starts a fee recalculation instead of a submit, so the user must
     * tap again after it succeeds.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.publish_btn) {
            // Tracked before any check, so every tap is recorded even when it is rejected.
            BegBuyMatchTracker.trackMatchEvent(this, "PublishBtnClicked");
            if (detailVo == null) {
                return;
            }
            String currentPrice = detailVo.getCurrentPrice();
            if (TextUtils.isEmpty(currentPrice)) {
                ListenerRegistry.showMessage("出价不能为空", ToastStyle.DEFAULT);
                return;
            }
            if (!currentPrice.endsWith("8")) {
                ListenerRegistry.showMessage("出价必须以8结尾", ToastStyle.DEFAULT);
                return;
            }
            if (AppUtils.getNumberParser().parseDouble(currentPrice) > 999999) {
                ListenerRegistry.showMessage("出价不能超过999999元", ToastStyle.DEFAULT);
                return;
            }
            if (detailVo.getReturnAddress() == null
                    || TextUtils.isEmpty(detailVo.getReturnAddress().getId())) {
                ListenerRegistry.showMessage("请选择回寄地址", ToastStyle.DEFAULT);
                return;
            }
            if (!detailVo.isAgreedProtocol()) {
                ListenerRegistry.showMessage("请阅读并同意卖家须知", ToastStyle.DEFAULT);
                return;
            }
            if (priceStale) {
                ListenerRegistry.showMessage("重新计算费用", ToastStyle.DEFAULT);
                requestRelatedMoney();
                return;
            }
            submitPublish();
        } else if (v.getId() == R.id.img_head_bar_exit) {
            getActivity().finish();
        }
    }


    /**
     * Shows the loading dialog, then after 1500 ms hides it and runs the task through the view's
     * post. A null task only hides the loading.
     */
    private void runAfterLoading(Runnable runnable) {
        toggleLoadingDialog(true, false);
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleLoading(false);
                if (runnable != null) {
                    runnable.run();
                }
            }
        }, 1500);

    }

    /**
     * When the keyboard hides, a focused text field loses focus; when it shows, nothing changes.
     */
    public void onKeyboardStateChanged(boolean isShowing) {
        if (!isShowing) {
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView instanceof EditText) {
                focusedView.clearFocus();
            }
        }
    }

    /**
     * Route values for the child sections; spuId may already have been replaced by refreshViews.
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
