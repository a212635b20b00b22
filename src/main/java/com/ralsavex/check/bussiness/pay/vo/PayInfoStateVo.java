package com.ralsavex.check.bussiness.pay.vo;

import android.support.annotation.Keep;

/**
 * Reply of queryPayInfo: the state of a payment.
 */
@Keep
public class PayInfoStateVo {

}
