/*
 * Lets the seller enter a waybill number for the consignment named by the routed consignId: a
 * first delivery when mode is "0", or a change to an existing number otherwise. initFragment
 * builds the views and the placeholder, then loads page data with ConsignDeliverPageRequest, and
 * fillPage shows the goods, the deadline, the tips and a prefilled number. The number can be typed
 * in or filled from CaptureActivity's result. Submitting sends Deliver2PtRequest or
 * ConsignUpdateLogisticsRequest, and on success posts a ConsignIdModel on the event bus and closes
 * the screen. An OrderDetailCloseEvent closes it too.
 */
package com.ralsavex.check.bussiness.noorderconsign.delivery;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.uilib.systemui.StatusBarLightMode;
import com.ralsavex.check.bussiness.noorderconsign.delivery.request.ConsignDeliverPageRequest;
import com.ralsavex.check.bussiness.noorderconsign.delivery.request.ConsignUpdateLogisticsRequest;
import com.ralsavex.check.bussiness.noorderconsign.delivery.request.Deliver2PtRequest;
import com.ralsavex.check.bussiness.noorderconsign.detail.model.ConsignIdModel;
import com.ralsavex.check.common.capture.CaptureActivity;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.checkorder.orderdetail.model.OrderDetailCloseEvent;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.checkorder.orderdetail.vo.SellerDeliverGoodPageVo;
import com.ralsavex.checkorder.util.DateFormatUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(action = "jump", pageType = "noOrderConsignDelivery", tradeLine = "goods")
@RouteParam
public class NoOrderConsignDeliveryActivity extends CheckLoginBaseActivity implements PlaceHolderCallback {
    /**
     * Identifies the consignment in every request this screen sends and in the ConsignIdModel
     * posted after a successful submit.
     */
    @RouteParam(name = "consignId")
    private String consignId;

    /**
     * 0 发货
     * 其他 修改运单号
     */
    @RouteParam(name = "mode")
    private String mode = "0";

    /**
     * Created in initView and attached over placeHolderTarget. It shows the loading, success and
     * error states of the page load, and its retry calls onRetry.
     */
    private LottiePlaceHolderLayout placeHolderLayout;

    private TextView deliverEndTimeText;//发货截止时间
    private EditText logisticsNumInput;//运单号输入框
    private ImageView scanButton;//扫描按钮
    private TextView logisticsLabel;//物流名称
    private TextView submitButton;//确定按钮
    private TextView extraTipText;//额外提示
    private View placeHolderTarget;
    private TextView skuDescText;
    private TextView goodsTitleText;
    private SimpleDraweeView goodsImage;

    private View backButton;
    private View statusBarView;
    private TextView mTitleTv;//标题

    /**
     * Holds the last loaded data, possibly null, so that clicks on the fleeing-goods views can
     * read its URL after loading.
     */
    private SellerDeliverGoodPageVo pageData;//页面数据VO

    private ZZSimpleDraweeView stockTypeImage;

    private View fleeingGoodsLayout;//逃逸提示
    private TextView fleeingGoodsTitleText;//逃逸描述
    private TextView fleeingGoodsLinkText;//逃逸点击提示


    @Override
    protected int getLayoutId() {
        return R.layout.a8;
    }

    @Override
    protected void initFragment() {
        // initView must run before loadPageData, because loadPageData calls showLoadingState on
        // the placeholder that initView creates.
        super.initFragment();
        if (StatusBarLightMode.sdkSupportsLightMode) {
            StatusBarLightMode.setTransparentStatusBar(getWindow());
            StatusBarLightMode.setLightMode(this, true);
        }
        initView();
        loadPageData();
        LegoUtil.trackWithParams("deliveryPage", "PageShow"
        );
    }

    //加载页面数据
    private void loadPageData() {
        placeHolderLayout.showLoadingState();
        // The request is tied to getCancellable(). Success switches the placeholder to its success
        // state before filling the page, and either failure path switches it to the error state,
        // from which the user can retry.
        FormRequestEntity.get().addReqParamInfo(ConsignDeliverPageRequest.class)
                .withConsignId(consignId)
                .send(getCancellable(), new IReqWithEntityCaller<SellerDeliverGoodPageVo>() {
                    // Shared by onSuccess. It receives a possibly null body, which fillPage
                    // handles.
                    public void handleSuccess(@Nullable SellerDeliverGoodPageVo data, IRequestEntity entity) {
                        placeHolderLayout.showSuccessState();
                        fillPage(data);
                    }

                    @Override
                    public void onSuccess(@Nullable SellerDeliverGoodPageVo o, IRequestEntity entity) {
                        handleSuccess(o, entity);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity entity) {
                        placeHolderLayout.showErrorState();
                        // Falls back to a fixed message when the error entity is null or has no
                        // message text; onError below does the same with the request error.
                        ToastMaker.make(null == responseErrorEntity || TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg()) ? "服务端错误，请稍后重试" : responseErrorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity entity) {
                        placeHolderLayout.showErrorState();
                        ToastMaker.make(null == reqError || TextUtils.isEmpty(reqError.getMessage()) ? "服务端错误，请稍后重试" : reqError.getMessage(), ToastStyle.ALERT).show();
                    }
                });
    }

    //填充页面
    private void fillPage(SellerDeliverGoodPageVo data) {
        // Assigned even when null, so a failed or empty load also clears any earlier data that the
        // click handler might use.
        pageData = data;
        if (null == data) {
            return;
        }
        //设置标题
        mTitleTv.setText(data.getHeadInfo());
        //设置货物信息
        if (null != data.getInfoData()) {
            // infoPic may hold several images separated by "|"; the pipe is escaped because the
            // separator is taken as a regular expression, and only the first part is shown. For
            // example, "a.jpg|b.jpg" shows "a.jpg".
            String picString = AppUtils.getCollectionUtils().getItem(AppUtils.getCollectionUtils().splitToList(data.getInfoData().getInfoPic(), "\\|"), 0);
            goodsImage.setImageURI(ImageUrlUtils.getMediumImageUrl(picString));
            if (TextUtils.isEmpty(data.getInfoData().getInfoStockTypeUrl())) {
                stockTypeImage.setVisibility(View.GONE);
            } else {
                stockTypeImage.setVisibility(View.VISIBLE);
                stockTypeImage.setImageAsImageRatio(ImageUrlUtils.getImageUrl(data.getInfoData().getInfoStockTypeUrl(), 0));
            }
            goodsTitleText.setText(data.getInfoData().getInfoTitle());
        }
        // Set to null when infoData is missing, which clears the text, while the image, the badge
        // and the title keep whatever they showed before.
        skuDescText.setText(null == data.getInfoData() ? null : data.getInfoData().getSkuDescription());
        //设置发货截止时间
        if (TextUtils.isEmpty(data.getDeliverGoodEndTime())) {
            deliverEndTimeText.setVisibility(View.GONE);
        } else {
            deliverEndTimeText.setVisibility(View.VISIBLE);
            // The deadline arrives as a string; an unparseable value falls back to 0 before it is
            // formatted.
            long deliverEndTime = AppUtils.getNumberParser().parseLong(data.getDeliverGoodEndTime(), 0L);
            deliverEndTimeText.setText(String.format("发货截止时间：%s", DateFormatUtil.formatDotDateTime(deliverEndTime)));
        }
        // Prefills the input with the number the server returns, so in change mode the seller
        // edits the current waybill.
        logisticsNumInput.setText(data.getLogisticsNum());
        submitButton.setText(data.getButtonName());
        if (TextUtils.isEmpty(data.getExtraTip())) {
            extraTipText.setVisibility(View.GONE);
        } else {
            extraTipText.setVisibility(View.VISIBLE);
            extraTipText.setText(data.getExtraTip());
        }
        if (TextUtils.isEmpty(data.getFleeingGoodsUrl())) {
            fleeingGoodsLayout.setVisibility(View.GONE);
        } else {
            fleeingGoodsLayout.setVisibility(View.VISIBLE);
            fleeingGoodsTitleText.setText(data.getFleeingGoodsTitle());
            fleeingGoodsLinkText.setText(data.getFleeingGoodsUrlDesc());
        }
    }

    private void submitDelivery() {
        // Loading is switched off in every callback of both requests, so each outcome ends the
        // loading state.
        setLoading(true);
        if (isNewMode()) {
            // Mode "0" sends Deliver2PtRequest and any other mode sends
            // ConsignUpdateLogisticsRequest. Both send the same consignId, withShunfengLogistics
            // and the current input text, and they differ only in the request class and the
            // success toast.
            FormRequestEntity.get().addReqParamInfo(Deliver2PtRequest.class)
                    .withConsignId(consignId)
                    .withShunfengLogistics()
                    .withLogisticsNum(logisticsNumInput.getText().toString())
                    .send(getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
                        public void handleSuccess(@Nullable OnlyMsgVo onlyMsgVo, IRequestEntity entity) {
                            setLoading(false);
                            ToastMaker.make("发货成功", ToastStyle.SUCCESS).show();
                            ConsignIdModel consignIdModel = new ConsignIdModel();
                            consignIdModel.setConsignId(consignId);
                            // Posts the consignId on the event bus before finishing; the request
                            // that updates the logistics number does the same.
                            EventBusHelper.post(consignIdModel);
                            finish();
                        }

                        @Override
                        public void onSuccess(@Nullable OnlyMsgVo o, IRequestEntity entity) {
                            handleSuccess(o, entity);
                        }

                        @Override
                        public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity entity) {
                            setLoading(false);
                            ToastMaker.make(null == responseErrorEntity || TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg()) ? "服务端错误，请稍后重试" : responseErrorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                        }

                        @Override
                        public void onError(ReqError reqError, IRequestEntity entity) {
                            setLoading(false);
                            ToastMaker.make(null == reqError || TextUtils.isEmpty(reqError.getMessage()) ? "服务端错误，请稍后重试" : reqError.getMessage(), ToastStyle.ALERT).show();
                        }
                    });
        } else {
            FormRequestEntity.get().addReqParamInfo(ConsignUpdateLogisticsRequest.class)
                    .withConsignId(consignId)
                    .withShunfengLogistics()
                    .withLogisticsNum(logisticsNumInput.getText().toString())
                    .send(getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
                        public void handleSuccess(@Nullable OnlyMsgVo onlyMsgVo, IRequestEntity entity) {
                            setLoading(false);
                            ToastMaker.make("修改成功", ToastStyle.SUCCESS).show();
                            ConsignIdModel consignIdModel = new ConsignIdModel();
                            consignIdModel.setConsignId(consignId);
                            EventBusHelper.post(consignIdModel);
                            finish();
                        }

                        @Override
                        public void onSuccess(@Nullable OnlyMsgVo o, IRequestEntity entity) {
                            handleSuccess(o, entity);
                        }

                        @Override
                        public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity entity) {
                            setLoading(false);
                            ToastMaker.make(null == responseErrorEntity || TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg()) ? "服务端错误，请稍后重试" : responseErrorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                        }

                        @Override
                        public void onError(ReqError reqError, IRequestEntity entity) {
                            setLoading(false);
                            ToastMaker.make(null == reqError || TextUtils.isEmpty(reqError.getMessage()) ? "服务端错误，请稍后重试" : reqError.getMessage(), ToastStyle.ALERT).show();
                        }
                    });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the status bar setup from initFragment each time the screen resumes.
        if (StatusBarLightMode.sdkSupportsLightMode) {
            StatusBarLightMode.setTransparentStatusBar(getWindow());
            StatusBarLightMode.setLightMode(this, true);
        }
    }

    private void initView() {
        statusBarView = findViewById(R.id.a50);
        backButton = findViewById(R.id.rg);
        mTitleTv = findViewById(R.id.aav);
        goodsImage = findViewById(R.id.p5);
        goodsTitleText = findViewById(R.id.p6);
        skuDescText = findViewById(R.id.a06);
        deliverEndTimeText = findViewById(R.id.a7q);
        logisticsNumInput = findViewById(R.id.l4);
        scanButton = findViewById(R.id.ve);
        logisticsLabel = findViewById(R.id.l2);
        submitButton = findViewById(R.id.ft);
        stockTypeImage = findViewById(R.id.a8t);
        placeHolderTarget = findViewById(R.id.g7);
        extraTipText = findViewById(R.id.pr);
        fleeingGoodsLayout = findViewById(R.id.fu);
        fleeingGoodsTitleText = findViewById(R.id.fv);
        fleeingGoodsLinkText = findViewById(R.id.aeg);
        // Pads the custom status bar view so the header is not drawn under the transparent system
        // status bar.
        AppUtil.applyStatusBarPadding(statusBarView);

        placeHolderLayout = new LottiePlaceHolderLayout(this);
        placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.f8));
        PlaceHolderUtil.attach(placeHolderTarget, placeHolderLayout, this);

        // This activity is the listener for all five views, and onClick tells them apart by view
        // id.
        backButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        fleeingGoodsLinkText.setOnClickListener(this);
        fleeingGoodsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the click first, then the switch below handles this screen's
        // own views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rg:
                finish();
                break;
            case R.id.ve:
                openScanner();
                LegoUtil.trackWithParams("deliveryPage", "scanClick"
                );
                break;
            case R.id.ft:
                // An empty input shows a toast and sends nothing. The text is not trimmed, so a
                // string of spaces counts as non-empty and is submitted.
                if (TextUtils.isEmpty(logisticsNumInput.getText().toString())) {
                    ToastMaker.make("请输入运单号", ToastStyle.ALERT).show();
                    return;
                } else {
                    submitDelivery();
                }
                break;
            case R.id.aeg:
            // The link text and its layout share one handler. It navigates only when the data has
            // loaded and holds a URL, but the click is tracked either way.
            case R.id.fu:
                LegoUtil.trackWithParams("deliveryPage", "consignClick"
                );
                if (null != pageData && !TextUtils.isEmpty(pageData.getFleeingGoodsUrl())) {
                    Router.parseUrl(pageData.getFleeingGoodsUrl()).navigate(this);
                }
                break;

        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Reloads the whole page through the same path as the first load, including the loading
        // state.
        loadPageData();
    }

    //启动扫描
    protected void openScanner() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // Request code 2 is the value that onActivityResult checks to recognise the scanner's
        // result.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // Accepts the result only with this request code, non-null data and result code
            // 100200. A missing scan_result_number extra leaves the typed input unchanged.
            if (data != null && resultCode == 100200) {
                String scanResultNum = data.getStringExtra("scan_result_number");
                if (logisticsNumInput != null && scanResultNum != null) {
                    logisticsNumInput.setText(scanResultNum);
                }
            }
        }
    }


    /**
     * 关闭订单详情
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(OrderDetailCloseEvent event) {
        finish();
        // Called after finish so that it applies to the transition used when this screen closes.
        overridePendingTransition(-1, -1);
    }

    private boolean isNewMode() {
        // True only for mode "0", the delivery mode; every other value, including null, selects
        // the update request.
        return "0".equals(mode);
    }

}
