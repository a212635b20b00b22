package com.ralsavex.check.wxapi;

import android.text.TextUtils;

import com.ralsavex.check.bussiness.pay.vo.PayExtDataVo;
import com.ralsavex.util.device.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class PayParamUtils {

    /**
     * 组装 调起微信 付款所需要的附加参数
     *
     * @param orderId       订单id
     * @param payId         支付id
     * @param cateId        类目id
     * @param infoId        宝贝id
     * @param infoPic       宝贝封面图
     * @param totalMoney    当前需要支付的总金额
     * @param fromWhere     支付来源
     * @param payType       支付方式
     * @param orderCategory 订单类型
     * @param token         token
     * @return 附加参数
     */
    public static String buildPayParams(String orderId, String payId, String cateId, String infoId, String infoPic,
                                        String totalMoney, String fromWhere, String payType, String orderCategory,
                                        String token) {

        // 空值替换为占位值
        orderId = TextUtils.isEmpty(orderId) ? " " : orderId;
        // Empty or null values become a single space, so every key is present with a non-empty
        // value. For example, orderId null gives " ".
        payId = TextUtils.isEmpty(payId) ? " " : payId;
        cateId = TextUtils.isEmpty(cateId) ? " " : cateId;
        infoId = TextUtils.isEmpty(infoId) ? " " : infoId;
        infoPic = TextUtils.isEmpty(infoPic) ? " " : infoPic;
        totalMoney = TextUtils.isEmpty(totalMoney) ? " " : totalMoney;
        fromWhere = TextUtils.isEmpty(fromWhere) ? " " : fromWhere;
        // These two default to "0" rather than a space. For example, token "" gives "0".
        orderCategory = TextUtils.isEmpty(orderCategory) ? "0" : orderCategory;
        token = TextUtils.isEmpty(token) ? "0" : token;
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("cateId", cateId);
        map.put("infoId", infoId);
        map.put("infoPic", infoPic);
        map.put("payId", payId);
        map.put("totalMoney", totalMoney);
        // The same amount is sent under both keys.
        map.put("totalMoney_f", totalMoney);
        map.put("fromWhere", fromWhere);
        // payType is not defaulted, so a null value is put as it is.
        map.put("payType", payType);
        map.put("orderCategory", orderCategory);
        map.put("token", token);
        // JSON, as parsePayExtData reads it back from the PayResp.
        return AppUtils.getJsonUtil().toJson(map);
    }

    /**
     * 解析出透传数据
     */
    public static PayExtDataVo parsePayExtData(String payExtJson) {
        PayExtDataVo extData = null;
        // Null or empty input returns null without calling the JSON parser.
        if (!TextUtils.isEmpty(payExtJson)) {
            extData = AppUtils.getJsonUtil().fromJson(payExtJson, PayExtDataVo.class);
        }
        return extData;
    }

}
