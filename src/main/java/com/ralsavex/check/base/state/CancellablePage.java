/*
 * Contract through which a page exposes its request cancellable, whether its activity is detached,
 * and an optional Gson exclusion strategy.
 */
package com.ralsavex.check.base.state;

import com.google.gson.ExclusionStrategy;
import com.ralsavex.netcontroller.interfaces.ICancellable;

/**
 * A page whose requests end with it.
 */
public interface CancellablePage {

    ICancellable getCancellable();

    boolean isActivityDetached();

    /**
     * Fields to leave out when the page's state is serialised; null leaves none out.
     */
    ExclusionStrategy getExclusionStrategy();
}
