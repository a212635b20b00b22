/*
 * Single-method callback that placeholder layouts receive through setPlaceHolderCallback; its one
 * method takes an IPlaceHolderLayout.State.
 */
package com.ralsavex.uilib.zzplaceholder;

/**
 * 占位view事件回调
 */
public interface PlaceHolderCallback {
    void onRetry(IPlaceHolderLayout.State state);
}
