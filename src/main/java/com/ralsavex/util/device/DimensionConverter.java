/*
 * Converts dp to pixels with the application's display density, adding 0.5 before truncating:
 * 10.3dp at density 2 gives 21.
 */
package com.ralsavex.util.device;

final class DimensionConverter implements com.ralsavex.util.interf.DimensionConverter {

    DimensionConverter() {
    }

    @Override
    public int dp2px(float dpValue) {
        return (int) (dpValue * AppUtils.getAppProvider().getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
    }

}
