/*
 * Pairs the data being filled with a ChainCursor; each bind call replaces both, and getCursor
 * returns null before the first bind.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.chain;

/**
 * 基础链式填充者类定义
 *
 */
public class ChainHolder<T> {
    /**
     * 用户填充维护数据
     */
    T vo;

    /**
     * 链表指挥者对象
     */
    protected ChainCursor<T> cursor;

    public void bind(T vo, PublishDataHolder<T> holder) {
        this.vo = vo;
        this.cursor = new ChainCursor<>(holder);
    }

    public ChainCursor<T> getCursor() {
        return cursor;
    }
}
