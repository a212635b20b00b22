/*
 * A search panel section that shows a title, an optional clear button and a wrapping row of
 * tappable keyword chips. The constructors inflate the layout into this view and wire the clear
 * button. Callers then set the title, the clear button's visibility and the keyword list. Each tap
 * goes to whichever clear or keyword listener is registered at the moment of the tap, so listeners
 * may be set before or after setKeywords.
 */
package com.ralsavex.check.bussiness.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.maintab.buy.model.KeywordVo;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class SearchHotHistoryView extends LinearLayout implements View.OnClickListener {
    /**
     * Pixel sizes are converted once per instance: dp12 is each chip's horizontal padding and dp30
     * its fixed height.
     */
    private int dp12 = AppUtils.getDimensionProvider().dp2px(12);
    private int dp30 = AppUtils.getDimensionProvider().dp2px(30);
    private ZZTextView titleView;
    private FlexboxLayout keywordsLayout;
    private ZZImageView clearButton;

    public SearchHotHistoryView(Context context) {
        this(context, null);
    }

    public SearchHotHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so initView runs once per view whichever
     * constructor is used.
     */
    public SearchHotHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaching to this view makes the layout's children direct children of this LinearLayout,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.nb, this, true);
        titleView = (ZZTextView) findViewById(R.id.title);
        clearButton = (ZZImageView) findViewById(R.id.f0);
        clearButton.setOnClickListener(this);
        keywordsLayout = (FlexboxLayout) findViewById(R.id.a9p);
        keywordsLayout.setDividerDrawable(AppUtils.getAppProvider().getDrawable(R.drawable.j5));
        // The unqualified SHOW_DIVIDER_MIDDLE is the constant inherited from LinearLayout; it asks
        // for the divider drawable between chips, not at the edges.
        keywordsLayout.setShowDivider(SHOW_DIVIDER_MIDDLE);
    }

    public void setOnClickClearListener(ClearClickListener listener) {
        this.clearListener = listener;
    }
    public void setOnClickKeywordListener(KeywordClickListener listener) {
        this.keywordListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setShowClearBtn(boolean show) {
        clearButton.setVisibility(show? VISIBLE : GONE);
    }

    /**
     * Rebuilds the chips from scratch on every call, and a null or empty list leaves the layout
     * empty.
     */
    public void setKeywords(List<KeywordVo> keywordVos) {
        keywordsLayout.removeAllViews();
        if (AppUtils.getCollectionUtils().isEmpty(keywordVos)) {
            return;
        }
        for (int i = 0; i < keywordVos.size(); i++) {
            KeywordVo keywordVo = keywordVos.get(i);
            // Null entries and entries with empty text are skipped, so the chip count can be lower
            // than the list size. Example: [a, null, "", b] gives two chips.
            if (keywordVo == null || TextUtils.isEmpty(keywordVo.getKeywordText())) continue;
            TextView keywordView = new TextView(getContext());
            FlexboxLayout.LayoutParams lp =
                    new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, dp30);
            keywordView.setLayoutParams(lp);
            keywordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            keywordView.setBackgroundResource(R.drawable.cr);
            keywordView.setText(keywordVo.getKeywordText());
            keywordView.setClickable(true);
            keywordView.setFocusable(true);
            keywordView.setGravity(Gravity.CENTER);
            keywordView.setPadding(dp12, 0, dp12, 0);
            keywordView.setTextColor(getResources().getColor(R.color.g9));
            keywordsLayout.addView(keywordView);
            // The listener captures this entry, so a tap reports the same KeywordVo the chip was
            // built from.
            keywordView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keywordListener != null) {
                        keywordListener.onKeywordClick(keywordVo);
                    }
                }
            });
        }
    }

    private ClearClickListener clearListener;
    private KeywordClickListener keywordListener;

    @Override
    public void onClick(View v) {
        // Only the clear button is registered with this listener, and the id check makes sure only
        // that button triggers a clear.
        if (v.getId() == R.id.f0) {
            if (clearListener != null) {
                clearListener.onClearClick();
            }
        }
    }

    public interface ClearClickListener {
        void onClearClick();
    }
    public interface KeywordClickListener {
        void onKeywordClick(KeywordVo keywordVo);
    }
}
