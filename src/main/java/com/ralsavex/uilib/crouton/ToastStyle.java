package com.ralsavex.uilib.crouton;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Immutable look-and-feel values for a crouton, built only through Builder. The builder has only
 * one setter, backgroundColorValue, so every other field takes the builder's default.
 */
public class ToastStyle {

    /**
     * ToastBuilder.make compares presets by reference and maps each one to a Crouton type number;
     * it does not read their colors.
     */
    public static final ToastStyle DEFAULT = new Builder()
            .backgroundColorValue(0xffff4444) // Holo red light
            .build();

    @Deprecated
    public static final ToastStyle LEGACY_GREEN = new Builder()
            .backgroundColorValue(0xff99CC00) // Holo green light
            .build();

    @Deprecated
    public static final ToastStyle LEGACY_BLUE = new Builder()
            .backgroundColorValue(0xff33B5E5) // Holo blue light
            .build();

    /**
     * STYLE_NONE, SUCCESS, ALERT, NET_FAILURE and HONEY_BEE are equal in every field. They must
     * stay distinct instances, because only the reference tells them apart.
     */
    public static final ToastStyle STYLE_NONE = new Builder()
            .backgroundColorValue(0xff33B5E5)
            .build();

    public static final ToastStyle SUCCESS = new Builder()
            .backgroundColorValue(0xff33B5E5)
            .build();

    @Deprecated
    public static final ToastStyle ALERT = new Builder()
            .backgroundColorValue(0xff33B5E5) // Holo blue light
            .build();

    public static final ToastStyle NET_FAILURE = new Builder()
            .backgroundColorValue(0xff33B5E5)
            .build();

    public static final ToastStyle HONEY_BEE = new Builder()
            .backgroundColorValue(0xff33B5E5)
            .build();

    /**
     * The {@link Configuration} for this Style
     */
    final Configuration configuration;

    /**
     * Id of a Color Resource
     */
    final int backgroundColorResourceId;

    /**
     * The Resource Id for a Drawable Resource
     */
    final int backgroundDrawableResourceId;

    /**
     * The Color Value for the Style
     */
    final int backgroundColorValue;

    final int textSize;

    /**
     * Determines if the background Drawable is tiled
     */
    final boolean isTileEnabled;


    /**
     * The Resource Id for a Color Resource for the Crouton's text.
     */
    final int textColorResourceId;

    /**
     * The Color Value for the text
     */
    final int textColorValue;

    /**
     * The exact height in Pixels for the Crouton's height
     */
    final int heightInPixels;

    /**
     * The Resource Id for a Dimension Resource for the Croutons Height.
     */
    final int heightDimensionResId;

    /**
     * The exact width in Pixels for the Crouton's width
     */
    final int widthInPixels;

    /**
     * The Resource Id for a Dimension Resource for the Croutons width.
     */
    final int widthDimensionResId;

    /**
     * The gravity of the Crouton
     */
    final int gravity;

    /**
     * Optional image drawable for the Crouton
     */
    final Drawable imageDrawable;

    /**
     * Resource Id of the icon
     */
    final int imageResId;

    /**
     * {@link android.widget.ImageView.ScaleType} for the Crouton's image
     */
    final ImageView.ScaleType imageScaleType;


    /**
     * A resource Id for the text's shadow color
     */
    final int textShadowColorResId;

    /**
     * Radius of the Crouton's text's shadow
     */
    final float textShadowRadius;

    /**
     * Vertical offset of the Crouton's text's shadow
     */
    final float textShadowDy;

    /**
     * Horizontal offset of the Crouton's text's shadow
     */
    final float textShadowDx;

    /**
     * Resource id of the style for the Crouton's text.
     */
    final int textAppearanceResId;

    /**
     * The padding in Pixels used for the Crouton
     */
    final int paddingInPixels;

    /**
     * The Resource Id for a Dimension Resource for the Croutons padding.
     */
    final int paddingDimensionResId;

    /**
     * The name of the font to use with the crouton.
     */
    final String fontName;

    /**
     * The resource ID of the font name.
     */
    final int fontNameResId;

    /**
     * Copies every builder field. A field added to Builder must also be copied here and listed in
     * toString, or it is silently dropped.
     */
    private ToastStyle(Builder builder) {
        this.configuration = builder.configuration;
        this.backgroundColorResourceId = builder.backgroundColorResourceId;
        this.backgroundDrawableResourceId = builder.backgroundDrawableResourceId;
        this.isTileEnabled = builder.isTileEnabled;
        this.textColorResourceId = builder.textColorResourceId;
        this.textColorValue = builder.textColorValue;
        this.heightInPixels = builder.heightInPixels;
        this.heightDimensionResId = builder.heightDimensionResId;
        this.widthInPixels = builder.widthInPixels;
        this.widthDimensionResId = builder.widthDimensionResId;
        this.gravity = builder.gravity;
        this.imageDrawable = builder.imageDrawable;
        this.textSize = builder.textSize;
        this.textShadowColorResId = builder.textShadowColorResId;
        this.textShadowRadius = builder.textShadowRadius;
        this.textShadowDx = builder.textShadowDx;
        this.textShadowDy = builder.textShadowDy;
        this.textAppearanceResId = builder.textAppearanceResId;
        this.imageResId = builder.imageResId;
        this.imageScaleType = builder.imageScaleType;
        this.paddingInPixels = builder.paddingInPixels;
        this.paddingDimensionResId = builder.paddingDimensionResId;
        this.backgroundColorValue = builder.backgroundColorValue;
        this.fontName = builder.fontName;
        this.fontNameResId = builder.fontNameResId;
    }

    @Override
    public String toString() {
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


    public static class Builder {

        /**
         * Defaults to the shared Configuration.DEFAULT instance, which is 3000 ms.
         */
        private Configuration configuration = Configuration.DEFAULT;

        private int paddingInPixels = 10;

        private int paddingDimensionResId;


        private int backgroundColorResourceId = android.R.color.holo_blue_light;

        private int backgroundDrawableResourceId = 0;

        /**
         * -1 as an ARGB int is 0xFFFFFFFF, which is also opaque white. The same holds for
         * textColorValue.
         */
        private int backgroundColorValue = -1;

        private boolean isTileEnabled = false;


        private int textColorResourceId = android.R.color.white;

        private int textColorValue = -1;


        private int heightInPixels = ViewGroup.LayoutParams.WRAP_CONTENT;

        private int heightDimensionResId;

        private int widthInPixels = ViewGroup.LayoutParams.MATCH_PARENT;

        private int widthDimensionResId;

        private int gravity = Gravity.CENTER;

        private Drawable imageDrawable = null;

        private int imageResId = 0;

        /**
         * FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
         */
        private ImageView.ScaleType imageScaleType = ImageView.ScaleType.FIT_XY;

        /**
         * The text size and shadow fields below are left at Java's default of 0 and have no
         * setter.
         */
        private int textSize;

        private int textShadowColorResId;

        private float textShadowRadius;

        private float textShadowDx;

        private float textShadowDy;

        private int textAppearanceResId;

        /**
         * Null name and resource id 0 are both left unset by default; no setter changes them.
         */
        private String fontName = null;

        private int fontNameResId = 0;

        /**
         * Set the color of the Crouton
         *
         * @param backgroundColorValue The Color Value for the Background
         * @return The same {@link Builder} instance
         */
        public Builder backgroundColorValue(int backgroundColorValue) {
            // Takes an ARGB int. For example, 0xff33B5E5 has alpha 0xff (opaque), red 0x33, green
            // 0xB5 and blue 0xE5.
            this.backgroundColorValue = backgroundColorValue;
            return this;
        }

        /**
         * Build the Style object
         */
        public ToastStyle build() {
            // Each call returns a new instance, so one builder can produce several styles.
            return new ToastStyle(this);
        }
    }
}
