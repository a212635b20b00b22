/*
 * Builds the price section of the filter drawer: a row of preset price-range tags and two editable
 * fields for the minimum and maximum. Tapping a tag toggles it as the one selected preset and
 * writes its range into the fields. Text watchers on both fields drop the preset highlight once
 * the typed value differs from that preset's bound. getMinPrice and getMaxPrice read the fields,
 * not the tags, and the drawer calls them on confirm; -1 stands for no price throughout.
 */
package com.ralsavex.check.bussiness.search.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.search.vo.FilterPriceVo;
import com.ralsavex.check.support.ui.common.ZZEditText;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 筛选抽屉的价格筛选控件.
 *
 */
public class FilterPriceLayout extends ConstraintLayout {

    private ZZTextView titleView;
    private ZZEditText minPriceEdit;
    private ZZEditText maxPriceEdit;
    private FlexboxLayout tagContainer;

    /**
     * The one highlighted preset tag, or null; at most one tag is selected at a time.
     */
    private TextView selectedView = null;
    private List<FilterPriceVo> priceVos;
    private final int dp12 = AppUtils.getDimensionProvider().dp2px(12.0F);
    private final int dp32 = AppUtils.getDimensionProvider().dp2px(32.0F);

    /**
     * These hold the selected preset's bounds or the defaults given to bindPriceFilters; the text
     * watchers compare typed values against them to decide whether the preset still matches.
     */
    private int selectedMinPrice;
    private int selectedMaxPrice;

    public FilterPriceLayout(Context context) {
        super(context);
        init();
    }

    public FilterPriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterPriceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.ri, this);
        titleView = (ZZTextView) findViewById(R.id.title);
        minPriceEdit = (ZZEditText) findViewById(R.id.a1y);
        maxPriceEdit = (ZZEditText) findViewById(R.id.a1w);
        tagContainer = (FlexboxLayout) findViewById(R.id.t2);
        // flex_start
        tagContainer.setJustifyContent(0);
        // wrap
        tagContainer.setFlexWrap(1);
        // middle
        tagContainer.setShowDivider(2);
        tagContainer.setDividerDrawable(AppUtils.getAppProvider().getDrawable(R.drawable.hi));

        minPriceEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, with a 100–200 preset selected, typing 150 parses to 150, which
                // differs from 100, so the tag is deselected; text written by a tag click matches
                // and leaves the tag alone.
                int price = AppUtils.getNumberParser().parseInt(editable.toString(), -1);
                if (selectedMinPrice != price && selectedView != null) {
                    selectedView.setSelected(false);
                    selectedView = null;
                }
            }
        });
        maxPriceEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int price = AppUtils.getNumberParser().parseInt(editable.toString(), -1);
                // The same check for the upper bound, so editing either field alone is enough to
                // drop the preset.
                if (selectedMaxPrice != price && selectedView != null) {
                    selectedView.setSelected(false);
                    selectedView = null;
                }
            }
        });
    }

    /**
     * 价格筛选信息绑定.
     *
     * @param filters 价格筛选
     * @param defaultMinPrice 默认最小价格
     * @param defaultMaxPrice 默认最大价格
     */
    public void bindPriceFilters(List<FilterPriceVo> filters, int defaultMinPrice, int defaultMaxPrice) {
        this.priceVos = filters;
        if (priceVos == null) {
            return;
        }

        // Stored before the tags are built, because both the preselection test and the setText
        // calls at the end compare against these values.
        selectedMinPrice = defaultMinPrice;
        selectedMaxPrice = defaultMaxPrice;

        titleView.setText("价格范围");
        tagContainer.removeAllViews();
        int len = AppUtils.getCollectionUtils().getSize(priceVos);
        for (int i = 0; i < len; i++) {
            FilterPriceVo filter = AppUtils.getCollectionUtils().getItem(priceVos, i);
            // A tag starts selected only when both bounds match; for example, defaults 100 and 200
            // select a 100–200 preset but not a 100–300 one.
            TextView itemView = createPriceView(filter, i, selectedMinPrice == AppUtils.getNumberParser().parseInt(filter.getMin(), -1) && selectedMaxPrice == AppUtils.getNumberParser().parseInt(filter.getMax(), -1));
            if (itemView != null) {
                tagContainer.addView(itemView);
            }
        }

        // Set after the tags, so the watchers see text that matches selectedMinPrice and
        // selectedMaxPrice and keep any preselected tag; -1 shows as an empty field.
        minPriceEdit.setText(defaultMinPrice >= 0 ? String.valueOf(defaultMinPrice) : "");
        maxPriceEdit.setText(defaultMaxPrice >= 0 ? String.valueOf(defaultMaxPrice) : "");
    }


    /**
     * 创建价格筛选条目view.
     *
     * @param priceVo priceVo
     * @param index index
     * @param selected 是否默认选中
     * @return view
     */
    public TextView createPriceView(FilterPriceVo priceVo, int index, boolean selected) {
        // A null priceVo or a negative index yields no view, and bindPriceFilters skips it.
        if (priceVo == null || index < 0) {
            return null;
        }
        final TextView itemView = new TextView(getContext());
        itemView.setText(priceVo.getText());
        itemView.setSelected(selected);
        itemView.setTextColor(getResources().getColorStateList(R.color.bq));
        itemView.setBackgroundResource(R.drawable.cq);
        itemView.setClickable(true);
        itemView.setFocusable(true);
        itemView.setGravity(Gravity.CENTER);
        itemView.setMaxLines(1);
        itemView.setPadding(dp12, 0, dp12, 0);
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, dp32);
        itemView.setLayoutParams(lp);

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the view's own flag, since preset selection is not stored on
                // FilterPriceVo.
                boolean newSelected = !itemView.isSelected();
                itemView.setSelected(newSelected);
                // Selecting a new tag clears the old one, so at most one preset stays highlighted.
                if (newSelected && selectedView != null) {
                    selectedView.setSelected(false);
                }
                selectedView = newSelected ? itemView : null;

                // The bounds are assigned before setText, so the watchers fired by the next two
                // lines find matching values and don't unselect the tag just picked; deselecting
                // resets both to -1 and empties the fields.
                selectedMinPrice = newSelected ? AppUtils.getNumberParser().parseInt(priceVo.getMin(), -1) : -1;
                selectedMaxPrice = newSelected ? AppUtils.getNumberParser().parseInt(priceVo.getMax(), -1) : -1;

                minPriceEdit.setText(selectedMinPrice >= 0 ? String.valueOf(selectedMinPrice) : "");
                maxPriceEdit.setText(selectedMaxPrice >= 0 ? String.valueOf(selectedMaxPrice) : "");
                // Moves each cursor to the end of its new text so further typing appends.
                minPriceEdit.setSelection(minPriceEdit.getText().length());
                maxPriceEdit.setSelection(maxPriceEdit.getText().length());
            }
        });
        // Records a preselected tag so the watchers or a later tap can clear it.
        if (selected) {
            selectedView = itemView;
        }
        return itemView;
    }

    /**
     * 取得最小价格.
     *
     * @return -1没有最小价格
     */
    public int getMinPrice() {
        // Reads the field rather than selectedMinPrice, so a typed value takes precedence over the
        // preset; surrounding spaces are trimmed before parsing.
        String minPrice = minPriceEdit.getText().toString().trim();
        return AppUtils.getNumberParser().parseInt(minPrice, -1);
    }

    /**
     * 取得最大价格.
     *
     * @return -1没有最大价格
     */
    public int getMaxPrice() {
        String maxPrice = maxPriceEdit.getText().toString().trim();
        return AppUtils.getNumberParser().parseInt(maxPrice, -1);
    }

}
