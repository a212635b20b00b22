package com.ralsavex.baselib.module.order;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Base of the order operation buttons parsed from the server's JSON. No member of it is read.
 */
@Keep
public class BaseBtnVo implements Serializable {
}
