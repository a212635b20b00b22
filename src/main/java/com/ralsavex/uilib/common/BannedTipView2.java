/*
 * Builds in code a horizontal warning row with three text views. The first is a label with its own
 * background. The second is a message that takes the remaining width and wraps with extra line
 * spacing. The third is an action text that can carry a compound drawable. All sizes are converted
 * from dp through the dimension provider. setMode stores a mode value and returns the view so that
 * calls can be chained.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.uilib.R;
import com.ralsavex.util.device.AppUtils;

/**
 * 被封禁/被下架的警告框
 *
 */
public class BannedTipView2 extends LinearLayout {
    private TextView labelView;
    private TextView messageView;
    private TextView actionView;

    private int mode;

    public BannedTipView2(@NonNull final Context context) {
        this(context, null);
    }

    public BannedTipView2(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannedTipView2(@NonNull final Context context, @Nullable final AttributeSet attrs,
                          final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(AppUtils.getAppProvider().getColor(R.color.colorViewBgBanned));
        int paddingVertical = AppUtils.getDimensionProvider().dp2px(13f);
        int paddinghorizontal = AppUtils.getDimensionProvider().dp2px(16f);
        // 16dp of padding left and right and 13dp top and bottom surrounds all three children.
        setPadding(paddinghorizontal, paddingVertical, paddinghorizontal, paddingVertical);

        labelView = new TextView(getContext());
        labelView.setBackgroundResource(R.drawable.bg_label_banned_tip_view);
        labelView.setIncludeFontPadding(false);
        labelView.setTextColor(AppUtils.getAppProvider().getColor(R.color.colorTextBanned2));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        labelView.setPadding(AppUtils.getDimensionProvider().dp2px(5f), 0, AppUtils.getDimensionProvider().dp2px(5f), 0);
        LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLayoutParams.rightMargin = AppUtils.getDimensionProvider().dp2px(6f);
        // In a horizontal row this centers the label vertically when the message wraps to several
        // lines.
        labelLayoutParams.gravity = Gravity.CENTER;
        addView(labelView, labelLayoutParams);

        messageView = new TextView(getContext());
        messageView.setIncludeFontPadding(false);
        messageView.setTextColor(AppUtils.getAppProvider().getColor(R.color.colorTextBanned));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        messageView.setLineSpacing(AppUtils.getDimensionProvider().dp2px(6f), 1.0f);
        LayoutParams messageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 is the only weight in the row, so the message takes all the width left after
        // the label and the action are measured.
        messageLayoutParams.weight = 1.0f;
        addView(messageView, messageLayoutParams);

        actionView = new TextView(getContext());
        actionView.setIncludeFontPadding(false);
        actionView.setTextColor(AppUtils.getAppProvider().getColor(R.color.colorTextBanned2));
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        actionView.setCompoundDrawablePadding(AppUtils.getDimensionProvider().dp2px(6f));
        actionView.setGravity(Gravity.CENTER_VERTICAL);
        // MATCH_PARENT height lets the CENTER_VERTICAL gravity center the action text against the
        // full row height.
        LayoutParams actionLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        actionLayoutParams.leftMargin = AppUtils.getDimensionProvider().dp2px(12f);
        addView(actionView, actionLayoutParams);

        setMode(0);
    }

    public BannedTipView2 setMode(int mode) {
        this.mode = mode;
        return this;
    }

}
