/*
 * Wraps TextSwitcher so that setText animates only real changes. Both slide animations are built
 * once in the constructor. currentText remembers the last value, so equal text is skipped and the
 * first text appears without motion.
 */
package com.ralsavex.check.bussiness.maintab.homev2.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;

/**
 * 翻牌文字：内容变化时旧文字向上移出、新文字从下方移入；内容不变时不做动画。
 * 文字视图由 setViewFactory 提供。
 */
public class FlipperTextView extends TextSwitcher {
    /**
     * Length of each slide in milliseconds, as taken by Animation.setDuration.
     */
    private static final long DURATION = 300;

    private CharSequence currentText;

    public FlipperTextView(Context context) {
        this(context, null);
    }

    public FlipperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Builds a vertical move measured in the view's own height: 1 to 0 enters from one height
     * below, and 0 to -1 leaves one height upward.
     */
    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }

    @Override
    public void setText(CharSequence text) {
        // TextUtils.equals counts two nulls as equal, so passing null before any text does
        // nothing.
        if (TextUtils.equals(currentText, text)) {
            return;
        }
        // The first text is shown at once, later ones flip in.
        if (currentText == null) {
            setCurrentText(text);
        } else {
            super.setText(text);
        }
        // Recorded after showing, so the next call compares against the text now on screen.
        currentText = text;
    }
}
