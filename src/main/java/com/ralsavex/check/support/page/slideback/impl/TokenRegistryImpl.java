/*
 * Keeps token-to-view entries in a doubly linked list starting at head. Each new entry is added at
 * the front, so lookups scan newest first. register and unregister are synchronized on the
 * instance, while find walks the list without locking.
 */
package com.ralsavex.check.support.page.slideback.impl;

import android.support.annotation.Nullable;
import android.view.View;

import com.ralsavex.check.support.page.slideback.api.TokenRegistry;

import java.lang.ref.WeakReference;

public class TokenRegistryImpl implements TokenRegistry{

    private TokenNode head;
    @Nullable
    @Override
    public TokenNode find(String token) {
        TokenNode node = head;

        // Stops at the first match from head, so with duplicate tokens the latest registration
        // wins; returns null when the list ends.
        while (node != null) {

            if (node.matchesToken(token)) {
                break;
            }
            node = node.getNext();
        }

        return node;

    }

    @Override
    public synchronized void register(String token, View view) {
        // Duplicate tokens are not rejected; each call adds a new node.
        TokenNode entry = new TokenNode();
        entry.setToken(token);
        entry.setView(new WeakReference<>(view));

        if (head != null) {
            head.setPrev(entry);
            entry.setNext(head);
        }

        head = entry;
    }


    @Override
    public synchronized void unregister(String token) {
        TokenNode node = head;
        while (node != null) {
            if (node.matchesToken(token)) {
                break;
            }

            node = node.getNext();
        }

        // An unknown or null token leaves the list unchanged.
        if (node == null) {
            return;
        }

        TokenNode next = node.getNext();
        TokenNode pre = node.getPrev();
        // Removing the head promotes its successor.
        if (head == node) {
            head = next;
        }

        // Bridges the neighbours so both directions skip the removed node.
        if (next != null) {
            next.setPrev(pre);
        }
        if (pre != null) {
            pre.setNext(next);
        }

    }
}
