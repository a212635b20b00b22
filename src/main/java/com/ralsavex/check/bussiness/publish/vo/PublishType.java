/*
 * Plain int constants rather than an enum, so any int can be passed where a flow type is expected.
 */
package com.ralsavex.check.bussiness.publish.vo;

public class PublishType {
    /**
     * 发布流程 1
     */
    public static final int TYPE_PUBLISH = 1;
    /**
     * 编辑流程 2
     */
    public static final int TYPE_EDIT = 2;

    /**
     * 重新上架流程 3
     */
    public static final int TYPE_RESTOCKING = 3;
}
