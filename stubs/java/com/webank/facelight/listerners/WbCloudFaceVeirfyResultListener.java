// Stand-in for the WeBank face verification SDK (com.webank.facelight), which is not served on
// any public repository. Only the members the app calls.
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceVerifyResult;

public interface WbCloudFaceVeirfyResultListener {

    void onFinish(WbFaceVerifyResult result);
}
