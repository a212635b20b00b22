/*
 * Shows one filter group in the drawer: a title and a wrapping row of tag views, one for each item
 * of a FilterCommonVo. bindFilter rebuilds the tags from the model and a map of preselected ids.
 * Each tag's click handler flips the selected flag stored on its item object. Selection therefore
 * lives in the FilterCommonVo.Item instances themselves, which FilterDrawer reads back on confirm.
 * In groups where onlySelectedSingle holds, picking a new tag deselects the previous one.
 */
package com.ralsavex.check.bussiness.search.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.search.vo.FilterCommonVo;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * 通用筛选条件项目.
 */
public class FilterCommonLayout extends ConstraintLayout {

    private ZZTextView titleView;
    private FlexboxLayout tagContainer;

    private FilterCommonVo filterVo;
    /**
     * These track the most recently selected item and its view so a single-choice group can
     * deselect it; deselecting any tag clears both, even in multi-choice groups where other tags
     * stay selected.
     */
    private FilterCommonVo.Item selectedItem = null;
    private TextView selectedView = null;
    /**
     * Computed once per instance: 12dp is each tag's side padding and 32dp its fixed height.
     */
    private final int dp12 = AppUtils.getDimensionProvider().dp2px(12.0F);
    private final int dp20 = AppUtils.getDimensionProvider().dp2px(20.0F);
    private final int dp32 = AppUtils.getDimensionProvider().dp2px(32.0F);

    public FilterCommonLayout(Context context) {
        super(context);
        init();
    }

    public FilterCommonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterCommonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.rh,this);
        titleView = (ZZTextView) findViewById(R.id.title);
        tagContainer = (FlexboxLayout) findViewById(R.id.t2);
        // flex_start
        tagContainer.setJustifyContent(0);
        // wrap
        tagContainer.setFlexWrap(1);
        // middle
        tagContainer.setShowDivider(2);
        // Middle dividers are drawn only between tags, so this drawable sets the gap between tags
        // without adding space at the row's edges.
        tagContainer.setDividerDrawable(AppUtils.getAppProvider().getDrawable(R.drawable.hi));
    }

    /**
     * 绑定筛选项内容.
     *
     * @param filter 筛选项
     * @param defaultFilterMap 已选中的筛选值, 按筛选项id分组
     */

    public void bindFilter(FilterCommonVo filter, Map<String, List<String>> defaultFilterMap) {
        this.filterVo = filter;
        // A null filter returns before the title or tags are touched, leaving the previous views
        // on screen.
        if (filterVo == null) {
            return;
        }
        // Stays null when no map is given or the map has no entry for this filter id; every item
        // is then marked unselected.
        List<String> selectedIds = null;
        if(defaultFilterMap!=null){
            selectedIds = defaultFilterMap.get(filter.getFilterId());
        }
        titleView.setText(filterVo.getTitle());
        tagContainer.removeAllViews();
        int len = AppUtils.getCollectionUtils().getSize(filterVo.getFilterItems());
        for (int i = 0; i < len; i++) {
            FilterCommonVo.Item item = AppUtils.getCollectionUtils().getItem(filterVo.getFilterItems(), i);
            // Each item's flag is overwritten from the map, so rebinding with null clears earlier
            // taps; for example, map {"brand": ["a","c"]} on filter id brand with items a, b, c
            // selects a and c.
            item.setSelected(selectedIds!=null && selectedIds.contains(item.getId()));
            TextView itemView = createItemView(item, i);
            if (itemView != null) {
                tagContainer.addView(itemView);
            }
        }
    }

    /**
     * 创建一个筛选项目view.
     * @param item item
     * @param index index
     * @return view
     */
    public TextView createItemView(FilterCommonVo.Item item, int index) {
        // Returns null for a null item or a negative index, and bindFilter then adds no view.
        if (item == null || index < 0) {
            return null;
        }
        final TextView itemView = new TextView(getContext());
        itemView.setText(item.getText());
        itemView.setSelected(item.isSelected());
        itemView.setTextColor(getResources().getColorStateList(R.color.bq));
        itemView.setBackgroundResource(R.drawable.cq);
        itemView.setClickable(true);
        itemView.setFocusable(true);
        itemView.setGravity(Gravity.CENTER);
        itemView.setMaxLines(1);
        itemView.setPadding(dp12, 0, dp12, 0);
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // Width wraps the text and height is fixed at 32dp; Flexbox params are used because the
        // tags go into the FlexboxLayout.
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, dp32);
        itemView.setLayoutParams(lp);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the model's flag rather than the view's, so the item object stays the
                // source of truth that the drawer later collects.
                boolean newSelected = !item.isSelected();
                itemView.setSelected(newSelected);
                item.setSelected(newSelected);
                // In single-choice groups, selecting a tag unselects the previously tracked one in
                // both model and view; deselecting never changes other tags.
                if (filterVo.onlySelectedSingle() && newSelected && selectedItem != null) {
                    selectedItem.setSelected(false);
                    selectedView.setSelected(false);
                }
                selectedItem = newSelected ? item : null;
                selectedView = newSelected ? itemView : null;
            }
        });
        // Seeds the tracking fields from preselected items so a later single-choice tap can clear
        // them; if several items are preselected, the last one created wins.
        if (item.isSelected()) {
            selectedItem = item;
            selectedView = itemView;
        }
        return itemView;
    }

    /**
     * 设置底部分割线可见性.
     *
     * @param visible true可见
     */
    public void setBottomLineVisible(boolean visible) {
        findViewById(R.id.cr).setVisibility(visible ? VISIBLE : GONE);
    }

}
