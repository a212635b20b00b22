/*
 * Bottom bar made of a 0.5 dp separator line over a white horizontal row that holds equal-width
 * buttons. init builds the fixed two-child structure; setButtons finds the row as child 1, clears
 * it and fills it with buttons built from ButtonItem values. Whatever layout params are assigned,
 * the bar is forced to full width and 50 dp height.
 */
package com.ralsavex.check.support.ui.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralsavex.check.support.R;
import com.ralsavex.util.device.AppUtils;

/**
 * 底部的按钮栏，按钮等分宽度<br>
 */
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

    private void init() {
        // Vertical so the separator line sits above the button row.
        setOrientation(VERTICAL);
        View line = new View(getContext());
        line.setBackgroundColor(AppUtils.getAppProvider().getColor(R.color.colorViewLineSeparator));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.getDimensionProvider().dp2px(0.5F)));

        LinearLayout inner = new LinearLayout(getContext());
        int hp = (int) AppUtils.getAppProvider().getDimension(R.dimen.buttons_bar_padding_left_right);
        int vp = (int) AppUtils.getAppProvider().getDimension(R.dimen.buttons_bar_padding_top_bottom);
        inner.setPadding(hp, vp, hp, vp);
        inner.setBackgroundColor(AppUtils.getAppProvider().getColor(R.color.colorViewBgWhite));
        inner.setOrientation(HORIZONTAL);
        // The row fills the height left under the line; setButtons relies on it being the second
        // child.
        addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (getLayoutParams() != null) {
            // Overrides any caller-supplied size, so the bar is always full width and 50 dp tall.
            getLayoutParams().width = LayoutParams.MATCH_PARENT;
            getLayoutParams().height = AppUtils.getDimensionProvider().dp2px(50);
        }
    }

    public void setButtons(ButtonItem... items) {
        LinearLayout root = null;
        // Child 1 must be the row made in init; if the structure differs, nothing is changed.
        if (getChildCount() >= 2 && (getChildAt(1) instanceof LinearLayout)) {
            root = (LinearLayout) getChildAt(1);
            root.removeAllViews();
        }
        // With a null items array the row is still cleared and left empty.
        if (root != null && items != null) {
            int index = 0;
            Button button;
            for (ButtonItem item : items) {
                // Null entries are skipped and not counted, so the first real button never gets a
                // left margin.
                if (item == null) {
                    continue;
                }
                button = item.createButton(getContext());
                // Zero width with weight 1 splits the row equally between all added buttons.
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                if (index != 0) {
                    params.leftMargin = (int) AppUtils.getAppProvider().getDimension(R.dimen.buttons_bar_button_margin);
                }
                root.addView(button, params);
                index++;
            }
        }
    }

    /**
     * Description of one button; createButton turns it into a styled Button.
     */
    public static class ButtonItem {
        /**
         * 文字
         */
        private String text;
        /**
         * 带样式的文字
         */
        private Spanned spannedText;
        /**
         * 是否高亮
         */
        private boolean highlighted;
        /**
         * 是否可用
         */
        private boolean enable;

        private OnClickListener clickListener;

        /**
         * When both text and spannedText are set, the spanned text wins because it is applied
         * last.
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
                button.setBackgroundResource(R.drawable.support_buttons_bar_button_highlight);
                // Highlighted buttons use white text, translucent when disabled.
                button.setTextColor(Color.parseColor(enable ? "#FFFFFF" : "#33FFFFFF"));
            } else {
                button.setBackgroundResource(R.drawable.support_buttons_bar_button_normal);
                // Normal buttons switch to the reduced-opacity text colour when disabled.
                button.setTextColor(AppUtils.getAppProvider().getColor(enable ? R.color.colorTextFirst : R.color.colorTextFirstOpacity20));
            }

            button.setEnabled(enable);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            button.setIncludeFontPadding(false);
            // Zero padding plus CENTER gravity centres the label in the equal-width slot.
            button.setPadding(0, 0, 0, 0);
            button.setGravity(Gravity.CENTER);
            return button;
        }

    }
}
