package com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo;

import android.support.annotation.Keep;

/**
 * Banner entry (type 2) of the search result flow.
 */
@Keep
public class FlowBannerVo {
}
