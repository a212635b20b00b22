/*
 * Maps string tokens to views. A single process-wide instance, a TokenRegistryImpl, is created in
 * the holder class and returned by getInstance.
 */
package com.ralsavex.check.support.page.slideback.api;

import android.view.View;

import com.ralsavex.check.support.page.slideback.impl.TokenNode;
import com.ralsavex.check.support.page.slideback.impl.TokenRegistryImpl;

public interface TokenRegistry {
    void register(String token,View view);
    void unregister(String token);


    /**
     * With the held implementation this returns the matching node, or null when no token matches.
     */
    TokenNode find(String token);

    class TokenRegistryHolder {
        private static TokenRegistry instance = new TokenRegistryImpl();
        public static TokenRegistry getInstance() {
            return instance;
        }
    }
}
