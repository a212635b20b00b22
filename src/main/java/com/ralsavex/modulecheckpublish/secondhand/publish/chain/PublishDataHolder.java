package com.ralsavex.modulecheckpublish.secondhand.publish.chain;

/**
 * 链式节点持有者类定义
 *
 */
public abstract class PublishDataHolder<T> {
    /**
     * 父节点
     */
    private PublishDataHolder<T> parent;
    /**
     * 当前节点主分支
     */
    private PublishDataHolder<T> next;
    /**
     * 当前节点替代分支
     */
    private PublishDataHolder<T> alt;

    /**
     * Setting a child also points its parent here, which stepBack walks back along; passing null
     * leaves the old child's parent untouched.
     */
    public void setNext(PublishDataHolder<T> next) {
        this.next = next;
        if (this.next != null) {
            this.next.parent = this;
        }
    }

    /**
     * A node set as both next and alt keeps only the parent from the last call.
     */
    public void setAlt(PublishDataHolder<T> alt) {
        this.alt = alt;
        if (this.alt != null) {
            this.alt.parent = this;
        }
    }

    public PublishDataHolder<T> getParent() {
        return parent;
    }

    public PublishDataHolder<T> getNext() {
        return next;
    }

    public PublishDataHolder<T> getAlt() {
        return alt;
    }

    /**
     * 主动作执行
     *
     */
    public abstract void onPrimaryAction();

    /**
     * 扩展动作执行
     *
     */
    public abstract void onSecondaryAction();

    /**
     * 关闭动作执行
     *
     * @return 返回是否处理了回退操作
     */
    public abstract boolean onBackPressed();

}
