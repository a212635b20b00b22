/*
 * Shrinks the font of this single-line text view until the displayed text fits the content width,
 * or the maxTextLength cap when one is set. setTextSize only records the largest wanted size in
 * textSize. refitText then measures the text at that size with a private TextPaint copy. If the
 * text is too wide, it binary-searches down toward minTextSize and applies the result in pixels
 * through the superclass. Every measure pass re-runs the fit. Text and width changes do so only
 * when maxTextLength is positive.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dortefen.lego.util.DeviceInfoUtils;
import com.ralsavex.uilib.R;
import com.ralsavex.util.device.AppUtils;

/**
 * 文字自适应大小，兼容spanText
 *
 */
public class AutoResizeTextView extends ZZTextView {

    /**
     * The anonymous implementation below returns only -1 or 1, so the search never stops early on
     * an exact match.
     */
    private interface SizeTester {
        /**
         * a positive number if the text is too big
         * a negative number if there is space left
         * 0 otherwise
         */
        int compareTextSize(int fontSize);
    }

    /**
     * Fallback upper size, converted with dp2px, used when the inherited text size is not above
     * minTextSize.
     */
    private static final int TEXT_SIZE_IN_SP = 30;

    //设置文字最大长度
    private int maxTextLength = -1;

    // how low we can go
    private float minTextSize;

    // to support different text sizes
    private float textSize;



    // our paint object
    private TextPaint mPaint;
    private SizeTester sizeTester;
    // the value to remember for available width
    private int availableWidth;

    /**
     * Set as the constructor's last step; refitText ignores calls before then, because TextView's
     * constructor can trigger overridden callbacks such as onTextChanged while mPaint and
     * sizeTester are still null.
     */
    private boolean mInitialized = false;


    /**
     * 构造
     */
    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        if (attrs != null) {

            //设置最大长度，-1则为无限制
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoResizeTextView, defStyle, 0);
            // Read as a dimension, so the attribute may be given in dp or px; the pixel value is
            // truncated to int, and -1 when absent means no cap.
            maxTextLength = (int) typedArray.getDimension(R.styleable.AutoResizeTextView_maxTextLength, -1);
            typedArray.recycle();
        }

        // using the minimal recommended font size
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        textSize = getTextSize();

        //始终设置为单行
        setSingleLine();

        if (textSize <= minTextSize) {
            textSize = AppUtils.getDimensionProvider().dp2px(TEXT_SIZE_IN_SP);
        }

        // A separate paint, so the trial sizes in compareTextSize do not change the size the view
        // draws with.
        mPaint = new TextPaint(getPaint());
        mPaint.setTextSize(textSize);

        // use a anonymous class to be able to dispatch and reify our final calls
        // on different cases in overwritten methods
        sizeTester = new SizeTester() {
            @Override
            public int compareTextSize(final int testSize) {
                // Returns -1 only when the text is strictly narrower than availableWidth, so text
                // exactly as wide as the space counts as too big.
                mPaint.setTextSize(testSize);

                //根据getTransformationMethod获取text原始大小
                TransformationMethod method = getTransformationMethod();
                String text = null;
                if (method != null) {
                    // Measures the text as it is displayed, for example after a password or
                    // all-caps transformation, since that can differ in width from the raw text.
                    text = method.getTransformation(getText(), AutoResizeTextView.this).toString();
                } else {
                    text = getText().toString();
                }

                // is the text with this size too heigh to fit in?
                return (availableWidth > mPaint.measureText(text)) ? -1 : 1;
            }
        };


        mInitialized = true;
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context) {
        this(context, null, android.R.attr.textViewStyle);
    }

    @Override
    public void setTextSize(float size) {
        // A bare size is taken as sp, the same unit TextView's single-argument form uses.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;

        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        // Stores the converted pixels as the upper bound for fitting rather than applying them; at
        // density 3 and font scale 1, 20sp gives a 60px limit, and refitText sets the real size.
        textSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        refitText();

    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        refitText();
    }

    public void setMaxTextLength(int maxTextLength) {
        this.maxTextLength = maxTextLength;
        // A non-positive length removes the width cap.
        setMaxWidth(this.maxTextLength > 0 ? this.maxTextLength : Integer.MAX_VALUE);
        refitText();
    }

    private void refitText() {
        if (!mInitialized) {
            return;
        }

        //获取控件宽度
        availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (availableWidth <= 0) {
            return;
        }

        //获取最大限制长度
        int maxAvailableWidth = maxTextLength - getPaddingLeft() - getPaddingRight();
        if (maxAvailableWidth > 0) {
            availableWidth = maxAvailableWidth;
        }


        // start with the biggest possible
        int size = (int) textSize;

        setFittedTextSize(size);
    }

    /**
     * 指定大小放得下时直接使用，否则二分查找合适的字体大小
     */
    private void setFittedTextSize(int size) {
        if (sizeTester.compareTextSize(size) < 0) {
            // Spanned text is set one pixel below the fitted size while that stays at least 1; the
            // unit is PX because the tester measured in pixels.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getText() instanceof Spanned && size > 1 ? size - 1 : size);
        } else {
            // Searches from minTextSize, truncated to int, up to the size that just failed.
            int fittedSize = binarySearchTextSize((int) minTextSize, size, sizeTester);
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getText() instanceof Spanned && fittedSize > 1 ? fittedSize - 1 : fittedSize);
        }
    }

    /**
     * Example with 10..20 where text fits up to 14: mid 15 fails, so high and best become 14; mid
     * 12 fits, best 10, low 13; mid 13 fits, best 13, low 14; mid 14 fits, best 14, low 15; the
     * loop ends and 14 is returned.
     */
    private int binarySearchTextSize(int start, int end, final SizeTester sizeTester) {
        int low = start;
        int high = end;
        int best = low;
        int inv;
        while (low <= high) {
            // The unsigned shift halves the sum without turning negative even if low + high
            // overflows int.
            int mid = (low + high) >>> 1;
            inv = sizeTester.compareTextSize(mid);
            if (inv < 0) {
                best = low;
                low = mid + 1;
            } else if (inv > 0) {
                high = mid - 1;
                best = high;
            } else {
                return mid;
            }
        }
        // make sure to return last best

        return best;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Refits on text changes only with a positive cap and non-empty text; otherwise only
        // onMeasure refits.
        if (maxTextLength > 0 && text != null && !DeviceInfoUtils.isEmpty(text.toString())) {
            refitText();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (maxTextLength > 0) {
            if (w != oldw) {
                refitText();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure, so getMeasuredWidth inside refitText returns this pass's
        // width.
        refitText();
    }
}
