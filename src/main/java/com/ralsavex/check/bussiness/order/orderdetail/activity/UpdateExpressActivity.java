/*
 * Runs a seller page for shipping an order or changing its tracking number. On start it asks the
 * server for page data by orderId, showing a loading placeholder, and binds the result into the
 * header, product, deadline, tracking-number, extra-tip and consign sections. The seller types or
 * scans a tracking number. Submit sends a delivery request when mode is "0" and a modify request
 * otherwise, and on success posts an OrderChangedEvent and closes. The pageData field is shared
 * between binding and the consign click. A placeholder state change triggers a reload, and an
 * OrderDetailEvent closes the page.
 */
package com.ralsavex.check.bussiness.order.orderdetail.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.order.orderdetail.event.OrderChangedEvent;
import com.ralsavex.check.bussiness.order.orderdetail.event.OrderDetailEvent;
import com.ralsavex.check.bussiness.order.orderdetail.request.DeliverGoodPageRequest;
import com.ralsavex.check.bussiness.order.orderdetail.request.DeliverGoodRequest;
import com.ralsavex.check.bussiness.order.orderdetail.request.ModifyExpressRequest;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.SellerDeliverGoodPageVo;
import com.ralsavex.check.bussiness.order.util.OrderDetailHelper;
import com.ralsavex.check.common.capture.CaptureActivity;
import com.ralsavex.check.common.trace.PageTracker;
import com.ralsavex.check.common.util.ViewHelper;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.check.support.task.TaskExecutor;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.check.support.ui.toast.ToastUtil;
import com.ralsavex.check.support.ui.placeholder.IPlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderBinder;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderCallback;
import com.ralsavex.check.support.ui.statusbar.StatusBarUtil;
import com.ralsavex.check.support.util.ImageUrlUtils;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.core.AppResources;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.core.Router;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发货页面
 *
 */
@Route(action = "jump", pageType = "express", tradeLine = "order")
@RouteParam
public class UpdateExpressActivity extends CheckLoginBaseActivity implements PlaceHolderCallback {

    //顶部栏
    private View titleBarView;
    private View backButton;

    //头部数据
    private TextView headInfoText;
    private SimpleDraweeView infoImage;
    private TextView infoTitleText;
    private TextView skuDescriptionText;
    private TextView deliverEndTimeText;

    //输入物流单号
    private EditText logisticsNumInput;
    private ImageView scanButton;
    private TextView hintText;
    private TextView submitButton;//确认发货按钮

    private TextView saleTypeText;//现货/预售

    //占位布局
    private View placeHolderView;
    private LottiePlaceHolderLayout placeHolderLayout;

    //页面数据
    private SellerDeliverGoodPageVo pageData;

    //跑路商品
    private TextView extraTipText;//额外提示
    private View fleeingGoodsView;
    private TextView fleeingGoodsTitleText;

    private TextView fleeingGoodsUrlText;

    /**
     * Route parameter used as the order id in the page request, in both submit requests and in the
     * OrderChangedEvent posted after success.
     */
    @RouteParam(name = "orderId")
    private String orderId;

    /**
     * Route parameter read only by isDeliverMode: the exact string "0" selects delivery
     * submission, and any other value, null included, submits a tracking-number change.
     */
    @RouteParam(name = "mode")
    private String mode;

    @Override
    protected int getLayoutId() {
        return R.layout.a6;
    }

    @Override
    protected void onInitialize() {
        // findViews must run before loadPageData, because loadPageData calls
        // placeHolderLayout.showLoading and that layout is created inside findViews; reversing
        // them would dereference a null field.
        super.onInitialize();
        // The same translucent, light-mode status bar setup is repeated in onResume so it is
        // applied again whenever the page returns to the foreground.
        if (StatusBarUtil.isSupported()) {
            StatusBarUtil.setTranslucent(getWindow());
            StatusBarUtil.setLightMode(getWindow(), true);
        }
        findViews();
        loadPageData();
        PageTracker.trace("deliveryPage", "PageShow");
    }

    private void loadPageData() {
        // Loading is shown before the request is sent; success switches to content, and both fail
        // and error switch to the error state.
        placeHolderLayout.showLoading();
        FormRequestEntity.get()
                .addReqParamInfo(DeliverGoodPageRequest.class)
                .setOrderId(orderId).send(getRequestQueue(), new IReqWithEntityCaller<SellerDeliverGoodPageVo>() {
            @Override
            public void onSuccess(@Nullable SellerDeliverGoodPageVo pageVo, IRequestEntity requestEntity) {
                // Content is shown even when pageVo is null; bindPageData then returns early, so
                // the views keep their layout defaults.
                placeHolderLayout.showContent();
                bindPageData(pageVo);
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                placeHolderLayout.showError();
                // The server's message is shown only when the entity exists and its message is
                // non-empty; otherwise a generic server-error text is used. The same fallback
                // pattern appears in every fail and error callback.
                ToastUtil.make(errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg()) ? errorEntity.getRespErrorMsg() : "服务端错误，请稍后重试", ToastStyle.ERROR).show();
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                placeHolderLayout.showError();
                ToastUtil.make(reqError != null && !TextUtils.isEmpty(reqError.getMessage()) ? reqError.getMessage() : "服务端错误，请稍后重试", ToastStyle.ERROR).show();
            }
        });
    }

    private void bindPageData(SellerDeliverGoodPageVo pageData) {
        // Stored before the null check, so a null response also clears earlier data, and the
        // consign click handler then does nothing.
        this.pageData = pageData;
        if (pageData == null) {
            return;
        }
        headInfoText.setText(pageData.getHeadInfo());
        if (pageData.getInfoData() != null) {
            // infoPic may hold several URLs joined by '|', and only item 0 is shown; for example
            // "a.jpg|b.jpg" displays a.jpg.
            String urlStr = AppResources.arrays().getItem(AppResources.arrays().split(pageData.getInfoData().getInfoPic(), "\\|"), 0);
            infoImage.setImageURI(ImageUrlUtils.convertUrl(urlStr));
            // isSpot true shows the in-stock label and false shows the pre-sale label.
            saleTypeText.setText(pageData.getInfoData().isSpot() ? "现货" : "预售");
            infoTitleText.setText(pageData.getInfoData().getInfoTitle());
        }
        skuDescriptionText.setText(pageData.getSkuDescription());
        // The deadline arrives as a string; when it is empty the line is hidden, otherwise it is
        // parsed as a long with 0L as the fallback for unparsable text and then formatted.
        if (TextUtils.isEmpty(pageData.getDeliverGoodEndTime())) {
            deliverEndTimeText.setVisibility(View.GONE);
        } else {
            deliverEndTimeText.setVisibility(View.VISIBLE);
            long timestamp = AppResources.parser().parseLong(pageData.getDeliverGoodEndTime(), 0L);
            deliverEndTimeText.setText(String.format("发货截止时间：%s", OrderDetailHelper.formatTime(timestamp)));
        }
        // Prefills any tracking number the server already holds, so in modify mode the seller
        // edits the current value.
        logisticsNumInput.setText(pageData.getLogisticsNum());
        submitButton.setText(pageData.getButtonName());
        if(TextUtils.isEmpty(pageData.getExtraTip())) {
            extraTipText.setVisibility(View.GONE);
        } else {
            extraTipText.setVisibility(View.VISIBLE);
            extraTipText.setText(pageData.getExtraTip());
        }

        // Visibility depends on the URL alone, not on the title or description; onClick checks the
        // same URL again before navigating.
        if (TextUtils.isEmpty(pageData.getFleeingGoodsUrl())) {
            fleeingGoodsView.setVisibility(View.GONE);
        } else {
            fleeingGoodsView.setVisibility(View.VISIBLE);
            fleeingGoodsTitleText.setText(pageData.getFleeingGoodsTitle());
            fleeingGoodsUrlText.setText(pageData.getFleeingGoodsUrlDesc());
        }
    }

    private void submitExpress() {
        // Loading is turned on before either request, and every callback of both branches turns it
        // off first.
        setLoading(true);
        // The two branches send the same order id and input text and differ only in request class
        // and success message.
        if (isDeliverMode()) {
            FormRequestEntity.get()
                    .addReqParamInfo(DeliverGoodRequest.class)
                    .setOrderId(orderId).withDefaultParams().setLogisticsNum(logisticsNumInput.getText().toString()).send(getRequestQueue(), new IReqWithEntityCaller<OnlyMsgVo>() {
                @Override
                public void onSuccess(@Nullable OnlyMsgVo msgVo, IRequestEntity requestEntity) {
                    setLoading(false);
                    ToastUtil.make("发货成功", ToastStyle.SUCCESS).show();
                    OrderChangedEvent orderChangedEvent = new OrderChangedEvent();
                    orderChangedEvent.setOrderId(orderId);
                    // The event carries only the order id and is posted before finish(), so it
                    // goes out while this page is still alive.
                    TaskExecutor.post(orderChangedEvent);
                    // Only success closes the page; fail and error keep it open with the input
                    // intact so the seller can retry.
                    finish();
                }

                @Override
                public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                    setLoading(false);
                    ToastUtil.make(errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg()) ? errorEntity.getRespErrorMsg() : "服务端错误，请稍后重试", ToastStyle.ERROR).show();
                }

                @Override
                public void onError(ReqError reqError, IRequestEntity requestEntity) {
                    setLoading(false);
                    ToastUtil.make(reqError != null && !TextUtils.isEmpty(reqError.getMessage()) ? reqError.getMessage() : "服务端错误，请稍后重试", ToastStyle.ERROR).show();
                }
            });
        } else {
            FormRequestEntity.get()
                    .addReqParamInfo(ModifyExpressRequest.class)
                    .setOrderId(orderId).withDefaultParams().setLogisticsNum(logisticsNumInput.getText().toString()).send(getRequestQueue(), new IReqWithEntityCaller<OnlyMsgVo>() {
                @Override
                public void onSuccess(@Nullable OnlyMsgVo msgVo, IRequestEntity requestEntity) {
                    setLoading(false);
                    ToastUtil.make("修改成功", ToastStyle.SUCCESS).show();
                    OrderChangedEvent orderChangedEvent = new OrderChangedEvent();
                    orderChangedEvent.setOrderId(orderId);
                    TaskExecutor.post(orderChangedEvent);
                    finish();
                }

                @Override
                public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                    setLoading(false);
                    ToastUtil.make(errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg()) ? errorEntity.getRespErrorMsg() : "服务端错误，请稍后重试", ToastStyle.ERROR).show();
                }

                @Override
                public void onError(ReqError reqError, IRequestEntity requestEntity) {
                    setLoading(false);
                    ToastUtil.make(reqError != null && !TextUtils.isEmpty(reqError.getMessage()) ? reqError.getMessage() : "服务端错误，请稍后重试", ToastStyle.ERROR).show();
                }
            });
        }
    }

    /**
     * 页面恢复显示时重新设置状态栏
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (StatusBarUtil.isSupported()) {
            StatusBarUtil.setTranslucent(getWindow());
            StatusBarUtil.setLightMode(getWindow(), true);
        }
    }

    /**
     * 初始化布局中的控件
     */
    private void findViews() {
        titleBarView = findViewById(R.id.wx);
        backButton = findViewById(R.id.mx);

        headInfoText = (TextView) findViewById(R.id.a2p);
        infoImage = (SimpleDraweeView) findViewById(R.id.lg);
        infoTitleText = (TextView) findViewById(R.id.lh);
        skuDescriptionText = (TextView) findViewById(R.id.t9);
        deliverEndTimeText = (TextView) findViewById(R.id.z9);

        logisticsNumInput = (EditText) findViewById(R.id.jh);
        scanButton = (ImageView) findViewById(R.id.pr);
        hintText = (TextView) findViewById(R.id.jf);
        submitButton = (TextView) findViewById(R.id.fp);

        saleTypeText = (TextView) findViewById(R.id.a05);

        placeHolderView = findViewById(R.id.g3);

        extraTipText = (TextView) findViewById(R.id.lt);

        fleeingGoodsView = findViewById(R.id.fq);
        fleeingGoodsTitleText = (TextView) findViewById(R.id.fr);
        fleeingGoodsUrlText = (TextView) findViewById(R.id.a4v);

        // Pads the title bar for the translucent status bar set up in onInitialize.
        ViewHelper.adjustForStatusBar(titleBarView);

        // The placeholder is bound to placeHolderView with this activity as callback, which is how
        // onStateChanged receives state changes.
        placeHolderLayout = new LottiePlaceHolderLayout(this);
        placeHolderLayout.setPlaceHolderBackgroundColor(AppResources.resources().getColor(R.color.cv));
        PlaceHolderBinder.bind(placeHolderView, placeHolderLayout, this);

        // Every click goes through onClick, which dispatches on the view id.
        backButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        fleeingGoodsUrlText.setOnClickListener(this);
        fleeingGoodsView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mx://返回
                finish();
                break;
            case R.id.pr://扫描
                startScan();
                PageTracker.trace("deliveryPage", "scanClick");
                break;
            case R.id.fp://确定发货
                // TextUtils.isEmpty only checks for length 0, so whitespace-only input passes and
                // is submitted.
                if (TextUtils.isEmpty(logisticsNumInput.getText().toString())) {
                    ToastUtil.make("请输入订单号", ToastStyle.ERROR).show();
                } else {
                    submitExpress();
                }
                break;
            // The link text and its container share one handler, so tapping either opens the same
            // URL.
            case R.id.a4v:
            case R.id.fq:
                PageTracker.trace("deliveryPage", "consignClick");
                // The click can arrive before data has loaded or after a null response, so
                // pageData and its URL are checked first.
                if (pageData!= null && !TextUtils.isEmpty(pageData.getFleeingGoodsUrl())) {
                    Router.parse(pageData.getFleeingGoodsUrl()).navigate(this);
                }
                break;
        }
    }

    /**
     * 跳转到扫描的页面
     */
    protected void startScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // Request code 2 is the value onActivityResult matches to recognise a scan result.
        startActivityForResult(intent, 2);
    }

    // mode为"0"时提交发货，否则提交修改运单号
    private boolean isDeliverMode() {
        // Calling equals on the literal keeps a null mode from throwing and simply treats it as
        // modify mode.
        return "0".equals(mode);
    }

    @Override
    public void onStateChanged(IPlaceHolderLayout.State newState) {
        // newState is not inspected; any state change reloads the page data, which shows loading
        // again.
        loadPageData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with result code 100200 and non-null data fills the input; any other
        // result leaves the input unchanged.
        if (requestCode == 2 && data != null) {
            if (resultCode == 100200) {
                String scanNumber = data.getStringExtra("scan_result_number");
                // A missing scan extra leaves the current input as it is instead of clearing it.
                if (logisticsNumInput != null && scanNumber != null) {
                    logisticsNumInput.setText(scanNumber);
                }
            }
        }
    }

    /**
     * 收到事件后关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderDetailEvent event) {
        // Delivered on the main thread, so finishing here needs no thread switch; any
        // OrderDetailEvent closes the page regardless of its contents.
        finish();
        overridePendingTransition(-1, -1);
    }

}
