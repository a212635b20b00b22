/*
 * Holds a static, initially empty list of ConfigEntry records that is shared by all callers. Also
 * provides a filter hook, used when tracing, that returns its input list unchanged.
 */
package com.ralsavex.wormhole;

import com.ralsavex.wormhole.model.ConfigEntry;

import java.util.ArrayList;
import java.util.List;

public class BuiltInConfig {

    private static List<ConfigEntry> records;

    static {
        records = new ArrayList<>();
    }

    public static List<ConfigEntry> getRecords() {
        return records;
    }

    /**
     * 对查询到的配置做额外过滤,当前原样返回
     */
    public static List<ConfigEntry> filterRecords(List<ConfigEntry> records, String methodPath) {
        return records;
    }

}
