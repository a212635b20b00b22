package com.ralsavex.check.common.webview.vo;

import java.util.List;

/**
 * Popup a page asks to show when the user leaves it (back or close): texts, image, up to two
 * buttons, and the JS callback told which one was clicked.
 */
public class BackInterceptPopVo {
    private String title;
    private String content;
    private List<ButtonVo> btns;
    private String imageUrl;
    private String imageWidth;
    private String imageHeight;
    private boolean alwaysShow;
    private String callback;
    private String popStyle;
    private String imageStyle;
    private String imageClick;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ButtonVo> getBtns() {
        return btns;
    }

    public void setBtns(List<ButtonVo> btns) {
        this.btns = btns;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    public boolean isAlwaysShow() {
        return alwaysShow;
    }

    public void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getPopStyle() {
        return popStyle;
    }

    public void setPopStyle(String popStyle) {
        this.popStyle = popStyle;
    }

    public String getImageStyle() {
        return imageStyle;
    }

    public void setImageStyle(String imageStyle) {
        this.imageStyle = imageStyle;
    }

    public String getImageClick() {
        return imageClick;
    }

    public void setImageClick(String imageClick) {
        this.imageClick = imageClick;
    }

    /**
     * One popup button: its text, "1" to highlight it, and the click type reported to the page.
     */
    public static class ButtonVo {
        private String btnText;
        private String isHighLight;
        private String btnClick;

        public String getBtnText() {
            return btnText;
        }

        public void setBtnText(String btnText) {
            this.btnText = btnText;
        }

        public String getIsHighLight() {
            return isHighLight;
        }

        public void setIsHighLight(String isHighLight) {
            this.isHighLight = isHighLight;
        }

        public String getBtnClick() {
            return btnClick;
        }

        public void setBtnClick(String btnClick) {
            this.btnClick = btnClick;
        }
    }
}
