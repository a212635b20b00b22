/*
 * Parameters attached to one order button: contact details of the other party, dialog and sheet
 * data, a refund type, a send type, a highlight style and payment info. Payment questions are
 * passed on to the nested PayTypeVo. OrderDetailBtnVo reads highLightType directly through package
 * access to decide red styling.
 */
package com.ralsavex.baselib.module.order;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class OrderBtnArg implements Serializable{
    private String uid;
    private String tel;
    private String otherId;


    /**
     * 按钮要显示成红色高亮
     */
    static final int RED_HIGHT = 1;

    /**
     * 按钮不显示高亮
     */
    static final int NO_HIGHT = 0;

    private String payType;

    /**
     * Reads the pay type from payInfo and returns an empty string instead of null when payInfo is
     * absent. A null payType inside payInfo still comes back as null.
     */
    public String getPayType() {
        return payInfo == null ? "" : payInfo.getPayType();
    }

    /**
     * False when payInfo is absent; otherwise it is PayTypeVo's test that its nativeMPay value
     * equals "1".
     */
    public boolean isMPay() {
        return payInfo != null && payInfo.isMPay();
    }

    /**
     * Package-private so OrderDetailBtnVo can compare it with RED_HIGHT. There is no setter in
     * this class, and it starts at 0, which equals NO_HIGHT.
     */
    int highLightType;

    private String name;
    private String headPic;
    private OrderDialogVo alertInfo;
    private OrderDialogVo alertInfo1;

    private SheetInfoVo sheetInfo;

    /* 顶部提示信息 */
    private String topNotice;
    private int refundType;
    private AlertModify alertModify;

    private String subOperation;


    public AlertModify getAlertModify(){
        return alertModify;
    }

    public void setAlertModify(AlertModify value){
        alertModify = value;
    }


    public int getRefundType(){
        return refundType;
    }

    public void setRefundType(int v){
        refundType = v;
    }

    /**
     * Source for getPayType and isMPay. Both of them handle a null value here.
     */
    private PayTypeVo payInfo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public OrderDialogVo getAlertInfo() {
        return alertInfo;
    }

    public void setAlertInfo(OrderDialogVo alertInfo) {
        this.alertInfo = alertInfo;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    //默认全部为本人寄件
    private int sendType = 1;


    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public SheetInfoVo getSheetInfo() {
        return sheetInfo;
    }

    public void setSheetInfo(SheetInfoVo sheetInfo) {
        this.sheetInfo = sheetInfo;
    }

    public String getTopNotice() {
        return topNotice;
    }

    public void setTopNotice(String topNotice) {
        this.topNotice = topNotice;
    }

    public OrderDialogVo getAlertInfo1() {
        return alertInfo1;
    }

    public void setAlertInfo1(OrderDialogVo alertInfo1) {
        this.alertInfo1 = alertInfo1;
    }

    public PayTypeVo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayTypeVo payInfo) {
        this.payInfo = payInfo;
    }
    public String getSubOperation() {
        return subOperation;
    }

    public void setSubOperation(String value) {
        subOperation = value;
    }
}
