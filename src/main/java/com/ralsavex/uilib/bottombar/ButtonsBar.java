/*
 * Builds a vertical bottom bar from a thin separator line above a padded horizontal row, then
 * fills that row with equal-width buttons. Construction creates these two children in that order,
 * and setButtons finds the row by its position as the second child. Each ButtonItem turns its
 * stored text, listener and state into a styled Button when the bar asks for one. Layout params
 * given to the bar are overridden to full width and a fixed 50dp height.
 */
package com.ralsavex.uilib.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralsavex.uilib.AppResIds;
import com.ralsavex.util.device.AppUtils;

public class ButtonsBar extends LinearLayout {
    public ButtonsBar(Context context) {
        this(context, null);
    }

    public ButtonsBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonsBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Child order matters: index 0 is the separator and index 1 is the button row that setButtons
     * looks up by position.
     */
    private void init() {
        setOrientation(VERTICAL);
        View line = new View(getContext());
        line.setBackgroundColor(AppUtils.getAppProvider().getColor(AppResIds.color.colorViewLineSeparator));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.getDimensionProvider().dp2px(0.5f)));
        LinearLayout linearLayout = new LinearLayout(getContext());
        int padding = (int) AppUtils.getAppProvider().getDimension(AppResIds.dimen.buttons_bar_padding_left_right);
        int vPadding = (int) AppUtils.getAppProvider().getDimension(AppResIds.dimen.buttons_bar_padding_top_bottom);
        linearLayout.setPadding(padding, vPadding, padding, vPadding);
        linearLayout.setBackgroundColor(AppUtils.getAppProvider().getColor(AppResIds.color.colorViewBgWhite));
        linearLayout.setOrientation(HORIZONTAL);
        addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Whatever the caller passed, width becomes MATCH_PARENT and height 50dp; the values are
        // changed on the object super just stored, so the caller's params object itself is
        // modified.
        if (getLayoutParams() != null) {
            getLayoutParams().width = LayoutParams.MATCH_PARENT;
            getLayoutParams().height = AppUtils.getDimensionProvider().dp2px(50);
        }
    }

    /**
     * Replaces any existing buttons. If the second child is missing or is not a LinearLayout, or
     * items is null, nothing is added, though a null array still clears the row. Null items are
     * skipped and do not advance index, so only buttons after the first added one get the left
     * margin: for (A, null, B), A has none and B has one.
     */
    public void setButtons(ButtonItem... itemsBuilders) {
        int count = getChildCount();
        LinearLayout buttonsLayout = null;
        if (count >= 2) {
            View childAt = getChildAt(1);
            if (childAt instanceof LinearLayout) {
                buttonsLayout = (LinearLayout) childAt;
                buttonsLayout.removeAllViews();
            }
        }
        if (buttonsLayout == null || itemsBuilders == null) {
            return;
        }
        int index = 0;
        for (ButtonItem buttonItem : itemsBuilders) {
            if (buttonItem != null) {
                Button button = buttonItem.createButton(getContext());
                // Zero width with weight 1 splits the row width equally among the added buttons.
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                buttonParams.weight = 1;
                if (index != 0) {
                    buttonParams.leftMargin = (int) AppUtils.getAppProvider().getDimension(AppResIds.dimen.buttons_bar_button_margin);
                }
                buttonsLayout.addView(button, buttonParams);
                ++index;
            }
        }
    }

    public static class ButtonItem {
        private String text;
        private Spanned spannedText;
        private View.OnClickListener clickListener;
        private boolean enable;
        private boolean highlighted;

        /**
         * spannedText is applied after text, so it wins when both are set; enable defaults to
         * false, which leaves the button disabled and dim-colored unless set.
         */
        Button createButton(Context context) {
            Button button = new Button(context);
            if (text != null) {
                button.setText(text);
            }
            if (spannedText != null) {
                button.setText(spannedText);
            }
            if (clickListener != null) {
                button.setOnClickListener(clickListener);
            }
            if (highlighted) {
                button.setBackgroundResource(AppResIds.drawable.buttons_bar_button_highlight);
                button.setTextColor(Color.parseColor(enable ? "#FFFFFF" : "#33FFFFFF"));
            } else {
                button.setBackgroundResource(AppResIds.drawable.buttons_bar_button_normal);
                button.setTextColor(AppUtils.getAppProvider().getColor(enable ? AppResIds.color.colorTextFirst : AppResIds.color.colorTextFirstOpacity20));
            }
            button.setEnabled(enable);
            button.setTextSize(16);
            button.setIncludeFontPadding(false);
            button.setPadding(0, 0, 0, 0);
            button.setGravity(Gravity.CENTER);
            return button;
        }
    }
}
