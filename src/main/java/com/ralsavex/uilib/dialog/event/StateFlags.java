package com.ralsavex.uilib.dialog.event;

/**
 * 弹窗状态标识类
 */
public class StateFlags {
    /**
     * 是否正在显示中
     */
    public static boolean isShow = false;
    /**
     * 是否触发了关闭
     */
    public static boolean dismissing = false;
}
