/*
 * Defines the delete-goods call on openApiBase plus its path. setInfoId puts the item id in the
 * request body, and deleteGoods sends the request. The result is reduced to one boolean for the
 * caller: true only when a non-null response has code 0. A non-zero code, a null response, a
 * server failure and a network error all report false. Every outcome except a null response also
 * shows a toast, preferring the server's text over a fixed or resource fallback.
 */
package com.ralsavex.modulecheckpublish.myselling.request;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.myselling.model.OpGoodsResp;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;

/**
 * 销售管理, 删除商品
 */
public class DeleteGoodsRequest extends ITypeableRequestDefiner<OpGoodsResp> {
    @Override
    public String url() {
        return AppConfig.openApiBase+"zzggoodslogic/delGoods";
    }

    /**
     * infoId : 商品 Id
     */
    public DeleteGoodsRequest setInfoId(String infoId) {
        // If the inherited entity is null the id is silently not added, and the call still returns
        // this for chaining.
        if (entity != null) {
            entity.addBody("infoId", infoId);
        }
        return this;
    }

    /**
     * 删除商品
     * @param cancellable 请求被控制器接口
     * @param callback 删除状态回调
     */
    public void deleteGoods(final ICancellable cancellable, final ResultCallback<Boolean> callback){
        send(cancellable, new IReqWithEntityCaller<OpGoodsResp>() {
            @Override
            public void onSuccess(@Nullable OpGoodsResp opGoodsResp, IRequestEntity requestEntity) {
                // Stays false for a null response body, so the callback gets false with no toast
                // shown.
                boolean deleteSuccess = false;
                if (opGoodsResp != null) {
                    if (opGoodsResp.getCode() == 0) {
                        // 成功
                        deleteSuccess = true;
                        // A non-empty server tip replaces the default text. For example, code 0
                        // with an empty tip shows "删除成功".
                        ListenerRegistry.showMessage(TextUtils.isEmpty(opGoodsResp.getTip())
                                        ? "删除成功"
                                        : opGoodsResp.getTip(),
                                ToastStyle.SUCCESS);
                    } else {
                        // 失败
                        deleteSuccess = false;
                        ListenerRegistry.showMessage(TextUtils.isEmpty(opGoodsResp.getTip())
                                        ? "删除失败"
                                        : opGoodsResp.getTip(),
                                ToastStyle.ALERT);
                    }
                }

                // The callback is optional; when it is null the outcome is reported only by the
                // toast.
                if (callback != null) {
                    callback.onResult(deleteSuccess);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                // Shows the server's error message when there is one, and otherwise the
                // network-retry string resource.
                if (TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg())) {
                    ListenerRegistry.showMessage(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.ALERT);
                } else {
                    ListenerRegistry.showMessage(responseErrorEntity.getRespErrorMsg(), ToastStyle.ALERT);
                }
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                // Transport errors always show the generic retry string, and the ReqError details
                // are not displayed.
                ListenerRegistry.showMessage(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.ALERT);
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }
}
