/*
 * Loads a consignment listing for editing, lets child cells change it, keeps the fee figures in
 * step with the price and amount, and submits the edit. loadDetail fetches the detail into
 * detailVo, and bindDetail pushes it to every cell through refreshChildren. Cells report edits
 * through onModifyEvent, and some edits call loadRelatedMoney to recalculate fees. backupDetailVo
 * holds the last good snapshot, so a failed fee request can roll back the edit. A submit click
 * goes through several checks, then submitPublish, then handlePublishResult, which may finish the
 * page, show a dialog, or recalculate fees.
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
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.bussiness.consign.detail.model.ConsignDetailSavedEvent;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoUnderlineClickableSpan;
import com.ralsavex.check.bussiness.consign.publish.ConsignEditTracker;
import com.ralsavex.check.bussiness.consign.publish.request.FlashGoodsEditRequest;
import com.ralsavex.check.bussiness.consign.publish.request.FlashGoodsViewRequest;
import com.ralsavex.check.bussiness.consign.publish.vo.ConsignEditDetailVo;
import com.ralsavex.check.bussiness.publish.record.PublishSpuRecorder;
import com.ralsavex.check.bussiness.publish.request.CalculatedRelateMoneyRequest;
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
import com.ralsavex.modulecheckpublish.sellingdetail.event.DetailInfoChangedEvent;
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
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 寄卖编辑
 */
@RouteParam
public class ConsignEditFragment extends PublishBaseParentFragment implements View.OnClickListener, IPublishEventManager, PlaceHolderCallback {

    /**
     * Identifies the listing; sent with the view and edit requests and set on both events posted
     * after a successful save.
     */
    @RouteParam(name = "infoId")
    @ZZAutoSave
    protected String infoId;
    @RouteParam(name = "from")
    @ZZAutoSave
    protected String from;
    @RouteParam(name = "metric")
    @ZZAutoSave
    protected String metric;

    /**
     * size, sellNum and spuId are copied out of detailVo in bindDetail; spuId is the string form
     * of the detail's numeric id.
     */
    @ZZAutoSave
    protected String size;
    @ZZAutoSave
    protected String sellNum;
    /**
     * Working copy that cells edit through onModifyEvent. A failed load sets it to null, which
     * bindDetail shows as the error placeholder. When there is saved state, onCreateView rebinds
     * from this field without reloading.
     */
    @ZZAutoSave
    protected ConsignEditDetailVo detailVo;
    // 请求成功备份
    @ZZAutoSave
    protected ConsignEditDetailVo backupDetailVo;
    /**
     * Set to "1" in handlePublishResult when the submit result reports a deposit change.
     */
    @ZZAutoSave
    protected String depositChangeFlag;
    @ZZAutoSave
    protected String spuId;
    /**
     * Fixed sell type, sent in the fee request and passed to PublishSpuRecorder.
     */
    @ZZAutoSave
    protected final String sellType = "2";

    protected View mView;
    /**
     * Twenty density-independent pixels converted to pixels in initView.
     */
    protected int dp20;
    protected View contentView;
    protected ZZTextView submitButton, depositTipView;
    protected LottiePlaceHolderLayout placeHolderLayout;

    /**
     * Price that last produced a successful fee calculation.
     */
    @ZZAutoSave
    protected transient String lastPrice = "";
    // 是否需要重新计算，接口请求失败会有此状态
    @ZZAutoSave
    protected boolean needRecalc = false;
    /**
     * Kept in a field so onDestroyView removes the same listener instance it added.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Set to true once the user accepts the server alert in showDialogInfo. It is then sent as
     * acceptDialog on that resubmit and on every later submit from this fragment.
     */
    private boolean forceSubmit;

    /**
     * Cells come from ConsignEditCellRegistry, which gets this fragment as their host.
     */
    @Override
    protected List<NekoChild> createChildren() {
        return new ConsignEditCellRegistry().createItems(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView must be assigned before initView, which looks up every view inside it.
        this.mView = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initChildren();

        // Each ConsignEditBaseCell gets this fragment as its event manager, so its edits arrive in
        // onModifyEvent; other child types are skipped.
        List<NekoChild> children = getChildren();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(children); i++) {
            NekoChild child = AppUtils.getCollectionUtils().getItem(children, i);
            if (child instanceof ConsignEditBaseCell) {
                ((ConsignEditBaseCell) child).setEventManager(this);
            }
        }

        // Registered so CommonCheckBase events reach onEventMainThread; onDestroyView unregisters
        // it.
        EventBusHelper.register(this);

        // A fresh start loads from the network and tracks the page view. A restore rebinds
        // whatever detailVo holds, and a null value there shows the error state.
        if (savedInstanceState == null) {
            loadDetail();
            ConsignEditTracker.trackEditPage(this, "PageShow");
        } else {
            bindDetail();
        }

        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Detects the soft keyboard by comparing the root view height with the bottom of the
        // visible frame. With a root of 2000 px, a bottom of 2000 gives 0, so the keyboard counts
        // as hidden; a bottom of 1200 gives 800, so it counts as shown. A gap of 1 to 100 px
        // triggers neither call.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                mView.getWindowVisibleDisplayFrame(r);

                int diffHeight = mView.getRootView().getHeight() - r.bottom;
                if(diffHeight == 0) {
                    onKeyboardVisibilityChanged(false);
                } else if (diffHeight > 100) {
                    onKeyboardVisibilityChanged(true);
                }
            }
        };

        mView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Must remove the same listener object added in onViewCreated; a new instance would not be
        // removed.
        mView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        EventBusHelper.unregister(this);
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View view) {
        // Tells the base class which RecyclerView hosts the child cells.
        return view.findViewById(R.id.a2q);
    }

    /**
     * Wraps contentView in a Lottie placeholder with this fragment as callback, so retry taps
     * reach onRetry. Both the submit button and the rg view report to onClick.
     */
    protected void initView() {
        dp20 = AppUtils.getDimensionProvider().dp2px(20f);
        contentView = mView.findViewById(R.id.g7);
        depositTipView = mView.findViewById(R.id.c5);
        submitButton = mView.findViewById(R.id.a2o);
        mView.findViewById(R.id.rg).setOnClickListener(this);
        TextView title = mView.findViewById(R.id.title);
        title.setText(getTitle());
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        PlaceHolderUtil.attach(contentView, placeHolderLayout, this);
        submitButton.setOnClickListener(this);

        TypefaceUtils.applyExtraBoldTypeface(submitButton);
    }

    /**
     * 加载详情
     */
    protected void loadDetail() {
        // Shows the loading state, then requests the detail with infoId and from. A null success
        // body skips the backup copy; bindDetail then shows the error state without a toast.
        // Failure and error clear detailVo, show the error placeholder with retry, and show a
        // toast.
        placeHolderLayout.showLoadingState();
        FormRequestEntity.get().addReqParamInfo(FlashGoodsViewRequest.class)
                .setInfoId(infoId)
                .setFrom(from)
                .send(getCancellable(), new IReqWithEntityCaller<ConsignEditDetailVo>() {
                    @Override
                    public void onSuccess(@Nullable ConsignEditDetailVo consignEditDetailVo, IRequestEntity requestEntity) {
                        detailVo = consignEditDetailVo;
                        if (detailVo != null) backupDetailVo = detailVo.copy();
                        bindDetail();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        detailVo = null;
                        bindDetail();
                        ToastMaker.make("加载失败，请稍后再试", ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError e, IRequestEntity requestEntity) {
                        detailVo = null;
                        bindDetail();
                        ToastMaker.make("加载失败，请稍后再试", ToastStyle.ALERT).show();
                    }
                });
    }

    /**
     * 请求相关费用接口
     */
    protected void loadRelatedMoney() {

        // Requires a non-null detailVo. An empty price clears the fees and refreshes without any
        // request. Otherwise the request sends spuId, sellType, the current amount and the price
        // converted by toRequestPrice.
        if (TextUtils.isEmpty(detailVo.getCurrentPrice())) {
            detailVo.setRelatedMoneyVo(null);
            refreshChildren();
            updateSubmitText();
            return;
        }

        FormRequestEntity.get().addReqParamInfo(CalculatedRelateMoneyRequest.class)
                .setSpuId(spuId)
                .setSellType(sellType)
                .setSellNum(String.valueOf(detailVo.getCurrentAmount()))
                .setSellPrice(AppUtils.getPriceFormatter().toRequestPrice(detailVo.getCurrentPrice()))
                .setFrom(from)
                .send(getCancellable(), new IReqWithEntityCaller<RelatedMoneyVo>() {
                            @Override
                            public void onSuccess(@Nullable RelatedMoneyVo relatedMoneyVo, IRequestEntity requestEntity) {
                                // Success clears the retry flag, stores the fees, remembers the
                                // price and takes a new backup snapshot, so a later failure rolls
                                // back only to this point.
                                needRecalc = false;

                                detailVo.setRelatedMoneyVo(relatedMoneyVo);

                                lastPrice = detailVo.getCurrentPrice();
                                backupDetailVo = detailVo.copy();
                                refreshChildren();
                                updateSubmitText();
                            }

                            @Override
                            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                                // Rolls detailVo back to the last snapshot, which drops the edit
                                // that caused this request. For example, if the backup holds price
                                // 188 and the user entered 288, the cells show 188 again.
                                // needRecalc makes the next submit click retry the calculation
                                // instead of submitting.
                                ToastMaker.make("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.ALERT).show();
                                detailVo = backupDetailVo.copy();
                                needRecalc = true;
                                refreshChildren();
                                updateSubmitText();
                            }

                            @Override
                            public void onError(ReqError e, IRequestEntity requestEntity) {
                                ToastMaker.make("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.ALERT).show();
                                detailVo = backupDetailVo.copy();
                                needRecalc = true;
                                refreshChildren();
                                updateSubmitText();
                            }
                        }
                );
    }

    /**
     * 提交编辑
     */
    protected void submitPublish() {
        // Loading is turned on before the request, and every outcome passes through
        // handlePublishResult, which turns it off again.
        if (detailVo == null)
            return;

        toggleLoading(true);

        buildSubmitRequest()
                .send(getCancellable(), new IReqWithEntityCaller<PublishResultVo>() {

                    @Override
                    public void onSuccess(@Nullable PublishResultVo resultVo, IRequestEntity requestEntity) {
                        handlePublishResult(resultVo, true, null);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        String message;
                        // Prefers the server's error text and falls back to getEditFailMsg.
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                            message = errorEntity.getRespErrorMsg();
                        } else {
                            message = getEditFailMsg();
                        }

                        handlePublishResult(null, false, message);
                    }

                    @Override
                    public void onError(ReqError e, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        String message;
                        // Uses the exception message when present, otherwise the default failure
                        // text.
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            message = e.getMessage();
                        } else {
                            message = getEditFailMsg();
                        }

                        handlePublishResult(null, false, message);
                    }
                });

    }

    /**
     * 提交结果处理
     */
    public void handlePublishResult(PublishResultVo resultVo, boolean isSuccess, String errorMsg) {
        // isSuccess is true only on a transport success. The result can still mark a failure, an
        // uncertified seller, a deposit change or a required alert. Only the final branch counts
        // as a completed edit.
        toggleLoading(false);
        if (isSuccess) {
            if (resultVo == null || resultVo.isFail()) {
                ToastMaker.make(getEditFailMsg(), ToastStyle.ALERT).show();
            } else if (resultVo.isUncertified()) {
                // With no alert info the uncertified case ends here with no message.
                if (resultVo.getAlertWinInfo() == null)
                    return;

                // Non-cancelable verification dialog filled from the result's alert info.
                DialogBuilder.create().setToken("CheckCommonVerifyModule")
                        .setConfig(new DialogConfig().setData(resultVo.getAlertWinInfo()))
                        .setStyle(new DialogButtonConfig().setCancelable(false).setExitAnim(0))
                        .setCallback(new DialogCallback() {
                            @Override
                            public void onEvent(DialogEvent event) {
                                event.getPosition();
                            }
                        })
                        .show(getFragmentManager());
            } else {
                // A changed deposit keeps the user on the page, reloads the fees and shows the
                // server tip, or a default text when the tip is empty.
                if (resultVo.isDepositChange()) {
                    loadRelatedMoney();
                    ToastMaker.make(TextUtils.isEmpty(resultVo.getPublishedTip()) ? "保证金发生变化" : resultVo.getPublishedTip(), ToastStyle.ALERT).show();
                    depositChangeFlag = "1";
                } else if(resultVo.needShowAlertDialog()){
                    showDialogInfo(resultVo);
                } else {
                    // Completed edit: it notifies listeners that the detail changed and opens
                    // jumpUrl if present. publishType is 2 when isSellPublish is true and 3
                    // otherwise. It then finishes the host activity and posts
                    // ConsignDetailSavedEvent.
                    String jumbUrl = resultVo.getJumpUrl();
                    DetailInfoChangedEvent event = new DetailInfoChangedEvent();
                    event.setInfoId(infoId);
                    EventBusHelper.post(event);
                    if (!TextUtils.isEmpty(jumbUrl)) {
                        Router.parseUrl(jumbUrl)
                                .putBoolean("fromPublish", true)
                                .putInt("publishType", isSellPublish() ? 2 : 3)
                                .navigate(this);
                    }

                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    postDetailRefresh();
                }
            }
        } else {
            ToastMaker.make(errorMsg, ToastStyle.ALERT).show();
        }
    }

    /**
     * Shows the server's confirm dialog. Accepting it resubmits with forceSubmit set.
     */
    private void showDialogInfo(PublishResultVo resultVo) {
        if (resultVo == null || resultVo.getDialogInfo() == null) {
            return;
        }
        final DialogInfo dialogInfo = resultVo.getDialogInfo();
        final String info = dialogInfo.getContent();
        // Stays null unless the content holds two distinct "@@" markers. A single marker leaves
        // start equal to end, so the raw text, markers included, becomes plain content.
        SpannableStringBuilder spannableStringBuilder = null;
        if (info.contains("@@")) {
            // The first and last "@@" bound the highlighted text. For "ab@@cd@@ef": start = 2, end
            // = 6, newInfo = "abcdef", and the span covers 2 to 6 - 2 = 4, which is "cd". The end
            // is shifted back by the length of the markers removed before it.
            int start = info.indexOf("@@");
            int end = info.lastIndexOf("@@");
            if (end > start) {
                int spanEnd = info.substring(0, end).replaceAll("@@", "").length();
                String newInfo = info.replaceAll("@@", "");
                spannableStringBuilder = new SpannableStringBuilder(newInfo);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.fc)), start, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The highlighted range is also clickable and opens the dialog's jumpUrl when it
                // is not empty.
                spannableStringBuilder.setSpan(new NoUnderlineClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (!TextUtils.isEmpty(dialogInfo.getJumpUrl())) {
                            Router.parseUrl(dialogInfo.getJumpUrl()).navigate(ConsignEditFragment.this);
                        }
                    }
                }, start, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        DialogConfig config = new DialogConfig<>();
        if (spannableStringBuilder == null) {
            config.setContent(info);
        } else {
            config.setContentSpanned(spannableStringBuilder);
        }
        // Server button texts replace the defaults only when non-empty; the options are ordered
        // cancel, then confirm.
        String negativeText = TextUtils.isEmpty(dialogInfo.getCancelText()) ? "取消" : dialogInfo.getCancelText();
        String positiveText = TextUtils.isEmpty(dialogInfo.getSureText()) ? "确定" : dialogInfo.getSureText();
        config.setTitle(dialogInfo.getTitle()).setOptions(new String[]{negativeText, positiveText});
        DialogBuilder.create().setToken("contentDialogWithLink").setConfig(config)
                .setStyle(new DialogButtonConfig().setCancelable(false).setExitAnim(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        // Position 1002 sets forceSubmit before resubmitting, so the request
                        // carries acceptDialog as true.
                        if (event.getPosition() == 1002) {
                            forceSubmit = true;
                            submitPublish();
                        }
                    }
                })
                .show(getFragmentManager());
    }

    /**
     * Tells subscribers that the detail for infoId was saved.
     */
    private void postDetailRefresh() {
        ConsignDetailSavedEvent event = new ConsignDetailSavedEvent();
        event.setInfoId(infoId);
        EventBusHelper.post(event);
    }

    /**
     * 绑定详情数据
     */
    protected void bindDetail() {
        // Null detail shows the error placeholder, whose retry calls loadDetail again.
        if (detailVo == null) {
            placeHolderLayout.showErrorState();
            return;
        }

        sellNum = detailVo.getSellNum();
        spuId = String.valueOf(detailVo.getSpuId());
        size = detailVo.getSize();

        // Amount comes from sellNum with 1 as the parser's fallback and 1 as the floor, so "0" or
        // "-3" becomes 1.
        int currentAmount = AppUtils.getNumberParser().parseInt(detailVo.getSellNum(), 1);
        if (currentAmount < 1) currentAmount = 1;

        detailVo.setCurrentAmount(currentAmount);

        placeHolderLayout.showSuccessState();

        // Records the spu with the fixed sell type on every successful bind, including a rebind
        // after restore.
        PublishSpuRecorder.record(spuId, sellType);

        depositTipView.setVisibility(View.GONE);
        refreshChildren();

        // Seeds the fee figures from the detail itself, so binding needs no fee request.
        RelatedMoneyVo relatedMoneyVo = new RelatedMoneyVo();
        relatedMoneyVo.setServiceFeeMoney(detailVo.getServiceFeeMoney());
        relatedMoneyVo.setDepositMoney(detailVo.getDepositMoney());
        relatedMoneyVo.setEstimateRevenueMoney(detailVo.getEstimateRevenueMoney());
        relatedMoneyVo.setServiceFeeListVo(detailVo.getServiceFeeListVo());

        detailVo.setRelatedMoneyVo(relatedMoneyVo);
        // 在数据有变化的时候，只有提示作用，不处理业务逻辑
        if (isSellPublish() && detailVo.isDepositMoneyChanged()) {
            ToastMaker.make("保证金发生变化", ToastStyle.ALERT).show();
        }

        updateSubmitText();
    }

    /**
     * Protected hook; here the label is fixed whatever the fees are.
     */
    protected void updateSubmitText() {
        submitButton.setText("完成发布");
    }

    /**
     * Any CommonCheckBase event posted while registered triggers a submit on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonCheckBase event) {
        submitPublish();
    }

    @Override
    public void onModifyEvent(int eventCode, Object args) {

        switch (eventCode) {
            case 2:
                if (detailVo != null && args instanceof String) {
                    detailVo.setCurrentPrice((String) args);
                }

                break;
            case 3:
                if (detailVo != null) {
                    // Anything other than an AddressVo, null included, clears the return address.
                    if (args instanceof AddressVo) {
                        detailVo.setReturnAddress((AddressVo) args);
                    } else {
                        detailVo.setReturnAddress(null);
                    }
                }
                break;
            case 4:
                if (detailVo != null && args instanceof Integer) {
                    // Amount and sellNum are kept in step, so a later rebind derives the same
                    // amount.
                    detailVo.setCurrentAmount((Integer) args);
                    detailVo.setSellNum(String.valueOf((Integer) args));
                }

                loadRelatedMoney();
                break;
            case 5:
                if (detailVo != null && args instanceof Boolean) {
                    detailVo.setAgreedProtocol((Boolean) args);
                }
                break;
            case 6:
                if(TextUtils.isEmpty(detailVo.getCurrentPrice())){
                    ToastMaker.make("出价不能为空", ToastStyle.ALERT).show();
                    return;
                }
                // Text check on the last character: "188" passes and "180" fails.
                if(!detailVo.getCurrentPrice().endsWith("8")){
                    ToastMaker.make("出价必须以8结尾", ToastStyle.ALERT).show();
                    return;
                }

                // "1000008" passes the suffix check but fails here.
                if(!TextUtils.isEmpty(detailVo.getCurrentPrice()) && AppUtils.getNumberParser().parseDouble(detailVo.getCurrentPrice()) > 999999){
                    ToastMaker.make("出价不能超过999999元", ToastStyle.ALERT).show();
                    return;
                }
                break;
            case 8:
                loadRelatedMoney();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the same detailVo reference to every child, then redraws the whole list.
     */
    public void refreshChildren() {
        for (NekoChild child : getChildren()) {
            child.handleArgs(detailVo);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        // Tracks the click before any check. Checks run in order: empty price, last digit 8, the
        // 999999 cap, protocol agreement, then a pending recalculation. The recalculation branch
        // only starts the request, so the user must tap again after it succeeds.
        if (v.getId() == R.id.a2o) {
            ConsignEditTracker.trackEditPage(this, "PayMarginBtnClick");
            if (detailVo == null) return;

            String price = detailVo.getCurrentPrice();

            if (TextUtils.isEmpty(price)) {
                ToastMaker.make("出价不能为空", ToastStyle.ALERT).show();
                return;
            }

            if (!price.endsWith("8")) {
                ToastMaker.make("出价必须以8结尾", ToastStyle.ALERT).show();
                return;
            }

            if (AppUtils.getNumberParser().parseDouble(price) > 999999) {
                ToastMaker.make("出价不能超过999999元", ToastStyle.ALERT).show();
                return;
            }

            if (!detailVo.isAgreedProtocol()) {
                ToastMaker.make("请阅读并同意卖家须知", ToastStyle.ALERT).show();
                return;
            }

            if (needRecalc) {
                ToastMaker.make("重新计算费用", ToastStyle.ALERT).show();
                loadRelatedMoney();
                return;
            }

            // Threshold is lowestPrice times lowestSellPriceRate, divided by 10000 and then by
            // 100, truncated to int. With lowestPrice 50000 and rate 8000 it is 400, so a price of
            // 388 asks for confirmation and 408 submits directly.
            int confirmThreshold = (int) (AppUtils.getNumberParser().parseInt(detailVo.getLowestPrice()) * 1f
                    * AppUtils.getNumberParser().parseInt(detailVo.getLowestSellPriceRate()) / 10000f / 100f);

            if (!TextUtils.isEmpty(detailVo.getCurrentPrice())
                    && AppUtils.getNumberParser().parseDouble(detailVo.getCurrentPrice()) <= confirmThreshold) {
                // The confirmation text inserts the formatted lowest price into string pp;
                // position 1002 submits without setting forceSubmit.
                String priceStr = PriceFormatter.formatPrice(detailVo.getLowestPrice());

                DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType")
                        .setConfig(new DialogConfig().setContent(String.format(AppUtils.getAppProvider().getString(R.string.pp), priceStr))
                                .setOptions(new String[]{"取消", "确认"}))
                        .setStyle(new DialogButtonConfig().setExitAnim(0))
                        .setCallback(new DialogCallback() {
                            @Override
                            public void onEvent(DialogEvent event) {
                                switch (event.getPosition()) {
                                    case 1002:
                                        submitPublish();
                                        break;
                                }
                            }
                        })
                        .show(getFragmentManager());

                return;
            }

            submitPublish();
        } else if (v.getId() == R.id.rg) {
            // The rg view set up in initView finishes the activity.
            getActivity().finish();
        }
    }

    /**
     * On hide, clears focus from a focused EditText so editing ends; on show it does nothing.
     */
    public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
        if (!keyboardVisible) {
            View view = getActivity().getCurrentFocus();
            if (view instanceof EditText) {
                view.clearFocus();
            }
        }
    }

    /**
     * POST edit request. It reads detailVo, so callers must ensure it is non-null, as
     * submitPublish does. acceptDialog reflects whether the server alert was accepted earlier.
     */
    public IRequestDefiner buildSubmitRequest() {
        return FormRequestEntity.get().setMethod(ReqMethod.POST)
                .addReqParamInfo(FlashGoodsEditRequest.class)
                .setInfoId(infoId)
                .setInfoPrice(AppUtils.getPriceFormatter().toRequestPrice(detailVo.getCurrentPrice()))
                .setAcceptDialog(forceSubmit)
                .setFrom(from);
    }

    /**
     * Accessors for route parameters and for values copied from the detail in bindDetail.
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

    public String getInfoId() {
        return infoId;
    }

    public String getMetric() {
        return metric;
    }

    public String getSellType() {
        return sellType;
    }

    /**
     * True here. It enables the deposit-change toast in bindDetail and selects publishType 2 after
     * a completed edit.
     */
    protected boolean isSellPublish() {
        return true;
    }

    /**
     * Title shown by initView.
     */
    public String getTitle() {
        return "编辑闪购";
    }

    /**
     * Fallback text when a submit fails without a usable message.
     */
    public String getEditFailMsg() {
        return "编辑失败，请稍后再试";
    }

    /**
     * Layout inflated for this fragment.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.id;

    }
}
