/*
 * Callback taking a SharePosterParams bundle; CheckOrderListener extends it.
 */
package com.ralsavex.checkorder.api;

import com.ralsavex.checkorder.api.params.SharePosterParams;

public interface SharePosterListener {
    void onSharePoster(SharePosterParams params);
}
