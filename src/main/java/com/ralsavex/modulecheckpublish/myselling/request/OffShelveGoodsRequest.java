/*
 * Defines the take-off-shelf call for one item. setInfoId and setOffType fill the request body,
 * and offShelveGoods sends the request and turns the response into a single boolean for the
 * caller. The result is true only when a non-null response has code 0. A non-zero code, a null
 * body, a server failure and a network error all give false. Each outcome except a null body shows
 * a toast, using the server's tip or message first and a fixed or resource text otherwise.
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
 * 销售管理, 下架商品请求
 */
public class OffShelveGoodsRequest extends ITypeableRequestDefiner<OpGoodsResp> {
    @Override
    public String url() {
        // The endpoint path is appended directly to AppConfig.openApiBase.
        return AppConfig.openApiBase + "zzggoodslogic/doGoodsOffShelveV2";
    }

    /**
     * infoId  : 商品 Id
     * offType : 下架类型
     */
    public OffShelveGoodsRequest setInfoId(String infoId) {
        // When the inherited entity is null nothing is added, and the method still returns this
        // for chaining.
        if (entity != null) {
            entity.addBody("infoId", infoId);
        }
        return this;
    }

    /**
     * The off type is sent as the given string with no checking here. A null entity skips it in
     * the same way as setInfoId.
     */
    public OffShelveGoodsRequest setOffType(String offType) {
        if (entity != null) {
            entity.addBody("offType", offType);
        }
        return this;
    }

    /**
     * 下架商品
     *
     * @param cancellable 请求被控制器
     * @param callback    操作状态回调
     */
    public void offShelveGoods(final ICancellable cancellable, final ResultCallback<Boolean> callback) {
        send(cancellable, new IReqWithEntityCaller<OpGoodsResp>() {
            @Override
            public void onSuccess(@Nullable OpGoodsResp opGoodsResp, IRequestEntity requestEntity) {
                // Starts false, so a null response body reaches the callback as false without any
                // toast.
                boolean offShelveSuccess = false;
                if (opGoodsResp != null) {
                    if (opGoodsResp.getCode() == 0) {
                        // 成功
                        offShelveSuccess = true;
                        // A non-empty tip from the server overrides the fallback text. For
                        // example, code 0 with an empty tip shows "下架成功", and a non-zero code with
                        // an empty tip shows "下架失败".
                        ListenerRegistry.showMessage(TextUtils.isEmpty(opGoodsResp.getTip())
                                        ? "下架成功"
                                        : opGoodsResp.getTip(),
                                ToastStyle.SUCCESS);
                    } else {
                        // 失败
                        offShelveSuccess = false;
                        ListenerRegistry.showMessage(TextUtils.isEmpty(opGoodsResp.getTip())
                                        ? "下架失败"
                                        : opGoodsResp.getTip(),
                                ToastStyle.ALERT);
                    }
                }

                // The callback may be null, in which case only the toast reports the outcome.
                if (callback != null) {
                    callback.onResult(offShelveSuccess);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                // Prefers the server's error message and falls back to the network-retry string
                // resource when it is empty.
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
                // Network-level errors always show the generic retry text, and the callback
                // receives false.
                ListenerRegistry.showMessage(AppUtils.getAppProvider().getString(R.string.network_error_please_retry), ToastStyle.ALERT);
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });

    }

}
