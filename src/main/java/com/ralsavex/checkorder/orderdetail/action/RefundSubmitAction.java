/*
 * Sends a BuyerNoAcceptFlawRequest for the button's order id and shows loading while it runs. On
 * success it toasts and refreshes the order through the base action. Failure and error both clear
 * loading and toast the server message, falling back to a fixed retry text when that message is
 * absent.
 */
package com.ralsavex.checkorder.orderdetail.action;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.checkorder.orderdetail.request.BuyerNoAcceptFlawRequest;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.checkorder.util.StatusBarUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;

/**
 * 提交退款请求，成功后刷新订单
 */
public class RefundSubmitAction extends OrderButtonAction {

  @Override
  protected void execute() {
    super.execute();

    // Each of the three callbacks below turns loading off again, so any new outcome branch must do
    // the same.
    fragment.toggleLoading(true);
    FormRequestEntity.get()
        .addReqParamInfo(BuyerNoAcceptFlawRequest.class)
        .withOrderId(buttonVo.getData().getOrderId())
        .send(fragment.getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
          @Override
          public void onSuccess(@Nullable OnlyMsgVo returnValue,
              IRequestEntity requestEntity) {
            fragment.toggleLoading(false);
            StatusBarUtil.showToast("退款成功", ToastStyle.SUCCESS);
            refreshOrder();
          }

          @Override
          public void onFail(ResponseErrorEntity responseErrorEntity,
              IRequestEntity requestEntity) {
            fragment.toggleLoading(false);
            // A missing or empty error message falls back to the generic server error text instead
            // of showing a blank toast.
            StatusBarUtil.showToast(
                responseErrorEntity == null || TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg()) ? "服务端错误，请稍后重试" : responseErrorEntity.getRespErrorMsg(),
                ToastStyle.ALERT);
          }

          @Override
          public void onError(ReqError error, IRequestEntity requestEntity) {
            fragment.toggleLoading(false);
            StatusBarUtil.showToast(
                error == null || TextUtils.isEmpty(error.getMessage()) ? "服务端错误，请稍后重试" : error.getMessage(),
                ToastStyle.ALERT);
          }
        });
  }
}
