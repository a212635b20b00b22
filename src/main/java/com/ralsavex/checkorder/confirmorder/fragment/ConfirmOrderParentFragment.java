/*
 * Drives a confirm-order screen: it loads an order preview, shows the total price, passes the data
 * to child modules, turns the buy button into order creation and a web-pay redirect, then checks
 * the payment result. Each preview request goes through showConfirmOrder, which copies the
 * response into shared fields (infoId, addressId, redEnvelopeIds, consignSelected) and keeps a
 * restore copy. Later requests read those fields. Event-bus handlers change the selections and
 * call refreshOrder. A successful create calls requestMWebPay. An AccountChangedEvent calls
 * queryPayResult with the last create result, and the result is either routed onward or handled
 * through a failure dialog. The event-bus subscription lasts from onCreateView to onDestroyView.
 */
package com.ralsavex.checkorder.confirmorder.fragment;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.event.BaseEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.api.RedListListener;
import com.ralsavex.checkorder.api.params.RedPackParams;
import com.ralsavex.checkorder.base.neko.adapter.NekoModule;
import com.ralsavex.checkorder.base.neko.parent.ParentFragment;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.checkorder.base.vo.DefaultRedListVo;
import com.ralsavex.checkorder.base.vo.MWebPayVo;
import com.ralsavex.checkorder.base.vo.PayResultVo;
import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.checkorder.config.HostApp;
import com.ralsavex.checkorder.confirmorder.event.AddressSelectEvent;
import com.ralsavex.checkorder.confirmorder.event.ConsignStateEvent;
import com.ralsavex.checkorder.confirmorder.event.DefaultEvent;
import com.ralsavex.checkorder.confirmorder.event.RedListEvent;
import com.ralsavex.checkorder.confirmorder.event.RedListUpdateEvent;
import com.ralsavex.checkorder.confirmorder.request.ConfirmGeneralOrderRequest;
import com.ralsavex.checkorder.confirmorder.request.CreateGeneralOrderRequest;
import com.ralsavex.checkorder.confirmorder.request.GeneralMWebPayUrlRequest;
import com.ralsavex.checkorder.confirmorder.request.IsGeneralPaySuccessRequest;
import com.ralsavex.checkorder.confirmorder.vo.ConfirmOrderVo;
import com.ralsavex.checkorder.confirmorder.vo.CreateOrderVo;
import com.ralsavex.checkorder.confirmorder.vo.ConsignInfoVo;
import com.ralsavex.checkorder.util.ConfirmOrderTrack;
import com.ralsavex.checkorder.util.FontUtil;
import com.ralsavex.checkorder.util.PriceFormatUtil;
import com.ralsavex.checkorder.util.StatusBarUtil;
import com.ralsavex.checkorder.util.UrlUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.systemui.StatusBarLightMode;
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
 * 确认订单父Fragment，管理所有的Children
 */
@RouteParam
public class ConfirmOrderParentFragment extends ParentFragment implements View.OnClickListener, RedListListener, PlaceHolderCallback {

    public static int retryCount = 3;
    /**
     * Root view returned by the parent's onCreateView. initView looks up every widget under it, so
     * it must be set before initView runs.
     */
    private View mView;
    /**
     * Empty string means no delivery address. onClick refuses to create an order while it is
     * empty. It is overwritten by each showConfirmOrder and by AddressSelectEvent.
     */
    private String addressId;
    private CheckOrderLottiePlaceHolderLayout placeHolderLayout;
    private ConfirmOrderVo confirmOrderVo;
    /**
     * Restore point set by showConfirmOrder from the last non-null response. The refreshOrder and
     * reloadOrder failure callbacks re-show it, which also resets addressId, redEnvelopeIds and
     * consignSelected to its values.
     */
    private ConfirmOrderVo originalOrderVo;
    /**
     * Red-pack ids sent as packIds. It is set to an empty string whenever the selected-id list is
     * empty, whatever getRedEnvelopeIds would return.
     */
    private String redEnvelopeIds;
    /**
     * Sent as isConsign "1" or "0". It can only become true when ApiConfig.hostApp is
     * HostApp.CHECK.
     */
    private boolean consignSelected;
    /**
     * Starts true and is changed only by ConsignStateEvent. While it is false, the buy button
     * shows a toast instead of creating an order.
     */
    private boolean agreeSelected = true;
    private TextView realPriceTv;
    private TextView buyButton;

    /**
     * Route parameters filled by the router. They are sent with the preview requests, and some of
     * them with the create request and the order-detail jump.
     */
    @RouteParam(name = "sellType")
    private String sellType;
    @RouteParam(name = "size")
    private String size;
    @RouteParam(name = "price")
    private String price;
    @RouteParam(name = "metric")
    private String metric;
    /**
     * Defaults to an empty string rather than null, so the request always carries a value when the
     * route gives none.
     */
    @RouteParam(name = "spuDId")
    private String spuDId = "";
    @RouteParam(name = "from")
    private String from;
    /**
     * Starts as the route value, but showConfirmOrder and a createOrder response carrying
     * newInfoId can replace it. Later requests and getInfoId use the replaced value.
     */
    @RouteParam(name = "infoId")
    private String infoId;
    @RouteParam(name = "spuId")
    private String spuId;
    /**
     * Last create-order response. It is set to null when creation fails, and queryPayResult reads
     * it when an account change arrives, doing nothing if it is null.
     */
    private CreateOrderVo createOrderVo;

    public ConfirmOrderParentFragment() {
        super();
        consignSelected = false;
    }

    /**
     * Child modules come from ConfirmOrderChildFragments with this fragment as their parent.
     * notifyChildren later hands each module the order data through setArgs.
     */
    @Override
    protected List<NekoModule> createChildren() {
        ConfirmOrderChildFragments fragments = new ConfirmOrderChildFragments();
        return fragments.createModules(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent must build the view first, because mView is the root for every later lookup
        // and for the status-bar padding.
        mView = super.onCreateView(inflater, container, savedInstanceState);

        // These calls go through getActivity(), so this method expects the fragment to be
        // attached.
        StatusBarUtil.makeStatusBarTransparent(getActivity().getWindow());
        StatusBarLightMode.setLightMode(getActivity(), true);
        StatusBarUtil.addStatusBarPadding(mView);

        // Registers before the first load, so address, red-pack and consign events can be received
        // from the moment the page starts loading. onDestroyView undoes this.
        EventBusHelper.register(this);
        // initView must run before loadConfirmOrder, because the load uses placeHolderLayout and
        // showConfirmOrder writes to realPriceTv.
        initView();
        initialize();
        loadConfirmOrder();
        ConfirmOrderTrack.sendConfirmOrderEvent(this, "PageShow");
        return mView;
    }

    private void initView() {
        // Attaches the placeholder to the container with this fragment as callback, so the error
        // state's retry reaches onRetry and reruns the full load.
        final View container = mView.findViewById(R.id.container);
        placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(getActivity());
        PlaceHolderAttacher.attach(container, placeHolderLayout, this);

        realPriceTv = mView.findViewById(R.id.real_price_tv);
        buyButton = mView.findViewById(R.id.buy_btn);

        FontUtil.applyExtraBoldFont(realPriceTv);

        mView.findViewById(R.id.img_head_bar_exit).setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    /**
     * Initial full load with isRefresh "0". It sends only the route parameters, with no addressId,
     * packIds or isConsign. The address, red packs and consign state then come from the response
     * through showConfirmOrder. Progress and errors are shown on the placeholder, not on a dialog.
     */
    private void loadConfirmOrder() {
        placeHolderLayout.showLoadingState();
        FormRequestEntity.get()
                .addReqParamInfo(ConfirmGeneralOrderRequest.class)
                .withIsRefresh("0")
                .withInfoId(infoId)
                .withSpuId(spuId)
                .withSize(size)
                .withPrice(price)
                .withSellType(sellType)
                .withMetric(metric)
                .withSpuDId(spuDId)
                .send(getCancellable(), new IReqWithEntityCaller<ConfirmOrderVo>() {
                    @Override
                    public void onSuccess(@Nullable ConfirmOrderVo data, IRequestEntity requestEntity) {
                        handleSuccess(data, requestEntity);
                    }

                    private void handleSuccess(@Nullable ConfirmOrderVo data, final IRequestEntity requestEntity) {
                        // A null body counts as an error, so the page stays in error state and the
                        // children receive no data.
                        if (data == null) {
                            placeHolderLayout.showErrorState();
                        } else {
                            placeHolderLayout.showSuccessState();
                            // The server alert is shown as a toast, but the order is still
                            // rendered.
                            if (!TextUtils.isEmpty(data.getAlert())) {
                                StatusBarUtil.showToast(data.getAlert(), ToastStyle.ALERT);
                            }
                            showConfirmOrder(data);
                            notifyChildren(data);
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        // Failures use the server's message when it is not empty, otherwise a
                        // fixed fallback text. onError does the same with the request error's
                        // message.
                        placeHolderLayout.showErrorState();
                        String message = null;
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                            message = errorEntity.getRespErrorMsg();
                        } else {
                            message = "服务端错误，请稍后重试";
                        }
                        StatusBarUtil.showToast(message, ToastStyle.ALERT);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        placeHolderLayout.showErrorState();
                        String message = null;
                        if (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) {
                            message = reqError.getMessage();
                        } else {
                            message = "服务端错误，请稍后重试";
                        }
                        StatusBarUtil.showToast(message, ToastStyle.ALERT);
                    }
                });
    }

    /**
     * Re-queries the preview after the user changes one selection. changeType is sent as
     * reselectedItem; the event handler passes "addressId" or "packId". The request also carries
     * isRefresh "1" and the current addressId, packIds and consign flag. Progress runs through
     * toggleLoadingDialog and toggleLoading rather than the placeholder.
     */
    private void refreshOrder(String changeType) {
        toggleLoadingDialog(true, false);
        FormRequestEntity.get()
                .addReqParamInfo(ConfirmGeneralOrderRequest.class)
                .withInfoId(infoId)
                .withAddressId(addressId)
                .withPackIds(redEnvelopeIds)
                .withReselectedItem(changeType)
                .withIsRefresh("1")
                .withSpuId(spuId)
                .withSize(size)
                .withPrice(price)
                .withSellType(sellType)
                .withMetric(metric)
                .withIsConsign(consignSelected ? "1" : "0")
                .withSpuDId(spuDId)
                .send(getCancellable(), new IReqWithEntityCaller<ConfirmOrderVo>() {
                    @Override
                    public void onSuccess(@Nullable ConfirmOrderVo data, IRequestEntity requestEntity) {
                        handleSuccess(data, requestEntity);
                    }

                    private void handleSuccess(@Nullable ConfirmOrderVo data, final IRequestEntity requestEntity) {
                        // The body is passed on unchanged, so a null body sets confirmOrderVo to
                        // null and hands null to every child module.
                        toggleLoading(false);
                        showConfirmOrder(data);
                        notifyChildren(data);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        // After the toast, the page goes back to the last shown data. This undoes
                        // the selection change the event had already written into addressId or
                        // redEnvelopeIds.
                        toggleLoading(false);
                        String message = null;
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                            message = errorEntity.getRespErrorMsg();
                        } else {
                            message = "服务端错误，请稍后重试";
                        }
                        StatusBarUtil.showToast(message, ToastStyle.ALERT);
                        //把本次数据覆盖为最初的数据
                        showConfirmOrder(originalOrderVo);
                        notifyChildren(originalOrderVo);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        String message = null;
                        if (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) {
                            message = reqError.getMessage();
                        } else {
                            message = "服务端错误，请稍后重试";
                        }
                        StatusBarUtil.showToast(message, ToastStyle.ALERT);
                        //把本次数据覆盖为最初的数据
                        showConfirmOrder(originalOrderVo);
                        notifyChildren(originalOrderVo);
                    }
                });
    }

    /**
     * Same query as refreshOrder, but with isRefresh "0" and no reselectedItem. It runs after
     * createOrder reports a new infoId, so the preview is rebuilt for that id. Failures restore
     * originalOrderVo without showing a toast.
     */
    private void reloadOrder() {
        toggleLoadingDialog(true, false);
        FormRequestEntity.get()
                .addReqParamInfo(ConfirmGeneralOrderRequest.class)
                .withInfoId(infoId)
                .withAddressId(addressId)
                .withPackIds(redEnvelopeIds)
                .withIsRefresh("0")
                .withSpuId(spuId)
                .withSize(size)
                .withPrice(price)
                .withSellType(sellType)
                .withMetric(metric)
                .withIsConsign(consignSelected ? "1" : "0")
                .withSpuDId(spuDId)
                .send(getCancellable(), new IReqWithEntityCaller<ConfirmOrderVo>() {
                    @Override
                    public void onSuccess(@Nullable ConfirmOrderVo data, IRequestEntity requestEntity) {
                        handleSuccess(data, requestEntity);
                    }

                    private void handleSuccess(@Nullable ConfirmOrderVo data, final IRequestEntity requestEntity) {
                        toggleLoading(false);
                        showConfirmOrder(data);
                        notifyChildren(data);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        //把本次数据覆盖为最初的数据
                        showConfirmOrder(originalOrderVo);
                        notifyChildren(originalOrderVo);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        //把本次数据覆盖为最初的数据
                        showConfirmOrder(originalOrderVo);
                        notifyChildren(originalOrderVo);
                    }
                });
    }

    /**
     * Central state sync. It stores the response and snapshots it, then overwrites infoId,
     * addressId, consignSelected and redEnvelopeIds from it, then renders the total. A null
     * argument clears confirmOrderVo and returns early, leaving every other field and the price
     * text as they were.
     */
    private void showConfirmOrder(ConfirmOrderVo data) {
        this.confirmOrderVo = data;
        if (confirmOrderVo == null) {
            return;
        }
        // The snapshot is taken on every non-null response. The refresh and reload failure paths
        // therefore roll back to the latest good data, not to the first load.
        originalOrderVo = confirmOrderVo.copy();
        if (confirmOrderVo.getInfoData() != null) {
            // infoId is replaced only when the response has infoData; otherwise the previous id is
            // kept.
            infoId = confirmOrderVo.getInfoData().getInfoId();
        }
        if (confirmOrderVo.getAddress() != null) {
            // A missing address clears addressId to an empty string, which blocks the buy button
            // until an address is selected.
            addressId = confirmOrderVo.getAddress().getId();
        } else {
            addressId = "";
        }
        // The server's consign selection counts only for the CHECK host app. Other hosts always
        // reset it to false.
        if (ApiConfig.hostApp == HostApp.CHECK) {
            if (confirmOrderVo.getConsignInfo() != null) {
                consignSelected = ConsignInfoVo.TYPE_SELECTED.equals(confirmOrderVo.getConsignInfo().getSelect());
            } else {
                consignSelected = false;
            }
        } else {
            consignSelected = false;
        }
        if (confirmOrderVo.getSaleInfo() != null && confirmOrderVo.getSaleInfo().getRedPackInfo() != null) {
            // An empty selected-id list forces redEnvelopeIds to an empty string, and so does a
            // missing sale or red-pack block.
            if (AppUtils.getCollectionUtils().isEmpty(confirmOrderVo.getSaleInfo().getRedPackInfo().getSelectedIds())) {
                redEnvelopeIds = "";
            } else {
                redEnvelopeIds = confirmOrderVo.getSaleInfo().getRedPackInfo().getRedEnvelopeIds();
            }
        } else {
            redEnvelopeIds = "";
        }
        // priceNumber stays null when there is no price info and is still passed to the formatter.
        // priceDesc defaults to an empty string, so the span start below is always a valid index.
        String priceNumber = null;
        String priceDesc = "";
        if (confirmOrderVo.getPriceInfo() != null) {
            priceNumber = confirmOrderVo.getPriceInfo().getSumPriceFen();
            priceDesc = confirmOrderVo.getPriceInfo().getSumPriceDescribe();
        }
        CharSequence priceSpan = PriceFormatUtil.formatPriceSpan(priceNumber, 15, 20);
        CharSequence text = PriceFormatUtil.concat(priceDesc, " ", priceSpan);
        final SpannableString spanText = new SpannableString(text);
        // Bold starts right after the description. With a 2-character description, indices 0 and 1
        // stay regular and everything from index 2 to the end is bold, including the separating
        // space and the formatted price.
        spanText.setSpan(new StyleSpan(Typeface.BOLD), priceDesc.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        realPriceTv.setText(spanText);
    }

    /**
     * Every non-null module gets the same object, then the shared adapter is refreshed once. With
     * no children it returns before touching the adapter.
     */
    private void notifyChildren(ConfirmOrderVo data) {
        if (getChildren() == null) {
            return;
        }
        for (NekoModule module : getChildren()) {
            if (module != null) {
                module.setArgs(data);
            }
        }
        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_order_fragment_confirm_order;
    }

    @Override
    protected RecyclerView findRecyclerView(View parent) {
        return parent.findViewById(R.id.main_recycler);
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State prevState) {
        loadConfirmOrder();
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: address first, then agreement. With no address and no
        // agreement, only the address toast appears. The event is tracked even when a check stops
        // the order.
        if (v.getId() == R.id.buy_btn) {
            ConfirmOrderTrack.sendConfirmOrderEvent(this, "OrderBtnClick");

            if (TextUtils.isEmpty(addressId)) {
                StatusBarUtil.showToast("请选择收货地址", ToastStyle.ALERT);
                return;
            }
            if (!agreeSelected) {
                StatusBarUtil.showToast("请同意买家须知", ToastStyle.ALERT);
                return;
            }
            createOrder();
        } else if (v.getId() == R.id.img_head_bar_exit) {
            //关闭
            getActivity().finish();
        }
    }

    private void createOrder() {
        // Creates the order from the current selections. The response's orderId, newInfoId or tip
        // decides whether to go to payment, rebuild the preview, or stop.
        toggleLoadingDialog(true, false);
        //调用创建订单
        FormRequestEntity.get()
                .addReqParamInfo(CreateGeneralOrderRequest.class)
                .withInfoId(infoId)
                .withAddressId(addressId)
                .withPackIds(redEnvelopeIds)
                .withMetric(metric)
                .withIsConsign(consignSelected ? "1" : "0")
                .withSpuDId(spuDId)
                .send(getCancellable(), new IReqWithEntityCaller<CreateOrderVo>() {
                    @Override
                    public void onSuccess(@Nullable CreateOrderVo data, IRequestEntity requestEntity) {
                        handleSuccess(data, requestEntity);
                    }

                    private void handleSuccess(@Nullable CreateOrderVo data, final IRequestEntity requestEntity) {
                        toggleLoading(false);
                        // The response is stored even when null, because queryPayResult later uses
                        // this field.
                        createOrderVo = data;
                        if (createOrderVo == null) {
                            StatusBarUtil.showToast("订单创建失败，请稍后再试", ToastStyle.ALERT);
                        } else {
                            if (!TextUtils.isEmpty(createOrderVo.getTip())) {
                                StatusBarUtil.showToast(createOrderVo.getTip(), ToastStyle.ALERT);
                            }
                            // A valid orderId takes precedence over newInfoId. For example,
                            // orderId "0" with newInfoId "88" is not valid for payment, so infoId
                            // becomes "88" and reloadOrder rebuilds the preview.
                            if (isLegal(createOrderVo.getOrderId())) {
                                //获取付款url串
                                requestMWebPay(createOrderVo);
                            } else if (isLegal(createOrderVo.getNewInfoId())) {
                                //infoId变化
                                infoId = createOrderVo.getNewInfoId();
                                reloadOrder();
                            } else {
                                //提示不能创建订单
                                StatusBarUtil.showToast("订单创建失败，请稍后再试", ToastStyle.ALERT);
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        createOrderVo = null;
                        String message = "订单创建失败，请稍后再试";
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                            message = errorEntity.getRespErrorMsg();
                        }
                        StatusBarUtil.showToast(message, ToastStyle.ALERT);
                        // Response code 3 disables the buy button. Nothing in this class enables
                        // it again, so it stays off until the view is rebuilt.
                        if (errorEntity != null && errorEntity.getRespCode() == 3) {
                            disableBuyButton();
                        }
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        // Request errors clear the stored result and show a toast but leave the
                        // buy button enabled.
                        createOrderVo = null;
                        String message = "订单创建失败，请稍后再试";
                        if (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) {
                            message = reqError.getMessage();
                        }
                        StatusBarUtil.showToast(message, ToastStyle.ALERT);
                    }
                });
    }

    /**
     * Null, empty and "0" are rejected; for example, "0" returns false and "1024" returns true. It
     * checks both orderId and newInfoId.
     */
    private boolean isLegal(String orderId) {
        return !TextUtils.isEmpty(orderId) && !"0".equals(orderId);
    }

    private void disableBuyButton() {
        buyButton.setEnabled(false);
    }

    /**
     * 获取支付链接
     *
     * @param createOrderVo 订单信息
     */
    private void requestMWebPay(CreateOrderVo createOrderVo) {
        // A null result does nothing and never shows a loading indicator.
        if (createOrderVo == null) {
            return;
        }
        // Requests the web-pay redirect for the created order, using its orderId, payId and mchId.
        // The payment outcome is not checked here; queryPayResult does that later.
        toggleLoadingDialog(true, false);
        FormRequestEntity.get()
                .addReqParamInfo(GeneralMWebPayUrlRequest.class)
                .withOrderId(createOrderVo.getOrderId())
                .withPayId(createOrderVo.getPayId())
                .withMchId(createOrderVo.getMchId())
                .send(getCancellable(), new IReqWithEntityCaller<MWebPayVo>() {
                    @Override
                    public void onSuccess(@Nullable MWebPayVo data, IRequestEntity requestEntity) {
                        handleSuccess(data, requestEntity);
                    }

                    private void handleSuccess(@Nullable MWebPayVo data, final IRequestEntity requestEntity) {
                        // A null body shows a toast and leaves the user on this page. A non-null
                        // body navigates from this fragment to the redirect URL.
                        toggleLoading(false);
                        if (data == null) {
                            StatusBarUtil.showToast("请求失败，请稍后再试", ToastStyle.ALERT);
                        } else {
                            //路由页面
                            Router.parseUrl(data.getRedirectUrl()).putString("needConfirmPay", this.toString()).navigate(ConfirmOrderParentFragment.this);
                            // The transition override is skipped when the fragment has been
                            // detached while the request was running.
                            if (getActivity() != null) {
                                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        // Both failure paths only show a toast. createOrderVo stays set, so a
                        // later account change still triggers a payment query for it.
                        toggleLoading(false);
                        String message = "请求失败，请稍后再试";
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                            message = errorEntity.getRespErrorMsg();
                        }
                        StatusBarUtil.showToast(message, ToastStyle.ALERT);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        String message = "请求失败，请稍后再试";
                        if (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) {
                            message = reqError.getMessage();
                        }
                        StatusBarUtil.showToast(message, ToastStyle.ALERT);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof AddressSelectEvent) {
            AddressSelectEvent e = (AddressSelectEvent) event;
            AddressVo addressVo = e.getAddress();
            if (addressVo != null) {
                // A null address clears addressId before the refresh. The server is then asked for
                // a preview without an address, and buying stays blocked.
                addressId = addressVo.getId();
            } else {
                addressId = "";
            }
            if (ApiConfig.hostApp == HostApp.CHECK) {
                // Outside the CHECK host, the consign flag from the event is ignored and the
                // current value is kept.
                consignSelected = e.isConsignSelected();
            }
            // Only the address change triggers a refresh here; the consign flag simply travels
            // along with it.
            refreshOrder("addressId");
        } else if (event instanceof ConsignStateEvent) {
            ConsignStateEvent e = (ConsignStateEvent) event;
            // Only records the agreement state; no request is made, and onClick checks the value
            // later.
            agreeSelected = e.isSelected();
        } else if (event instanceof RedListUpdateEvent) {
            RedListUpdateEvent e = (RedListUpdateEvent) event;
            DefaultRedListVo vo = e.getRedList();
            // Same empty-list rule as in showConfirmOrder. A cleared selection sends an empty
            // packIds string on refresh.
            if (AppUtils.getCollectionUtils().isEmpty(vo.getSelectedIds())) {
                redEnvelopeIds = "";
            } else {
                redEnvelopeIds = vo.getRedEnvelopeIds();
            }
            refreshOrder("packId");
        } else if (event instanceof DefaultEvent) {
            //打开红包选择页
            DefaultRedListVo redPackInfo = null;
            // redPackInfo stays null until a preview with sale info has loaded, so the picker can
            // be opened before the first successful load.
            if (confirmOrderVo != null && confirmOrderVo.getSaleInfo() != null) {
                redPackInfo = confirmOrderVo.getSaleInfo().getRedPackInfo();
            }
            // Without a checkOrderListener the picker is not opened. Its result comes back through
            // onRedList.
            if (ApiConfig.checkOrderListener != null) {
                // The picker gets the current address, infoId, consign flag and available-red-pack
                // map. It also gets this fragment as listener, so its choice arrives in onRedList.
                RedPackParams params = new RedPackParams(getActivity(),
                        addressId,
                        toString(),
                        infoId,
                        redPackInfo,
                        consignSelected ? "1" : "0",
                        confirmOrderVo == null ? null : confirmOrderVo.getAvailableRedParamMap(),
                        this);
                ApiConfig.checkOrderListener.onRedPackRequest(params);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Ends the subscription made in onCreateView, so events posted after the view is destroyed
        // no longer reach this fragment.
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    /**
     * 查询支付结果
     *
     * @param createOrderVo 创建订单返回的结果
     */
    private void queryPayResult(final CreateOrderVo createOrderVo) {
        // Called on an account change and from the pay-fail dialog. A null order result does
        // nothing.
        if (createOrderVo == null) {
            return;
        }
        // Asks the server whether the order identified by orderId, payId and mchId has been paid.
        toggleLoadingDialog(true, false);
        FormRequestEntity.get().addReqParamInfo(IsGeneralPaySuccessRequest.class)
                .withOrderId(createOrderVo.getOrderId())
                .withPayId(createOrderVo.getPayId())
                .withMchId(createOrderVo.getMchId())
                .send(getCancellable(), new IReqWithEntityCaller<PayResultVo>() {
                    @Override
                    public void onSuccess(PayResultVo payResultVo, IRequestEntity requestEntity) {
                        handleSuccess(payResultVo, requestEntity);
                    }

                    private void handleSuccess(PayResultVo data, final IRequestEntity requestEntity) {
                        // A null body hides the loading indicator and stays on the page without a
                        // toast or dialog.
                        toggleLoading(false);
                        if (data == null) {
                            return;
                        }
                        // The success toast shows only when getSuccess() is exactly 1. Any other
                        // value skips the toast but still follows the jump URL and closes the
                        // page.
                        if (1 == data.getSuccess()) {
                            StatusBarUtil.showToast("支付成功", ToastStyle.SUCCESS);
                        }
                        // A detached fragment stops here, so no navigation or finish is attempted.
                        if (getActivity() == null) {
                            return;
                        }

                        if (!AppUtils.getToolUtils().isEmpty(data.getJumpUrl(), false)) {
                            String url = data.getJumpUrl();
                            if (url != null) {
                                // A non-web URL is routed as it is. If it has a "url" query
                                // parameter, that inner URL gets the page's from value appended
                                // when it lacks one, and is put back under "url".
                                if (!AppUtils.getUrlHelper().isWebUrl(url)) {
                                    final Uri uri = Uri.parse(url);
                                    final String originUrl = uri.getQueryParameter("url");
                                    if (originUrl != null) {
                                        final String appendedUrl = UrlUtil.appendKeyValueIfAbsent(originUrl, "from", ConfirmOrderParentFragment.this.from);
                                        Router.parseUrl(url)
                                                .putString("url", appendedUrl)
                                                .navigate(getActivity());
                                    } else {
                                        Router.parseUrl(url)
                                                .navigate(getActivity());
                                    }
                                } else {
                                    // A web URL gets from appended when it lacks one, then opens
                                    // through a generic core/web jump instead of being parsed as a
                                    // route.
                                    final String appendedUrl = UrlUtil.appendKeyValueIfAbsent(url, "from", ConfirmOrderParentFragment.this.from);
                                    Router.createJumpBus()
                                            .setTradeLine("core")
                                            .setPageType("web")
                                            .setAction("jump")
                                            .putString("url", appendedUrl)
                                            .navigate(getActivity());
                                }
                            }
                        }
                        //关闭自身
                        getActivity().finish();
                        // Runs after finish, so this page's closing uses the slide animation.
                        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        // Server failures show the server message in the dialog when it is not
                        // empty. Request errors always use the fixed network text.
                        toggleLoading(false);
                        String errorMessage = "网络错误";
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                            errorMessage = errorEntity.getRespErrorMsg();
                        }
                        showPayFailDialog(createOrderVo, errorMessage);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        showPayFailDialog(createOrderVo, "网络错误");
                    }
                });
    }

    /**
     * 展示支付失败弹窗
     *
     * @param createOrderVo 创建订单vo
     * @param errorMessage 错误信息
     */
    private void showPayFailDialog(final CreateOrderVo createOrderVo, final String errorMessage) {
        // A detached fragment shows nothing, so the user gets no retry or detail route from this
        // failure.
        if (getActivity() == null) {
            return;
        }
        // Two-option dialog. The callback decides between querying again and leaving for the order
        // detail page.
        DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType").setConfig(new DialogConfig()
                .setContent(AppUtils.getAppProvider().getString(R.string.check_order_order_detail_pay_fail))
                .setOptions(new String[]{AppUtils.getAppProvider().getString(R.string.check_order_ok),
                        AppUtils.getAppProvider().getString(R.string.check_order_refresh_order_view)}))
                .setStyle(new DialogButtonConfig()
                        .setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        //第二个按钮：重新查询支付结果
                        if (event != null && event.getPosition() == 1002) {
                            queryPayResult(createOrderVo);
                            return;
                        }
                        navigateToOrderDetail(createOrderVo, errorMessage);
                    }
                })
                .show(getActivity().getSupportFragmentManager());
    }

    private void navigateToOrderDetail(CreateOrderVo createOrderVo, String errorMessage) {
        // Shows the pay error as a toast, opens the order detail page for this orderId with the
        // route's metric and from, and then closes the confirm page.
        if (getActivity() == null || createOrderVo == null) {
            return;
        }
        //进入订单详情页
        StatusBarUtil.showToast(errorMessage, ToastStyle.ALERT);
        Router.createJumpBus()
                .setTradeLine("order")
                .setPageType("detail")
                .setAction("jump")
                .putString("orderId", createOrderVo.getOrderId())
                .putString("metric", metric)
                .putString("from", from)
                .navigate(getActivity());
        // Closing here means that after a failed payment, back navigation does not return to the
        // confirm page.
        getActivity().finish();
    }

    public String getSpuId() {
        return spuId;
    }

    public String getSize() {
        return size;
    }

    public String getPrice() {
        return price;
    }

    public String getSellType() {
        return sellType;
    }

    /**
     * Returns the current infoId, which may already differ from the routed value after a preview
     * response or a newInfoId from createOrder.
     */
    public String getInfoId() {
        return infoId;
    }

    public String getMetric() {
        return metric;
    }

    public String getFrom() {
        return from;
    }

    public String getSpuDId() {
        return spuDId;
    }

    @Override
    public void onRedList(DefaultRedListVo data) {
        EventBusHelper.post(new RedListEvent(data));
    }


    /**
     * 查询支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        // Checks payment for the order kept from the last create attempt. If no order was created,
        // or creation failed, createOrderVo is null and the query does nothing.
        queryPayResult(createOrderVo);
    }
}
