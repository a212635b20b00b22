// Stand-in for the WeBank face verification SDK (com.webank.facelight), which is not served on
// any public repository. Only the members the app calls.
package com.webank.facelight.ui;

public class FaceVerifyStatus {

    public enum Mode {
        REFLECTION
    }
}
