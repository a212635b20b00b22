/*
 * An immutable event asking the home screen to switch tabs by name or by index. Both values are
 * fixed at construction.
 */
package com.ralsavex.check.bussiness.main.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * 请求首页切换Tab：name 不为空时按名称选择，否则按 index
 */
public class TabNameEvent extends BaseEvent {
    private final int index;
    private final String name;

    public TabNameEvent(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
