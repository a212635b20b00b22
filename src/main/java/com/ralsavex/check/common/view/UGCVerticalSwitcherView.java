/*
 * Two-child ViewSwitcher that shows one single-line text at a time and animates between them with
 * the in and out animations loaded at construction. The switcher is its own factory, so makeView
 * builds both children as clickable, ellipsized text views whose clicks reach the presenter.
 * Callers fill the hidden child with setNextContent and then switch, or set both children at once
 * with setAllContents.
 */
package com.ralsavex.check.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.util.device.AppUtils;

public class UGCVerticalSwitcherView extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    UGCSwitcherPresenter presenter;

    public UGCVerticalSwitcherView(Context context) {
        super(context);
        initAnimations();
    }

    public UGCVerticalSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    private void initAnimations() {
        Animation inAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.a1);
        Animation outAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.a2);

        this.setInAnimation(inAnimation);
        this.setOutAnimation(outAnimation);
        // setFactory calls makeView right away to create both children.
        this.setFactory(this);
    }

    @Override
    public View makeView() {
        TextView text = new TextView(this.getContext());
        text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        text.setMaxLines(1);
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextColor(AppUtils.getAppProvider().getColor(R.color.ac));
        // Size in dip, so it does not follow the user's font scale.
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Clickable so the text itself takes the tap and forwards it through notifyItemClick.
        text.setClickable(true);
        text.setLineSpacing(AppUtils.getDimensionProvider().dp2px(2.0f), 1.0f);
        text.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                UGCVerticalSwitcherView.this.notifyItemClick(v);
            }
        });
        return text;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void notifyItemClick(final View view) {
        // With no presenter, clicks are dropped.
        if (presenter != null) {
            presenter.onContentClick(view);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports this class's name to accessibility services in place of ViewSwitcher's.
        return UGCVerticalSwitcherView.class.getName();
    }

    public void setPresenter(UGCSwitcherPresenter presenter) {
        this.presenter = presenter;
    }


    public void setNextContent(final HomeItemModuleVo.UGCLiteModuleVo.UGCContentVo content, int position) {
        // The next view is the hidden child; its text changes there, and the caller must still
        // call showNext for it to appear.
        final View rootView = this.getNextView();
        this.bindContent(content, rootView);
    }

    public void setAllContents(final HomeItemModuleVo.UGCLiteModuleVo.UGCContentVo content, int position) {
        // Binds the same content to both children, so it shows whichever child is visible now or
        // after the next switch.
        for (int i = 0; i < this.getChildCount(); i++) {
            final View rootView = this.getChildAt(i);
            this.bindContent(content, rootView);
        }
    }

    protected void bindContent(final HomeItemModuleVo.UGCLiteModuleVo.UGCContentVo content, final View rootView) {
        // Children not made by makeView are skipped; null content clears the text.
        if (rootView instanceof TextView) {
            ((TextView)rootView).setText(null == content  ?  null : content.getText());
        }
    }

}
