package com.ralsavex.checkidentify.pictureappraise.vo;

import android.support.annotation.Keep;

/**
 * Response of requests whose callers only need to know that they succeeded.
 */
@Keep
public class OnlyMsgVo {
}
