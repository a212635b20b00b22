/*
 * Shows a bottom menu that lists the strings passed as dialog data, with an optional title and a
 * cancel button. initView wires the views and attaches an adapter that starts empty, and bindData
 * then fills in the title and the items. Tapping a row reports its index through callBack and then
 * closes the dialog. The cancel button only closes it. Both click handlers first ask DialogManager
 * whether the click should be ignored for this dialog's tag.
 */
package com.ralsavex.check.support.ui.dialog.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.support.R;
import com.ralsavex.check.support.ui.common.ZZRecyclerView;
import com.ralsavex.check.support.ui.dialog.DialogManager;
import com.ralsavex.check.support.ui.dialog.base.BaseDialog;
import com.ralsavex.check.support.ui.dialog.builder.DialogContentBuilder;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.util.core.AppResources;

@DialogDataType(name = "BottomSingleSelectMenuDialog")
public class BottomSingleSelectMenuDialog extends BaseDialog<String[]> {
    private View rootView;
    private ZZRecyclerView recyclerView;
    private ActionAdapter adapter;

    @Override
    protected void initView(BaseDialog<String[]> dialog, @NonNull View view) {
        rootView = view;
        rootView.findViewById(R.id.menu_module_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DialogManager.getInstance().shouldIgnoreClick(getDialogTag())) {
                    return;
                }
                closeDialog();
            }
        });
        recyclerView = (ZZRecyclerView) rootView.findViewById(R.id.menu_action_lv);
        //设置背景图背景
        recyclerView.setBackgroundDrawable(null);
        recyclerView.setLayoutManager(new MyLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new ActionAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu_single_select_menu_module;
    }

    @Override
    protected void bindData() {
        // With no params the title stays hidden and the list stays empty.
        DialogContentBuilder<String[]> contentBuilder = getParams();
        if (contentBuilder == null)
            return;
        String tipString = contentBuilder.getTitle();
        // The title and its divider line stay in their layout state unless a non-empty title is
        // given.
        if (!AppResources.strings().isEmpty(tipString, false)) {
            TextView tipTextView = (TextView) rootView.findViewById(R.id.tip);
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(tipString);
            tipTextView.setClickable(false);
            rootView.findViewById(R.id.tip_line).setVisibility(View.VISIBLE);
        }
        adapter.setItems(contentBuilder.getData());
    }


    /**
     * Makes the list as tall as the sum of all its rows, so the menu wraps its content instead of
     * taking a fixed or full height.
     */
    public static class MyLayoutManager extends LinearLayoutManager {

        public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            // Width is taken straight from the parent's spec size, whatever the spec's mode.
            int width = View.MeasureSpec.getSize(widthSpec);
            int height = 0;
            // Every row is created and measured here, so cost grows with the item count; for
            // example, three rows of 48px each give a height of 144.
            for (int i = 0; i < state.getItemCount(); i++) {
                View view = recycler.getViewForPosition(i);
                if (view == null) {
                    break;
                }
                ViewGroup.LayoutParams p = view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                // An UNSPECIFIED height spec lets each row report its natural height.
                int childHeightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                height += view.getMeasuredHeight();
            }
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Binds the string array to rows, reporting zero items when the array is null.
     */
    private class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ActionViewHolder> {
        private String[] items;

        public void setItems(String[] items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ActionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_module_action_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ActionViewHolder holder, int position) {
            // The position is stored as the row's tag because the click listener, created once per
            // holder, reads it back to know which row was tapped.
            holder.itemView.setTag(Integer.valueOf(position));
            holder.actionText.setText(items[position]);
            // Only the last row hides its divider, so the list has no line under the final item.
            if (position == getItemCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.length;
        }


        class ActionViewHolder extends RecyclerView.ViewHolder {
            TextView actionText;
            View divider;

            public ActionViewHolder(final View itemView) {
                super(itemView);
                actionText = (TextView) itemView.findViewById(R.id.menu_module_action_btn);
                divider = itemView.findViewById(R.id.menu_module_action_line);
                actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DialogManager.getInstance().shouldIgnoreClick(getDialogTag())) {
                            return;
                        }
                        // The tag is null before the holder has been bound, and then no callback
                        // is made, though the dialog still closes.
                        Integer position = (Integer) itemView.getTag();
                        if (position != null) {
                            callBack(position);
                        }
                        closeDialog();
                    }
                });
            }

        }

    }

}
