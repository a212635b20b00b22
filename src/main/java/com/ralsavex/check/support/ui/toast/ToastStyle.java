/*
 * Immutable set of toast visual settings (background, text, size, image, padding, font and a
 * Configuration), built only through StyleBuilder, whose build passes itself to the private
 * constructor that copies every field. The builder exposes just setBackgroundColorValue, so every
 * other field keeps the builder default. The public constants are separate instances, five of them
 * with identical settings, and ToastMaker tells them apart by reference.
 */
package com.ralsavex.check.support.ui.toast;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;

/**
 * Toast的样式
 * 支持TextView自带的属性，自定义字体
 * 支持图片
 */
public class ToastStyle {

    /**
     * ALERT and CONFIRM differ from the rest only in background color value; INFO carries the same
     * value as the non-deprecated constants.
     */
    @Deprecated
    public static final ToastStyle ALERT = new StyleBuilder().setBackgroundColorValue(0xFFFF4444).build();

    @Deprecated
    public static final ToastStyle CONFIRM = new StyleBuilder().setBackgroundColorValue(0xFF99CC00).build();

    @Deprecated
    public static final ToastStyle INFO = new StyleBuilder().setBackgroundColorValue(0xFF33B5E5).build();

    /**
     * All five share the same background value, so they are equal in content and distinguishable
     * only by identity, which is how ToastMaker maps them to businessId codes.
     */
    public static final ToastStyle NONE = new StyleBuilder().setBackgroundColorValue(0xFF33B5E5).build();
    public static final ToastStyle SUCCESS = new StyleBuilder().setBackgroundColorValue(0xFF33B5E5).build();
    public static final ToastStyle FAILURE = new StyleBuilder().setBackgroundColorValue(0xFF33B5E5).build();
    public static final ToastStyle NET_FAILURE = new StyleBuilder().setBackgroundColorValue(0xFF33B5E5).build();
    public static final ToastStyle HONEY_BEE = new StyleBuilder().setBackgroundColorValue(0xFF33B5E5).build();
    /**
     * Each field is copied unchanged from StyleBuilder; values never set on the builder keep its
     * defaults, for example backgroundColorResourceId holo_blue_light and textColorResourceId
     * white.
     */
    final int backgroundColorResourceId;
    final int backgroundDrawableResourceId;
    final int backgroundColorValue;
    final boolean isTileEnabled;
    final int textColorResourceId;
    final int textColorValue;
    final int heightInPixels;
    final int heightDimensionResId;
    final int widthInPixels;
    final int widthDimensionResId;
    final int gravity;
    final Drawable imageDrawable;
    final int imageResId;
    final ImageView.ScaleType imageScaleType;
    final int textSize;
    final int textShadowColorResId;
    final float textShadowRadius;
    final float textShadowDy;
    final float textShadowDx;
    final int textAppearanceResId;
    final int paddingInPixels;
    final int paddingDimensionResId;
    final String fontName;
    final int fontNameResId;
    /**
     * Configuration.DEFAULT for every style, since StyleBuilder has no setter for it.
     */
    final Configuration configuration;

    /**
     * Copies every builder field, so calling setBackgroundColorValue on the builder after build
     * leaves an already built style unchanged.
     */
    private ToastStyle(StyleBuilder styleBuilder) {
        this.configuration = styleBuilder.configuration;
        this.backgroundColorResourceId = styleBuilder.backgroundColorResourceId;
        this.backgroundDrawableResourceId = styleBuilder.backgroundDrawableResourceId;
        this.isTileEnabled = styleBuilder.isTileEnabled;
        this.textColorResourceId = styleBuilder.textColorResourceId;
        this.textColorValue = styleBuilder.textColorValue;
        this.heightInPixels = styleBuilder.heightInPixels;
        this.heightDimensionResId = styleBuilder.heightDimensionResId;
        this.widthInPixels = styleBuilder.widthInPixels;
        this.widthDimensionResId = styleBuilder.widthDimensionResId;
        this.gravity = styleBuilder.gravity;
        this.imageDrawable = styleBuilder.imageDrawable;
        this.textSize = styleBuilder.textSize;
        this.textShadowColorResId = styleBuilder.textShadowColorResId;
        this.textShadowRadius = styleBuilder.textShadowRadius;
        this.textShadowDx = styleBuilder.textShadowDx;
        this.textShadowDy = styleBuilder.textShadowDy;
        this.textAppearanceResId = styleBuilder.textAppearanceResId;
        this.imageResId = styleBuilder.imageResId;
        this.imageScaleType = styleBuilder.imageScaleType;
        this.paddingInPixels = styleBuilder.paddingInPixels;
        this.paddingDimensionResId = styleBuilder.paddingDimensionResId;
        this.backgroundColorValue = styleBuilder.backgroundColorValue;
        this.fontName = styleBuilder.fontName;
        this.fontNameResId = styleBuilder.fontNameResId;
    }

    @Override
    public String toString() {
        // The nested configuration is rendered through Configuration.toString.
        return "Style{" +
                "configuration=" + configuration +
                ", backgroundColorResourceId=" + backgroundColorResourceId +
                ", backgroundDrawableResourceId=" + backgroundDrawableResourceId +
                ", backgroundColorValue=" + backgroundColorValue +
                ", isTileEnabled=" + isTileEnabled +
                ", textColorResourceId=" + textColorResourceId +
                ", textColorValue=" + textColorValue +
                ", heightInPixels=" + heightInPixels +
                ", heightDimensionResId=" + heightDimensionResId +
                ", widthInPixels=" + widthInPixels +
                ", widthDimensionResId=" + widthDimensionResId +
                ", gravity=" + gravity +
                ", imageDrawable=" + imageDrawable +
                ", imageResId=" + imageResId +
                ", imageScaleType=" + imageScaleType +
                ", textSize=" + textSize +
                ", textShadowColorResId=" + textShadowColorResId +
                ", textShadowRadius=" + textShadowRadius +
                ", textShadowDy=" + textShadowDy +
                ", textShadowDx=" + textShadowDx +
                ", textAppearanceResId=" + textAppearanceResId +
                ", paddingInPixels=" + paddingInPixels +
                ", paddingDimensionResId=" + paddingDimensionResId +
                ", fontName=" + fontName +
                ", fontNameResId=" + fontNameResId +
                '}';
    }

    /**
     * Toast的样式构造
     */
    public static class StyleBuilder {

        /**
         * Shared DEFAULT instance: duration 3000 ms and both animation ids 0.
         */
        private Configuration configuration = Configuration.DEFAULT;

        private int backgroundColorResourceId = android.R.color.holo_blue_light;
        private int backgroundDrawableResourceId = 0;
        /**
         * Stays -1 until setBackgroundColorValue is called; every constant in ToastStyle calls it.
         */
        private int backgroundColorValue = -1;
        private boolean isTileEnabled = false;

        private int textColorResourceId = android.R.color.white;
        private int textColorValue = -1;
        /**
         * -2 and -1 match the values of ViewGroup.LayoutParams.WRAP_CONTENT and MATCH_PARENT; the
         * height and width dimension ids stay 0 because nothing sets them.
         */
        private int heightInPixels = -2;
        private int heightDimensionResId;
        private int widthInPixels = -1;
        private int widthDimensionResId;
        private int gravity = Gravity.CENTER;
        private Drawable imageDrawable = null;
        private int imageResId = 0;
        /**
         * FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
         */
        private ImageView.ScaleType imageScaleType = ImageView.ScaleType.FIT_XY;

        /**
         * Fields without an initializer default to 0 or 0f.
         */
        private int textSize;
        private int textShadowColorResId;
        private float textShadowRadius;
        private float textShadowDx;
        private float textShadowDy;
        private int textAppearanceResId;

        /**
         * The padding value defaults to 10, with paddingDimensionResId left at 0.
         */
        private int paddingInPixels = 10;
        private int paddingDimensionResId;

        private String fontName = null;
        private int fontNameResId = 0;

        public StyleBuilder() {
        }


        /**
         * The builder's only setter; it returns this so calls can be chained before build.
         */
        public StyleBuilder setBackgroundColorValue(int backgroundColorValue) {
            this.backgroundColorValue = backgroundColorValue;
            return this;
        }


        /**
         * Each call returns a new ToastStyle, so one builder can produce several styles.
         */
        public ToastStyle build() {
            return new ToastStyle(this);
        }

    }
}
