// Stand-in for the QQ open SDK (com.tencent.tauth), which is not served on any public repository.
// Only the members the app calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
