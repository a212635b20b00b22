/*
 * Progress callbacks for one share action: start, completion or error.
 */
package com.ralsavex.check.base.callback;

public interface ShareListener {
    void onShareStart();

    void onComplete();

    void onShareError();
}
