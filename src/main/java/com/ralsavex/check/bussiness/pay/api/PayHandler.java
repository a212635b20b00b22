/*
 * Contract for starting one payment from an activity and reporting its outcome through a callback.
 */
package com.ralsavex.check.bussiness.pay.api;

import android.app.Activity;

import com.ralsavex.check.bussiness.pay.vo.PayDataVo;

public interface PayHandler {

    void start(Activity activity, PayDataVo dataVo, String extData, PayCallback callback);
}
