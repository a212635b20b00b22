/*
 * Typed response callback: accept returns a boolean per record, and onError takes failures.
 */
package com.ralsavex.im.module.interf;

import com.ralsavex.im.module.response.ResponseBase;

public interface Listener<T extends ResponseBase> {

    boolean accept(T record);

    void onError(IException exception);
}
