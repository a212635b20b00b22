/*
 * Reason option with an id and a name, where equality depends on the id alone.
 */
package com.ralsavex.checkidentify.pictureappraise.vo;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.ralsavex.util.device.AppUtils;

/**
 * 单个系统原因Vo
 *
 */
@Keep
public class AppraiseSystemReasonItemVo {
    private String valueId;

    private String valueName;

    public String getValueId() { return valueId; }

    public String getValueName() { return valueName; }

    /**
     * Compares only valueId through the isEqual helper, so two items with the same id but
     * different names count as equal; null or any other type returns false.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof AppraiseSystemReasonItemVo) {
            return AppUtils.getToolUtils().isEqual(valueId, ((AppraiseSystemReasonItemVo) obj).getValueId());
        }
        return false;
    }
}
