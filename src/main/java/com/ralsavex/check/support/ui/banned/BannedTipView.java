/*
 * Builds a horizontal strip: a labelled tag on the left, a message taking the remaining width, and
 * a link pinned to the right edge. All colours, the background and spacing come from the app's
 * colour, drawable and dimension providers, with sizes converted from dp.
 */
package com.ralsavex.check.support.ui.banned;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.check.support.R;
import com.ralsavex.util.device.AppUtils;

/**
 * 禁止提示文案<br>
 */
public class BannedTipView extends LinearLayout {

    /**
     * Tag-style text drawn over the banned-label background drawable.
     */
    private TextView labelView;
    private TextView messageView;
    /**
     * Right-hand text that can also carry a compound drawable.
     */
    private TextView linkView;
    /**
     * Stored by setTipIndex; initViews sets it to 0.
     */
    private int tipIndex;

    public BannedTipView(@NonNull Context context) {
        this(context, null);
    }

    public BannedTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannedTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(AppUtils.getAppProvider().getColor(R.color.colorViewBgBanned));
        int vp = AppUtils.getDimensionProvider().dp2px(13f);
        int hp = AppUtils.getDimensionProvider().dp2px(16f);
        // 16 dp horizontally and 13 dp vertically around the whole strip.
        setPadding(hp, vp, hp, vp);

        labelView = new TextView(getContext());
        labelView.setBackgroundResource(R.drawable.support_bg_label_banned_tip_view);
        // Without font padding the text bounds hug the glyphs, keeping the label tight inside its
        // background.
        labelView.setIncludeFontPadding(false);
        labelView.setTextColor(AppUtils.getAppProvider().getColor(R.color.colorTextBanned2));
        labelView.setPadding(AppUtils.getDimensionProvider().dp2px(5), 0, AppUtils.getDimensionProvider().dp2px(5), 0);
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = AppUtils.getDimensionProvider().dp2px(6);
        // Centres the label vertically against a message that may wrap onto several lines.
        params.gravity = Gravity.CENTER;
        addView(labelView, params);

        messageView = new TextView(getContext());
        messageView.setIncludeFontPadding(false);
        messageView.setTextColor(AppUtils.getAppProvider().getColor(R.color.colorTextBanned));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        messageView.setLineSpacing(AppUtils.getDimensionProvider().dp2px(6), 1.0f);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the message all leftover width, which pushes the link to the right edge.
        params.weight = 1.0f;
        addView(messageView, params);

        linkView = new TextView(getContext());
        linkView.setIncludeFontPadding(false);
        linkView.setTextColor(AppUtils.getAppProvider().getColor(R.color.colorTextBanned2));
        linkView.setCompoundDrawablePadding(AppUtils.getDimensionProvider().dp2px(6));
        linkView.setGravity(Gravity.CENTER_VERTICAL);
        // Full row height plus CENTER_VERTICAL keeps the link text and its drawable centred
        // however tall the message grows.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = AppUtils.getDimensionProvider().dp2px(12);
        addView(linkView, params);

        setTipIndex(0);
    }

    /**
     * Returns this so calls can be chained.
     */
    public BannedTipView setTipIndex(int tipIndex) {
        this.tipIndex = tipIndex;
        return this;
    }
}
