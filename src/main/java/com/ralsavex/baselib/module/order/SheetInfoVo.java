package com.ralsavex.baselib.module.order;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The action sheet a button opens, as parsed from the server's JSON. No member of it is read.
 */
@Keep
public class SheetInfoVo implements Serializable {
}
