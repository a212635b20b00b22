package com.ralsavex.check.bussiness.myselled.model;

import android.support.annotation.Keep;

/**
 * 售出页订单实体
 */
@Keep
public class SelledVo extends SimpleOrder {
}
