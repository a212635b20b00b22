/*
 * Keeps token-to-view entries in a doubly linked list whose head is the newest node. Lookups walk
 * prev links from the head, so for a repeated token the latest registration is found first.
 * Register and unregister are synchronized, while find is not.
 */
package com.ralsavex.base.page.lib.impl;

import android.support.annotation.Nullable;
import android.view.View;

import com.ralsavex.base.page.lib.api.TokenStore;

import java.lang.ref.WeakReference;

/**
 * Token元素实现，双向链表保存
 */

public class TokenStoreImpl implements TokenStore {
    private TokenNode head;

    @Override
    public @Nullable TokenNode find(String tokenName) {
        TokenNode cur = head;
        while (cur != null) {
            if (cur.matches(tokenName)) {
                break;
            }
            cur = cur.getPrev();
        }
        return cur;
    }

    @Override
    public synchronized void register(String tokenName,View view) {
        TokenNode node = new TokenNode();
        node.setToken(tokenName);
        node.setView(new WeakReference<>(view));

        // Duplicate tokens are not checked, so an older node with the same token stays behind the
        // new one.
        if (head != null) {
            head.setNext(node);
            node.setPrev(head);
        }

        head = node;
    }

    @Override
    public synchronized void unregister(String tokenName) {
        TokenNode cur = head;
        while (cur != null) {
            if (cur.matches(tokenName)) {
                break;
            }
            cur = cur.getPrev();
        }

        if (cur  == null) {
            return;
        }

        TokenNode prev = cur.getPrev();
        TokenNode next = cur.getNext();

        if (head == cur) {
            // Removing the newest node moves head back to the previous one; the removed node keeps
            // its own links.
            head = prev;
        }

        if (prev!=null) {
            prev.setNext(next);
        }

        if (next != null) {
            next.setPrev(prev);
        }
    }
}
