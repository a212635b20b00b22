/*
 * Lays out a single horizontal row of label images, with an optional text view before them, and
 * builds that row once per label set during layout. setLabelsAt filters the labels by position and
 * clamps showCount, then clears layoutDone and requests a layout. The next onLayout with a
 * positive measured width does the one-off work, either images only or text plus images. That work
 * adds any missing image children, sizes each from its label's aspect ratio at a 15dp height, and
 * hides those that overflow the width. It then posts refreshTask so that a second layout pass
 * picks up the new sizes.
 */
package com.ralsavex.uilib.label;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.storagelibrary.dao.LabInfo;
import com.ralsavex.uilib.AppResIds;
import com.ralsavex.uilib.common.ZZLinearLayout;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.image.ZZSimpleDraweeView;
import com.ralsavex.uilib.labinfo.LabImageLoader;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 标签的LinearLayout,以下特点需要注意
 * 1.只支持一排
 * 2.不支持固定显示不同类型的标签，有多少显示多少
 */
@Deprecated
public class ZZLabelsLinearLayout extends ZZLinearLayout {

    /**
     * Pixel gap placed to the right of every label image. measureLabelsWidth converts it back to
     * dp by dividing by the screen density before summing.
     */
    private int labelGap = getResources().getDimensionPixelSize(AppResIds.dimen.labels_gap);
    /**
     * Used as a dp size when styling labelText, and as the raw Paint text size when measuring text
     * in layoutWithText.
     */
    private float textSize = 14;
    private int textColor = AppUtils.resources().getColor(AppResIds.color.zzBlackColorForText);
    private int position = 0;

    private List<LabInfo> labels;
    /**
     * When true, new image children are inserted at index 0, ahead of existing children, instead
     * of being appended.
     */
    boolean prependImages;

    /**
     * Optional text child that is counted apart from the image children. Every use checks it for
     * null first.
     */
    ZZTextView labelText;
    String text = "";
    /**
     * Upper bound on how many labels are shown, where 0 means not yet set. layoutWithText lowers
     * it until the labels fit.
     */
    int showCount;
    private Paint mPaint = new Paint();

    public ZZLabelsLinearLayout(Context context) {
        this(context, null);
    }

    public ZZLabelsLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        //对齐方式
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Posted after each one-off build so that a second pass lays out the children with their
        // updated widths. It is removed on detach.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        };
    }

    public void setLabels(List<LabInfo> labels) {
        setLabelsAt(0, labels);
    }

    /**
     * Example: with showCount 5 and 3 labels at this position, showCount drops to 3, and from 0 it
     * also becomes 3. A later, longer list never raises a non-zero showCount; with showCount 2 and
     * 5 labels it stays 2.
     */
    public void setLabelsAt(int position, List<LabInfo> labels) {
        this.labels = LabelUtils.filterByPosition(labels, position);
        this.position = position;
        if (showCount == 0) {
            showCount = AppUtils.lists().getSize(this.labels);
        } else if (showCount > AppUtils.lists().getSize(this.labels)) {
            showCount = AppUtils.lists().getSize(this.labels);
        }
        // Clearing the flag lets the next onLayout rebuild the row for the new labels.
        layoutDone = false;
        requestLayout();
    }

    /**
     * Images-only path: it makes sure enough image children exist, then sizes and shows them
     * against the full row width, then posts a relayout.
     */
    private void layoutLabels(int width) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        addLabelViews();
        setLabelsData(width);

        post(refreshTask);
    }

    private void addLabelViews() {
        // Image children are all children minus the text view, if one is held, so only the
        // shortfall against showCount is created. Surplus children are not removed here;
        // setLabelsData only hides them.
        int currentCount = getChildCount();
        int labelTextCount = labelText != null ? 1 : 0;
        currentCount = currentCount - labelTextCount;

        if (labels != null && currentCount < showCount) {
            int labelHeight = AppUtils.dimens().dp2px(15);

            for (int i = 0; i < showCount - currentCount; i++) {
                final SimpleDraweeView labelView = new ZZSimpleDraweeView(getContext());
                // Width starts at 0 and is set later in setLabelsData from the label's aspect
                // ratio. The 15dp height matches the height used in every width calculation.
                LayoutParams params = new LayoutParams(0, labelHeight);
                params.setMargins(0, 0, labelGap, 0);
                params.gravity = Gravity.CENTER_VERTICAL;
                labelView.setLayoutParams(params);

                // An existing hierarchy is reused so that only its scale type changes. FIT_CENTER
                // keeps the image's aspect ratio inside the computed box.
                GenericDraweeHierarchy hierarchy = null;
                if (labelView.getHierarchy() != null) {
                    hierarchy = labelView.getHierarchy();
                } else {
                    hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
                    labelView.setHierarchy(hierarchy);
                }
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

                if (prependImages) {
                    addView(labelView, 0);
                } else {
                    addView(labelView);
                }
            }
        }
    }

    /**
     * 对标签进行布局
     */
    private void setLabelsData(int width) {
        // Height in dp that every label is scaled to, so width = label width / label height * 15.
        String defaultLabelHeight = "15";
        int textViewCount = 0;
        int currentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ZZTextView) {
                textViewCount = textViewCount + 1;
            }
            if (child instanceof SimpleDraweeView) {
                SimpleDraweeView labelView = (SimpleDraweeView) child;
                labelView.setVisibility(View.GONE);
                if (AppUtils.lists().getSize(labels) == 0) {
                    continue;
                }
                // Maps a child index to a label index by subtracting the text views seen so far,
                // so a leading text view does not shift which label each image shows.
                int adjustedPosition = i - textViewCount;
                // Children beyond showCount keep the GONE set just above.
                if (adjustedPosition >= showCount) {
                    continue;
                }
                if (labels.size() <= adjustedPosition || adjustedPosition < 0) {
                    labelView.setVisibility(View.GONE);
                    continue;
                }
                LabInfo labelInfo = labels.get(adjustedPosition);
                if (labelInfo == null || labelInfo.getWidth() == null || labelInfo.getHeight() == null) {
                    labelView.setVisibility(View.GONE);
                    continue;
                }

                float realWidth = 0;
                if (labelInfo.getHeight() > 0) {
                    // Example: a label 60 wide and 20 high becomes 60/20*15 = 45dp wide. A height
                    // of 0 leaves realWidth at 0, so there is no division by zero.
                    realWidth = labelInfo.getWidth() / Float.valueOf(labelInfo.getHeight()) * Float.valueOf(defaultLabelHeight);
                }
                int real = AppUtils.dimens().dp2px(realWidth);
                LayoutParams params = (LayoutParams) labelView.getLayoutParams();
                if (params.width != real) {
                    params.width = real;
                }

                //图片异步加载，隐藏控件，但是在布局的时候宽度要算上
                LabImageLoader.loadImage(labelView, labelInfo.getLabelImage());
                // The running total includes each label plus its gap, and a label is shown only if
                // the total so far fits. Because the total only grows, once one label overflows,
                // every later label stays hidden too.
                currentWidth = currentWidth + AppUtils.dimens().dp2px(realWidth) + labelGap;
                if (width >= currentWidth) {
                    labelView.setVisibility(View.VISIBLE);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }
        }
    }

    private boolean layoutDone;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(refreshTask);
    }

    private Runnable refreshTask;


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The row is built once per label set. layoutDone stays true through the posted relayout,
        // so that second pass only positions the children.
        if (getMeasuredWidth() > 0 && !layoutDone) {
            layoutDone = true;
            int width = getMeasuredWidth();
            // Empty text shrinks the text view to width 0 and gives the whole width to the labels.
            // Otherwise the text and the labels share the row.
            if (AppUtils.strings().isEmpty(text, false)) {
                text = "";
                updateTextView(text, 0);
                layoutLabels(width);
            } else {
                layoutWithText(width);
            }
        }
    }

    private void layoutWithText(int width) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (text == null) {
            text = "";
        }
        int labelLayoutWidth = 0;
        // Drops labels from the end one at a time until their summed width fits inside the row
        // width.
        int realWidth = measureLabelsWidth(showCount);
        while (width < realWidth) {
            if (AppUtils.lists().getSize(labels) > 0) {
                showCount = showCount - 1;
                realWidth = measureLabelsWidth(showCount);
            }
        }
        // The text gets what the labels leave, minus its own 6dp right margin. Example: a row of
        // 300px with labels of 120px at density 3 leaves 300 - 120 - 18 = 162px.
        labelLayoutWidth = width - measureLabelsWidth(showCount) - AppUtils.dimens().dp2px(6);

        int textWidth = 0;
        if (mPaint != null && text != null) {
            mPaint.setTextSize(textSize);
            textWidth = AppUtils.dimens().dp2px(mPaint.measureText(text));
        }
        // Text narrower than its space wraps its content. Wider text is clamped to
        // labelLayoutWidth.
        if (textWidth < labelLayoutWidth) {
            updateTextView(text, LayoutParams.WRAP_CONTENT);
        } else {
            updateTextView(text, labelLayoutWidth);
        }

        addLabelViews();
        // Passes the labels' own measured total rather than the row width, so visibility follows
        // the count chosen above.
        setLabelsData(realWidth);

        post(refreshTask);
    }

    /**
     * Shows the field text (callers pass the same value), sets the given width, and adds a 6dp
     * right margin. It does nothing while labelText is null.
     */
    private void updateTextView(String text, int width) {
        if (labelText != null) {
            labelText.setTextColor(textColor);
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            if (labelText != null) {
                labelText.setText(this.text);
            }
            //设置布局
            LayoutParams params = (LayoutParams) labelText.getLayoutParams();
            // Fresh params are attached when there are none. Otherwise the existing object is
            // edited in place and takes effect on the next layout pass.
            if (params == null) {
                params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
                labelText.setLayoutParams(params);
            } else {
                params.width = width;
                params.height = LayoutParams.WRAP_CONTENT;
            }
            params.setMargins(0, 0, AppUtils.dimens().dp2px(6), 0);
        }
    }

    /**
     * Sums the first count labels in dp, each as its aspect ratio times 15 plus the gap in dp,
     * then converts the total to pixels once. A count above the list size converts 0. Example: two
     * 60x20 labels with an 8px gap at density 2 give 45+4+45+4 = 98dp.
     */
    private int measureLabelsWidth(int count) {
        float width = 0;
        if (labels != null && count <= labels.size()) {
            for (int i = 0; i < count; i++) {
                LabInfo labelInfo = labels.get(i);
                if (labelInfo == null || labelInfo.getWidth() == null || labelInfo.getHeight() == null) {
                    continue;
                }
                //15为标签高度
                float realWidth = 0;
                if (labelInfo.getHeight() > 0) {
                    realWidth = Float.valueOf(labelInfo.getWidth()) / Float.valueOf(labelInfo.getHeight()) * 15;
                }
                width = width + realWidth + labelGap / getResources().getDisplayMetrics().density;
            }
        }
        width = AppUtils.dimens().dp2px(width);
        return (int) width;
    }

    /**
     * 右边间距
     */
    public void setMarignRight(int labelGap) {
        // Takes a value in pixels. Existing image children keep the margin they were created with,
        // but later width sums use the new gap.
        this.labelGap = labelGap;
    }
}
