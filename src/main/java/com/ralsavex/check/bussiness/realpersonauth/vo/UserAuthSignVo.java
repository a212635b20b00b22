/*
 * Six read-only strings with getters and no setters, so each value stays null unless the field
 * itself is written. The class checks none of them for presence or format before they are used to
 * start verification.
 */
package com.ralsavex.check.bussiness.realpersonauth.vo;

import android.support.annotation.Keep;

/**
 * Reply of getsdkuserauthsign: the agreement number and the signed input for the face verification SDK.
 */
@Keep
public class UserAuthSignVo {

    private String agreementNo;
    private String openApiAppId;
    private String openApiNonce;
    private String openApiUserId;
    private String openApiSign;
    private String checkKeyLicence;

    public String getAgreementNo() {
        return agreementNo;
    }

    public String getOpenApiAppId() {
        return openApiAppId;
    }

    public String getOpenApiNonce() {
        return openApiNonce;
    }

    public String getOpenApiUserId() {
        return openApiUserId;
    }

    public String getOpenApiSign() {
        return openApiSign;
    }

    public String getCheckKeyLicence() {
        return checkKeyLicence;
    }
}
