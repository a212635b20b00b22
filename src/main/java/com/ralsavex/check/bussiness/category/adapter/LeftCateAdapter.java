/*
 * Shows the parent categories as a single column of centered one-line labels and tracks one
 * selected position. A tap goes from the row's ParentViewHolder to an inner listener made in
 * createParentViewHolder. That listener updates selectedPos, redraws all rows, and only then
 * forwards the position to the outer listener set through setItemClickListener. The selected row
 * is drawn opaque, larger and bold with an icon; the other rows are faded and smaller, with a
 * transparent icon of the same size.
 */
package com.ralsavex.check.bussiness.category.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.category.model.ParentCateSet;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class LeftCateAdapter extends RecyclerView.Adapter {
    private List<ParentCateSet> parentCates;
    private int selectedColor;
    private int normalColor;
    private Drawable selectedIcon;
    private Drawable normalIcon;
    /**
     * Index of the highlighted row. It starts at 0 and is replaced by setData or by a tap on a
     * different row.
     */
    private int selectedPos = 0;
    private OnParentItemClickListener listener;

    public interface OnParentItemClickListener {
        void onParentSelected(int pos);
    }

    public void setItemClickListener(OnParentItemClickListener listener) {
        this.listener = listener;
    }

    public static class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ZZTextView textView;
        /**
         * Holds the adapter's inner listener, not the outer one, so the selection state changes
         * before the outer callback runs.
         */
        private OnParentItemClickListener listener;

        public ParentViewHolder(View itemView, OnParentItemClickListener listener) {
            super(itemView);
            ZZLinearLayout content = (ZZLinearLayout) itemView;
            // The row height is 58dp scaled by the screen density, for example 58 × 3.0 = 174px at
            // density 3. Any fraction is cut off by the int cast.
            content.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (58 * itemView.getResources().getDisplayMetrics().density)));
            content.setGravity(Gravity.CENTER);
            this.listener = listener;
            textView = new ZZTextView(itemView.getContext());
            textView.setTextSize(14);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setCompoundDrawablePadding(AppUtils.getDimensionProvider().dp2px(2.0F));
            content.addView(textView);

            content.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getLayoutPosition gives the position as currently laid out, which matches the
                // row the user saw when tapping.
                listener.onParentSelected(getLayoutPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindParentViewHolder((ParentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createParentViewHolder(parent, viewType);
    }

    public LeftCateAdapter(Context context) {
        selectedColor = ContextCompat.getColor(context, R.color.kr);
        normalColor = ContextCompat.getColor(context, R.color.kr);

        selectedIcon = AppUtils.getAppProvider().getDrawable(R.drawable.ss);
        // Both icons get the same 9dp square bounds, so switching between them does not shift the
        // text. setCompoundDrawables draws a drawable only within the bounds already set on it.
        selectedIcon.setBounds(0, 0, AppUtils.getDimensionProvider().dp2px(9.0F), AppUtils.getDimensionProvider().dp2px(9.0F));

        normalIcon = new ColorDrawable(Color.TRANSPARENT);
        normalIcon.setBounds(0, 0, AppUtils.getDimensionProvider().dp2px(9.0F), AppUtils.getDimensionProvider().dp2px(9.0F));
    }

    /**
     * The selection and the list are both set before the single notifyDataSetChanged, so the first
     * bind already shows the right highlight.
     */
    public void setData(List<ParentCateSet> data, int pos) {
        selectedPos = pos;
        parentCates = data;
        notifyDataSetChanged();
    }

    public ParentViewHolder createParentViewHolder(ViewGroup parent, int viewType) {
        return new ParentViewHolder(new ZZLinearLayout(parent.getContext()), new OnParentItemClickListener() {
            @Override
            public void onParentSelected(int pos) {
                // Tapping the current selection is ignored: no redraw and no outer callback.
                if (selectedPos != pos) {
                    selectedPos = pos;
                    // Redraws every row so the old selection loses its style and the new one gains
                    // it.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onParentSelected(pos);
                    }
                }
            }
        });
    }

    public void bindParentViewHolder(ParentViewHolder viewHolder, int position) {
        // Every style property is set in both branches because holders are recycled and would
        // otherwise keep the look of the row they showed before.
        viewHolder.textView.setText(parentCates.get(position).getCateName());
        if (position == selectedPos) {
            viewHolder.textView.setAlpha(1.0f);
            viewHolder.textView.setTextColor(selectedColor);
            viewHolder.textView.setSelected(true);
            // The size is set in dip here, which overrides the 14sp set in the holder's
            // constructor.
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.0f);
            viewHolder.textView.setCompoundDrawables(selectedIcon, null, null, null);
            viewHolder.textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            viewHolder.textView.setAlpha(0.35f);
            viewHolder.textView.setTextColor(normalColor);
            viewHolder.textView.setSelected(false);
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
            viewHolder.textView.setCompoundDrawables(normalIcon, null, null, null);
            viewHolder.textView.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData, counts as empty.
        return parentCates == null ? 0 : parentCates.size();
    }
}
