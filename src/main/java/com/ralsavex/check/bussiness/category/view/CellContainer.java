/*
 * Builds one category cell: an image, the name below it when the name is non-empty, and a small
 * arrow when the set has sub-categories. CateChildRow drives the arrow through the show, hide,
 * highlight and reset methods, and each of them does nothing when the cell has no arrow. Layout
 * params with a pixel width must be set before bind, because both image sizes are derived from
 * that width minus imageMargin on each side.
 */
package com.ralsavex.check.bussiness.category.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.category.model.SubCateSet.CellSet;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

/**
 * 分类Cell：图片、可选的名称，有子分类时再加一个箭头
 */
public class CellContainer extends ZZLinearLayout {

    /**
     * Stays null unless createArrow ran, which only happens when the set's sub-list is non-empty.
     */
    private ZZImageView arrowView;

    private CellSet cellSet;
    private int mPosition;

    /**
     * Converted from dp to pixels once in each constructor and then used for padding, margins and
     * the arrow size.
     */
    private final int dp2;
    private final int dp3;
    private final int dp4;
    private final int dp5;
    private final int dp8;
    private final int dp10;
    private final int imageMargin;

    public CellContainer(Context context) {
        super(context);
        dp2 = AppUtils.getDimensionProvider().dp2px(2);
        dp3 = AppUtils.getDimensionProvider().dp2px(3);
        dp4 = AppUtils.getDimensionProvider().dp2px(4);
        dp5 = AppUtils.getDimensionProvider().dp2px(5);
        dp8 = AppUtils.getDimensionProvider().dp2px(8);
        dp10 = AppUtils.getDimensionProvider().dp2px(10);
        imageMargin = AppUtils.getDimensionProvider().dp2px(13.5f);
    }

    public CellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp2 = AppUtils.getDimensionProvider().dp2px(2);
        dp3 = AppUtils.getDimensionProvider().dp2px(3);
        dp4 = AppUtils.getDimensionProvider().dp2px(4);
        dp5 = AppUtils.getDimensionProvider().dp2px(5);
        dp8 = AppUtils.getDimensionProvider().dp2px(8);
        dp10 = AppUtils.getDimensionProvider().dp2px(10);
        imageMargin = AppUtils.getDimensionProvider().dp2px(13.5f);
    }

    public void bind(CellSet cellSet, int pos) {
        this.cellSet = cellSet;
        this.mPosition = pos;

        // A null set adds no views and leaves arrowView null.
        if (this.cellSet == null) return;

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // Uses the same tag value CateChildRow sets, which its onClick reads back.
        setTag(pos);

        // With no name the image is shown alone as a larger square; otherwise a shorter image sits
        // above the name.
        if (TextUtils.isEmpty(cellSet.getCateName())) {
            addImageOnly(cellSet, this);
        } else {
            addImageAndName(cellSet, this);
        }

        // The arrow starts visible with its default image; nothing happens when there is no arrow.
        showArrow();
        resetArrow();
    }

    private void addImageAndName(final CellSet cellSet, ZZLinearLayout container) {
        ZZSimpleDraweeView view = new ZZSimpleDraweeView(getContext());
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        }
        int w = getLayoutParams().width - imageMargin - imageMargin;
        // The image is 60:35 wide to tall. Example: a 346 px cell with a 41 px imageMargin gives w
        // = 264 and h = 264 * 35 / 60 = 154.
        int h = w * 35 / 60;
        view.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        view.setPadding(dp5, dp2, dp5, dp3);
        // The image URL is requested for the image width w.
        ImageUrlUtils.loadImageUrl(view, ImageUrlUtils.getImageUrl(cellSet.getCateImg(), w));
        container.addView(view);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp8;
        TextView textView = new ZZTextView(getContext());
        textView.setText(cellSet.getCateName());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.l3));
        textView.setMaxLines(1);
        textView.setPadding(dp3, 0, dp3, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        TypefaceUtils.applyExtraBoldTypeface(textView);
        container.addView(textView);

        // The arrow goes below the name, last in the vertical stack.
        if (!AppUtils.getCollectionUtils().isEmpty(cellSet.getCateList())) {
            container.addView(createArrow());
        }
    }

    private void addImageOnly(final CellSet cellSet, ZZLinearLayout container) {
        ZZSimpleDraweeView view = new ZZSimpleDraweeView(getContext());
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
        int w = getLayoutParams().width - imageMargin - imageMargin;
        // Square image, w by w. The URL is requested for the full cell width rather than for w.
        view.setLayoutParams(new LinearLayout.LayoutParams(w, w));
        ImageUrlUtils.loadImageUrl(view, ImageUrlUtils.getImageUrl(cellSet.getCateImg(), getLayoutParams().width));
        container.addView(view);

        if (!AppUtils.getCollectionUtils().isEmpty(cellSet.getCateList())) {
            container.addView(createArrow());
        }
    }

    private ZZImageView createArrow() {
        // The new view is stored in arrowView so that the four arrow methods can reach it later.
        arrowView = new ZZImageView(getContext());
        // The arrow is 10 by 5 dp with a 3 dp gap above it, and it starts with the drawable sh,
        // the one resetArrow restores.
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(dp10, dp5);
        arrowParams.topMargin = dp3;
        arrowView.setLayoutParams(arrowParams);
        arrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        arrowView.setImageResource(R.drawable.sh);
        return arrowView;
    }

    public void highlightArrow() {
        if (arrowView == null) return;

        arrowView.setImageResource(R.drawable.sl);
    }

    public void resetArrow() {
        if (arrowView == null) return;

        arrowView.setImageResource(R.drawable.sh);
    }

    public void showArrow() {
        if (arrowView == null) return;

        arrowView.setVisibility(VISIBLE);
    }

    public void hideArrow() {
        if (arrowView == null) return;

        // INVISIBLE rather than GONE keeps the arrow's space, so the image and name do not move
        // while another cell is expanded.
        arrowView.setVisibility(INVISIBLE);
    }
}
