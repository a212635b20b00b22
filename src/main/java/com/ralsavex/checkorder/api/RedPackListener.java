/*
 * Callback taking a RedPackParams bundle; CheckOrderListener extends it.
 */
package com.ralsavex.checkorder.api;

import com.ralsavex.checkorder.api.params.RedPackParams;

public interface RedPackListener {
    void onRedPackRequest(RedPackParams params);
}
