/*
 * Merges six listener interfaces into one type and declares no members of its own.
 */
package com.ralsavex.checkorder.api;

public interface CheckOrderListener extends com.ralsavex.check.base.callback.ActionListener,
        DialogListener, RedPackListener, ReasonListener, SharePosterListener, ImageLoadListener {
}
