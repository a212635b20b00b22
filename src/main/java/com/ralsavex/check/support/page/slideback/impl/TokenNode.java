/*
 * Node of a doubly linked list that pairs a string token with a weakly held view. The registry
 * links nodes through next and prev.
 */
package com.ralsavex.check.support.page.slideback.impl;

import android.view.View;

import java.lang.ref.WeakReference;

public class TokenNode {
    private  WeakReference<View> mView ;
    private TokenNode next ;
    private  String token ;
    private TokenNode prev;

    public void setToken(String token) {
        this.token = token;
    }

    public View getView() {
        // Null if no view was set or the view has been garbage collected.
        return mView==null?null:mView.get();
    }

    public void setView(WeakReference<View> view) {
        this.mView = view;
    }

    public TokenNode getNext() {
        return next;
    }

    public void setNext(TokenNode next) {
        this.next = next;
    }

    public TokenNode getPrev() {
        return prev;
    }

    public void setPrev(TokenNode prev) {
        this.prev = prev;
    }

    public boolean matchesToken(String unparsedToken) {
        // A null query never matches, even against a node whose own token is null.
        return unparsedToken != null && unparsedToken.equals(token);
    }
}
