/*
 * Callback that LoadDate invokes once loading finishes or is skipped.
 */
package com.ralsavex.storagelibrary.cache;

import android.support.annotation.Keep;

@Keep
public interface ILoadData {

    void loadComplete();

}
