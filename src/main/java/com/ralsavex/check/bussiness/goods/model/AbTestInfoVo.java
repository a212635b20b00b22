/*
 * Carries abTestStrage and reports a flutter page only when that value equals "flutter" exactly.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

@Keep
public class AbTestInfoVo {

    public String abTestStrage;

    public boolean isFlutterPage() {
        // Calling equals on the literal means a null abTestStrage gives false instead of throwing.
        return "flutter".equals(abTestStrage);
    }
}
