/*
 * Walks a tree of PublishDataHolder nodes: each step runs the current node's callback and then
 * moves to its next, alt or parent node, staying put when that link is null.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.chain;

/**
 * 链式结构游标
 *
 * <p>并对使用者提供主/替/关闭三种操作方式
 * <p>
 * 执行完动作后会自动切换到合适的{@link PublishDataHolder}中
 *
 */
public class ChainCursor<T> {
    /**
     * 当前链表节点
     */
    private PublishDataHolder<T> current;

    public ChainCursor(PublishDataHolder<T> current) {
        this.current = current;
    }

    public void stepForward() {
        if (current != null) {
            current.onPrimaryAction();
            if (current.getNext() != null) {
                current = current.getNext();
            }
        }
    }

    public void stepAlternate() {
        if (current != null) {
            current.onSecondaryAction();
            if (current.getAlt() != null) {
                current = current.getAlt();
            }
        }
    }

    /**
     * 用于中断链式流程判断
     *
     * @return 是否中断了用户操作（例如，回退键的功效）
     */
    public boolean stepBack() {
        // The cursor moves to the parent whether or not the node handled the back press; at the
        // root it stays on the root.
        boolean isHandled = false;
        if (current != null) {
            isHandled = current.onBackPressed();
            if (current.getParent() != null) {
                current = current.getParent();
            }
        }
        return isHandled;
    }

    public PublishDataHolder<T> getCurrent() {
        return current;
    }
}
