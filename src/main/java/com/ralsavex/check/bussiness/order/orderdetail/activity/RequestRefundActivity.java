/*
 * Lets the user apply for a refund on one order, identified by the routed orderId. initData sets
 * up the views and fetches the refund detail behind a placeholder, which shows loading, success or
 * error and reloads through onRetry. The returned RefundDetailVo fills in the goods row, the
 * amounts and the submit button label, and it is kept for later taps. Tapping the reason area
 * opens a picker dialog, which sets reasonId. Submitting needs a reasonId, may first ask for
 * confirmation with the detail's btnData, then sends the apply request, posts an OrderChangedEvent
 * on success and closes the screen.
 */
package com.ralsavex.check.bussiness.order.orderdetail.activity;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.order.confirmorder.vo.ConfirmOrderGoodsVo;
import com.ralsavex.check.bussiness.order.orderdetail.event.OrderChangedEvent;
import com.ralsavex.check.bussiness.order.orderdetail.request.ApplyRefundRequest;
import com.ralsavex.check.bussiness.order.orderdetail.request.RefundDetailRequest;
import com.ralsavex.check.bussiness.order.orderdetail.vo.AlertInfoVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.RefundDetailVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.RefundReasonVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.RefundReasonVoWrapper;
import com.ralsavex.check.common.util.PriceUtils;
import com.ralsavex.check.common.util.ViewHelper;
import com.ralsavex.check.common.util.ViewUtils;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.check.support.common.TaskExecutor;
import com.ralsavex.check.support.ui.dialog.core.DialogManager;
import com.ralsavex.check.support.ui.dialog.core.DialogResultListener;
import com.ralsavex.check.support.ui.dialog.params.DialogContentBuilder;
import com.ralsavex.check.support.ui.dialog.params.DialogOptionsBuilder;
import com.ralsavex.check.support.ui.dialog.result.DialogResult;
import com.ralsavex.check.support.ui.placeholder.IPlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderBinder;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderCallback;
import com.ralsavex.check.support.ui.statusbar.StatusBarUtils;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.check.support.util.ImageUrlUtils;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.core.AppResources;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.List;

import rx.functions.Action1;

@Route(action = "jump", pageType = "refund", tradeLine = "order")
@RouteParam
public class RequestRefundActivity extends CheckLoginBaseActivity implements PlaceHolderCallback {

    /**
     * Filled from the route parameter "orderId". The same value is sent with both the detail
     * request and the apply request.
     */
    @RouteParam(name = "orderId")
    private String orderId;

    private View contentView;
    private LottiePlaceHolderLayout placeHolderLayout;

    // 信息区域
    private View infoContainer;
    private View backButton;
    private TextView headerText;

    private SimpleDraweeView goodsImage;
    private TextView goodsSkuText;
    private TextView goodsPriceText;
    private TextView goodsTitleText;

    private TextView submitButton;

    // 内容区域
    private TextView reasonText;
    private EditText supplementEdit;
    private TextView refundMoneyText;
    private TextView paySumText;
    private TextView cashDepositText;


    // data
    private String reasonId;
    /**
     * The last detail passed to showRefundDetail, and it may be null. The reason picker and the
     * confirmation dialog both read it, so neither can appear before a detail has loaded.
     */
    private RefundDetailVo refundDetail;

    @Override
    protected void initData() {
        super.initData();
        // The same translucent, light-mode status bar setup is repeated in onResume.
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.setTranslucent(getWindow());
            StatusBarUtils.setLightMode(getWindow(), true);
        }
        initViews();
        loadRefundDetail();
    }

    private void initViews() {
        infoContainer = findViewById(R.id.wx);

        backButton = findViewById(R.id.mx);
        headerText = (TextView) findViewById(R.id.a2p);

        goodsImage = (SimpleDraweeView) findViewById(R.id.lg);
        goodsSkuText = (TextView) findViewById(R.id.v0);
        goodsPriceText = (TextView) findViewById(R.id.ul);
        goodsTitleText = (TextView) findViewById(R.id.lh);

        submitButton = (TextView) findViewById(R.id.a0t);

        contentView = findViewById(R.id.g3);
        reasonText = (TextView) findViewById(R.id.wa);
        supplementEdit = (EditText) findViewById(R.id.jk);
        refundMoneyText = (TextView) findViewById(R.id.w8);
        paySumText = (TextView) findViewById(R.id.tr);
        cashDepositText = (TextView) findViewById(R.id.gn);

        ViewHelper.fitStatusBar(infoContainer);
        ViewUtils.applyTypeface(goodsPriceText);
        ViewUtils.applyTypeface(refundMoneyText);
        ViewUtils.applyTypeface(submitButton);

        placeHolderLayout = new LottiePlaceHolderLayout(this);
        placeHolderLayout.setPlaceHolderBackgroundColor(AppResources.resources().getColor(R.color.cv));
        // This callback is registered so that a tap on the placeholder's error state reaches
        // onRetry, which fetches the detail again.
        PlaceHolderBinder.bind(contentView, placeHolderLayout, this);

        // Both this view and reasonText open the reason picker (see onClick).
        findViewById(R.id.wk).setOnClickListener(this);
        backButton.setOnClickListener(this);

        submitButton.setOnClickListener(this);
        reasonText.setOnClickListener(this);

        // 补充退款原因最多 200 字，超出部分截掉
        RxTextView.textChanges(supplementEdit).b(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                if (charSequence != null && charSequence.length() > 200) {
                    ToastMaker.make(String.format("补充退款原因不能超过%s字", 200), ToastStyle.ERROR).show();
                    supplementEdit.setText(charSequence.subSequence(0, 200));
                    supplementEdit.setSelection(200);
                }
            }
        });
    }

    private void loadRefundDetail(){
        // Success hides the placeholder before rendering. onFail and onError both show the error
        // state, from which onRetry calls this method again.
        placeHolderLayout.showLoading();
        FormRequestEntity.get().addReqParamInfo(RefundDetailRequest.class)
                .orderId(orderId).send(getCancellable(), new IReqWithEntityCaller<RefundDetailVo>() {
            @Override
            public void onSuccess(@Nullable RefundDetailVo data, IRequestEntity requestEntity) {
                placeHolderLayout.showSuccess();
                showRefundDetail(data);
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                placeHolderLayout.showError();
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                placeHolderLayout.showError();
            }
        });
    }

    private void showRefundDetail(RefundDetailVo refundDetail){
        // The field is stored before the null check, so a null response also clears any earlier
        // detail, and the picker and the confirmation dialog then stay hidden.
        this.refundDetail = refundDetail;
        if (refundDetail == null) {
            return;
        }

        // 商品信息
        ConfirmOrderGoodsVo goodsVo = refundDetail.getInfoData();
        if (goodsVo != null) {
            // infoPic is split on "|", and only the first piece is turned into the image URL.
            String infoPicUrl = ImageUrlUtils.getImageUrl(AppResources.arrays().getItem(
                    AppResources.arrays().split(goodsVo.getInfoPic(), "\\|"), 0));
            goodsImage.setImageURI(infoPicUrl);
            goodsTitleText.setText(goodsVo.getInfoTitle());
            goodsSkuText.setText(goodsVo.getSkuDescription());
            String priceStr = PriceUtils.formatPrice(goodsVo.getPrice());
            goodsPriceText.setText(AppResources.prices().getSizedPrice(priceStr, 15, 20));
        }
        // 申请退款
        refundMoneyText.setText(refundDetail.getRefundMoney());
        paySumText.setText(String.format("支付总额：%s", refundDetail.getPaySumMoney()));
        cashDepositText.setText(String.format("扣除违约金：%s", refundDetail.getCashDepositDesc()));
        // The "申请退款 " prefix is 5 characters (four characters plus a space), so both spans start
        // at index 5 and style only the amount. For example, "¥12.00" becomes "申请退款 ¥ 12.00", with
        // "¥ 12.00" bold at 20dp.
        String refundMoney = refundDetail.getRefundMoney().replace("¥", "¥ ");
        SpannableString refundText = new SpannableString(String.format("申请退款 %s",
                refundMoney));
        refundText.setSpan(new StyleSpan(Typeface.BOLD), 5, refundText.length(), Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);
        refundText.setSpan(new AbsoluteSizeSpan(AppResources.dimens().dp2px(20.0F)), 5, refundText.length()
                , Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);
        submitButton.setText(refundText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.setTranslucent(getWindow());
            StatusBarUtils.setLightMode(getWindow(), true);
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State currentState) {
        loadRefundDetail();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.mx:
                finish();
                break;
            case R.id.wk:
            case R.id.wa:
                showReasonPicker();
                break;
            case R.id.a0t:
                // A reason must be chosen before anything is sent.
                if (TextUtils.isEmpty(reasonId)) {
                    ToastMaker.make("请选择退款原因", ToastStyle.ERROR).show();
                    return;
                }
                // When the detail carries btnData, a two-button dialog built from it must return
                // result code 1001 before submitRefund runs. Any other result, or a null one,
                // sends nothing. With no btnData, the request goes out at once.
                if (refundDetail != null && refundDetail.getBtnData() != null) {
                    final AlertInfoVo alertVo = refundDetail.getBtnData();
                    DialogManager.create().setType("titleContentLeftAndRightTwoBtnType")
                            .setContentParams(new DialogContentBuilder().setTitle(alertVo.getTitle())
                                    .setContent(alertVo.getContent()).setButtons(new String[] { alertVo.getSureText(), alertVo
                                            .getCancelText() }))
                            .setOptions(new DialogOptionsBuilder().setStyle(0))
                            .setResultListener(new DialogResultListener() {
                                @Override
                                public void onResult(DialogResult result) {
                                    if (result == null || result.getResultCode() != 1001) {
                                        return;
                                    }
                                    submitRefund();
                                }
                            }).show(f());
                } else {
                    submitRefund();
                }
                break;
            default:
                break;
        }
    }

    private void showReasonPicker() {
        // Until a detail has loaded, a tap on the reason area does nothing.
        if (refundDetail != null) {
            List<RefundReasonVo> reasons = refundDetail.getRefundReasons();
            RefundReasonVoWrapper voWrapper = new RefundReasonVoWrapper();
            voWrapper.setData(reasons);
            voWrapper.setCurrentReasonId(reasonId);
            DialogManager.create().setType("CancelOrderSelectReason")
                    .setOptions(new DialogOptionsBuilder().setStyle(1).setCancelable(true))
                    .setContentParams(new DialogContentBuilder().setTitle("退款原因")
                            .setButtons(new String[]{AppResources.resources().getString(R.string.b6),
                                    AppResources.resources().getString(R.string.iz)}).setData
                                    (voWrapper))
                    .setResultListener(new DialogResultListener() {
                        @Override
                        public void onResult(DialogResult result) {
                            // A null result leaves the current reason unchanged.
                            if (result == null) {
                                return;
                            }

                            // In this picker, result code 1001 closes the dialog without touching
                            // reasonId or reasonText.
                            if (result.getResultCode() == 1001) {
                                return;
                            }

                            // Only a RefundReasonVo result changes the selection, and the id and
                            // the description shown are updated together.
                            if (result.getData() instanceof RefundReasonVo) {
                                RefundReasonVo reasonVo = ((RefundReasonVo) result.getData());
                                RequestRefundActivity.this.reasonId = reasonVo == null ? "" : reasonVo.getReasonId();
                                reasonText.setText(reasonVo == null ? "" : reasonVo.getDesc());
                            }
                        }
                    }).show(f());
        }
    }

    /**
     * Sends orderId, the chosen reasonId and the supplement text as entered. That text is already
     * capped at 200 characters by the listener in initViews.
     */
    private void submitRefund(){
        // The loading indicator is turned on here, and each of the three callbacks turns it off
        // again.
        setLoadingVisible(true);
        FormRequestEntity.get().addReqParamInfo(ApplyRefundRequest.class)
                .orderId(orderId).reasonId(reasonId).supplement(supplementEdit.getText().toString())
                .send(getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
                    @Override
                    public void onSuccess(@Nullable OnlyMsgVo data, IRequestEntity requestEntity) {
                        setLoadingVisible(false);
                        ToastMaker.make("申请退款成功", ToastStyle.SUCCESS).show();
                        OrderChangedEvent orderChangedEvent = new OrderChangedEvent();
                        orderChangedEvent.setOrderId(orderId);
                        // The event carries this orderId and is posted before the screen finishes.
                        TaskExecutor.post(orderChangedEvent);
                        finish();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        setLoadingVisible(false);
                        // Falls back to a generic server-error message when the error entity or
                        // its message is empty.
                        ToastMaker.make(errorEntity == null || TextUtils.isEmpty(errorEntity.getRespErrorMsg())
                                ? "服务端错误，请稍后重试" : errorEntity.getRespErrorMsg(), ToastStyle.ERROR).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        setLoadingVisible(false);
                        // Uses the same fallback message as onFail when the request error or its
                        // message is empty.
                        ToastMaker.make(reqError == null || TextUtils.isEmpty(reqError.getMessage()
                        ) ? "服务端错误，请稍后重试"  : reqError.getMessage()
                                , ToastStyle.ERROR).show();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a5;
    }
}
