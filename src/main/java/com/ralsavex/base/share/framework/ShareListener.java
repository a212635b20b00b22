/*
 * Callbacks through which a ShareHandler reports one share's progress and outcome.
 */
package com.ralsavex.base.share.framework;

/**
 * 分享回调
 */
public interface ShareListener {

    void onStart();

    void onComplete();

    void onCancel();

    void onError(String errorMsg);
}
