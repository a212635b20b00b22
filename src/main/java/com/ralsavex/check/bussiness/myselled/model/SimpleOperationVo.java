/*
 * Holds a sold order's operation data: the top-right button's text and link, an operation image
 * with its link, and a flag for the consign entry button.
 */
package com.ralsavex.check.bussiness.myselled.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SimpleOperationVo {
    private String topRightButtonText;
    private String operationJumpUrl;
    private String operationImage;
    private String topRightJumpUrl;

    public String getTopRightButtonText() {
        return topRightButtonText;
    }

    public void setTopRightButtonText(String topRightButtonText) {
        this.topRightButtonText = topRightButtonText;
    }

    public String getOperationJumpUrl() {
        return operationJumpUrl;
    }

    public void setOperationJumpUrl(String operationJumpUrl) {
        this.operationJumpUrl = operationJumpUrl;
    }

    public String getOperationImage() {
        return operationImage;
    }

    public void setOperationImage(String operationImage) {
        this.operationImage = operationImage;
    }

    public String getTopRightJumpUrl() {
        return topRightJumpUrl;
    }

    public void setTopRightJumpUrl(String topRightJumpUrl) {
        this.topRightJumpUrl = topRightJumpUrl;
    }

    /**
     * 是否显示寄件口按钮
     */
    @SerializedName("isShowPort")
    private int showConsignEntry = 0 ;

    /**
     * Gson fills this field from the JSON key isShowPort. Only the value 1 counts as shown, so 0,
     * 2 or a missing key, which leaves the default 0, all give false.
     */
    public boolean isShowConsignEntry(){
        return showConsignEntry == 1;
    }

}
