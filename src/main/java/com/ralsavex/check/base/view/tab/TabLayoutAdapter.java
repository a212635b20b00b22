/*
 * Adapter that inflates a shared tab layout for each BaseTab item, shows its name, and shows its
 * count only when the count is positive. Selection restyles only the name view's size and colour.
 * setTabItems rebuilds the strip at once, so the adapter must already be attached through
 * PagerTabLayout.setAdapter.
 */
package com.ralsavex.check.base.view.tab;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.base.R;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class TabLayoutAdapter<T extends BaseTab> extends PagerTabLayout.PagerTabAdapter {

    private List<T> tabItems;

    /**
     * Dp sizes that start at 0 until setTextSizes is called.
     */
    private int unSelTextSize;
    private int selTextSize;

    private int selTextColor = AppUtils.getAppProvider()
            .getColor(R.color.black);
    /**
     * Both colours start as black, so selection changes only the text size until setTextColors is
     * called.
     */
    private int unSelTextColor = selTextColor;

    public void setTabItems(List<T> tabItems) {
        this.tabItems = tabItems;
        // Calls the attached layout, which requires setAdapter to have been called first.
        notifyDataChanged();
    }


    /**
     * 设置tab的字号
     */
    public void setTextSizes(int textUnSize,int textSelSize){
        // Existing tabs are not restyled; the values apply at the next selection change or
        // rebuild.
        unSelTextSize = textUnSize;
        selTextSize = textSelSize;
    }

    /**
     * 设置tab的颜色
     */
    public void setTextColors(int textSelColor,int textUnSelColor){
        selTextColor = textSelColor;
        unSelTextColor = textUnSelColor;
    }


    @Override
    public int getCount() {
        return AppUtils.getCollectionUtils().getSize(tabItems);
    }

    @Override
    public View createTabView(int position, ViewGroup parent) {
        // Inflated with no parent, so the root's layout params are dropped; PagerTabLayout
        // supplies its own in addView.
        return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.check_base_item_tab, null);
    }

    @Override
    public void bindTabView(int position, View tabView) {
        TextView name = (TextView) tabView.findViewById(R.id.tab_name);
        TextView num = (TextView) tabView.findViewById(R.id.tab_num);
        name.setText(tabItems.get(position).getTabName());
        if (tabItems.get(position).getTabNum() > 0) {
            num.setVisibility(View.VISIBLE);
            num.setText(String.valueOf(tabItems.get(position).getTabNum()));
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the name does not shift when
            // the count changes.
            num.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTabSelected(View tabView) {
        // The tab_name view must be a ZZTextView, or this cast fails.
        ZZTextView textView = (ZZTextView) tabView.findViewById(R.id.tab_name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selTextSize);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(selTextColor);
    }


    @Override
    public void onTabUnselected(View tabView) {
        ZZTextView textView = (ZZTextView) tabView.findViewById(R.id.tab_name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unSelTextSize);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(unSelTextColor);
    }

}
