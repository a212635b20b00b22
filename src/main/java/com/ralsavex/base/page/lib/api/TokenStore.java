package com.ralsavex.base.page.lib.api;

import android.view.View;

import com.ralsavex.base.page.lib.impl.TokenNode;
import com.ralsavex.base.page.lib.impl.TokenStoreImpl;

/**
 * Token 元素存储，利用双向链表保存View，请不保存非View的元素，会导致WeakReference无效，并内存泄漏
 */
public interface TokenStore {
    /**
     * 获取Token对应的View
     * @param tokenName token
     * @return view
     */
    TokenNode find(String tokenName);

    /**
     * 注册一个token与对应的view
     * @param tokenName token
     * @param view token对应的View对象
     */
    void register(String tokenName, View view);


    /**
     * 删除一个token与对应的View
     * @param tokenName token
     */
    void unregister(String tokenName);

    class Holder {
        /**
         * One process-wide store, created when Holder is first loaded. Registering a token again
         * adds another node and leaves the old one in place.
         */
        private static TokenStore instance = new TokenStoreImpl();
        public static TokenStore getInstance() {
            return instance;
        }
    }
}
