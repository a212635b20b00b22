/*
 * Lets publish sections ask whether the current sell type is a special one.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish.callback;

public interface BegBuyPublishCallback {
    boolean isSpecialSellType();
}
