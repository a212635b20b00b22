/*
 * Base for clickable text spans that leaves onClick to subclasses and draws the text without an
 * underline.
 */
package com.ralsavex.modulecheckpublish.common.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * abstract class: NoUnderlineClickableSpan.java
 * description: 不带下划线的ClickableSpan
 */

public abstract class NoUnderlineClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        // The base implementation is not called, so the text also keeps its normal color instead
        // of the link color.
        ds.setUnderlineText(false);
    }
}
