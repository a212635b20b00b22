/*
 * An image view that is always measured as a square whose side follows the width.
 */
package com.ralsavex.check.base.pictureselect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;

/**
 * 正方形展示的图片框
 */
public class SquareDraweeView extends ZZSimpleDraweeView {

    public SquareDraweeView(Context context) {
        super(context);
    }

    public SquareDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec as the height spec, so a view in a 120-pixel-wide grid cell
        // measures 120x120.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
