// Stand-in for the QQ open SDK (com.tencent.tauth), which is not served on any public repository.
// Only the members the app calls. There is no QQ app here: a share is recorded in lastShare and
// answered with UiError "QQ is not installed", unless a test has put an answer in nextResponse.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
