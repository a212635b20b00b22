/*
 * Clickable span drawn without an underline; subclasses supply onClick, and because super is never
 * called, the default link color is not applied either.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 去掉下划线的clickableSpan
 *
 */
public abstract class NoUnderlineClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
