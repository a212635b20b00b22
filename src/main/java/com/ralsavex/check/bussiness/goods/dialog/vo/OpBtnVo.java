/*
 * Holds the data of one action button: its type code, label, description and price. It also holds
 * an optional right-hand label with text and an icon URL, whether the button can be used, and
 * where it jumps.
 */
package com.ralsavex.check.bussiness.goods.dialog.vo;

import android.support.annotation.Keep;

/**
 * One action button of a size panel or of the second-hand bottom bar. The type codes are listed in
 * SizeWithPrice.
 */
@Keep
public class OpBtnVo {

    private String type;
    private String name;
    private String desc;
    private String price;
    private RightLabel rightLabel;
    /**
     * Read through isAvailable(). It is false until set.
     */
    private boolean isAvailable;
    private String jumpUrl;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public RightLabel getRightLabel() {
        return rightLabel;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    @Keep
    public static class RightLabel {

        private String text;
        private String iconUrl;

        public String getText() {
            return text;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
