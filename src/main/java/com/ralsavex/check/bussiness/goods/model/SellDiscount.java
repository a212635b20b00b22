/*
 * Holds a sell-side discount tag with a label, text and colour strings, plus a static check that
 * decides whether the tag is shown.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

@Keep
public class SellDiscount {

    private String label;
    private String text;
    private String textColour;
    private String backgroundColour;

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public String getTextColour() {
        return textColour;
    }

    public String getBackgroundColour() {
        return backgroundColour;
    }

    /**
     * A missing discount, or one without text, is not shown.
     */
    public static boolean isInvalid(SellDiscount vo) {
        // Only the text decides. A discount with text but no label or colours still counts as
        // valid.
        return vo == null || android.text.TextUtils.isEmpty(vo.getText());
    }
}
