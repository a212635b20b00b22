/*
 * Holds the icon and text settings for a placeholder. Each field starts from the
 * PlaceHolderDefaults static as it stands when the config is constructed, so later edits to those
 * statics reach only configs made afterwards. Each setter assigns its field and returns this, so
 * calls can be chained, e.g. new PlaceHolderConfig().setEmptyText(a).setErrorIconRes(b).
 */
package com.ralsavex.uilib.zzplaceholder;

/**
 * 占位view配置
 */
public class PlaceHolderConfig {
    public int emptyIconRes = PlaceHolderDefaults.defaultEmptyIconRes;
    public int errorIconRes = PlaceHolderDefaults.defaultErrorIconRes;
    public String loadingText = PlaceHolderDefaults.defaultLoadingText;
    public String emptyText = PlaceHolderDefaults.defaultEmptyTextValue;
    public String errorText = PlaceHolderDefaults.defaultErrorTextValue;
    /**
     * These two are kept apart from emptyText and errorText and start from the fixed fallback
     * strings rather than from resource strings.
     */
    public String defaultEmptyText = PlaceHolderDefaults.fallbackEmptyText;
    public String defaultErrorText = PlaceHolderDefaults.fallbackErrorText;
    /**
     * Has no default and no setter, so it stays 0 unless assigned directly.
     */
    public int loadingIconRes;

    public PlaceHolderConfig setEmptyIconRes(int emptyIcon) {
        this.emptyIconRes = emptyIcon;
        return this;
    }

    public PlaceHolderConfig setErrorIconRes(int errorIcon) {
        this.errorIconRes = errorIcon;
        return this;
    }

    public PlaceHolderConfig setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        return this;
    }

    public PlaceHolderConfig setEmptyText(String emptyText) {
        this.emptyText = emptyText;
        return this;
    }

    public PlaceHolderConfig setErrorText(String errorText) {
        this.errorText = errorText;
        return this;
    }

    public PlaceHolderConfig setDefaultEmptyText(String defaultEmptyText) {
        this.defaultEmptyText = defaultEmptyText;
        return this;
    }

    public PlaceHolderConfig setDefaultErrorText(String defaultErrorText) {
        this.defaultErrorText = defaultErrorText;
        return this;
    }
}
