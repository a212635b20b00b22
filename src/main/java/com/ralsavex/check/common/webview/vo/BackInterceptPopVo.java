/*
 * Describes a popup with a title, content, an image with its size, style and click value, a list
 * of buttons, and a callback. The class has no setters or constructors, so code can only read its
 * fields. Each field stays null, or false for alwaysShow, unless it is filled reflectively.
 */
package com.ralsavex.check.common.webview.vo;

import java.util.List;

/**
 * Popup a page asks to show when the user leaves it (back or close): texts, image, up to two
 * buttons, and the JS callback told which one was clicked.
 */
public class BackInterceptPopVo {
    private String title;
    private String content;
    /**
     * May be null or empty; nothing in this class limits how many buttons it holds.
     */
    private List<ButtonVo> btns;
    private String imageUrl;
    /**
     * Width and height are kept as strings rather than numbers, so any parsing is left to the
     * reader.
     */
    private String imageWidth;
    private String imageHeight;
    /**
     * Primitive, so it reads false when no value was filled in.
     */
    private boolean alwaysShow;
    private String callback;
    private String popStyle;
    private String imageStyle;
    private String imageClick;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<ButtonVo> getBtns() {
        return btns;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public boolean isAlwaysShow() {
        return alwaysShow;
    }

    public String getCallback() {
        return callback;
    }

    public String getPopStyle() {
        return popStyle;
    }

    public String getImageStyle() {
        return imageStyle;
    }

    public String getImageClick() {
        return imageClick;
    }

    /**
     * One popup button: its text, "1" to highlight it, and the click type reported to the page.
     */
    public static class ButtonVo {
        private String btnText;
        /**
         * Kept as a string rather than a boolean, so readers must compare text to decide on
         * highlighting.
         */
        private String isHighLight;
        private String btnClick;

        public String getBtnText() {
            return btnText;
        }

        public String getIsHighLight() {
            return isHighLight;
        }

        public String getBtnClick() {
            return btnClick;
        }
    }
}
