/*
 * A link in the token list that names a token, points weakly to its view, and keeps the prev and
 * next neighbours that TokenStoreImpl wires up.
 */
package com.ralsavex.base.page.lib.impl;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 保存token的节点
 */

public class TokenNode {
    private String token;
    private TokenNode prev;
    private TokenNode next;
    private WeakReference<View> mView;

    public void setToken(String token) {
        this.token = token;
    }

    public View getView() {
        return mView == null ? null : mView.get();
    }

    public void setView(WeakReference<View> view) {
        this.mView = view;
    }

    public TokenNode getPrev() {
        return prev;
    }

    public void setPrev(TokenNode prev) {
        this.prev = prev;
    }

    public TokenNode getNext() {
        return next;
    }

    public void setNext(TokenNode next) {
        this.next = next;
    }

    /**
     * A null argument never matches, and a node whose own token is null matches nothing.
     */
    public boolean matches(String token) {
        return token != null && token.equals(this.token);
    }
}
