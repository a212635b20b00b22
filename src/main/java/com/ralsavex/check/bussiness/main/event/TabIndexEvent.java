/*
 * An immutable event carrying the index of the bottom tab just chosen. MainContentFragment shows
 * that tab when it receives the event.
 */
package com.ralsavex.check.bussiness.main.event;

import com.ralsavex.check.base.event.BaseEvent;

/**
 * 首页底部Tab切换：index 为选中的Tab（见 MainContentFragment.TAB_*）
 */
public class TabIndexEvent extends BaseEvent {
    private final int index;

    public TabIndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
