/*
 * Shared, mutable starting values for PlaceHolderConfig fields. The three text values are looked
 * up through AppUtils.getAppProvider() only once, when this class is first initialized, so the
 * provider must already work at that point and later resource changes are not picked up.
 */
package com.ralsavex.uilib.zzplaceholder;

import com.ralsavex.uilib.R;
import com.ralsavex.util.device.AppUtils;

/**
 * Placeholder default values
 */
public class PlaceHolderDefaults {
    public static int defaultEmptyIconRes = R.drawable.ic_zz_place_holder_empty;
    public static int defaultErrorIconRes = R.drawable.ic_zz_place_holder_error;
    public static String defaultLoadingText = AppUtils.getAppProvider().getString(R.string.zz_place_holder_loading_data);
    public static String defaultEmptyTextValue = AppUtils.getAppProvider().getString(R.string.zz_place_holder_empty_data);
    public static String defaultErrorTextValue = AppUtils.getAppProvider().getString(R.string.zz_place_holder_error_data);
    public static String fallbackEmptyText = "默认空白文本";
    public static String fallbackErrorText = "默认错误文本";
}
