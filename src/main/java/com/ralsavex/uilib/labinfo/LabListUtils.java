/*
 * A shared check, used by the label layouts, that a label list is non-null and holds at least one
 * entry.
 */
package com.ralsavex.uilib.labinfo;

import com.dortefen.ralsavex.dao.LabInfo;

import java.util.List;

/**
 * 标签列表工具
 */

public class LabListUtils {
    /**
     * 判断标签列表是否有标签存在
     *
     * @param labInfos 标签列表
     */
    static boolean isNotEmpty(List<LabInfo> labInfos) {
        return labInfos != null && labInfos.size() > 0;
    }
}
