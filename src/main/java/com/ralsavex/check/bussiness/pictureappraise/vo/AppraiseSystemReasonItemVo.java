/*
 * One selectable reason option with a display name and an id. Two options are equal when their ids
 * match, whatever their names.
 */
package com.ralsavex.check.bussiness.pictureappraise.vo;

import android.support.annotation.Nullable;

import com.ralsavex.util.common.ZZUtils;

/**
 * 鉴定结果原因类目vo
 */
public class AppraiseSystemReasonItemVo {
    private String valueName;
    private String valueId;

    public String getValueId() {
        return valueId;
    }

    public String getValueName() {
        return valueName;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Only valueId is compared, so contains or indexOf on a list of options finds an option by
        // its id.
        if (obj instanceof AppraiseSystemReasonItemVo) {
            return ZZUtils.strings().isEqual(valueId, ((AppraiseSystemReasonItemVo) obj).getValueId());
        }
        return false;
    }
}
