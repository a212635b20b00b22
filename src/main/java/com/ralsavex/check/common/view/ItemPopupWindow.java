/*
 * Builds a focusable dropdown popup with one row per item inside a bubble that has a top arrow,
 * separated by thin divider lines. All layout work happens in the constructor, so an empty or null
 * list leaves the popup with no content view or size set. Each row carries its item in its view
 * tag; a tap reads it back, reports it to the listener and dismisses the popup.
 */
package com.ralsavex.check.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralsavex.check.R;
import com.ralsavex.check.common.webview.vo.PopWindowItemVo;
import com.ralsavex.check.support.ui.bubble.BubbleContent;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;

public class ItemPopupWindow extends PopupWindow implements View.OnClickListener {
    private ArrayList<PopWindowItemVo> items;
    private OnItemSelectedListener itemSelectedListener;

    public ItemPopupWindow(Context context, ArrayList<PopWindowItemVo> items) {
        super(context);

        this.items = items;
        // Returning here skips setContentView, width, background and focus settings.
        if (this.items == null || this.items.size() == 0) {
            return;
        }

        BubbleContent contentView = new BubbleContent(context);
        // Rows and dividers are added to this inflated group, which the bubble wraps as its root.
        ViewGroup content = (ViewGroup) View.inflate(context, R.layout.o1, null);
        contentView.setRootViewManual(content);
                contentView.setArrow(BubbleContent.BubbleArrowOrientation.TOP,
                        BubbleContent.ArrowFlags.pack(
                                false,
                                false,
                                5
                        ));

        // Fixed width of 108dp in pixels; the height follows the content.
        setWidth(AppUtils.getDimensionProvider().dp2px(108));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside touchable lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(true);

        setContentView(contentView);

        for (int i = 0; i < this.items.size();i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.o3,content,false);
            // The item rides in the tag so onClick can pass it to selectItem.
            itemView.setTag(this.items.get(i));
            itemView.setOnClickListener(this);
            ((ZZTextView)itemView.findViewById(R.id.adg)).setText(this.items.get(i).getTitle());
            ((ZZTextView)itemView.findViewById(R.id.ac9)).setVisibility(View.GONE);
            content.addView(itemView);
            // Dividers go only between rows: three items give two lines.
            if (i < this.items.size() - 1) {
                View line = LayoutInflater.from(context).inflate(R.layout.o2,content,false);
                content.addView(line);
                // The params are changed after addView, so they take effect at the next layout
                // pass.
                line.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Dividers span the full width at half a dp high.
                line.getLayoutParams().height = AppUtils.getDimensionProvider().dp2px(0.5f);
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        super.showAsDropDown(anchor, xOff, yOff);
    }

    @Override
    public void onClick(View v) {
        selectItem((PopWindowItemVo)v.getTag());
        dismiss();
    }

    /**
     * A view with no tag gives null and is ignored; with no listener the selection is dropped,
     * though onClick still dismisses.
     */
    public void selectItem(PopWindowItemVo item) {
        if (item == null)
            return;

        if (itemSelectedListener != null)
            itemSelectedListener.onItemSelected(item);
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(PopWindowItemVo item);
    }
}
