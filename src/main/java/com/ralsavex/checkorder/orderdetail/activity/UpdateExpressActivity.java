/*
 * Lets a seller enter or scan a tracking number for one order and submit it. After the login check
 * passes, resetLoginCheck binds the views and loads the page data, with a placeholder layout
 * showing loading, success or error. bindPageData fills the views and keeps the response in
 * pageVo, which the consign click reads later. The confirm click checks that the number is not
 * empty, then submitExpress picks one of two requests by mode; on success it posts an
 * OrderChangedEvent and closes. Scanner results come back through onText, and an
 * OrderDetailCloseEvent from the event bus also closes the page.
 */
package com.ralsavex.checkorder.orderdetail.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.api.TextListener;
import com.ralsavex.checkorder.api.params.ReasonParams;
import com.ralsavex.checkorder.base.page.BaseCheckOrderCheckLoginBaseActivity;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.checkorder.base.view.CheckSimpleDraweeView;
import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.checkorder.lego.CheckOrderStats;
import com.ralsavex.checkorder.orderdetail.model.OrderChangedEvent;
import com.ralsavex.checkorder.orderdetail.model.OrderDetailCloseEvent;
import com.ralsavex.checkorder.orderdetail.request.ExpressNumberCreateRequest;
import com.ralsavex.checkorder.orderdetail.request.ExpressNumberUpdateRequest;
import com.ralsavex.checkorder.orderdetail.request.SellerDeliverGoodPageRequest;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.checkorder.orderdetail.vo.SellerDeliverGoodPageVo;
import com.ralsavex.checkorder.util.DateFormatUtil;
import com.ralsavex.checkorder.util.ImageUrlUtil;
import com.ralsavex.checkorder.util.StatusBarUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.systemui.StatusBarLightMode;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderAttacher;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The router opens this page for action jump, page type express and trade line order; orderId and
 * mode are declared as its route parameters.
 */
@Route(action = "jump", pageType = "express", tradeLine = "order")
@RouteParam
public class UpdateExpressActivity extends BaseCheckOrderCheckLoginBaseActivity implements TextListener, PlaceHolderCallback {

    /**
     * Route parameter orderId; it is sent with the page load and with both submit requests, and it
     * is set on the posted OrderChangedEvent.
     */
    @RouteParam(name = "orderId")
    private String orderId;

    /**
     * 进入方式，为"0"时提交发货，否则修改单号
     */
    @RouteParam(name = "mode")
    private String mode;

    private View titleBar;
    /**
     * 退出按钮
     */
    private View exitView;
    private TextView mTitleTv;
    /**
     * 宝贝图片
     */
    private SimpleDraweeView goodsImage;
    /**
     * 库存类型标识
     */
    private CheckSimpleDraweeView spotFlagView;
    /**
     * 宝贝标题
     */
    private TextView goodsTitleTv;
    private TextView orderNumberTv;
    /**
     * 发货截止时间
     */
    private TextView sendTimeTv;
    /**
     * 快递单号
     */
    private EditText expressNumberEt;
    private ImageView scanIcon;
    /**
     * 快递公司
     */
    private TextView expressCompanyTv;
    /**
     * 修改按钮
     */
    private TextView confirmTv;
    private View containerView;
    private TextView hintTv;
    /**
     * 代寄
     */
    private View consignLayout;
    private TextView consignTitleTv;
    private TextView useConsignTv;
    private CheckOrderLottiePlaceHolderLayout placeHolderLayout;
    /**
     * Last page response, kept by bindPageData. It stays null until a load succeeds, and a null
     * result also sets it to null, so the consign click checks it before use.
     */
    private SellerDeliverGoodPageVo pageVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so the OrderDetailCloseEvent
        // subscriber only fires while this activity exists.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();
        // The status bar is made transparent here, and initView later pads the title bar so the
        // title is not drawn under the status bar.
        StatusBarUtil.makeStatusBarTransparent(getWindow());
        StatusBarLightMode.setLightMode(this, true);
        // initView must run before loadPageData, because placeHolderLayout is only created in
        // initView and loadPageData calls it at once.
        initView();
        loadPageData();
        CheckOrderStats.track("deliveryPage", "PageShow");
    }

    /**
     * Loads the delivery page for orderId. onSuccess shows the success state even when the result
     * is null, and bindPageData then returns early. onFail and onError show the error state and an
     * alert toast, so the user can retry through onRetry.
     */
    private void loadPageData() {
        placeHolderLayout.showLoadingState();
        FormRequestEntity.get().addReqParamInfo(SellerDeliverGoodPageRequest.class)
                .withOrderId(orderId)
                .send(getCancellable(), new IReqWithEntityCaller<SellerDeliverGoodPageVo>() {
                    @Override
                    public void onSuccess(@Nullable SellerDeliverGoodPageVo result, IRequestEntity requestEntity) {
                        placeHolderLayout.showSuccessState();
                        bindPageData(result);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        placeHolderLayout.showErrorState();
                        // Falls back to a fixed message when the error entity is null or its
                        // message is empty; the same pattern is used in every callback below.
                        String errMsg = (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg()))
                                ? errorEntity.getRespErrorMsg() : "服务端错误，请稍后重试";
                        StatusBarUtil.showToast(errMsg, ToastStyle.ALERT);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        placeHolderLayout.showErrorState();
                        String errMsg = (reqError != null && !TextUtils.isEmpty(reqError.getMessage()))
                                ? reqError.getMessage() : "服务端错误，请稍后重试";
                        StatusBarUtil.showToast(errMsg, ToastStyle.ALERT);
                    }
                });
    }

    private void bindPageData(SellerDeliverGoodPageVo pageVo) {
        // Assigned before the null check, so a null response also clears any earlier pageVo.
        this.pageVo = pageVo;
        if (pageVo == null) {
            return;
        }
        mTitleTv.setText(pageVo.getHeadInfo());
        if (pageVo.getInfoData() != null) {
            // infoPic may hold several URLs joined by the pipe character; only the first is shown,
            // e.g. "a.jpg|b.jpg" gives "a.jpg".
            List<String> urls = AppUtils.getCollectionUtils().splitToList(pageVo.getInfoData().getInfoPic(), "\\|");
            String url = AppUtils.getCollectionUtils().getItem(urls, 0);
            int padding = AppUtils.getDimensionProvider().dp2px(6.0F);
            url = ImageUrlUtil.getAvatarUrl(url);
            // If the URL carries the no-padding parameter, the image fills its view with 3dp
            // rounded corners; otherwise it gets 6dp padding on every side.
            if (StatusBarUtil.hasNoPaddingParam(url)) {
                goodsImage.setPadding(0, 0, 0, 0);
                final RoundingParams params = RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(3.0F));
                goodsImage.getHierarchy().setRoundingParams(params);
            } else {
                goodsImage.setPadding(padding, padding, padding, padding);
            }
            goodsImage.setImageURI(url);
            // The stock-type badge is hidden when its URL is empty.
            if (TextUtils.isEmpty(pageVo.getInfoData().getInfoStockTypeUrl())) {
                spotFlagView.setVisibility(View.GONE);
            } else {
                spotFlagView.setVisibility(View.VISIBLE);
                spotFlagView.setImageAsImageRatio(ImageUrlUtil.getScaledImageUrl(pageVo.getInfoData().getInfoStockTypeUrl(), 0));
            }
            goodsTitleTv.setText(pageVo.getInfoData().getInfoTitle());
        }
        // The SKU description goes into the order-number view, or null when infoData is missing.
        orderNumberTv.setText(pageVo.getInfoData() == null ? null : pageVo.getInfoData().getSkuDescription());
        if (TextUtils.isEmpty(pageVo.getDeliverGoodEndTime())) {
            sendTimeTv.setVisibility(View.GONE);
        } else {
            sendTimeTv.setVisibility(View.VISIBLE);
            // The end time is parsed as a long with 0L as the fallback value, then shown through
            // formatDotDateTime.
            long time = AppUtils.getNumberParser().parseLong(pageVo.getDeliverGoodEndTime(), 0L);
            sendTimeTv.setText(String.format("发货截止时间：%s", DateFormatUtil.formatDotDateTime(time)));
        }
        // Prefills any tracking number the server already has, so in the non-"0" mode the user
        // edits the current number.
        expressNumberEt.setText(pageVo.getLogisticsNum());
        confirmTv.setText(pageVo.getButtonName());
        if (TextUtils.isEmpty(pageVo.getExtraTip())) {
            hintTv.setVisibility(View.GONE);
        } else {
            hintTv.setVisibility(View.VISIBLE);
            hintTv.setText(pageVo.getExtraTip());
        }
        // The consign section is shown only when fleeingGoodsUrl is set; onClick checks the same
        // condition before it navigates.
        if (TextUtils.isEmpty(pageVo.getFleeingGoodsUrl())) {
            consignLayout.setVisibility(View.GONE);
        } else {
            consignLayout.setVisibility(View.VISIBLE);
            consignTitleTv.setText(pageVo.getFleeingGoodsTitle());
            useConsignTv.setText(pageVo.getFleeingGoodsUrlDesc());
        }
    }

    /**
     * Sends the entered number with orderId and the withShunfengLogistics option. When mode is "0"
     * it sends ExpressNumberUpdateRequest and reports "发货成功"; otherwise it sends
     * ExpressNumberCreateRequest and reports "修改成功". Every callback clears the loading state set
     * at the start.
     */
    private void submitExpress() {
        setLoading(true);
        if (isCreateMode()) {
            FormRequestEntity.get().addReqParamInfo(ExpressNumberUpdateRequest.class)
                    .withOrderId(orderId)
                    .withShunfengLogistics()
                    .withLogisticsNum(expressNumberEt.getText().toString().trim())
                    .send(getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
                        @Override
                        public void onSuccess(@Nullable OnlyMsgVo result, IRequestEntity requestEntity) {
                            setLoading(false);
                            StatusBarUtil.showToast("发货成功", ToastStyle.SUCCESS);
                            // Other subscribers learn that this order changed before the page
                            // closes.
                            OrderChangedEvent event = new OrderChangedEvent();
                            event.setOrderId(orderId);
                            EventBusHelper.post(event);
                            finish();
                        }

                        @Override
                        public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                            setLoading(false);
                            String errMsg = (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg()))
                                    ? errorEntity.getRespErrorMsg() : "服务端错误，请稍后重试";
                            StatusBarUtil.showToast(errMsg, ToastStyle.ALERT);
                        }

                        @Override
                        public void onError(ReqError reqError, IRequestEntity requestEntity) {
                            setLoading(false);
                            String errMsg = (reqError != null && !TextUtils.isEmpty(reqError.getMessage()))
                                    ? reqError.getMessage() : "服务端错误，请稍后重试";
                            StatusBarUtil.showToast(errMsg, ToastStyle.ALERT);
                        }
                    });
        } else {
            // Request used when mode is anything other than "0", including null.
            FormRequestEntity.get().addReqParamInfo(ExpressNumberCreateRequest.class)
                    .withOrderId(orderId)
                    .withShunfengLogistics()
                    .withLogisticsNum(expressNumberEt.getText().toString())
                    .send(getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
                        @Override
                        public void onSuccess(@Nullable OnlyMsgVo result, IRequestEntity requestEntity) {
                            setLoading(false);
                            StatusBarUtil.showToast("修改成功", ToastStyle.SUCCESS);
                            // Same success path as the other branch: notify listeners with
                            // orderId, then finish.
                            OrderChangedEvent event = new OrderChangedEvent();
                            event.setOrderId(orderId);
                            EventBusHelper.post(event);
                            finish();
                        }

                        @Override
                        public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                            setLoading(false);
                            String errMsg = (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg()))
                                    ? errorEntity.getRespErrorMsg() : "服务端错误，请稍后重试";
                            StatusBarUtil.showToast(errMsg, ToastStyle.ALERT);
                        }

                        @Override
                        public void onError(ReqError reqError, IRequestEntity requestEntity) {
                            setLoading(false);
                            String errMsg = (reqError != null && !TextUtils.isEmpty(reqError.getMessage()))
                                    ? reqError.getMessage() : "服务端错误，请稍后重试";
                            StatusBarUtil.showToast(errMsg, ToastStyle.ALERT);
                        }
                    });
        }
    }

    /**
     * Only calls super; it does no work of its own.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the views, wraps containerView in the placeholder layout with this activity as its
     * retry callback, and routes every clickable view to onClick.
     */
    private void initView() {
        titleBar = findViewById(R.id.rl_title_bar);
        exitView = findViewById(R.id.img_head_bar_exit);
        mTitleTv = findViewById(R.id.title_tv);
        goodsImage = findViewById(R.id.goods_sv);
        goodsTitleTv = findViewById(R.id.goods_title_tv);
        orderNumberTv = findViewById(R.id.order_number_tv);
        sendTimeTv = findViewById(R.id.send_time_tv);
        expressNumberEt = findViewById(R.id.express_number_et);
        scanIcon = findViewById(R.id.iv_scan_big);
        expressCompanyTv = findViewById(R.id.express_company_tv);
        confirmTv = findViewById(R.id.confirm_update_tv);
        spotFlagView = findViewById(R.id.spot_flag);
        containerView = findViewById(R.id.container);
        hintTv = findViewById(R.id.hint_tv);
        consignLayout = findViewById(R.id.consign_layout);
        consignTitleTv = findViewById(R.id.consign_title_tv);
        useConsignTv = findViewById(R.id.use_consign_tv);
        placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(this);
        // The placeholder background uses the page background colour, so loading and error screens
        // match the page.
        placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.confirmOrderBgColor));
        // Passing this as the callback is what makes onRetry fire from the error state.
        PlaceHolderAttacher.attach(containerView, placeHolderLayout, this);
        StatusBarUtil.addStatusBarPadding(titleBar);
        exitView.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        useConsignTv.setOnClickListener(this);
        consignLayout.setOnClickListener(this);
    }

    @Override
    protected int getContentLayoutId() {
        // Layout that holds every view id looked up in initView.
        return R.layout.check_order_activity_update_express;
    }

    @Override
    public void onClick(View v) {
        // Calls super first, then dispatches on the clicked view's id.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.img_head_bar_exit) {
            finish();
        } else if (id == R.id.iv_scan_big) {
            openScanner();
            CheckOrderStats.track("deliveryPage", "scanClick");
        } else if (id == R.id.confirm_update_tv) {
            // Only empty text is rejected here; any other text goes to submitExpress as it is.
            if (TextUtils.isEmpty(expressNumberEt.getText().toString())) {
                StatusBarUtil.showToast("请输入订单号", ToastStyle.ALERT);
            } else {
                submitExpress();
            }
        } else if (id == R.id.use_consign_tv || id == R.id.consign_layout) {
            CheckOrderStats.track("deliveryPage", "consignClick");
            // pageVo can be null if the user taps before a load succeeds or after a null response.
            if (pageVo != null && !TextUtils.isEmpty(pageVo.getFleeingGoodsUrl())) {
                Router.parseUrl(pageVo.getFleeingGoodsUrl()).navigate(this);
            }
        }
    }

    /**
     * 打开扫描
     */
    protected void openScanner() {
        // Scanning goes through the static listener, and nothing happens when none is set. This
        // activity is passed as the TextListener, so the scanned text comes back through onText.
        if (ApiConfig.checkOrderListener != null) {
            ApiConfig.checkOrderListener.onScanRequest(new ReasonParams(this, this));
        }
    }

    /**
     * Exact match on "0"; a null or any other mode gives false.
     */
    private boolean isCreateMode() {
        return "0".equals(mode);
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        loadPageData();
    }

    /**
     * Runs on the main thread, so finish and the transition override happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderDetailCloseEvent event) {
        finish();
        // Called right after finish, so the override applies to this close.
        overridePendingTransition(-1, -1);
    }

    @Override
    public void onText(String data) {
        // The field is null until initView runs, so a result that arrives earlier is dropped; a
        // null result is ignored. A new result replaces the whole field.
        if (null != expressNumberEt && data != null) {
            expressNumberEt.setText(data);
        }
    }
}
