// Stand-in for the WeBank face verification SDK (com.webank.facelight), which is not served on
// any public repository. Only the members the app calls.
package com.webank.facelight.contants;

public class WbFaceVerifyResult {

    public boolean success;
    public String sign;
    public String liveRate;
    public String similarity;
    public String userImageString;
    public WbFaceError error;

    public boolean isSuccess() {
        return success;
    }

    public String getSign() {
        return sign;
    }

    public String getLiveRate() {
        return liveRate;
    }

    public String getSimilarity() {
        return similarity;
    }

    public String getUserImageString() {
        return userImageString;
    }

    public WbFaceError getError() {
        return error;
    }
}
