/*
 * Maps a payment category string to a new PayHandler instance. "0" gives the WeChat SDK handler,
 * "1" and "2" give the two web-form subclasses, and any other value, null included, gives the base
 * web-form handler.
 */
package com.ralsavex.check.bussiness.pay.api;

import com.ralsavex.check.bussiness.pay.impl.WebPayHandler;
import com.ralsavex.check.bussiness.pay.impl.WebPayHandlerOne;
import com.ralsavex.check.bussiness.pay.impl.WebPayHandlerTwo;
import com.ralsavex.check.bussiness.pay.impl.WechatPayHandler;

public class PayHandlerFactory {

    public static PayHandler create(String category) {
        // Comparing from the constant side keeps a null category from throwing, so null falls
        // through to the last branch.
        if ("0".equals(category)) {
            //微信支付
            return new WechatPayHandler();
        } else if ("1".equals(category)) {
            //网页支付
            return new WebPayHandlerOne();
        } else if ("2".equals(category)) {
            //网页支付
            return new WebPayHandlerTwo();
        } else {
            //网页支付
            return new WebPayHandler();
        }
    }
}
