/*
 * Single-method callback that receives a ShareContent bundle.
 */
package com.ralsavex.check.base.callback;

import com.ralsavex.check.base.callback.param.ShareContent;

public interface ResultCallback {
    void onResult(ShareContent shareContent);
}
