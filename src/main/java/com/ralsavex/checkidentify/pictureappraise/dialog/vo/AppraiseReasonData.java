/*
 * Filled field by field in the dialog's submit handler. result stays null when no option was
 * checked.
 */
package com.ralsavex.checkidentify.pictureappraise.dialog.vo;

/**
 * What the reason dialog submits: the QC order, the note, and the chosen result option's id.
 */
public class AppraiseReasonData {

    public String qcChainOrderId;

    public String checkDesc;

    public String result;
}
