/*
 * Shows a bottom menu built from the config's String[] data, with an optional title row and a
 * cancel button. bindView must run first: it keeps the root view, wires the cancel button and
 * attaches a RecyclerView with ActionAdapter, and initViews then relies on mView and adapter.
 * initViews shows the title row only for a non-empty title and passes the array to the adapter.
 * Tapping an item sends its index through sendCode and then releases the dialog, while cancel
 * releases without sending anything. Both click paths do nothing while StateFlags.dismissing is
 * set.
 */
package com.ralsavex.uilib.dialog.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.uilib.R;
import com.ralsavex.uilib.UiLibConstants;
import com.ralsavex.uilib.common.ZZRecyclerView;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.event.StateFlags;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;

/**
 * @Description: 在底部单选弹出框
 *
 */
@DialogDataType(name = "BottomSingleSelectMenuDialog")
public class BottomSingleSelectMenuDialog extends BaseDialogPresenter<String[]> {
    private View mView;
    private ZZRecyclerView menuList;
    private ActionAdapter adapter;

    @Override
	protected void bindView(BaseDialogPresenter<String[]> dialogBaseModule, @NonNull View floatingView) {
        this.mView = floatingView;

        ZZTextView cancelBtn = (ZZTextView) mView.findViewById(R.id.menu_module_cancel_btn);

        // The layout's cancel text color is replaced only when the constant is 0 or above;
        // otherwise the inflated color stays.
        if (UiLibConstants.menuCancelTextColor >= 0) {
            cancelBtn.setTextColor(UiLibConstants.menuCancelTextColor);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips release while a dismissal is already in progress, for example on a second
                // quick tap.
                if(StateFlags.dismissing) return;
                release();
            }
        });

        menuList = (ZZRecyclerView) mView.findViewById(R.id.menu_action_lv);
        menuList.setBackgroundDrawable(null);
        // The custom layout manager makes the list exactly as tall as all of its rows added
        // together.
        menuList.setLayoutManager(new MyLayoutManager(floatingView.getContext(), RecyclerView.VERTICAL, false));
        adapter = new ActionAdapter();
        menuList.setAdapter(adapter);
    }

    @Override
	protected int getLayoutId() {
        return R.layout.menu_single_select_menu_module;
    }

    @Override
	protected void initViews() {
        DialogConfig<String[]> config = getConfig();
        // With no config, the title stays hidden and the adapter holds no items, so the list shows
        // zero rows.
        if (config == null) return;

        String title = config.getTitle();
        // The title and its divider line are made visible only for a non-empty title; otherwise
        // both keep the visibility set in the layout.
        if (!AppUtils.getToolUtils().isEmpty(title, false)) {
            TextView tip = (TextView) mView.findViewById(R.id.tip);
            tip.setVisibility(View.VISIBLE);
            tip.setText(title);
            tip.setClickable(false);
            mView.findViewById(R.id.tip_line).setVisibility(View.VISIBLE);
        }
        // A null array is accepted, because getItemCount then reports 0.
        adapter.setItems(config.getData());
    }

    /**
     * Adapter over a plain string array, one row per entry; it never copies the array, so it holds
     * the caller's array directly.
     */
    private class ActionAdapter extends RecyclerView.Adapter {
        private String[] items;

        public void setItems(String[] items) {
            this.items = items;
            // Rebinds every row, because the whole array may have been replaced.
            notifyDataSetChanged();
        }

        @Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ActionViewHolder) holder, position);
        }

        @Override
		public int getItemCount() {
            return items == null ? 0 : items.length;
        }

        public ActionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ActionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_module_action_item, parent, false));
        }

        public void bindViewHolder(ActionViewHolder viewHolder, int position) {
            // Stores the position on the row, because the click listener is created once per
            // holder and recycled holders must report the row they show now.
            viewHolder.itemView.setTag(position);
            viewHolder.actionText.setText(items[position]);
            // The last row hides its divider, so no line appears under the final option.
            if (position == getItemCount() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            }
        }

        class ActionViewHolder extends RecyclerView.ViewHolder {
            TextView actionText;
            View divider;

            public ActionViewHolder(View itemView) {
                super(itemView);
                actionText = (TextView) itemView.findViewById(R.id.menu_module_action_btn);
                divider = itemView.findViewById(R.id.menu_module_action_line);
                actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(StateFlags.dismissing) return;
                        // Reads the tag set in bindViewHolder. For example, tapping the third
                        // option sends code 2 and then releases the dialog.
                        Integer index = (Integer) itemView.getTag();
                        if (index != null) {
                            sendCode(index);
                        }
                        release();
                    }
                });
            }
        }
    }

    /**
     * Measures the list at the parent's width and the summed height of every item, so the list
     * wraps its content; the incoming height spec is not consulted.
     */
    public static class MyLayoutManager extends LinearLayoutManager {

        public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            int width = View.MeasureSpec.getSize(widthSpec);
            int height = 0;
            // Each item view is fetched from the recycler and measured with no used space. For
            // example, three 48px rows give a measured height of 144px. A null view stops the loop
            // early, and the rows counted so far set the height.
            for (int i = 0; i < state.getItemCount(); i++) {
                View view = recycler.getViewForPosition(i);
                if (view != null) {
                    measureChild(view, 0, 0);
                    height += view.getMeasuredHeight();
                } else
                    break;
            }
            setMeasuredDimension(width, height);
        }
    }
}
