// Stand-in for the WeBank face verification SDK (com.webank.facelight), which is not served on
// any public repository. Only the members the app calls.
// No camera and no face check here: init() accepts the signed input at once, and a verification
// ends with "not verified" unless a test has put its own result in WbCloudFaceVerifySdk.result.
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    /**
     * Result handed to the next verification; null gives "not verified".
     */
    public static WbFaceVerifyResult result;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        // Neither the Context nor the Bundle is read, so any input, or none, logs in, and
        // onLoginSuccess runs before init returns.
        listener.onLoginSuccess();
    }

    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        // The field is read but never cleared, so a result set once answers every later
        // verification too, and onFinish runs before this method returns.
        WbFaceVerifyResult answer = result;
        if (answer == null) {
            answer = new WbFaceVerifyResult();
            answer.error = new WbFaceError("WBFaceErrorDomainNativeProcess", "41000", "not verified", "no face verification here");
        }
        listener.onFinish(answer);
    }

    public static class InputData implements Serializable {

        private static final long serialVersionUID = 1L;

        public final String userName;
        public final String idType;
        public final String idNo;
        public final String agreementNo;
        public final String clientIp;
        public final String gps;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String userName, String idType, String idNo, String agreementNo, String clientIp, String gps,
                         String openApiAppId, String openApiAppVersion, String openApiNonce, String openApiUserId,
                         String openApiSign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.userName = userName;
            this.idType = idType;
            this.idNo = idNo;
            this.agreementNo = agreementNo;
            this.clientIp = clientIp;
            this.gps = gps;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}
