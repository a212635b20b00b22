/*
 * Shows the refund request page for one order. After the login check it binds views, then fetches
 * refund details by orderId behind a placeholder that offers retry on failure. The loaded
 * RefundDetailVo fills the goods card, amounts and submit label, and also supplies the reason list
 * and an optional confirmation text. The user must pick a reason through a dialog before
 * submitting. Submission sends ApplyRefundRequest, and on success it broadcasts an
 * OrderChangedEvent for the order and closes the page, with refundDetail and selectedReasonId as
 * the state the click handlers check.
 */
package com.ralsavex.checkorder.orderdetail.activity;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.order.AlertInfoVo;
import com.ralsavex.check.base.order.RefundReasonVo;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.base.page.BaseCheckOrderCheckLoginBaseActivity;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.checkorder.confirmorder.vo.ConfirmOrderGoodsVo;
import com.ralsavex.checkorder.orderdetail.model.OrderChangedEvent;
import com.ralsavex.checkorder.orderdetail.request.ApplyRefundRequest;
import com.ralsavex.checkorder.orderdetail.request.GetRefundPageRequest;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.checkorder.orderdetail.vo.RefundDetailVo;
import com.ralsavex.checkorder.orderdetail.vo.RefundReasonVoWrapper;
import com.ralsavex.checkorder.util.FontUtil;
import com.ralsavex.checkorder.util.ImageUrlUtil;
import com.ralsavex.checkorder.util.PriceFormatUtil;
import com.ralsavex.checkorder.util.StatusBarUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.systemui.StatusBarLightMode;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderAttacher;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.List;

import rx.functions.Action1;

/**
 * 申请退款页
 */
@Route(action = "jump", pageType = "refund", tradeLine = "order")
@RouteParam
public class RequestRefundActivity extends BaseCheckOrderCheckLoginBaseActivity implements PlaceHolderCallback {

  /**
   * Filled from the route parameter named orderId, the key RefundJumpAction puts; it is used for
   * both the detail load and the submit.
   */
  @RouteParam(name = "orderId")
  private String orderId;

  private View titleBar;
  private View exitButton;
  private TextView mTitleTv;

  private View container;
  private SimpleDraweeView goodsImage;
  private TextView priceTv;
  private TextView propertyTv;
  private TextView goodsTitleTv;

  private TextView refundMoneyTv;
  private TextView payMoneyTv;
  private TextView deductMoneyTv;

  private TextView refundReasonTv;
  private EditText extraReasonEdit;

  private TextView submitTv;

  private CheckOrderLottiePlaceHolderLayout placeHolderLayout;
  /**
   * Set by bindDetail, even to null; while null the reason dialog does nothing and submit skips
   * the confirmation dialog.
   */
  private RefundDetailVo refundDetail;

  /**
   * Null until a reason is picked in the dialog; submit is refused while it is null or empty.
   */
  private String selectedReasonId;

  /**
   * initView must run before loadRefundDetail, which uses the placeholder layout that initView
   * creates.
   */
  @Override
  protected void resetLoginCheck() {
    super.resetLoginCheck();
    StatusBarUtil.makeStatusBarTransparent(getWindow());
    StatusBarLightMode.setLightMode(this, true);
    initView();
    loadRefundDetail();
  }

  private void initView() {
    titleBar = findViewById(R.id.rl_title_bar);
    exitButton = findViewById(R.id.img_head_bar_exit);
    mTitleTv = (TextView) findViewById(R.id.title_tv);
    goodsImage = (SimpleDraweeView) findViewById(R.id.goods_sv);
    propertyTv = (TextView) findViewById(R.id.property_tv);
    priceTv = (TextView) findViewById(R.id.price_tv);
    goodsTitleTv = (TextView) findViewById(R.id.goods_title_tv);
    submitTv = (TextView) findViewById(R.id.submit_tv);
    container = findViewById(R.id.container);

    refundReasonTv = (TextView) findViewById(R.id.refund_reason_tv);
    extraReasonEdit = (EditText) findViewById(R.id.extra_reason);
    refundMoneyTv = (TextView) findViewById(R.id.refund_money_tv);
    payMoneyTv = (TextView) findViewById(R.id.pay_money_tv);
    deductMoneyTv = (TextView) findViewById(R.id.deduct_money_tv);

    // Paired with the transparent status bar set in resetLoginCheck, so the title bar is pushed
    // below it.
    StatusBarUtil.addStatusBarPadding(titleBar);

    FontUtil.applyExtraBoldFont(priceTv);
    FontUtil.applyExtraBoldFont(refundMoneyTv);
    FontUtil.applyExtraBoldFont(submitTv);

    // The placeholder covers container and reports retries to this activity through onRetry.
    placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(this);
    placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.confirmOrderBgColor));
    PlaceHolderAttacher.attach(container, placeHolderLayout, this);

    // The arrow and the reason text both open the reason dialog; onClick checks both ids.
    findViewById(R.id.right_arrow).setOnClickListener(this);
    exitButton.setOnClickListener(this);
    submitTv.setOnClickListener(this);
    refundReasonTv.setOnClickListener(this);

    // 补充原因最多 200 字，超出部分截掉
    RxTextView.textChanges(extraReasonEdit).
        subscribe(new Action1() {
          @Override
          public void call(Object o) {
            CharSequence s = (CharSequence) o;
            if(s == null) {
              return;
            }
            // Truncating with setText fires this observer again with exactly 200 characters, which
            // passes the check, so it does not loop; pasting 250 characters keeps the first 200
            // and moves the cursor to the end.
            if (s.length() > 200) {
              StatusBarUtil.showToast(
                  String.format("补充退款原因不能超过%s字", 200),
                  ToastStyle.ALERT);
              extraReasonEdit.setText(s.subSequence(0, 200));
              extraReasonEdit.setSelection(200);
            }
          }
        });
  }

  /**
   * Success binds the result even when it is null; failure and error only switch to the error
   * state, from which the placeholder's retry calls onRetry and so this method again.
   */
  private void loadRefundDetail() {
    placeHolderLayout.showLoadingState();

    FormRequestEntity.get()
        .addReqParamInfo(GetRefundPageRequest.class)
        .withOrderId(orderId)
        .send(getCancellable(), new IReqWithEntityCaller<RefundDetailVo>() {
          @Override
          public void onSuccess(@Nullable RefundDetailVo returnValue,
              IRequestEntity requestEntity) {
            placeHolderLayout.showSuccessState();
            bindDetail(returnValue);
          }

          @Override
          public void onFail(ResponseErrorEntity responseErrorEntity,
              IRequestEntity requestEntity) {
            placeHolderLayout.showErrorState();
          }

          @Override
          public void onError(ReqError error, IRequestEntity requestEntity) {
            placeHolderLayout.showErrorState();
          }
        });
  }

  private void bindDetail(RefundDetailVo detail) {
    // Stored before the null check so a null response also clears any earlier detail.
    this.refundDetail = detail;
    if (detail == null) return;

    ConfirmOrderGoodsVo infoData = detail.getInfoData();
    if (infoData != null) {
      int padding = AppUtils.getDimensionProvider().dp2px(6.0f);
      // 取商品图片列表中的第一张
      String avatarUrl = ImageUrlUtil.getAvatarUrl(AppUtils.getCollectionUtils().getItem(AppUtils.getCollectionUtils().splitToList(infoData.getInfoPic(), "\\|"), 0));
      // Images whose url passes hasNoPaddingParam fill the view with 3dp rounded corners; others
      // get a 6dp inset on every side.
      if (StatusBarUtil.hasNoPaddingParam(avatarUrl)) {
        goodsImage.setPadding(0, 0, 0, 0);
        goodsImage.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(3.0F)));
      } else {
        goodsImage.setPadding(padding, padding, padding, padding);
      }
      goodsImage.setImageURI(avatarUrl);
      goodsTitleTv.setText(infoData.getInfoTitle());
      propertyTv.setText(infoData.getSkuDescription());
      String s = PriceFormatUtil.formatPrice(infoData.getPrice());
      priceTv.setText(AppUtils.getPriceFormatter().toSpanned(s, 15, 20));
    }

    refundMoneyTv.setText(detail.getRefundMoney());
    payMoneyTv.setText(String.format("支付总额：%s", detail.getPaySumMoney()));
    // Amount strings are shown as the server formats them; only the submit label adds its own
    // spacing.
    deductMoneyTv.setText(String.format("扣除违约金：%s", detail.getCashDepositDesc()));

    String refundMoney = detail.getRefundMoney();
    // Inserts a space after the yuan sign, so "¥99.00" becomes "¥ 99.00" in the submit label.
    refundMoney = refundMoney.replace("¥", "¥ ");

    SpannableString content = new SpannableString(String.format("申请退款 %s", refundMoney));
    // Index 5 is the length of "申请退款 " (four characters and a space), so the bold and 20dp size
    // spans cover only the amount.
    content.setSpan(new StyleSpan(Typeface.BOLD), 5, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    content.setSpan(new AbsoluteSizeSpan(AppUtils.getDimensionProvider().dp2px(20F)), 5, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    submitTv.setText(content);
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.check_order_activity_request_refund;
  }

  @Override
  public void onRetry(IPlaceHolderLayout.State state) {
    loadRefundDetail();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);

    if (v.getId() == R.id.img_head_bar_exit) {
      finish();
    } else if (v.getId() == R.id.refund_reason_tv || v.getId() == R.id.right_arrow) {
      showRefundReasonDialog();
    } else if (v.getId() == R.id.submit_tv) {
      // A reason must be chosen first; the extra text is optional.
      if (TextUtils.isEmpty(selectedReasonId)) {
        StatusBarUtil.showToast("请选择退款原因", ToastStyle.ALERT);
        return;
      }

      // When the detail carries btnData, its title, content and button texts drive a confirmation
      // dialog, and only an event at position 1002 submits; without it the refund is submitted at
      // once.
      if (refundDetail != null && refundDetail.getBtnData() != null) {
        AlertInfoVo alertInfo = refundDetail.getBtnData();
        DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType")
            .setConfig(new DialogConfig()
                .setTitle(alertInfo.getTitle())
                .setContent(alertInfo.getContent())
                .setOptions(new String[]{alertInfo.getCancelText(), alertInfo.getSureText()}))
            .setStyle(new DialogButtonConfig().setPosition(0))
            .setCallback(new DialogCallback() {
              @Override
              public void onEvent(DialogEvent event) {
                if (event == null) return;
                if (event.getPosition() == 1002) {
                  submitRefund();
                }
              }
            }).show(getSupportFragmentManager());

      } else {
        submitRefund();
      }
    }
  }

  private void showRefundReasonDialog() {
    // Does nothing until the detail has loaded, since the reasons come from it.
    if (refundDetail == null) return;
    List<RefundReasonVo> list = refundDetail.getRefundReasons();
    RefundReasonVoWrapper wrapper = new RefundReasonVoWrapper();
    wrapper.setData(list);
    wrapper.setCurrentReasonId(selectedReasonId);

    // The dialog is cancelable; the selection changes only through the callback below.
    DialogBuilder.create().setToken("CheckOrderCancelOrderSelectReason").setStyle(new DialogButtonConfig().setPosition(1).setCancelable(true))
        .setConfig(new DialogConfig()
            .setTitle("退款原因")
            .setOptions(new String[]{AppUtils.getAppProvider().getString(R.string.cancel), AppUtils.getAppProvider().getString(R.string.check_order_sure)})
            .setData(wrapper))
        .setCallback(new DialogCallback() {
          @Override
          public void onEvent(DialogEvent event) {
            if (event == null) return;
            // Events at position 1001, or whose data is not a RefundReasonVo, leave the current
            // selection unchanged.
            if (event.getPosition() == 1001) return;
            if (!(event.getData() instanceof RefundReasonVo)) return;
            RefundReasonVo data = (RefundReasonVo) event.getData();
            // The id drives submission, while the description is only shown in refundReasonTv.
            selectedReasonId = data == null ? "" : data.getReasonId();
            refundReasonTv.setText(data == null ? "" : data.getDesc());
          }
        }).show(getSupportFragmentManager());
  }

  /**
   * Sends the order id, the chosen reason id and the extra text, which the watcher keeps to 200
   * characters.
   */
  private void submitRefund() {
    setLoading(true);
    FormRequestEntity.get()
        .addReqParamInfo(ApplyRefundRequest.class)
        .withOrderId(orderId)
        .withRefundReasonId(selectedReasonId)
        .withOtherReason(extraReasonEdit.getText().toString())
        .send(getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
          @Override
          public void onSuccess(@Nullable OnlyMsgVo returnValue,
              IRequestEntity requestEntity) {
            // Loading is cleared first in each callback so the spinner does not stay after any
            // outcome.
            setLoading(false);
            StatusBarUtil.showToast("申请退款成功", ToastStyle.SUCCESS);
            // Posting the order id lets subscribers to OrderChangedEvent refresh that order; the
            // page then closes.
            final OrderChangedEvent changedEvent = new OrderChangedEvent();
            changedEvent.setOrderId(orderId);
            EventBusHelper.post(changedEvent);
            finish();
          }

          @Override
          public void onFail(ResponseErrorEntity responseErrorEntity,
              IRequestEntity requestEntity) {
            // Failures keep the page open with the entered reason so the user can retry, showing
            // the server message or the generic retry text when none is given.
            setLoading(false);
            StatusBarUtil.showToast(
                responseErrorEntity == null || TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg()) ? "服务端错误，请稍后重试" : responseErrorEntity.getRespErrorMsg(),
                ToastStyle.ALERT);
          }

          @Override
          public void onError(ReqError error, IRequestEntity requestEntity) {
            setLoading(false);
            StatusBarUtil.showToast(
                error == null || TextUtils.isEmpty(error.getMessage()) ? "服务端错误，请稍后重试" : error.getMessage(),
                ToastStyle.ALERT);
          }
        });
  }
}
