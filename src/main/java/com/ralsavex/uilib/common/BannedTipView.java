/*
 * Builds in code a colored warning bar that stacks a tip text and an optional right-side icon in a
 * FrameLayout. setOperationType picks the icon: 0 hides it, 1 shows a close icon and 2 a right
 * arrow. A shown icon reserves iconRightPadding on the text's right, so the text does not run
 * under it. setBannedTipSpan sets text whose clickable spans react to taps. Taps on the icon go to
 * the OperationListener if one is set.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.uilib.R;
import com.ralsavex.util.device.AppUtils;

/**
 * 违规防伪帖 部分不可操作状态; 封帖/删帖/被举报/违规/被下架 警告框
 * @deprecated 已经被BannedTipView2取代
 *
 * @see com.ralsavex.uilib.common.BannedTipView2
 */
@Deprecated
public class BannedTipView extends FrameLayout implements View.OnClickListener {

    public interface OperationListener {
        void onOperationClick();
    }

    private final int fontSize = AppUtils.getDimensionProvider().dp2px(14f);
    /**
     * These static sizes are converted once, when the class is first loaded, through the dimension
     * provider.
     */
    private static final int horizontalPadding = AppUtils.getDimensionProvider().dp2px(12f);
    private static final int verticalPadding = AppUtils.getDimensionProvider().dp2px(9f);
    /**
     * Right margin for the text while the icon is visible, leaving room for the icon and its
     * horizontal padding.
     */
    private static final int iconRightPadding = AppUtils.getDimensionProvider().dp2px(33f);

    private TextView tipTextView;
    private ImageView operationIconView;
    private int operationType;
    private OperationListener operationListener;

    public BannedTipView(@NonNull final Context context) {
        this(context, null);
    }

    public BannedTipView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannedTipView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(AppUtils.getAppProvider().getColor(R.color.colorViewBgBanned));

        tipTextView = new TextView(getContext());
        addView(tipTextView);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // These margins assume a visible icon; the setOperationType(0) call at the end of
        // initViews replaces them.
        lp.setMargins(horizontalPadding, verticalPadding, iconRightPadding, verticalPadding);
        tipTextView.setLayoutParams(lp);
        tipTextView.setIncludeFontPadding(false);
        tipTextView.setTextColor(AppUtils.getAppProvider().getColor(R.color.colorTextBanned));
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.START);

        operationIconView = new ImageView(getContext());
        addView(operationIconView);
        operationIconView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Places the icon at the right edge, centered vertically, inside the strip left free by
        // the text's right margin.
        lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        operationIconView.setLayoutParams(lp2);
        operationIconView.setOnClickListener(this);

        // 实例化后默认隐藏右侧图标
        setOperationType(0);
    }

    public void setBannedTipSpan(SpannableString spannableString) {
        tipTextView.setText(spannableString);
        tipTextView.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod lets ClickableSpan regions react to taps; the transparent highlight
        // hides the selection color while a span is pressed.
        tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOperationType(int type) {
        operationType = type;
        updateOperationIcon();
    }

    private void updateOperationIcon() {
        // Builds new params each time so that the margin change is applied through
        // setLayoutParams; for types other than 0, 1 and 2 nothing is applied and the current
        // layout stays.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        switch (operationType) {
            case 0:
                lp.setMargins(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                tipTextView.setLayoutParams(lp);
                operationIconView.setVisibility(GONE);
                break;
            case 1:
                lp.setMargins(horizontalPadding, verticalPadding, iconRightPadding, verticalPadding);
                tipTextView.setLayoutParams(lp);
                Drawable icon1 = ContextCompat.getDrawable(getContext(), R.drawable.ic_dialog_close);
                operationIconView.setImageDrawable(icon1);
                operationIconView.setVisibility(VISIBLE);
                break;
            case 2:
                lp.setMargins(horizontalPadding, verticalPadding, iconRightPadding, verticalPadding);
                tipTextView.setLayoutParams(lp);
                Drawable icon2 = ContextCompat.getDrawable(getContext(), R.drawable.icon_quanzi_right_arrow);
                operationIconView.setImageDrawable(icon2);
                operationIconView.setVisibility(VISIBLE);
            default:
                break;
        }
    }

    public void setBannedOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the icon registers this class as its click listener, so its taps pass the id check;
        // without a listener set, the tap is ignored.
        if (v.getId() == operationIconView.getId()) {
            if (null != operationListener) {
                operationListener.onOperationClick();
            }
        }
    }
}
