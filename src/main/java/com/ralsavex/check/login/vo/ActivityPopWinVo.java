/*
 * Serializable type with no fields of its own, marked @Keep so code shrinking leaves it in place;
 * the fixed serialVersionUID keeps its serialized form stable.
 */
package com.ralsavex.check.login.vo;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Activity pop-up window data that a login reply may carry (AccountVo.showActive).
 */
@Keep
public class ActivityPopWinVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
