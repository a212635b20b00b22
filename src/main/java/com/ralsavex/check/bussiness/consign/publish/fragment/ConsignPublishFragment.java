/*
 * Runs a publish-for-sale screen: it loads an item's detail, lets child cells edit the price,
 * amount and agreement, recalculates fees and submits the listing. onCreateView builds the cells
 * and gives each ConsignPublishBaseCell this fragment as its event manager. Cell edits then arrive
 * in onModifyEvent and change the shared detailVo. detailVo is the working model that
 * refreshChildren pushes to every cell. backupVo is a copy taken after each successful load or fee
 * calculation, and it is restored when a fee request fails. The submit button validates the price,
 * waits for a fresh fee calculation if the last one failed, may ask to confirm a low price, then
 * calls submitPublish, whose response can loop back through a server dialog with priceConfirmed
 * set.
 */
package com.ralsavex.check.bussiness.consign.publish.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.bussiness.consign.detail.model.ConsignDetailSavedEvent;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoUnderlineClickableSpan;
import com.ralsavex.check.bussiness.consign.publish.ConsignPublishTracker;
import com.ralsavex.check.bussiness.consign.publish.request.FlashGoodsOnShelveRequest;
import com.ralsavex.check.bussiness.consign.publish.request.FlashGoodsViewRequest;
import com.ralsavex.check.bussiness.consign.publish.vo.ConsignPublishDetailVo;
import com.ralsavex.check.bussiness.publish.request.CalculatedRelateMoneyRequest;
import com.ralsavex.check.bussiness.publish.util.PublishAlertManager;
import com.ralsavex.check.bussiness.publish.vo.DialogInfo;
import com.ralsavex.check.bussiness.publish.vo.PublishResultVo;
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
 * Description : 发布界面
 */
@RouteParam
public class ConsignPublishFragment extends PublishBaseParentFragment implements View.OnClickListener, IPublishEventManager, PlaceHolderCallback {
    /**
     * Route parameter naming the item; sent with the detail load and the shelve request, and
     * copied into the ConsignDetailSavedEvent posted after a successful publish.
     */
    protected @RouteParam(name = "infoId") @ZZAutoSave String infoId;
    /**
     * Route parameter passed unchanged to all three requests and returned by getFrom.
     */
    private @RouteParam(name = "from") @ZZAutoSave String from;
    private @RouteParam(name = "metric") @ZZAutoSave String metric;
    /**
     * Starts as a route parameter, but refreshViews overwrites it with the spu id of each loaded
     * detail, so fee requests and getSpuId use the loaded value once a detail is shown.
     */
    private @ZZAutoSave @RouteParam(name = "spuId") String spuId;
    private @ZZAutoSave @RouteParam(name = "size") String size;
    private View contentView;
    private ZZTextView depositTipView;
    private ZZTextView submitButton;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private View mView;
    /**
     * Sent as the accept-dialog flag of the shelve request; false until the user picks position
     * 1002 in the dialog from showDialogInfo, and never reset afterwards in this class.
     */
    private boolean priceConfirmed;
    private int dp20;
    /**
     * Working model shared with every cell through refreshChildren; null means the load failed or
     * has not finished, and refreshViews then shows the error state.
     */
    private @ZZAutoSave ConsignPublishDetailVo detailVo;
    /**
     * Last known-good copy of detailVo, taken after a successful load and after each successful
     * fee calculation; a failed fee request replaces detailVo with a fresh copy of it, undoing the
     * edits made since.
     */
    private @ZZAutoSave ConsignPublishDetailVo backupVo;
    private LottiePlaceHolderLayout placeHolderLayout;
    /**
     * Fixed sell type sent to the fee calculation and to PublishAlertManager, and returned by
     * getSellType.
     */
    private @ZZAutoSave final String sellType = "2";

    /**
     * Holds the price used by the last successful fee calculation.
     */
    private @ZZAutoSave transient String lastPrice = "";
    /**
     * Set when a fee request fails and cleared when one succeeds; while it is set, the submit
     * button starts a new fee calculation instead of publishing.
     */
    private @ZZAutoSave boolean needRecalc = false;

    @Override
    protected List<NekoChild> createChildren() {
        // The page provider builds the list of cells; onCreateView later wires the
        // ConsignPublishBaseCell ones back to this fragment.
        return new ConsignPublishPageProvider().createItems(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutId, so mView must be assigned before
        // initView looks up views in it.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initChildren();

        //cell load
        List<NekoChild> children = getChildren();
        // Only ConsignPublishBaseCell children get this fragment as their event manager; other
        // children still receive data through refreshChildren.
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(children); i++) {
            NekoChild child = AppUtils.getCollectionUtils().getItem(children, i);
            if (child instanceof ConsignPublishBaseCell) {
                ((ConsignPublishBaseCell) child).setEventManager(this);
            }
        }

        // Registered here and unregistered in onDestroyView, so the CommonCheckBase subscription
        // lasts exactly as long as the view.
        EventBusHelper.register(this);
        // A fresh start loads the detail and records a page view; a recreated fragment skips the
        // request and redraws from the current field values.
        if (savedInstanceState == null) {
            loadDetail();
            ConsignPublishTracker.trackPublishPage(this, "PageShow");
        } else {
            refreshViews();
        }
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Infers the soft keyboard by comparing the root view's height with the bottom of the
        // visible window frame: a difference of 0 counts as closed, more than 100 pixels counts as
        // open, and 1 to 100 is ignored. For example, a root of 2000 and a frame bottom of 1200
        // give 800, which is reported as open.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                mView.getWindowVisibleDisplayFrame(rect);
                int heightDiff = mView.getRootView().getHeight() - rect.bottom;
                if (heightDiff == 0) {
                    onKeyboardVisibilityChanged(false);
                } else if (heightDiff > 100) {
                    onKeyboardVisibilityChanged(true);
                }
            }
        };
        mView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the same listener instance that onViewCreated added, which is why it is kept in
        // a field.
        mView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        EventBusHelper.unregister(this);
    }

    @Override
    protected @Nullable RecyclerView findRecyclerView(View contentView) {
        return contentView.findViewById(R.id.a2q);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jf;
    }

    /**
     * Caches the views the fragment updates later and routes the submit and close clicks to
     * onClick; the placeholder is attached over contentView so its loading, error and success
     * states replace the content area, and its retry calls onRetry.
     */
    private void initView() {
        dp20 = AppUtils.getDimensionProvider().dp2px(20f);
        contentView = mView.findViewById(R.id.g7);
        depositTipView = mView.findViewById(R.id.c5);
        submitButton = mView.findViewById(R.id.a2o);
        ((TextView) mView.findViewById(R.id.title)).setText("出售闪购");
        mView.findViewById(R.id.rg).setOnClickListener(this);
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        PlaceHolderUtil.attach(contentView, placeHolderLayout, this);
        submitButton.setOnClickListener(this);
        TypefaceUtils.applyExtraBoldTypeface(submitButton);
    }

    /**
     * Shows the loading state and requests the detail for infoId. A success stores the result and,
     * if it is non-null, copies it into backupVo. A null body reaches the error state through
     * refreshViews without a toast, while failures and errors clear detailVo, show the error state
     * and toast.
     */
    private void loadDetail() {
        placeHolderLayout.showLoadingState();
        FormRequestEntity.get().addReqParamInfo(FlashGoodsViewRequest.class)
                .setInfoId(infoId)
                .setFrom(from)
                .send(getCancellable(), new IReqWithEntityCaller<ConsignPublishDetailVo>() {
                    @Override
                    public void onSuccess(@Nullable ConsignPublishDetailVo consignPublishDetailVo, IRequestEntity iRequestEntity) {
                        detailVo = consignPublishDetailVo;
                        if (detailVo != null) {
                            backupVo = detailVo.copy();
                        }
                        refreshViews();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                        detailVo = null;
                        refreshViews();
                        ToastMaker.make("加载失败，请稍后再试", ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                        detailVo = null;
                        refreshViews();
                        ToastMaker.make("加载失败，请稍后再试", ToastStyle.ALERT).show();
                    }
                });
    }

    /**
     * Recalculates fees for the current price and amount and expects detailVo to be non-null. An
     * empty price clears the fee data locally and sends no request.
     */
    private void fetchRelatedMoney() {
        if (TextUtils.isEmpty(detailVo.getCurrentPrice())) {
            detailVo.setRelatedMoneyVo(null);
            refreshChildren();
            updateSubmitText();
            return;
        }
        // The price goes through toRequestPrice before sending, and the amount is sent as its
        // decimal string.
        FormRequestEntity.get().addReqParamInfo(CalculatedRelateMoneyRequest.class)
                .setSpuId(spuId)
                .setSellType(sellType)
                .setSellNum(String.valueOf(detailVo.getCurrentAmount()))
                .setSellPrice(AppUtils.getPriceFormatter().toRequestPrice(detailVo.getCurrentPrice()))
                .setFrom(from)
                .send(getCancellable(), new IReqWithEntityCaller<RelatedMoneyVo>() {
                    @Override
                    public void onSuccess(@Nullable RelatedMoneyVo relatedMoneyVo, IRequestEntity iRequestEntity) {
                        // Commits the fresh fees: the recalc flag clears, the price is recorded
                        // and backupVo is copied again, so a later failure rolls back only to this
                        // point.
                        needRecalc = false;
                        detailVo.setRelatedMoneyVo(relatedMoneyVo);
                        lastPrice = detailVo.getCurrentPrice();
                        backupVo = detailVo.copy();
                        refreshChildren();
                        updateSubmitText();

                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                        ToastMaker.make("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.ALERT).show();
                        // Rolls detailVo back to the last good copy, discarding the price or
                        // amount change that triggered this request, and marks the fees as stale
                        // so the next submit tap retries the calculation.
                        detailVo = backupVo.copy();
                        needRecalc = true;
                        refreshChildren();
                        updateSubmitText();


                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                        ToastMaker.make("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.ALERT).show();

                        // Same rollback as onFail: drops the unconfirmed edit and forces a
                        // recalculation on the next submit tap.
                        detailVo = backupVo.copy();
                        needRecalc = true;
                        refreshChildren();
                        updateSubmitText();
                    }
                });
    }

    /**
     * Posts the listing with the current price and the priceConfirmed flag, showing a loading
     * indicator until a callback arrives. Does nothing while no detail is loaded.
     */
    private void submitPublish() {
        if (detailVo == null) {
            return;
        }
        toggleLoading(true);
        RelatedMoneyVo relatedMoneyVo = detailVo.getRelatedMoneyVo();
        FormRequestEntity.get().setMethod(ReqMethod.POST)
                .addReqParamInfo(FlashGoodsOnShelveRequest.class)
                .setInfoId(infoId)
                .setInfoPrice(AppUtils.getPriceFormatter().toRequestPrice(detailVo.getCurrentPrice()))
                .setAcceptDialog(priceConfirmed)
                .setFrom(from)
                .send(getCancellable(), new IReqWithEntityCaller<PublishResultVo>() {
                    @Override
                    public void onSuccess(@Nullable PublishResultVo publishResultVo, IRequestEntity iRequestEntity) {
                        toggleLoading(false);
                        // Outcomes in order: a null or failed result toasts. An uncertified seller
                        // gets a non-cancelable verification dialog when alert info is present. A
                        // result asking for a dialog goes to showDialogInfo. Otherwise the publish
                        // succeeded.
                        if (publishResultVo == null || publishResultVo.isFail()) {
                            ToastMaker.make("发布失败，请稍后再试", ToastStyle.ALERT).show();
                        } else {
                            if (publishResultVo.isUncertified()) {
                                if (publishResultVo.getAlertWinInfo() != null) {
                                    DialogBuilder.create().setToken("CheckCommonVerifyModule")
                                            .setConfig(new DialogConfig().setData(publishResultVo.getAlertWinInfo()))
                                            .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                                            .setCallback(new DialogCallback() {
                                                @Override
                                                public void onEvent(DialogEvent event) {
                                                    switch (event.getPosition()) {
                                                    }
                                                }
                                            }).show(getFragmentManager());
                                }
                            } else {
                                if (publishResultVo.needShowAlertDialog()) {
                                    showDialogInfo(publishResultVo);
                                } else {
                                    String jumpUrl = publishResultVo.getJumpUrl();
                                    if (!TextUtils.isEmpty(jumpUrl)) {
                                        // On success, the optional jump url is opened with extras
                                        // marking it as coming from publish. The hosting activity
                                        // is then closed, a toast is shown, and postDetailRefresh
                                        // notifies the event bus.
                                        Router.parseUrl(jumpUrl)
                                                .putBoolean("fromPublish", true)
                                                .putInt("publishType", 1)
                                                .navigate(ConsignPublishFragment.this)
                                        ;
                                    }
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                    ToastMaker.make("发布成功，可在「寄存在售」查看", ToastStyle.SUCCESS).show();
                                    postDetailRefresh();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                        toggleLoading(false);
                        // Prefers the server's error message and falls back to a generic text when
                        // the entity or its message is missing.
                        String errorMsg = responseErrorEntity != null && !TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg()) ? responseErrorEntity.getRespErrorMsg() : "发布失败，请稍后再试";
                        ToastMaker.make(errorMsg, ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                        toggleLoading(false);
                        // The request error's message is shown when present, otherwise the same
                        // generic text.
                        ToastMaker.make(reqError != null && !TextUtils.isEmpty(reqError.getMessage()) ? reqError.getMessage() : "发布失败，请稍后再试", ToastStyle.ALERT).show();
                    }
                });
    }

    private void showDialogInfo(PublishResultVo publishResultVo) {
        if (publishResultVo == null || publishResultVo.getDialogInfo() == null) {
            return;
        }
        final DialogInfo dialogInfo = publishResultVo.getDialogInfo();

        String content = dialogInfo.getContent();

        // 正则 @@ 内容 @@
        SpannableStringBuilder spanBuilder = null;
        if (content.contains("@@")) {
            int start = content.indexOf("@@");
            int end = content.lastIndexOf("@@");
            if (end > start) {
                int spanEnd = content.substring(0, end).replaceAll("@@", "").length();
                content = content.replaceAll("@@", "");
                spanBuilder = new SpannableStringBuilder(content);
                // The span starts at start and ends at end less the markers before it. With exactly two
                // markers, removing the first one shifts the second one left by two characters.
                // Example: "ab@@cd@@ef" gives start=2 and end=6, the text becomes "abcdef", and span
                // 2..4 covers "cd".
                spanBuilder.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.fc)),
                        start, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(new NoUnderlineClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                if (!TextUtils.isEmpty(dialogInfo.getJumpUrl()))
                                    Router.parseUrl(dialogInfo.getJumpUrl()).navigate(ConsignPublishFragment.this);
                            }
                        },
                        start, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        DialogConfig<CharSequence> dialogConfig = new DialogConfig();
        if (spanBuilder == null) {
            dialogConfig.setContent(content);
        } else {
            dialogConfig.setContentSpanned(spanBuilder);
        }
        // Empty button texts fall back to default labels.
        String cancelText = TextUtils.isEmpty(dialogInfo.getCancelText()) ? "取消" : dialogInfo.getCancelText();
        String sureText = TextUtils.isEmpty(dialogInfo.getSureText()) ? "确定" : dialogInfo.getSureText();
        dialogConfig.setTitle(dialogInfo.getTitle())
                .setOptions(new String[]{cancelText, sureText});
        DialogBuilder.create().setToken("contentDialogWithLink")
                .setConfig(dialogConfig)
                .setStyle(new DialogButtonConfig()
                        .setCancelable(false)
                        .setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        // Only position 1002 acts: it sets priceConfirmed and resubmits, so the
                        // next shelve request reports the dialog as accepted; any other position
                        // does nothing here.
                        switch (event.getPosition()) {
                            case 1002:
                                priceConfirmed = true;
                                submitPublish();
                                break;
                            default:
                                break;
                        }
                    }
                }).show(getFragmentManager());
    }

    /**
     * Broadcasts a ConsignDetailSavedEvent carrying infoId over the event bus for any subscriber
     * to that event.
     */
    private void postDetailRefresh() {
        ConsignDetailSavedEvent savedEvent = new ConsignDetailSavedEvent();
        savedEvent.setInfoId(infoId);
        EventBusHelper.post(savedEvent);
    }

    /**
     * Switches the placeholder to the error state when there is no detail. Otherwise it shows the
     * content, adopts the detail's spu id and requests any publish alert for it. It shows the
     * deposit tip only for a business-certified detail with non-empty tip text, then pushes the
     * detail to every cell.
     */
    private void refreshViews() {
        if (detailVo == null) {
            placeHolderLayout.showErrorState();
            return;
        }

        placeHolderLayout.showSuccessState();
        spuId = String.valueOf(detailVo.getSpuId());

        PublishAlertManager.requestAlert(spuId, sellType);

        if (detailVo.isBusinessCertified() && !TextUtils.isEmpty(detailVo.getDepositTipText())) {
            depositTipView.setVisibility(View.VISIBLE);
            depositTipView.setText(detailVo.getDepositTipText());
        } else {
            depositTipView.setVisibility(View.GONE);
        }
        refreshChildren();

        updateSubmitText();
    }

    private void updateSubmitText() {
        // Sets the same fixed label on every call, whatever the fee data.
        submitButton.setText("完成发布");
    }

    /**
     * Any CommonCheckBase event posted on the bus while the view exists triggers a publish
     * attempt, without the price, agreement and fee checks that onClick performs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonCheckBase event) {
        submitPublish();
    }

    /**
     * Receives cell edits by numeric type. Type 2 stores a new price without recalculating fees.
     * Type 4 stores a new amount and falls through into type 8, so both run fetchRelatedMoney.
     * Type 5 stores the agreement flag. Type 6 only validates the current price and toasts the
     * first rule that fails. Other types are ignored, and data of the wrong type is skipped,
     * although the fee request in types 4 and 8 still runs.
     */
    @Override
    public void onModifyEvent(int type, Object data) {
        switch (type) {
            case 2:
                if (detailVo != null && data instanceof String) {
                    detailVo.setCurrentPrice((String) data);
                }
                break;
            case 4:
                if (detailVo != null && data instanceof Integer) {
                    detailVo.setCurrentAmount((int) data);
                }
                // 数量变化后同样重新计算费用
            case 8:
                fetchRelatedMoney();
                break;
            case 5:
                if (detailVo != null && data instanceof Boolean) {
                    detailVo.setAgreedProtocol((boolean) data);
                }
                break;

            case 6:
                // Same checks as the submit path in onClick: the price must not be empty, must end
                // in 8 and must be at most 999999.
                String currentPrice = detailVo.getCurrentPrice();
                if (TextUtils.isEmpty(currentPrice)) {
                    ToastMaker.make("出价不能为空", ToastStyle.ALERT).show();
                    return;
                } else if (!currentPrice.endsWith("8")) {
                    ToastMaker.make("出价必须以8结尾", ToastStyle.ALERT).show();
                    return;
                } else if (!TextUtils.isEmpty(currentPrice)) {
                    if (AppUtils.getNumberParser().parseDouble(currentPrice) > 999999) {
                        ToastMaker.make("出价不能超过999999元", ToastStyle.ALERT).show();
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Hands detailVo, including any new fee data, to every cell and redraws the whole list; called
     * after loads, fee results and rollbacks.
     */
    public void refreshChildren() {
        List<NekoChild> children = getChildren();
        for (NekoChild child : children) {
            child.handleArgs(detailVo);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRetry(@NonNull IPlaceHolderLayout.State state) {
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        // Submit path: checks the price, the agreement and whether fees are fresh, then publishes
        // directly or after a low-price confirmation. The click is tracked before any check, so it
        // is counted even when a check fails.
        if (v.getId() == R.id.a2o) {
            ConsignPublishTracker.trackPublishPage(this, "PayMarginBtnClick");
            if (detailVo == null) {
                return;
            }
            final String currentPrice = detailVo.getCurrentPrice();
            // Price rules: not empty, ending in 8, and at most 999999 once parsed. For example,
            // "1288" passes, "1280" fails the ending rule and "1000008" fails the limit.
            if (TextUtils.isEmpty(currentPrice)) {
                ToastMaker.make("出价不能为空", ToastStyle.ALERT).show();
                return;
            } else if (!currentPrice.endsWith("8")) {
                ToastMaker.make("出价必须以8结尾", ToastStyle.ALERT).show();
                return;
            } else if (!TextUtils.isEmpty(currentPrice)) {
                if (AppUtils.getNumberParser().parseDouble(currentPrice) > 999999) {
                    ToastMaker.make("出价不能超过999999元", ToastStyle.ALERT).show();
                    return;
                }
            }
            if (!detailVo.isAgreedProtocol()) {
                ToastMaker.make("请阅读并同意卖家须知", ToastStyle.ALERT).show();
                return;
            }
            // A failed fee calculation blocks publishing: this tap only starts a new calculation,
            // and the user must tap again after it succeeds.
            if (needRecalc) {
                ToastMaker.make("重新计算费用", ToastStyle.ALERT).show();
                fetchRelatedMoney();
                return;
            }

            // 按最低价与最低出售比例计算提示阈值，出价不高于该值时需二次确认
            int confirmThreshold = (int) (1f * AppUtils.getNumberParser().parseInt(detailVo.getLowestPrice()) * AppUtils.getNumberParser().parseInt(detailVo.getLowestSellPriceRate()) / 10000f / 100);
            if (!TextUtils.isEmpty(detailVo.getCurrentPrice()) && AppUtils.getNumberParser().parseDouble(detailVo.getCurrentPrice()) <= confirmThreshold) {
                String lowestPriceStr = PriceFormatter.formatPrice(detailVo.getLowestPrice());
                // Choosing position 1002 publishes; this dialog does not set priceConfirmed, so
                // only the server dialog in showDialogInfo sets that flag.
                DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType")
                        .setConfig(new DialogConfig().setContent(String.format(AppUtils.getAppProvider().getString(R.string.pp), lowestPriceStr))
                                .setOptions(new String[]{"取消", "确认"}))
                        .setStyle(new DialogButtonConfig()
                                .setPosition(0))
                        .setCallback(new DialogCallback() {
                            @Override
                            public void onEvent(DialogEvent event) {
                                switch (event.getPosition()) {
                                    case 1002:
                                        submitPublish();
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }).show(getFragmentManager());
                return;
            }
            submitPublish();

        } else if (v.getId() == R.id.rg) {
            // The close button ends the hosting activity without publishing.
            getActivity().finish();
        }
    }

    /**
     * Called from the layout listener. When the keyboard is reported closed, a focused EditText
     * loses focus; reports that it opened change nothing. Needs an attached activity.
     */
    public void onKeyboardVisibilityChanged(boolean opened) {
        if (!opened) {
            View currentFocus = getActivity().getCurrentFocus();
            if (currentFocus instanceof EditText) {
                currentFocus.clearFocus();
            }
        }
    }

    /**
     * Returns the loaded detail's spu id once refreshViews has run, otherwise the route value.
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

    /**
     * Returns the fixed value that is also sent with the fee and alert requests.
     */
    public String getSellType() {
        return sellType;
    }
}
